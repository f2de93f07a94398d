package ge.mobility.psp.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ge.mobility.psp.R;

/**
 * Shows the bank's payment page: RecheckFragment hands over, under "data", a form that posts the
 * order to the bank as soon as it loads.
 */
public class CheckoutWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_web_view);

        WebView webView = (WebView) findViewById(R.id.checkout_web_view);
        // JavaScript must be on, because the handed-over form submits itself to the bank as soon
        // as it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, the bank's redirects load inside this view instead of opening
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "UTF-8", null);
    }
}
