/*
 * Keeps each link the page follows inside the same WebView by loading it there and reporting it
 * handled.
 */
package seo.yiqibao.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class OverrideUrlClient extends WebViewClient {
    OverrideUrlClient() {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
