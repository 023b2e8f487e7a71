package com.app.weavy;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.app.weavy.adapter.ViewPagerAdapter;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.interfaces.CardDataInterface;
import com.app.weavy.interfaces.CardLayoutInterface;
import com.app.weavy.interfaces.CheckNumbersInterface;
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
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.Event;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Text;
import com.app.weavy.tasks.CardDataTask;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.tasks.ReadCardTask;
import com.app.weavy.tasks.ViewCardTask;
import com.app.weavy.utils.CardRendering;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsSuggestion;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.app.weavy.utils.WeavyWiggle;
import com.pchmn.materialchips.ChipsInput;
import java.util.ArrayList;
import java.util.HashMap;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface,
	View.OnClickListener {
	
	/**
	 * Static fields are shared by every instance of this activity.
	 */
	public static boolean isCardDismissed;
	public static TextView promptText1Tv;
	public static String searchText;
	/**
	 * Holds the list Constants.text referred to when this class was loaded. If Constants.text is
	 * later reassigned, this field still points to the old list.
	 */
	private static ArrayList<Text> texts = Constants.text;
	private int actionDownX;
	private int actionUpX;
	public FrameLayout activity_card_preview;
	public FrameLayout activity_card_previewl;
	private TextView addToFav;
	public ImageView add_card_iv;
	private String android_id;
	public RelativeLayout artistRl;
	public ImageView artist_iv;
	public ImageView calendar_iv;
	CardDataInterface cardDataInterface;
	public Event cardEvent;
	private CardRendering cardRendering;
	public Typeface cardTypeface;
	public ImageView card_added_iv;
	public String card_type;
	public String card_url;
	public CardLayout cardpreviewLayout;
	ArrayList<View> cards;
	CheckBox cbEmail;
	CheckBox cbText;
	CheckBox cbWhatsApp;
	private CheckNumbersInterface checkNumbersInterface;
	CheckBox check_box;
	ChipsInput chipsInput;
	private ImageView close_card_image;
	RelativeLayout close_header;
	public ImageView close_pane;
	RelativeLayout close_pane_cardPreview;
	public RelativeLayout composeRl;
	public View compose_view;
	public FrameLayout compose_view_fl;
	public Dialog confirmDraftDialog;
	ArrayList<ContactGroup> contactGroupsList;
	public String contactName;
	private ContactsSuggestion contactsSuggestion;
	private ArrayList<Contacts> contactsSuggestionList;
	private ArrayList<ContactGroup> contactsSuggestionList_groups;
	private RelativeLayout contentContainerRl;
	private CreateGroupInterface createGroupInterface;
	private TextView creditsOptions;
	public CustomDialog customDialog;
	public RelativeLayout custom_send_message_rl;
	public SQLiteDatabase db;
	ContactsDbConnectionInterface dbConnectionInterface;
	CardLayoutInterface delegate;
	public RelativeLayout done_keyborad_view_rl;
	public TextView done_keybord;
	int done_keybord_height;
	public String draftMessage;
	float dx;
	float dy;
	public TextView edit_pen_rls;
	public Animation fadeInAnimation;
	public Animation fadeOutAnimation;
	ImageView fav_empty;
	public Animation faveScale;
	public CustomDialog freeSendDialog;
	GroupInterface groupInterface;
	ArrayList<GroupMembers> groupMembersList;
	public String group_productPrice;
	public String group_subscription_price;
	public boolean has_sfx;
	private RelativeLayout headerLayout;
	private TextView header_action;
	private TextView header_cover;
	private TextView header_date;
	public String hero;
	
	// Purchase Helper
	private IabHelper iabHelper;
	private IabHelper iabHelperGetPrice;
	private IabHelper iabHelperGetPriceSub;
	private IabHelper iabHelperSub;
	private IabHelper.OnIabPurchaseFinishedListener iabPurchaseFinishedListener;
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener;
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerGetPrice;
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerGetPriceSub;
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListenerSub;
	public Dialog individualAndGroupToDialog;
	TextView individualNextBtn;
	public ImageView info_iv;
	public ImageView info_sent_iv;
	private TextView internationalOptions;
	private boolean isDragging;
	private boolean isPermissionDenied;
	private boolean isSendCard;
	public ImageView ivEditPen;
	public ImageView ivFav;
	public ImageView ivFavFilled;
	public ImageView ivInfoSend;
	ImageView ivMorePerson;
	ImageView ivOnePerson;
	private ArrayList<String> layersImgUrl;
	ListClickInterface listClickInterface;
	LinearLayout llDispatch;
	private LinearLayout llMusic;
	public LinearLayout llNeedToDispatch;
	private ArrayList<MediaPlayer> mediaPlayers;
	private TextView media_tv;
	MessageDialogInterface messageDialogInterface;
	public LinearLayout middle_content_ll;
	public TextView nod_title;
	private RecyclerView nonBemomSendToSeggestionRv;
	public String notification_type;
	private IntlPhoneInput number_field;
	private int oldY;
	private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener;
	public String outboxMessage;
	private HorizontalScrollView panoramic_scroll;
	private TextView pay_tv;
	HashMap<String, String> popextraSmsStringsMap;
	public Animation popupAnimation;
	public Prefs prefs;
	private TextView prepare_send;
	public String previewMessage;
	private ImageView previewWatermarkIv;
	ProfileUpdateInterface profileUpdateInterface;
	ProfileUpdateInterface profileWeavyUser;
	RelativeLayout progressBar;
	public String promptText1;
	public String promptText2;
	private TextView promptText2Tv;
	private String purchaseToken;
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener;
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerGetPrice;
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerGetPriceSub;
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerSub;
	public Dialog quicksendToDialog;
	RateCardInterface rateCardInterface;
	private ReactToCardInterface reactToCardInterface;
	private View reactionView;
	public LinearLayout reaction_rl;
	public ImageView recommend_iv;
	public RelativeLayout recommend_rl;
	public RelativeLayout relativeLayout3;
	private boolean retryPurchase;
	private RelativeLayout rlBack;
	RelativeLayout rlCross;
	RelativeLayout rlEmail;
	RelativeLayout rlSubscribe;
	RelativeLayout rlText;
	private RelativeLayout rlUserPrompt;
	RelativeLayout rlWhatsapp;
	RelativeLayout rlWhatsappLayout;
	Runnable runnable;
	SaveDraftInterface saveDraftInterface;
	public RelativeLayout save_fav_rl;
	ObjectAnimator scaleDown1;
	ObjectAnimator scaleDown2;
	public int scale_snw;
	private ScrollView scroll_view;
	public String searchEmail;
	private TextView sendBtn;
	SendCardInterface sendCardInterface;
	private TextView sendOptionsTv;
	private TextView sendText;
	private TextView sendToAddTv;
	private RelativeLayout sendToCross;
	public Dialog sendToDialog;
	private TextView sendToGroupTv;
	private EditText sendToNumberEt;
	private RecyclerView sendToSeggestionRv;
	private RecyclerView sendToSeggestionRv_groups;
	public TextView send_dialog_message;
	public TextView send_dialog_title;
	public String send_groups_dialog_price;
	public CustomDialog sendcustomDialog;
	private Button settings;
	private TextView settings_label;
	private ShowReactionInterface showReactionInterface;
	public String single_productPrice;
	public Animation smallFaveScale;
	ImageView sound_holder;
	boolean subscriptionCheck;
	public String title;
	public ImageView tutorial;
	public TextView tvArtist;
	TextView tvChange;
	TextView tvDelivery;
	TextView tvDispatching;
	private TextView tvIncludesSound;
	TextView tvMorePerson;
	TextView tvNeedToDispatch;
	TextView tvNod;
	TextView tvOnePerson;
	TextView tvRecipient;
	TextView tvSubscribe;
	TextView tvUserPrompt;
	TextView tvValueMessage;
	private TextView tv_add;
	public LinearLayout tv_add_ll;
	private TextView tv_textmsg;
	public LinearLayout userPromptLl;
	private TextView validateNumberTv;
	private ViewPager viewpager;
	private ViewPagerAdapter vpAdapter;
	private ImageView watermark_logo;
	ImageView weavy;
	private ArrayList<Contacts> weavyContactsSuggestionList;
	private ImageView weavyLogo;
	public Typeface weavyTypeface;
	private WeavyWiggle weavyWiggle;
	public ImageView whatapp_iv;
	private TextView whatsapp_tv;
	public RelativeLayout writeMessageRl;
	float x1;
	float x2;
	float y1;
	float y2;
	/**
	 * Refers to this same activity, which handles clicks through onClick.
	 */
	View.OnClickListener clickView = this;
	private final String TAG = "cardpreview";
	private final int RC_READ_PERMISSION = 1;
	private final int RC_SUB = 4;
	private int device_height = 0;
	private int device_with = 0;
	private int device_mid = 0;
	private int loadingImgCounter = 350;
	private int swipeOffset = 250;
	public int adapter_size = 0;
	public int reaction = 0;
	public String from = "";
	public String api = "";
	public String cardRevision = "0";
	public String senderPhone = "";
	public String senderName = "";
	public String draftUid = "";
	public String animation = "";
	public String emailBody = "";
	public String email_subject = "";
	public String type = "";
	public String uid = "";
	private double itemPrice = 0.0;
	ArrayList<Contacts> Card_Perview_contacts = new ArrayList<Contacts>();
	private boolean isSelected = false;
	private Handler mHandler = null;
	public boolean last_pane = false;
	private final long MICROS = 1000000L;
	private final String CONTENT_TYPE = "Moment";
	String et_text = "";
	private String currency = "";
	private String popnumber = "";
	private boolean selected_subscription = false;
	private int Keyboard_height = 0;
	public TextView message = null;
	public TextView paneMessageTv = null;
	ArrayList<ContactGroup> selected_contactGroup = new ArrayList<>();
	ArrayList<Contacts> selected_contactList = new ArrayList<>();
	/**
	 * Captures the list Constants.icons refers to when the activity object is constructed.
	 */
	ArrayList<Icons> load_nod_icons = Constants.icons;
	boolean requestSent = false;
	private final String ITEM_SKU = "weavy.1x";
	private final String DEVELOPER_PAYLOAD = "";
	private final int RC_PURCHASE = 3;
	int counter = 0;
	private String SKU_SUBSCRIPTION_MONTHLY = "bemomentful.subscription1";
	boolean isSMS = false;
	boolean isWithoutContact = false;
	boolean isEmail = false;
	boolean whatsappFound = false;
	boolean isWhatsApp = false;
	int individualCount = 0;
	boolean isDispatchingLayout = false;
	/**
	 * Created while the activity is constructed, so it posts to the Looper of the constructing
	 * thread.
	 */
	Handler handler = new Handler();
	boolean blinking = false;
	Context mContext = this;
	
	@Override
	public void onClick(View v) {
		// Switches between the default dispatch view and the user-dispatch view with its channel
		// checkboxes.
		switch (v.getId()) {
			case R.id.tvChange:
				llDispatch.setVisibility(View.VISIBLE);
				tvDispatching.setVisibility(View.VISIBLE);
				// Constants.text must hold at least one entry, or get(0) throws.
				tvDispatching.setText(Constants.text.get(0).getApp_dispatch_user_label());
				tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user_detail());
				
				isDispatchingLayout = true;
				// Sending stays disabled after entering the user-dispatch view.
				enablePrepareSendBtn(false);
				llNeedToDispatch.setVisibility(View.GONE);
				rlBack.setVisibility(View.VISIBLE);
				// Paired with sentBtnAdjustment(false) in the rlBack case; keep the two in step.
				sentBtnAdjustment(true);
				break;
			case R.id.rlBack:
				llDispatch.setVisibility(View.GONE);
				tvDispatching.setText(Constants.text.get(0).getApp_dispatch_server());
				tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user());
				
				isDispatchingLayout = false;
				
				// Clears every channel choice, so a later return to this view starts with none
				// checked.
				cbText.setChecked(false);
				cbWhatsApp.setChecked(false);
				cbEmail.setChecked(false);
				
				llNeedToDispatch.setVisibility(View.VISIBLE);
				tvDispatching.setVisibility(View.INVISIBLE);
				rlBack.setVisibility(View.GONE);
				sentBtnAdjustment(false);
				// Re-enables sending only if at least one recipient chip is selected. An empty
				// chip list leaves the button as it was.
				if (chipsInput.getSelectedChipList().size() > 0) {
					
					sentBtnUi(true);
				}
				
				
				break;
		}
	}
	
	/**
	 * Order matters: the animations and screen size are set up first, then init(), then the lines
	 * below that read send_dialog_message, prefs and type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_preview);
		
		faveScale = AnimationUtils.loadAnimation(this, R.anim.fav_scale);
		smallFaveScale = AnimationUtils.loadAnimation(this, R.anim.plus_anim);
		popupAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_up_anim);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		
		device_height = Util.getDeviceHeight(this);
		device_with = Util.getDeviceWidth(this);
		// Integer half of the width. For example, 1080 gives 540, and 1081 also gives 540.
		device_mid = device_with / 2;
		
		init();
		send_dialog_message.setText(Constants.text.get(0).getApp_card_send_detail());
		// A result of 0 sets up the chips field for "text". Any other result sets it up for
		// "number".
		if (getRunTimePermission() == 0) {
			setChipsInputField("text");
		} else {
			setChipsInputField("number");
		}
		Util.hideSystemUI(this);
		// The card request starts before the contacts database task.
		readCardCall();
		new ContactsDbConnectionTask(CardPreviewActivity.this, dbConnectionInterface).execute();
		
		android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Picks the card request by type: "deeplink", "message" and "preview" always go to the server,
	 * and anything else, including the default "", reads from the cache when one is available.
	 * type must not be null.
	 */
	private void readCardCall() {
		if (type.equals("deeplink")) {
			// Same request as the "message" branch plus card_url as the fifth argument.
			new ReadCardTask(delegate, false).execute(new String[]{
					Constants.SERVER_URL + api, uid,
					device_height + "", prefs.getValue("token", ""), card_url});
		} else if (type.equals("message")) {
			new ReadCardTask(delegate, false).execute(new String[]{
					Constants.SERVER_URL + api, uid,
					device_height + "", prefs.getValue("token", "")});
		} else if (type.equals("preview")) {
			// The preview request adds senderName and senderPhone at indexes 4 and 5.
			new ReadCardTask(delegate, false).execute(new String[]{
					Constants.SERVER_URL + api, uid, device_height
					+ "", prefs.getValue("token", ""), senderName, senderPhone});
		} else {
			if (Util.isCacheAvailable(prefs)) {
				// Cache base URL, then API_V, then api, with a trailing slash.
				String cacheUrl = Util.getCacheBaseUrl(prefs) + Constants.API_V + api + "/";
				// Card data is always fetched from the server, even when the card itself comes
				// from the cache.
				new CardDataTask(cardDataInterface).execute(new String[]{Constants.SERVER_URL
						+ "browse/card_data", uid});
				// The two empty strings hold the sender name and phone slots, so cardRevision
				// lands at index 6 of the argument array. ReadCardTask reads the array by
				// position, so this order must match the other branches.
				new ReadCardTask(delegate, true).execute(new String[]{
						cacheUrl, uid, device_height
						+ "", prefs.getValue("token", ""), "", "", cardRevision});
				
				// The view is reported only when a token is stored, so views without a login are
				// not sent.
				if (!prefs.getValue("token", "").isEmpty()) {
					new ViewCardTask().execute(new String[]{
							Constants.SERVER_URL
									+ "user/view_card", uid, prefs.getValue("token", "")});
				}
			} else {
				// With no cache this is a plain server read. The two empty strings keep the same
				// positions as the preview branch.
				new ReadCardTask(delegate, false).execute(new String[]{
						Constants.SERVER_URL + api, uid, device_height + "", prefs
						.getValue("token", ""), "", ""});
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// contactsSuggestion may never have been created, so it is checked before use.
		if (contactsSuggestion != null) {
			contactsSuggestion.onStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Billing connections are ended after super.onDestroy().
		disposeBillingInstance();
	}
	
	/**
	 * Each helper is ended in its own try block, so one failure does not skip the rest. If
	 * endConnection throws, the null assignment in that block is skipped and the field stays set.
	 */
	private void disposeBillingInstance() {
		try {
			if (iabHelper != null)
				iabHelper.billingClient.endConnection();
			iabHelper = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			if (iabHelperGetPrice != null)
				iabHelperGetPrice.billingClient.endConnection();
			iabHelperGetPrice = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			if (iabHelperGetPriceSub != null)
				iabHelperGetPriceSub.billingClient.endConnection();
			iabHelperGetPriceSub = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			iabHelperSub.billingClient.endConnection();
			iabHelperSub = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// A non-blank message asks about saving a draft instead of closing. A null message or one
		// with only whitespace closes at once.
		if (message != null && message.getText().toString().trim().length() > 0) {
			showConfirmDraftDialog();
		} else {
			finish();
			// Must follow finish(). 0 means no enter animation, and the closing screen slides
			// down.
			overridePendingTransition(0, R.anim.slide_out_down);
			// Runs only when the screen actually closes, not when the draft dialog is shown.
			OpenCloseApiCall("browsing", "show");
		}
	}
}
