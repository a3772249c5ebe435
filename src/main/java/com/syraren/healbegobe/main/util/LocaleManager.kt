package com.syraren.healbegobe.main.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Puts the given language into the context's resources, so strings read afterwards come in it.
 */
object LocaleManager {

    fun onAttach(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context
    }
}
