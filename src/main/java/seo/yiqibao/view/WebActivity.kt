/*
 * Shows a web page in an activity with a toolbar and a progress bar. Callers go through the
 * companion start function, which passes the page address and a first title as extras. onCreate
 * reads them back, turns on JavaScript and zoom, and loads the page. While the page loads,
 * progress drives the bar and hides it at the end, and each page title received replaces the
 * toolbar title.
 */
package seo.yiqibao.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import kotlinx.android.synthetic.main.activity_web.*

import seo.yiqibao.R
import seo.yiqibao.component.ToolbarDelegate

class WebActivity : AppCompatActivity(), ToolbarDelegate {
    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            // NEW_TASK lets start be called with a non-activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setupToolbar(this, intent.getStringExtra("title"))

        val url = intent.getStringExtra("url")

        // Matches the 0 to 100 range that onProgressChanged reports, so a progress value can be
        // written to the bar unchanged.
        pb.max = 100

        webView.settings.javaScriptEnabled = true
        // 设置可以支持缩放
        webView.settings.setSupportZoom(true)
        // 设置出现缩放工具
        webView.settings.builtInZoomControls = true

        webView.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                pb.progress = newProgress
                // At 100 the bar leaves the layout, and nothing here shows it again for later
                // loads.
                if (newProgress >= 100) {
                    pb.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                setupToolbar(this@WebActivity, title!!)
            }
        }
        // Without this client, links tapped in the page would not stay in this WebView.
        webView.webViewClient = OverrideUrlClient()
        webView.loadUrl(url)
    }
}
