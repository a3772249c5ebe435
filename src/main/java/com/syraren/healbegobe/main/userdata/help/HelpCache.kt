/*
 * Serves help pages as HTML strings. A copy in the app's cache directory is preferred over the
 * bundled asset, and new page data is rewritten and stored. getPage looks for a cache file in a
 * per-locale directory and falls back to the help assets. updatePage points img tags at local
 * files, starts background image downloads with Coil, replaces font-family values and writes the
 * result where getPage will find it. Cached and asset pages are both read line by line and joined
 * without line breaks.
 */
package com.syraren.healbegobe.main.userdata.help

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import coil.Coil
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.util.Locale
import java.util.Scanner
import java.util.concurrent.ExecutionException
import org.jsoup.Jsoup
import timber.log.Timber

/**
 * This class handles loading and saving of help pages and of their images.
 *
 * @See cacheImages for details
 */
class HelpCache(private val context: Context, private val scheduler: Scheduler) {

    /**
     * Root for cached pages, which sit in per-locale subdirectories, and for downloaded images,
     * which sit directly in it with no locale level.
     */
    private val path: String = context.cacheDir.absolutePath

    /**
     * Joins base, normalized locale directory and file name, so getUri(cacheDir, "DE",
     * "intro.html") gives a path ending in "/de/intro.html".
     */
    private fun getUri(basePath: String, locale: String, fileName: String): Uri {
        return Uri.Builder().path(basePath)
                .appendPath(getLocaleDir(locale))
                .appendPath(fileName)
                .build()
    }

    /**
     * Gets page either from the cache or the assets. If the cache contains a version of the page
     * it is taken instead of the one in the assets.
     */
    fun getPage(locale: String, url: String): Single<String> {
        // Deferring moves the file-existence check to subscription time, so a page saved by
        // updatePage after this Single was built is still found.
        return Single.defer {
            Single.just(getUri(path, locale, url))
                    .flatMap { uri ->
                        val file = uri.path?.let(::File)
                        // The cache lookup uses url as given, while the asset fallback lowercases
                        // it.
                        if (file?.exists() == true)
                            getPageFromCache(file)
                        else
                            getPageFromAssets(locale, url)
                    }
        }
    }

    /**
     * This function searches for img tags while parsing an html that represents this help page.
     * For each img tag with a png or jpg image it starts saving a downloaded version of the image
     * to a cache directory and replaces the src attribute in the img tag with a local path.
     *
     * As images are being saved asynchronously this method doesn't guarantee that images will be
     * saved for sure.
     */
    private fun cacheImages(html: String): String {
        val document = Jsoup.parse(html)
        val elements = document.getElementsByTag("img")
        if (elements.isNotEmpty()) {
            for (e in elements) {
                val srcAttr = e.attr("src")
                // For "/img/help/pic.png" the split yields "", "img", "help", "pic.png", and the
                // last part becomes the local name. A src ending in "/" keeps its last named
                // segment because trailing empty parts are dropped. An empty src yields no parts
                // and is skipped.
                val parts = srcAttr.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val name = parts.lastOrNull() ?: continue
                if (name.contains("png") || name.contains("jpg")) {
                    // The src now points to <cacheDir>/pic.png, so same-named images from any page
                    // or locale share one file.
                    e.attr("src", "file://$path/$name")
                    // The download runs asynchronously on the scheduler, and this method doesn't
                    // wait for it, so the page is returned before the file exists.
                    loadBitmap("https://vendor.example" + srcAttr, name)
                }
            }
            // The page is reserialized only when an img tag exists, so Jsoup's normalization
            // touches only pages with images. Other pages come back unchanged.
            return document.outerHtml()
        }
        return html
    }


    private fun getPageFromAssets(locale: String, url: String): Single<String> {
        return Single.defer {
            val assets = context.assets
            val sb = StringBuilder()
            try {
                // Resolves to help/<locale>/<lowercased url> in the assets; for example, locale ""
                // and "Intro.html" give help/en/intro.html.
                val fileName = getUri("help", getLocaleDir(locale), url.lowercase(Locale.US)).path
                if(fileName != null) {
                    BufferedReader(InputStreamReader(assets.open(fileName))).use { r ->
                        r.lineSequence().forEach { sb.append(it) }
                    }
                }
                Single.just(sb.toString())
            } catch (e: IOException) {
                Timber.e(e)
                // A missing asset reaches the subscriber as an error, not as an empty page.
                Single.error(e)
            }
        }
    }

    /**
     * Lowercasing with Locale.US keeps the directory name independent of the device's default
     * locale.
     */
    private fun getLocaleDir(locale: String): String {
        return if (locale.isEmpty()) {
            "en"
        } else {
            locale.lowercase(Locale.US)
        }
    }

    @Throws(FileNotFoundException::class)
    private fun scan(emitter: ObservableEmitter<String>, file: File) {
        // Reads as UTF-8 and emits each line without its terminator.
        Scanner(file, "UTF-8").use { sc ->
            while (sc.hasNextLine()) {
                emitter.onNext(sc.nextLine())
            }
            // Scanner hides read errors behind hasNextLine returning false. Rethrowing here keeps
            // a truncated read from completing as if it were the whole page.
            sc.ioException()?.let { throw it }
        }
        // Completes only after reading reaches the end; a failure is reported as an error.
        emitter.onComplete()
    }

    private fun createScanner(file: File): Observable<String> {
        return Observable.defer {
            // Exceptions thrown by scan, including FileNotFoundException for a missing file, are
            // delivered by Observable.create as onError.
            Observable.create<String> { emitter ->
                scan(emitter, file)
            }
        }
    }

