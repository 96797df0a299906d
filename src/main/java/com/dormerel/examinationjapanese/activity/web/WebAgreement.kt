package com.dormerel.examinationjapanese.activity.web

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.dormerel.examinationjapanese.R

/**
 * Shows the user service agreement, an asset page shipped with the app, in a WebView. The back
 * control at the top closes the screen. WebAgreementTwo reuses this with the privacy page.
 */
open class WebAgreement : AppCompatActivity() {

    /** Asset page shown by this screen. */
    protected open val page: String = "file:///android_asset/agreement.html"
    /** Title shown in the bar. */
    protected open val titleRes: Int = R.string.screens_a_agreement_title

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_agreement_page)
        findViewById<TextView>(R.id.tv_web_agreement_title).setText(titleRes)
        findViewById<TextView>(R.id.tv_web_agreement_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.web_agreement)
        web.settings.defaultTextEncodingName = "utf-8"
        // Links inside the page stay in this WebView.
        web.webViewClient = WebViewClient()
        web.loadUrl(page)
        webView = web
    }

    override fun onBackPressed() {
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
}
