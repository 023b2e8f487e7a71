package com.app.weavy;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.inapputils.IabResult;
import com.app.weavy.interfaces.CardDataInterface;
import com.app.weavy.interfaces.CardLayoutInterface;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.interfaces.CreateGroupInterface;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.interfaces.MessageDialogInterface;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.ReactToCardInterface;
import com.app.weavy.interfaces.SaveDraftInterface;
import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.interfaces.ShowReactionInterface;
import com.app.weavy.models.CardData;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.DraftModel;
import com.app.weavy.models.Event;
import com.app.weavy.models.Pane;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.tasks.SubscriptionTask;
import com.app.weavy.utils.CardRendering;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.app.weavy.utils.WeavyWiggle;
import com.bumptech.glide.Glide;
import com.pchmn.materialchips.ChipsInput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen card viewer. Panes live in a ViewPager, and the same screen handles sending, drafts,
 * reactions and in-app billing.
 */
public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface, View.OnClickListener {

    private IntlPhoneInput number_field;

    public String type;
    public String api;
    public String uid;
    public String from;
    public String hero;
    public String title;
    public String draftUid;
    public String draftMessage;
    public String outboxMessage;
    public String previewMessage;
    public String senderName;
    public String senderPhone;
    public String emailBody;
    public String email_subject;
    public String animation;
    public boolean has_sfx;
    public Prefs prefs;
    public CustomDialog customDialog,sendcustomDialog;
    ImageView weavy;

    private HorizontalScrollView panoramic_scroll;
    private ViewPager viewpager;
    public String cardRevision;
    public SQLiteDatabase db;
    public CardLayout cardpreviewLayout;

    private boolean isDragging;
    public ImageView ivEditPen;
    public boolean last_pane;
    public Event cardEvent;
    public RelativeLayout done_keyborad_view_rl;
    public LinearLayout middle_content_ll;
    public RelativeLayout custom_send_message_rl;
    public TextView nod_title;
    public int reaction;
    public Animation fadeOutAnimation;
    private boolean isSendCard = false;

    private CardRendering cardRendering;
    private ImageView weavyLogo;
    private ImageView watermark_logo;
    private ShowReactionInterface showReactionInterface;
    private RelativeLayout contentContainerRl;
    RelativeLayout progressBar;
   boolean requestSent;
   boolean isSMS;
   boolean isWithoutContact;
   boolean isEmail;
   boolean isWhatsApp;
    Context mContext;
    public TextView message;
    public String card_url;
    public String contactName;
    private int Keyboard_height;
    private WeavyWiggle weavyWiggle;

    MessageDialogInterface messageDialogInterface;
    RelativeLayout close_pane_cardPreview;
    private int actionUpX;
    private int actionDownX;
    private int oldY;
private  int device_height;
    private boolean isSelected;
    private ArrayList<Contacts> weavyContactsSuggestionList;
    HashMap<String, String> popextraSmsStringsMap;
    private String popnumber;
    /**
     * Static, so it outlives this instance. It is set when the card is closed by swiping down or
     * by the X button.
     */
    public static boolean isCardDismissed = false;
    private boolean retryPurchase;
    private IabHelper iabHelperSub;
    private boolean selected_subscription;
    private  ImageView close_card_image;
    private String purchaseToken;
    public Typeface weavyTypeface;
    public static TextView promptText1Tv;
    private ImageView previewWatermarkIv;
    public FrameLayout activity_card_preview,activity_card_previewl;
    public ImageView info_sent_iv;
    private ArrayList<MediaPlayer> mediaPlayers;

    CardDataInterface cardDataInterface;
    SendCardInterface sendCardInterface;
    SaveDraftInterface saveDraftInterface;
    RateCardInterface rateCardInterface;
    ProfileUpdateInterface profileUpdateInterface;
    private ReactToCardInterface reactToCardInterface;

    public class FadePageTransformer implements ViewPager.PageTransformer {
        public void transformPage(View view, float position) {
            // Shifting each page back by its own offset cancels the pager's slide, so panes stay
            // in place and change only by fading. Example: width 1080 and position 0.5 give
            // translationX -540 and alpha 0.5. Pages one or more slots away are hidden with alpha
            // reset to 1, so they come back fully opaque.
            view.setTranslationX(view.getWidth() * -position);
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(1.0F);
                view.setVisibility(View.INVISIBLE);
            } else if (position == 0.0F) {
                view.setAlpha(1.0F);
                view.setVisibility(View.VISIBLE);
            } else if (position < 0.0F) {
                view.setAlpha(1.0F);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setAlpha(1.0F - Math.abs(position));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    CardLayoutInterface delegate;

    private CreateGroupInterface createGroupInterface;
    ListClickInterface listClickInterface;
    ContactsDbConnectionInterface dbConnectionInterface;
    GroupInterface groupInterface;
    private ArrayList<Contacts> contactsSuggestionList;
    ChipsInput chipsInput;
    public ImageView tutorial;

    /**
     * Reads the intent and builds every callback. Some callbacks use views looked up further down,
     * such as watermark_logo and weavyLogo, so they must not fire before init finishes.
     */
    private void init() {
        createGroupInterface = new CreateGroupInterface() {
            @Override
            public void checkNumber(String status, String number, Contacts contacts, String from, boolean blacklisted) {

                // Cleared on every result so another lookup can start.
                requestSent=false;
                // An empty number, a null status and no blacklist flag mean the check passed. This
                // test must come first, because the later branches call status.equals. A from of
                // "number" means the user typed it, so it becomes a chip. Anything else came from
                // a suggestion.
                if (number.equals("") && status == null && !blacklisted) {
                    if (from.equals("number")) {
                        addChipAfterCheck(contacts.getNumber());
                    }
                    else {
                        isSelected=true;
                        setSuggestionNumber(contacts);
                    }
                } else if (status.equals("Landline number")) {
                    new CustomDialog(CardPreviewActivity.this, String.format(Constants.text.get(0).getApp_phone_number_is_unreachable(), number), null, "msg");
                    try {
                        FabricEvents.MixPanelPropertyEvent("Invalid number", new JSONObject().put("Number", number));
                    } catch (JSONException e) {
                    }
                } else if (status.equals("Bad number")) {
                    new CustomDialog(CardPreviewActivity.this, String.format(Constants.text.get(0).getApp_phone_number_is_invalid(), number), null, "msg");
                } else if (blacklisted) {
                    // For a blacklisted number the dialog appears only while email sending is off.
                    // Otherwise the result is silent. %s is replaced with the user's display name.
                    if (!prefs.getBool("email_sending_enabled", false))
                        new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getApp_phone_blacklisted().replace("%s", prefs.getValue("display_name", "")), null, "msg");
                } else {
                    new CustomDialog(CardPreviewActivity.this, "Something went wrong ! Try again", null, "msg");
                }
            }


            @Override
            public void createGroupInterface(String GroupName, ArrayList<ContactGroup> ids) {

            }


        };

        // Group_percentage is a static in Constants, so every other reader sees this value too.
        Constants.Group_percentage=0.80;
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);

        messageDialogInterface = new MessageDialogInterface() {
            @Override
            public void btnClick() {
                // Tells iabSetupFinishedListener to launch the subscription flow instead of the
                // single purchase.
                selected_subscription=true;
                sendcustomDialog.dismissSendGroupOptionDialog();
                startInAppPurchaseFlow();
            }
        };

        customDialog = new CustomDialog(CardPreviewActivity.this);
        sendcustomDialog = new CustomDialog(CardPreviewActivity.this, messageDialogInterface);

        prefs = new Prefs(CardPreviewActivity.this);

        Intent intent = getIntent();


        // Errors while reading the link or extras are ignored. Later code relies on type being set
        // by one of these branches.
        try {
            Uri appLinkData = intent.getData();

            if (appLinkData != null) {
                // uid is the text after "card/". Example: ".../card/abc123" gives "abc123". With
                // two "card/" segments, only the part between them is kept.
                uid = appLinkData.toString().split("card/")[1];
                type = "search";
            } else {
                type = intent.getStringExtra("type");
                card_url = intent.getStringExtra("card_url");
            }
        } catch (Exception e) {
        }


        if (intent.hasExtra("event"))
            cardEvent = intent.getParcelableExtra("event");
        activity_card_previewl = findViewById(R.id.activity_card_preview);
         tutorial = findViewById(R.id.tutorial);

        KeyboardVisibilityEvent.setEventListener(CardPreviewActivity.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

                if (isOpen) {

                    if(message!=null) {
                        message.setHint(R.string.write_message_hint);
                        done_keyborad_view_rl.setVisibility(View.VISIBLE);
                    }

                } else {
                    // System UI is hidden again whenever the keyboard closes.
                    Util.hideSystemUI(CardPreviewActivity.this);
                    if(done_keyborad_view_rl!=null)
                    done_keyborad_view_rl.setVisibility(View.GONE);

                    if (message != null && !TextUtils.isEmpty(message.getText()))
                        FabricEvents.MixPanelOnClick("Write Moment", true);
                    if (message != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message.getLayoutParams();
                        // Pushes the message box below the screen edge by the keyboard height plus
                        // 40 px. Example: Keyboard_height 700 gives a bottomMargin of -740.
                        params.bottomMargin = -(Keyboard_height+40);
                        message.setLayoutParams(params);
                    }
                }

            }

        });

        cardDataInterface = new CardDataInterface() {
            @Override
            public void cardDataInterface(CardData cardData, String string, String response) {
                // Only non-empty responses are cached, so an empty reply keeps the earlier card
                // data in prefs and in the static.
                if(!TextUtils.isEmpty(response))
                {
                    prefs.setValue("server_responseCard",response);
                    Constants.SERVER_RESPONSE_DATACARD=response;
                }

            }
        };
        // type picks the endpoint. "message" and "deeplink" read from the mailbox, and every other
        // type uses the browse preview. For "deeplink" the uid comes from the parsed link, not
        // from an extra.
        if (type.equals("message")) {
            api = "mailbox/read_card";
            uid = intent.getStringExtra("uid");
            from = intent.getStringExtra("from");
            reaction = intent.getIntExtra("reaction", 0);
        } else if (type.equals("deeplink")) {
            api = "mailbox/read_card";
            from = intent.getStringExtra("from");
            reaction = intent.getIntExtra("reaction", 0);

        } else {
            api = "browse/card_preview";
            // The uid extra is read only when there is no link data, so a uid parsed from a deep
            // link is never overwritten.
            if (intent.getData() == null)
                uid = intent.getStringExtra("id");
            if (intent.hasExtra("revision"))
                cardRevision = intent.getStringExtra("revision");
            if (intent.hasExtra("last_pane")) {
                last_pane = intent.getBooleanExtra("last_pane", false);
            }
        }

        if (intent.hasExtra("hero")) {
            hero = intent.getStringExtra("hero");
            title = intent.getStringExtra("title");
        }

        if (intent.hasExtra("animation"))
            animation = intent.getStringExtra("animation");


        if (intent.hasExtra("has_sfx"))
            has_sfx = intent.getBooleanExtra("has_sfx", false);

        // Only "preview", "draft" and "outbox" carry extra fields. Other types add nothing here.
        switch (type) {
            case "preview":
                from = intent.getStringExtra("from");
                previewMessage = intent.getStringExtra("preview_message");
                senderName = intent.getStringExtra("sender_name");
                senderPhone = intent.getStringExtra("sender_phone");
                break;
            case "draft":
                draftUid = intent.getStringExtra("draft_uid");
                draftMessage = intent.getStringExtra("draft_message");


                break;
            case "outbox":
                outboxMessage = intent.getStringExtra("outbox_message");
                break;

        }

        delegate = new CardLayoutInterface() {


            @Override
            public void cardlayoutResponse(CardLayout layout, String error) {
                // With no layout the callback does nothing.
                if (layout != null) {

                    cardpreviewLayout = layout;
                    cardRendering = new CardRendering(CardPreviewActivity.this, cardpreviewLayout);
                    loadMusicfile();
                    setWeavyLogoTint();
                    requestDownload(layout.getMessage_font());
                    // Watermark size and padding come from the layout in dp and are converted to
                    // pixels.
                    watermark_logo.getLayoutParams().height = Util.convertDptoPx(layout.getWatermarkLayout().getHeight(),CardPreviewActivity.this);
                    watermark_logo.getLayoutParams().width = Util.convertDptoPx(layout.getWatermarkLayout().getWidth(),CardPreviewActivity.this);
                    int paddingval=Util.convertDptoPx(layout.getWatermarkLayout().getPadding(),CardPreviewActivity.this);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((ViewGroup.LayoutParams) watermark_logo.getLayoutParams());
                    layoutParams.setMargins(paddingval,paddingval,paddingval,paddingval);
                    watermark_logo.requestLayout();


                    // Background type 2 sets up the panoramic scroller. onPageScrolled checks the
                    // same value.
                    if (cardpreviewLayout.getBackground_type() == 2) {
                        setupPanoramicView();
                    }
                    if (cardpreviewLayout.getTransition_type() == 2)
                        viewpager.setPageTransformer(false, new FadePageTransformer());
                    // Prices aren't fetched for a received ("message") card. The single-send
                    // product is also skipped when it holds the string "null".
                    if (!type.equals("message"))
                        if (cardpreviewLayout.getStore().getSingle().getAndroid_product()!=null
                                && !cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null"))
                            startGetProductPrice();
                    if (!type.equals("message"))
                        if (cardpreviewLayout.getStore().getSubscription().getAndroid_product()!=null)
                            startGetProductPriceSub();
                    setupUI();
                    setCustomAdapter();
                    getLayersImgUlr();

                    if
                    (!type.equals("message") || !type.equals("outbox")  || !type.equals("draft")) {

                        FabricEvents.mxpEventWithProperty("mxp_open_bemo", "cardTitle", layout.getSku());
                        FabricEvents.NewAppsFlyerOnClick("af_open_bemo", true,CardPreviewActivity.this);
                        FabricEvents.NewAppsFlyerOnClick("af_content_view", true,CardPreviewActivity.this);
                        FabricEvents.logConventViewEvent(title, "Moment", layout.getSku(),CardPreviewActivity.this);

                        OpenCloseApiCall("open_close_card", "show");
                    }
                    setSendDialogText();

                    // The profile is refreshed only when a login token is stored.
                    if(!prefs.getValue("token","").equals("")){
                        setIncludeContactProfile(true);
                        updateProfileTask();
                    }
                    setTextTitle(promptText1Tv);
                    // The tutorial is shown at most once and only for "search" opens. The flag is
                    // saved before the image loads.
                    if(prefs.getBool("tutorialshown",false))
                    {
                        tutorial.setVisibility(View.GONE);
                    }else{
                        if(type.equals("search")){

                            prefs.setBool("tutorialshown",true);
                            tutorial.setVisibility(View.VISIBLE);
                            Glide.with(CardPreviewActivity.this).load(Constants.icons.get(0).getCard_first_open()).into(tutorial);
                        }

                    }


                }
            }
        };
        sendCardInterface = new SendCardInterface() {
            @Override
            public void sendCardResponse(boolean isSuccess, String error, HashMap<String, String> extraSmsStringsMap, String num) {

                // Cleared first so that profileResponse won't start this send again.
                isSendCard = false;
                popextraSmsStringsMap = extraSmsStringsMap;
                popnumber = num;

                // Created on every response, but played only in the plain-send branch.
                final MediaPlayer mp = MediaPlayer.create(mContext, R.raw.message_sent);

                if (isSuccess) {
                    FabricEvents.sendCardEvent(mContext,
                            Constants.sendCardEntryPoint,
                            "",
                            title,
                            chipsInput.getSelectedChipList().size(), isWhatsApp);

                    // The first channel flag that is set wins, checked in the order WhatsApp, SMS,
                    // email, without-contact. Each branch finishes the send the same way and
                    // differs only in its follow-up dialog.
                    if (isWhatsApp) {
                        isWhatsApp = false;
                        updateProfileTask();
                        resetPurchaseToken();
                        consumeProduct();
                        removeOutbox();
                        custom_send_message_rl.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        show1st2ndSendPopup(false);
                        new CustomDialog(CardPreviewActivity.this,
                                Constants.text.get(0).getApp_post_send_via_whatsapp_popup(),
                                CardPreviewActivity.this,"sendViaWhatsapp");
                    }
                    else if (isSMS) {
                        isSMS = false;
                        updateProfileTask();
                        resetPurchaseToken();
                        consumeProduct();
                        removeOutbox();
                        custom_send_message_rl.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        show1st2ndSendPopup(false);
                        new CustomDialog(CardPreviewActivity.this,
                                Constants.text.get(0).getApp_dispatch_user_sms_warmup(),
                                CardPreviewActivity.this,"sendSMS");
                    }
                    else if (isEmail) {
                        updateProfileTask();
                        resetPurchaseToken();
                        consumeProduct();
                        removeOutbox();
                        custom_send_message_rl.setVisibility(View.GONE);
                        show1st2ndSendPopup(false);
                        new CustomDialog(CardPreviewActivity.this,
                                Constants.text.get(0).getApp_post_send_via_email_popup(),
                                CardPreviewActivity.this,"sendViaEmail");
                    }
                    else if (isWithoutContact) {
                        isWithoutContact = false;
                        updateProfileTask();
                        resetPurchaseToken();
                        consumeProduct();
                        removeOutbox();
                        custom_send_message_rl.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        show1st2ndSendPopup(false);
                        new CustomDialog(CardPreviewActivity.this,
                                Constants.text.get(0).getApp_dispatch_user_sms_warmup(),
                                CardPreviewActivity.this,"inAppSharing");
                    }
                    else {
                        dismissSendToDialog();
                        sentBtnUi(true);

                        mp.start();
                        updateProfileTask();
                        resetPurchaseToken();
                        consumeProduct();
                        removeOutbox();
                        cardpreviewLayout.getStore().getSingle().getAndroid_product();
                        custom_send_message_rl.setVisibility(View.GONE);

                        // The extra SMS dialog appears only on devices with telephony and when the
                        // map has two or more entries. The recipient number is added to the
                        // caller's map before it is shown.
                        if (extraSmsStringsMap != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                            if (extraSmsStringsMap.size() == 1 || extraSmsStringsMap.size() == 0) {

                                show1st2ndSendPopup(true);
                            }
                            else {

                                extraSmsStringsMap.put("recipient_phone",num);
                                showExtraSmsDialog(extraSmsStringsMap);
                            }
                        } else {
                            show1st2ndSendPopup(true);
                        }
                        // These selection lists are static in ContactActivity. Clearing them means
                        // the next send starts empty.
                        if(ContactActivity.selected_contactGroups!=null && ContactActivity.selected_contactGroups.size()>0)
                            ContactActivity.selected_contactGroups.clear();

                        if(ContactActivity.selected_contacts!=null && ContactActivity.selected_contacts.size()>0)
                            ContactActivity.selected_contacts.clear();
                    }
                } else {
                    custom_send_message_rl.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    dismissSendToDialog();
                    sentBtnUi(true);

                    // Error codes "9" and "10" get their own toasts. Every other failure shows the
                    // generic send-failed text.
                    if (error.equals("9"))
                        Util.showToast(CardPreviewActivity.this, "Quota Exceeded");
                    else if (error.equals("10"))
                        Util.showToast(CardPreviewActivity.this, "No Credit");
                    else
                        Util.showToast(CardPreviewActivity.this, getString(R.string.weavy_sent_failed));
                    // On failure the purchase token is handed to savePurchaseToken.
                    // onConsumeFinished reads getSavedPurchaseToken() and resends with it rather
                    // than buying again.
                    savePurchaseToken(purchaseToken);
                    setOutboxCardSate(uid, 1);
                    sendOutboxBroadcast();

                }
            }

            @Override
            public void QuickSendCardResponse(boolean isSuccess, String error, String emailBody, String subject) {


                if(isSuccess){

                    // One quick send is used per success.
                    prefs.setInt("quick_sends",prefs.getInt("quick_sends",0) - 1);

                    CardPreviewActivity.this.emailBody=emailBody;
                    CardPreviewActivity.this.email_subject=subject;

                    FabricEvents.NewMixPanelOnClick("mxp_quick_send_sent", true);
                    FabricEvents.NewAppsFlyerOnClick("af_quick_send_sent", true,CardPreviewActivity.this);
                    // Static flag read by the quick-send screen.
                    QuicSendCardsActivity.navigateBack=true;

                    new CustomDialog(CardPreviewActivity.this,
                            Constants.text.get(0).getApp_post_quick_send_popup(),
                            CardPreviewActivity.this,"sendViaGuestEmail");

                }else {
                    Util.showToast(CardPreviewActivity.this, getString(R.string.weavy_sent_failed));
                }
            }
        };


        panoramic_scroll = findViewById(R.id.panoramic_scroll);
        viewpager = findViewById(R.id.viewpager);
        number_field = findViewById(R.id.my_phone_input);
        // Keeps three pages on each side alive, so pane views and their state survive swiping.
        viewpager.setOffscreenPageLimit(3);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (cardpreviewLayout.getBackground_type() == 2) {
                    // Maps the pager's scroll in pixels onto the panoramic background. Example:
                    // position 1, offset 540, width 1080 and factor 1.0 scroll the background to
                    // 1620.
                    int scrollTo = (int) ((position * viewpager.getWidth() + positionOffsetPixels) * computeFactor());
                    panoramic_scroll.scrollTo(scrollTo, 0);
                }
            }

            // Ratio between the panoramic background's scrollable width and the pager's total scroll range
            private float computeFactor() {
                // Example: a background 3240 px wide, a pager 1080 px wide and 3 panes give (3240
                // - 1080) / (1080 * 2) = 1.0. The divisor needs at least two panes.
                return (float) (getFactoredValue(cardpreviewLayout.getH(), ((Pane) cardpreviewLayout.getBg().get(0)).getW()) - viewpager.getWidth()) / (viewpager.getWidth() * (cardpreviewLayout.getPanes().size() - 1));
            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard closes on every page change.
                Util.hideSoftInputKeyboard(CardPreviewActivity.this, message);

                showPreviewWatermark(true);
                setWeavyLogoVisibility(View.VISIBLE);
                // The watermark logo shows only on the first pane.
                if (position == 0) {
                    setupWaterMarkImage();
                } else {
                    watermark_logo.setVisibility(View.GONE);
                }


                    // The last pane (index size - 1) hides the logo, shows the close control and
                    // enables touch on the logo. Positions past the panes hide both the watermark
                    // and the close control. Middle panes log a read event and stop the wiggle.
                    if (position == cardpreviewLayout.getPanes().size() - 1) {
                        setWeavyLogoVisibility(View.INVISIBLE);
                        setClosePaneVisibility(true);
                        if (ivEditPen != null) doCreateTask(ivEditPen, false);
                        setTouchEnabled(weavyLogo, true);

                        // Sounds play only while the "sound" pref is on (default true).
                        // mediaPlayers is indexed by page position, and missing entries are
                        // skipped.
                        if(prefs.getBool("sound", true))
                            if (mediaPlayers != null && position < mediaPlayers.size() && mediaPlayers.get(position) != null)
                                mediaPlayers.get(position).start();

                    } else if (position >= cardpreviewLayout.getPanes().size() ) {
                        setWeavyLogoVisibility(View.GONE);
                        showPreviewWatermark(false);
                        setClosePaneVisibility(false);

                        if(prefs.getBool("sound", true))
                            if (mediaPlayers != null && position < mediaPlayers.size() && mediaPlayers.get(position) != null)
                                mediaPlayers.get(position).start();


                    } else {
                        FabricEvents.mxpEventWithProperty("mxp_read_bemo", "cardTitle", cardpreviewLayout.getSku());
                        stopWiggleAnimation();
                        setClosePaneVisibility(false);
                        setTouchEnabled(weavyLogo, false);

                        if(prefs.getBool("sound", true))
                            if (mediaPlayers!= null && position < mediaPlayers.size() &&  mediaPlayers.get(position) != null) {
                                if (mediaPlayers != null && position < mediaPlayers.size() && mediaPlayers.get(position) != null)
                                    mediaPlayers.get(position).start();
                            }

                    }



            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. SETTLING (2) leaves
                // isDragging unchanged.
                if(state == 1) {
                    isDragging = true;
                } else if(state == 0) {
                    isDragging = false;
                }
            }
        });

        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
