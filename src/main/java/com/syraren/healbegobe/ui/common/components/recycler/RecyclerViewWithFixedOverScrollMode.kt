/*
 * A RecyclerView that, after each layout under a LinearLayoutManager, turns off over-scroll when
 * all content fits along the scroll axis and turns it back on otherwise.
 */
package com.syraren.healbegobe.ui.common.components.recycler

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewWithFixedOverScrollMode @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: RecyclerView(context, attrs, defStyleAttr) {

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		// Disable over-scroll when the whole content fits into the view
		(layoutManager as? LinearLayoutManager)?.let {
			// For example, a vertical range of 800 in a height of 1000 gives OVER_SCROLL_NEVER;
			// other layout managers keep their current mode.
			overScrollMode = if (
					if (it.orientation == LinearLayoutManager.HORIZONTAL)
						computeHorizontalScrollRange() <= width
					else computeVerticalScrollRange() <= height)
				OVER_SCROLL_NEVER else OVER_SCROLL_ALWAYS
		}
	}
}
