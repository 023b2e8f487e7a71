package com.app.weavy;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import com.android.billingclient.api.SkuDetails;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsSuggestion;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.MyBounceInterpolator;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.QueryBuilder;
import com.app.weavy.utils.Util;
import com.pchmn.materialchips.ChipsInput;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener {

    public static String searchText;
    public static TextView promptText1Tv;
    public CardLayout cardpreviewLayout;
    public String uid, draftMessage, contactName, type, promptText1, promptText2, from;
    public TextView message;
    boolean isWithoutContact;
    public CustomDialog customDialog;
    public Dialog confirmDraftDialog, sendToDialog, individualAndGroupToDialog;
    RateCardInterface rateCardInterface;
    ProfileUpdateInterface profileUpdateInterface;
    TextView tvDispatching, tvUserPrompt;
    ImageView weavy;
    RelativeLayout rlWhatsapp, rlWhatsappLayout, progressBar;
    ArrayList<ContactGroup> selected_contactGroup;
    ArrayList<Contacts> Card_Perview_contacts;
    public Prefs prefs;
    public RelativeLayout composeRl, writeMessageRl;
    public TextView paneMessageTv;
    public LinearLayout llNeedToDispatch;
    ChipsInput chipsInput;
    boolean isWhatsApp, isSMS, isEmail, whatsappFound, isDispatchingLayout;
    public String searchEmail;
    private TextView addToFav;
    public ImageView info_iv;
    private EditText sendToNumberEt;
    public ImageView ivFav, ivFavFilled;
    public Animation faveScale;
    private boolean isSelected;
    private String purchaseToken;
    private boolean isPermissionDenied;
    private ImageView weavyLogo;
    public Typeface weavyTypeface, cardTypeface;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerSub;
    private TextView sendBtn;
    private ContactsSuggestion contactsSuggestion;
    private ArrayList<Contacts> contactsSuggestionList;
    private IabHelper iabHelperSub;
    private String currency;
    private String SKU_SUBSCRIPTION_MONTHLY;
    private double itemPrice;
    private ImageView previewWatermarkIv;
    private Handler mHandler;
    private int device_height;
    private int device_with;
    private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener;
    private IabHelper.OnIabPurchaseFinishedListener iabPurchaseFinishedListener;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener;

    private IabHelper iabHelper;

    private void setupSendToDialogUi() {
        sendToNumberEt.setText("");
    }

    public void showIndividualAndGroupToDialog(){
        sendToNumberEt.setText("");
        setTextTitle(tvUserPrompt);
        individualAndGroupToDialog.show();
        toggleWriteMessageRl(View.GONE);
        startBlinkingAndimation();
        doCreateTask(info_iv , true);
    }
    public void showSendToDialog() {
        emailChecksHandler(false);
        setupSendToDialogUi();
        sendToDialog.show();
        progressBar.setVisibility(View.GONE);
        toggleWriteMessageRl(View.GONE);
        llNeedToDispatch.setVisibility(View.GONE);
        tvDispatching.setVisibility(View.VISIBLE);
        setChipsInputField("text");

        // The WhatsApp option is offered only when that package is installed. whatsappFound is
        // reused later when groups are added.
        whatsappFound = isAppInstalled(this, "com.whatsapp");
        if (whatsappFound) {
            rlWhatsapp.setVisibility(View.VISIBLE);
        } else {
            rlWhatsapp.setVisibility(View.GONE);
        }
        doCreateTask(info_iv , true);
    }
    public void dismissIndividualAndGroupToDialog(){
        individualAndGroupToDialog.dismiss();
    }
    public void dismissSendToDialog() {
        sendToDialog.dismiss();
    }

    private void setupConfirmDraftDialog() {
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        }
        confirmDraftDialog = new Dialog(this);
        confirmDraftDialog.setContentView(R.layout.confirm_draft_dialog);

        addToFav = (TextView) confirmDraftDialog.findViewById(R.id.save_fav_btn);
        TextView saveDraftBtn = (TextView) confirmDraftDialog.findViewById(R.id.save_draft_btn);
        TextView discardDraftBtn = (TextView) confirmDraftDialog.findViewById(R.id.discard_draft_btn);
        Button cancelDraftBtn = (Button) confirmDraftDialog.findViewById(R.id.cancel_draft_btn);

        addToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToFav(1);
                dismissConfirmDraftDialog();
            }
        });

        saveDraftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.NewMixPanelOnClick("mxp_did_not_send",true);
                saveDraft(true);
            }
        });

        discardDraftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.NewMixPanelOnClick("mxp_did_not_send",true);
                // Calling overridePendingTransition after finish makes the screen slide out
                // downwards.
                finish();
                overridePendingTransition(0, R.anim.slide_out_down);
            }
        });

        cancelDraftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissConfirmDraftDialog();
            }
        });
        addToFav.setTypeface(weavyTypeface);
        saveDraftBtn.setTypeface(weavyTypeface);
        discardDraftBtn.setTypeface(weavyTypeface);
        cancelDraftBtn.setTypeface(weavyTypeface);

        // type must be non-null here. Quick sends offer only discard and cancel.
        if(type.equals("quicksend")) {
            addToFav.setVisibility(View.GONE);
            saveDraftBtn.setVisibility(View.GONE);
        }

        Window window = confirmDraftDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Clearing the dim flag keeps the card visible behind this bottom-anchored dialog.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    private void sendCardInit() {
        // Outside the dispatching layout, channels are reset, and email is chosen only when
        // searchEmail is a valid address.
        if (!isDispatchingLayout) {
            isWhatsApp = false;
            isSMS = false;
            if (!isValidEmail(searchEmail)) {
                isEmail = false;
            } else {
                isEmail = true;
            }
        }
        FabricEvents.NewMixPanelOnClick("mxp_send_all", true);
        FabricEvents.NewAppsFlyerOnClick("af_send_all", true, CardPreviewActivity.this);
        validateSendCard();
    }

    /**
     * Integer.parseInt throws when uid is not numeric. From showConfirmDraftDialog that exception
     * is caught, so the dialog is then never shown.
     */
    private void setupConfirmDraftUi() {
        // check whether user rate it or not
        if (Constants.ratedCards.get(Integer.parseInt(uid)) != null) {
            addToFav.setVisibility(View.GONE);
        } else {
            addToFav.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDraftDialog() {
        try {
            if(!type.equals("quicksend")) {
                setupConfirmDraftUi();
            }
            confirmDraftDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissConfirmDraftDialog() {
        confirmDraftDialog.dismiss();
    }

    private void showExtraSmsDialog(HashMap<String, String> map) {
        customDialog.setupExtraSmsDialog(map);
        customDialog.showExtraSmsDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code maps to one caller: 36 closes this screen on success, 1 is the contact
        // picker, 2 opens the picker, and 4 refreshes the prompt text. Only code 4 reaches super.
        if (requestCode == 36) {
            if (resultCode == RESULT_OK)
                finish();
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    selected_contactGroup.addAll(ContactActivity.selected_contactGroups);
                    Card_Perview_contacts.addAll(ContactActivity.selected_contacts);

                    for (int i = 0; i < selected_contactGroup.size(); i++) {
                        // Groups with an empty name get no chip. Chips made here pass "false" for
                        // groups and "true" for contacts.
                        if (!selected_contactGroup.get(i).getName().isEmpty()) {
                            chipsInput.addChip(selected_contactGroup.get(i).getName(), "false");
                        }
                    }
                    for (int j = 0; j < ContactActivity.selected_contacts.size(); j++) {
                        // Contacts that carry a multi_contact_id are added with addDuplicateChip,
                        // so several numbers under one name can each have a chip.
                        if (TextUtils.isEmpty(ContactActivity.selected_contacts.get(j).getMulti_contact_id())) {
                            chipsInput.addChip(ContactActivity.selected_contacts.get(j).getName(), "true");
                        } else {
                            chipsInput.addDuplicateChip(ContactActivity.selected_contacts.get(j).getName(), "true");
                        }
                    }
                    isSelected = true;
                    contactName = data.getStringExtra("name");
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Opened with request code 1, so its result comes back through the picker branch
                // above.
                final Intent intent = new Intent(CardPreviewActivity.this, ContactActivity.class);
                intent.putExtra("send", 1);
                startActivityForResult(intent, 1);
            }
        } else if (requestCode == 4) {
            setTextTitle(promptText1Tv);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addChipAfterCheck(String name) {
        chipsInput.addChip(name, "true");

        // A typed entry becomes a contact with only its name set, and its chip is marked as a
        // contact.
        Contacts contacts = new Contacts("", "", name, "", false, "");
        Card_Perview_contacts.add(contacts);
    }

    private int getRunTimePermission() {
        int readContact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        return readContact;
    }

    private void requestRunTimePermission() {
        String[] permission = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // Request code 1 is the code handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permission, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result is checked, and it belongs to READ_CONTACTS because that
                // is first in the request array. On denial the flag is also saved in prefs, and
                // the input switches to number entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FabricEvents.MixPanelOnClick("Contact permissions granted", true);
                    if (searchText != null)
                        contactsSuggestion.getContactsSuggestion();
                    isPermissionDenied = false;
                    prefs.setBool("isPermissionDenied", false);
                    setChipsInputField("text");
                } else {
                    FabricEvents.MixPanelOnClick("Contact permissions granted", false);
                    isPermissionDenied = true;
                    prefs.setBool("isPermissionDenied", true);
                    setChipsInputField("number");
                    toggleSettingsView(false);
                }
                break;
        }
    }

    private void requestDownload(String font) {
        QueryBuilder builder = new QueryBuilder(font);
        String query = builder.withWidth(100).withWeight(400).withItalic(0).withBestEffort(true).build();
        // The provider authority, package and certificate array must match the Google Play
        // Services font provider, or no font is returned. When a request fails, the current
        // typeface is kept.
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                cardTypeface = typeface;
                if (message != null) {
                    message.setTypeface(typeface);
                }
                if (paneMessageTv != null) {
                    paneMessageTv.setTypeface(typeface);
                }
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {

            }
        };
        FontsContractCompat.requestFont(this, request, callback, getHandlerThreadHandler());
    }

    private long getCurrentTimeInMillis() {
        final Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

    private void updateProfileTask() {
        Util.userProfileCall(profileUpdateInterface,prefs,true);
    }

    /**
     * One background thread is created lazily and reused for every font request. The font
     * callbacks run on its looper.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * Half of the amount by which the scaled card height exceeds the screen width, one share for
     * each side. Example: height 800 at factor 1.8 is 1440, minus 1080 is 360, giving 180. It goes
     * negative when the scaled card is narrower than the screen.
     */
    public int getExtraMargin() {
        return (getFactoredValue(cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getSize().getWidth()) - device_with) / 2;
    }

    public int getExtraMarginHeight() {
        return (getFactoredValue(cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getSize().getHeight()) - device_height) / 2;
    }

    private void showPreviewWatermark(boolean isVisible) {
        // The watermark is shown only for cards opened from preview, whatever isVisible says.
        if (isVisible && from.equals("preview")) {
            previewWatermarkIv.setVisibility(View.VISIBLE);
        } else {
            previewWatermarkIv.setVisibility(View.GONE);
        }
    }

    public boolean isShowHeaderFooter() {
        return from.equals("inbox") || from.equals("push") || from.equals("preview");
    }

    public void setSuggestionNumber(Contacts contacts) {
        // Each single contact counts as one against the limit of Group_percentage * 12.0. A
        // contact already in the list is skipped quietly, and no limit dialog is shown for it.
        if (totalSendCount() + 1 <= Constants.Group_percentage * 12.0 && contactsSuggestionList != null) {
            if (!Card_Perview_contacts.contains(contacts)) {
                Card_Perview_contacts.add(contacts);
                chipsInput.addDuplicateChip(Card_Perview_contacts.get(Card_Perview_contacts.size() - 1).getName(), "true");
                sendToNumberEt.setText(contacts.getNumber());
                contactName = contacts.getName();
            }
        } else {
            showGroupLimitDilogBox();
        }
    }

    public void setGroupSuggestion(int position, ContactGroup group) {
        // A group counts all its members against the same limit, so one large group can exceed it
        // on its own. Once a group is added, the WhatsApp row is hidden if WhatsApp is installed.
        if (totalSendCount() + group.getMembers().size() <= Constants.Group_percentage * 12.0 && selected_contactGroup != null) {
            if (!selected_contactGroup.contains(group)) {
                chipsInput.addDuplicateChip(group.getName(), "false");
                selected_contactGroup.add(group);
                if (whatsappFound) {
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
            }
        } else {
            showGroupLimitDilogBox();
        }
    }

    private void setWeavyLogoVisibility(int visibility) {
        weavyLogo.setVisibility(visibility);
    }

    private void setWeavyLogoTint() {
        if (cardpreviewLayout.getLight_branding()) {
            weavyLogo.setBackgroundResource(R.drawable.ic_watermark_light);
        } else {
            weavyLogo.setBackgroundResource(R.drawable.ic_watermark_dark);
        }
        weavyLogo.setVisibility(View.VISIBLE);
    }

    /**
     * The scale follows screen height unless the narrow card would then be wider than the screen,
     * in which case it follows screen width. Example: height 1920 over standard height 960 gives
     * 2.0; narrow width 600 times 2.0 is 1200, more than a 1080 screen, so the factor becomes 1080
     * / 600 = 1.8 and a value of 100 returns 180. The result is truncated to int and depends only
     * on value.
     */
    public int getFactoredValue(int original, int value) {
        float factor = (float) device_height / cardpreviewLayout.getSize().getStandard_heigth();
        float narrowWidth = cardpreviewLayout.getSize().getNarrow_width() * factor;
        // the narrow card would not fit the screen width, so scale by width instead
        if (narrowWidth > device_with) {
            factor = device_with * ((float) cardpreviewLayout.getSize().getStandard_heigth() / cardpreviewLayout.getSize().getNarrow_width()) / cardpreviewLayout.getSize().getStandard_heigth();
        }
        return (int) (value * factor);
    }

    /**
     * The float cast keeps the ratio from being cut to a whole number. Example: original 540 on a
     * 1080 screen doubles a value of 100 to 200.
     */
    public int getFactoredValueHeight(int original, int value) {
        return (int) (value * ((float) device_with / original));
    }

    /**
     * Any value not listed, including "center", maps to Gravity.CENTER. A null argument throws,
     * because the switch is on a String.
     */
    public int getGravity(String gravity) {
        switch (gravity) {
            case "left":
                return Gravity.LEFT;
            case "right":
                return Gravity.RIGHT;
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER;
        }
    }

    public void preFillDraft() {
        // Drafts restore the saved message, and resent cards take "prefill_msg" from the intent.
        // Other types leave the message as it is.
        if (type.equals("draft")) {
            message.setText(draftMessage);
        } else if (type.equals("resend_card")) {
            try {
                message.setText(getIntent().getStringExtra("prefill_msg"));
            } catch (Exception e) {
            }
        }
    }

    public void toggleComposeView(boolean isHidden) {
        if (isHidden) {
            composeRl.setVisibility(View.INVISIBLE);
        } else {
            composeRl.setVisibility(View.VISIBLE);
        }
    }

    public void doFavTask() {
        // Without a stored token the user is asked to log in and nothing is rated.
        if (prefs.getValue("token", "").equals("") && customDialog != null) {
            customDialog.showLoginPrompt("previous");
            return;
        }
        // The visible icon decides the action: the empty heart rates 1 and the filled heart rates
        // 0. If neither icon is visible, nothing is rated, but both events are still logged.
        if (ivFav.getVisibility() == View.VISIBLE) {
            addToFav(1);
            ivFav.setVisibility(View.INVISIBLE);
            ivFavFilled.setVisibility(View.VISIBLE);
            ivFavFilled.startAnimation(faveScale);
        } else if (ivFavFilled.getVisibility() == View.VISIBLE) {
            addToFav(0);
            ivFavFilled.setVisibility(View.INVISIBLE);
            ivFav.setVisibility(View.VISIBLE);
            ivFav.startAnimation(faveScale);
        }
        FabricEvents.NewAppsFlyerOnClick("af_fave", true, CardPreviewActivity.this);
        FabricEvents.NewMixPanelValueEvent("mxp_fave", "card");
    }

    /**
     * The start offset is set in seconds from the config times 1000 ms. It is set on the shared
     * faveScale animation and never cleared, so any later run of that animation also starts after
     * the delay.
     */
    public void doCreateTask(ImageView view, boolean withDelay) {
        MyBounceInterpolator interpolator = new MyBounceInterpolator(2.0, 10.0);
        faveScale.setInterpolator(interpolator);
        if (withDelay) {
            faveScale.setStartOffset(Constants.text.get(0).getSend_info_pulse_delay() * 1000);
        }
        view.startAnimation(faveScale);
    }

    private void addToFav(int rating) {
        Util.rateCardCall(rateCardInterface, prefs.getValue("token", ""), uid, "" + rating, "card");
    }

    private void toggleSendBtn(boolean isVisible) {
        setTextTitle(promptText1Tv);
        if (isVisible) {
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            sendBtn.setVisibility(View.GONE);
        }
    }

    public void toggleWriteMessageRl(int visibility) {
        writeMessageRl.setVisibility(visibility);
    }

    private void setSendDialogText() {

        try {
            // When the single product has no Android id, the free-send prompt is used; otherwise
            // the cost format is used. Each chosen text is also written to prefs. If an exception
            // occurs, the earlier prompt values are kept.
            if (cardpreviewLayout.getStore().getSingle().getAndroid_product() == null) {
                promptText1 = (String) HomeScreen.getStringsHashMap().get("send_free");
                prefs.setValue("send_free", promptText1);
            } else {
                promptText1 = (String) HomeScreen.getStringsHashMap().get("send_cost_fmt");
                prefs.setValue("send_cost_fmt", promptText1);
            }

            promptText2 = (String) HomeScreen.getStringsHashMap().get("send_more");
            prefs.setValue("send_more", promptText2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startInAppPurchaseFlow() {
        iabHelper = new IabHelper(CardPreviewActivity.this, getResources().getString(R.string.public_key_inapp));
        iabHelper.startSetup(iabSetupFinishedListener);
    }

    private void setPurchaseEventVar(List<SkuDetails> skuDetails) {
        SkuDetails skuDetailsproduct = null;

        // The product id may be missing or the literal text "null". In those cases, or when the
        // lookup throws, the "bemomentful.1x" details are used instead.
        if (cardpreviewLayout.getStore().getSingle().getAndroid_product() != null && !cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null")) {
            try {
                skuDetailsproduct = getSkuDetailsTag(skuDetails, cardpreviewLayout.getStore().getSingle().getAndroid_product());
            } catch (Exception e) {
                skuDetailsproduct = getSkuDetailsTag(skuDetails, "bemomentful.1x");
            }
        } else {
            skuDetailsproduct = getSkuDetailsTag(skuDetails, "bemomentful.1x");
        }
        this.itemPrice = skuDetailsproduct.getPriceAmountMicros() / 1000000L;
        this.currency = skuDetailsproduct.getPriceCurrencyCode();
    }

    private void setPurchaseEventVarSub(List<SkuDetails> skuDetails) {
        SkuDetails skuDetailsproduct = null;

        // Same fallback as for single purchases, using SKU_SUBSCRIPTION_MONTHLY.
        if (cardpreviewLayout.getStore().getSubscription().getAndroid_product() != null && !cardpreviewLayout.getStore().getSubscription().getAndroid_product().equals("null")) {
            try {
                skuDetailsproduct = getSkuDetailsTag(skuDetails, cardpreviewLayout.getStore().getSubscription().getAndroid_product());
            } catch (Exception e) {
                skuDetailsproduct = getSkuDetailsTag(skuDetails, SKU_SUBSCRIPTION_MONTHLY);
            }
        } else {
            skuDetailsproduct = getSkuDetailsTag(skuDetails, SKU_SUBSCRIPTION_MONTHLY);
        }
        this.itemPrice = skuDetailsproduct.getPriceAmountMicros() / 1000000L;
        this.currency = skuDetailsproduct.getPriceCurrencyCode();
    }

    private void launchPurchaseFlow() {

        try {
            String android_product;
            // The single-card product is used when there is no contact, exactly one contact and no
            // group, or an email recipient. Every other case uses the group product.
            if (isWithoutContact) {
                android_product = cardpreviewLayout.getStore().getSingle().getAndroid_product();
            } else if (Card_Perview_contacts.size() == 1 && selected_contactGroup.size() == 0) {
                android_product = cardpreviewLayout.getStore().getSingle().getAndroid_product();
            } else if (isEmail) {
                android_product = cardpreviewLayout.getStore().getSingle().getAndroid_product();
            } else {
                android_product = cardpreviewLayout.getStore().getGroup().getAndroid_product();
            }
            // The checkout event is logged even when the product id is empty and no purchase flow
            // starts. Request code 3 identifies the purchase result.
            logStartCheckOutEvent(this.itemPrice, android_product);
            if (!android_product.equals("")) {
                iabHelper.launchPurchaseFlow(this,
                        android_product,
                        3,
                        iabPurchaseFinishedListener,
                        "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchSubscriptionFlow() {
        try {
            logStartCheckOutEvent(this.itemPrice, cardpreviewLayout.getStore().getSubscription().getAndroid_product());
            iabHelper.launchSubscriptionPurchaseFlow(this,
                    cardpreviewLayout.getStore().getSubscription().getAndroid_product(),
                    3,
                    iabPurchaseFinishedListener,
                    "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consumeProduct() {
        try {
            iabHelper.consumePurchase(purchaseToken, onConsumeFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void isSubInAppPruchase() {
        try {
            iabHelperSub = new IabHelper(CardPreviewActivity.this, getResources().getString(R.string.public_key_inapp));
            iabHelperSub.startSetup(iabSetupFinishedListenerSub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
