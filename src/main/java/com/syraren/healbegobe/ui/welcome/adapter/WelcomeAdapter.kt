/*
 * Supplies the pages of a welcome ViewPager. Each page gets a Glide-loaded background with a
 * placeholder, plus an icon, a subtitle and a body text, all chosen by page position. The page
 * count comes from backs, so backsPh, icons and both string arrays need at least that many entries
 * or instantiateItem throws. The size of the first background is read once in the constructor and
 * used as the decode size for every page's background.
 */
package com.syraren.healbegobe.ui.welcome.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.syraren.healbegobe.R

class WelcomeAdapter(context: Context, private val requestManager: RequestManager) : PagerAdapter() {

    private val backs = intArrayOf(
            R.drawable.welcome_back_1,
            R.drawable.welcome_back_2,
            R.drawable.welcome_back_3,
            R.drawable.welcome_back_4,
            R.drawable.welcome_back_5
    )

    private val backsPh = intArrayOf(
            R.drawable.welcome_back_1_ph,
            R.drawable.welcome_back_2_ph,
            R.drawable.welcome_back_3_ph,
            R.drawable.welcome_back_4_ph,
            R.drawable.welcome_back_5_ph
    )

    /**
     * Pixel bounds of the first background, passed to Glide's override for all pages.
     */
    private val width: Int
    private val height: Int

    private val icons = intArrayOf(
            R.drawable.welcome_1,
            R.drawable.welcome_2,
            R.drawable.welcome_3,
            R.drawable.welcome_4,
            R.drawable.welcome_5
    )

    private val subtitles = context.resources.getStringArray(R.array.welcome_subtitles)
    private val texts = context.resources.getStringArray(R.array.welcome_texts)

    override fun getCount() = backs.size

    /**
     * With inJustDecodeBounds set, only the image header is read, so no bitmap is allocated and
     * only outWidth and outHeight are filled in. This works because backs is declared above and is
     * already set when this block runs.
     */
    init {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, backs[0], options)
        height = options.outHeight
        width = options.outWidth
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(collection.context)
        // Inflated without a parent and added through addView below, as PagerAdapter requires.
        val layout = inflater.inflate(R.layout.welcome_item, null)
        val holder = WelcomePageHolder.create(layout)

        // The primary colour shows behind the image until the placeholder or the loaded background
        // appears.
        holder.back.setBackgroundColor(ContextCompat.getColor(collection.context, R.color.colorPrimary))

        requestManager.load(backs[position])
                .placeholder(backsPh[position])
                .override(width, height)
                .centerCrop()
                .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .into(holder.back)
        holder.icon.setImageResource(icons[position])
        holder.header.text = subtitles[position]
        holder.text.text = texts[position]

        layout.tag = holder

        collection.addView(layout)
        // Returns the page view itself as its key, which lets isViewFromObject compare by
        // identity.
        return layout
    }

    /**
     * Keys that are not a View are ignored.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            collection.removeView(obj)
        }
    }

    override fun isViewFromObject(view: View, obj: Any) = view === obj

}
