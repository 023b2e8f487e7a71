package com.app.weavy.inapputils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a BillingClient and acts as its purchase, consume and acknowledge listener. Results go to
 * the single listener stored for each kind, and a newer call replaces the earlier listener.
 */
public class IabHelper implements PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    // Is debug logging enabled?
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    // Is setup done?
    boolean mSetupDone = false;
    // Are subscriptions supported?
    boolean mSubscriptionsSupported = false;
    // Is subscription update supported?
    boolean mSubscriptionUpdateSupported = false;

    // Is an asynchronous operation in progress?
    boolean mAsyncInProgress = false;

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    // IAB Helper error codes
    public static final int IABHELPER_ERROR_BASE = -1000;

    // Item type strings
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // The Android Context (this is the context that was passed to our constructor)
    Context mContext;

    public BillingClient billingClient;

    OnConsumeFinishedListener consumeFinishedListener;

    public OnIabPurchaseFinishedListener purchaseListener;

    public String mSignatureBase64 = null;



    /* Billing Helper setup */

    /**
     * Creates an instance. Setup must be started with {@link #startSetup}.
     *
     * @param ctx             Context; its application context is kept.
     * @param base64PublicKey The application's base64-encoded public key.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so the helper does not hold on to an Activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
        logDebug("IAB helper created.");
    }

    public void setPurchaseListener(OnIabPurchaseFinishedListener listener) {
        purchaseListener = listener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null purchase list forwards nothing. Only the first purchase in the list is reported.
        if (purchaseListener != null && purchases != null) {
            Purchase purchase = purchases.get(0);
            // An OK result is turned into ERROR when the signature check fails, so listeners see
            // OK only for verified purchases.
            if (billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK && !isVerifiedPurchase(purchase)) {
                billingResult = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                        .setDebugMessage("Purchase signature verification failed.")
                        .build();
            }
            purchaseListener.onIabPurchaseFinished(billingResult, purchase);
        }
    }

    private boolean isVerifiedPurchase(Purchase purchase) {
        // Pending or other non-purchased states count as unverified.
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return false;
        }
        try {
            // The key is X.509-encoded RSA in base64, and the signature covers the UTF-8 bytes of
            // the original purchase JSON. Any decoding or crypto exception counts as unverified.
            byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            logError("Purchase signature check failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

        // Goes to whichever listener the last consumePurchase or acknowledgePurchase call stored.
        consumeFinishedListener.onConsumeFinished(billingResult, purchaseToken);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }

    public void consumePurchase(String purchaseToken, OnConsumeFinishedListener listener) {
        consumeFinishedListener = listener;
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();


        // Requires startSetup to have created billingClient. The result comes back through
        // onConsumeResponse.
        billingClient.consumeAsync(consumeParams, this);
    }

    public void acknowledgePurchase(String purchaseToken, OnConsumeFinishedListener listener) {
        consumeFinishedListener = listener;
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
    }

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Each call builds a new client with this helper as its purchase listener, so purchase
        // results reach onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (listener != null) {
                    Log.e("", "");
                }
            }
        });


    }


    /**
     * Throws IllegalStateException once mDisposed is true.
     */
    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }


    /**
     * Start an in-app purchase.
     *
     * @param act         The activity used to launch the billing flow.
     * @param sku         The sku of the item to purchase.
     * @param requestCode A request code.
     * @param listener    The listener to notify when the purchase process finishes
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, requestCode, listener, "");
    }

    /**
     * Start an in-app purchase.
     *
     * @param act         The activity used to launch the billing flow.
     * @param sku         The sku of the item to purchase.
     * @param requestCode A request code.
     * @param listener    The listener to notify when the purchase process finishes
     * @param extraData   Extra data (developer payload).
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // One-time purchases use the "inapp" item type.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    /**
     * Starts a subscription purchase in Google Play In-app Billing service.
     *
     * @param act         The activity used to launch the billing flow.
     * @param sku         The sku of the item to purchase.
     * @param requestCode A request code.
     * @param listener    The listener to notify when the purchase process finishes
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        launchSubscriptionPurchaseFlow(act, sku, requestCode, listener, "");
    }

    /**
     * Starts a subscription purchase in Google Play In-app Billing service.
     *
     * @param act         The activity used to launch the billing flow.
     * @param sku         The sku of the item to purchase.
     * @param requestCode A request code.
     * @param listener    The listener to notify when the purchase process finishes
     * @param extraData   Extra data (developer payload).
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        // Subscriptions use the "subs" item type.
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, requestCode, listener, extraData);
    }

    /**
     * Queries the details of the sku and launches the billing flow for it.
     *
     * @param act         The activity used to launch the billing flow.
     * @param sku         The sku of the item to purchase.
     * @param itemType    The item type (inapp or subs).
     * @param oldSkus     Not used.
     * @param requestCode Not used.
     * @param listener    The listener to notify when the purchase process finishes.
     * @param extraData   Not used.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Stored before the query so onPurchasesUpdated can reach it once the billing flow ends.
        purchaseListener = listener;
        final List<SkuDetails> skuDetails = new ArrayList<>();
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(itemType);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The flow is launched from the query callback with the first returned sku
                        // details.
                        skuDetails.add(skuDetailsList.get(0));
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails.get(0))
                                .build();
                        billingClient.launchBillingFlow(act, flowParams);
                    }
                });

    }

    /**
     * Queries the sku details of the given products and reports them to the listener.
     */
    public void getSkuDetails(List<String> productsList, final QueryInventoryFinishedListener listener, String itemType) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productsList).setType(itemType);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null or empty list is reported as false with null.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            listener.onQueryInventoryFinished(true, skuDetailsList);
                        } else {
                            listener.onQueryInventoryFinished(false, null);

                        }
                    }
                });


    }


    /**
     * Interface that notifies when an in-app billing operation finishes.
     */
    public interface OnIabPurchaseFinishedListener {

        public void onIabPurchaseFinished(BillingResult billingResult, Purchase purchase);
    }

    /**
     * Callback that notifies when a consumeAsync operation finishes.
     */
    public interface OnConsumeFinishedListener {

        public void onConsumeFinished(BillingResult billingResult, String purchaseToken);
    }

    /**
     * Callback that notifies when a query operation finishes.
     */
    public interface QueryInventoryFinishedListener {
        /**
         * Called to notify that a query operation completed.
         *
         * @param isQueryDone whether the operation succeeded.
         * @param inventory   the sku details, or null.
         */
        public void onQueryInventoryFinished(boolean isQueryDone, List<SkuDetails> inventory);
    }


    boolean mDisposed = false;

    boolean mDisposeAfterAsync = false;

    private final Object mAsyncInProgressLock = new Object();



    /* Debugging helpers */


    void logDebug(String msg) {
        // Debug messages are written only when mDebugLog is true.
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    void logError(String msg) {
        Log.e(mDebugTag, "In-app billing error: " + msg);
    }

    void logWarn(String msg) {
        Log.w(mDebugTag, "In-app billing warning: " + msg);
    }


    public static String getResponseDesc(int code) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
                "3:Billing Unavailable/4:Item unavailable/" +
                "5:Developer Error/6:Error/7:Item Already Owned/" +
                "8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                "-1002:Bad response received/" +
                "-1003:Purchase signature verification failed/" +
                "-1004:Send intent failed/" +
                "-1005:User cancelled/" +
                "-1006:Unknown purchase response/" +
                "-1007:Missing token/" +
                "-1008:Unknown error/" +
                "-1009:Subscriptions not available/" +
                "-1010:Invalid consumption attempt").split("/");

        // Helper codes at or below -1000 index the second table by offset. -1003 gives index 3,
        // "-1003:Purchase signature verification failed"; -1000 gives index 0, "0:OK"; -1011 is
        // past the table and reported as unknown.
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
            else return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iab_msgs.length)
            return String.valueOf(code) + ":Unknown";
        else
            return iab_msgs[code];
    }

    public void checkSubscription(final QueryInventoryFinishedListener listener, final Activity activity) {

        // Queries the subscription purchase history.
        billingClient.queryPurchaseHistoryAsync(
                ITEM_TYPE_SUBS,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        // The listener is called on the activity's UI thread. A returned history
                        // list, even an empty one, gives true and a null one gives false; no
                        // inventory is passed either way.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (purchaseHistoryRecordList == null) {
                                    listener.onQueryInventoryFinished(false, null);

                                } else {
                                    listener.onQueryInventoryFinished(true, null);

                                }
                            }
                        });
                    }
                }
        );
    }
}
