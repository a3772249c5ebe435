/*
 * Builds a map from region code to that country's name in a given locale, and looks up one
 * country's name from its code. The map is cached together with the locale it was built for, so
 * repeated calls with the same locale reuse it.
 */
package com.syraren.healbegobe.main.util

import java.util.Locale

object CountryTool {
    private var prevLocale: Locale? = null
    private var countriesMap = mapOf<String, String>()

    @Synchronized
    fun getCountriesMap(defaultLocale: Locale = Locale.getDefault()): Map<String, String> {
        // The map is rebuilt when the locale differs from the last call or the cached map is
        // empty. @Synchronized keeps prevLocale and countriesMap updated together.
        if (defaultLocale != prevLocale || countriesMap.isEmpty()) {
            val language = defaultLocale.language
            prevLocale = defaultLocale
            // Empty codes and codes in invalidIsoCodes are dropped. Entries whose name is empty,
            // or equals the code ignoring case, are also dropped.
            countriesMap = Locale.getAvailableLocales()
                    .asSequence()
                    .map { it.country }
                    .distinct()
                    .filter { it.isNullOrEmpty().not() && invalidIsoCodes.contains(it).not() }
                    .map { Locale(language, it) }
                    .associate { it.country to it.getDisplayCountry(defaultLocale) }
                    .filter { it.value.isNotEmpty() }
                    .filter { entry -> !entry.key.equals(entry.value, true) }
        }
        return countriesMap
    }

    internal val invalidIsoCodes = listOf("XA", "XB", "ZG", "001")

    fun getCountry(iso: String): String {
        if (iso.isEmpty()) return ""
        return Locale.getISOCountries()
                .find { it.equals(iso, true) }
                ?.run {
                    // The name is shown in the default language, not in a caller-given locale. An
                    // unmatched or empty code returns "".
                    val locale = Locale(Locale.getDefault().language, this)
                    locale.getDisplayCountry(locale)
                }
            ?: ""
    }
}
