/*
 * Gives named access to the four views of one welcome page.
 */
package com.syraren.healbegobe.ui.welcome.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syraren.healbegobe.R

import kotlinx.android.extensions.LayoutContainer

class WelcomePageHolder(override val containerView: View) : LayoutContainer {

    companion object {
        fun create(v: View) = WelcomePageHolder(v)
    }

    /**
     * Each getter calls findViewById on every access with no caching, so repeated reads repeat the
     * lookup.
     */
    val back: ImageView
        get() = containerView.findViewById(R.id.background)

    val icon: ImageView
        get() = containerView.findViewById(R.id.page_icon)

    val header: TextView
        get() = containerView.findViewById(R.id.page_header)

    val text: TextView
        get() = containerView.findViewById(R.id.page_text)

}
