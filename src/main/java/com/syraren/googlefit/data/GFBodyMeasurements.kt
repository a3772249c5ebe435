/*
 * Holds an optional body height as an integer and an optional weight as a float.
 */
package com.syraren.googlefit.data

class GFBodyMeasurements(
        val height: Int?,
        val weight: Float?)
