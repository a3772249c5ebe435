/*
 * Navigation hook passed as the client to the article screen's WebView; it decides for each
 * request whether the WebView follows a link itself.
 */
package com.syraren.articles.ui.screens

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.accompanist.web.AccompanistWebViewClient

/** Opens http(s) links from an article in an external app. */
internal object ArticleWebClient : AccompanistWebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Matches any scheme starting with http, so both http and https; other schemes, or a
        // missing context or url, fall through to default handling.
        if (view?.context != null && request?.url != null && request.url.scheme?.startsWith("http") == true) {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
            // Returning true stops the WebView from loading the url itself, so the article stays
            // on screen.
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
