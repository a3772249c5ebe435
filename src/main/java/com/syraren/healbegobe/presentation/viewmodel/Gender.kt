/*
 * Converts a two-value gender between its UI index, the SDK user code and the Google Fit enum.
 * Values with no counterpart fall back to MALE, except unknown SDK user codes, which throw.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.googlefit.data.GFGender

import timber.log.Timber

enum class Gender {
    MALE, FEMALE;

    companion object {
        /**
         * Out-of-range indexes fall back to MALE instead of throwing, unlike fromSyrarenUser.
         */
        fun fromIndex(index: Int): Gender =
            when (index) {
                0 -> MALE
                1 -> FEMALE
                else -> MALE // default
            }

        /**
         * Codes 0 and 1 both give MALE, so 0 comes back as 1 through toSyrarenUserGender; other
         * codes throw.
         */
        fun fromSyrarenUser(g: Int): Gender =
            when (g) {
                0,
                1 -> MALE
                2 -> FEMALE
                else -> throw IllegalArgumentException("Wrong gender from SyrarenUser: $g")
            }

        /**
         * OTHER and null both map to MALE with a debug log, so this never throws.
         */
        fun fromGoogleFit(gender: GFGender?): Gender =
            when (gender) {
                GFGender.MALE -> MALE
                GFGender.FEMALE -> FEMALE
                GFGender.OTHER -> MALE.also {
                    Timber.d("GFGender.OTHER converted into Gender.MALE")
                }
                null -> MALE.also {
                    Timber.d("null (GFGender) converted into Gender.MALE")
                }
            }
    }

    /**
     * Inverse of fromIndex for 0 and 1.
     */
    fun toIndex() = when (this) {
        MALE -> 0
        FEMALE -> 1
    }

    /**
     * SDK user codes start at 1 here, unlike the zero-based UI index.
     */
    fun toSyrarenUserGender() = when (this) {
        MALE -> 1
        FEMALE -> 2
    }
}
