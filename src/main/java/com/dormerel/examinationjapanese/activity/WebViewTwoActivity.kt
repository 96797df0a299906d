/*
 * Shows a web page in a WebView, loading the URL and title passed as the "url" and "title" intent
 * extras. onCreate sets up the WebView's settings and attaches a client that keeps links inside
 * this view. It also makes the back icon call finish(). onDestroy clears the cache and detaches
 * the WebView from its parent before destroying it.
 */
package com.dormerel.examinationjapanese.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.dormerel.examinationjapanese.R
import kotlinx.android.synthetic.main.activity_banner_web.*

class WebViewTwoActivity : AppCompatActivity() {

    // One client instance serves the activity for its whole life and is released in onDestroy by
    // setting the view's client to null.
    private val webClient = WebClient()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner_web)

        // Several settings are assigned more than once, and each later assignment replaces the
        // earlier one. The wide viewport ends up off, and the cache mode ends as
        // LOAD_CACHE_ELSE_NETWORK, which uses cached content when present and the network
        // otherwise.
        val webSettings = web_banner.settings
        webSettings.javaScriptEnabled = true //设置WebView属性，能够执行Javascript脚本
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = false
        webSettings.setSupportZoom(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.supportMultipleWindows()
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = false
        webSettings.setNeedInitialFocus(true)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.allowFileAccess = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"//设置编码格式
        web_banner.webViewClient = webClient
        web_banner.loadUrl(intent.getStringExtra("url"))
        tv_banner_web_title.text = intent.getStringExtra("title")
        iv_banner_web_back.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (web_banner != null) {
            web_banner.clearCache(true)
        }
        (web_banner?.parent as LinearLayout).removeView(web_banner)
        web_banner?.stopLoading()
        web_banner?.webViewClient = null
        web_banner?.webChromeClient = null
        web_banner?.removeAllViews()
        web_banner?.destroy()
    }

    private class WebClient : WebViewClient() {
        /**
         * Returning false lets this WebView load each link itself instead of handing it to another
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }
    }
}
