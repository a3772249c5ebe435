package com.syraren.pushes.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.URL
import timber.log.Timber

object BitmapTool {

    /**
     * Downloads and decodes the image; null when it cannot be fetched or decoded. Blocks, so it
     * must run off the main thread (as a messaging service's callbacks do).
     */
    fun createBitmapFromUrl(url: String, context: Context): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        Timber.e(e, "Cannot load the push image for ${context.packageName}")
        null
    }
}
