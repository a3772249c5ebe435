package com.syraren.healbegobe.main.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object Files {

    /**
     * The one file a taken or picked picture is kept in; each new picture replaces it.
     */
    fun pictureDateFile(context: Context): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, "picture_date.jpg")

    /**
     * The file path behind a file or media uri, or null when the uri names no readable file.
     */
    fun getPath(context: Context, uri: Uri): String? = when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> try {
            @Suppress("DEPRECATION")
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0)?.takeIf { File(it).canRead() } else null
                }
        } catch (e: Exception) {
            null
        }
        else -> null
    }
}