// Any touch on the pager hides the tutorial overlay.
tutorial.setVisibility(View.GONE);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getY();
                        int x = (int) event.getX();
                        int xdiff = actionDownX - x;
                        int ydiff = oldY - y;
                        // A close needs mostly vertical movement and a downward drag of more than
                        // 5% of device_height. Example: a height of 2000 needs more than 100 px.
                        if ((Math.abs(ydiff)) > (Math.abs(xdiff))) {
                            if (ydiff < -(device_height* 0.05)) {

                                FabricEvents.MixPanelOnClick("Swiped down from middle of Moment", true);

                                    // Typed text turns the close into a draft prompt, so the text
                                    // isn't lost.
                                    if(message!=null && message.getText().toString().trim().length()>0)
                                        showConfirmDraftDialog();
                                    else {
                                        finish();
                                        overridePendingTransition(0, R.anim.slide_out_down);
                                        OpenCloseApiCall("browsing", "show");
                                        isCardDismissed=true;
                                        SplashActivity.isDeepLink=false;
                                    }

                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        actionDownX = (int) event.getX();
                        oldY = (int) event.getY();
                        break;
                    // DOWN records view-relative X, while UP uses raw screen X.
                    case MotionEvent.ACTION_UP:

                        actionUpX = (int) event.getRawX();
                        handleSwipePane();
                        changeCurrentPane((int) event.getRawX());
                        break;

                }
                // Returning false lets the ViewPager still receive every event and do its own
                // paging.
                return false;
            }
        });


        dbConnectionInterface = new ContactsDbConnectionInterface() {
            @Override
            public void dbConnectionResponse(SQLiteDatabase mDb) {
                db = mDb;
                loadContacts();
            }
        };

        listClickInterface = new ListClickInterface() {
            @Override
            public void clickedItem(int position) {

                // position indexes contactsSuggestionList. setOnClickItem below uses
                // weavyContactsSuggestionList instead.
                if (!requestSent) {
                    requestSent = true;
                    Contacts suggestion = contactsSuggestionList.get(position);

                    requestSent = false;isSelected=true;
                    setSuggestionNumber(suggestion);
                }

            }

            @Override
            public void setOnClickItem(int position) {
                if (!requestSent) {

                    requestSent = true;
                    Contacts suggestion = weavyContactsSuggestionList.get(position);
                    requestSent = false;isSelected=true;
                    setSuggestionNumber(suggestion);
                }
            }
        };

        groupInterface = new GroupInterface() {
            @Override
            public void ClickedItem(int position, ContactGroup group) {
                        Log.e("cardpreview", "ClickedItem: " + group);
                setGroupSuggestion(position, group);
                }

            @Override
            public void ClickedItemMultiContactList(int position, Contacts contacts) {

            }

            @Override
            public void ClickedItemGridContactAdapter(int position, Contacts contacts) {

            }
        };

        saveDraftInterface = new SaveDraftInterface() {
            @Override
            public void saveDraftFinish(DraftModel draftModel, String error) {
                // Only a successful save closes the screen. On error it stays open with no
                // message.
                if (error == null) {
                    Toast.makeText(CardPreviewActivity.this, "Saved to drafts", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        rateCardInterface=new RateCardInterface() {
            @Override
            public void rateCardResponse(String response, String error) {
                new RatedCardTask(null).execute(Constants.SERVER_URL+"user/rated_items",prefs.getValue("token",""));
            }


        };

        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(com.app.weavy.models.Profile profile, String error, ArrayList<WeavyUsers> weavyUsers,ArrayList<WeavyGroupUsers>weavyGroupUsers) {

                if (profile != null) {
                    Util.setProfile(profile, prefs);
                    // A send that was waiting on the profile refresh continues here.
                    if (isSendCard)
                        startSendingCard();
                    setTextTitle(promptText1Tv);
                } else {
                    sentBtnUi(true);
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);
                }
                // The shared user list is replaced only by a non-empty result, so an empty reply
                // keeps the old entries.
                if (weavyUsers != null && weavyUsers.size() > 0) {
                    Constants.weavyUsers.clear();
                    Constants.weavyUsers.addAll(weavyUsers);
                }
            }
        };
        reactToCardInterface=new ReactToCardInterface() {
            @Override
            public void reactToCardResponse(String error) {
                if (error == null) {
                    reaction = 20;
                    // The fade and the finish happen only when both views exist.
                    if(middle_content_ll!=null && nod_title!=null) {
                        middle_content_ll.startAnimation(fadeOutAnimation);
                        nod_title.startAnimation(fadeOutAnimation);
                        middle_content_ll.setVisibility(View.INVISIBLE);
                        nod_title.setVisibility(View.INVISIBLE);
                        finish();
                    }
                }
            }
        };
        showReactionInterface =new ShowReactionInterface() {
            @Override
            public void showReactionInterface() {
                Intent intent = new Intent(CardPreviewActivity.this, SendCardRecation.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        };

        retryPurchase = false;
        iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Setup failure shows an error. On success, selected_subscription picks the
                // subscription or single-purchase flow.
                if (!result.isSuccess()) {

                    Log.d("com.app.weavy.tag", "setupFinished " + result.getMessage());
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);

                } else {

                    if(selected_subscription)
                     launchSubscriptionFlow();
                    else
                        launchPurchaseFlow();
                }
            }
        };

        iabSetupFinishedListenerSub = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                    Log.d("cardpreview", "SubscriptionInformation onIabSetupFinished: Setup not");
                } else {

                    try {
                        // Exceptions here are only printed, and no send follows.
                        iabHelperSub.checkSubscription(queryInventoryFinishedListenerSub,CardPreviewActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("cardpreview", "SubscriptionInformationconsumeSubscriptionProduct");
                    Log.d("cardpreview", "SubscriptionInformation onIabSetupFinished: success");

                }
            }
        };

        iabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(BillingResult result, Purchase info) {
                // Only the first SKU of the purchase is checked. The subscription is registered
                // with the server only when it matches the card's subscription product.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    purchaseToken=info.getPurchaseToken();

                    if(selected_subscription){

                        if (info.getSkus().get(0).equalsIgnoreCase(cardpreviewLayout.getStore().getSubscription().getAndroid_product())) {
                            Log.d("cardpreview", "onIabPurchaseFinished: InAppSubscription is already purchases");
                            new SubscriptionTask(profileUpdateInterface).execute(Constants.SERVER_URL+"user/subscription/new", info.getPurchaseToken(),prefs.getValue("token",""));
                        }

                    }else {
                        sendCard(info.getPurchaseToken(), false);
                        logPurchaseEvent(true, info.getSkus().get(0));
                    }

                } else if (result.getResponseCode()== BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // The owned item has to be consumed before it can be bought again.
                    // onConsumeFinished sees retryPurchase and carries on from there.
                    // USER_CANCELED falls through with no message.
                    retryPurchase = true;
                    consumeProduct();
                }
                else if (result.getResponseCode()!= BillingClient.BillingResponseCode.USER_CANCELED) {
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);
                }
            }
        };

        queryInventoryFinishedListenerSub = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(boolean result, List<SkuDetails> inv) {
                if (result) {

                    // end_date is stored as a string of epoch millis. When compareDates returns
                    // -1, the free-send or purchase path runs. Any other result sends with the
                    // second sendCard argument set to true.
                    if (prefs.getValue("end_date", null) != null) {
                        String end_date = Util.getDate(Long.parseLong(prefs.getValue("end_date", null)), "yyyy-MM-dd");
                        String today_date = Util.getTodayDate();

                        if (Util.compareDates(end_date, today_date) == -1) {

                            // Free sends are used before any purchase. A purchase starts only
                            // while a send is pending and the card has a single-send product.
                            if (getFreeSends() > 0) {
                                sendCard("", false);
                            } else {
                                if (isSendCard) {

                                    if(cardpreviewLayout.getStore().getSingle().getAndroid_product()!=null) {
                                        Log.d("cardpreview", "startGetProductPrice: getFreeSends" + getFreeSends());

                                        selected_subscription=false;
                                        startInAppPurchaseFlow();
                                        sentBtnUi(true);
                                    }
                                }
                            }
                        } else {
                            if (isSendCard) {

                                sendCard("", true);

                            }
                        }
                    } else {
                        if (getFreeSends() > 0)
                            sendCard("", false);
                        else {
                            if (isSendCard) {
                                if(cardpreviewLayout.getStore().getSingle().getAndroid_product()!=null){
                                    Log.d("cardpreview", "startGetProductPrice: getFreeSends" + getFreeSends());
                                    selected_subscription=false;
                                    startInAppPurchaseFlow();
                                    sentBtnUi(true);
                                }
                            }
                        }
                    }

                } else {
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);

                }

            }
        };

        onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(BillingResult result, String purchase_token) {
                // Only consumes started by the ITEM_ALREADY_OWNED path (retryPurchase) lead
                // anywhere. They resend with the saved token, or start a new purchase when none is
                // saved. The flag is cleared only on an OK result, so a failed consume leaves the
                // retry pending.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && retryPurchase) {


                        if(getSavedPurchaseToken().equals(""))
                        {
                            launchPurchaseFlow();
                        }
                        else
                        {
                            sendCard(getSavedPurchaseToken(), false);
                        }

                    retryPurchase = false;
                }
            }
        };

        iabSetupFinishedListenerGetPrice = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                    Log.d("com.app.weavy.tag", "setupFinished " + result.getMessage());

                } else {
                    Log.d("cardpreview", "startGetProductPrice: iabSetupFinishedListenerGetPrice Result=" + result);
                    getProductPrice();
                }
            }
        };

        iabSetupFinishedListenerGetPriceSub = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                    Log.d("com.app.weavy.tag", "setupFinished " + result.getMessage());

                } else {
                    Log.d("cardpreview", "startGetProductPrice: iabSetupFinishedListenerGetPrice Result=" + result);
                    getProductPriceSub();
                }
            }
        };

        queryInventoryFinishedListenerGetPrice = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(boolean result, List<SkuDetails> inv) {
                // Prices are set only when the query succeeds.
                if (result) {
                    setProductPrice(inv);
                    setPurchaseEventVar(inv);
                }
            }
        };

        queryInventoryFinishedListenerGetPriceSub = new IabHelper.QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(boolean result, List<SkuDetails> inv) {
                if (result) {
                    setProductPriceSub(inv);
                    setPurchaseEventVarSub(inv);
                }
            }
        };

        weavyLogo = findViewById(R.id.weavy_logo);
        watermark_logo = findViewById(R.id.watermark_logo);
        contentContainerRl = findViewById(R.id.content_container);
        contentContainerRl.setVisibility(View.INVISIBLE);
        previewWatermarkIv = findViewById(R.id.preview_watermark_iv);
        close_pane_cardPreview=findViewById(R.id.close);
        info_sent_iv = findViewById(R.id.info_sent_iv);
        info_sent_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getMailbox_forward_moment(), CardPreviewActivity.this, "resend");
            }
        });
        close_card_image=findViewById(R.id.close_card_image);
        close_pane_cardPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FabricEvents.MixPanelOnClick("X pressed in corner of screen", true);

                // Same close rules as the swipe-down: ask to save typed text, otherwise finish
                // with a slide-down, report "browsing", mark the card dismissed and clear the
                // deep-link flag.
                if(message!=null && message.getText().toString().trim().length()>0){
                Util.hideSoftInputKeyboard(CardPreviewActivity.this, message);
                    promptToSaveDraft();

                }else{

                    finish();
                    overridePendingTransition(0, R.anim.slide_out_down);
                    OpenCloseApiCall("browsing", "show");
                    isCardDismissed=true;
                    SplashActivity.isDeepLink=false;
                }
            }
        });
        Glide.with(CardPreviewActivity.this)
                .asBitmap()
                .load(R.drawable.preview_watermark)
                .into(previewWatermarkIv);
        previewWatermarkIv.setVisibility(View.GONE);
        contactName = "";
        // This needs reaction, from and uid already read from the intent, so it has to stay after
        // the intent parsing.
        weavyWiggle = new WeavyWiggle(CardPreviewActivity.this, reactToCardInterface, prefs, weavyLogo, reaction, from, uid, showReactionInterface);

        // The dialogs are built last, after prefs and the views they use exist.
        setupSendToDialog();
        setupIndividualAndGroupToDialog();
        setupQuickSendToDialog();
        setupConfirmDraftDialog();


    }


    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerSub;
    private IabHelper.OnIabPurchaseFinishedListener iabPurchaseFinishedListener;
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerSub;
    private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerGetPrice;
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerGetPriceSub;
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerGetPrice;
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerGetPriceSub;
}
