/*
 * Shows a welcome web page in a WebView and turns navigation from it into native screens. If no
 * "welcome_url" preference is stored, a boot request is sent and the page given in its message
 * argument is loaded; otherwise the stored URL loads directly. Every navigation the page starts is
 * intercepted, and the URL's last path segment picks the home, sign-in or sign-up activity. This
 * activity finishes as soon as one of them starts.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.interfaces.BootInterface;
import com.app.weavy.tasks.BootTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;

import org.json.JSONObject;

public class LoginWebActivity extends AppCompatActivity {
    WebView webView;
    Prefs prefs;
    String url;
    /**
     * Set true when the main frame fails to load and cleared when the next page starts.
     */
    boolean onError;
    private BootInterface bootInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        prefs = new Prefs(this);
        init();
    }

    private void init() {
        webView = findViewById(R.id.webview);
        bootInterface = new BootInterface() {
            @Override
            public void bootResponse(String code, String mesage, String welcome, String local, JSONObject configutation) {
                // BootTask's callback. Its message argument, not a separate field, is used as the
                // URL to load.
                webView.loadUrl(mesage);
            }
        };
        setupWebView();
    }

    private void setupWebView() {

        // JavaScript is enabled and the page is laid out to the wide viewport, zoomed out to fit
        // the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures hide the WebView. A failed image or script leaves the
                // page visible.
                if (request.isForMainFrame()) {
                    onError = true;
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String path = uri.getLastPathSegment(); //path = index.html or signin
                launchRelevantActivity(path);
                // Returning true stops the WebView from loading any link itself. A link whose last
                // segment matches no case therefore does nothing at all.
                return true;
            }
        });
        if (prefs.getValue("welcome_url", "").equals("")) {
            bootApiCall();
        } else {
            webView.loadUrl(prefs.getValue("welcome_url", ""));
        }

    }

    private void launchRelevantActivity(String path) { // index.html or signup or signin or home
        if (path == null) {
            return;
        }
        Intent in = null;
        // "index.html" and "home" both open HomeActivity. Sign-in opens PhoneNumberActivity with
        // three extras, and sign-up opens RegisterHereActivity with its type. Any other segment
        // leaves the intent null, so nothing starts and this screen stays.
        switch (path) {
            case "index.html":
                in = new Intent(this, HomeActivity.class);
                break;
            case "home":
                in = new Intent(this, HomeActivity.class);
                break;
            case "signin":
                in = new Intent(this, PhoneNumberActivity.class);
                in.putExtra("type", "signin");
                in.putExtra("login_from", "splash");
                in.putExtra("web_login", "login");
                break;
            case "signup":
                in = new Intent(this, RegisterHereActivity.class);
                in.putExtra("type", "signup");
                break;
        }
        // Finishing after the launch removes the web screen, so Back from the new activity does
        // not return here.
        if (in != null) {
            startActivity(in);
            finish();
        }
    }

    public void bootApiCall() {

        new BootTask(bootInterface).execute(Constants.SERVER_URL + "boot");
    }
}
