package com.app.weavy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.weavy.fragment.ArticleFragment;
import com.app.weavy.fragment.CalendarFragment;
import com.app.weavy.fragment.SearchAndExploreFragment;
import com.app.weavy.fragment.WheelFragment;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.EventBusResponse;
import com.app.weavy.utils.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: hosts the wheel and the other main fragments in frame_layout above a bottom bar
 * with the home, search, calendar, articles and mailbox tabs.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The shown home screen, so that the static tab bar methods the fragments call can reach its
     * views. Null while no home screen exists, e.g. when SearchFragment runs in another host.
     */
    private static HomeActivity homeActivity;
    private static int unreadCount = 0;

    LinearLayout bottom_bar;
    TextView tab_home, tab_search, tab_calendar, tab_articles, tab_mailbox, unread_count_tv;
    Typeface weavyTypeface;
    Prefs prefs;
    CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened without a loaded config (e.g. from a reminder notification in a new process):
        // the start screen loads it first.
        if (Constants.text.isEmpty()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        homeActivity = this;
        prefs = new Prefs(this);
        customDialog = new CustomDialog(this);
        init();
        if (savedInstanceState == null) {
            addWheelFragment();
        }
        EventBus.getDefault().register(this);

        // The config's first-run message, on the first launch only.
        String firstRunPopup = prefs.getValue("first_run_popup", "");
        if (prefs.getInt("launch_count", 0) == 1 && !firstRunPopup.isEmpty()) {
            customDialog.showFirstTimeRunDM(firstRunPopup, getString(R.string.Ok));
        }
    }

    private void init() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        bottom_bar = findViewById(R.id.bottom_bar);
        tab_home = findViewById(R.id.tab_home);
        tab_search = findViewById(R.id.tab_search);
        tab_calendar = findViewById(R.id.tab_calendar);
        tab_articles = findViewById(R.id.tab_articles);
        tab_mailbox = findViewById(R.id.tab_mailbox);
        unread_count_tv = findViewById(R.id.unread_count_tv);

        tab_home.setTypeface(weavyTypeface);
        tab_search.setTypeface(weavyTypeface);
        tab_calendar.setTypeface(weavyTypeface);
        tab_articles.setTypeface(weavyTypeface);
        tab_mailbox.setTypeface(weavyTypeface);
        unread_count_tv.setTypeface(weavyTypeface);

        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                WheelFragment wheelFragment = new WheelFragment();
                wheelFragment.setArguments(new Bundle());
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, wheelFragment, "wheel").commit();
            }
        });
        tab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same screen as the wheel's "tap to search".
                Constants.SELECTEDCIRCLEINDEX = -1;
                Constants.sendCardEntryPoint = "search";
                Constants.FragmentTile = getString(R.string.search_and_find);
                SearchAndExploreFragment searchFragment = new SearchAndExploreFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "SearchAndFind");
                searchFragment.setArguments(bundle);
                showTabFragment(searchFragment, "searchAndExplore");
            }
        });
        tab_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabFragment(new CalendarFragment(), "calendar");
            }
        });
        tab_articles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabFragment(new ArticleFragment(), "Article");
            }
        });
        tab_mailbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getValue("token", "").equals("")) {
                    customDialog.showLoginPrompt("previous");
                } else {
                    onPushReceived(0);
                    startActivity(new Intent(HomeActivity.this, MessageActivity.class));
                }
            }
        });
        showUnreadCount();
    }

    /**
     * The first wheel, with the "search" and "card_url" arguments the wheel reads: a search to
     * open at once, and the card link that SplashActivity received.
     */
    private void addWheelFragment() {
        WheelFragment wheelFragment = new WheelFragment();
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra("search")) {
            bundle.putString("search", getIntent().getStringExtra("search"));
        }
        bundle.putString("card_url", getIntent().getStringExtra("card_url"));
        wheelFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, wheelFragment, "wheel").commit();
    }

    private void showTabFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment, tag).addToBackStack(null).commit();
    }

    /**
     * Called by MyApplication once a boot and config refresh has been parsed.
     */
    public void refreshData() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("wheel");
        if (fragment instanceof WheelFragment && fragment.isAdded()) {
            ((WheelFragment) fragment).refreshData();
        }
    }

    /**
     * Posted by PhoneCodeActivity after a sign-in has reloaded the config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResponse(EventBusResponse response) {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on sign-in; the offer is shown once.
        if (prefs.getBool("promos_available", false)) {
            prefs.setBool("promos_available", false);
            customDialog.showPromoAvailableDialog(Constants.text.get(0).getApp_promo_available(),
                    Constants.text.get(0).getApp_promo_redeem_now(), Constants.text.get(0).getApp_promo_redeem_later());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (homeActivity == this) {
            homeActivity = null;
        }
    }

    /**
     * Highlights the tab of the screen shown: "" the wheel, "keyword search", "calendar" or
     * "Article"; any other key leaves the tabs as they are.
     */
    public static void setTabBarIcons(String type, Context context) {
        if (homeActivity == null) {
            return;
        }
        switch (type) {
            case "":
                homeActivity.selectTab(homeActivity.tab_home);
                break;
            case "keyword search":
                homeActivity.selectTab(homeActivity.tab_search);
                break;
            case "calendar":
                homeActivity.selectTab(homeActivity.tab_calendar);
                break;
            case "Article":
                homeActivity.selectTab(homeActivity.tab_articles);
                break;
        }
    }

    public static void unSelectTabBarIcons() {
        if (homeActivity != null) {
            homeActivity.selectTab(null);
        }
    }

    public static void setNevBottomBar(boolean visible) {
        if (homeActivity != null) {
            homeActivity.bottom_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The unread count from mailbox/check, shown on the mailbox tab.
     */
    public static void onPushReceived(int count) {
        unreadCount = count;
        if (homeActivity != null) {
            homeActivity.showUnreadCount();
        }
    }

    private void showUnreadCount() {
        if (unreadCount > 0) {
            unread_count_tv.setText(String.valueOf(unreadCount));
            unread_count_tv.setVisibility(View.VISIBLE);
        } else {
            unread_count_tv.setVisibility(View.GONE);
        }
    }

    private void selectTab(TextView selected) {
        TextView[] tabs = {tab_home, tab_search, tab_calendar, tab_articles};
        for (TextView tab : tabs) {
            if (tab == selected) {
                tab.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
            } else {
                tab.setTextColor(ContextCompat.getColor(this, R.color.grey));
            }
        }
    }
}
