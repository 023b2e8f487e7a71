package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.interfaces.MessageDialogInterface;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.EventBusResponse;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher: loads boot and config through MyApplication, then opens the welcome page on a first
 * run, or HomeActivity, passing on an app link to a card or a tapped push's card.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set by an app link to a card; WheelFragment, MessageListFragment and ReadCardTask follow it
     * and clear it.
     */
    public static boolean isDeepLink = false;
    public static String cardId;

    private static final long CONFIG_TIMEOUT = 15000L;

    Prefs prefs;
    TextView title;
    CustomDialog customDialog;
    String card_url = null;
    String campaign_uid = null;
    Handler handler = new Handler();
    boolean started = false;

    Runnable configTimeout = new Runnable() {
        @Override
        public void run() {
            customDialog.showFirstTimeRunDM(getString(R.string.config_load_failed), getString(R.string.retry_network));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = new Prefs(this);
        title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH));
        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        customDialog = new CustomDialog(this);
        customDialog.setupMessageDialog(new MessageDialogInterface() {
            @Override
            public void btnClick() {
                customDialog.dismissFirstTimeRunDM();
                loadConfig();
            }
        });

        prefs.setInt("launch_count", prefs.getInt("launch_count", 0) + 1);
        // Start of this visit; MyApplication measures the time in the app from it.
        prefs.setLong("mxp_time_inapp", Calendar.getInstance().getTimeInMillis());

        // PhoneNumberActivity restarts here after switching between the live and dev servers; the
        // choice is kept in server_url for the next starts.
        if (getIntent().getBooleanExtra("change#server", false)) {
            Constants.SERVER_URL = prefs.getValue("change_server", Constants.SERVER_URL);
            prefs.setValue("server_url", Constants.SERVER_URL);
        } else if (!prefs.getValue("server_url", "").equals("")) {
            Constants.SERVER_URL = prefs.getValue("server_url", "");
        }

        // An app link to a card: .../card/<uid>
        Uri data = getIntent().getData();
        if (data != null && data.toString().contains("card/")) {
            card_url = data.toString();
            cardId = card_url.split("card/", -1)[1];
        }
        // A campaign link: .../campaign/<uid> opens that campaign's quick-send cards.
        if (data != null && data.toString().contains("campaign/")) {
            campaign_uid = data.toString().split("campaign/", -1)[1];
        }

        EventBus.getDefault().register(this);
        loadConfig();
        // A config already loaded in this process (a restart from PhoneNumberActivity) does not
        // need to be waited for; the refresh reaches the home screen when it arrives.
        if (!Constants.text.isEmpty()) {
            startNextActivity();
        }
    }

    private void loadConfig() {
        handler.postDelayed(configTimeout, CONFIG_TIMEOUT);
        ((MyApplication) getApplication()).bootApiCall();
    }

    /**
     * Posted by MyApplication once the boot and config answers are parsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResponse(EventBusResponse response) {
        if (!Constants.text.isEmpty()) {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        if (started) {
            return;
        }
        started = true;
        handler.removeCallbacks(configTimeout);
        if (Util.firstRun(prefs)) {
            // The welcome page is shown once; its links lead on to the home screen, sign-in or
            // registration. first_time_launch lets the wheel offer the signup credits once.
            prefs.setBool("first_run", false);
            prefs.setBool("first_time_launch", true);
            // The quick sends a guest has on this device; CardPreviewActivity uses them up.
            prefs.setInt("quick_sends", Constants.text.get(0).getQuick_send_limit());
            startActivity(new Intent(this, LoginWebActivity.class));
        } else {
            Intent home = new Intent(this, HomeActivity.class);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (card_url != null) {
                isDeepLink = true;
                home.putExtra("card_url", card_url);
            }
            // A tapped push notification carries the card it is about.
            if (getIntent().hasExtra("card_uid")) {
                Intent message = new Intent(this, MessageActivity.class);
                message.putExtra("card_uid", getIntent().getStringExtra("card_uid"));
                startActivities(new Intent[]{home, message});
            } else if (campaign_uid != null) {
                Intent quickSend = new Intent(this, QuicSendCardsActivity.class);
                quickSend.putExtra("campaign_uid", campaign_uid);
                startActivities(new Intent[]{home, quickSend});
            } else {
                startActivity(home);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(configTimeout);
        EventBus.getDefault().unregister(this);
    }
}
