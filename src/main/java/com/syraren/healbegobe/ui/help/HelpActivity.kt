/*
 * Shows one help page in a WebView. The page arrives as a HelpPages value from the launch intent
 * or saved state, and its theme is applied before the layout is inflated. After setup, onCreate
 * hands the page to the presenter. The presenter then calls back showProgress, loaded and
 * showLoadingProblem. loaded renders the HTML and installs a client that sends http/https links to
 * outside apps and reports page completion to the presenter. The locale string is pushed to the
 * presenter in onStart and again on configuration changes, which also refresh the toolbar title.
 */
package com.syraren.healbegobe.ui.help

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.material.snackbar.Snackbar
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityHelpBinding
import com.syraren.healbegobe.presentation.presenters.HelpPresenter
import com.syraren.healbegobe.presentation.views.HelpView
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import moxy.presenter.InjectPresenter
import timber.log.Timber
import java.util.Locale
import kotlin.math.floor
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings

class HelpActivity : BaseActivity(), HelpView {

    companion object {

        private const val PARAM_PAGE = "arg_page"

        /**
         * Enums are Serializable, so the page travels as a serializable extra that onCreate reads
         * back with getSerializableExtra.
         */
        fun start(context: Context, page: HelpPages) {
            context.also { ctx ->
                Intent(ctx, HelpActivity::class.java)
                    .let {
                        it.putExtra(PARAM_PAGE, page)
                        ctx.startActivity(it)
                    }
            }
        }
    }

    /**
     * Moxy fills this through HelpActivity$$PresentersBinder, which creates a HelpPresenter and
     * assigns it here.
     */
    @InjectPresenter
    internal lateinit var presenter: HelpPresenter

    private lateinit var binding: ActivityHelpBinding
    private var helpPage: HelpPages? = null
    private var snackBar: Snackbar? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When this returns early, binding and helpPage stay unset, which is why onDestroy checks
        // binding.isInitialized.
        if (!sdkInitialized) {
            return
        }
        // The intent extra wins; the saved bundle is consulted only when the intent lacks it. A
        // missing or wrongly typed value gives null, and then no theme, analytics event or
        // presenter page follows.
        helpPage = when {
            intent.hasExtra(PARAM_PAGE) -> (intent.getSerializableExtra(PARAM_PAGE) as? HelpPages)
            bundle?.containsKey(PARAM_PAGE) == true -> (bundle.getSerializable(PARAM_PAGE) as? HelpPages)
            else -> null
        }

        // The theme must be set before inflation so the inflated views pick up the page's style
        // attributes.
        helpPage?.theme?.let(::setTheme)

        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bind()

        // Locale.US keeps lowercasing independent of the device language, e.g. "energy" stays
        // "energy".
        helpPage?.type?.let {
            Analytics.logEvent(AnalyticsEvents.SELECT_CONTENT,
                mapOf("content_type" to "help",
                    "item_id" to it.lowercase(Locale.US)))
        }

        // Initial WebView zoom follows the system screen density
        val screenDensity = Resources.getSystem().displayMetrics.density
        Timber.v("%s ini", screenDensity)
        // The density is floored before scaling, so the value steps in 50s: density 2.75 gives 50
        // * 2 = 100, and 1.5 gives 50.
        binding.web.setInitialScale((50 * floor(screenDensity)).toInt())

        binding.web.isHorizontalScrollBarEnabled = false

        // The XML padding is captured once so each insets callback adds the system bar inset to
        // the original value instead of piling up.
        val bottomPadding: Int = binding.webScrollview.paddingBottom
        WindowInsetsHelper.attach(binding.root, false, false, applyInsets = { systemBarsInsets, _ ->
            binding.appBarLayout.setPaddings(top = systemBarsInsets.top)
            binding.webScrollview.setPaddings(bottom = systemBarsInsets.bottom + bottomPadding)
        })

        helpPage?.let { presenter.setPage(it) }
    }

    private fun bind() {
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        if (!sdkInitialized) {
            return
        }
        setLocale()
    }

    override fun onDestroy() {
        // Guards against the early return in onCreate, where binding was never inflated.
        if (::binding.isInitialized) {
            binding.toolbar.setNavigationOnClickListener(null)
            WindowInsetsHelper.detach(binding.root)
        }
        // This touches only snackBar, so it also works when binding is uninitialized.
        showLoadingProblem(false)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // setTitle runs only here, so the toolbar title is refreshed only after a configuration
        // change.
        setLocale()
        setTitle()
    }

    /**
     * apply returns the locale string itself after forwarding it to the presenter.
     */
    private fun setLocale() = getString(R.string.locale_country).apply {
        presenter.setLocale(this)
    }

    /**
     * Returns the resolved title. With no page, it logs an error, blanks the toolbar and returns
     * null.
     */
    private fun setTitle(): String? =
        helpPage?.title?.let {
            getString(it).also { title ->
                binding.toolbar.title = title
            }
        } ?: kotlin.run {
            Timber.e("There is no page")
            binding.toolbar.title = ""
            null
        }

    override fun showProgress(show: Boolean) {
        // The two views get opposite flags, so the loading view and the page content always switch
        // in opposite directions.
        binding.loading.gone(!show)
        binding.webScrollview.gone(show)
    }

    override fun loaded(html: String) {
        binding.web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // A fresh client replaces the old one on every loaded call.
        binding.web.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (processUrl(view, url)) {
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return if (processUrl(view, request.url.toString())) {
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            private fun processUrl(view: WebView, url: String?): Boolean {
                val type = "android.intent.action.VIEW"
                return url?.let {
                    if (it.startsWith("http://") || it.startsWith("https://")) {
                        val intent = Intent(type, Uri.parse(url))
                        view.context.startActivity(intent)
                        true
                    } else
                        false
                } == true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // This tells the presenter that rendering has finished, after the HTML passed to
                // loadDataWithBaseURL has loaded.
                presenter.loaded()
            }
        }
    }

    override fun showLoadingProblem(show: Boolean) {
        if (show) {
            // Repeated show calls reuse the existing indefinite snackbar instead of stacking new
            // ones.
            if (snackBar == null) {
                snackBar = Snackbar
                    .make(binding.webScrollview, R.string.check_internet_connection, Snackbar.LENGTH_INDEFINITE)
                    .also(Snackbar::show)
            }
        } else {
            snackBar?.dismiss()
            snackBar = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving the page lets the bundle branch in onCreate restore it when the intent lacks the
        // extra.
        helpPage?.let { outState.putSerializable(PARAM_PAGE, it) }
        super.onSaveInstanceState(outState)
    }
}
