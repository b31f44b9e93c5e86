/*
 * Shows an HTML ad from the app's assets. XML attributes set the ad name and whether height
 * adjustment and loading happen on their own. load() picks an asset variant by screen width and
 * scales the page to fit. The page reports its height through the "Android" JavaScript bridge,
 * which resizes the view on the UI thread. Any link the page follows goes to the system as a view
 * intent.
 */
package de.ixlenor.holztraining.ui.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import de.ixlenor.holztraining.R

class AdWebView(context: Context, attr: AttributeSet) : WebView(context, attr) {

    /**
     * load() needs this to be non-null, so it must come from the advertisement attribute or from
     * setAdvertisement before loading.
     */
    private var ad: String? = null
    private var autoHeight = false
    private val autoLoad: Boolean

    private val wm: WindowManager

    companion object {
        private const val TAG = "AdWebView"
    }

    init {
        val a = context.theme.obtainStyledAttributes(attr, R.styleable.AdWebView, 0, 0)
        try {
            this.ad = a.getString(R.styleable.AdWebView_advertisement)
            this.autoHeight = a.getBoolean(R.styleable.AdWebView_autoHeight, true)
            this.autoLoad = a.getBoolean(R.styleable.AdWebView_autoLoad, true)
        } finally {
            a.recycle()
        }

        // Links in the ad open outside the app.
        webViewClient = AdViewClient(context)
        webChromeClient = WebChromeClient()
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.javaScriptEnabled = true
        // With no caching and a cleared cache, every load reads the asset afresh.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        clearCache(true)

        addJavascriptInterface(WebAppInterface(this.context, this), "Android")

        // This is assigned before the autoload call below, because load() reads the display size
        // through it.
        wm = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (autoLoad) {
            Log.d(TAG, "autoload")
            load()
        }
    }

    fun load() {
        val size = Point()
        wm.getDefaultDisplay().getSize(size)
        val width: Double = size.x.toDouble()

        val divisor: Double
        val suffix: String
        Log.d(TAG, "with: $width")
        // For example, a width of 1200 px picks the 1080 variant with divisor 1200/1080 ≈ 1.11,
        // giving an initial scale of 111 percent; 600 px gives the 720 variant at 83 percent.
        if (width >= 1440) {
            divisor = width / 1440
            suffix = "_1440"
        } else if (width >= 1080) {
            divisor = width / 1080
            suffix = "_1080"
        } else {
            divisor = width / 720
            suffix = "_720"
        }

        // calculate % from px
        val percent = 100 * divisor

        setPadding(0, 0, 0, 0)
        setInitialScale(percent.toInt())

        Log.d(TAG, ad!! + suffix)
        loadUrl("file:///android_asset/ad/" + ad + suffix + ".html")
    }

    fun setAdvertisement(advertisement: String) {
        this.ad = advertisement
    }

    inner class AdViewClient(private val context: Context) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every URL the page tries to open is handed to an outside viewer, and returning true
            // keeps this WebView on the ad.
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
            return true
        }

    }

    inner class WebAppInterface(private val context: Context, private val web: AdWebView) {

        var webviewHeight = 0

        @JavascriptInterface
        fun setHeight(_height: Int) {
            Log.d(TAG, "got raw height: $_height")
            // The raw height is compared with the stored one, and nothing happens while autoHeight
            // is off.
            if (webviewHeight != _height && autoHeight) {
                webviewHeight = getdpPixelsHeight(context, _height)
                Log.d(TAG, "got height: $webviewHeight")
                (context as Activity).runOnUiThread {
                    web.layoutParams.height = webviewHeight
                    web.requestLayout()
                }
            }
        }

        private fun getdpPixelsHeight(context: Context, value: Int): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value.toFloat(), context.resources.displayMetrics).toInt()
        }
    }
}
