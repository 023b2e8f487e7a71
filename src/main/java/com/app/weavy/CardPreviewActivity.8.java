package com.app.weavy;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.SkuDetails;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.ReactToCardInterface;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Pane;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.tasks.ReactToCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.app.weavy.utils.WeavyWiggle;
import com.pchmn.materialchips.ChipsInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener {

    public Prefs prefs;
    public CustomDialog customDialog;
    public SQLiteDatabase db;
    public CardLayout cardpreviewLayout;
    ContactsDbConnectionInterface dbConnectionInterface;
    public String uid, title;
    TextView individualNextBtn;
    public ImageView whatapp_iv;
    int counter, individualCount;
    ArrayList<ContactGroup> selected_contactGroup;
    ArrayList<Contacts> Card_Perview_contacts;
    ArrayList<GroupMembers> groupMembersList;
    ArrayList<ContactGroup> contactGroupsList;
    CheckBox check_box;
    CheckBox cbEmail;
    CheckBox cbText;
    CheckBox cbWhatsApp;
    ChipsInput chipsInput;

    private ViewPager viewpager;
    private double itemPrice;
    private String currency;
    private TextView prepare_send;
    private ReactToCardInterface reactToCardInterface;
    private TextView sendBtn;
    private TextView whatsapp_tv;

    private ArrayList<MediaPlayer> mediaPlayers;
    private boolean isPermissionDenied;
    private WeavyWiggle weavyWiggle;

    private String SKU_SUBSCRIPTION_MONTHLY;
    private IabHelper iabHelperGetPrice;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerGetPrice;
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerGetPrice;
    private IabHelper iabHelperGetPriceSub;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerGetPriceSub;
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerGetPriceSub;
    public String single_productPrice;
    public String group_productPrice;
    public String group_subscription_price;

    /**
     * The token lives under "purchase_token". Reset writes "" instead of removing the key, so no
     * saved token and a reset token both read as "".
     */
    private void savePurchaseToken(String token) {
        prefs.setValue("purchase_token", token);
    }

    private String getSavedPurchaseToken() {
        return prefs.getValue("purchase_token", "");
    }

    private void resetPurchaseToken() {
        prefs.setValue("purchase_token", "");
    }

    /**
     * Uses its own IabHelper, separate from the one in startGetProductPriceSub. Setup reports
     * through iabSetupFinishedListenerGetPrice.
     */
    private void startGetProductPrice() {
        iabHelperGetPrice = new IabHelper(this, getResources().getString(R.string.public_key_inapp));
        iabHelperGetPrice.startSetup(iabSetupFinishedListenerGetPrice);
    }

    private void startGetProductPriceSub() {
        iabHelperGetPriceSub = new IabHelper(this, getResources().getString(R.string.public_key_inapp));
        iabHelperGetPriceSub.startSetup(iabSetupFinishedListenerGetPriceSub);

    }

    /**
     * Queries "inapp" SKUs. The card's own products are requested together with the two fixed
     * fallback SKUs, so setProductPrice can fall back to them from the same result list. Any
     * exception is logged.
     */
    private void getProductPrice() {

        try {
            List<String> additionalSkuList = new ArrayList<>();
            // The literal string "null" counts as no product here. equals runs before the null
            // check, so a real null throws and lands in the catch, and then no query is sent.
            if (!cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null") &&
                    cardpreviewLayout.getStore().getSingle().getAndroid_product() != null &&
                    !cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null") &&
                    cardpreviewLayout.getStore().getSingle().getAndroid_product() != null) {
                additionalSkuList.add(cardpreviewLayout.getStore().getSingle().getAndroid_product());
                additionalSkuList.add(cardpreviewLayout.getStore().getGroup().getAndroid_product());
                additionalSkuList.add("bemomentful.1x");
                additionalSkuList.add("bemomentful.group1");
            } else {
                additionalSkuList.add("bemomentful.1x");
                additionalSkuList.add("bemomentful.group1");
            }
            iabHelperGetPrice.getSkuDetails(additionalSkuList, queryInventoryFinishedListenerGetPrice, "inapp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries one "subs" SKU, which is either the card's subscription product or
     * SKU_SUBSCRIPTION_MONTHLY.
     */
    private void getProductPriceSub() {
        try {
            List<String> additionalSkuList = new ArrayList<>();
            if (cardpreviewLayout.getStore().getSubscription().getAndroid_product() != null &&
                    cardpreviewLayout.getStore().getSubscription().getAndroid_product().equals("")) {
                additionalSkuList.add(cardpreviewLayout.getStore().getSubscription().getAndroid_product());
            } else {
                additionalSkuList.add(SKU_SUBSCRIPTION_MONTHLY);
            }
            iabHelperGetPriceSub.getSkuDetails(additionalSkuList, queryInventoryFinishedListenerGetPriceSub, "subs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getSkuPriceTag returns "" when nothing matches and does not throw. So a SKU missing from the
     * results gives an empty price, and the fallback SKUs in the catch blocks are used only when
     * the lookup itself throws.
     */
    private void setProductPrice(List<SkuDetails> skuDetailsList) {
        String productPrice = "", productPriceGroup = "";
        if (!cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("")
                && !cardpreviewLayout.getStore().getGroup().getAndroid_product().equals("")
                && cardpreviewLayout.getStore().getSingle().getAndroid_product() != null
                && cardpreviewLayout.getStore().getGroup().getAndroid_product() != null) {

            try {
                productPrice = getSkuPriceTag(skuDetailsList, cardpreviewLayout.getStore().getSingle().getAndroid_product());
            } catch (Exception e) {
                productPrice = getSkuPriceTag(skuDetailsList, "bemomentful.1x");
            }
            try {
                productPriceGroup = getSkuPriceTag(skuDetailsList, cardpreviewLayout.getStore().getGroup().getAndroid_product());
            } catch (Exception e) {
                productPriceGroup = getSkuPriceTag(skuDetailsList, "bemomentful.group1");
            }
        } else {
            productPrice = getSkuPriceTag(skuDetailsList, "bemomentful.1x");
            productPriceGroup = getSkuPriceTag(skuDetailsList, "bemomentful.group1");
        }
        // setTextTitle reads these two prefs back as the format arguments for the store
        // descriptions.
        prefs.setValue("product_price", productPrice);
        prefs.setValue("product_gprice", productPriceGroup);

    }

    private void setProductPriceSub(List<SkuDetails> skuDetailsList) {
        String productSubPrice = "";
        if (cardpreviewLayout.getStore().getSubscription().getAndroid_product().equals("")
                && cardpreviewLayout.getStore().getSubscription().getAndroid_product() != null) {
            try {
                productSubPrice = getSkuPriceTag(skuDetailsList, cardpreviewLayout.getStore().getSubscription().getAndroid_product());
            } catch (Exception e) {
                productSubPrice = getSkuPriceTag(skuDetailsList, SKU_SUBSCRIPTION_MONTHLY);
            }
        } else {
            productSubPrice = getSkuPriceTag(skuDetailsList, SKU_SUBSCRIPTION_MONTHLY);
        }


        // An empty string is stored when no SKU in the list matches.
        prefs.setValue("product_subscription_price", productSubPrice);
    }

    /**
     * Matches the SKU id case-insensitively, and the first match wins. It returns "" for an empty
     * list or no match, and it throws on a null list.
     */
    private String getSkuPriceTag(List<SkuDetails> skuDetailsList, String tag) {
        String price = "";
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equalsIgnoreCase(tag)) {
                price = skuDetailsList.get(i).getPrice();
                break;
            }

        }
        return price;
    }

    /**
     * Same matching as getSkuPriceTag, but it returns the whole SkuDetails, or null when absent.
     */
    private SkuDetails getSkuDetailsTag(List<SkuDetails> skuDetailsList, String tag) {
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equalsIgnoreCase(tag)) {
                return skuDetailsList.get(i);
            }
        }
        return null;
    }

    /**
     * Only successful purchases are logged, and only with a non-empty currency. currency must be
     * non-null before this runs.
     */
    private void logPurchaseEvent(boolean isSuccess, String method) {
        if (!currency.isEmpty()) {
            if (isSuccess) {
                FabricEvents.logPurchaseEvent(itemPrice, currency, title, method, isSuccess, CardPreviewActivity.this);
            }
        }
    }

    public void logAddToCardEvent() {
        if (!currency.isEmpty()) {
            FabricEvents.logAddToCartEvent(itemPrice, currency, title, "weavy", cardpreviewLayout.getSku(), CardPreviewActivity.this);

        }
    }

    /**
     * The itemPrice parameter shadows the field, and the passed value is logged with a fixed
     * quantity of 1.
     */
    private void logStartCheckOutEvent(double itemPrice, String checkoutProcess) {
        if (!currency.isEmpty()) {
            FabricEvents.logStartCheckOutEvent(itemPrice, currency, 1, CardPreviewActivity.this, checkoutProcess);
        }
    }

    private void makeWiggleAnimate() {
        weavyWiggle.makeWiggleAnimate();
    }

    private void stopWiggleAnimation() {
        weavyWiggle.stopWiggleAnimation();
    }

    private void setTouchEnabled(View view, boolean isEnabled) {
        weavyWiggle.setTouchEnabled(view, isEnabled);
    }

    private void loadContacts() {
        if (isGroupDb()) {
            readGroupDB();
        }
    }

    /**
     * True when the groups table has at least one row. The cursor is closed before returning.
     */
    private boolean isGroupDb() {
        Cursor cursor = db.query("groups", null, null, null, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Rebuilds contactGroupsList from scratch, and each group gets a fresh member list.
     */
    private void readGroupDB() {

        contactGroupsList = new ArrayList<>();
        Cursor cursor = db.query("groups", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            counter = 0;
            groupMembersList = new ArrayList<>();
            String gid = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));

            // members of this group, group id passed as a bound argument
            Cursor cursor1 = db.query("groups LEFT JOIN member ON groups.id=member.gid", null, "member.gid=?",
                    new String[]{String.valueOf(gid)}, null, null, null);
            while (cursor1.moveToNext()) {

                String mname = cursor1.getString(cursor1.getColumnIndex("mname"));
                String mphone = cursor1.getString(cursor1.getColumnIndex("mphone"));
                // This local uid shadows the field uid, which reactToCard sends.
                String uid = cursor1.getString(cursor1.getColumnIndex("uid"));
                String mgid = cursor1.getString(cursor1.getColumnIndex("gid"));
                String mid = cursor1.getString(cursor1.getColumnIndex("id"));
                GroupMembers groupMembers = new GroupMembers(mid, mname, mphone, uid, mgid);
                groupMembersList.add(groupMembers);

            }

            cursor1.close();

            // A group with no member rows is still added, with an empty list, because the
            // member.gid filter just yields no rows.
            ContactGroup contactGroup = new ContactGroup(gid, name, groupMembersList);
            contactGroupsList.add(contactGroup);

        }

    }

    /**
     * Starts playback as soon as preparation finishes. The player is not kept anywhere, so it
     * cannot be stopped from this class.
     */
    public void mediaPlayer(String songPath) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one player per pane and prepares each one synchronously on the calling thread. When
     * an IOException occurs, a null is added so index i still matches pane i. Callers must
     * null-check each entry.
     */
    public void loadMusicfile() {

        mediaPlayers = new ArrayList<>();
        for (int i = 0; i < cardpreviewLayout.getPanes().size(); i++) {
            String audioPath = ((Pane) cardpreviewLayout.getPanes().get(i)).getSfx();
            MediaPlayer mAudio = new MediaPlayer();
            mAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mAudio.setDataSource(audioPath);
                mAudio.prepare();
                mediaPlayers.add(mAudio);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayers.add(null);
            }
        }
    }

    /**
     * Plays only pane 0, and only while the "sound" pref is on (default true). Panes must be
     * non-empty, because get(0) throws on an empty list.
     */
    public void firstPaneSound() {

        if (prefs.getBool("sound", true)) {
            if (mediaPlayers != null && mediaPlayers.get(0) != null) {
                mediaPlayers.get(0).start();
            }
        }

    }

    /**
     * Values 1 to 5 map to reaction names. Any other value skips the analytics event but is still
     * sent to the server.
     */
    public void reactToCard(int value) {
        switch (value) {

            case 5:
                FabricEvents.MixPanelValueEvent("Nod Sent", "Wow");
                break;
            case 4:
                FabricEvents.MixPanelValueEvent("Nod Sent", "Love");
                break;
            case 3:
                FabricEvents.MixPanelValueEvent("Nod Sent", "Like");
                break;
            case 2:
                FabricEvents.MixPanelValueEvent("Nod Sent", "Laugh");
                break;
            case 1:
                FabricEvents.MixPanelValueEvent("Nod Sent", "Cry");
                break;
        }

        ReactToCardTask reactToCardTask = new ReactToCardTask(reactToCardInterface);
        reactToCardTask.execute(Constants.SERVER_URL + "mailbox/react_to_card", prefs.getValue("token", ""), uid, String.valueOf(value));

    }

    /**
     * ViewPager clamps an index past the last page, so calling this on the final pane leaves the
     * pager there.
     */
    public void setClosePane() {
        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
    }

    /**
     * Returns "+" + country code + national number when the input is valid, otherwise "". For
     * example, 44 and 7911123456 give "+447911123456".
     */
    private String validateNumber(String number) {
        String phoneNumber = "";
        IntlPhoneInput phoneInputView = new IntlPhoneInput(this);
        phoneInputView.setRawText(number);
        boolean isValid = phoneInputView.isValid();
        if (isValid)
            phoneNumber = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView) + phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
        return phoneNumber;
    }

    /**
     * Checks run in a fixed order. A "null" single product gives the free text, then an active
     * subscription, then free credits, then a price. An active subscription means a stored
     * end_date on or after today. The group descriptions get 12, the recipient cap, as their first
     * argument.
     */
    private void setTextTitle(TextView view) {
        single_productPrice = String.format(cardpreviewLayout.getStore().getSingle().getDesc(), (String) prefs.getValue("product_price", ""));
        group_subscription_price = String.format(cardpreviewLayout.getStore().getGroup().getDesc(), 12, prefs.getValue("product_price", ""));
        group_productPrice = String.format(cardpreviewLayout.getStore().getGroup().getDesc(), 12, prefs.getValue("product_gprice", ""));

        if (getFreeSends() > 0) {
            if (getFreeSends() > 0 && (individualCount == 0)) {
                if ((cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null"))) {
                    view.setText(Constants.text.get(0).getApp_card_free_desc());
                } else if ((prefs.getValue("end_date", null) != null) &&
                        Util.compareDates(Util.getDate(Long.parseLong(prefs.getValue("end_date", null)), "yyyy-MM-dd"), Util.getTodayDate()) != -1) {
                    view.setText(Constants.text.get(0).getApp_card_included_in_subscription());
                } else {
                    view.setText(Constants.text.get(0).getApp_card_free_credits_desc());
                }
            } else if (individualCount == 1) {
                if (getFreeSends() > 0 && (cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null"))) {
                    view.setText(Constants.text.get(0).getApp_card_free_desc());
                } else if ((prefs.getValue("end_date", null) != null) && Util.compareDates(Util.getDate(Long.parseLong(prefs.getValue("end_date", null)), "yyyy-MM-dd"), Util.getTodayDate()) != -1) {
                    view.setText(Constants.text.get(0).getApp_card_included_in_subscription());
                } else if (getFreeSends() > 0) {
                    view.setText(Constants.text.get(0).getApp_card_free_credits_desc());
                } else {
                    view.setText(single_productPrice);
                }
            } else {
                if (getFreeSends() > 0 && (cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null"))) {
                    view.setText(Constants.text.get(0).getApp_card_free_desc());
                } else if (getFreeSends() > 0) {
                    view.setText(Constants.text.get(0).getApp_card_free_credits_desc());
                } else {
                    view.setText(group_subscription_price);

                }
            }

        } else if ((getFreeSends() == 0) && (individualCount == 0)) {
            if ((getFreeSends() == 0) && (cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null"))) {
                view.setText(Constants.text.get(0).getApp_card_free_desc());
            } else if (prefs.getValue("end_date", null) != null) {
                view.setText(Constants.text.get(0).getApp_card_included_in_subscription());
            } else {
                view.setText(single_productPrice);
            }
        } else {
            if ((individualCount == 1) && (getFreeSends() == 0)) {
                if ((getFreeSends() == 0) && (cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null"))) {
                    view.setText(Constants.text.get(0).getApp_card_free_desc());
                } else if ((prefs.getValue("end_date", null) != null) && (Util.compareDates(Util.getDate(Long.parseLong(prefs.getValue("end_date", null)), "yyyy-MM-dd"), Util.getTodayDate()) != -1)) {
                    view.setText(Constants.text.get(0).getApp_card_included_in_subscription());
                } else {
                    view.setText(single_productPrice);
                }
            } else {
                view.setText(group_productPrice);
            }
        }

    }

    /**
     * The stored denied flag is read first, so an earlier denial still applies when
     * getRunTimePermission does not return 0. A return of 0 clears the flag and restores full text
     * input. The contacts task runs on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Get Updated PermissionStatus to handle when permission deny allow only phone no else full options

        isPermissionDenied = prefs.getBool("isPermissionDenied", false);
        if (getRunTimePermission() == 0) {
            isPermissionDenied = false;
            prefs.setBool("isPermissionDenied", isPermissionDenied);
            toggleSettingsView(false);
            setChipsInputField("text");
        }
        if (isPermissionDenied) {
            toggleSettingsView(true);
            setChipsInputField("number");
        }
        new ContactsDbConnectionTask(this, dbConnectionInterface).execute();
    }

    private void toggleWhatsappOptions(boolean isToggle) {
        if (isToggle) {
            check_box.setEnabled(true);
            whatapp_iv.setBackgroundResource(R.drawable.whatsapp);
            whatsapp_tv.setText(Constants.text.get(0).getApp_send_notify_whatsapp());
        } else {
            check_box.setEnabled(false);
            whatapp_iv.setBackgroundResource(R.drawable.whatsapp_disable);
            whatsapp_tv.setText(Constants.text.get(0).getApp_send_try_whatsapp_message());
        }

    }

    /**
     * Every member of every selected group is counted, plus each contact picked one by one. For
     * example, groups of 3 and 4 plus 2 single contacts give 9. A person in two selected groups is
     * counted twice.
     */
    private int totalSendCount() {
        int totalMembersInSelectedGroup = 0;
        if (selected_contactGroup.size() > 0) {
            for (int i = 0; i < selected_contactGroup.size(); i++) {
                totalMembersInSelectedGroup += selected_contactGroup.get(i).getMembers().size();
            }
        }
        Log.d("cardpreview", "totalSendCount: selected Group " + selected_contactGroup.size() + " total Members in selected group " + totalMembersInSelectedGroup);

        int SelectedMembers = totalMembersInSelectedGroup + Card_Perview_contacts.size();
        Log.d("cardpreview", "totalSendCount: single Card  " + Card_Perview_contacts.size());
        Log.d("cardpreview", "totalSendCount: For Selected Members" + SelectedMembers);
        return SelectedMembers;
    }

    /**
     * The near-limit text appears only when Group_percentage is exactly .8. Otherwise the
     * limit-hit text appears. The English fallback is used when Constants.text is null or empty.
     */
    private void showGroupLimitDilogBox() {
        String dialogText;
        if (Constants.text != null && Constants.text.size() > 0) {
            if (Constants.Group_percentage == .8) {
                dialogText = String.format(Constants.text.get(0).getApp_multi_send_near_limit(), totalSendCount(), 12);
            } else {
                dialogText = String.format(Constants.text.get(0).getApp_multi_send_limit_hit(), 12);
            }
            customDialog.showCustomMessageDialog(dialogText, getString(R.string.Ok));
        } else {
            customDialog.showCustomMessageDialog("You've added the maximum number of 12 recipients", getString(R.string.Ok));
        }
        // Resetting to 1 means the next call shows the limit-hit text unless something sets .8
        // again.
        Constants.Group_percentage = 1;
    }

    private void enablePrepareSendBtn(boolean issetPrepare) {
        Util.enableDisableSetBtn(issetPrepare, prepare_send);
        if (issetPrepare) {
            prepare_send.setBackgroundResource(R.drawable.button_bg_bemomentful);
            prepare_send.setTextColor(getResources().getColor(R.color.mid_night_blue));
        } else {
            prepare_send.setBackgroundResource(R.drawable.button_bg_white);
            prepare_send.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * With the send-to-myself label, the button is first enabled and then disabled again if no
     * channel box is checked or no chip is selected. The recursion is one level deep, because the
     * false branch never recurses.
     */
    private void sentBtnUi(boolean isAvail) {
        if (isAvail) {
            Util.enableDisableSetBtn(true, sendBtn);
            if (sendBtn.getText().toString().equals(Constants.text.get(0).getApp_send_myself_button())) {
                sendBtn.setBackgroundResource(R.drawable.button_bg_bemomentful);
                sendBtn.setTextColor(getResources().getColor(R.color.mid_night_blue));
                if (!cbWhatsApp.isChecked() && !cbText.isChecked() && !cbEmail.isChecked()) {
                    sentBtnUi(false);
                }
                if (chipsInput.getSelectedChipList().isEmpty()) {
                    sentBtnUi(false);
                }
            } else {
                sendBtn.setBackgroundResource(R.drawable.pink_bg_white_border);
                sendBtn.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            Util.enableDisableSetBtn(false, sendBtn);
            sendBtn.setBackgroundResource(R.drawable.button_bg_white);
            sendBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * prepare_send goes GONE and gives up its space, while sendBtn goes INVISIBLE and keeps its
     * space. sentBtnUi(true) reruns only while sendBtn is already enabled, so a disabled button
     * stays disabled.
     */
    private void sentBtnAdjustment(boolean isPrepareSendBtn) {
        if (isPrepareSendBtn) {
            prepare_send.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.INVISIBLE);
        } else {
            prepare_send.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }
        if (sendBtn.isEnabled()) {
            sentBtnUi(true);
        }

    }

    private void individualNextBtnUi(boolean isAvail) {
        if (isAvail) {
            individualNextBtn.setVisibility(View.VISIBLE);
            Util.enableDisableSetBtn(true, individualNextBtn);
            individualNextBtn.setBackgroundResource(R.drawable.pink_bg_white_border);
            individualNextBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            individualNextBtn.setVisibility(View.INVISIBLE);
            Util.enableDisableSetBtn(false, individualNextBtn);
            individualNextBtn.setBackgroundResource(R.drawable.button_bg_white);
            individualNextBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Runs only with no chips selected, and writes directly into the adapter's mHintLabel and
     * mEditText fields.
     */
    private void setChipsInputHint() {

        if (chipsInput.getSelectedChipList().size() <= 0) {
            if (isPermissionDenied) {
                chipsInput.mChipsAdapter.mHintLabel = getResources().getString(R.string.update_send_screen_text);
                chipsInput.mChipsAdapter.mEditText.setHint(getResources().getString(R.string.update_send_screen_text));
            } else {
                chipsInput.mChipsAdapter.mHintLabel = getResources().getString(R.string.enter_cell_or_name_hint);
                chipsInput.mChipsAdapter.mEditText.setHint(getResources().getString(R.string.update_send_screen_text));
            }

        }
    }

}
