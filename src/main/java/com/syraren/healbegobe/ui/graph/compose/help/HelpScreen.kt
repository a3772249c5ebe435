package com.syraren.healbegobe.ui.graph.compose.help

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.base.SnackBarManager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.help.viewmodel.HelpEvent
import com.syraren.healbegobe.ui.graph.compose.help.viewmodel.HelpState
import com.syraren.healbegobe.ui.graph.compose.help.viewmodel.HelpViewModel
import com.syraren.healbegobe.ui.help.HelpPages

import kotlin.math.floor

import org.koin.androidx.compose.getViewModel

@Composable
fun HelpScreen(pages: HelpPages? = null, model: HelpViewModel = getViewModel(), onBack: () -> Unit) {

    val context = LocalContext.current

    // Runs on every recomposition, as does setPage below, so the view model gets these calls again
    // and again; when pages is null, no page is set here.
    model.setLocale(stringResource(R.string.locale_country))

    pages?.let {
        model.setPage(it)
    }

    // The app bar's back icon goes through model.onBackClicked, and onBack runs only when a
    // HelpEvent.GoBack reaches reactToEvent.
    BaseComposeScreen(viewModel = model, reactToEvent = { scaffoldState, it ->
        reactToEvent(scaffoldState, it, onBack, context)
    }, topBar = {
        SyrarenAppBar(
            title = R.string.info,
            elevation = 3.dp,
            onIconClick = { model.onBackClicked() }
        )
    }, content = { paddingValues, state ->
        Content(paddingValues, state)
    })
}

@Composable
fun Content(paddings: PaddingValues, state: HelpState) {
    Box(
        Modifier
            .padding(paddings)
            .fillMaxSize()
            .background(Color.White), contentAlignment = Alignment.Center
    ) {
        when (state) {
            is HelpState.Loading -> {
                AnimatedVisibility(visible = true) {
                    CircularProgressIndicator()
                }
            }
            is HelpState.Content -> {
                WebView(state.content)
            }
            else -> {}
        }
    }
}

private fun reactToEvent(
    scaffoldState: SnackBarManager,
    event: HelpEvent,
    onBack: () -> Unit,
    context: Context
) {
    when (event) {
        is HelpEvent.GoBack -> onBack()
        is HelpEvent.LoadingProblem -> {
            // A LoadingProblem event shows a long snackbar asking the user to check the connection
            // and leaves the screen as it is.
            scaffoldState.show(context.string(R.string.check_internet_connection), duration = SnackbarDuration.Long)
        }
    }
}

@Composable
private fun WebView(html: String) {
    val density = LocalDensity.current.density
    // The factory runs once, when the view is created, and there is no update block, so the html
    // is read only at that moment.
    AndroidView(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        factory = {
            WebView(it).apply {
                // Sets the scale in whole density steps of 50 percent: a density of 2.75 floors to
                // 2, giving 100, and 1.5 gives 50. Any density below 1 gives 0, which WebView
                // treats as its default scale.
                setInitialScale(floor(density).toInt() * 50)
                isHorizontalScrollBarEnabled = false
                isVerticalScrollBarEnabled = false
                webViewClient = webClient()
                // Both the base URL and the history URL are null, and the markup is read as UTF-8
                // HTML.
                loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            }
        }
    )
}

private fun webClient() = object : WebViewClient() {
    // Both overloads, this one and the WebResourceRequest one, pass the URL to processUrl, so
    // either form of the callback behaves the same way.
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return processUrl(view, url) || super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        return processUrl(view, request.url.toString()) || super.shouldOverrideUrlLoading(view, request)
    }

    // Web links are opened outside of the help view
    private fun processUrl(
        view: WebView,
        url: String?
    ): Boolean {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }
        return false
    }
}
