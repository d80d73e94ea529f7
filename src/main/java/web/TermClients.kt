package web

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solrelix.producelib.term.TermActivity

/** Keeps the page's links in the screen and shows the loading bar until a page has loaded. */
class TermWebViewClient(val activity: TermActivity) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        activity.progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        activity.progressBar?.visibility = View.GONE
    }
}

/** Moves the loading bar with the page's progress. */
class TermWebChromeClient(val activity: TermActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.progressBar?.progress = newProgress
    }
}
