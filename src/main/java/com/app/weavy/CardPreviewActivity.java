/*
 * Turns a card layout fetched by ReadCardTask into one ViewPager page per pane, scaled from the
 * layout's standard height to the screen, and keeps the content hidden until Glide has tried every
 * layer image. Most state lives in fields shared by the many anonymous callbacks built in init.
 * cardpreviewLayout is null until the layout callback runs, and nearly every method reached after
 * it dereferences it without a check. A send goes from the send button through sendCardInit,
 * validateSendCard, a profile refresh, startSendingCard, then a free send, a subscription check or
 * an IabHelper purchase, and finally sendCard, whose task result lands in sendCardResponse. The
 * channel flags and the recipient lists are set by the send dialog and read along that path, and
 * an outbox entry stored as JSON in prefs is appended before each send and then removed or marked
 * when the result arrives.
 */
package com.app.weavy;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.weavy.adapter.ContactGroupAdapter;
import com.app.weavy.adapter.ContactSuggestionAdapter;
import com.app.weavy.adapter.ViewPagerAdapter;
import com.app.weavy.inapputils.IabHelper;
import com.app.weavy.inapputils.IabResult;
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
import com.app.weavy.models.Bumpers;
import com.app.weavy.models.CardData;
import com.app.weavy.models.CardLayout;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.DraftModel;
import com.app.weavy.models.Event;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Layer;
import com.app.weavy.models.Outbox;
import com.app.weavy.models.Pane;
import com.app.weavy.models.Text;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.CardDataTask;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.tasks.OpenCloseCardTask;
import com.app.weavy.tasks.QuickCardSendTask;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.tasks.ReactToCardTask;
import com.app.weavy.tasks.ReadCardTask;
import com.app.weavy.tasks.SaveDraftTask;
import com.app.weavy.tasks.SendCardTask;
import com.app.weavy.tasks.SendMultipleCardTask;
import com.app.weavy.tasks.SubscriptionTask;
import com.app.weavy.tasks.ViewCardTask;
import com.app.weavy.utils.CardRendering;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsSuggestion;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.HeaderLayoutTouchListener;
import com.app.weavy.utils.MyBounceInterpolator;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.QueryBuilder;
import com.app.weavy.utils.Util;
import com.app.weavy.utils.WeavyWiggle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen card viewer. Panes live in a ViewPager, and the same screen handles sending, drafts,
 * reactions and in-app billing.
 *
 * Card preview screen. It saves drafts, handles guest quick sends by email, and offers the
 * single-or-group send choice with its pricing info popups.
 */
