package com.pritetor.capiramobilev3.custom.view

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.custom.data.MobileCardFormResponse

/**
 * Shows the sign-up form that /forms/retrieve returns, as HTML in a WebView; the form submits
 * itself from the page. Nothing shows until a form has arrived.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun MobileCardFormScreen(mobileCardForm: LiveData<MobileCardFormResponse>) {
    val html = mobileCardForm.observeAsState().value?.responseData?.html
    // A null or blank html keeps the WebView out of composition altogether.
    if (!html.isNullOrBlank()) {
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // JavaScript is on so the form's own scripts can run in the page.
                    settings.javaScriptEnabled = true
                    // With a plain WebViewClient, links and form posts load inside this WebView
                    // and are not handed to a browser app.
                    webViewClient = WebViewClient()
                }
            },
            update = { webView ->
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
