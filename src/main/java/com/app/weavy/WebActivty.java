/*
 * Shows the page named by the "url" extra in a WebView, with the title, margins and top bar chosen
 * by the "type" extra. A custom WebViewClient decides per link whether to stay in the page or hand
 * off. Links to another host, or with no host, go to an external app. Same-host links may close
 * the screen or be handled locally, based on their last path segment. For "terms_of_service", the
 * WebView and accept box are hidden until a load finishes without a main-frame error. Ticking the
 * box stores "terms_accepteds" and closes the screen. init must run before loadUrl, because
 * loadUrl and the client use the views init looks up.
 */
package com.app.weavy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

public class WebActivty extends AppCompatActivity {

    TextView title, termsCheckboxTxt;
    ImageView home;
    RelativeLayout termsRl, container, topbar;
    WebView webview;
    Button acceptBtn;
    /**
     * url and type come from extras with no default. type must be non-null, since init, toggleView
     * and the client call type.equals on it.
     */
    String url, type, intent_from;
    CheckBox termsCheckbox;
    Typeface weavyTypeFace;
    Prefs prefs;
    /**
     * onError remembers a main-frame failure. A later onPageFinished for the same load then does
     * not reveal the terms content.
     */
    boolean isChecked, onError;
    CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_web_activty);

        customDialog = new CustomDialog(this);
        prefs = new Prefs(this);
        isChecked = false;
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");

        if (getIntent().hasExtra("intent_from")) {
            intent_from = getIntent().getStringExtra("intent_from");
        }

        // init binds the views and sets the top bar before loadUrl touches webview and termsRl.
        init();
        loadUrl();
        setColorFilter();
        setTypeface();
    }

    /**
     * Initialize views
     */
    private void init() {
        title = findViewById(R.id.title);
        home = findViewById(R.id.home);
        webview = findViewById(R.id.webview);
        termsCheckboxTxt = findViewById(R.id.terms_checkbox_txt);
        acceptBtn = findViewById(R.id.accept_btn);
        termsCheckbox = findViewById(R.id.terms_checkbox);
        termsRl = findViewById(R.id.checkbox_rl);
        container = findViewById(R.id.container);
        topbar = findViewById(R.id.top_bar);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the "faq" type hides the top bar.
        if (type.equals("faq")) {
            topbar.setVisibility(View.GONE);
        } else {
            topbar.setVisibility(View.VISIBLE);
        }

        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Only ticking the box acts. It records acceptance in prefs and closes the screen,
                // while unticking changes nothing.
                if (isCheck) {
                    isChecked = true;
                    prefs.setBool("terms_accepteds", true);
                    finish();
                }
            }
        });

        setTopBar();
    }

    private void loadUrl() {
        // The error flag is cleared before the load starts so an earlier failure does not keep the
        // content hidden.
        onError = false;
        toggleView(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings settings = webview.getSettings();
        // Disabling the cache makes every open fetch the current page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(!onError)
                    toggleView(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from images, scripts and other sub-resources are ignored. Only a failed
                // main document hides the content.
                if (request.isForMainFrame()) {
                    onError = true;
                    toggleView(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url_) {

                // For these two types every navigation stays inside the WebView.
                if (type.equals("quick_send") || type.equals("privacy")) {
                    return false;
                }
                // A mailto: link has no host, and a link to a different host fails the comparison.
                // Both open externally, while links on the original page's host fall through.
                if (Uri.parse(url_).getHost() == null || !Uri.parse(url_).getHost().equals(Uri.parse(WebActivty.this.url).getHost())) {
                    //Mixpanel Event
                    mixpanelEvent(url_);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle this link; stay on the current page.
                    }
                    // The view is shown again after handing off, and returning true stops the
                    // WebView from loading the link itself.
                    toggleView(true);
                    return true;
                }
                // For a same-host link whose path ends in "/back", the segment is "back".
                String relevent_URL = Uri.parse(url_).getLastPathSegment();

                if (relevent_URL != null) {
                    // When the type is "faq", every same-host link with a path segment is consumed
                    // here. launchRelevantActivity only reacts to "back", so links such as "faq"
                    // load nothing.
                    if (type.equals("faq") || relevent_URL.equals("faq") || relevent_URL.equals("back")) {
                        launchRelevantActivity(relevent_URL);
                        return true;
                    } else if (type.equals("about")) {
                        finish();
                    }
                }
                return false;
            }
        });

        webview.loadUrl(url);
    }

    /**
     * Only acts for terms_of_service: true shows the WebView with the accept box, false hides both.
     */
    private void toggleView(boolean isLoading) {
        if (type.equals("terms_of_service")) {
            if (isLoading) {
                webview.setVisibility(View.VISIBLE);
                termsRl.setVisibility(View.VISIBLE);
            } else {
                webview.setVisibility(View.INVISIBLE);
                termsRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles an in-app link by its last path segment;
     * "back" closes the screen
     *
     * @param relevantUrl
     */
    private void launchRelevantActivity(String relevantUrl) {

        // "back" is the only segment handled. Any other value returns without doing anything.
        switch (relevantUrl) {
            case "back":
                // The transition is set before finish so the close animates from left to right.
                WebActivty.this.overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
                finish();
                break;
        }
    }

    /**
     * configure Top bar
     */
    private void setTopBar() {
        // The cast only works while container's parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // An unrecognized type leaves the title and margins as they are. The unchanged params are
        // still reapplied below.
        switch (type) {
            case "terms":
                // Calling equals on the literal works even when intent_from is null, and any value
                // other than "reg" shows the terms-of-service title.
                if ("reg".equals(intent_from)) {
                    title.setText(R.string.title_terms_privacy_policy);
                } else {
                    title.setText(R.string.title_terms_of_service);
                }
                lp.setMargins(0, 0, 0, 0);
                termsRl.setVisibility(View.GONE);
                break;
            case "terms_of_service":
                title.setText(R.string.title_terms_of_service);

                // Gives 20dp left, right and bottom margins. termsRl is hidden here and shown
                // later by toggleView once the page loads.
                lp.setMargins(Util.convertDptoPx(20, WebActivty.this), 0, Util.convertDptoPx(20, WebActivty.this), Util.convertDptoPx(20, WebActivty.this));
                termsRl.setVisibility(View.GONE);
                break;
            case "faq":
                title.setText(R.string.title_faqs);

                lp.setMargins(0, 0, 0, 0);
                termsRl.setVisibility(View.GONE);
                break;
            case "about":
                title.setText(R.string.title_about);

                lp.setMargins(0, 0, 0, 0);
                termsRl.setVisibility(View.GONE);
                break;
            case "privacy":
                title.setText(R.string.title_terms_privacy_policy);

                lp.setMargins(0, 0, 0, 0);
                termsRl.setVisibility(View.GONE);
                break;
        }
        container.setLayoutParams(lp);
    }

    /**
     * setTypeface for title and terms checkbox text
     */
    private void setTypeface() {
        // The font is loaded from assets only the first time.
        if (weavyTypeFace == null)
            weavyTypeFace = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if (weavyTypeFace != null) {
            title.setTypeface(weavyTypeFace);
            termsCheckboxTxt.setTypeface(weavyTypeFace);
        }
    }

    /**
     * SetColorFilters for icons and texts
     */
    private void setColorFilter() {
        int color = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        home.setColorFilter(color);

        title.setTextColor(color);
        termsCheckboxTxt.setTextColor(color);
    }

    /**
     * Process Mixpanel event for mailto links
     *
     * @param url
     */
    private void mixpanelEvent(String url) {
        // Only mailto links record the support-click event. Other external links just open.
        if (url.startsWith("mailto:")) {
            FabricEvents.MixPanelOnClick("Contact Support click", true);
        }
    }
}
