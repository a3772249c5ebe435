/*
 * Shows the page named by a push notification inside a WebView, taking its address from the "link"
 * extra of the launching intent and finishing when none is given. Links the page opens with http
 * or https are handed to another app through ACTION_VIEW instead of loading in place, and the
 * loading view is hidden once a page finishes. The toolbar menu logs an analytics event and then
 * starts a support chat. The layout draws under the system bars, so an insets listener pads the
 * app bar and scroll container by hand; onDestroy detaches it.
 */
package com.syraren.pushes

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.intercom.IntercomChat
import com.syraren.pushes.databinding.ActivityPushDataBinding

class PushDataActivity : AppCompatActivity() {
    lateinit var binding: ActivityPushDataBinding

    companion object

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPushDataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        //Force controlling of the insets
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding.run {
            // The navigation button sends the whole task to the background rather than finishing
            // this activity.
            toolbar.setNavigationOnClickListener { moveTaskToBack(true) }
            val link = intent.getStringExtra("link")
            // Without a link there is nothing to show, so the activity is finished.
            if (link != null) {
                web.loadUrl(link)
            } else finish()

            web.settings.javaScriptEnabled = true
            web.webViewClient =
                object : WebViewClient() {
                    private fun processUrl(view: WebView, url: String?): Boolean {
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            view.context.startActivity(browserIntent)
                            return true
                        }
                        return false
                    }

                    // The string-based callback serves platform versions that never call the
                    // request-based overload below; both route through processUrl.
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return processUrl(view, url) || super.shouldOverrideUrlLoading(view, url)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest
                    ): Boolean {
                        return processUrl(
                            view,
                            request.url.toString()
                        ) || super.shouldOverrideUrlLoading(view, request)
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        loading.visibility = View.GONE
                    }
                }

            // Captured once so each insets pass adds the bar height to the layout's own padding
            // instead of stacking on the last result; e.g. 16 px padding and a 48 px navigation
            // bar always give 64 px.
            val initialWebViewPaddingBottom = webScrollview.paddingBottom

            ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                //Apply the system bar insets as padding
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    systemInsets.top,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
                webScrollview.setPadding(
                    webScrollview.paddingLeft,
                    webScrollview.paddingTop,
                    webScrollview.paddingRight,
                    systemInsets.bottom + initialWebViewPaddingBottom
                )
                // Returning CONSUMED stops the insets from reaching child views, so only the two
                // paddings above account for the system bars.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.push_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.support -> {
                Analytics.logEvent(
                    AnalyticsEvents.APP_FEEDBACK_TREK, mapOf("via" to "intercom_trigger")
                )
                IntercomChat.get().startChat()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.toolbar.setNavigationOnClickListener(null)
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, null)
        }
        super.onDestroy()
    }
}
