/*
 * Shows the home screen: a looping wheel of circles built from SubjectConfig, a second wheel for
 * one circle's topics, a three-column grid of slots for the centred item, and a keyword box that
 * suggests tags as the user types. Taps on circles, topics, slots or suggestions clear the back
 * stack and open a search, campaign, article or card preview screen. The circle wheel holds the
 * subject list three times over, so wheel positions are reduced modulo subjects.size(). An
 * optional Handler-driven auto rotation jumps back toward the middle copy as it nears either end.
 * State is shared through static fields (slotsList, child_arraylist, handler) and through
 * Constants flags that limit popups to one showing; init must run before setSizeOfCoverFlow and
 * setSubjectAdapter, which use the views and adapters it creates.
 */
package com.app.weavy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.ArticleActivity;
import com.app.weavy.CardPreviewActivity;
import com.app.weavy.HomeActivity;
import com.app.weavy.MessageActivity;
import com.app.weavy.PreferenceActivity;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.SplashActivity;
import com.app.weavy.adapter.Adapter;
import com.app.weavy.adapter.ChildAdapter;
import com.app.weavy.adapter.EditorialAdapter;
import com.app.weavy.adapter.TagsAdapter;
import com.app.weavy.adapter.TopicsAdapter;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.FavoriteCardsInterface;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Circle;
import com.app.weavy.models.Slots;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.TagsModel;
import com.app.weavy.tasks.NoKeywordTask;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;

import recycler.coverflow.CoverFlowLayoutManger;
import recycler.coverflow.RecyclerCoverFlow;

/**
 * Implements DialogClickInterface so that each CustomDialog built with this fragment as listener
 * reports its button press back through DialogClicked, keyed by the type string given when the
 * dialog was created.
 */
public class WheelFragment extends Fragment implements DialogClickInterface {
    /**
     * Main wheel of circles; its adapter holds three copies of subjects.
     */
    private RecyclerCoverFlow mList;
    /**
     * Second wheel, filled with one circle's topics by setSubTopicsAdapter.
     */
    private RecyclerCoverFlow sub_list;
    /**
     * Backing list of topicsAdapter; setTopicsAdapter refills it in place so the adapter keeps the
     * same list reference.
     */
    ArrayList<String> topics;
    /**
     * One Circle per SubjectConfig entry, in the same order, so an index into subjects is also an
     * index into SubjectConfig.getSubjectConfigs(); its size is the modulus for every wheel
     * position.
     */
    ArrayList<Circle> subjects;
    /**
     * Replaced by a new list on every keystroke in searchTags, so addChip reads positions from the
     * latest suggestions.
     */
    ArrayList<TagsModel> tagsSuggestionList;
    public TextView child_list_tv;
    String search_text;
    private String searchText;
    ImageView more, home, weavy;
    RelativeLayout middleContent;
    RecyclerView topicsRv, tags_recyclerView;
    RelativeLayout circles_rl_layout, kids_layout, explore_dialog_rl,top_rl;
    private ListView kids_lists;
    private TextView title_label, explore_tv;
    RateCardInterface rateCardInterface;

    Button search_bt;
    /**
     * mListSelectedIndex picks the SubjectConfig entry of the chosen circle; selected_index picks
     * a topic inside it, or holds -1 once a circle without topics is chosen; topic_id is the id
     * sent on to SearchFragment.
     */
    int topic_id = 0, selected_index = 0, mListSelectedIndex = 0;
    private ImageView cancel_dialog, shadow;
    private Animation slideDownAnimation;
    private ScrollView nestedScrollView;
    /**
     * Set to a new empty list every time setSubjectAdapter runs.
     */
    public static ArrayList<String> colors;
    /**
     * Static and shared: handed to EditorialAdapter in init, cleared and refilled by
     * setSlotAdapter, and indexed by position in onCardItemClick and DialogClicked, so the grid
     * and those lookups see the same items.
     */
    public static ArrayList<Slots> slotsList = new ArrayList<>();

    public Dialog welcomeDialog;
    public TextView welcome_label;

    ListClickInterface tagsClickInterface;

    /**
     * Static; non-null only while the automatic wheel rotation is active. The scroll listener sets
     * it back to null when the user scrolls, and several null checks use it as an "auto-scrolling"
     * flag.
     */
    private static Handler handler;
    private Runnable runnable;

