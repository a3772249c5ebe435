/*
 * Supplies the welcome pages to the pager, one page for each PageData constant, in declaration
 * order. Each page shows an icon, a header, a hint and a background image that Coil loads with a
 * small thumbnail as its placeholder. applySystemBarsInsets stores the latest insets and rebinds
 * all pages, so the hint sits above the system bars. The view holder puts its binding in the root
 * view's tag, where the activity's page transformer reads it.
 */
package com.syraren.healbegobe.ui.welcome

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.WelcomePageBinding
import com.mytoolbox.canvasdsl.common.dp
import com.syraren.healbegobe.ui.common.tools.string
import kotlin.math.roundToInt

class WelcomeAdapter(context: Context): RecyclerView.Adapter<WelcomeAdapter.WelcomePageViewHolder>() {

    private val height: Int;
    private val width: Int;

    private var systemBarsInsets: Insets? = null

    init {
        // Reads only the image bounds, without decoding the bitmap
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeResource(context.resources, R.drawable.welcome_big_energy, options)
        height = options.outHeight
        width = options.outWidth

        // With stable ids turned on, getItemId gives each page its position as its id.
        setHasStableIds(true)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelcomePageViewHolder {
        val binding =
                WelcomePageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WelcomePageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WelcomePageViewHolder, position: Int) {
        // getOrNull skips binding for any position outside the enum.
        PageData.values().getOrNull(position)?.let {
            holder.bind(it, systemBarsInsets)
        }
    }

    override fun getItemCount(): Int {
        return PageData.values().size
    }

    override fun getItemId(position: Int): Long {
        return if (position < 0 || position > PageData.values().size) RecyclerView.NO_ID
        else position.toLong()
    }


    class WelcomePageViewHolder(private val binding: WelcomePageBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(data: PageData, insets: Insets?) {
            val context = binding.root.context

            // The page transformer in WelcomeActivity reads this tag to slide the icon, header and
            // hint.
            binding.root.tag = binding

            // When insets are null the margin from the layout is kept. Otherwise the hint sits
            // 160dp above the bottom inset; a 48px inset, for example, gives 48 plus the pixel
            // value of 160dp.
            insets?.bottom?.also {
                binding.hint.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = it + 160.dp.roundToInt()
                }
            }

            binding.icon.setImageResource(data.iconRes)
            binding.header.text = context.string(data.headerRes)
            binding.hint.text = context.string(data.hintRes)

            binding.background.let { img ->
                img.load(data.imageRes) {
                    placeholder(data.thumbnailRes)
                }
            }
        }

    }

    fun applySystemBarsInsets(systemBarsInsets: Insets) {
        // Equal insets are ignored. New insets rebind every page, because each bound page applied
        // its hint margin from the old value.
        if(this.systemBarsInsets != systemBarsInsets) {
            this.systemBarsInsets = systemBarsInsets
            notifyDataSetChanged()
        }
    }

    /**
     * The order of the constants sets the page order, and their count sets both getItemCount and
     * the number of indicator circles.
     */
    enum class PageData(@DrawableRes val imageRes: Int, @DrawableRes val thumbnailRes: Int, @DrawableRes val iconRes: Int, @StringRes val headerRes: Int, @StringRes val hintRes: Int) {

        ENERGY(R.drawable.welcome_big_energy, R.drawable.welcome_small_energy, R.drawable.icon_energy, R.string.welcome_title_eb, R.string.welcome_text_eb),
        HEART(R.drawable.welcome_big_heart, R.drawable.welcome_small_heart, R.drawable.icon_heart, R.string.welcome_title_pulse, R.string.welcome_text_pulse),
        STRESS(R.drawable.welcome_big_stress, R.drawable.welcome_small_stress, R.drawable.icon_stress, R.string.welcome_title_stress, R.string.welcome_text_stress),
        WATER(R.drawable.welcome_big_water, R.drawable.welcome_small_water, R.drawable.icon_water_dashboard, R.string.welcome_title_water, R.string.welcome_text_water),
        SLEEP(R.drawable.welcome_big_sleep, R.drawable.welcome_small_sleep, R.drawable.icon_night, R.string.welcome_title_sleep, R.string.welcome_text_sleep);
    }

}
