/*
 * Shows a web page in a WebView under a toolbar, with the title and address read through bindExtra
 * using the TITLE and URL keys. onCreate inflates the layout, then initView sets up the toolbar
 * and initWebView configures the WebView and starts loading. Links whose scheme is not http or
 * https are handed to other apps. The back key steps through the WebView history before it closes
 * the screen.
 */
package com.norrerix.uqbike.activity

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.norrerix.maintenance.utils.bindExtra
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.peltania.plugin.ClickAntiShakeHelper

import org.jetbrains.anko.find

class WebActivity : BaseActivity() {

    /**
     * Extra keys passed to bindExtra for the page title and the page address.
     */
    companion object {
        val TITLE = "title"
        val URL = "url"
    }

    private val pageTitle by bindExtra<String>(TITLE)
    private val pageUrl by bindExtra<String>(URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initView()
        initWebView()
    }

    private fun initView() {
        find<TextView>(R.id.toolbar_title).text = pageTitle
        find<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        // The navigation button finishes the activity. A click is dropped when clickHelper.check
        // returns false.
        find<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {

            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View?) {
                if (!clickHelper.check(view)) {
                    return
                }
                finish()
            }
        })
    }

    private fun initWebView() {
        find<WebView>(R.id.webView).settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
        }

        // The cache is cleared and caching is turned off, so each load fetches the page from the
        // network and not from a stored copy.
        find<WebView>(R.id.webView).clearCache(true)
        find<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Compatibility mode lets an HTTPS page load some HTTP subresources. It is applied only
        // when the API level is above 21.
        if (Build.VERSION.SDK_INT > 21) {
            find<WebView>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The Referer header is set to the page's own address. It is sent only with this first
        // request, because later navigations do not carry the map.
        val map: MutableMap<String, String> = HashMap()
        map["Referer"] = pageUrl
        find<WebView>(R.id.webView).loadUrl(pageUrl,map)
        find<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val result = !(url.startsWith("https://") || url.startsWith("http://"))
                if (result) {
                    // If no app can start the intent, the exception is swallowed and the URL still
                    // counts as handled.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (ignored: Exception) {
                    }
                }
                return result
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    override fun onBackPressed() {
        // Back goes through the page history first, and only falls through to closing the activity
        // when no earlier page is left.
        if (find<WebView>(R.id.webView).canGoBack()) {
            find<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