    private boolean test = false;
    Typeface weavyTypeface;
    CustomDialog customDialog;
    /**
     * Filled from the "search" argument; while non-empty it makes onViewCreated jump to search and
     * stops the welcome dialog from showing.
     */
    String searchQuick = "";
    /**
     * Wheel height worked out in setSizeOfCoverFlow; showWelcomeDialog uses half of it as a
     * margin.
     */
    int circleH = 0;
    FavoriteCardsInterface favoriteCardsInterface;
    EditorialClickInterface editorialClickInterface;
    RelativeLayout wheel_screen_layout, card_layout;
    ImageView iv_channelImgs;
    ChipsInput chipsInput;
    RecyclerView editorialRv;
    EditorialAdapter editorialAdapter;
    TopicsAdapter topicsAdapter;
    TagsAdapter tagsAdapter;
    Animation scale_out;
    Adapter adapter;
    private static final String TAG = "WheelFragment";
    /**
     * Static; row i holds the topic names of SubjectConfig entry i, so match_childlist can turn a
     * tag back into circle and topic indices.
     */
    private static ArrayList<ArrayList<String>> child_arraylist = new ArrayList<>();
    /**
     * Cleared in onItemSelected when a selection happens while the auto rotation is running.
     */
    private boolean first_time_handle = true;
    LinearLayout llTapToSearch;
    View views;
    Animation scale_down;
    Prefs prefs;
    /**
     * Single click callback handed to every Adapter and ChildAdapter this fragment creates; how it
     * reacts depends on which wheel is showing.
     */
    ListClickInterface delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "search" argument is optional; without it searchQuick stays the empty string.
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("search")) {
            searchQuick = bundle.getString("search");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.wheel_screen_layout, container, false);
        // Prefs must exist before init and showNotifyPopup, which both read from it.
        prefs = new Prefs(getActivity());
        customDialog = new CustomDialog(getActivity());
        // -1 marks that no circle is selected; searchFragment sets it to a real index later.
        Constants.SELECTEDCIRCLEINDEX = -1;
        // init creates the views and adapters that the following calls use, so it has to come
        // first.
        init(view);
        // Sizes both wheels and sets circleH, which the welcome dialog below depends on.
        setSizeOfCoverFlow(mList, sub_list);
        // showDialog is a one-shot flag: showDialogExplore clears it, so a later rebuild of this
        // view skips the explore or welcome popup.
        if (Constants.showDialog) {
            showDialogExplore();
        }
        // Builds the wheel adapter and fills the slot grid and topics for the initially selected
        // circle.
        setSubjectAdapter();
        HomeActivity.unSelectTabBarIcons();
        Util.hideSoftInputKeyboard(getActivity(), view);
        // Runs again in onResume; Constants.launchPopup keeps more than one of these popups from
        // appearing.
        showNotifyPopup();
        return view;
    }

    public void showNotifyPopup() {
        // Branches are tried in order, so at most one popup shows per call, and once
        // Constants.launchPopup is set none of them shows again while it stays set. Reminder
        // popups need a launch count of exactly 3 or 9 and a reminder URL other than the text
        // "null". Constants.text must hold at least one entry here.
        if (prefs.getInt("launch_count", 0) == 3 && !Constants.launchPopup && !Constants.text.get(0).getApp_welcome_1st_reminder_url().equalsIgnoreCase("null")) {
            new CustomDialog(getContext(), Constants.text.get(0).getApp_welcome_1st_reminder_popup(), this, "3rdLaunch");
            Constants.launchPopup = true;
        } else if (prefs.getInt("launch_count", 0) == 9 && !Constants.launchPopup && !Constants.text.get(0).getApp_welcome_2nd_reminder_url().equalsIgnoreCase("null")) {
            new CustomDialog(getContext(), Constants.text.get(0).getApp_welcome_2nd_reminder_popup(), this, "9thLaunch");
            Constants.launchPopup = true;
        } else if (prefs.getInt("lurcker_count", 0) >= Constants.text.get(0).getApp_lurker_popup_count() && !Constants.launchPopup &&
                Constants.text.get(0).getApp_lurker_popup_count() > 0 && prefs.getBool("Lurckerpopupshown", false) == false && prefs.getValue("token", "").isEmpty()) {
            // Lurker popup: shown to users without a token whose lurcker_count has reached a
            // positive threshold; for example a threshold of 5 with a count of 7 qualifies.
            new CustomDialog(getContext(), Constants.text.get(0).getApp_lurker_popup_message(), this, "lurckerpopup");
            Constants.launchPopup = true;
            // Saved in prefs so this popup shows at most once, even across launches.
            prefs.setBool("Lurckerpopupshown", true);
            FabricEvents.NewMixPanelOnClick("mxp_lurker_popup_displayed", true);
        } else if (prefs.getInt("reg_lurcker_count", 0) >= Constants.text.get(0).getApp_registered_popup_count() && !Constants.launchPopup &&
                Constants.text.get(0).getApp_registered_popup_count() > 0 && prefs.getBool("Lurckerregisteredpopupshown", false) == false &&
                !prefs.getValue("token", "").isEmpty() && prefs.getInt("total_multi_sends", 0)==0 && prefs.getInt("total_single_sends", 0)==0) {
            // Registered-lurker popup: needs a token, a positive threshold that has been reached,
            // and zero single and multi sends.
            new CustomDialog(getContext(), Constants.text.get(0).getApp_registered_popup_message(), this, "lurckerregisterpopup");
            Constants.launchPopup = true;
            prefs.setBool("Lurckerregisteredpopupshown", true);
            FabricEvents.NewMixPanelOnClick("mxp_registered_lurker_popup_displayed", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A quick search passed as an argument skips the wheel and opens SearchFragment straight
        // away.
        if (!searchQuick.isEmpty()) {
            Constants.FragmentTile = getString(R.string.title_search);
            // Popping inclusive with a null name empties the whole back stack, so the new search
            // screen becomes its only entry.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "Search");
            bundle.putString("search", searchQuick);
            searchFragment.setArguments(bundle);
            // Cleared so this instance does not redirect again when its view is created a second
            // time, such as on returning from the back stack.
            searchQuick = "";
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the browsing screen as shown each time it comes to the foreground.
        FabricEvents.OpenCloseApiCall("browsing", "show");
        Log.e("Resumefrag", "home");
        Constants.sendCardEntryPoint = "home";
        HomeActivity.setTabBarIcons("", getActivity());

        // A notification can leave an action in prefs; "search" opens a search for the stored
        // text. Both keys are blanked afterwards so the action runs only once.
        if (prefs.getValue("notificationAction", "").equals("search")) {
            Constants.FragmentTile = getString(R.string.title_search);
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "Search");
            bundle.putString("search", prefs.getValue("notificationData", ""));
            searchFragment.setArguments(bundle);
            searchQuick = "";
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
            prefs.setValue("notificationAction", "");
            prefs.setValue("notificationData", "");
        }
        // "circle" opens the circle whose id is stored. The search branch above has already
        // blanked the action when it ran, so only one of the two runs.
        if (prefs.getValue("notificationAction", "").equals("circle")) {
            openCircleFromNotification(prefs.getValue("notificationData", ""));
            prefs.setValue("notificationAction", "");
            prefs.setValue("notificationData", "");
        }

        // Repeated here so a popup whose conditions became true while away can show; launchPopup
        // stops duplicates.
        showNotifyPopup();
        // When the splash screen marked a deep link and the card_url argument is not empty, the
        // card opens in MessageActivity as an inbox item.
        if (SplashActivity.isDeepLink && getArguments().getString("card_url") != null && !getArguments().getString("card_url").equals("")) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            intent.putExtra("card_url", getArguments().getString("card_url") + "");
            intent.putExtra("type", "inbox");
            getActivity().startActivity(intent);
        }
    }

    private void openCircleFromNotification(String circle) {
        // Looks for the circle whose id, as a string, equals the given text; -1 means no match,
        // and then nothing happens.
        int selectedIndex = -1;
        for (int i = 0; i < subjects.size(); i++) {
            if (circle.equals(String.valueOf(subjects.get(i).getId()))) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex != -1) {
            mListSelectedIndex = selectedIndex;
            // Searches using the first topic of the matched circle; for example, text "12"
            // matching the circle at index 3 gives mListSelectedIndex 3 and a search by that
            // circle's first topic id.
            topic_id = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                    .getTopic().get(0).getId();
            searchFragment(topic_id, selectedIndex);
        }
    }


    private void init(View view) {
        // Kept so the lifecycle callbacks can hide the keyboard for this view later.
        views = view;
        topics = new ArrayList<>();
        subjects = new ArrayList<>();
        tagsSuggestionList = new ArrayList<>();
        child_list_tv = view.findViewById(R.id.set_child_bottom_list);
        chipsInput = view.findViewById(R.id.chips_input);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        wheel_screen_layout = view.findViewById(R.id.wheel_screen_layouts);
        tags_recyclerView = view.findViewById(R.id.tags_recycle_view);
        top_rl = view.findViewById(R.id.top_rl);
        explore_tv = view.findViewById(R.id.explore_tv);
        title_label = view.findViewById(R.id.title_label);
        title_label.setText(Constants.text.get(0).getHome_slots_title());
        cancel_dialog = view.findViewById(R.id.close_explore_dialog);
        shadow = view.findViewById(R.id.shadow);
        explore_dialog_rl = view.findViewById(R.id.explore_dialog_rl);
        search_bt = view.findViewById(R.id.search_bt);
        llTapToSearch = view.findViewById(R.id.llTapToSearch);
        // Tap-to-search clears the selected circle and the back stack, then opens the combined
        // search and explore screen.
        llTapToSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.SELECTEDCIRCLEINDEX = -1;
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Constants.sendCardEntryPoint = "search";
                Constants.FragmentTile = getString(R.string.search_and_find);
                SearchAndExploreFragment searchFragment = new SearchAndExploreFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "SearchAndFind");
                searchFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "searchAndExplore").addToBackStack(null).commit();
            }
        });
        // Returning true consumes touches on the background, so they only hide the keyboard.
        wheel_screen_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInputKeyboard(getActivity(), v);
                return true;
            }
        });
        // Any tap on the explore overlay hides it.
        explore_dialog_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explore_dialog_rl.setVisibility(View.GONE);
            }
        });
        // The font is loaded from assets once per fragment instance and reused.
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        }
        weavy = view.findViewById(R.id.weavy);
        home = view.findViewById(R.id.home);
        more = view.findViewById(R.id.more);
        child_list_tv.setTypeface(weavyTypeface);
        search_bt.setTypeface(weavyTypeface);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelValueEvent("Home", 1);
                nestedScrollView.fullScroll(View.FOCUS_UP);
            }
        });
        // Returns false so the scroll view still scrolls after the keyboard is hidden.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInputKeyboard(getActivity(), v);
                return false;
            }
        });
        kids_lists = view.findViewById(R.id.kids_lists);
        // Position indexes the topic list of the currently chosen circle. The fragment is added
        // rather than replaced, so the wheel stays underneath.
        kids_lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected_index = position;
                topic_id = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                        .getTopic().get(position).getId();
                Constants.FragmentTile = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                        .getCircle().getName();
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                SearchFragment searchFragment = new SearchFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "Kids");
                bundle.putInt("topic_id", topic_id);
                bundle.putInt("m_list_index", mListSelectedIndex);
                bundle.putInt("sub_list_index", selected_index);
                searchFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Settings", true);
                Intent intent = new Intent(getActivity(), PreferenceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
            }
        });
        // When the slide-out ends, the main wheel either gives way to the topic wheel or to a
        // search if the circle has no topics; if the topic wheel was showing, the circle wheel is
        // rebuilt.
        scale_out = AnimationUtils.loadAnimation(getActivity(), R.anim.left_out);
        scale_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mList.isShown()) {
                    mList.setVisibility(View.GONE);
                    if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                            .getCircle().getTopics().size() > 0) {
                        setSubTopicsAdapter(selected_index, false);
                    } else {
                        selected_index = -1;
                        searchFragment(0, mListSelectedIndex);
                    }
                } else {
                    sub_list.setVisibility(View.GONE);
                    setSubjectAdapter();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // With the circle wheel showing, a click only records the circle and goes straight to
        // search when it has no topics. With the topic wheel showing, the position picks a topic,
        // or a toast appears when the circle has none.
        delegate = new ListClickInterface() {
            @Override
            public void clickedItem(int position) {
                selected_index = position;
                if (mList.isShown()) {
                    mListSelectedIndex = position;
                    if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                            .getCircle().getTopics().size() <= 0) {
                        selected_index = -1;
                        searchFragment(0, mListSelectedIndex);
                    }
                } else {
                    if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                            .getTopic().size() > 0) {
                        topic_id = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                                .getTopic().get(position).getId();
                        searchFragment(topic_id, selected_index);
                    } else {
                        Util.showToast(getActivity(), getString(R.string.no_weavy_to_show));
                    }
                }
            }

            @Override
            public void setOnClickItem(int pos) {
                // Item clicks from the adapters take the fuller path in setOnCircleItemClick.
                setOnCircleItemClick(pos);
            }
        };

        mList = view.findViewById(R.id.list);
        mList.setAlphaItem(true);
        ArrayList<Circle> circles = new ArrayList<>();
        circles.addAll(subjects);
        circles.addAll(subjects);
        circles.addAll(subjects);

        // Keeps the caption and shadow image in step with the wheel while it moves.
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // any scroll stops the automatic wheel rotation
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                // Hides the keyboard at every change of scroll state.
                Util.hideSoftInputKeyboard(getActivity(), view);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastPositionInFlowLayout = mList.getCoverFlowLayout().getLastVisiblePosition();
                int firstposinFlowLayout = mList.getCoverFlowLayout().getFirstVisiblePosition();
                int selectedPosition = mList.getCoverFlowLayout().getSelectedPos();
                // The adapter holds three copies, so positions are reduced modulo the number of
                // subjects.
                int realPosition = selectedPosition % subjects.size();
                // The centred item is taken as two places after the first visible one; for
                // example, with 6 subjects and first visible 7, child is 9 % 6 = 3.
                int childPosition = (firstposinFlowLayout + 2) % subjects.size();

                // Only during auto rotation: the wheel is kept inside the middle copy. With 6
                // subjects, a last visible position of 14 or more jumps to 6, and one of 6 or less
                // jumps to 10.
                if (handler != null) {
                    if (mList.getCoverFlowLayout().getLastVisiblePosition() >= (subjects.size() * 2 + 2)) {
                        mList.getLayoutManager().scrollToPosition(subjects.size());
                    }
                    if (mList.getCoverFlowLayout().getLastVisiblePosition() <= subjects.size()) {
                        mList.getLayoutManager().scrollToPosition((subjects.size() * 2) - 2);
                    }
                }

                // During auto rotation the caption lists the centred circle's topic names joined
                // by ", ", and its shadow image is loaded.
                if (handler != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < SubjectConfig.getSubjectConfigs()
                            .get(childPosition).getCircle().getTopics().size(); i++) {
                        sb.append(SubjectConfig.getSubjectConfigs()
                                .get(childPosition).getCircle().getTopics().get(i).getName());
                        if (i != SubjectConfig.getSubjectConfigs()
                                .get(childPosition).getCircle().getTopics().size() - 1) {
                            sb.append(", ");
                        }
                    }
                    child_list_tv.setText(sb.toString());
                    Glide.with(getActivity())
                            .load(SubjectConfig.getSubjectConfigs()
                                    .get(childPosition).getCircle().getShadow())
                            .into(shadow);
                }
            }
        });
       // Starting at the last item of the first copy leaves items on both sides, so the wheel can
       // be turned either way.
       mList.getCoverFlowLayout().scrollToPosition(subjects.size() - 1);
        // launch_scroll is one-shot: auto rotation starts for the first view built after it is
        // set, and the flag is cleared at once.
        if (Constants.launch_scroll) {
            setItemScrolling(mList);
            Constants.launch_scroll = false;
        }

        // The slot grid and topics follow the layout's selected position, and the caption follows
        // the callback's position, both reduced modulo the subject count; for example, position 15
        // with 6 subjects gives 3.
        mList.setOnItemSelectedListener(new CoverFlowLayoutManger.OnSelected() {
            @Override
            public void onItemSelected(int position) {
                if (handler != null) {
                    first_time_handle = false;
                }

                int lastPositionInFlowLayout = mList.getCoverFlowLayout().getLastVisiblePosition();
                int firstposinFlowLayout = mList.getCoverFlowLayout().getFirstVisiblePosition();
                int selectedPosition = mList.getCoverFlowLayout().getSelectedPos();
                int realPosition = selectedPosition % subjects.size();
                int childPosition = position % subjects.size();
                adapter.setSelectedPosition(realPosition);
                // Slots are replaced only when the circle has some, so selecting a circle without
                // slots leaves the grid as it was; topics are always replaced.
                if (SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getSlots().size() > 0) {
                    setSlotAdapter(SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getSlots(), SubjectConfig.getSlotConfig());
                }
                setTopicsAdapter(SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getCircleTopics());
                firstposinFlowLayout = mList.getCoverFlowLayout().getFirstVisiblePosition();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < SubjectConfig.getSubjectConfigs()
                        .get(childPosition).getCircle().getTopics().size(); i++) {
                    sb.append(SubjectConfig.getSubjectConfigs()
                            .get(childPosition).getCircle().getTopics().get(i).getName());
                    if (i != SubjectConfig.getSubjectConfigs()
                            .get(childPosition).getCircle().getTopics().size() - 1) {
                        sb.append(", ");
                    }
                }
                child_list_tv.setText(sb.toString());
                Glide.with(getActivity())
                        .load(SubjectConfig.getSubjectConfigs()
                                .get(childPosition).getCircle().getShadow())
                        .into(shadow);

            }
        });
        sub_list = view.findViewById(R.id.sub_list);
        sub_list.setAlphaItem(true);
        // A topic's own slots come first in the grid, then its circle's slots, then the shared
        // slot config.
        sub_list.setOnItemSelectedListener(new CoverFlowLayoutManger.OnSelected() {
            @Override
            public void onItemSelected(int position) {
                if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getTopics().get(position).getSlots().size() > 0) {
                    setSlotAdapter(SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getTopics().get(position).getSlots(),
                            SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getSlots(), SubjectConfig.getSlotConfig());
                }

                setTopicsAdapter(SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getTopics().get(position).getCircleTopics());
            }
        });

        editorialClickInterface = new EditorialClickInterface() {
            @Override
            public void clickedItem(int position) {
                onCardItemClick(position);
            }
        };
        // Each rating sends a fresh rated-items request with the stored token, without passing a
        // listener.
        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String status, String value) {
                new RatedCardTask(null).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
            }
        };
        // When rated items arrive, the grid is redrawn so it reflects them.
        favoriteCardsInterface = new FavoriteCardsInterface() {
            @Override
            public void favCardsResponse(ArrayList<Slots> slotsArrayList, String slot_id) {
                if (editorialAdapter != null) {
                    editorialAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void click(Slots response, int position, String operation) {

            }
        };

        // Each text change searches the tag lists with the trimmed text.
        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {

            }

            @Override
            public void onTextChanged(CharSequence text) {
                searchText = text.toString().trim();
                String searchedText = searchText;
                searchTags(searchedText.trim());
            }


            @Override
            public void onNextButtonClicked() {
            }

        });

        // A tapped suggestion opens search for that tag through addChip.
        tagsClickInterface = new ListClickInterface() {
            @Override
            public void clickedItem(int position) {
                FabricEvents.MixPanelOnClick("Suggested Search Clicked", true);
                addChip(position);
            }

            @Override
            public void setOnClickItem(int pos) {

            }
        };
        editorialRv = view.findViewById(R.id.editorial_content_rv);
        editorialRv.setNestedScrollingEnabled(false);

        // Three-column vertical grid; nested scrolling is off so the outer ScrollView does the
        // scrolling.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        glm.setOrientation(LinearLayoutManager.VERTICAL);
        editorialRv.setLayoutManager(glm);
        // The adapter is bound to the static slotsList; setSlotAdapter changes that list in place,
        // so the adapter never has to be replaced.
        editorialAdapter = new EditorialAdapter(getActivity(), slotsList, editorialClickInterface, prefs, rateCardInterface);
        editorialRv.setAdapter(editorialAdapter);
        // Loaded here because setColorFilter at the end of init tints it.
        back = ContextCompat.getDrawable(getActivity(), R.drawable.back_arrow);

        // Scrolling is turned off in both directions so the tags wrap into rows and the parent
        // ScrollView scrolls instead.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);

        tags_recyclerView.setLayoutManager(layoutManager);
        tags_recyclerView.setNestedScrollingEnabled(false);
        tags_recyclerView.stopNestedScroll();
        tags_recyclerView.stopScroll();
        tagsAdapter = new TagsAdapter(getActivity(), tagsSuggestionList, tagsClickInterface);
        tags_recyclerView.setAdapter(tagsAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Bound to the topics field, which setTopicsAdapter refills.
        topicsAdapter = new TopicsAdapter(getActivity(), topics);

        middleContent = view.findViewById(R.id.middle_content);
        Log.d(TAG, "init: middleContentheight" + middleContent.getHeight());
        // Builds the topic-name lookup that match_childlist uses.
        subChildArrayList();
        // Must come after back and more are assigned above.
        setColorFilter();

    }

    /**
     * On the circle wheel, the target is chosen in order: the first topic's id if the circle has
     * topics, else the circle's own id if it has cards, else a search with id 0 and selected_index
     * -1. On the topic wheel, pos picks the topic, or a toast shows when the circle has no topics.
     */
    void setOnCircleItemClick(int pos) {
        selected_index = pos;
        if (mList.isShown()) {
            mListSelectedIndex = pos;
            if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                    .getCircle().getTopics().size() > 0) {
                topic_id = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                        .getTopic().get(0).getId();
                searchFragment(topic_id, selected_index);
            } else if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                    .getCircle().getCards().size() > 0) {
                topic_id = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                        .getCircle().getId();
                searchFragment(topic_id, selected_index);
            } else {
                selected_index = -1;
                searchFragment(0, mListSelectedIndex);
            }
        } else {
            if (SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                    .getTopic().size() > 0) {
                topic_id = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex)
                        .getTopic().get(selected_index).getId();
                searchFragment(topic_id, selected_index);
            } else {
                Util.showToast(getActivity(), getString(R.string.no_weavy_to_show));
            }
        }
    }

    private void onCardItemClick(int position) {
        // Saved so DialogClicked can still open the card after the credits popup is answered.
        cardSelectedIndex = position;
        // slot types: 20 article, 10 card, 30 campaign
        if (slotsList.get(position).getType() == 20) {
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("type", "article");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
        } else if (slotsList.get(position).getType() == 10) {
            // On the first launch, an unregistered user with signup credits on offer sees a popup
            // instead of the card. The first "%s" is replaced with the credit count, for example
            // 3, and the flag is cleared so this happens once.
            if (prefs.getBool("first_time_launch", false) && prefs.getValue("token", "").isEmpty() && Constants.text.get(0).getSignup_credits() > 0) {
                String message = Constants.text.get(0).getApp_get_credit_notreg().replaceFirst("%s", String.valueOf(Constants.text.get(0).getSignup_credits()));
                new CustomDialog(getContext(), message, this, "complimentaryNotRegister");
                prefs.setBool("first_time_launch", false);
            } else if (prefs.getInt("free_sends", -1) > 0 && prefs.getBool("first_time_launch_credit", true) && prefs.getBool("isCreditShowOnBoot", true)) {
                if (Constants.text != null) {
                    customDialog.showMessageFreeSendPreviewDialog(String.format(Constants.text.get(0).getApp_you_have_credits(), prefs.getInt("free_sends", -1)), getString(R.string.Ok), slotsList.get(position).getCard());
                }
                prefs.setBool("first_time_launch_credit", false);
            } else {
                FabricEvents.NewMixPanelValueEvent("mxp_open_clickbait", "Card");
                // The event records whether the card's id has an entry in Constants.ratedCards.
                FabricEvents.pickCardEvent(getContext(), slotsList.get(position).getTitle(), slotsList.get(position).getCard().getTitle(), Constants.ratedCards.get(slotsList.get(position).getCard().getId()) == null ? false : true);

                Intent intent = new Intent(getActivity(), CardPreviewActivity.class);
                intent.putExtra("id", slotsList.get(position).getCard().getId() + "");
                intent.putExtra("type", "search");
                intent.putExtra("hero", slotsList.get(position).getCard().getHero());
                intent.putExtra("animation", slotsList.get(position).getCard().getAnimation());
                intent.putExtra("has_sfx", slotsList.get(position).getCard().getSfx());
                intent.putExtra("title", slotsList.get(position).getCard().getTitle());
                intent.putExtra("revision", slotsList.get(position).getCard().getRevision() + "");
                getActivity().startActivity(intent);
            }
        } else if (slotsList.get(position).getType() == 30) {
            // Campaigns are added on top of the wheel rather than replacing it.
            HomeActivity.setTabBarIcons("Article", getActivity());
            Constants.FragmentTile = getString(R.string.title_campaign);
            CampaignFragment campaignFragment = new CampaignFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putBoolean("articles", true);
            campaignFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, campaignFragment, "campaign").addToBackStack(null).commit();
        }

    }

    private void showDialogExplore() {

        // A positive "explore" count hides the overlay; otherwise the welcome text is built.
        if (prefs.getInt("explore", 0) > 0) {
            explore_dialog_rl.setVisibility(View.GONE);
        } else {
            if (Constants.text != null) {
                String message = "";
                // The stored product price fills the welcome template; with no stored price a
                // fixed default is used.
                if (prefs.getValue("product_price", null) != null) {
                    message = String.format(Constants.text.get(0).getApp_welcome_popup(), prefs.getValue("product_price", null));
                } else {
                    message = String.format(Constants.text.get(0).getApp_welcome_popup(), "£0.79");
                }
                explore_tv.setText(message);

                // show the welcome popup unless opened with a quick search
                if (searchQuick.equals("")) {
                    showWelcomeDialog(message);
                }
            } else {
                explore_dialog_rl.setVisibility(View.GONE);
            }

        }
        // Cleared on every path so the check runs only once.
        Constants.showDialog = false;
    }

    private void showWelcomeDialog(String message) {
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        }
        welcomeDialog = new Dialog(getActivity());
        welcomeDialog.setContentView(R.layout.welcome_screen_popup);
        // Not cancelable, so only the cross button closes it.
        welcomeDialog.setCancelable(false);
        welcomeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView hand_swipe = welcomeDialog.findViewById(R.id.hand_swipe);

        // The hand image is 250 by 250 px on the right, pushed down by half the wheel height so it
        // sits level with the wheel's middle.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(250, 250);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(0, circleH / 2, 0, 0);
        hand_swipe.setLayoutParams(layoutParams);
        ImageView cross = welcomeDialog.findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomeDialog.dismiss();
            }
        });
        Typeface fonts = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        TextView head_label = welcomeDialog.findViewById(R.id.head_label);
        head_label.setTypeface(fonts);
        welcome_label = welcomeDialog.findViewById(R.id.holder);
        welcome_label.setText(message);
        welcome_label.setTypeface(weavyTypeface);
        welcomeDialog.show();
    }

    public void setTitleScrollingRunable(boolean allowed) {

        // Only the disallow branch acts on the shared handler: it clears pending callbacks without
        // setting the handler to null.
        if (allowed) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int selectedPosition = mList.getCoverFlowLayout().getSelectedPos();
                    int realPosition = selectedPosition % subjects.size();
                    handler.postDelayed(this, 0);
                }
            };
        } else if (!allowed) {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts auto rotation: every 40 ms the wheel scrolls 6 px to the right, about 150 px a
     * second. A user scroll sets handler to null, and the next run then returns without posting
     * again, which ends the loop.
     */
    public void setItemScrolling(RecyclerCoverFlow list) {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    return;
                }

                int perfectPos = mList.getCoverFlowLayout().getSelectedPos();
                int firstposinFlowLayout = mList.getCoverFlowLayout().getFirstVisiblePosition();
                int lastPositionInFlowLayout = mList.getCoverFlowLayout().getLastVisiblePosition();
                // keep the repeated list looping around its middle copy
                if (mList.getCoverFlowLayout().getLastVisiblePosition() >= (subjects.size() * 2 + 2)) {
                    mList.getLayoutManager().scrollToPosition(subjects.size() - 1);
                }
                if (mList.getCoverFlowLayout().getLastVisiblePosition() <= subjects.size()) {
                    mList.getLayoutManager().scrollToPosition((subjects.size() * 2) - 2);
                }
                list.scrollBy(6, 0);
                handler.postDelayed(this, 40);
            }

        };
        // The first run is posted on the list view; later runs repost themselves on handler.
        list.postDelayed(runnable, 40);
    }

    /**
     * Sets both wheels to the same height. For example, a 1080 by 1920 screen gives a slot width
     * of (1080 - 90) / 2 = 495 and a slot height of 643. If 52 dp were 156 px, the height would be
     * (1920 - (643 - 156)) * 0.43 = 616 px.
     */
    private void setSizeOfCoverFlow(RecyclerCoverFlow list, RecyclerCoverFlow sub_list) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        int widthOfSlot = ((width - 70 - 20) / 2);
        int heightOfSlot = (int) (widthOfSlot * 1.30);
        double screen_percentage_for_circles = 0.43;
        circleH = (int) ((height - (heightOfSlot - Util.convertDptoPx(52, getActivity()))) * screen_percentage_for_circles);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
        RelativeLayout.LayoutParams sub_layoutParams = (RelativeLayout.LayoutParams) sub_list.getLayoutParams();
        RelativeLayout.LayoutParams child_textView_params = (RelativeLayout.LayoutParams) child_list_tv.getLayoutParams();
        // The middle content height is only written to the log.
        int meddle_content_height = middleContent.getHeight();

        layoutParams.height = circleH;
        list.setLayoutParams(layoutParams);
        Log.d(TAG, "setSizeOfCoverFlow:  child_textView_params.topMargin" + (-((circleH - heightOfSlot) / 2)) + "meddleContent" + meddle_content_height + "circleH" + circleH + "heightOfSlot" + heightOfSlot);
        child_list_tv.setLayoutParams(child_textView_params);

        sub_layoutParams.height = circleH;
        sub_list.setLayoutParams(sub_layoutParams);


    }

    private void setExploreDialogSize(RelativeLayout exploreDialog) {
        RelativeLayout.LayoutParams exploreParams = (RelativeLayout.LayoutParams) exploreDialog.getLayoutParams();
        exploreParams.topMargin = -(exploreParams.height / 2);
        exploreDialog.setLayoutParams(exploreParams);
    }

    /**
     * The same formula as setSizeOfCoverFlow, but with three columns and a 1.33 ratio; it sets and
     * returns a local height and leaves the circleH field unchanged. For example, width 1080 gives
     * a slot width of 330 and a slot height of 438.
     */
    private int getHeightOfCoverFlow(RecyclerCoverFlow list) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        int widthOfSlot = ((width - 70 - 20) / 3);
        int heightOfSlot = (int) (widthOfSlot * 1.33);
        double screen_percentage_for_circles = 0.43;
        int circleH = (int) ((height - (heightOfSlot - Util.convertDptoPx(52, getActivity()))) * screen_percentage_for_circles);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
        layoutParams.height = circleH;
        list.setLayoutParams(layoutParams);
        return circleH;
    }

    @SafeVarargs
    private final void setSlotAdapter(ArrayList<Slots>... slots) {
        // The shared list is emptied and refilled in argument order; for example, 4 topic slots, 2
        // circle slots and 3 config slots make 9 grid items in that order. Called with no lists,
        // the grid is left empty but visible.
        slotsList.clear();
        for (ArrayList<Slots> slot : slots) {
            WheelFragment.slotsList.addAll(slot);
        }
        editorialAdapter.notifyDataSetChanged();
        editorialRv.setVisibility(View.VISIBLE);
    }

    private void setSubjectAdapter() {
        // subjects is rebuilt from the configs so its indices line up with getSubjectConfigs().
        subjects.clear();
        colors = new ArrayList<>();
        for (int i = 0; i < SubjectConfig.getSubjectConfigs().size(); i++) {
            subjects.add(SubjectConfig.getSubjectConfigs().get(i).getCircle());
        }
        // the circles are repeated three times so the wheel can loop
        ArrayList<Circle> circles = new ArrayList<>();
        circles.addAll(subjects);
        circles.addAll(subjects);
        circles.addAll(subjects);
        // A new adapter over three copies of the subjects, sharing the delegate click callback.
        adapter = new Adapter(getActivity(), circles, delegate);
        mList.setAdapter(adapter);
        // Opens on the last item of the first copy, as init does.
        mList.getCoverFlowLayout().scrollToPosition(subjects.size() - 1);
        sub_list.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInputKeyboard(getContext(), v);
                return false;
            }
        });

        setupTopView("circles");

        // Any exception while filling the slots or topics is printed, and the remaining step is
        // skipped.
        try {
            int realPosition = mList.getSelectedPos();
            setSlotAdapter(SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getSlots(), SubjectConfig.getSlotConfig());
            setTopicsAdapter(SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getCircleTopics());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubTopicsAdapter(int pos, boolean navigate) {

        if (!navigate) {
            // The topic wheel is built from entry pos, while the slots and topics below come from
            // mListSelectedIndex and its first topic.
            ArrayList<Circle> circles = SubjectConfig.getSubjectConfigs().get(pos).getCircle().getTopics();

            adapter = new Adapter(getActivity(), circles, delegate);
            sub_list.setAdapter(adapter);
            mList.setVisibility(View.GONE);
            sub_list.scheduleLayoutAnimation();
            sub_list.setVisibility(View.GONE);

            setupTopView("subtype");
            setSlotAdapter(SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getTopics().get(0).getSlots(),
                    SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getSlots(), SubjectConfig.getSlotConfig());
            setTopicsAdapter(SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getTopics().get(0).getCircleTopics());
        }

        if (navigate) {
            // With navigate set, the topics are shown in the kids list instead of a wheel.
            ChildAdapter childAdapter = new ChildAdapter(getActivity(), R.layout.layout_kids, SubjectConfig.getSubjectConfigs().get(pos).getCircle().getTopics(), delegate);
            kids_lists.setAdapter(childAdapter);
            kids_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds subjects and refreshes the slot grid and topics without replacing the wheel
     * adapter.
     */
    private void refreshSubjectAdapter() {
        subjects.clear();

        for (int i = 0; i < SubjectConfig.getSubjectConfigs().size(); i++) {
            subjects.add(SubjectConfig.getSubjectConfigs().get(i).getCircle());
        }
        try {
            // The selected wheel position is reduced to a subject index; for example, 8 with 6
            // subjects gives 2. With no subjects, the modulo throws and the catch only prints it.
            int realPosition = mList.getSelectedPos() % subjects.size();
            setSlotAdapter(SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getSlots(), SubjectConfig.getSlotConfig());
            setTopicsAdapter(SubjectConfig.getSubjectConfigs().get(realPosition).getCircle().getCircleTopics());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void searchFragment(int topic_id, int selected_index) {

        // A main circle named exactly "Search" opens a plain search. Any other circle opens a
        // topic search that is added above the wheel.
        String mainCircleText = SubjectConfig.getSubjectConfigs().get(mListSelectedIndex).getCircle().getName();

        if (mainCircleText.equals("Search")) {
            Constants.FragmentTile = getString(R.string.title_search);
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "Search");
            searchFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
            Constants.SELECTEDCIRCLEINDEX = -1;
        } else {
            Constants.SELECTEDCIRCLEINDEX = selected_index;
            // This title check ignores case, while the bundle type below checks "Quick find" with
            // its exact case.
            if (subjects.get(selected_index).getName().toLowerCase().equals("quick find")) {
                Constants.FragmentTile = "Search";
            }else{
                Constants.FragmentTile = subjects.get(selected_index).getName().toLowerCase();
            }
            Constants.sendCardEntryPoint = "browse";
            // Each browse into a circle adds one to the tap count sent with the event.
            Constants.circleIncrementedTapCount = Constants.circleIncrementedTapCount + 1;
            FabricEvents.browseCircleEvent(getContext(), Constants.FragmentTile, Constants.circleIncrementedTapCount);

            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();

            if (mainCircleText.equals("Quick find")) {
                bundle.putString("type", "Search");
            } else {
                bundle.putString("type", "topicSearch");
            }

            bundle.putInt("topic_id", topic_id);
            bundle.putInt("m_list_index", mListSelectedIndex);
            bundle.putInt("sub_list_index", selected_index);
            searchFragment.setArguments(bundle);
            // Added rather than replaced, so the wheel fragment stays in the container underneath.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
        }
        Util.hideSoftInputKeyboard(getContext(), views);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops auto rotation and dismisses the welcome dialog so neither outlives the view.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (welcomeDialog != null && welcomeDialog.isShowing()) {
            welcomeDialog.dismiss();
        }
    }

    private void setupTopView(String type) {
        if (type.equals("circles")) {
        } else if (type.equals("subtype")) {
        }
    }

    private void setTopicsAdapter(ArrayList<String> data) {
        // Clear and addAll keep the list that topicsAdapter holds, so notifyDataSetChanged is
        // enough.
        topics.clear();
        topics.addAll(data);
        topicsAdapter.notifyDataSetChanged();

    }

    public void readFavCards() {
        // Asks for rated items only when a token is stored; the result comes back through
        // favoriteCardsInterface.
        if (!prefs.getValue("token", "").equals(""))
            new RatedCardTask(favoriteCardsInterface).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the editorial adapter's own handler as well as the wheel rotation.
        if (editorialAdapter.handler != null) {
            editorialAdapter.handler.removeCallbacksAndMessages(null);
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Cleared so the wheel does not start rotating by itself when this screen is shown again.
        Constants.launch_scroll = false;
    }

    public void refreshData() {
        // Any failure while refreshing is printed instead of thrown.
        try {
            refreshSubjectAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setDownAnimation(View view) {
        // Slides the view up from 600 px below its place over 500 ms.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                600,  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    Drawable back;

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        Util.hideSoftInputKeyboard(getContext(), views);


    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideSoftInputKeyboard(getContext(), views);
    }

    private void setColorFilter() {
        // Color.parseColor throws IllegalArgumentException unless SELECTED_MOOD_COLOR is a colour
        // string it accepts, such as "#RRGGBB".
        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        more.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens search with "Shake" as the wheelFragmentSearch value, after clearing the back stack.
     */
    public void startSearchFragment() {
        Constants.FragmentTile = getString(R.string.title_search);
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        bundle.putString("wheelFragmentSearch", "Shake");
        searchFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
    }

    private void searchTags(String searchedText) {
        // A new list is made on each call, so the adapter has to be rebuilt in
        // setTagsSuggestionListAdapter.
        tagsSuggestionList = new ArrayList<>();
        if (searchedText.length() > 0) {

            // Matching is a case-sensitive substring test. Keywords come first, then creative,
            // then retail tags, and a word found in several lists appears once per list.
            // Constants.keywords is iterated without a null check, while Creative and retail are
            // skipped when null.
            for (String key : Constants.keywords) {
                if (key.contains(searchedText)) {
                    TagsModel tagsModel = new TagsModel(key, "keyword");
                    tagsSuggestionList.add(tagsModel);
                }
            }

            if (Constants.Creative != null) {
                for (String key : Constants.Creative) {
                    if (key.contains(searchedText)) {
                        TagsModel tagsModel = new TagsModel(key, "creative");
                        tagsSuggestionList.add(tagsModel);
                    }
                }
            }

            if (Constants.retail != null) {
                for (String key : Constants.retail) {
                    if (key.contains(searchedText)) {
                        TagsModel tagsModel = new TagsModel(key, "retail");
                        tagsSuggestionList.add(tagsModel);
                    }
                }
            }

            // On the first typed character, the page scrolls to the top and the keyboard is
            // requested for the chips box.
            if (searchedText.length() == 1) {
                nestedScrollView.fullScroll(View.FOCUS_UP);
                chipsInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(chipsInput, InputMethodManager.SHOW_IMPLICIT);
            }
            setTagsSuggestionListAdapter(searchedText);
        } else {
            setTagsSuggestionListAdapter(searchedText);
        }

    }

    private void setTagsSuggestionListAdapter(String searchedText) {
        tags_recyclerView.stopNestedScroll();
        tags_recyclerView.stopScroll();
        tags_recyclerView.setNestedScrollingEnabled(false);
        // A new non-scrolling flex layout and adapter are attached, because tagsSuggestionList is
        // now a different object.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);

        tags_recyclerView.setLayoutManager(layoutManager);
        tagsAdapter = new TagsAdapter(getActivity(), tagsSuggestionList, tagsClickInterface);
        tags_recyclerView.setAdapter(tagsAdapter);
        // When nothing matches, the text is reported to the server as a keyword with no results.
        if (tagsSuggestionList.size() == 0) {
            noSearchMatchKeyword(searchedText);
        }
    }

    private void addChip(int position) {

        // -1 turns the current text into a chip instead of starting a search.
        if (position != -1) {
            TagsModel tagsModel = tagsSuggestionList.get(position);
            String key = tagsModel.getTagName();
            Constants.FragmentTile = getString(R.string.title_search);
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "Search");
            // match_childlist can overwrite mListSelectedIndex and selected_index, so it must run
            // before they are put in the bundle. For example, a tag equal to row 2, item 1 of
            // child_arraylist sends indices 2 and 1 with child_category set.
            if (match_childlist(key)) {
                bundle.putBoolean("child_category", true);
                bundle.putInt("m_list_index", mListSelectedIndex);
                bundle.putInt("sub_list_index", selected_index);
            }
            bundle.putString("wheelFragmentSearch", key);
            searchFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();
            FabricEvents.logSearchEvent(tagsModel.getTagName(), getActivity());
        } else {
            chipsInput.addChip(searchText, "");
        }

    }


    /**
     * The first matching name wins, scanning rows in config order; both indexOf calls return the
     * first equal element, so identical rows or repeated names resolve to their first occurrence.
     */
    public boolean match_childlist(String tagName) {
        for (ArrayList<String> entry : child_arraylist) {
            for (String item : entry) {
                if (item.equals(tagName)) {
                    mListSelectedIndex = child_arraylist.indexOf(entry);
                    selected_index = entry.indexOf(item);
                    return true;
                }
            }
        }
        return false;

    }

    private void setLayoutMarginTop(int size) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_rl.getLayoutParams();
        // With no suggestions, the top block gets a 200 px margin and the tag list is hidden;
        // otherwise the margin comes from resources.
        if (size <= 0) {
            layoutParams.topMargin = 200;
            tags_recyclerView.setVisibility(View.GONE);
        } else {
            layoutParams.topMargin = getContext().getResources().getInteger(R.integer.margin_top);
            tags_recyclerView.setVisibility(View.VISIBLE);
        }
        top_rl.setLayoutParams(layoutParams);
    }

    /**
     * Null until a slot is clicked; DialogClicked unboxes it to index slotsList.
     */
    private Integer cardSelectedIndex;

    private void noSearchMatchKeyword(String noKeyword) {
        // Sends the unmatched text together with the stored token, which may be empty.
        new NoKeywordTask().execute(Constants.SERVER_URL + "browse/search/no_keywords", prefs.getValue("token", ""), noKeyword);

    }

    private void subChildArrayList() {

        // Cleared and refilled so row i always matches config i, even though the list is static
        // and outlives fragment instances.
        if (child_arraylist != null && child_arraylist.size() > 0) {
            child_arraylist.clear();
        }

        for (int i = 0; i < SubjectConfig.getSubjectConfigs().size(); i++) {
            ArrayList<String> child_list = new ArrayList<>();
            for (int j = 0; j < SubjectConfig.getSubjectConfigs().get(i).getCircle().getTopics().size(); j++) {
                child_list.add(SubjectConfig.getSubjectConfigs().get(i).getCircle().getTopics().get(j).getName());
            }
            child_arraylist.add(child_list);
        }
    }

    @Override
    public void DialogClicked(String status, String type) {
        // Routed by the type string given when each dialog was created. For the credits popup,
        // cancel opens the saved card and ok goes to registration.
        if (type.equals("complimentaryNotRegister")) {
            if (status.equals("cancel")) {
                Intent intent = new Intent(getActivity(), CardPreviewActivity.class);
                intent.putExtra("id", slotsList.get(cardSelectedIndex).getCard().getId() + "");
                intent.putExtra("type", "search");
                intent.putExtra("hero", slotsList.get(cardSelectedIndex).getCard().getHero());
                intent.putExtra("animation", slotsList.get(cardSelectedIndex).getCard().getAnimation());
                intent.putExtra("has_sfx", slotsList.get(cardSelectedIndex).getCard().getSfx());
                intent.putExtra("title", slotsList.get(cardSelectedIndex).getCard().getTitle());
                intent.putExtra("revision", slotsList.get(cardSelectedIndex).getCard().getRevision() + "");
                getActivity().startActivity(intent);
            } else if (status.equals("ok")) {
                FabricEvents.MixPanelOnClick("Register me clicked from non-registered complimentary pop up", true);
                Intent intent = new Intent(getContext(), RegisterHereActivity.class);
                intent.putExtra("type", "previous");
                getActivity().startActivity(intent);
            }
        } else if (type.equals("3rdLaunch")) {
            // The welcome popups only open their URL when it is not empty.
            if (!Constants.text.get(0).getApp_welcome_1st_reminder_url().equals("")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.text.get(0).getApp_welcome_1st_reminder_url()));
                startActivity(browserIntent);
            }
        } else if (type.equals("9thLaunch")) {
            if (!Constants.text.get(0).getApp_welcome_2nd_reminder_url().equals("")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.text.get(0).getApp_welcome_2nd_reminder_url()));
                startActivity(browserIntent);
            }
        } else if (type.equals("lurckerpopup") || type.equals("lurckerregisterpopup")) {
            if (type.equals("lurckerpopup")) {
                FabricEvents.NewMixPanelOnClick("mxp_lurker_popup_button_clicked", true);
                lurckerPopupNavigation(Constants.text.get(0).getApp_lurker_popup_url());
            } else {
                FabricEvents.NewMixPanelOnClick("mxp_registered_lurker_popup_button_clicked", true);
                lurckerPopupNavigation(Constants.text.get(0).getApp_registered_popup_url());
            }
        }
    }

    private void lurckerPopupNavigation(String slug) {
        // Slugs containing "article" or "card" open through an ACTION_VIEW intent. A slug
        // containing "circle" opens the circle named after "circle/"; for example, ".../circle/12"
        // gives "12". Any other slug opens as a link.
        if (slug.contains("article") || slug.contains("card")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(slug));
            startActivity(browserIntent);
        } else {
            // Any exception here, such as no text after "circle/" or no activity able to open the
            // link, is caught and ignored.
            try {
                if (slug.contains("circle")) {
                    openCircleFromNotification(slug.split("circle/")[1]);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(slug));
                    startActivity(browserIntent);
                }
            } catch (Exception e) {

            }
        }
    }
}