public class CardPreviewActivity extends AppCompatActivity implements DialogClickInterface,
	View.OnClickListener {
	
	/**
	 * Set to true when the card is closed by the swipe-down gesture or by the corner close button.
	 * Being static, the value outlives this activity instance and stays true until something else
	 * resets it.
	 */
	public static boolean isCardDismissed;
	/**
	 * Mirrors the text currently typed into the recipient chips field and is updated on every text
	 * change. sendSMS, emailChecksHandler and the next-button handler read it as the typed number
	 * or email address, so it can still hold text after a chip has been made from it.
	 */
	public static String searchText;
	/**
	 * Prompt line in the send dialog. setTextTitle fills it with the free, subscription or price
	 * text, and several chip and dialog events refresh it.
	 */
	public static TextView promptText1Tv;
	private static ArrayList<Text> texts = Constants.text;
	/**
	 * x of the last ACTION_DOWN relative to the pager. It doubles as the start point for the
	 * vertical swipe test. handleSwipePane resets it to 0, and 0 means no gesture is pending.
	 */
	private int actionDownX;
	/**
	 * x of the last ACTION_UP in raw screen coordinates, compared with actionDownX in
	 * handleSwipePane and reset to 0 there.
	 */
	private int actionUpX;
	public FrameLayout activity_card_preview;
	public FrameLayout activity_card_previewl;
	private TextView addToFav;
	public ImageView add_card_iv;
	/**
	 * Device id read from Settings.Secure in onCreate and sent with every OpenCloseApiCall report.
	 */
	private String android_id;
	public RelativeLayout artistRl;
	public ImageView artist_iv;
	public ImageView calendar_iv;
	CardDataInterface cardDataInterface;
	public Event cardEvent;
	/**
	 * Created anew for each layout that arrives. It builds the background views, each pane's
	 * content, the compose view and the pane message text view for this activity.
	 */
	private CardRendering cardRendering;
	public Typeface cardTypeface;
	public ImageView card_added_iv;
	public String card_type;
	public String card_url;
	/**
	 * Stays null until the ReadCardTask callback delivers a layout. Sizing, pricing, prompts and
	 * page handling all read it, so those paths must not run before the card has loaded.
	 */
	public CardLayout cardpreviewLayout;
	/**
	 * One view per pager page, built by setCustomAdapter. When last_pane is set, displayWeavyCard
	 * reuses the same views in a fresh adapter.
	 */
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
	//all group list
	ArrayList<ContactGroup> contactGroupsList;
	public String contactName;
	private ContactsSuggestion contactsSuggestion;
	/**
	 * Non-registered contacts that match the current query, rebuilt on each filterContacts call.
	 * listClickInterface indexes it by adapter position, and setSuggestionNumber only adds a
	 * recipient while it is non-null.
	 */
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
	/**
	 * Copied from the intent. It decides whether setUpMessageHeader shows the music row in the
	 * header.
	 */
	public boolean has_sfx;
	private RelativeLayout headerLayout;
	private TextView header_action;
	private TextView header_cover;
	private TextView header_date;
	/**
	 * Card image URL from the intent. It is shown in the send dialog and stored with each outbox
	 * entry and draft.
	 */
	public String hero;
	
	// Purchase Helper
	private IabHelper iabHelper;
	/**
	 * iabHelperGetPrice and iabHelperGetPriceSub only query prices. iabHelperSub checks
	 * subscription state before a send. iabHelper, declared above, runs the purchase and
	 * subscription flows and consumes purchases. Each is created fresh when its step starts and is
	 * closed in disposeBillingInstance.
	 */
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
	/**
	 * Goes true when the pager reports scroll state 1 (dragging) and false at state 0 (idle),
	 * while state 2 (settling) leaves it as it was. changeCurrentPane ignores the lift that ends a
	 * drag, so a swipe does not also count as a tap.
	 */
	private boolean isDragging;
	/**
	 * Mirrored to the "isPermissionDenied" pref so it survives restarts. While it is true,
	 * filterContacts does not ask for the contacts permission again, and the chips field stays in
	 * number mode.
	 */
	private boolean isPermissionDenied;
	/**
	 * Marks a send that is waiting for the profile refresh. validateSendCard sets it, the profile
	 * callback starts sending only while it is true, and sendCardResponse clears it.
	 */
	private boolean isSendCard;
	public ImageView ivEditPen;
	public ImageView ivFav;
	public ImageView ivFavFilled;
	public ImageView ivInfoSend;
	ImageView ivMorePerson;
	ImageView ivOnePerson;
	/**
	 * URLs of every image the card needs before it is shown. Each URL is loaded once, and
	 * loadingImgCounter counts down as the loads finish or fail.
	 */
	private ArrayList<String> layersImgUrl;
	ListClickInterface listClickInterface;
	LinearLayout llDispatch;
	private LinearLayout llMusic;
	public LinearLayout llNeedToDispatch;
	/**
	 * One slot per pane, each holding a prepared player or null. See loadMusicfile for how the
	 * slots are filled.
	 */
	private ArrayList<MediaPlayer> mediaPlayers;
	private TextView media_tv;
	MessageDialogInterface messageDialogInterface;
	public LinearLayout middle_content_ll;
	public TextView nod_title;
	private RecyclerView nonBemomSendToSeggestionRv;
	public String notification_type;
	/**
	 * Phone input widget from the layout. It validates typed numbers, and its number is passed as
	 * the phone argument of the multi-send task.
	 */
	private IntlPhoneInput number_field;
	/**
	 * y of the last ACTION_DOWN, used for the swipe-down test in ACTION_MOVE.
	 */
	private int oldY;
	private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener;
	public String outboxMessage;
	private HorizontalScrollView panoramic_scroll;
	private TextView pay_tv;
	/**
	 * Extra strings returned by the send task. The share intents built after a send read the card
	 * link from its "url" key, and popnumber, set beside it, holds the recipient returned with it.
	 */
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
	/**
	 * Token of the most recent successful purchase. It is sent with each send task, consumed after
	 * a send succeeds, and saved to prefs when a send fails so a later retry can resend with it.
	 */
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
	/**
	 * Set when the billing library reports the item as already owned. The consume callback resends
	 * or relaunches the purchase only while this is true, then clears it.
	 */
	private boolean retryPurchase;
	private RelativeLayout rlBack;
	RelativeLayout rlCross;
	RelativeLayout rlEmail;
	RelativeLayout rlSubscribe;
	RelativeLayout rlText;
	private RelativeLayout rlUserPrompt;
	RelativeLayout rlWhatsapp;
	RelativeLayout rlWhatsappLayout;
	/**
	 * The blink step currently scheduled on handler. The dialogs pass it to removeCallbacks to
	 * stop the blinking, so each new step must be stored here.
	 */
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
	/**
	 * Sent as the last argument, in string form, of the send tasks. sendCard sets it from its
	 * subscription parameter.
	 */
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
	/**
	 * Drives the logo wiggle and reaction touch handling. It is built at the end of init with the
	 * reaction, from and uid values already read from the intent.
	 */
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
	 * The activity itself serves as the click handler here; rlBack and tvChange taps reach its
	 * onClick through this field.
	 */
	View.OnClickListener clickView = this;
	/**
	 * Tag for the log lines in this class. The log calls below mostly use the same text as a
	 * literal.
	 */
	private final String TAG = "cardpreview";
	private final int RC_READ_PERMISSION = 1;
	private final int RC_SUB = 4;
	private int device_height = 0;
	private int device_with = 0;
	private int device_mid = 0;
	/**
	 * Starts nonzero so that displayWeavyCard does nothing before getLayersImgUlr replaces it with
	 * the real number of images to load.
	 */
	private int loadingImgCounter = 350;
	/**
	 * Pixels the finger must travel left on the last page before handleSwipePane closes the card
	 * or offers to save the draft.
	 */
	private int swipeOffset = 250;
	/**
	 * Number of pager pages: one per pane, plus one more when isShowHeaderFooter is true. For
	 * example, 4 panes opened from the inbox give 5 pages.
	 */
	public int adapter_size = 0;
	/**
	 * Reaction value from the intent, passed to WeavyWiggle. reactToCardResponse sets it to 20
	 * after a reaction is accepted.
	 */
	public int reaction = 0;
	public String from = "";
	public String api = "";
	/**
	 * Defaults to "0" when the intent carries no revision. Only the cached read in readCardCall
	 * sends it.
	 */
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
	//single contacts lists
	ArrayList<Contacts> Card_Perview_contacts = new ArrayList<Contacts>();
	/**
	 * After a suggestion, typed number or picked contact has been chosen, the next filterContacts
	 * call hides the suggestion lists and clears this flag instead of filtering.
	 */
	private boolean isSelected = false;
	/**
	 * Handler on the background "fonts" thread. getHandlerThreadHandler creates it on first use,
	 * and later calls reuse the same thread.
	 */
	private Handler mHandler = null;
	/**
	 * Set from the intent. When true, the card jumps to its last page once all images have loaded.
	 */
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
	/**
	 * Groups chosen as recipients. Their member counts add to totalSendCount, a non-empty list
	 * routes sendCard to the multi-send task, and a removed group chip drops its entry here.
	 */
	ArrayList<ContactGroup> selected_contactGroup = new ArrayList<>();
	ArrayList<Contacts> selected_contactList = new ArrayList<>();
	ArrayList<Icons> load_nod_icons = Constants.icons;
	/**
	 * Guard around the suggestion and number handlers. Each handler sets it and clears it again
	 * within the same call.
	 */
	boolean requestSent = false;
	private final String ITEM_SKU = "weavy.1x";
	private final String DEVELOPER_PAYLOAD = "";
	private final int RC_PURCHASE = 3;
	int counter = 0;
	private String SKU_SUBSCRIPTION_MONTHLY = "bemomentful.subscription1";
	//checking method chanels email,sms or whatspp
	boolean isSMS = false;
	/**
	 * Channel flags for the send path. The checkboxes keep isSMS, isEmail and isWhatsApp mutually
	 * exclusive, typed text without a chip sets isWithoutContact, and sendCard and
	 * sendCardResponse test them in the order isWhatsApp, isSMS, isEmail, isWithoutContact.
	 */
	boolean isWithoutContact = false;
	boolean isEmail = false;
	boolean whatsappFound = false;
	boolean isWhatsApp = false;
	/**
	 * State of the single-or-group choice: 0 nothing chosen, 1 one person, 2 several people.
	 * setTextTitle picks its prompt text from this value.
	 */
	int individualCount = 0;
	/**
	 * True while the send dialog shows the layout where the user dispatches the card on their own.
	 * In that layout one channel box must stay checked, and sendCardInit keeps the checkbox flags
	 * instead of deriving the channel from an email address.
	 */
	boolean isDispatchingLayout = false;
	/**
	 * Main-thread handler that schedules the blink steps of the single-or-group choice.
	 */
	Handler handler = new Handler();
	/**
	 * Which frame of the blink is showing. Each step flips it.
	 */
	boolean blinking = false;
	Context mContext = this;
	
	/**
	 * Handles taps on tvChange and rlBack. tvChange opens the self-dispatch layout: it shows the
	 * channel boxes, disables the prepare button until a box is checked, and shows that button in
	 * place of the send button. rlBack returns to dispatch by the server.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvChange:
				llDispatch.setVisibility(View.VISIBLE);
				tvDispatching.setVisibility(View.VISIBLE);
				tvDispatching.setText(Constants.text.get(0).getApp_dispatch_user_label());
				tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user_detail());
				
				isDispatchingLayout = true;
				enablePrepareSendBtn(false);
				llNeedToDispatch.setVisibility(View.GONE);
				rlBack.setVisibility(View.VISIBLE);
				sentBtnAdjustment(true);
				break;
			case R.id.rlBack:
				llDispatch.setVisibility(View.GONE);
				tvDispatching.setText(Constants.text.get(0).getApp_dispatch_server());
				tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user());
				
				// Must be cleared before the boxes are unchecked. Each checkbox listener re-checks
				// its box when all three would be unchecked while this is true, so clearing it
				// first lets all three go off.
				isDispatchingLayout = false;
				
				cbText.setChecked(false);
				cbWhatsApp.setChecked(false);
				cbEmail.setChecked(false);
				
				llNeedToDispatch.setVisibility(View.VISIBLE);
				tvDispatching.setVisibility(View.INVISIBLE);
				rlBack.setVisibility(View.GONE);
				sentBtnAdjustment(false);
				// sentBtnAdjustment only restyles the send button when it is already enabled, so
				// it is enabled here again when recipients remain.
				if (chipsInput.getSelectedChipList().size() > 0) {
					
					sentBtnUi(true);
				}
				
				
				break;
		}
	}
	
	/**
	 * The order matters. init reads the intent into type, api and uid and builds the dialogs, and
	 * the lines after it use the send dialog's views and those fields. The card request starts
	 * last, and its callback fills in the rest of the screen.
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
		// Half the screen width, the split point for tap-to-page.
		device_mid = device_with / 2;
		
		init();
		send_dialog_message.setText(Constants.text.get(0).getApp_card_send_detail());
		// With the permission the chips field is set up for "text", otherwise for "number".
		if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
			setChipsInputField("text");
		} else {
			setChipsInputField("number");
		}
		Util.hideSystemUI(this);
		readCardCall();
		// Opens the local contacts database in the background. The callback stores the handle and
		// loads the saved contact groups, and onResume runs the same task again.
		new ContactsDbConnectionTask(CardPreviewActivity.this, dbConnectionInterface).execute();
		
		android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Picks the request by type. "deeplink" adds card_url as a fifth argument, "message" sends
	 * four, and "preview" adds the sender name and phone. Any other type reads the card from the
	 * cache base URL when one is available, also fetching card data and, when logged in, reporting
	 * the view. Without a cache it reads from the server with empty sender fields.
	 */
	private void readCardCall() {
		if (type.equals("deeplink")) {
			new ReadCardTask(delegate, false).execute(new String[]{
					Constants.SERVER_URL + api, uid,
					device_height + "", prefs.getValue("token", ""), card_url});
		} else if (type.equals("message")) {
			new ReadCardTask(delegate, false).execute(new String[]{
					Constants.SERVER_URL + api, uid,
					device_height + "", prefs.getValue("token", "")});
		} else if (type.equals("preview")) {
			new ReadCardTask(delegate, false).execute(new String[]{
					Constants.SERVER_URL + api, uid, device_height
					+ "", prefs.getValue("token", ""), senderName, senderPhone});
		} else {
			if (Util.isCacheAvailable(prefs)) {
				// For example, a cache base of B gives B + Constants.API_V +
				// "browse/card_preview/".
				String cacheUrl = Util.getCacheBaseUrl(prefs) + Constants.API_V + api + "/";
				new CardDataTask(cardDataInterface).execute(new String[]{Constants.SERVER_URL
						+ "browse/card_data", uid});
				// The true flag and the revision as seventh argument are passed only on this
				// cached path.
				new ReadCardTask(delegate, true).execute(new String[]{
						cacheUrl, uid, device_height
						+ "", prefs.getValue("token", ""), "", "", cardRevision});
				
				// The view is reported only when a login token exists.
				if (!prefs.getValue("token", "").isEmpty()) {
					new ViewCardTask().execute(new String[]{
							Constants.SERVER_URL
									+ "user/view_card", uid, prefs.getValue("token", "")});
				}
			} else {
				new ReadCardTask(delegate, false).execute(new String[]{
						Constants.SERVER_URL + api, uid, device_height + "", prefs
						.getValue("token", ""), "", ""});
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (contactsSuggestion != null) {
			contactsSuggestion.onStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		disposeBillingInstance();
	}
	
	/**
	 * Ends each helper's billing connection and drops the reference. Each helper has its own try
	 * block, so a failure on one does not leave the others open. This also runs before the
	 * subscription screen opens, so that screen starts with no connection held here.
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
	
	/**
	 * With a non-blank message the draft dialog is shown. Otherwise the card closes with the
	 * slide-down animation and a "browsing" report is sent.
	 */
	@Override
	public void onBackPressed() {
		
		if (message != null && message.getText().toString().trim().length() > 0) {
			showConfirmDraftDialog();
		} else {
			finish();
			overridePendingTransition(0, R.anim.slide_out_down);
			OpenCloseApiCall("browsing", "show");
		}
	}

    /**
     * Wires every callback that the tasks, dialogs and billing helpers report to, reads the intent
     * into type, api, uid and the other card fields, binds the main views, and builds the four
     * dialogs. It must run before readCardCall, which reads the type, api and uid set here and
     * whose results reach the callbacks created here.
     */
    private void init() {
        createGroupInterface = new CreateGroupInterface() {
            @Override
            public void checkNumber(String status, String number, Contacts contacts, String from, boolean blacklisted) {

                requestSent=false;
                // A number is accepted only when the check returns an empty number, a null status
                // and no blacklist mark. The "number" source adds a chip, and any other source
                // selects the suggested contact.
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
                    // The blacklist message is shown only while email sending is disabled, with %s
                    // replaced by the user's display name.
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

        // Reset each time the screen is built. sendCard and the suggestion handlers cap recipients
        // at this times 12, so 0.80 gives 9.6 and allows at most 9. showGroupLimitDilogBox raises
        // it to 1, which allows 12.
        Constants.Group_percentage=0.80;
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);

        // The button in sendcustomDialog closes the group options and starts a purchase.
        // selected_subscription is set first, so the setup listener launches the subscription flow
        // rather than the single purchase.
        messageDialogInterface = new MessageDialogInterface() {
            @Override
            public void btnClick() {
                selected_subscription=true;
                sendcustomDialog.dismissSendGroupOptionDialog();
                startInAppPurchaseFlow();
            }
        };

        customDialog = new CustomDialog(CardPreviewActivity.this);
        sendcustomDialog = new CustomDialog(CardPreviewActivity.this, messageDialogInterface);

        prefs = new Prefs(CardPreviewActivity.this);

        Intent intent = getIntent();


        try {
            // A link's uid is the text after "card/", so ".../card/123" gives "123". A link
            // without "card/" throws inside the try before type is set, leaving uid and type at
            // their empty defaults.
            Uri appLinkData = intent.getData();

            if (appLinkData != null) {
                uid = appLinkData.toString().split("card/")[1];
                type = "search";
            } else {
                type = intent.getStringExtra("type");
                card_url = intent.getStringExtra("card_url");
            }
        } catch (Exception e) {
        }


        // Only read when the extra is present, so cardEvent stays null otherwise.
        if (intent.hasExtra("event"))
            cardEvent = intent.getParcelableExtra("event");
        activity_card_previewl = findViewById(R.id.activity_card_preview);
         tutorial = findViewById(R.id.tutorial);

        // On open, shows the done bar and the hint. On close, hides the system bars again, hides
        // the done bar, logs when a message was written, and pushes the message view down by the
        // last keyboard height plus 40. For example, an 800 px keyboard gives a bottom margin of
        // -840.
        KeyboardVisibilityEvent.setEventListener(CardPreviewActivity.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

                if (isOpen) {

                    if(message!=null) {
                        message.setHint(R.string.write_message_hint);
                        done_keyborad_view_rl.setVisibility(View.VISIBLE);
                    }

                } else {
                    Util.hideSystemUI(CardPreviewActivity.this);
                    if(done_keyborad_view_rl!=null)
                    done_keyborad_view_rl.setVisibility(View.GONE);

                    if (message != null && !TextUtils.isEmpty(message.getText()))
                        FabricEvents.MixPanelOnClick("Write Moment", true);
                    if (message != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message.getLayoutParams();
                        params.bottomMargin = -(Keyboard_height+40);
                        message.setLayoutParams(params);
                    }
                }

            }

        });

        // Stores a non-empty card-data response both in prefs and in Constants for other screens
        // to read.
        cardDataInterface = new CardDataInterface() {
            @Override
            public void cardDataInterface(CardData cardData, String string, String response) {
                if(!TextUtils.isEmpty(response))
                {
                    prefs.setValue("server_responseCard",response);
                    Constants.SERVER_RESPONSE_DATACARD=response;
                }

            }
        };
        // "message" and "deeplink" read through mailbox/read_card, and every other type uses
        // browse/card_preview. The deeplink branch sets no uid; readCardCall sends card_url for it
        // instead.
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
            // The "id" extra is read only when there is no link data, so a uid taken from a link
            // is not overwritten.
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

        // Reads the extra fields that only these three types carry. Other types leave them at
        // their defaults.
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

        // Runs when the card layout arrives, and does nothing when it is null. The renderer is
        // built first because sounds, tint, watermark sizing, the panoramic view and the pages all
        // go through it or through the layout. Price lookups start next, then sizing and the
        // adapter, and the image preload comes last, since it is what finally reveals the card.
        delegate = new CardLayoutInterface() {


            @Override
            public void cardlayoutResponse(CardLayout layout, String error) {
                if (layout != null) {

                    cardpreviewLayout = layout;
                    cardRendering = new CardRendering(CardPreviewActivity.this, cardpreviewLayout);
                    loadMusicfile();
                    setWeavyLogoTint();
                    requestDownload(layout.getMessage_font());
                    // Watermark size comes from the layout in dp and is converted to pixels for
                    // this screen.
                    watermark_logo.getLayoutParams().height = Util.convertDptoPx(layout.getWatermarkLayout().getHeight(),CardPreviewActivity.this);
                    watermark_logo.getLayoutParams().width = Util.convertDptoPx(layout.getWatermarkLayout().getWidth(),CardPreviewActivity.this);
                    int paddingval=Util.convertDptoPx(layout.getWatermarkLayout().getPadding(),CardPreviewActivity.this);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((ViewGroup.LayoutParams) watermark_logo.getLayoutParams());
                    layoutParams.setMargins(paddingval,paddingval,paddingval,paddingval);
                    watermark_logo.requestLayout();


                    // Background type 2 adds the wide scrolling background that onPageScrolled
                    // moves with the pages.
                    if (cardpreviewLayout.getBackground_type() == 2) {
                        setupPanoramicView();
                    }
                    // Transition type 2 swaps the slide for FadePageTransformer.
                    if (cardpreviewLayout.getTransition_type() == 2)
                        viewpager.setPageTransformer(false, new FadePageTransformer());
                    // Message cards skip both price lookups. The single price is fetched only when
                    // the product id is neither null nor the text "null", and the subscription
                    // price whenever its id is non-null.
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

                    // A logged-in user (non-empty token) has contacts included in their profile,
                    // and the profile is refreshed.
                    if(!prefs.getValue("token","").equals("")){
                        setIncludeContactProfile(true);
                        updateProfileTask();
                    }
                    setTextTitle(promptText1Tv);
                    // The tutorial is shown once, only for cards opened from search, and the pref
                    // records that it was shown.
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
        // Receives the result of every send task. On success the channel flag chooses the branch,
        // tested in the order isWhatsApp, isSMS, isEmail, isWithoutContact. Each branch refreshes
        // the profile, clears the saved token, consumes the purchase and drops the last outbox
        // entry, then shows a popup whose tag DialogClicked turns into a share intent. The plain
        // server-send branch instead plays a sound and shows the first-send popup or the extra SMS
        // dialog.
        sendCardInterface = new SendCardInterface() {
            @Override
            public void sendCardResponse(boolean isSuccess, String error, HashMap<String, String> extraSmsStringsMap, String num) {

                isSendCard = false;
                popextraSmsStringsMap = extraSmsStringsMap;
                popnumber = num;

                // Created on every response but played only in the plain server-send branch, and
                // only when the sound pref is on.
                final MediaPlayer mp = MediaPlayer.create(mContext, R.raw.message_sent);

                if (isSuccess) {
                    FabricEvents.sendCardEvent(mContext,
                            Constants.sendCardEntryPoint,
                            "",
                            title,
                            chipsInput.getSelectedChipList().size(), isWhatsApp);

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

                        if(prefs.getBool("sound", true))
                            mp.start();
                        updateProfileTask();
                        resetPurchaseToken();
                        consumeProduct();
                        removeOutbox();
                        cardpreviewLayout.getStore().getSingle().getAndroid_product();
                        custom_send_message_rl.setVisibility(View.GONE);

                        // The extra SMS dialog is shown only when the map has more than one entry
                        // and the device has telephony, with the recipient added to it. An empty
                        // or one-entry map, or no telephony, shows the first-send popup instead.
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
                        // Clears the picker's static selections so the next visit to the contact
                        // picker starts empty.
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

                    // Error "9" shows a quota message, "10" a no-credit message, and anything else
                    // the generic failure toast.
                    if (error.equals("9"))
                        Util.showToast(CardPreviewActivity.this, "Quota Exceeded");
                    else if (error.equals("10"))
                        Util.showToast(CardPreviewActivity.this, "No Credit");
                    else
                        Util.showToast(CardPreviewActivity.this, getString(R.string.weavy_sent_failed));
                    // On failure the purchase token is kept in prefs and the last outbox entry is
                    // marked with state 1, then the outbox broadcast tells listeners that the
                    // outbox changed.
                    savePurchaseToken(purchaseToken);
                    setOutboxCardSate(uid, 1);
                    sendOutboxBroadcast();

                }
            }

            @Override
            public void QuickSendCardResponse(boolean isSuccess, String error, String emailBody, String subject) {


                if(isSuccess){

                    prefs.setInt("quick_sends",prefs.getInt("quick_sends",0) - 1);

                    CardPreviewActivity.this.emailBody=emailBody;
                    CardPreviewActivity.this.email_subject=subject;

                    FabricEvents.NewMixPanelOnClick("mxp_quick_send_sent", true);
                    FabricEvents.NewAppsFlyerOnClick("af_quick_send_sent", true,CardPreviewActivity.this);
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
        // Keeps up to three pages on each side of the current one alive, so nearby panes are not
        // rebuilt while paging.
        viewpager.setOffscreenPageLimit(3);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (cardpreviewLayout.getBackground_type() == 2) {
                    // For example, a pager 1000 px wide, a scaled background 3000 px wide and 3
                    // panes give a factor of (3000 - 1000) / (1000 * 2) = 1. Halfway from page 1
                    // to page 2 (offset 500), the background scrolls to (1000 + 500) * 1 = 1500.
                    int scrollTo = (int) ((position * viewpager.getWidth() + positionOffsetPixels) * computeFactor());
                    panoramic_scroll.scrollTo(scrollTo, 0);
                }
            }

            // Ratio between the panoramic background's scrollable width and the pager's total scroll range
            private float computeFactor() {
                return (float) (getFactoredValue(cardpreviewLayout.getH(), ((Pane) cardpreviewLayout.getBg().get(0)).getW()) - viewpager.getWidth()) / (viewpager.getWidth() * (cardpreviewLayout.getPanes().size() - 1));
            }

            @Override
            public void onPageSelected(int position) {
                Util.hideSoftInputKeyboard(CardPreviewActivity.this, message);

                showPreviewWatermark(true);
                setWeavyLogoVisibility(View.VISIBLE);
                if (position == 0) {
                    setupWaterMarkImage();
                } else {
                    watermark_logo.setVisibility(View.GONE);
                }


                    if (position == cardpreviewLayout.getPanes().size() - 1) {
                        setWeavyLogoVisibility(View.INVISIBLE);
                        setClosePaneVisibility(true);
                        if (ivEditPen != null) doCreateTask(ivEditPen, false);
                        setTouchEnabled(weavyLogo, true);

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
                if(state == 1) {
                    isDragging = true;
                } else if(state == 0) {
                    isDragging = false;
                }
            }
        });

        // Any touch hides the tutorial. A mostly vertical downward move longer than 5% of the
        // screen height closes the card, or offers the draft dialog when a message was written. On
        // a 2000 px screen that is a 100 px move. Returning false lets the pager still handle the
        // touch.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
tutorial.setVisibility(View.GONE);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getY();
                        int x = (int) event.getX();
                        int xdiff = actionDownX - x;
                        // ydiff is negative when the finger moves down, hence the negative
                        // threshold below.
                        int ydiff = oldY - y;
                        if ((Math.abs(ydiff)) > (Math.abs(xdiff))) {
                            if (ydiff < -(device_height* 0.05)) {

                                FabricEvents.MixPanelOnClick("Swiped down from middle of Moment", true);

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
                    case MotionEvent.ACTION_UP:

                        // The raw x on lift decides both the last-page swipe and the tap-to-page
                        // side.
                        actionUpX = (int) event.getRawX();
                        handleSwipePane();
                        changeCurrentPane((int) event.getRawX());
                        break;

                }
                return false;
            }
        });


        // Stores the database handle from the background task and loads the saved groups from it.
        dbConnectionInterface = new ContactsDbConnectionInterface() {
            @Override
            public void dbConnectionResponse(SQLiteDatabase mDb) {
                db = mDb;
                loadContacts();
            }
        };

        // clickedItem indexes the non-registered list and setOnClickItem the registered one. Both
        // set isSelected, so the next text change hides the suggestion lists.
        listClickInterface = new ListClickInterface() {
            @Override
            public void clickedItem(int position) {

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

        // Only the group click is handled here, by adding the tapped group as a recipient.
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

        // A saved draft shows a toast and closes the card. On error the screen stays open.
        saveDraftInterface = new SaveDraftInterface() {
            @Override
            public void saveDraftFinish(DraftModel draftModel, String error) {
                if (error == null) {
                    Toast.makeText(CardPreviewActivity.this, "Saved to drafts", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        // After any rating result, the list of rated items is fetched again.
        rateCardInterface=new RateCardInterface() {
            @Override
            public void rateCardResponse(String response, String error) {
                new RatedCardTask(null).execute(Constants.SERVER_URL+"user/rated_items",prefs.getValue("token",""));
            }


        };

        // Serves both the profile refresh and SubscriptionTask. With a profile, a pending send
        // (isSendCard) continues through startSendingCard and the prompt text is refreshed.
        // Without one, the send button comes back on and an error toast is shown. A non-empty user
        // list replaces Constants.weavyUsers.
        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(com.app.weavy.models.Profile profile, String error, ArrayList<WeavyUsers> weavyUsers,ArrayList<WeavyGroupUsers>weavyGroupUsers) {

                if (profile != null) {
                    Util.setProfile(profile, prefs);
                    if (isSendCard)
                        startSendingCard();
                    setTextTitle(promptText1Tv);
                } else {
                    sentBtnUi(true);
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);
                }
                if (weavyUsers != null && weavyUsers.size() > 0) {
                    Constants.weavyUsers.clear();
                    Constants.weavyUsers.addAll(weavyUsers);
                }
            }
        };
        // A successful reaction fades out the middle content and title and closes the card.
        // Nothing closes when those views were never built.
        reactToCardInterface=new ReactToCardInterface() {
            @Override
            public void reactToCardResponse(String error) {
                if (error == null) {
                    reaction = 20;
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
        // Opens the reaction screen for this card, sliding up.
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
        // Once iabHelper is set up, launches the subscription flow or the single purchase,
        // depending on selected_subscription.
        iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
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

        // Once iabHelperSub is set up, asks for the subscription state. The answer arrives in
        // queryInventoryFinishedListenerSub.
        iabSetupFinishedListenerSub = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                    Log.d("cardpreview", "SubscriptionInformation onIabSetupFinished: Setup not");
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);
                } else {

                    try {
                        iabHelperSub.checkSubscription(queryInventoryFinishedListenerSub,CardPreviewActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("cardpreview", "SubscriptionInformationconsumeSubscriptionProduct");
                    Log.d("cardpreview", "SubscriptionInformation onIabSetupFinished: success");

                }
            }
        };

        // On OK the token is stored. A subscription whose product matches the card's is registered
        // on the server, and its profile callback resumes the pending send. A single purchase
        // sends right away with the token. An item already owned is consumed and then retried, and
        // a user cancel is silent.
        iabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(BillingResult result, Purchase info) {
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
                    retryPurchase = true;
                    consumeProduct();
                }
                else if (result.getResponseCode()!= BillingClient.BillingResponseCode.USER_CANCELED) {
                    Util.showToast(CardPreviewActivity.this, Constants.ERROR);
                }
            }
        };

        // With a stored end_date, the date is compared with today. A -1 result takes the free-send
        // or purchase path, and any other result sends with the subscription flag true. With no
        // end_date, a free send is used when one is left, otherwise a pending send starts the
        // single purchase.
        queryInventoryFinishedListenerSub = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(boolean result, List<SkuDetails> inv) {
                if (result) {

                    if (prefs.getValue("end_date", null) != null) {
                        String end_date = Util.getDate(Long.parseLong(prefs.getValue("end_date", null)), "yyyy-MM-dd");
                        String today_date = Util.getTodayDate();

                        if (Util.compareDates(end_date, today_date) == -1) {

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

        // Acts only on an OK consume that follows an "already owned" answer. With no saved token
        // the purchase is launched again, otherwise the send is retried with the saved token.
        onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(BillingResult result, String purchase_token) {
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

        // A successful setup queries the single and group prices, and a failed one is only logged.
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

        // Same as above for the subscription price.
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

        // Prices go to prefs for the prompt texts, and the price and currency are stored for
        // analytics.
        queryInventoryFinishedListenerGetPrice = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(boolean result, List<SkuDetails> inv) {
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
        // Hidden until displayWeavyCard finds that all layer images have been tried.
        contentContainerRl.setVisibility(View.INVISIBLE);
        previewWatermarkIv = findViewById(R.id.preview_watermark_iv);
        close_pane_cardPreview=findViewById(R.id.close);
        info_sent_iv = findViewById(R.id.info_sent_iv);
        // Shown instead of the close control on the last pane of a sent card, and offers to resend
        // it.
        info_sent_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getMailbox_forward_moment(), CardPreviewActivity.this, "resend");
            }
        });
        close_card_image=findViewById(R.id.close_card_image);
        // With a non-blank message it offers to save a draft. Otherwise the card closes the same
        // way as the swipe-down gesture.
        close_pane_cardPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FabricEvents.MixPanelOnClick("X pressed in corner of screen", true);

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
        // Loaded now but shown only by showPreviewWatermark or for the "preview" source.
        Glide.with(CardPreviewActivity.this)
                .asBitmap()
                .load(R.drawable.preview_watermark)
                .into(previewWatermarkIv);
        previewWatermarkIv.setVisibility(View.GONE);
        contactName = "";
        weavyWiggle = new WeavyWiggle(CardPreviewActivity.this, reactToCardInterface, prefs, weavyLogo, reaction, from, uid, showReactionInterface);

        // After both dialog setups, info_iv refers to the icon in the single-or-group dialog,
        // because that setup assigns it last. Each icon's click listener was attached before the
        // field was reassigned.
        setupSendToDialog();
        setupIndividualAndGroupToDialog();
        setupQuickSendToDialog();
        setupConfirmDraftDialog();


    }

    /**
     * For example, a 2000 px tall screen with standard height 1000 and narrow width 500 gives
     * 1000, so any screen narrower than 1000 px counts as narrow.
     */
    public boolean isNarrowWidth(){
       float widthPer = (float) device_height / cardpreviewLayout.getSize().getStandard_heigth() * cardpreviewLayout.getSize().getNarrow_width();
       return device_with<widthPer;
    }

    /**
     * For sent cards the resend icon takes the close control's place. The close icon is tinted
     * light or dark to match the card's branding.
     */
    private void setClosePaneVisibility(boolean show) {

        if (show) {
            if (from.equals("sent")) {
                close_pane_cardPreview.setVisibility(View.GONE);
                info_sent_iv.setVisibility(View.VISIBLE);
            } else {
                close_pane_cardPreview.setVisibility(View.VISIBLE);
                info_sent_iv.setVisibility(View.GONE);
            }
        } else {
            close_pane_cardPreview.setVisibility(View.GONE);
            info_sent_iv.setVisibility(View.GONE);
        }
        if (cardpreviewLayout.getLight_branding()) {
            close_card_image.setColorFilter(getResources().getColor(R.color.light_color));

        } else {
            close_card_image.setColorFilter(getResources().getColor(R.color.dark_color));
        }

    }

    /**
     * Adds the wide background built by the renderer under the pages.
     */
    private void setupPanoramicView() {
        panoramic_scroll.setVisibility(View.VISIBLE);
        panoramic_scroll.addView(setBackground("scroll"));

    }

    /**
     * Sizes the content to the card size scaled by getFactoredValue and centers it. For example,
     * with factor 2 a 540 x 1000 card becomes 1080 x 2000. The panoramic view is shifted left and
     * up by half the overflow so its center lines up with the screen.
     */
    private void setupUI() {
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainerRl.getLayoutParams();
            params.width = getFactoredValue(device_height, cardpreviewLayout.getSize().getWidth());
            params.height = getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight());
            params.gravity = Gravity.CENTER;
            contentContainerRl.setLayoutParams(params);

        }
        {
            // setup view pager layout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
            // Transition type 1 places the pager to the right of the header.
            if (cardpreviewLayout.getTransition_type() == 1)
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_rl);
        }
        {
            // setup panoramic scroll view
            int extraMargin = getExtraMargin();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panoramic_scroll.getLayoutParams();
            layoutParams.leftMargin = -1 * (extraMargin);
            layoutParams.topMargin = -1 * getExtraMarginHeight();

            panoramic_scroll.setLayoutParams(layoutParams);
        }
    }

    /**
     * The popup is shown when this send brings the total to the configured activation count and
     * the action URL is not the text "null". For example, 2 single and 0 multi sends with a count
     * of 3 show it. Otherwise the screen closes only when the caller asks for that.
     */
    public void show1st2ndSendPopup(boolean finishOnNegationBtnClick) {
        int totalSends = prefs.getInt("total_single_sends", 0) + prefs.getInt("total_multi_sends", 0);
        if (totalSends + 1 == Constants.text.get(0).getSend_popup_activation_count() && !Constants.text.get(0).getApp_first_send_popup_action_url().equalsIgnoreCase("null")) {
            new CustomDialog(this, Constants.text.get(0).getApp_first_send_popup_body(), this, "1stsend");
        } else {
            if (finishOnNegationBtnClick)
                finish();
        }
    }

    /**
     * Shares the card link, put in place of the first %s, as plain text, limited to the chat app's
     * package. A result of RESULT_OK for request 36 closes the card.
     */
    private void openWhatsAppIntent() {
         String message = Constants.text.get(0).getApp_send_whatsapp_message().replaceFirst("%s", popextraSmsStringsMap.get("url"));
        Intent whatsapp = new Intent(Intent.ACTION_SEND);
        whatsapp.setType("text/plain");
        whatsapp.setPackage("com.whatsapp");
        whatsapp.putExtra(Intent.EXTRA_TEXT, message);
        startActivityForResult(Intent.createChooser(whatsapp, message), 36);
    }

    /**
     * Clears the email state first. The link fills the first %s of the body and the second %s is
     * blanked. The recipient is filled in only when popnumber is a valid address.
     */
    private void openEmailIntent() {

        emailChecksHandler(false);

        String message = Constants.text.get(0).getApp_send_via_email_body().replaceFirst("%s", popextraSmsStringsMap.get("url")).replaceFirst("%s", "");
        Intent EmailIntent = new Intent(Intent.ACTION_SENDTO);
        EmailIntent.setType("message/rfc822");
        EmailIntent.setData(Uri.parse("mailto:"));

        if (isValidEmail(popnumber)) {
            EmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{popnumber});
        } else {
            EmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        }

        EmailIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.text.get(0).getApp_send_via_email_subject().replace("%s", ""));
        EmailIntent.putExtra(Intent.EXTRA_TEXT, message);

        startActivityForResult(Intent.createChooser(EmailIntent, "Send email..."), 36);
    }

    /**
     * Opens the SMS app to popnumber with the link in the body. exit_on_sent asks that app to
     * return once the message is sent.
     */
    private void openSMSIntent() {
        String message = Constants.text.get(0).getApp_dispatch_user_sms().replaceFirst("%s", popextraSmsStringsMap.get("url"));

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", popnumber, null));
        sendIntent.putExtra("sms_body", message);
        sendIntent.putExtra("exit_on_sent", true);
        startActivityForResult(Intent.createChooser(sendIntent, "1"), 36);
    }

    /**
     * Opens the system share sheet with the same SMS text, for a send that had no chosen
     * recipient.
     */
    private void openBottomSheetInAppShareIntent() {

        String message = Constants.text.get(0).getApp_dispatch_user_sms().replaceFirst("%s", popextraSmsStringsMap.get("url"));


        Intent inAppSharingIntent = new Intent();
        inAppSharingIntent.setAction(Intent.ACTION_SEND);
        inAppSharingIntent.putExtra(Intent.EXTRA_TEXT,message);
        inAppSharingIntent.setType("text/plain");
        startActivityForResult(Intent.createChooser(inAppSharingIntent, "1"), 36);
    }

    /**
     * Builds every page up front. Inbox and push cards also get the message header, and previews
     * add the preview watermark as well.
     */
    private void setCustomAdapter() {
        adapter_size = cardpreviewLayout.getPanes().size();
        if (isShowHeaderFooter()) {
            adapter_size++;

        }
        if (from.equals("inbox") || from.equals("push")) {
            setUpMessageHeader();
        } else if (from.equals("preview")) {
            setUpMessageHeader();
            previewWatermarkIv.setVisibility(View.VISIBLE);

        }
        cards=new ArrayList<>();
        for (int i = 0; i < adapter_size; i++) {
            cards.add(setupCard(i));
        }

        vpAdapter = new ViewPagerAdapter(cards);
        viewpager.setAdapter(vpAdapter);

    }

    /**
     * Each page gets its own background frame from the renderer. The panoramic view stays visible
     * unless the background type is 1.
     */
    private View setupCard(int id) {

        FrameLayout flContainer = (FrameLayout) setBackground("viewpager");
        if (cardpreviewLayout.getBackground_type() == 1) {
            panoramic_scroll.setVisibility(View.GONE);
        } else {
            panoramic_scroll.setVisibility(View.VISIBLE);
        }
        setupPane(id, flContainer);
        return flContainer;
    }

    private View setBackground(String type) {
      return cardRendering.setBackground(type);
    }

    private void setupPane(int id, FrameLayout flBackground) {
       cardRendering.setupPane(flBackground, id);
    }

    /**
     * Inflates the compose view and binds its message and done bar, then lets the renderer place
     * them.
     */
    public void setupComposeView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        compose_view = layoutInflater.inflate(R.layout.compose_view_layout, null);
        scroll_view = findViewById(
                R.id.scroll_view);

        message = compose_view.findViewById(R.id.message);
        done_keyborad_view_rl = compose_view.findViewById(R.id.done_keyborad_view_rl);
        done_keybord = compose_view.findViewById(R.id.keybord_done);


        Window mRootWindow = getWindow();

        // Resizes the "done" bar and the message margin to follow the soft keyboard height
        done_keyborad_view_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int deviceHeight = device_height;
                Rect rect = new Rect();
                mRootWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
                // For example, a 2000 px screen with the visible area ending at 1200 gives an 800
                // px keyboard. When the card is at least as tall as the screen, the done bar
                // becomes 910 px with soft keys or 880 without. When the card is 200 px shorter
                // (diff -100), it becomes 750. The message margin becomes 840 in every case.
                int keyboardHeight = deviceHeight - rect.bottom;

                Keyboard_height = keyboardHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) done_keyborad_view_rl.getLayoutParams();
                int doneHeight = layoutParams.height;
                int diff=(getFactoredValue(device_height,cardpreviewLayout.getSize().getHeight())-device_height)/2;
                if (diff>=0&& CardPreviewActivity.hasSoftKeys(getWindowManager())) {
                    layoutParams.height = keyboardHeight + 80 + 30;
                } else if (diff>=0) {
                    layoutParams.height = keyboardHeight + 80;
                } else layoutParams.height = keyboardHeight + diff + 50;
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) message.getLayoutParams();
                // Setting unchanged sizes would request another layout pass, and so on every frame.
                if (layoutParams.height == doneHeight && layoutParams1.bottomMargin == keyboardHeight + 40)
                    return;
                done_keyborad_view_rl.setLayoutParams(layoutParams);
                layoutParams1.bottomMargin = keyboardHeight + 40;
                message.setLayoutParams(layoutParams1);
            }
        });

        cardRendering.setupComposeView();


    }

    /**
     * paneMessageTv is inflated so the downloaded font can be applied to it, while the view
     * returned comes from the renderer.
     */
    public TextView getPaneMessageTexView() {


        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inflatedLayout = layoutInflater.inflate(R.layout.message_textview, null, false);
        paneMessageTv = inflatedLayout.findViewById(R.id.message_textview);

        return cardRendering.getPaneMessageTexView();
    }

    /**
     * Places the header at the card's left edge across the screen width. When the scaled card is
     * taller than the screen it is given the screen height and pushed down by half the overflow;
     * for example, 2200 against 2000 gives a 100 px top margin. Bumper texts fill the header when
     * the layout has them.
     */
    private void setUpMessageHeader() {
        Bumpers bumpers = cardpreviewLayout.getBumpers();
        setWeavyLogoVisibility(View.INVISIBLE);
        watermark_logo.setVisibility(View.GONE);
        headerLayout = findViewById(R.id.header_rl);

        int margin=getExtraMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.width = Util.getDeviceWidth(this);
        int diff = (getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight()) - device_height) / 2;
        if (diff > 0) {
          layoutParams.height=device_height;
          layoutParams.topMargin=diff;
        }
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) previewWatermarkIv.getLayoutParams();
        layoutParams1.leftMargin=margin;


        headerLayout.setVisibility(View.VISIBLE);
        header_cover = findViewById(
                R.id.header_cover);
        header_action = findViewById(
                R.id.header_action);
        header_date = findViewById(
                R.id.header_date);
        close_header = findViewById(
                R.id.close_header);
        tvIncludesSound = findViewById(R.id.tvIncludesSound);
        llMusic = findViewById(R.id.llMusic);
        media_tv = findViewById(R.id.media);
        ImageView logo = findViewById(R.id.logo);
         if (has_sfx) {
             llMusic.setVisibility(View.VISIBLE);
           } else {
               llMusic.setVisibility(View.GONE);
            }

        if (!cardpreviewLayout.getBrand_color().equals("")) {
            // The brand color arrives as hex without "#" and tints the header logo. An empty value
            // leaves the logo as it is.
            logo.setColorFilter(Color.parseColor("#" + cardpreviewLayout.getBrand_color()));
        }
        ImageView weavy_world_logo = findViewById(R.id.weavy_world_logo);

        close_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (bumpers != null) {
            headerLayout.setBackgroundResource(R.drawable.weavy_recommend_bg);
            header_cover.setText(bumpers.getHeader().getCover());
            header_date.setText(bumpers.getHeader().getDate());
            header_action.setText(bumpers.getHeader().getAction());
        }
        new HeaderLayoutTouchListener(this, headerLayout, cardpreviewLayout, weavyLogo, getExtraMargin());
        if (weavyTypeface != null) {
            header_cover.setTypeface(weavyTypeface, Typeface.BOLD);
            header_action.setTypeface(weavyTypeface, Typeface.BOLD);
            header_date.setTypeface(weavyTypeface, Typeface.NORMAL);
            media_tv.setTypeface(weavyTypeface, Typeface.NORMAL);
            tvIncludesSound.setTypeface(weavyTypeface, Typeface.NORMAL);
        }
    }

    /**
     * Gathers the layer images of the first background pane and of every pane, plus the artist and
     * property logos unless they are empty or the text "null". The reaction icons are preloaded
     * too but are not counted.
     */
    private void getLayersImgUlr() {

        layersImgUrl = new ArrayList<String>();
        panoramic_scroll.setVisibility(View.INVISIBLE);
        for (int i = 0; i < ((Pane) cardpreviewLayout.getBg().get(0)).getLayers().size(); i++) {
            Layer layer = (Layer) ((Pane) cardpreviewLayout.getBg().get(0)).getLayers().get(i);
            layersImgUrl.add(layer.getImg());

        }

        for (int i = 0; i < cardpreviewLayout.getPanes().size(); i++) {
            for (int j = 0; j < ((Pane) cardpreviewLayout.getPanes().get(i)).getLayers().size(); j++) {
                Layer layer = (Layer) ((Pane) cardpreviewLayout.getPanes().get(i)).getLayers().get(j);
                layersImgUrl.add(layer.getImg());
            }
        }
        if (!cardpreviewLayout.getArtist().getLogo().equals("null") && !cardpreviewLayout.getArtist().getLogo().equals("")) {
            layersImgUrl.add(cardpreviewLayout.getArtist().getLogo());
        }
        if (!cardpreviewLayout.getProperty().getLogo().equals("null") && !cardpreviewLayout.getProperty().getLogo().equals("")) {
            layersImgUrl.add(cardpreviewLayout.getProperty().getLogo());

        }

        // Set to the number of URLs queued here. Each load, done or failed, decrements it, and
        // displayWeavyCard does nothing until it reaches zero, so the card stays hidden until
        // every listed image has been tried.
        loadingImgCounter = layersImgUrl.size();
        // The counter is already set, so load callbacks that finish quickly still count against
        // the right total.
        startLoadingImages();
        startloadingNodImage();
    }

    /**
     * Loads each URL into a hidden, full-size ImageView added to the root, caching everything on
     * disk. Both listener methods return true, so Glide treats the result as handled and the image
     * is never set on the view. Each finished or failed load lowers the counter and checks whether
     * the card can be shown.
     */
    private void startLoadingImages() {
        for (String img : layersImgUrl
        ) {
            ImageView imageView = new ImageView(this);
            imageView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            activity_card_previewl.addView(imageView);
            try {
                Glide.with(this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("cardpreview", "glide load failed:");
                        loadingImgCounter--;
                        displayWeavyCard();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("cardpreview", "glide resource ready");
                        loadingImgCounter--;
                        Log.d("tag", "counter- " + loadingImgCounter);
                        displayWeavyCard();

                        return true;
                    }
                }).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The property logo wins over the artist logo, and with neither the watermark is hidden. When
     * no layout has loaded yet it is made invisible.
     */
    private void setupWaterMarkImage() {
        if (cardpreviewLayout != null) {

            if (!cardpreviewLayout.getProperty().getLogo().equals("null") && !cardpreviewLayout.getProperty().getLogo().equals("")) {
                Glide.with(this).load(cardpreviewLayout.getProperty().getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(watermark_logo);
                watermark_logo.setVisibility(View.VISIBLE);
            } else {
                if (!cardpreviewLayout.getArtist().getLogo().equals("null") && !cardpreviewLayout.getArtist().getLogo().equals("")) {
                    Glide.with(this).load(cardpreviewLayout.getArtist().getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(watermark_logo);
                    watermark_logo.setVisibility(View.VISIBLE);
                } else {
                    watermark_logo.setVisibility(View.GONE);
                }
            }

        } else {
            watermark_logo.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Warms the cache with the five reaction icons in hidden views. These loads do not touch
     * loadingImgCounter, so they never hold the card back.
     */
    private void startloadingNodImage() {
        ArrayList<String> iconsList = new ArrayList<>();
        if (load_nod_icons != null && load_nod_icons.size() > 0) {
            Log.d("cardpreview", "startloadingNodImage: ");
            iconsList.add(load_nod_icons.get(0).getReact_cry());
            iconsList.add(load_nod_icons.get(0).getReact_laugh());
            iconsList.add(load_nod_icons.get(0).getReact_like());
            iconsList.add(load_nod_icons.get(0).getReact_love());
            iconsList.add(load_nod_icons.get(0).getReact_wow());
        }
        for (String img : iconsList
        ) {

            ImageView imageView = new ImageView(this);
            imageView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            activity_card_previewl.addView(imageView);
            try {
                Glide.with(this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("cardpreview", "glide load failed: to load nod");
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("cardpreview", "glide resource ready: to load nod");
                        return true;
                    }
                }).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after each load, done or failed, but acts only on the last one, when the counter is
     * zero.
     */
    private void displayWeavyCard() {
        if (loadingImgCounter == 0) {
            if (!isShowHeaderFooter())
                setupWaterMarkImage();

            int diff = (getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight()) - device_height) / 2;
            panoramic_scroll.setVisibility(View.VISIBLE);
            contentContainerRl.setVisibility(View.VISIBLE);
            activity_card_previewl.setBackgroundColor(getResources().getColor(R.color.black));

            firstPaneSound();
            // The close control's offset depends on how far the scaled card overflows the screen.
            // An overflow of more than 60 px a side adds 270, a smaller one 80, and none 30. For
            // example, a screen 2000 px tall and a card 2200 px tall give a top margin of (2000 -
            // 2200) / 2 + 270 = 170.
            int margin;
            if (diff > 0)
                if(getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight())>device_height&&diff>60){
                    margin=270;
                }else margin = 80;
            else margin = 30;


            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)close_pane_cardPreview.getLayoutParams();
            layoutParams.topMargin=(device_height-getFactoredValue(device_height, cardpreviewLayout.getSize().getHeight()))/2+margin;
            close_pane_cardPreview.setLayoutParams(layoutParams);

            // Rebuilds the adapter over the same pages and jumps to the last one after half a
            // second.
            if (last_pane) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setAdapter(null);
                        vpAdapter = new ViewPagerAdapter(cards);
                        viewpager.setAdapter(vpAdapter);
                        viewpager.setCurrentItem(cards.size() - 1);
                    }
                }, 500);

            }

        }
    }

    /**
     * Acts only when both ends of a gesture were recorded. A leftward move of at least 250 px on
     * the last page closes inbox, push and preview cards, and offers the draft dialog on the
     * others. For example, down at 900 and up at 600 is 300 px. Both values are reset afterwards,
     * so each gesture counts once.
     */
    private void handleSwipePane() {
        if (actionDownX != 0 && actionUpX != 0) {
            if (actionUpX <= (actionDownX - swipeOffset) && (viewpager.getCurrentItem() == adapter_size - 1)) {
                if (isShowHeaderFooter()) {
                    finish();
                } else {
                    promptToSaveDraft();
                }
            }
            actionDownX = 0;
            actionUpX = 0;
        }
    }

    /**
     * A tap in the left half goes back a page unless already on the first. A tap in the right half
     * goes forward unless already on the last.
     */
    private void changeCurrentPane(int action) {
        if (!isDragging) {
            if (action < (device_with/2)) {
                if (viewpager.getCurrentItem() != 0) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
                }
            } else {
                if (viewpager.getCurrentItem() == adapter_size - 1) {
                    isShowHeaderFooter();
                } else viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
            }
        }
    }

    /**
     * Routes dialog buttons by tag. Contact permission, disclosure, share popups, resend, copy,
     * email confirmation, first- and second-send prompts and the info popup each lead to their own
     * action.
     */
    @Override
    public void DialogClicked(String action, String TAG) {
        if (TAG.equals("contact")) {
            if (action.equals("ok"))
                requestRunTimePermission();
            else
                setChipsInputField("number");
        } else if (TAG.equals("disclosure_popup")) {
            if (action.equals("ok")) sendCardInit();
        } else if (TAG.equals("sendViaEmail")) {
            openEmailIntent();
        } else if (TAG.equals("sendSMS")) {
            openSMSIntent();
        } else if (TAG.equals("sendViaWhatsapp")) {
            openWhatsAppIntent();
        } else if (TAG.equals("inAppSharing")) {
            openBottomSheetInAppShareIntent();
        } else if (TAG.equals("sendViaGuestEmail")) {
            // The guest email opens with no recipient. The subject and body are the ones the
            // quick-send response returned.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, email_subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 36);

        } else if (TAG.equals("resend") && action.equals("ok")) {
            // Opens a new instance of this screen as "resend_card", with the card id and revision
            // from the original intent. It starts on the last page with the old message
            // pre-filled, which preFillDraft reads from "prefill_msg".
            Intent intent = new Intent(CardPreviewActivity.this, CardPreviewActivity.class);
            Intent getintent = getIntent();
            intent.putExtra("id", "" + getintent.getStringExtra("card_id"));
            intent.putExtra("type", "resend_card");
            intent.putExtra("hero", hero);
            intent.putExtra("title", title);
            intent.putExtra("revision", "" + getintent.getStringExtra("card_revision"));
            intent.putExtra("last_pane", true);
            intent.putExtra("prefill_msg", cardpreviewLayout.getMessage());
            startActivity(intent);
        } else if (TAG.equals("resend") && action.equals("copy")) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", cardpreviewLayout.getMessage());
                clipboard.setPrimaryClip(clip);
                Util.showToast(this, "Message copied to clipboard");
                Util.startNewHomeActivity(this);
            } catch (Exception ignored) {
            }
        } else if (TAG.equals("sendEmail")) {
            if (action.equals("ok")) {
                emailChecksHandler(true);
            }
        } else if (TAG.equals("1stsend") || TAG.equals("2ndsend")) {
            // Cancel closes the card. Otherwise the configured URL for that popup opens and the
            // card closes.
            if (action.equals("cancel")) finish();
            else if (TAG.equals("1stsend"))
                openPromptUrl(Constants.text.get(0).getApp_first_send_popup_action_url());
            else openPromptUrl(Constants.text.get(0).getApp_second_send_popup_action_url());
        } else if (TAG.equals("info_popup")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.text.get(0).getApp_send_info_popup_action_url())));
        }
    }

    private void openPromptUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }

    /**
     * method to show/hide settings button and label
     */
    private void toggleSettingsView(boolean isVisibile) {
        if (isVisibile) {
            settings.setVisibility(View.VISIBLE);
            settings_label.setVisibility(View.VISIBLE);
        } else {
            settings.setVisibility(View.GONE);
            settings_label.setVisibility(View.GONE);
        }
    }

    /**
     * "number" switches to a phone keyboard and turns off the chat-app option. Any other value
     * switches to a text keyboard and turns it on. Both keep the colored cursor and the Next
     * action.
     */
    private void setChipsInputField(final String type) {

        if (type.equals("number")) {
            chipsInput.mChipsAdapter.mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            setCursorColor(chipsInput.mChipsAdapter.mEditText, getResources().getColor(R.color.bemomentful_color));
            chipsInput.mChipsAdapter.mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            chipsInput.mChipsAdapter.mEditText.setPrivateImeOptions("nm");
            chipsInput.setMaxHeight(R.dimen.contact_search_height);
            chipsInput.setMaxHeight(200);
            chipsInput.setMinimumHeight(200);
            toggleWhatsappOptions(false);

        } else {
            chipsInput.mChipsAdapter.mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            setCursorColor(chipsInput.mChipsAdapter.mEditText, getResources().getColor(R.color.bemomentful_color));
            chipsInput.mChipsAdapter.mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            chipsInput.mChipsAdapter.mEditText.setPrivateImeOptions("nm");
            chipsInput.setMaxHeight(200);
            chipsInput.setMinimumHeight(200);
            toggleWhatsappOptions(true);
        }
    }

    /**
     * Reaches into TextView's private cursor fields through reflection and tints the cursor
     * drawable. If any field is missing or cannot be accessed, the catch leaves the cursor as it
     * was.
     */
    public static void setCursorColor(@NonNull EditText view, @ColorInt int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * method to intialize sends task
     */
    private void validateSendCard() {
        // The send itself does not start here. The button is turned off, the send is marked
        // pending and the profile is refreshed, and the profile callback then calls
        // startSendingCard. A single chip marks the send as a subscription candidate.
        sentBtnUi(false);
        isSendCard = true;
        if (chipsInput.getSelectedChipList().size() == 1)
            selected_subscription = true;
        else selected_subscription = false;

        updateProfileTask();
        Util.hideSoftInputKeyboard(getApplicationContext(), sendBtn);
    }

    /**
     * method to check and start sending the card (email,sms,in_app_purchase_flow or free_sends)
     */
    private void startSendingCard() {
        // getFreeSends returns -1 when the pref was never set, so -1 and 0 take different
        // branches. Email and chat-app sends use a free send when one is left, send free when the
        // card's product id is the text "null", and otherwise check the subscription. Other sends
        // follow the same rule for a single picked contact. Typed text without a chip and no free
        // sends checks the subscription, any free send is used, and otherwise a purchase starts
        // when a product and recipients exist.
        if (isEmail || isWhatsApp) {//email chanel apply...
            if (getFreeSends() > 0) { //if free sednds available then sendcards
                sendCard("", false);
                logStartCheckOutEvent(0, "");
            } else if (getFreeSends() == 0 && cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null")) {
                sendCard("", false);
            } else {
                isSubInAppPruchase();
            }
        } else {
            if (chipsInput.getSelectedChipList().size() == 1 && Card_Perview_contacts.size() == 1) { //incase of single contact in app purchase
                if (getFreeSends() > 0) { //if free sednds available then sendcards
                    sendCard("", false);
                    logStartCheckOutEvent(0, "");
                } else if (getFreeSends() == 0 && cardpreviewLayout.getStore().getSingle().getAndroid_product().equals("null")) {
                    sendCard("", false);
                } else {
                    isSubInAppPruchase();
                }
            } else if (isWithoutContact && (getFreeSends() == 0)) {
                isSubInAppPruchase();
            } else if (getFreeSends() > 0) { //free sends greater then zero
                sendCard("", false);
                logStartCheckOutEvent(0, "");
            } else if (getFreeSends() <= 0 &&
                    cardpreviewLayout.getStore().getSingle().getAndroid_product() != null
                    && chipsInput.getSelectedChipList().size() > 0) {
                selected_subscription = false;
                startInAppPurchaseFlow();
                sentBtnUi(true);
            }
        }
    }

    /**
     * method to call send card whatsapp task
     */
    private void sendViaWhatsapp() {
        // The recipient is the first picked contact, or else the first chip's label and info. The
        // card goes to mailbox/create_card with "whatsapp" as its channel.
        String number = "";
        String name = "";
        if (Card_Perview_contacts.size() != 0) {
            number = Card_Perview_contacts.get(0).getNumber();
            name = Card_Perview_contacts.get(0).getName();
        } else {
            number = chipsInput.getSelectedChipList().get(0).getLabel();
            name = chipsInput.getSelectedChipList().get(0).getInfo();
        }
        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/create_card",
                prefs.getValue("token", ""), uid, message.getText().toString(), number,
                draftUid, purchaseToken, name, "whatsapp", subscriptionCheck + "");
    }

    /**
     * method to call send card sms task
     */
    private void sendSMS() {
        // The picked contact's number, or else the number typed without making a chip.
        String number = Card_Perview_contacts.size() != 0 ? Card_Perview_contacts.get(0).getNumber() : searchText;
        // The typed text is also sent as the recipient name.
        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/create_card",
                prefs.getValue("token", ""), uid, message.getText().toString(), number,
                draftUid, purchaseToken, searchText, "sms", subscriptionCheck + "");
    }

    /**
     * method to call send card email task
     */
    private void sendViaEmail() {//send card email
        // Falls back to the number field of the first picked contact when no typed email address
        // was recorded.
        String emailAddress = searchEmail.equals("") ? Card_Perview_contacts.get(0).getNumber() : searchEmail;
        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/create_card",
                prefs.getValue("token", ""), uid, message.getText().toString(), emailAddress,
                draftUid, purchaseToken, "", "email", subscriptionCheck + "");

    }

    /**
     * method to check & send card accordingly
     **/

    private void sendCard(final String purchaseToken, final boolean subscription) {

        // For example, with the cap at 0.8 the limit is 9.6, so 9 recipients pass and 10 show the
        // limit dialog instead. The send waits one second on the main thread and then dispatches
        // by channel. A single recipient with no groups goes to mailbox/send_card, and everything
        // else to the multi-send task.
        if (totalSendCount() <= Constants.Group_percentage * 12) {//show group limit alert if exceeded

            subscriptionCheck = subscription;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWhatsApp)
                        sendViaWhatsapp();
                    else if (isSMS)
                        sendSMS();
                    else if (isEmail)
                        sendViaEmail();
                    else if (isWithoutContact)
                        sendSMS();
                    else if ((Card_Perview_contacts.size() == 1 || chipsInput.getSelectedChipList().size() == 1)
                            && selected_contactGroup.size() == 0) { //single recipient
                        // The recipient comes from the first picked contact when there is one,
                        // else from the single chip.
                        String number = "";
                        String name = "";

                        if (Card_Perview_contacts.size() != 0) {
                            number = Card_Perview_contacts.get(0).getNumber();
                            name = Card_Perview_contacts.get(0).getName();
                        } else {
                            number = chipsInput.getSelectedChipList().get(0).getLabel();
                            name = chipsInput.getSelectedChipList().get(0).getInfo();
                        }
                        new SendCardTask(sendCardInterface).execute(Constants.SERVER_URL + "mailbox/send_card", prefs.getValue("token", ""),
                                uid, message.getText().toString(), number,
                                draftUid, purchaseToken, name, "phone", subscription + "");
                    } else {//selected multiple
                        new SendMultipleCardTask(sendCardInterface, selected_contactGroup, Card_Perview_contacts)
                                .execute(Constants.SERVER_URL + "mailbox/multi_send_card", prefs.getValue("token", ""),
                                        uid, message.getText().toString(), number_field.getNumber(),
                                        draftUid, purchaseToken);
                    }
                }
            }, 1000);
        } else {
            showGroupLimitDilogBox();
        }
        // This runs on both branches, before the delayed send has started. It appends an outbox
        // entry with state 0 even when the group limit dialog was shown. The entry keeps the first
        // picked or typed contact, else the number typed without making a chip.
        Contacts recipient = Card_Perview_contacts.size() != 0 ? Card_Perview_contacts.get(0) : new Contacts(contactName, "", searchText, "", false);
        // Stored with state 0 and the current time, so the failure path and removeOutbox can find
        // it as the last entry.
        insertOutbox(uid, message.getText().toString(), recipient.getNumber(), recipient.getName(), 0, title, getCurrentTimeInMillis());
    }

    /**
     * Loads the number into the shared phone widget and reports whether the widget accepts it.
     */
    private boolean isValidNumber(String number) {
        number_field.setRawText(number);
        return number_field.isValid();
    }

    /**
     * -1 means the pref was never set, which every check here treats differently from 0.
     */
    private int getFreeSends() {
        return prefs.getInt("free_sends", -1);
    }

    /**
     * The first call after a selection only hides the suggestion lists and clears isSelected. With
     * text and permission, registered contacts are searched from the cached list and groups are
     * matched by name prefix, ignoring case, or by id substring. When no cached list exists,
     * suggestions are loaded instead. Without permission it asks once, unless it was denied
     * before. Empty text restores the prompt.
     */
    public void filterContacts(String query) {
        if (isSelected) { //remove suggestionlist when you try to edit edittext after selection
            sendToSeggestionRv.setVisibility(View.GONE);
            nonBemomSendToSeggestionRv.setVisibility(View.GONE);
            sendToSeggestionRv_groups.setVisibility(View.GONE);
            userPromptLl.setVisibility(View.VISIBLE);
            showGroupText();
            isSelected = false;
            toggleSendBtn(true);
            return;
        }
        contactsSuggestionList = new ArrayList<>();
        contactsSuggestionList_groups = new ArrayList<>();
        weavyContactsSuggestionList = new ArrayList<>();
        String query_String = query;
        if (query.trim().length() > 0) {
            //code for contacts
            if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
                if (ContactActivity.suggestionContact_list != null && ContactActivity.suggestionContact_list.size() > 0) {
                    //search weavy contact
                    searchWeavyContact(ContactActivity.suggestionContact_list, query_String);
                    //filter contact groups
                    if (contactGroupsList != null && contactGroupsList.size() > 0) {
                        for (ContactGroup contactGroup : contactGroupsList) {
                            if (contactGroup.getName().toLowerCase().startsWith(query.toLowerCase()) || (contactGroup.getId().contains(query))) {
                                contactsSuggestionList_groups.add(contactGroup);
                            }
                        }
                    }
                    //set adapter
                    setSuggestionAdapter(weavyContactsSuggestionList, contactsSuggestionList_groups, contactsSuggestionList);
                } else {
                    userPromptLl.setVisibility(View.GONE);
                    tv_add_ll.setVisibility(View.GONE);
                    contactsSuggestion.getContactsSuggestion();
                }
            } else if ((getRunTimePermission() == PackageManager.PERMISSION_DENIED) && !isPermissionDenied)
                requestRunTimePermission();
        } else {
            userPromptLl.setVisibility(View.VISIBLE);
            showGroupText();
            sendToSeggestionRv.setVisibility(View.GONE);
            nonBemomSendToSeggestionRv.setVisibility(View.GONE);
            sendToSeggestionRv_groups.setVisibility(View.GONE);
            toggleSendBtn(true);
        }
    }

    /**
     * The group description is filled with 12 as the recipient count and the stored group price.
     */
    private void showGroupText() {
        tv_add.setText(String.format(cardpreviewLayout.getStore().getGroup().getDesc(),
                Integer.valueOf(12), prefs.getValue("product_gprice", "")));
    }

    /**
     * method to search bemomentful appUser
     *
     * @param contactsList contacts suggestion
     * @param number       email or number
     */
    private void searchWeavyContact(ArrayList<ArrayList<Contacts>> contactsList, String number) {
        // A contact matches when its number contains the query or its name starts with it,
        // ignoring case. It is marked registered by copying the phone of a registered user with
        // the same number into userId. Contacts with no multi-contact id go straight to one list.
        // Contacts sharing a multi-contact id are buffered, with registered ones at the front, and
        // the whole buffer goes to the registered list if any member is registered. The buffer is
        // flushed when the id changes, when a plain contact follows, or at the end of each inner
        // list.
        ArrayList<Contacts> weavyUser = new ArrayList<>();
        ArrayList<Contacts> multiContactList1 = new ArrayList<>();
        boolean isWeavy = false;

        for (ArrayList<Contacts> contacts : ContactActivity.suggestionContact_list) {

            for (Contacts contacts1 : contacts) {
                if (contacts1.getNumber().contains(number) || contacts1.getName().toLowerCase().startsWith(number.toLowerCase())) {
                    for (WeavyUsers weavyUsers : Constants.weavyUsers) {
                        if (weavyUsers.getPhone().equals(contacts1.getNumber())
                                && weavyUsers.isRegister()) {
                            contacts1.setUserId(weavyUsers.getPhone());
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(contacts1.getMulti_contact_id())) {
                        if (multiContactList1.size() > 0) {
                            if (isWeavy) {
                                weavyUser.addAll(multiContactList1);
                                isWeavy = false;
                            } else {
                                contactsSuggestionList.addAll(multiContactList1);
                            }
                            multiContactList1.clear();
                        }
                        if (TextUtils.isEmpty(contacts1.getUserId()))
                            contactsSuggestionList.add(contacts1);
                        else {
                            weavyUser.add(contacts1);
                        }

                    } else {
                        if (multiContactList1.size() > 0 && !multiContactList1.get(0).getMulti_contact_id().equals(contacts1.getMulti_contact_id())) {
                            if (isWeavy) {
                                weavyUser.addAll(multiContactList1);
                                isWeavy = false;
                            } else {
                                contactsSuggestionList.addAll(multiContactList1);
                            }
                            multiContactList1.clear();
                        }
                        if (!TextUtils.isEmpty(contacts1.getUserId()))
                            isWeavy = true;

                        if (!TextUtils.isEmpty(contacts1.getUserId())) {
                            if (isWeavy)
                                multiContactList1.add(0, contacts1);
                        }
                        else
                            multiContactList1.add(contacts1);
                    }
                }
            }

            if (multiContactList1.size() > 0) {
                if (isWeavy) {
                    weavyUser.addAll(multiContactList1);
                    isWeavy = false;
                }
                else
                    contactsSuggestionList.addAll(multiContactList1);

                multiContactList1.clear();
            }


        }

        if (weavyUser.size() > 0)
            weavyContactsSuggestionList.addAll(weavyUser);
    }

    /**
     * method to add data to contacts suggestionList
     *
     * @param weavyUser weavy contactsList
     * @param nonWeavy  non bemomentful contactsList
     */
    private void setSuggestionAdapter(ArrayList<Contacts> weavyUser, ArrayList<ContactGroup> contactsSuggestionList,
                                      ArrayList<Contacts> nonWeavy) {
        // Shows three lists, registered contacts, groups and other contacts, and hides the send
        // button and prompt while they are visible.
        if (weavyUser != null || contactsSuggestionList != null || nonWeavy != null) {
            toggleSendBtn(false);
            ContactSuggestionAdapter contactSuggestionAdapter = new ContactSuggestionAdapter(this, weavyUser, listClickInterface, false);
            sendToSeggestionRv.setAdapter(contactSuggestionAdapter);
            sendToSeggestionRv.setVisibility(View.VISIBLE);

            ContactGroupAdapter contactGroupAdapter = new ContactGroupAdapter(contactsSuggestionList, 1, this, groupInterface, false);
            sendToSeggestionRv_groups.setAdapter(contactGroupAdapter);
            sendToSeggestionRv_groups.setVisibility(View.VISIBLE);

            ContactSuggestionAdapter contactSuggestionAdapter1 = new ContactSuggestionAdapter(this, nonWeavy, listClickInterface, true);
            nonBemomSendToSeggestionRv.setAdapter(contactSuggestionAdapter1);
            nonBemomSendToSeggestionRv.setVisibility(View.VISIBLE);
            userPromptLl.setVisibility(View.GONE);
            tv_add_ll.setVisibility(View.GONE);
        } else {
            toggleSendBtn(true);
            sendToSeggestionRv.setVisibility(View.GONE);
            nonBemomSendToSeggestionRv.setVisibility(View.GONE);
            sendToSeggestionRv_groups.setVisibility(View.GONE);
            userPromptLl.setVisibility(View.VISIBLE);
            showGroupText();

        }
    }

    /**
     * method to insert card data locally into the outbox
     *
     * @param cardId  card uuid
     * @param message message text
     * @param number  card's receiver number or email
     * @param name    receiver name
     * @param state   card state
     * @param title   title text
     * @param time    card created time
     */
    private void insertOutbox(String cardId, String message, String number, String name, int state, String title, long time) {
        // Reads the whole outbox from prefs, appends the entry with the card image, and writes it
        // all back.
        ArrayList<Outbox> outboxList = getOutboxList();
        outboxList.add(new Outbox(hero, cardId, message, number, name, state, title, time));
        try {
            setOutboxValue(toJson(outboxList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method to parse outbox to java object
     *
     * @return outbox data as arraylist
     */
    private ArrayList<Outbox> getOutboxList() {
        // An empty pref gives an empty list rather than a parse.
        ArrayList<Outbox> outboxList = new ArrayList<>();
        if (!prefs.getValue("outbox", "").equals(""))
            outboxList = Parser.parseOutbox(prefs.getValue("outbox", ""));
        return outboxList;
    }

    /**
     * method to remove outbox from prefs
     */
    private void removeOutbox() {
        // Drops the newest entry, the one sendCard appended. An empty outbox is caught, and the
        // list is still written back and broadcast.
        ArrayList<Outbox> outboxList = getOutboxList();
        try {
            outboxList.remove(outboxList.size() - 1);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        setOutboxValue(toJson(outboxList));
        sendOutboxBroadcast();
    }

    /**
     * method to convert outbox arraylist to json string
     *
     * @param outboxList outbox arraylist
     * @return arraylist to json string
     */
    private String toJson(ArrayList<Outbox> outboxList) {
        return new Gson().toJson(outboxList);
    }

    /**
     * method to set outbox string to prefs
     *
     * @param outbox outbox string
     */
    private void setOutboxValue(String outbox) {
        // Stores the entries as an object whose "outbox" key holds the array.
        try {
            JSONArray jsonArray = new JSONArray(outbox);
            JSONObject obj = new JSONObject();
            obj.accumulate("outbox", jsonArray);
            prefs.setValue("outbox", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to update card's state
     */
    private void setOutboxCardSate(String cardId, int state) {
        // Changes the state of the newest entry. An empty outbox is caught and nothing is written.
        try {
            ArrayList<Outbox> outboxList = getOutboxList();
            Outbox outbox = outboxList.get(outboxList.size() - 1);
            outbox.setState(state);
            outboxList.set(outboxList.size() - 1, outbox);
            setOutboxValue(toJson(outboxList));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to send the outbox broadcast
     */
    private void sendOutboxBroadcast() {
        // Tells registered receivers that the stored outbox has changed.
        Intent intent = new Intent("com.app.weavy.OutboxBroadcast");
        sendBroadcast(intent);
    }

    /**
     * Does nothing when no message was written.
     */
    private void promptToSaveDraft() {
        if (message != null && message.getText().toString().trim().length() > 0) {
            showConfirmDraftDialog();
        }
    }

    /**
     * From the draft dialog, a draft is saved only when the message is non-blank. Other callers
     * always save. Editing an existing draft also logs an event.
     */
    public void saveDraft(boolean isFromHome) {

        if (type.equals("draft")) {
            FabricEvents.MixPanelOnClick("Edit Draft", true);

        }
        if (isFromHome) {
            if (message != null && message.getText().toString().trim().length() > 0) {
                saveDraftTask();
            }

        } else {
            saveDraftTask();
        }
    }

    private void saveDraftTask() {
        new SaveDraftTask(saveDraftInterface)
                .execute(new String[]{Constants.SERVER_URL + "mailbox/save_draft", prefs.getValue("token", ""), draftUid, getDraftsDataJson()});
    }

    /**
     * Builds, for example, {"cardID":123,"cardImg":...,"cardTitle":...,"message":...}. A JSON
     * error gives an empty string.
     */
    private String getDraftsDataJson() {
        String c = "";
        try {
            JSONObject subCat = new JSONObject();
            subCat.accumulate("cardID", Integer.parseInt(uid));
            subCat.accumulate("cardImg", hero);
            subCat.accumulate("cardTitle", title);
            subCat.accumulate("message", message.getText().toString());
            c = subCat.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;

    }

    /**
     * Guest quick send by email. The field takes at most one email chip, and et_text holds the
     * typed address. Sending needs a valid address, the terms box checked and a quick-send
     * allowance above zero, and it passes the campaign uid from QuicSendCardsActivity.
     */
    private void setupQuickSendToDialog() {

        quicksendToDialog = new Dialog(CardPreviewActivity.this);

        quicksendToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quicksendToDialog.setContentView(R.layout.send_to_guest_dialog);
        quicksendToDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        quicksendToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        quicksendToDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        RelativeLayout cross = quicksendToDialog.findViewById(R.id.cross) ;
        CheckBox terms_check_box = quicksendToDialog.findViewById(R.id.check_box_terms) ;
        TextView guest_send = quicksendToDialog.findViewById(R.id.guest_send) ;
        final ChipsInput email_et = quicksendToDialog.findViewById(R.id.email_et) ;
        email_et.mChipsAdapter.mHintLabel = Constants.text.get(0).getApp_quick_send_sendstring();
        email_et.mChipsAdapter.mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        TextView terms_tv = quicksendToDialog.findViewById(R.id.terms_tv) ;
        TextView label_quick_send = quicksendToDialog.findViewById(R.id.label_quick_send) ;
        label_quick_send.setText(Constants.text.get(0).getApp_quick_send_infostring());
        terms_tv.setPaintFlags(terms_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Util.openUrlInEmbeddedWebView(CardPreviewActivity.this
                        , prefs.getValue("quick_send_terms", ""), "quick_send", "quick_send");
            }
        });
        email_et.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                // Clearing et_text makes the send checks fail until a new address is typed.
                et_text = "";

            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Once a chip exists, typing no longer changes et_text, so it keeps the chip's
                // address.
                if (text == null || email_et.getSelectedChipList().size() != 0) {
                    return;
                }
                et_text = text.toString().trim();
                if (Util.emailValidator(text.toString().trim())) {
                    guest_send.setBackgroundResource(R.drawable.pink_bg_white_border);
                } else {
                    guest_send.setBackgroundResource(R.drawable.button_bg_white);
                }
            }


            @Override
            public void onNextButtonClicked() {
                // A second address is refused. An invalid one shows an error, and a valid one
                // becomes the single chip.
                boolean et_check = CardPreviewActivity.isValidEmail(et_text);
                if(email_et.getSelectedChipList().size()==1){
                    sendcustomDialog.showCreditDialog("OK", "You can add single Email Address");
                }else if (!et_check) {
                    sendcustomDialog.showCreditDialog("OK", "Please Enter a Valid Email Address");
                } else if(et_check)
                {
                    email_et.addDuplicateChip(et_text, "true");
                    Util.hideSoftInputKeyboard(CardPreviewActivity.this, email_et);
                }

            }


        });
        guest_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean et_check = Util.emailValidator(et_text);
                if(!et_check)
                {
                    sendcustomDialog.showCreditDialog("OK","Please Enter a Valid Email Address");
                }
               else if(!terms_check_box.isChecked())
                {
                    sendcustomDialog.showCreditDialog("OK","Please Accept Terms and Conditions");
                }
                else if (prefs.getInt("quick_sends", 0) <= 0) {
                    sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_quick_sent_limit_reached());
                } else {
                    Toast.makeText(CardPreviewActivity.this, "Sending ...", Toast.LENGTH_SHORT).show();
                    QuicSendCardsActivity.navigateBack = true ;
                    new QuickCardSendTask(sendCardInterface)
                            .execute(new String[]{Constants.SERVER_URL+"public/quick_send", et_text, uid, message.getText().toString(), QuicSendCardsActivity.campaign_uid});
                }

            }
        });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quicksendToDialog.dismiss();
            }
        });
    }

    /**
     * The single-or-group choice. Dismissing it resets the choice, stops the blinking and hides
     * the system bars again.
     */
    private void setupIndividualAndGroupToDialog() {
        individualAndGroupToDialog = new Dialog(CardPreviewActivity.this);
        individualAndGroupToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        individualAndGroupToDialog.setContentView(R.layout.individual_and_group_sends_layout);
        individualAndGroupToDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        individualAndGroupToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        individualAndGroupToDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        individualAndGroupToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                toggleWriteMessageRl(0);
                ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
                individualCount = 0;
                setTextTitle(tvUserPrompt);
                individualNextBtnUi(false);
                rlUserPrompt.setVisibility(View.GONE);
                rlSubscribe.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                Util.hideSystemUI(CardPreviewActivity.this);

            }
        });
        ivOnePerson = individualAndGroupToDialog.findViewById(R.id.ivOnePerson);
        ivMorePerson = individualAndGroupToDialog.findViewById(R.id.ivMorePerson);
        tvOnePerson = individualAndGroupToDialog.findViewById(R.id.tvOnePerson);
        tvMorePerson = individualAndGroupToDialog.findViewById(R.id.tvMorePerson);
        individualNextBtn = individualAndGroupToDialog.findViewById(R.id.individualNextBtn);
        rlCross = individualAndGroupToDialog.findViewById(R.id.rlCross);
        tvUserPrompt = individualAndGroupToDialog.findViewById(R.id.tvUserPrompt);
        rlUserPrompt = individualAndGroupToDialog.findViewById(R.id.rlUserPrompt);
        rlSubscribe = individualAndGroupToDialog.findViewById(R.id.rlSubscribe);
         // A quarter of the screen width minus 50, so a 1080 px screen gives a 220 px left margin.
         int width = (Util.getDeviceWidth(this) / 2 )/2-50;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlUserPrompt.getLayoutParams();
        layoutParams.setMargins(width,10,0,0);
        rlUserPrompt.setLayoutParams(layoutParams);
         tvValueMessage = individualAndGroupToDialog.findViewById(R.id.tvValueMessage);
        tvValueMessage.setText(Constants.text.get(0).getApp_send_value_message());
        info_iv = individualAndGroupToDialog.findViewById(R.id.info_iv);
        internationalOptions = individualAndGroupToDialog.findViewById(R.id.international_tv);
        sendOptionsTv = individualAndGroupToDialog.findViewById(R.id.pricing_options_tv);
        pay_tv = individualAndGroupToDialog.findViewById(R.id.pay_tv);
        creditsOptions = individualAndGroupToDialog.findViewById(R.id.credits_options);
        sendToGroupTv = individualAndGroupToDialog.findViewById(R.id.send_to_groups_tv);
        tvSubscribe = individualAndGroupToDialog.findViewById(R.id.tvSubscribe);

        internationalOptions.setText(Constants.text.get(0).getApp_info_button_international());
        sendOptionsTv.setText(Constants.text.get(0).getApp_info_button_subscribe());
        creditsOptions.setText(Constants.text.get(0).getApp_info_button_credits());
        sendToGroupTv.setText(Constants.text.get(0).getApp_info_button_group());
        tvSubscribe.setText(Constants.text.get(0).getApp_send_subscribe_now());
        pay_tv.setText(Constants.text.get(0).getApp_info_button_pay());
        tvOnePerson.setText(Constants.text.get(0).getApp_send_question_single());
        tvMorePerson.setText(Constants.text.get(0).getApp_send_question_multi());
        ivOnePerson.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // A first tap selects the single option. The subscribe row appears only with no
                 // free sends left and no stored end_date. A second tap deselects it and restarts
                 // the blinking.
                 if(individualCount != 1){
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_wh));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));

                    individualCount = 1 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(true);
                     rlUserPrompt.setVisibility(View.VISIBLE);
                     if(prefs.getInt("free_sends", -1) > 0 || prefs.getValue("end_date", null) != null) {
                         rlSubscribe.setVisibility(View.GONE);
                     }
                     else {
                         rlSubscribe.setVisibility(View.VISIBLE);
                     }
                     handler.removeCallbacks(runnable);
                 }else {
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
                     individualCount = 0 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(false);
                     rlUserPrompt.setVisibility(View.GONE);
                     rlSubscribe.setVisibility(View.GONE);
                     startBlinkingAndimation();
                 }
             }
         }
        );
        ivMorePerson.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Same toggle for the group option, except that the subscribe row never appears
                 // for groups.
                 if(individualCount != 2){
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_wh));

                     ivOnePerson.setBackground(null);
                        individualCount = 2 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(true);
                     rlUserPrompt.setVisibility(View.VISIBLE);
                     rlSubscribe.setVisibility(View.GONE);
                     handler.removeCallbacks(runnable);
                 }
                 else {
                     ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
                     ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
                     individualCount = 0 ;
                     setTextTitle(tvUserPrompt);
                     individualNextBtnUi(false);
                     rlUserPrompt.setVisibility(View.GONE);
                     rlSubscribe.setVisibility(View.GONE);
                     startBlinkingAndimation();
                 }
             }
         }
        );
        individualNextBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The send dialog opens before this dialog is dismissed. The dismiss listener
                 // then resets individualCount to 0.
                 showSendToDialog();
                 dismissIndividualAndGroupToDialog();
             }
         }
        );
        rlCross.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dismissIndividualAndGroupToDialog();
             }
         }
        );

        // Closes the billing connections held here before opening the subscription screen.
        // onActivityResult refreshes the prompt text for request 4.
        rlSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disposeBillingInstance();
                FabricEvents.NewMixPanelOnClick("mxp_subscribe_intent", true);
                Intent intent = new Intent(CardPreviewActivity.this, SubscriptionActivity.class);
                intent.putExtra("intent_from", 4);
                startActivityForResult(intent, 4);



            }
        });
        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getApp_send_info_popup_body(), CardPreviewActivity.this, "info_popup");

            }
        });
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review International popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_pay_popup());
            }
        });
        internationalOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review International popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_international_message());
            }
        });
        sendOptionsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review International popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_subscription_popup());
            }
        });
        creditsOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review Credit popup", true);
                sendcustomDialog.showCreditDialog("OK", Constants.text.get(0).getApp_send_with_credits_message());
            }
        });
        sendToGroupTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricEvents.MixPanelOnClick("Review group popup", true);
                // The group text is filled with 12 and the stored group price.
                group_subscription_price = String.format(cardpreviewLayout.getStore().getGroup().getDesc(), 12, prefs.getValue("product_gprice", ""));
                sendcustomDialog.showSendGroupDialog(group_subscription_price, "OK");
            }
        });

        internationalOptions.setTypeface(weavyTypeface);
        sendOptionsTv.setTypeface(weavyTypeface);
        creditsOptions.setTypeface(weavyTypeface);
        sendToGroupTv.setTypeface(weavyTypeface);

    }

    void setBlinkingAnimation(){
        // Alternates which option is greyed, every 500 ms. Each step schedules the next, so the
        // blinking only stops when runnable is removed from handler.
        if(blinking){
            ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_trans));
            ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_gray));
        }
        else{
            ivOnePerson.setImageDrawable(getDrawable(R.drawable.single_send_grey));
            ivMorePerson.setImageDrawable(getDrawable(R.drawable.group_send_trans));
        }
        blinking=!blinking;
        startBlinkingAndimation();
    }

    void startBlinkingAndimation(){
       // Replaces the stored step each time, so removeCallbacks always targets the latest one.
       runnable = new Runnable() {
            @Override
            public void run() {
                setBlinkingAnimation();
            }
        };
        handler.postDelayed(runnable, 500);

    }

    void setPulseAnimation(ImageView imgView){
        // Pulses the given option icon to 1.07 times its size and back, 500 ms each way, with no
        // end. Any other view is ignored.
        if(imgView ==ivOnePerson){
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.07f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.07f);
            scaleDown1= ObjectAnimator.ofPropertyValuesHolder(imgView, scaleX, scaleY);
            scaleDown1.setDuration(500);

            scaleDown1.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown1.setRepeatMode(ObjectAnimator.REVERSE);

            scaleDown1.start();
        }
        else if(imgView == ivMorePerson){
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.07f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.07f);
            scaleDown2= ObjectAnimator.ofPropertyValuesHolder(imgView, scaleX, scaleY);
            scaleDown2.setDuration(500);

            scaleDown2.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown2.setRepeatMode(ObjectAnimator.REVERSE);

            scaleDown2.start();
        }


    }

    // Builds the send-to dialog: binds its views, texts and typefaces and wires the listeners
    // for the delivery checkboxes, the recipient chips and the buttons.
    private void setupSendToDialog() {
        // The layout fills the screen over a transparent background, with the keyboard kept
        // hidden.
        sendToDialog = new Dialog(this);
        sendToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendToDialog.setContentView(R.layout.send_to_dialog_new);
        sendToDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sendToDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        sendToDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sendToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toggleWriteMessageRl(0);
                Util.hideSystemUI(CardPreviewActivity.this);
                showTvNeedToDispatch(false,true);
                llNeedToDispatch.setVisibility(View.VISIBLE);
                rlBack.setVisibility(View.GONE);
                Card_Perview_contacts.clear();
                selected_contactGroup.clear();
                chipsInput.mChipsAdapter.mChipList.clear();
                chipsInput.mChipsAdapter.mEditText.setText("");
                chipsInput.mChipsAdapter.notifyDataSetChanged();
                sentBtnUi(false);
                sentBtnAdjustment(false);
                if (isEmail) {
                    emailChecksHandler(false);
                }
                if (isWhatsApp){
                    isWhatsApp = false;
                    whatsappFound = false;
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
                if (isSMS){
                    isSMS = false;
                }
            }
        });

        rlWhatsappLayout = sendToDialog.findViewById(R.id.rlWhatsappLayout);

        progressBar = sendToDialog.findViewById(R.id.progressbar);
        sendToCross = sendToDialog.findViewById(R.id.cross);
        info_iv = sendToDialog.findViewById(R.id.info_iv);



        sendToNumberEt = sendToDialog.findViewById(R.id.et_number);
        // Most of the send logic listens to this chips field.
        chipsInput = sendToDialog.findViewById(R.id.chips_inputss);

        custom_send_message_rl = sendToDialog.findViewById(R.id.custom_sent_message_layout);
        send_dialog_title = sendToDialog.findViewById(R.id.custom_dialog_title);
        send_dialog_message = sendToDialog.findViewById(R.id.custom_dialog_message);

        custom_send_message_rl.setVisibility(View.GONE);


        chipsInput.mChipsAdapter.mHintLabel = getResources().getString(R.string.enter_cell_or_name_hint);
        llDispatch = sendToDialog.findViewById(R.id.llDispatch);
        tvNeedToDispatch = sendToDialog.findViewById(R.id.tvNeedToDispatch);
        tvChange = sendToDialog.findViewById(R.id.tvChange);
        llNeedToDispatch = sendToDialog.findViewById(R.id.llNeedToDispatch);
        weavy = sendToDialog.findViewById(R.id.weavy);
        sound_holder = sendToDialog.findViewById(R.id.sound_holder);
        fav_empty = sendToDialog.findViewById(R.id.fav_empty);
        tvDispatching = sendToDialog.findViewById(R.id.tvDispatching);
        cbEmail = sendToDialog.findViewById(R.id.cbEmail);
        cbWhatsApp = sendToDialog.findViewById(R.id.cbWhatsApp);
        cbText = sendToDialog.findViewById(R.id.cbText);
        rlEmail = sendToDialog.findViewById(R.id.rlEmail);
        rlWhatsapp = sendToDialog.findViewById(R.id.rlWhatsapp);
        rlText = sendToDialog.findViewById(R.id.rlText);

        sound_holder.setVisibility(View.GONE);
        fav_empty.setVisibility(View.GONE);
        validateNumberTv = sendToDialog.findViewById(R.id.invalid_number_tv);
        tv_add_ll = sendToDialog.findViewById(R.id.tv_add_ll);
        userPromptLl = sendToDialog.findViewById(R.id.user_prompt_ll);
        promptText1Tv = sendToDialog.findViewById(R.id.user_prompt_text1);


        promptText2Tv = sendToDialog.findViewById(R.id.user_prompt_text2);
        settings_label = sendToDialog.findViewById(R.id.settings_label);
        tv_add = sendToDialog.findViewById(R.id.tv_add);

        tv_textmsg = sendToDialog.findViewById(R.id.tv_textmsg);
        whatsapp_tv = sendToDialog.findViewById(R.id.whatsapp_tv);
        tv_textmsg.setText(Constants.text.get(0).getApp_send_notify_sms());
        whatsapp_tv.setText(Constants.text.get(0).getApp_send_notify_whatsapp());
        whatapp_iv = sendToDialog.findViewById(R.id.whatapp_iv);
        check_box = sendToDialog.findViewById(R.id.check_box);
        rlBack = sendToDialog.findViewById(R.id.rlBack);
        tvDelivery = sendToDialog.findViewById(R.id.tvDelivery);
        tvRecipient = sendToDialog.findViewById(R.id.tvRecipient);
        tvNod = sendToDialog.findViewById(R.id.tvNod);
        settings_label.setText(Constants.text.get(0).getApp_enable_contacts_in_settings());
        tvDispatching.setText(Constants.text.get(0).getApp_dispatch_server());
        tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user());
        tvDelivery.setText(Constants.text.get(0).getApp_send_info_button_delivery());
        tvRecipient.setText(Constants.text.get(0).getApp_send_info_button_recipient());
        tvNod.setText(Constants.text.get(0).getApp_send_info_button_nod());
        rlBack.setOnClickListener(clickView);
        tvChange.setOnClickListener(clickView);
        Glide.with(CardPreviewActivity.this).load(hero).into(weavy);
        // Starts with the prompt that offers self-dispatch hidden behind the server-dispatch text.
        showTvNeedToDispatch(true,true);

        // The three delivery options are mutually exclusive; in the dispatching layout one must stay checked.
        cbText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbEmail.setChecked(false);
                    cbWhatsApp.setChecked(false);
                    isWhatsApp = false;
                    isEmail = false;
                    isSMS = true;
                    enablePrepareSendBtn(true);
                }
                else {
                    // Checking another box unchecks this one, but by then the other box is already
                    // checked, so this re-check is skipped.
                    if (!cbEmail.isChecked() && !cbWhatsApp.isChecked() && isDispatchingLayout){
                        cbText.setChecked(true);
                    }
                }
            }
        });

        cbWhatsApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbText.setChecked(false);
                    cbEmail.setChecked(false);
                    isWhatsApp = true;
                    isEmail = false;
                    isSMS = false;
                    enablePrepareSendBtn(true);
                }
                else {
                    if (!cbEmail.isChecked() && !cbText.isChecked() && isDispatchingLayout){
                        cbWhatsApp.setChecked(true);
                    }
                }
            }
        });

        cbEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cbText.setChecked(false);
                    cbWhatsApp.setChecked(false);
                    isEmail = true;
                    isWhatsApp = false;
                    isSMS = false;
                    enablePrepareSendBtn(true);
                }
                else {
                    if (!cbText.isChecked() && !cbWhatsApp.isChecked() && isDispatchingLayout){
                        cbEmail.setChecked(true);
                    }
                }
            }
        });



        settings = sendToDialog.findViewById(R.id.settings);
        // Opens this app's system settings page, where the contacts permission can be granted.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        sendBtn = sendToDialog.findViewById(R.id.send);
        prepare_send = sendToDialog.findViewById(R.id.prepare_send);
        prepare_send.setText(Constants.text.get(0).getApp_send_myself_button());
        // Starts disabled until a recipient exists.
        sentBtnUi(false);


        sendToCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSendToDialog();
            }
        });

        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CustomDialog(CardPreviewActivity.this, Constants.text.get(0).getApp_send_info_popup_body(), CardPreviewActivity.this, "info_popup");
            }
        });

        tvDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Review International popup",true);
                sendcustomDialog.showCreditDialog("OK",Constants.text.get(0).getApp_send_help_delivery());
            }
        });

        tvRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Review International popup",true);
                sendcustomDialog.showCreditDialog("OK",Constants.text.get(0).getApp_send_help_recipient());
            }
        });

        tvNod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Review Credit popup",true);
                sendcustomDialog.showCreditDialog("OK",Constants.text.get(0).getApp_send_help_nod());
            }
        });


        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
                // With exactly one chip, and the dispatch layout not already open, the
                // self-dispatch option is offered. Any other count hides it and returns to server
                // dispatch.
                if (chipsInput.getSelectedChipList().size() == 1){
                    if (llDispatch.getVisibility()!=View.VISIBLE){
                        showTvNeedToDispatch(true,false);

                    }
                }
                else {
                    showTvNeedToDispatch(false,true);
                }
                if (chipsInput.getSelectedChipList().size() > 0) {
                    showGroupText();
                    sentBtnUi(true);
                    sendToGroupTv.setVisibility(View.VISIBLE);
                } else {
                    tv_add_ll.setVisibility(View.GONE);
                }
                setTextTitle(promptText1Tv);
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                if (chipsInput.getSelectedChipList().size() == 1){
                    if (llDispatch.getVisibility()!=View.VISIBLE){
                        showTvNeedToDispatch(true,false);

                    }
                }
                else {
                    showTvNeedToDispatch(false,true);

                }

                // Chip info "true" marks a single contact, "false" a contact group.
                if (chip.getInfo().equals("true") && Card_Perview_contacts.size() > 0) {
                    // This drops the last entry whose name, or typed number, is this chip's label.
                    for (int i = Card_Perview_contacts.size() - 1; i >= 0; i--) {
                        // The match is by display name or by number, so both picked contacts and
                        // typed numbers can be removed.
                        if (chip.getLabel().equals(Card_Perview_contacts.get(i).getName()) || chip.getLabel().equals(Card_Perview_contacts.get(i).getNumber())) {
                            Card_Perview_contacts.remove(i);
                            break;
                        }
                    }
                }
                if (chip.getInfo().equals("false") && selected_contactGroup.size() > 0) {
                    for (int i = selected_contactGroup.size() - 1; i >= 0; i--) {
                        if (chip.getLabel().equals(selected_contactGroup.get(i).getName())) {
                            selected_contactGroup.remove(i);
                            break;
                        }
                    }
                }
                if(chipsInput.getSelectedChipList().size() == 0) {
                    tv_add_ll.setVisibility(View.GONE);
                    sentBtnUi(false);
                }
                if (isEmail){
                    validateNumberTv.setVisibility(View.GONE);
                    emailChecksHandler(false);
                }
                // The chat-app option is hidden once there is more than one recipient, typed text,
                // or a group.
                if (whatsappFound && !isEmail && (chipsInput.getSelectedChipList().size() > 1 || chipsInput.mChipsAdapter.mEditText.getText().length() != 0 || selected_contactGroup.size() != 0)){
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
                setTextTitle(promptText1Tv);
            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Typed text on its own counts as a recipient and triggers a search.
                searchText = text.toString();
                if (!searchText.equals("")){
                    isWithoutContact = true;
                    isSelected = true;
                    sentBtnUi(true);
                    filterContacts(searchText);
                }
                else {
                    // Cleared text, or text that became a chip, is no longer a recipient of its own.
                    isWithoutContact = false;
                    sentBtnUi(false);
                    toggleSendBtn(true);
                }
                if (whatsappFound && !isEmail && (chipsInput.getSelectedChipList().size() > 1 || chipsInput.mChipsAdapter.mEditText.getText().length() != 0 || selected_contactGroup.size() != 0)){
                    rlWhatsappLayout.setVisibility(View.GONE);
                }
                // In email mode only the one address chip is allowed, so typed text is cleared and
                // a message is shown.
                if (isEmail){
                    if (chipsInput.mChipsAdapter.mEditText.getText().length() > 0){
                        chipsInput.mChipsAdapter.mEditText.setText("");
                        validateNumberTv.setText(getString(R.string.inemail_number));
                        validateNumberTv.setVisibility(View.VISIBLE);
                    }
                }
                else if (validateNumberTv.getVisibility() == View.VISIBLE) {
                    validateNumberTv.setVisibility(View.GONE);
                }
                if (chipsInput.getSelectedChipList().size() > 0 && sendToSeggestionRv.getVisibility() != View.VISIBLE
                        && nonBemomSendToSeggestionRv.getVisibility() != View.VISIBLE && sendToSeggestionRv_groups.getVisibility() != View.VISIBLE) showGroupText();
                else
                    tv_add_ll.setVisibility(View.GONE);
            }

            @Override
            public void onNextButtonClicked() {
                // With email sending enabled, a valid address becomes an email chip and switches
                // to email mode. Otherwise non-empty text is checked as a phone number. A valid
                // number becomes a chip in "+country code national number" form, and an invalid
                // one shows the error line.
                if (prefs.getBool("email_sending_enabled", false) && isValidEmail(searchText)) {
                    sentBtnUi(true);
                    emailChecksHandler(true);
                    isSelected = true;
                    filterContacts(searchText);
                    chipsInput.addDuplicateChip(searchText, "true");
                    Util.hideSoftInputKeyboard(CardPreviewActivity.this, chipsInput);
                }
                if (searchText != null && searchText.length() > 0 && !isEmail) {
                    String number = validateNumber(searchText);
                    if (!number.equals("") && !requestSent) {
                        requestSent = true;
                        validateNumberTv.setVisibility(View.GONE);
                        Contacts contacts = new Contacts("", "", number, "", false, "");
                        requestSent = false;
                        addChipAfterCheck(contacts.getNumber());

                    } else if (!requestSent)  {
                        validateNumberTv.setText(getString(R.string.invalid_number));
                        validateNumberTv.setVisibility(View.VISIBLE);
                    }
                    setTextTitle(promptText1Tv);
                    Log.d("cardpreview", "onNextButtonClicked: validateNumber" + number);
                }
            }

        });

        sendToNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendToSeggestionRv = sendToDialog.findViewById(R.id.suggestion_rv);
        nonBemomSendToSeggestionRv = sendToDialog.findViewById(R.id.non_bemom_suggestion_rv);
        sendToSeggestionRv_groups = sendToDialog.findViewById(R.id.suggestion_rv_groups);
        sendToSeggestionRv_groups.setNestedScrollingEnabled(false);
        sendToSeggestionRv.setNestedScrollingEnabled(false);
        nonBemomSendToSeggestionRv.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager_g = new LinearLayoutManager(this);
        sendToSeggestionRv_groups.setLayoutManager(linearLayoutManager_g);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sendToSeggestionRv.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        nonBemomSendToSeggestionRv.setLayoutManager(linearLayoutManager1);

        tv_add_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                int requestCode = 0;
                // Request code 1 opens the contact picker, 2 the contact access screen.
                if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
                    requestCode = 1;
                    intent = new Intent(CardPreviewActivity.this, ContactActivity.class);
                } else if (getRunTimePermission() == PackageManager.PERMISSION_DENIED) {
                    requestCode = 2;
                    intent = new Intent(CardPreviewActivity.this, ContactAccessActivity.class);
                }
                // Passes the current recipient count so the picker can apply the same limit.
                intent.putExtra("send", requestCode);
               intent.putExtra("currentTotalSendCount", totalSendCount());
                startActivityForResult(intent, requestCode);
                overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
            }
        });
        prepare_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons start the same send path.
                sendCardInit();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCardInit();
            }
        });

        // Swallows clicks so they do not reach the views below.
        rlWhatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Suggestions are loaded through the chips field and the phone widget.
        contactsSuggestion = new ContactsSuggestion(this, chipsInput, number_field);

        promptText1Tv.setTypeface(weavyTypeface);
        promptText2Tv.setTypeface(weavyTypeface);
        sendBtn.setTypeface(weavyTypeface);
        settings.setTypeface(weavyTypeface);
        sendToNumberEt.setTypeface(weavyTypeface);
        settings_label.setTypeface(weavyTypeface);
        tv_add.setTypeface(weavyTypeface);
        tv_textmsg.setTypeface(weavyTypeface);
        whatsapp_tv.setTypeface(weavyTypeface);
        tvDelivery.setTypeface(weavyTypeface);
        tvRecipient.setTypeface(weavyTypeface);
        tvNod.setTypeface(weavyTypeface);
        tvDispatching.setTypeface(weavyTypeface);
    }

    private void setupSendToDialogUi() {
        // Clears the hidden number field before the dialog opens again.
        sendToNumberEt.setText("");
    }

    /**
     * Hides the message row, starts the blinking and pulses info_iv after the configured delay.
     */
    public void showIndividualAndGroupToDialog(){
        sendToNumberEt.setText("");
        setTextTitle(tvUserPrompt);
        individualAndGroupToDialog.show();
        toggleWriteMessageRl(View.GONE);
        startBlinkingAndimation();
        doCreateTask(info_iv , true);
    }

    public void showSendToDialog() {
        // Opens in text mode with email cleared. The chat-app row appears only when that app is
        // installed.
        emailChecksHandler(false);
        setupSendToDialogUi();
        sendToDialog.show();
        progressBar.setVisibility(View.GONE);
        toggleWriteMessageRl(View.GONE);
        llNeedToDispatch.setVisibility(View.GONE);
        tvDispatching.setVisibility(View.VISIBLE);
        setChipsInputField("text");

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

    /**
     * The dialog sits at the bottom with no dimming behind it. Quick-send cards get no favourite
     * or save options.
     */
    private void setupConfirmDraftDialog() {
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        }
        confirmDraftDialog = new Dialog(this);
        confirmDraftDialog.setContentView(R.layout.confirm_draft_dialog);

        addToFav = confirmDraftDialog.findViewById(R.id.save_fav_btn);
        TextView saveDraftBtn = confirmDraftDialog.findViewById(R.id.save_draft_btn);
        TextView discardDraftBtn = confirmDraftDialog.findViewById(R.id.discard_draft_btn);
        Button cancelDraftBtn = confirmDraftDialog.findViewById(R.id.cancel_draft_btn);

        addToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rates the card 1, which the rated list reads as a favourite, then closes the
                // dialog.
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

        if(type.equals("quicksend")) {
            addToFav.setVisibility(View.GONE);
            saveDraftBtn.setVisibility(View.GONE);
        }

        Window window = confirmDraftDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    private void sendCardInit() {
        // Outside the self-dispatch layout, the channel comes from searchEmail: a valid address
        // means email, anything else a phone send. Inside it, the checked box's flags are kept.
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

    private void setupConfirmDraftUi() {
        // check whether user rate it or not
        if (Constants.ratedCards.get(Integer.parseInt(uid)) != null) {
            addToFav.setVisibility(View.GONE);
        } else {
            addToFav.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDraftDialog() {
        // Any exception, such as a uid that does not parse as an integer, is caught and the dialog
        // is not shown.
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
        // Fills the extra SMS dialog from the map before showing it.
        customDialog.setupExtraSmsDialog(map);
        customDialog.showExtraSmsDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 36 covers every share intent, and RESULT_OK from any of them closes the card.
        if (requestCode == 36) {
            if (resultCode == RESULT_OK)
                finish();
        }

        // The picker leaves its choices in ContactActivity's static lists, and they are copied
        // here. Groups become chips marked "false" and contacts chips marked "true", and contacts
        // that share a multi-contact id are added as duplicate chips.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    selected_contactGroup.addAll(ContactActivity.selected_contactGroups);
                    Card_Perview_contacts.addAll(ContactActivity.selected_contacts);

                    for (int i = 0; i < selected_contactGroup.size(); i++) {
                        if (!selected_contactGroup.get(i).getName().isEmpty()) {
                            chipsInput.addChip(selected_contactGroup.get(i).getName(), "false");
                        }
                    }
                    for (int j = 0; j < ContactActivity.selected_contacts.size(); j++) {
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
            // Access granted on the access screen opens the picker directly.
            if (resultCode == RESULT_OK) {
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
        // The chip label is the number itself, so onChipRemoved can match it against the number of
        // this contact.
        chipsInput.addChip(name, "true");

        Contacts contacts = new Contacts("", "", name, "", false, "");
        Card_Perview_contacts.add(contacts);
    }

    private int getRunTimePermission() {
        int readContact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        return readContact;
    }

    private void requestRunTimePermission() {
        // Asks for read and write access under request code 1. onRequestPermissionsResult reads
        // only the first result, the read permission.
        String[] permission = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        ActivityCompat.requestPermissions(this, permission, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Granting switches to text mode and loads suggestions when text was already
                // typed. Denying locks the field to numbers and hides the settings row.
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

    /**
     * Requests the card's message font from the downloadable-fonts provider at width 100, weight
     * 400, upright, best effort. The callback runs on the "fonts" thread and applies the font to
     * whichever message views exist. A failure is ignored and the default font stays.
     */
    private void requestDownload(String font) {
        QueryBuilder builder = new QueryBuilder(font);
        String query = builder.withWidth(100).withWeight(400).withItalic(0).withBestEffort(true).build();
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
        // The result arrives in profileUpdateInterface, which also continues a pending send.
        Util.userProfileCall(profileUpdateInterface,prefs,true);
    }

    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    public int getExtraMargin() {
        // Half the amount by which the scaled card is wider than the screen. For example, a 600 px
        // card at factor 2 is 1200 px, so on a 1080 px screen the margin is 60.
        return (getFactoredValue(cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getSize().getWidth()) - device_with) / 2;
    }

    public int getExtraMarginHeight() {
        // Half the amount by which the scaled card is taller than the screen.
        return (getFactoredValue(cardpreviewLayout.getSize().getHeight(), cardpreviewLayout.getSize().getHeight()) - device_height) / 2;
    }

    private void showPreviewWatermark(boolean isVisible) {
        if (isVisible && from.equals("preview")) {
            previewWatermarkIv.setVisibility(View.VISIBLE);
        } else {
            previewWatermarkIv.setVisibility(View.GONE);
        }
    }

    public boolean isShowHeaderFooter() {
        // Inbox, push and preview cards get the extra header page and close on the last-page
        // swipe.
        return from.equals("inbox") || from.equals("push") || from.equals("preview");
    }

    public void setSuggestionNumber(Contacts contacts) {
        // The cap counts this new recipient. At 0.8 the ninth contact passes and the tenth shows
        // the limit dialog. A contact already in the list is not added again.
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
        // The whole group counts. For example, 3 recipients plus a group of 7 makes 10, which
        // exceeds 9.6 and shows the limit dialog.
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
        // Picks the light or dark logo to match the card's branding and shows it.
        if (cardpreviewLayout.getLight_branding()) {
            weavyLogo.setBackgroundResource(R.drawable.ic_watermark_light);
        } else {
            weavyLogo.setBackgroundResource(R.drawable.ic_watermark_dark);
        }
        weavyLogo.setVisibility(View.VISIBLE);
    }

    public int getFactoredValue(int original, int value) {
        // Scales by screen height over the layout's standard height unless the narrow width would
        // overflow the screen. For example, a 2000 x 1080 screen with standard height 1000 and
        // narrow width 600 gives factor 2, but 1200 > 1080, so the factor becomes 1080 * (1000 /
        // 600) / 1000 = 1.8, and 500 becomes 900. The result depends only on value and the screen.
        float factor = (float) device_height / cardpreviewLayout.getSize().getStandard_heigth();
        float narrowWidth = cardpreviewLayout.getSize().getNarrow_width() * factor;
        // the narrow card would not fit the screen width, so scale by width instead
        if (narrowWidth > device_with) {
            factor = device_with * ((float) cardpreviewLayout.getSize().getStandard_heigth() / cardpreviewLayout.getSize().getNarrow_width()) / cardpreviewLayout.getSize().getStandard_heigth();
        }
        return (int) (value * factor);
    }

    public int getFactoredValueHeight(int original, int value) {
        // For example, original 540 on a 1080 px wide screen doubles the value.
        return (int) (value * ((float) device_with / original));
    }

    public int getGravity(String gravity) {
        // Any unknown value falls back to center.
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
        // Drafts restore their saved text. Resent cards restore the message passed in
        // "prefill_msg", and a failure there leaves the field empty.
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
        // Logged-out users get the login prompt instead. Otherwise the icon that is showing
        // decides whether the card is rated 1 or 0, and the icons swap.
        if (prefs.getValue("token", "").equals("") && customDialog != null) {
            customDialog.showLoginPrompt("previous");
            return;
        }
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

    public void doCreateTask(ImageView view, boolean withDelay) {
        // The delay is configured in seconds. The start offset stays on the shared faveScale
        // animation, so later calls without a delay keep it too.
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
        // The prompt text is refreshed along with the button.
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
        // A new helper is made for each purchase, and its setup listener launches the flow.
        iabHelper = new IabHelper(CardPreviewActivity.this, getResources().getString(R.string.public_key_inapp));
        iabHelper.startSetup(iabSetupFinishedListener);
    }

    private void setPurchaseEventVar(List<SkuDetails> skuDetails) {
        // Prefers the card's single product, falling back to the default id. The price is
        // converted from micros by dividing by 1,000,000.
        SkuDetails skuDetailsproduct = null;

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
        // Same as above for the subscription product.
        SkuDetails skuDetailsproduct = null;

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
            if (isWithoutContact) {
                android_product = cardpreviewLayout.getStore().getSingle().getAndroid_product();
            } else if (Card_Perview_contacts.size() == 1 && selected_contactGroup.size() == 0) {
                android_product = cardpreviewLayout.getStore().getSingle().getAndroid_product();
            } else if (isEmail) {
                android_product = cardpreviewLayout.getStore().getSingle().getAndroid_product();
            } else {
                android_product = cardpreviewLayout.getStore().getGroup().getAndroid_product();
            }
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
        // Launches the card's subscription product under request code 3, logging checkout first.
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
        // Consumes the stored token so the same product can be bought again. With retryPurchase
        // set, the consume callback then resends or relaunches.
        try {
            iabHelper.consumePurchase(purchaseToken, onConsumeFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void isSubInAppPruchase() {
        // Starts the subscription check that decides between a free, subscription or paid send.
        try {
            iabHelperSub = new IabHelper(CardPreviewActivity.this, getResources().getString(R.string.public_key_inapp));
            iabHelperSub.startSetup(iabSetupFinishedListenerSub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePurchaseToken(String token) {
        // The token kept after a failed send, read by the consume callback.
        prefs.setValue("purchase_token", token);
    }

    private String getSavedPurchaseToken() {
        return prefs.getValue("purchase_token", "");
    }

    private void resetPurchaseToken() {
        prefs.setValue("purchase_token", "");
    }

    private void startGetProductPrice() {
        // Starts the price lookup. Its setup listener queries prices once billing is ready.
        iabHelperGetPrice = new IabHelper(this, getResources().getString(R.string.public_key_inapp));
        iabHelperGetPrice.startSetup(iabSetupFinishedListenerGetPrice);
    }

    private void startGetProductPriceSub() {
        iabHelperGetPriceSub = new IabHelper(this, getResources().getString(R.string.public_key_inapp));
        iabHelperGetPriceSub.startSetup(iabSetupFinishedListenerGetPriceSub);

    }

    private void getProductPrice() {

        try {
            // With a real single product, its id and the group id are queried along with the
            // default ids. Otherwise only the defaults are queried.
            List<String> additionalSkuList = new ArrayList<>();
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

    private void getProductPriceSub() {
        try {
            // Queries a single subscription id under the "subs" type, either the card's own or the
            // monthly default.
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

    private void setProductPrice(List<SkuDetails> skuDetailsList) {
        // Stores the formatted prices under "product_price" and "product_gprice" for setTextTitle
        // and showGroupText. getSkuPriceTag returns an empty string when nothing matches, so the
        // fallbacks run only on an exception.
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


        // Stored under "product_subscription_price".
        prefs.setValue("product_subscription_price", productSubPrice);
    }

    private String getSkuPriceTag(List<SkuDetails> skuDetailsList, String tag) {
        // Matches ids ignoring case and returns the first price found, or an empty string.
        String price = "";
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equalsIgnoreCase(tag)) {
                price = skuDetailsList.get(i).getPrice();
                break;
            }

        }
        return price;
    }

    private SkuDetails getSkuDetailsTag(List<SkuDetails> skuDetailsList, String tag) {
        // Same match, returning the whole product entry, or null.
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equalsIgnoreCase(tag)) {
                return skuDetailsList.get(i);
            }
        }
        return null;
    }

    private void logPurchaseEvent(boolean isSuccess, String method) {
        // The currency is set only once a price lookup has returned, so events before that are
        // skipped.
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
        // Groups are read only when the table has rows.
        if (isGroupDb()) {
            readGroupDB();
        }
    }

    private boolean isGroupDb() {
        // True when the "groups" table has at least one row.
        Cursor cursor = db.query("groups", null, null, null, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    private void readGroupDB() {

        // Each group's members come from a join on the group id, which is passed as a bound
        // argument. Every group gets a new members list, even when it has no members.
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
                String uid = cursor1.getString(cursor1.getColumnIndex("uid"));
                String mgid = cursor1.getString(cursor1.getColumnIndex("gid"));
                String mid = cursor1.getString(cursor1.getColumnIndex("id"));
                GroupMembers groupMembers = new GroupMembers(mid, mname, mphone, uid, mgid);
                groupMembersList.add(groupMembers);

            }

            cursor1.close();

            ContactGroup contactGroup = new ContactGroup(gid, name, groupMembersList);
            contactGroupsList.add(contactGroup);

        }
        cursor.close();

    }

    public void mediaPlayer(String songPath) {

        // Plays the given path once it has prepared in the background. An IOException is only
        // printed.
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
     * Builds one player per pane and prepares each one in the background. Its entry stays null
     * until it is prepared, and a null is also added when an IOException occurs, so index i still
     * matches pane i. Callers must null-check each entry.
     */
    public void loadMusicfile() {

        mediaPlayers = new ArrayList<>();
        for (int i = 0; i < cardpreviewLayout.getPanes().size(); i++) {
            String audioPath = ((Pane) cardpreviewLayout.getPanes().get(i)).getSfx();
            MediaPlayer mAudio = new MediaPlayer();
            mAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mAudio.setDataSource(audioPath);
                final int pane = i;
                mAudio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The null placeholder for this pane is replaced by the prepared player.
                        mediaPlayers.set(pane, mediaPlayer);
                        // A sound that is ready only after its pane is shown starts now.
                        if (loadingImgCounter == 0 && viewpager.getCurrentItem() == pane && !isFinishing() && prefs.getBool("sound", true))
                            mediaPlayer.start();
                    }
                });
                // The placeholder is added right after prepareAsync. The prepared callback arrives
                // later through the main thread's queue, so set(pane) finds the slot already
                // there.
                mAudio.prepareAsync();
                mediaPlayers.add(null);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayers.add(null);
            }
        }
    }

    public void firstPaneSound() {

        // Plays only if the first pane's player has already prepared. A later prepare starts it
        // through the check in loadMusicfile.
        if (prefs.getBool("sound", true)) {
            if (mediaPlayers != null && mediaPlayers.get(0) != null) {
                mediaPlayers.get(0).start();
            }
        }

    }

    public void reactToCard(int value) {
        // Values 1 to 5 are logged by reaction name. Any value is sent to the server.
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

    public void setClosePane() {
        // Advances one page, for example from the last pane to the footer page.
        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
    }

    private String validateNumber(String number) {
        // A valid number is returned as "+", the country code and the national number. For
        // example, country code 1 and 2025550143 give "+12025550143". An invalid number returns an
        // empty string.
        String phoneNumber = "";
        IntlPhoneInput phoneInputView = new IntlPhoneInput(this);
        phoneInputView.setRawText(number);
        boolean isValid = phoneInputView.isValid();
        if (isValid)
            phoneNumber = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView) + phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
        return phoneNumber;
    }

    private void setTextTitle(TextView view) {
        // The single text is filled with the single price, and both group texts with 12 and a
        // price.
        single_productPrice = String.format(cardpreviewLayout.getStore().getSingle().getDesc(), (String) prefs.getValue("product_price", ""));
        group_subscription_price = String.format(cardpreviewLayout.getStore().getGroup().getDesc(), 12, prefs.getValue("product_price", ""));
        group_productPrice = String.format(cardpreviewLayout.getStore().getGroup().getDesc(), 12, prefs.getValue("product_gprice", ""));

        // The text depends on free sends, individualCount, whether the single product id is the
        // text "null", and a stored end_date. For example, 2 free sends, no choice made, a real
        // product and no end_date show the free-credits text. With free_sends never set (-1) and
        // no choice made, the last else shows the group price.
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

    @Override
    protected void onResume() {
        super.onResume();
        //Get Updated PermissionStatus to handle when permission deny allow only phone no else full options

        isPermissionDenied = prefs.getBool("isPermissionDenied", false);
        if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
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
        // Enables or disables the chat-app option and swaps its icon and text.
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

    private int totalSendCount() {
        // Counts every member of each chosen group plus each picked contact. For example, a group
        // of 4 and 2 contacts give 6.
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

    private void showGroupLimitDilogBox() {
        // While the cap is still 0.8, the near-limit text is shown with the current count and 12.
        // After that the limit-hit text is shown. Either way the cap becomes 1, allowing 12.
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
        Constants.Group_percentage = 1;
    }

    private void enablePrepareSendBtn(boolean issetPrepare) {
        // The prepare button is styled as active or inactive along with its enabled state.
        Util.enableDisableSetBtn(issetPrepare, prepare_send);
        if (issetPrepare) {
            prepare_send.setBackgroundResource(R.drawable.button_bg_bemomentful);
            prepare_send.setTextColor(getResources().getColor(R.color.mid_night_blue));
        } else {
            prepare_send.setBackgroundResource(R.drawable.button_bg_white);
            prepare_send.setTextColor(getResources().getColor(R.color.white));
        }

    }

    private void sentBtnUi(boolean isAvail) {
        // In self-dispatch mode the button is the "send myself" label, and it is disabled again
        // unless a channel is checked and chips exist. Otherwise an enabled button gets the pink
        // style.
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

    private void sentBtnAdjustment(boolean isPrepareSendBtn) {
        // Shows the prepare button or the send button, then restyles the send button when it is
        // enabled.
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
        // The next button is hidden and disabled until a choice is made.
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

    private void setChipsInputHint() {

        // The hint changes only while there are no chips.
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

    private void searchWeavyUsers(ArrayList<WeavyUsers> weavyUsers) {
        // Marks the non-registered suggestions whose number belongs to a registered user.
        for (Contacts contact : contactsSuggestionList) {
            for (WeavyUsers registerUser : weavyUsers) {
                if (registerUser.getPhone().equals(contact.getNumber())) {

                    if (registerUser.isRegister()) {
                        contact.setUserId(registerUser.getPhone());
                    }
                }

            }
        }

    }

    private ArrayList<Contacts> weavyUsers(ArrayList<Contacts> weavyUsers) {
        // Keeps the first of each equal contact and preserves the order.
        ArrayList<Contacts> contacts = new ArrayList<>();
        for (Contacts contact : weavyUsers) {
            if (!contacts.contains(contact)) {
                contacts.add(contact);
            }
        }
        return contacts;

    }

    /**
     * Cancels the slide by translating each page back, so the pages stack. The incoming page fades
     * in, for example position 0.25 gives alpha 0.75, while the outgoing one stays opaque until it
     * leaves. Pages a full step away are hidden.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            view.setTranslationX(view.getWidth() * -position);

            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(1);
                view.setVisibility(View.INVISIBLE);
            } else if (position == 0.0F) {
                view.setAlpha(1);
                view.setVisibility(View.VISIBLE);
            } else {
                if (position < 0) {
                    view.setAlpha(1);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setAlpha(1.0F - Math.abs(position));
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void addChip(int pos) {
    }

    // Soft navigation keys take up space when the real display is larger than the usable one.
    public static boolean hasSoftKeys(WindowManager windowManager) {
        // For example, a real height of 2340 against a usable height of 2210 returns true.
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Empty or null text is never a valid address.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void emailChecksHandler(boolean isChecked) {
        // Checking takes the typed text as the email address. Unchecking clears both.
        if (isChecked) {
            isEmail = true;
            searchEmail = searchText;
        } else {
            isEmail = false;
            searchEmail = "";
        }
    }

    public boolean isAppInstalled(Context context, String packageName) {
        // An app counts as installed when the package manager finds its application info.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setIncludeContactProfile(boolean status) {
        // Saved in prefs for the profile refresh to read.
        prefs.setBool("include_contacts", status);
    }

    void showTvNeedToDispatch(Boolean aBoolean, Boolean resetDispatching) {

        // true shows the offer to dispatch by the user. false hides it, and with resetDispatching
        // it also returns to server dispatch, clearing isDispatchingLayout before unchecking so
        // that all three boxes can go off.
        if (aBoolean) {
            rlBack.setVisibility(View.GONE);
            llNeedToDispatch.setVisibility(View.VISIBLE);
            tvDispatching.setVisibility(View.INVISIBLE);
        } else {
            llNeedToDispatch.setVisibility(View.GONE);
            tvDispatching.setVisibility(View.VISIBLE);
            if (resetDispatching) {
                llDispatch.setVisibility(View.GONE);
                rlBack.setVisibility(View.GONE);
                tvDispatching.setText(Constants.text.get(0).getApp_dispatch_server());
                tvNeedToDispatch.setText(Constants.text.get(0).getApp_dispatch_user());
                isDispatchingLayout = false;
                cbText.setChecked(false);
                cbWhatsApp.setChecked(false);
                cbEmail.setChecked(false);
                sentBtnAdjustment(false);
            }

        }
    }

    /**
     * Reports an open or close event with the device id, the action and the dispatch value.
     */
    public void OpenCloseApiCall(String acceptReject, String dispatch) {
        Log.e("OpenCloseApiCall Called", "Api");
        OpenCloseCardTask openCloseCardTask = new OpenCloseCardTask();
        openCloseCardTask.execute(Constants.SERVER_URL_OPEN_SEND_BROWSE, "YOUR_API_KEY", android_id, acceptReject, dispatch);
    }
}
