/*
 * Formats dates for display with SimpleDateFormat and reads the current locale from a
 * Configuration on all Android versions.
 */
package com.syraren.articles.utils

import android.content.res.Configuration
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syraren.articles.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun formatDateForArticle(date: Date, locale: Locale): String {
    // Must run in composition, because stringResource reads the pattern from resources there.
    return formatDate(
        date = date,
        pattern = stringResource(R.string.format_date_article_to_show),
        locale = locale
    )
}

fun formatDate(date: Date, pattern: String, locale: Locale): String {
    val format = SimpleDateFormat(pattern, locale)
    return format.format(date)
}

fun Configuration.getCurrentLocale(): Locale {
    // Older versions expose only the single locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locales.get(0);
    } else {
        locale;
    }
}