    private fun getPageFromCache(file: File): Single<String> {

        // Reading happens on the injected scheduler. The file length in bytes only presizes the
        // builder as a capacity hint.
        return createScanner(file).subscribeOn(scheduler)
                .collectInto(StringBuilder(file.length().toInt()), { sb, line -> sb.append(line) })
                .map( { sb -> sb.toString() } )
                .doOnError { Timber.d("can't get help page %s", file.getName()) }
                .doOnError { Timber.e(it) }
    }

    /**
     * Image src rewriting runs before the font change. The emitted value is the rewritten html
     * that was saved, not the input data. savePage runs synchronously on the subscribing thread
     * and only logs its failures.
     */
    fun updatePage(locale: String, url: String, data: String): Single<String> {
        return Single.just(data)
                .map { cacheImages(it) }
                .map { changeFontFamily(it) }
                .doOnSuccess { html -> savePage(locale, url, html) }
    }

    private fun changeFontFamily(orig: String): String {
        // The match stops before ";", "}" or a quote closing an attribute, so "font-family: Arial;"
        // becomes "font-family:\"Roboto medium\", Roboto;".
        return Regex("""font-family:(?:"[^"<>]*"(?=\s*[,;}])|'[^'<>]*'(?=\s*[,;}])|[^;}"'<>])*""").replace(orig, "font-family:\"Roboto medium\", Roboto")
    }

    private fun savePage(locale: String, fName: String, html: String) {
        // Builds <cacheDir>/<locale dir> and then the file path inside it, the same layout getPage
        // reads from.
        val dirPath = Uri.Builder().path(path)
                .appendPath(getLocaleDir(locale))
                .build()
                .path
        if (dirPath != null) {
            val filePath = Uri.Builder().path(dirPath)
                    .appendPath(fName)
                    .build()
                    .path

            if(filePath != null) {
                val cacheDir = File(dirPath)
                val cacheFile = File(filePath)

                if (!cacheDir.exists()) {
                    Timber.v("directory for locale %s doesn't exists", getLocaleDir(locale))
                    // mkdir creates a single level, which suffices because the cache directory
                    // returned by Context already exists.
                    if (!cacheDir.mkdir()) {
                        Timber.d("directory for locale %s can't be created", getLocaleDir(locale))
                        return
                    }
                    Timber.v("directory for locale %s created", getLocaleDir(locale))
                }

                // A failed delete is only logged; createNewFile then returns false, so nothing new
                // is written.
                if (cacheFile.exists()) {
                    if (cacheFile.delete()) {
                        Timber.v("previous version of %s deleted", cacheFile)
                    } else {
                        Timber.d("can't delete cache file  %s", cacheFile)
                    }
                }

                try {
                    if (cacheFile.createNewFile()) {
                        PrintWriter(cacheFile.absolutePath)
                                .use { writer ->
                                    writer.print(html)
                                    Timber.v("%s cached", cacheFile)
                                }
                    } else {
                        Timber.d("can't create cache file  %s", cacheFile)
                    }
                } catch (e: FileNotFoundException) {
                    Timber.e(e, "can't find cache file %s", cacheFile)
                } catch (e: IOException) {
                    Timber.e(e, "can't create cache file  %s", cacheFile)
                }
            }
        }
    }

    private fun bitmapLoader(srcUrl: String): Single<Bitmap> {
        return Single.create { emitter: SingleEmitter<Bitmap> ->
            try {

                // All Coil caches are disabled, so each call fetches the image from the network
                // again.
                val request = ImageRequest.Builder(context)
                        .data(srcUrl)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .memoryCachePolicy(CachePolicy.DISABLED)
                        .networkCachePolicy(CachePolicy.DISABLED)
                        .listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {

                            }

                            override fun onCancel(request: ImageRequest) {

                            }

                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                val error = result.throwable
                                Timber.e(error, "bitmap $srcUrl NOT loaded: ${error.message}")
                                // The emitter is finished only from these listener callbacks,
                                // because enqueue returns immediately.
                                emitter.onError(error)
                            }

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                Timber.v("bitmap $srcUrl loaded.")
                                val bitmap = (result.drawable as BitmapDrawable).bitmap
                                emitter.onSuccess(bitmap)
                            }
                        })
                        .build()
                Coil.imageLoader(context).enqueue(request)

            } catch (e: ExecutionException) {
                Timber.e(e, "Failed to cache $srcUrl: ${e.message}")
                emitter.onError(e)
            } catch (e: InterruptedException) {
                Timber.e(e, "Failed to cache $srcUrl: ${e.message}")
                emitter.onError(e)
            }
        }
    }

    private fun format(fName: String): Bitmap.CompressFormat {
        // Any name containing "png" anywhere is saved as PNG; everything else, such as "pic.jpg",
        // is saved as JPEG.
        return if (fName.contains("png")) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
    }

    /**
     * subscribeOn only moves building and enqueueing the request. saveBitmap runs on whichever
     * thread delivers Coil's success callback.
     */
    private fun loadBitmap(srcUrl: String, fName: String): Disposable {
        return bitmapLoader(srcUrl)
                .subscribeOn(scheduler)
                .subscribe({ bitmap -> saveBitmap(bitmap, fName, format(fName)) },
                        { tr -> Timber.e(tr) }
                )
    }

    private fun saveBitmap(bitmap: Bitmap, fName: String, format: Bitmap.CompressFormat) {
        // Writes to the same flat path that cacheImages put into the page's src.
        val cache = File(path, fName)

        if (cache.exists()) {
            cache.delete()
        }
        try {
            // A failed create is only logged, and FileOutputStream below still tries to create the
            // file.
            cache.createNewFile()
        } catch (e: IOException) {
            Timber.e(e)
        }
        try {
            // Quality 100 is the highest JPEG setting; PNG compression ignores it.
            FileOutputStream(cache).use { out ->
                bitmap.compress(format, 100, out)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
    }
}
