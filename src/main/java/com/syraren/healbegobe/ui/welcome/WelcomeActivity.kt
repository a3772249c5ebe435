/*
 * Runs the welcome intro: a ViewPager2 shows the WelcomeAdapter pages, a circle indicator marks
 * the current page, and the skip button opens EnterActivity. onCreate inflates the binding and
 * calls bind() first, so the adapter exists before the indicator reads its page count. Window
 * insets raise the indicator and are handed on to the adapter. The page-change callback keeps the
 * button text and the indicator in step with the selected page. onDestroy removes these listeners
 * again through unbind().
 */
package com.syraren.healbegobe.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityWelcomeBinding
import com.syraren.healbegobe.databinding.WelcomePageBinding
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.components.widget.CircleIndicatorDrawingHolder
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.transition.AnimationScenes
import com.syraren.healbegobe.ui.common.transition.PartitionTransAnimationTool
import com.syraren.healbegobe.ui.enter.EnterActivity
import kotlin.math.abs

class WelcomeActivity: BaseActivity() {

    private var drawingHolder: CircleIndicatorDrawingHolder? = null
    private var onPageChangeListener: ViewPager2.OnPageChangeCallback? = null
    private lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When sdkInitialized is false the method returns before binding is set, which is why
        // onDestroy checks isInitialized before using it.
        if (!sdkInitialized) return

        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bind()

        // The margin from the layout is read once, before any insets arrive, so repeated inset
        // callbacks add the inset to the same base value and never stack on top of each other.
        val indicatorBottomMargin =
                (binding.indicator.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        WindowInsetsHelper.attach(binding.root,
                listener = { systemBarsInsets, _ ->
                    binding.indicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        bottomMargin = systemBarsInsets.bottom + indicatorBottomMargin
                    }
                    val adapter = binding.pager.adapter as? WelcomeAdapter
                    adapter?.applySystemBarsInsets(systemBarsInsets)
                })

        with(CircleIndicatorDrawingHolder(this)) {
            activeColor = R.color.main_white_100
            inactiveColor = R.color.main_white_70
            activeDiameter = R.dimen.welcome_indicator_diameter_active
            inactiveDiameter = R.dimen.welcome_indicator_diameter_inactive
            // bind() has already set the adapter, so the count here is the number of PageData
            // values, which is five.
            setCountSafe(binding.pager.adapter?.itemCount ?: 0)
            drawingHolder = this;
        }

        PartitionTransAnimationTool.initFadeTransition(this)


    }

    private fun ActivityWelcomeBinding.bind() {
        // Leaving from any page but the last counts as skipping the intro; leaving from the last
        // page is not logged. In both cases EnterActivity opens with a fade and this activity
        // finishes.
        skip.setOnClickListener {
            val nextPos = pager.currentItem + 1
            if (nextPos < (pager.adapter?.itemCount ?: 0)) {
                Analytics.logEvent(AnalyticsEvents.SKIPPED_WELCOME_INTRO)
            }

            startActivity(Intent(this@WelcomeActivity, EnterActivity::class.java), ActivityOptionsCompat.makeCustomAnimation(this@WelcomeActivity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())

            finish()
        }
        with(pager) {
            offscreenPageLimit = 1
            adapter = WelcomeAdapter(this@WelcomeActivity)
            // The page stays in place and fades; its content slides with the swipe
            setPageTransformer { page, position ->
                if (position !in -1f..1f) {
                    page.alpha = 0f
                    return@setPageTransformer
                }

                // The pager shifts a page by position times its width, and this translation
                // cancels that shift, so the page itself stays put. The child views get the
                // opposite offset, so only they move. Example: at position 0.5 the page is at
                // alpha 0.5 and each child is offset by half a page width.
                page.translationX = -position * page.width
                page.alpha = 1f - abs(position)

                // The tag is set by WelcomePageViewHolder.bind; pages that have not been bound yet
                // only fade.
                val binding = page.tag as? WelcomePageBinding
                if (binding != null) {
                    binding.icon.translationX = position * page.width
                    binding.header.translationX = position * page.width
                    binding.hint.translationX = position * page.width
                }
            }
            onPageChangeListener = object : ViewPager2.OnPageChangeCallback() {

                // Holds the last selected page so the code can tell the swipe direction; it starts
                // at the item that is current when the callback is created.
                private var prevPos = currentItem

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    pager.adapter?.let {
                        // The text changes only on single-step moves. With five pages, going from
                        // page 3 to page 4 shows continue_start, and going back from 4 to 3
                        // restores skip. A jump of more than one page leaves the text as it is.
                        if (position == it.itemCount - 1 && position - prevPos == 1) {
                            AnimationScenes.fadeInOut(skip) {
                                skip.setText(R.string.continue_start)
                            }
                        } else if (position == it.itemCount - 2 && position - prevPos == -1) {
                            AnimationScenes.fadeInOut(skip) {
                                skip.setText(R.string.skip)
                            }
                        }
                    }
                    prevPos = position

                    drawingHolder?.let { holder ->
                        holder.setActiveCircleIndexSafe(position)
                        // The drawable is rebuilt for the current root width each time the
                        // selection changes.
                        indicator.drawable = holder.getDrawable(root.width)
                    }
                }
            }.also {
                registerOnPageChangeCallback(it)
            }
        }
    }

    /**
     * Undoes everything bind() attached, so the pager no longer holds references to the activity
     * once it is destroyed.
     */
    private fun ActivityWelcomeBinding.unbind() {
        skip.setOnClickListener(null)
        with(pager) {
            onPageChangeListener?.let {
                unregisterOnPageChangeCallback(it)
                onPageChangeListener = null
            }
            setPageTransformer(null)
            adapter = null
        }
    }

    override fun onResume() {
        super.onResume()

        drawingHolder?.let { holder ->
            if (holder.activeCircleIndex == -1) {
                holder.setActiveCircleIndexSafe(0)
            }
        }

        // Posting the call delays it until the root has been laid out, so its width is no longer
        // zero when the drawable is sized.
        binding.indicator.post {
            binding.indicator.drawable = drawingHolder?.getDrawable(binding.root.width)
        }
    }

    override fun onDestroy() {
        drawingHolder = null

        if(::binding.isInitialized) {
            binding.unbind()
            WindowInsetsHelper.detach(binding.root)
        }

        super.onDestroy()
    }
}
