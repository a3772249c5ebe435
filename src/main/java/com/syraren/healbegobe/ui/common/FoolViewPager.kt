package com.syraren.healbegobe.ui.common

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Sets the adapter and opens the given page at once, without scrolling through the pages before
 * it.
 */
fun ViewPager.foolViewPager(adapter: PagerAdapter, position: Int) {
    this.adapter = adapter
    setCurrentItem(position, false)
}
