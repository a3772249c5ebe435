/*
 * Turns a Uri into a local file path. It uses the path from Files.getPath when there is one.
 * Otherwise it copies the Uri's content into the file named by Files.pictureDateFile and returns
 * that file's path. These suspend functions contain no suspension points, so the I/O runs in
 * whatever context the caller uses.
 */
@file:JvmName("UriTransformer")

package com.syraren.healbegobe.ui.common.components.pickimage

import android.content.Context
import android.net.Uri
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.syraren.healbegobe.main.util.Files
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL

suspend fun uriToFilepath(context: Context, uri: Uri): String {
    val pathFromUri: String? = Files.getPath(context, uri)

    return if (pathFromUri != null) {
        pathFromUri
    } else {
        val file: File = uriToFile(context, uri, File(Files.pictureDateFile(context).absolutePath))
        file.absolutePath
    }
}

private suspend fun uriToFile(
    context: Context,
    uri: Uri,
    file: File
): File {
    try {
        // startsWith("http") matches both http and https.
        val inputStream: InputStream? = if (uri.scheme?.startsWith("http") == true) {
            FirebasePerfUrlConnection.getContent(URL(uri.toString())) as InputStream
        } else {
            context.contentResolver.openInputStream(uri)
        }

        if (inputStream == null) {
            throw RuntimeException("Cannot convert uri into InputStream")
        }

        inputStream.use { copyInputStreamToFile(it, file) }
    } catch (e: Exception) {
        // Every failure, including a null stream or a failed cast, is rethrown wrapped with this
        // message.
        throw RuntimeException("Error converting uri", e)
    }

    return file
}

@Throws(IOException::class)
private suspend fun copyInputStreamToFile(
    inputStream: InputStream,
    file: File
) {
    // Creates missing parent folders before the file; an existing file is truncated when its
    // output stream opens.
    if (!file.exists()) {
        val folderChain: String? = file.parent
        folderChain?.run {
            val newFolder = File(folderChain)
            newFolder.mkdirs()
        }


        file.createNewFile()
    }

    // Open output stream
    file.outputStream().use {
        val buffer = ByteArray(10240)
        var length: Int
        // Copies in 10 KB chunks until read returns -1 at end of stream.
        while (inputStream.read(buffer).also { length = it } > 0) {
            it.write(buffer, 0, length)
        }
    }
    // Close input stream
    inputStream.close()
}
