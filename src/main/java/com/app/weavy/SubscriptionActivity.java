/*
 * Runs billing as a chain of listener callbacks that init builds and startBilling starts. Setup
 * success triggers a price query for the one product. That query sets billingReady and caches the
 * price. Only after that can the button launch a purchase. A successful purchase passes its token
 * to Util.userSubscriptionCall, and profileUpdateInterface handles the reply by saving the profile
 * and closing. init must run before startBilling, because setup is handed the listener that init
 * assigns.
 */
package com.app.weavy;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.inapputils.IabResult;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the monthly subscription through Play billing. A purchase is registered with the server
 * (user/subscription/new), which returns the profile with its subscription. Opened by
 * CardPreviewActivity with intent_from 4, which gets RESULT_OK once subscribed.
 */
public class SubscriptionActivity extends AppCompatActivity {

    /**
     * The same product id is used for the price query and for the purchase, so both refer to one
     * subscription.
     */
    private static final String SKU_SUBSCRIPTION_MONTHLY = "bemomentful.subscription1";

    ImageView back;
    TextView title, intro_tv, price_tv, status_tv;
    Button subscribe_btn;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    Prefs prefs;
    IabHelper iabHelper;
    IabHelper.OnIabSetupFinishedListener setupFinishedListener;
    IabHelper.QueryInventoryFinishedListener priceListener;
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;
    ProfileUpdateInterface profileUpdateInterface;
    int intent_from;
    /**
     * Set only when the product details arrive; subscribe refuses to start a purchase until then.
     */
    boolean billingReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        prefs = new Prefs(this);
        intent_from = getIntent().getIntExtra("intent_from", 0);
        init();
        startBilling();
    }

    private void init() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        intro_tv = findViewById(R.id.intro_tv);
        price_tv = findViewById(R.id.price_tv);
        status_tv = findViewById(R.id.status_tv);
        subscribe_btn = findViewById(R.id.subscribe_btn);

        // The texts of the config, where it has them.
        if (Constants.text.size() > 0) {
            if (Constants.text.get(0).getApp_settings_subscription_buy() != null) {
                subscribe_btn.setText(Constants.text.get(0).getApp_settings_subscription_buy());
            }
        }
        // Shows the price cached from an earlier visit straight away, before billing answers; a
        // first visit has no cached price and shows none.
        showPrice(prefs.getValue("product_subscription_price", ""));
        status_tv.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subscribe_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });

        setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    List<String> skus = new ArrayList<>();
                    skus.add(SKU_SUBSCRIPTION_MONTHLY);
                    // priceListener is assigned further down in init. Reading it here works
                    // because startBilling, which starts setup, runs only after init has returned.
                    iabHelper.getSkuDetails(skus, priceListener, IabHelper.ITEM_TYPE_SUBS);
                } else {
                    showUnpaid(R.string.subscription_unavailable);
                }
            }
        };
        // Play answers with the product only while billing is available.
        priceListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(boolean isQueryDone, List<SkuDetails> inventory) {
                if (isQueryDone) {
                    billingReady = true;
                    // Index 0 is the monthly product, the only sku asked for. The price is cached
                    // under the key that init reads on the next visit.
                    prefs.setValue("product_subscription_price", inventory.get(0).getPrice());
                    showPrice(inventory.get(0).getPrice());
                } else {
                    showUnpaid(R.string.subscription_unavailable);
                }
            }
        };
        purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
                // On OK the purchase token goes to the server. The button stays disabled until
                // profileUpdateInterface answers.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Util.userSubscriptionCall(profileUpdateInterface, prefs, purchase.getPurchaseToken());
                } else if (result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                    Util.setBtnEnabled(true, subscribe_btn);
                    showUnpaid(R.string.subscription_failed);
                } else {
                    // A cancel only re-enables the button, with no message, so the user can simply
                    // try again.
                    Util.setBtnEnabled(true, subscribe_btn);
                }
            }
        };
        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(com.app.weavy.models.Profile profile, String error, ArrayList<WeavyUsers> weavyUsers, ArrayList<WeavyGroupUsers> weavyGroupUsers) {
                // Re-enabled whatever the server answered, so the user can retry after an
                // unconfirmed purchase.
                Util.setBtnEnabled(true, subscribe_btn);
                if (profile != null) {
                    Util.setProfile(profile, prefs);
                    Util.showToast(SubscriptionActivity.this, getString(R.string.subscription_done));
                    // Only the card preview caller, with intent_from 4, gets RESULT_OK; other
                    // callers just see the screen close.
                    if (intent_from == 4) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    // The purchase went through but no profile came back. The screen stays open
                    // and shows why.
                    showUnpaid(R.string.subscription_not_confirmed);
                }
            }
        };

        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        title.setTypeface(weavyTypefaceSemiBold);
        intro_tv.setTypeface(weavyTypeface);
        price_tv.setTypeface(weavyTypeface);
        status_tv.setTypeface(weavyTypeface);
        subscribe_btn.setTypeface(weavyTypeface);
    }

    /**
     * The price, and the config's intro, a template for it; empty while no price is known.
     */
    private void showPrice(String price) {
        price_tv.setText(price);
        if (Constants.text.size() > 0 && Constants.text.get(0).getApp_settings_subscription_intro() != null) {
            // Fills the config's intro template with the price. For example, a template "Only %s a
            // month" and the price "$1.99" give "Only $1.99 a month".
            intro_tv.setText(String.format(Constants.text.get(0).getApp_settings_subscription_intro(), price));
        }
    }

    private void startBilling() {
        iabHelper = new IabHelper(this, getString(R.string.public_key_inapp));
        // Setup reports back through setupFinishedListener, which starts the rest of the chain.
        iabHelper.startSetup(setupFinishedListener);
    }

    private void subscribe() {
        // A purchase needs a signed-in user, since the server call that registers it sends the
        // token.
        if (prefs.getValue("token", "").equals("")) {
            showUnpaid(R.string.subscription_sign_in);
            return;
        }
        if (!billingReady) {
            showUnpaid(R.string.subscription_unavailable);
            return;
        }
        // Disabled so a second purchase flow cannot start while one runs. Each outcome in
        // purchaseFinishedListener re-enables it.
        Util.setBtnEnabled(false, subscribe_btn);
        try {
            iabHelper.launchSubscriptionPurchaseFlow(this, SKU_SUBSCRIPTION_MONTHLY, 4, purchaseFinishedListener, "");
        } catch (Exception e) {
            e.printStackTrace();
            Util.setBtnEnabled(true, subscribe_btn);
            showUnpaid(R.string.subscription_unavailable);
        }
    }

    /**
     * The subscription stays unpaid; the reason is shown on the screen.
     */
    private void showUnpaid(int message) {
        // Takes a string resource id, so callers pass R.string values and not text.
        status_tv.setText(message);
        status_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection the helper holds, when one exists, as the screen goes away.
        if (iabHelper != null && iabHelper.billingClient != null) {
            iabHelper.billingClient.endConnection();
        }
    }
}
