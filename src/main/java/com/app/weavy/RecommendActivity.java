/*
 * Shows a web page from the "share_url" extra, with "?buttons=1" appended, and turns two of its
 * links into native actions. Link loads whose last path segment is "back" or "share" are caught in
 * shouldOverrideUrlLoading and handed to launchRelevantActivity. That method either closes the
 * screen with a slide transition or opens the system share chooser with the app's share message
 * and the page URL.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.utils.Constants;

public class RecommendActivity extends AppCompatActivity {

    String share_img, share_url, artist_name, property_name, sku, card_title;
    WebView webView;
    ImageView back, share_recommend_url, recommend_iv, blur, blur_share_iv;
    RelativeLayout blur_rll;
    TextView author_tv, artist_tv, footer_sku;
    float radius = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        init();
    }

    private void init() {
        // Extras may be absent; then every field stays null and no page is loaded.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            share_img = extras.getString("share_image");
            share_url = extras.getString("share_url");
            artist_name = extras.getString("artist_name");
            property_name = extras.getString("property_name");
            sku = extras.getString("footer_sku");
            card_title = extras.getString("title");

        }

        webView = findViewById(R.id.webview);
        setupWebView();
    }

    private void setupWebView() {
        webView.setVisibility(View.VISIBLE);
        // JavaScript is enabled, and overview mode with a wide viewport makes the page fit the
        // screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("", "onPageStarted: webview url" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a link ending in /share has "share" as its last segment, so it is
                // handled natively and the WebView stays put; a link ending in /details returns
                // false and loads normally; a URL with no path yields null and also loads.
                Uri uri = Uri.parse(url);
                String last = uri.getLastPathSegment();
                if (last != null) {
                    if (last.equals("back") || last.equals("share")) {
                        launchRelevantActivity(last);
                        return true;
                    }else {
                        return false;
                    }
                }
        return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failing main page hides the WebView; errors on images or scripts inside
                // the page leave it visible.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                }
            }
        });

        // Nothing is loaded when share_url is null or empty.
        if (!TextUtils.isEmpty(share_url))
            webView.loadUrl(share_url + "?buttons=1");

    }

private void launchRelevantActivity(String last){
    switch(last)
    {
        case "back":
            // The transition is set before finish so the screen leaves with the slide animation.
            overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
            finish();
            break;
        case "share":
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The share text is the first configured share message, a newline, then the page URL;
            // the chooser title is fixed.
            shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.text.get(0).getApp_share_card_message() + "\n" + share_url);
            startActivity(Intent.createChooser(shareIntent, "Momentful"));
            break;
    }
}
}
