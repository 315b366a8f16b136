/*
 * Shows the privacy policy page in a WebView beneath an action bar with a back arrow. Link clicks
 * inside the page load in the same WebView, and the Up button closes the screen.
 */
package com.ralsadex.gallery.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsadex.gallery.app.NotchActivity;
import com.tclhz.gallery.R;

public class PrivacyActivity extends NotchActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        clearNotchLayout();
        //设置标题栏
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(R.string.privacy_policy);
            setTitle(R.string.privacy_policy);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
            getSupportActionBar().setHomeActionContentDescription(R.string.back);
            // Zero elevation removes the action bar shadow so it sits flat on the page.
            getSupportActionBar().setElevation(0);
        }
        webView = findViewById(R.id.privacy_webview);

        webView.loadUrl("https://www.vendor.example/global/en/communication-privacy-policy");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the request here and returning true keeps every link navigation inside
                // this WebView instead of passing it to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if(item.getItemId() == android.R.id.home) {
            // The Up arrow closes the page, and the item is still passed on to the superclass
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
