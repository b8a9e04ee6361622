/*
 * Displays the webcam page whose URL arrives as the intent data, in a WebView that runs JavaScript
 * and keeps all followed links inside itself.
 */
package at.talvenex.android.traffic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.talvenex.android.container.R;

public class TrafficWebcamActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic__webcamactivity);
        Intent intent = getIntent();
        Uri url = intent.getData();
        WebView webView = (WebView) findViewById(R.id.traffic__webcam_webview);
        webView.setWebViewClient(new UrlLoaderWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Scales the page to the screen width relative to 410: an 820-pixel-wide display gives
        // 200, a 410-pixel one gives 100.
        int scale = (int) (100 * (getWindowManager().getDefaultDisplay().getWidth() / 410f));
        webView.setInitialScale(scale);
        webView.loadUrl(url.toString());
    }
    
    /**
     * Loading each followed URL in the same view and returning true keeps navigation inside this
     * WebView instead of handing links to another app.
     */
    private class UrlLoaderWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
