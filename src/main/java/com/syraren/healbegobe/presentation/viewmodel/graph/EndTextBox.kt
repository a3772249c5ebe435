/*
 * An end-of-sleep text box that extends SleepTextBox with a set of icons, folding those icons into
 * equality, hashing and the string form.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

class EndTextBox(
    timestamp: Long,
    x: Float,
    val icons: Icons
) : SleepTextBox(timestamp, x) {

    data class Icons(
        val hasGoBeTurnedOff: Boolean = false,
        val alarmsCount: Int = 0
    ) {
        /**
         * A negative alarmsCount also counts as empty, so only a turned-off GoBe or at least one
         * alarm makes the icons show.
         */
        fun isEmpty() = !hasGoBeTurnedOff && alarmsCount <= 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndTextBox) return false
        // Inherited timestamp and x state must match before icons are compared, so two boxes
        // differing only in icons are unequal.
        if (!super.equals(other)) return false

        if (icons != other.icons) return false

        return true
    }

    override fun hashCode(): Int {
        // The parent hash is mixed with the icons' hash, matching equals.
        var result = super.hashCode()
        result = 31 * result + icons.hashCode()
        return result
    }

    override fun toString(): String {
        return "EndTextBox(${super.toString()}, icons=$icons)"
    }
}
