package com.syraren.articles.utils

import android.content.Context
import com.syraren.articles.R

/**
 * Return locale from supported languages for articles.
 * We take locale saved in resources for this language and return it.
 *
 * @return locale string
 */
fun getArticlesLocale(context: Context): String {
    // The value comes from localized resources, so it follows the device language.
    return context.getString(R.string.articles_locale)
}
