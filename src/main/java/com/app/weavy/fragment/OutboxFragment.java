/*
 * Shows the outbox of cards saved as JSON in preferences, newest first, and lets a tapped entry be
 * sent again. A tap refreshes the profile. The profile callback then sends the card directly if
 * free sends remain, or runs billing setup, purchase and a paid resend. On a successful send the
 * saved purchase is consumed, the entry leaves both the stored and the shown list, and the saved
 * token is cleared. The fields clickedIndex, isSendCard and purchaseRetry carry state between
 * these asynchronous callbacks.
 */
package com.app.weavy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.app.weavy.R;
import com.app.weavy.adapter.OutboxAdapter;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.inapputils.IabResult;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.models.Outbox;
import com.app.weavy.models.Profile;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.SendCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboxFragment extends Fragment {
    // Basic views

    RecyclerView list_recyclerview;
    TextView holder;
    LinearLayout placeholder_ll;

    ArrayList<Outbox> outboxArrayList;
    OutboxAdapter adapter;
    Prefs prefs;
    SendCardInterface sendCardInterface;
    ProfileUpdateInterface profileUpdateInterface;
    ClickInterface clickInterface;
    CustomDialog customDialog;
    /**
     * Index of the last tapped row in the shown (reversed) list, read later by resendCard and
     * removeOutbox.
     */
    int clickedIndex;
    /**
     * Set by a tap so that only the profile refresh it starts goes on to send the card.
     */
    boolean isSendCard;
    // Broadcast
    OutboxBroadcast outboxBroadcast;

    Typeface weavyTypeFace;
    String type = "";

    /**
     * Any broadcast with the action registered in onResume rebuilds the list from preferences.
     */
    class OutboxBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.outbox_screen_layout, container, false);
        // Requires arguments holding "type", which is passed to the adapter on every load.
        type = getArguments().getString("type");
        customDialog = new CustomDialog(getActivity());
        prefs = new Prefs(getActivity());
        init(v);
        // Created here but registered only while the fragment is resumed.
        outboxBroadcast = new OutboxBroadcast();
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(outboxBroadcast, new IntentFilter(
                "com.app.weavy.OutboxBroadcast"));
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            getActivity().unregisterReceiver(outboxBroadcast);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void init(View v) {
        outboxArrayList = new ArrayList<Outbox>();
        clickInterface = new ClickInterface() {
            @Override
            public void onClick(int position) {
                clickedIndex = position;
                verifysendCard();
            }
        };
        sendCardInterface = new SendCardInterface() {
            @Override
            public void sendCardResponse(boolean success, String type,
                    HashMap<String, String> profileResponse, String errorMsg) {
                // Cleared before the profile refresh below, so that refresh does not start another
                // send.
                isSendCard = false;
                if (success) {
                    updateProfileTask();
                    // An empty token makes consumeProduct fall back to the token saved in
                    // preferences.
                    consumeProduct("");
                    removeOutbox();
                    resetPurchaseToken();

                } else {
                    if (getContext() != null)
                        Util.showToast(getActivity(),
                                getString(R.string.weavy_sent_failed));
                }
            }

            @Override
            public void QuickSendCardResponse(boolean success, String type,
                    String message, String errorMsg) {

            }
        };
        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(Profile profile, String errorMsg,
                    ArrayList<WeavyUsers> weavyList,
                    ArrayList<WeavyGroupUsers> weavyGroupUsersList) {
                // A null profile stops the flow without any message.
                if (profile != null) {
                    Util.setProfile(profile, prefs);
                    if (isSendCard)
                        startSendingCard();
                }
            }
        };
        iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    launchPurchaseFlow();
                } else {
                    Log.d("com.app.weavy.tag", "setupFinished " + result.getMessage());
                    Util.showToast(getActivity(), Constants.ERROR);
                }
            }
        };
        iabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
                if (result.getResponseCode() == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                    Log.d("com.app.weavy.tag", "purchaseFinished " + purchase.getOriginalJson());
                    // A verified purchase pays for this resend, so its token goes with the
                    // request.
                    resendCard(clickedIndex, purchase.getPurchaseToken());
                } else if (result.getResponseCode() == 7) {
                    purchaseRetry = true;
                    consumeProduct(purchase.getPurchaseToken());

                } else if (result.getResponseCode() != 1) {
                    Util.showToast(getActivity(), Constants.ERROR);
                }

            }
        };
        onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(BillingResult result, String purchaseToken) {
                if (result.getResponseCode() == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                    if (purchaseRetry) {
                        // With no saved token, a new purchase is started. Otherwise the card is
                        // resent with the saved token and the billing connection is closed.
                        if (getSavedPurchaseToken().equals("")) {
                            launchPurchaseFlow();
                        } else {

                            resendCard(clickedIndex, getSavedPurchaseToken());
                            disposeBillingInstance();
                        }
                        purchaseRetry = false;
                    }
                } else {
                    Util.showToast(getActivity(), Constants.ERROR);
                }

            }
        };
        placeholder_ll = v.findViewById(R.id.placeholder_ll);
        holder = v.findViewById(R.id.holder);
        list_recyclerview = v.findViewById(R.id.list_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recyclerview.setLayoutManager(linearLayoutManager);
        setTypeFace();
        loadData();

    }

    /**
     * Ends the billing connection and drops the helper. Any exception is ignored.
     */
    private void disposeBillingInstance() {
        try {
            iabHelper.billingClient.endConnection();
            iabHelper = null;
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the adapter on each call. Reversing the stored order puts the last stored entry at
     * position 0.
     */
    private void loadData() {
        outboxArrayList = getOutbox();
        Collections.reverse(outboxArrayList);
        if (outboxArrayList.size() > 0) {
            placeholder_ll.setVisibility(View.GONE);
            list_recyclerview.setVisibility(View.VISIBLE);
            adapter = new OutboxAdapter(getActivity(), outboxArrayList, type, clickInterface);
            list_recyclerview.setAdapter(adapter);
        } else {
            placeholder_ll.setVisibility(View.VISIBLE);
            list_recyclerview.setVisibility(View.GONE);
            setEmptyHolder();
        }
    }

    private void setEmptyHolder() {
        placeholder_ll.setVisibility(View.VISIBLE);
        holder.setText(Constants.text.get(0).getMailbox_empty_outbox());
        holder.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
    }

    /**
     * An empty stored value means nothing is saved and yields an empty list.
     */
    private ArrayList<Outbox> getOutbox() {
        ArrayList<Outbox> outboxList = new ArrayList<>();
        if (!prefs.getValue("outbox", "").equals("")) {
            outboxList = Parser.parseOutbox(prefs.getValue("outbox", ""));

        }
        return outboxList;
    }

    /**
     * The position indexes the shown list. An empty token marks a free send, and the outcome
     * arrives in sendCardResponse.
     */
    private void resendCard(int position, String purchaseToken) {
        Outbox outbox = outboxArrayList.get(position);
        Util.showToast(getActivity(), getString(R.string.sending_weavy));
        new SendCardTask(sendCardInterface)
                .execute(Constants.SERVER_URL + "mailbox/send_card", prefs.getValue("token", ""),
                        outbox.getUid(), outbox.getMessage(),
                        outbox.getContact_number(), "", purchaseToken, outbox.getContact_name(), "phone", "");

    }

    private void removeOutbox() {

        ArrayList<Outbox> outBoxList = getOutbox();
        // Converts the shown index to the stored index: with 5 stored entries, shown index 0 is
        // stored index 4.
        try {
            // the displayed list is the stored one reversed
            outBoxList.remove(outBoxList.size() - 1 - clickedIndex);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        String json = toJson(outBoxList);
        setOutboxValue(json);
        // The same removal is mirrored in the shown list, keeping the two in step.
        outboxArrayList.remove(clickedIndex);
        adapter.notifyDataSetChanged();
        if (outboxArrayList.size() == 0) {
            setEmptyHolder();
        }
    }

    private String toJson(ArrayList<Outbox> outBoxList) {
        Gson gson = new Gson();
        String json = gson.toJson(outBoxList);
        return json;
    }

    /**
     * Wraps the array as {"outbox":[...]} before saving. On a JSONException the saved value stays
     * unchanged.
     */
    private void setOutboxValue(String json) {
        try {
            JSONArray jarry = new JSONArray(json);
            JSONObject obj = new JSONObject();
            obj.accumulate("outbox", jarry);
            prefs.setValue("outbox", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateProfileTask() {
        Util.userProfileCall(profileUpdateInterface, prefs, false);
    }

    // In app purchase
    public IabHelper iabHelper;
    /**
     * The single product bought when no free sends remain.
     */
    private final String ITEM_SKU = "weavy.1x";

    private final String DEVELOPER_PAYLOAD = "";

    /**
     * Passed through to the helper, whose billing flow does not read it.
     */
    private final int RC_PURCHASE = 3;

    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener;

    private IabHelper.OnIabPurchaseFinishedListener iabPurchaseFinishedListener;
    private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener;
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener;
    /**
     * Set when a purchase reports the item already owned, and cleared once the following consume
     * succeeds.
     */
    private boolean purchaseRetry;

    public void onPurchaseResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A new helper is built for each paid send. Successful setup leads straight into the purchase
     * flow.
     */
    private void startInAppPurchaseFlow() {
        iabHelper = new IabHelper(getActivity(), getResources().getString(R.string.public_key_inapp));
        iabHelper.startSetup(iabSetupFinishedListener);
    }

    private void launchPurchaseFlow() {
        try {
            iabHelper.launchPurchaseFlow(getActivity(), ITEM_SKU, RC_PURCHASE, iabPurchaseFinishedListener, DEVELOPER_PAYLOAD);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exceptions from the helper, including a consume before setup, are caught and only printed.
     */
    private void consumeProduct(String token) {
        if (token.equals("")) {
            token = getSavedPurchaseToken();
        }
        try {
            iabHelper.consumePurchase(token, onConsumeFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getSavedPurchaseToken() {
        return prefs.getValue("purchase_token", "");
    }

    private void resetPurchaseToken() {
        prefs.setValue("purchase_token", "");
    }

    private void verifysendCard() {
        isSendCard = true;
        updateProfileTask();
    }

    /**
     * getFreeSends gives -1 when no count is stored, so a missing count also leads to a purchase.
     */
    private void startSendingCard() {
        if (getFreeSends() <= 0) {
            startInAppPurchaseFlow();
        } else {
            resendCard(clickedIndex, "");
        }
    }

    private int getFreeSends() {
        return prefs.getInt("free_sends", -1);
    }

    /**
     * The font is loaded once per fragment instance and reused.
     */
    private void setTypeFace() {
        if (weavyTypeFace == null)
            weavyTypeFace = Typeface.createFromAsset(getActivity().getAssets(),
                    Constants.BOLD_FONT_PATH);
        if (weavyTypeFace != null)
            holder.setTypeface(weavyTypeFace);

    }

}
