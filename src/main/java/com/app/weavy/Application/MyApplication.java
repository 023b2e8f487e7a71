/*
 * Sets up the analytics libraries at process start and drives a two-step fetch. A boot request,
 * when it succeeds, is stored in Prefs and then starts a config request. The config answer is
 * stored, parsed into SubjectConfig's static state, and handed to the resumed HomeActivity through
 * refreshData, or posted on EventBus when no home screen is tracked. Lifecycle callbacks decide
 * when to fetch again. onTrimMemory marks the app as backgrounded and stops the hourly timer, and
 * the next HomeActivity resume runs boot again and restarts the timer. Returns from background are
 * also counted for session events.
 */
package com.app.weavy.Application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.weavy.HomeActivity;
import com.app.weavy.SecurityActivity;
import com.app.weavy.interfaces.BootInterface;
import com.app.weavy.interfaces.ConfigInterface;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Slots;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.Support;
import com.app.weavy.models.Text;
import com.app.weavy.tasks.BootTask;
import com.app.weavy.tasks.ConfigTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.EventBusResponse;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private final String TAG = "MyApplication";

    /**
     * Set in onCreate, so it stays null until the process has created the Application.
     */
    public static Context applicationContext;
    Prefs prefs;
    BootInterface bootInterface;
    /**
     * Set to true by onTrimMemory once the UI is hidden. It is read and cleared when a
     * HomeActivity resumes, and cleared when any activity is destroyed.
     */
    public boolean shouldCallConfig = false;
    boolean backgroundCallBack;
    ConfigInterface delegate;
    CustomDialog customDialog;
    public static String android_id;

    /**
     * The home screen that parseConfigs refreshes. It is set on each HomeActivity resume and
     * cleared only when that same instance is destroyed.
     */
    HomeActivity homeActivity = null;
    /**
     * Non-null while the hourly boot timer exists; scheduleApiCall uses it as the guard against a
     * second timer.
     */
    Timer t;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this.getApplicationContext();
        FirebaseApp.initializeApp(applicationContext);
        registerActivityLifecycleCallbacks(this);
        // Prefs and both callbacks must exist before any activity resumes, because
        // onActivityResumed and the lifecycle observers read prefs.
        init();
        Constants.mixpanelAPI = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        // Created here, before any activity can resume, because onActivityResumed registers this
        // receiver.
        forceUpdateBroadcast = new ForceUpdateBroadcast();
        AppEventsLogger.activateApp(this);
        // Process-wide start, resume and stop events reach appCreated, appResumed and
        // appBackground through this observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().start(this, "YOUR_APPSFLYER_DEV_KEY");

    }

    private void init() {
        prefs = new Prefs(this);
        // Writes to Prefs only when msg is non-null, err is null and api_cache is non-null; only
        // then does it chain the config request. Any other answer leaves stored values as they
        // were and skips config.
        bootInterface = new BootInterface() {
            @Override
            public void bootResponse(String api_cache, String welcome_url, String err, String msg, JSONObject campaignsJson) {
                if (msg != null && err == null) {
                    if (api_cache != null) {
                        prefs.setValue("api_cache", api_cache);
                        prefs.setValue("welcome_url", welcome_url);
                        if (campaignsJson != null) {
                            prefs.setValue("campaigns_json", campaignsJson.toString());
                        }

                        configApiCall();
                    }
                }
            }
        };
        // Accepts the answer only when config_obj is non-null and there is at least one subject
        // config. Otherwise it falls back to the config_obj already stored, depending on the
        // is_live flag.
        delegate = new ConfigInterface() {
            @Override
            public void configResponse(ArrayList<SubjectConfig> subjectConfigs, String config_obj, ArrayList<Slots> slotConfigs, Support support, String first_run_popup, ArrayList<String> keywords, Text text, Icons icons, ArrayList<String> Creative, int server_cache_version, SubjectConfig queue_config, SubjectConfig search_config, boolean show_support) {
                // Acts both as the value stored on a dev server and as the default when reading
                // the stored flag.
                Boolean is_live = false;
                if (config_obj != null && subjectConfigs != null && subjectConfigs.size() > 0) {
                    prefs.setValue("config_obj", config_obj);
                    if (support != null) {
                        prefs.setValue("terms", support.getTerms());
                        prefs.setValue("contact", support.getContact());
                        prefs.setValue("faq", support.getFaq());
                        prefs.setValue("about", support.getAbout());
                        prefs.setValue("privacy", support.getPrivacy());
                    }
                    if (first_run_popup != null) {
                        prefs.setValue("first_run_popup", first_run_popup);
                    } else {
                        // This reads the first entry, so it runs only when Constants.text holds
                        // at least one item.
                        if (Constants.text != null && !Constants.text.isEmpty()) {
                            prefs.setValue("first_run_popup", Constants.text.get(0).getApp_first_run_popup());
                        }
                    }
                    // Stored so that the next configApiCall sends this version back to the server.
                    prefs.setInt("server_cache_version", server_cache_version);
                    prefs.setBool("isCreditShowOnBoot", show_support);
                    if (keywords != null) {
                        Constants.keywords = keywords;
                    }
                    if (Creative != null) {
                        Constants.Creative = Creative;
                    }
                    if (icons != null) {
                        // Appends rather than replaces, so each accepted answer adds one more
                        // entry. Text below is cleared first and keeps a single entry.
                        Constants.icons.add(icons);
                    }
                    if (text != null) {
                        Constants.text.clear();
                        Constants.text.add(text);
                    }
                    // A server URL containing "dev" stores false; any other URL stores true.
                    if (Constants.SERVER_URL.contains("dev")) {
                        prefs.setBool("is_live", is_live);
                    } else {
                        prefs.setBool("is_live", true);
                    }
                    SubjectConfig.setSubjectConfigs(subjectConfigs);
                    SubjectConfig.setQuickSend(queue_config);
                    SubjectConfig.setSearch(search_config);
                    if (slotConfigs != null) {
                        if (slotConfigs.size() > 0) {
                            SubjectConfig.setSlotConfig(slotConfigs);
                        }
                    }

                    // Parses the config_obj just stored rather than the lists passed in, so fresh
                    // and cached data take the same path.
                    parseConfigs();

                } else {
                    // On a dev server, cached data is parsed only if the stored flag is false or
                    // missing. Elsewhere it is parsed only if the flag is true. For example, a
                    // cache written against a dev server has is_live false, so a non-dev server
                    // run will not parse it.
                    if (Constants.SERVER_URL.contains("dev")) {
                        if (!prefs.getBool("is_live", is_live)) {
                            parseConfigs();
                        }
                    } else {
                        if (prefs.getBool("is_live", is_live)) {
                            parseConfigs();
                        }
                    }

                }
            }
        };
    }

    /**
     * Called from onActivityResumed and from the Timer thread. The result comes back through
     * bootInterface, which may then call configApiCall.
     */
    public void bootApiCall() {
        BootTask bootTask = new BootTask(bootInterface);
        bootTask.execute(Constants.SERVER_URL + "boot");
    }

    public void configApiCall() {
        ConfigTask configTask = new ConfigTask(delegate);
        // Sends the URL, the token (empty when unregistered), the cache version as text ("-1" when
        // none is stored) and the last stored config_obj (empty when none).
        configTask.execute(Constants.SERVER_URL + "core/config", prefs.getValue("token", ""), "" + prefs.getInt("server_cache_version", -1), prefs.getValue("config_obj", ""));
    }

    private void parseConfigs() {
        HomeScreen homeScreen;
        // Always reads config_obj from Prefs, so the data was written by configResponse either in
        // this process or in an earlier run.
        homeScreen = Parser.parseHomeConfig(prefs.getValue("config_obj", ""));
        ArrayList<SubjectConfig> subjectConfigs = homeScreen.getSubjectConfigs();
        ArrayList<Slots> slotsArrayList = homeScreen.getSlotConfigs();
        if (subjectConfigs != null) {
            if (subjectConfigs.size() > 0) {
                SubjectConfig.setSubjectConfigs(subjectConfigs);
                // Unlike configResponse, this passes the slot list on as parsed, even when it is
                // null or empty.
                SubjectConfig.setSlotConfig(slotsArrayList);
            }
        }
        // homeActivity is only assigned in onActivityResumed for a HomeActivity.
        if (homeActivity != null) {
            homeActivity.refreshData();
        } else {
            // The first boot, started by SplashActivity before any home screen exists.
            EventBus.getDefault().post(new EventBusResponse(true));
        }
    }

    private void setShouldCallApi(boolean val) {
        this.shouldCallConfig = val;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN and every higher level mean the UI is no longer visible. The flags
        // set here are read in onActivityResumed.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            setShouldCallApi(true);
            Constants.backgroundCallBack = true;
            Constants.resume_call = true;
            stopPeriodicApiCall();
        }
    }

    /**
     * True only between the process ON_CREATE and the first ON_RESUME.
     */
    boolean appCreated = false;

    // Do an operation on creation
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void appCreated() {
        // the method call back for first time app is opening
        appCreated = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appBackground() {
        // the method call back when app is going to background
        if (!prefs.getValue("token", "").equals("")) {
            // the app is registered
            FabricEvents.mxpSessionEventWithProperty("mxp_session_end", "user_registered", "true", "is_subscribed", "" + prefs.getBool("will_renew", false));

        } else {
            // the app is not registered
            FabricEvents.mxpSessionEventWithProperty("mxp_session_end", "user_registered", "false", "is_subscribed", "false");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appResumed() {
        // Skips the very first resume after creation, so only returns from background are counted.
        if (!appCreated) {
            // the method call back when app is returning from background
            if (!prefs.getValue("token", "").equals("")) {
                // the app is registered
                prefs.setInt("Reg_sleep_count", prefs.getInt("Reg_sleep_count", 0) + 1);
                if (prefs.getInt("Reg_sleep_count", 0) == 3) {
                    FabricEvents.NewMixPanelOnClick("mxp_reg_sleep_three", true);
                } else if (prefs.getInt("Reg_sleep_count", 0) == 5) {
                    FabricEvents.NewMixPanelOnClick("mxp_reg_sleep_five", true);
                }
                FabricEvents.mxpSessionEventWithProperty("mxp_session_start", "user_registered", "true", "is_subscribed", "" + prefs.getBool("will_renew", false));
            } else {
                // the user is not registered
                prefs.setInt("NotReg_sleep_count", prefs.getInt("NotReg_sleep_count", 0) + 1);
                if (prefs.getInt("NotReg_sleep_count", 0) == 3) {
                    FabricEvents.NewMixPanelOnClick("mxp_notreg_sleep_three", true);
                } else if (prefs.getInt("NotReg_sleep_count", 0) == 5) {
                    FabricEvents.NewMixPanelOnClick("mxp_notreg_sleep_five", true);
                }
                FabricEvents.mxpSessionEventWithProperty("mxp_session_start", "user_registered", "false", "is_subscribed", "false");
            }
        } else {
            // the method call back for first time opening
            appCreated = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Registered on each resume and unregistered in onActivityPaused, so only the foreground
        // activity receives the broadcast and its context shows the dialog.
        activity.registerReceiver(forceUpdateBroadcast, new IntentFilter("com.app.weavy.Application.MyApplication.ForceUpdateBroadcast"));
        // When both hold, boot runs at once and the timer starts. The next block then reassigns
        // the same activity, and scheduleApiCall returns early because t is already set.
        if (shouldCallConfig && activity instanceof HomeActivity) {
            Log.d(TAG, "home resume, all api");
            Util.setLurckerCount(prefs);
            homeActivity = ((HomeActivity) activity);
            bootApiCall();
            setShouldCallApi(false);
            scheduleApiCall();
        }
        if (activity instanceof HomeActivity) {
            homeActivity = ((HomeActivity) activity);
            scheduleApiCall();
        }
        // Needs a token, both background flags and an enabled password. Clearing resume_call first
        // stops SecurityActivity's own resume from launching it again.
        if (!prefs.getValue("token", "").equals("")) {
            if (Constants.resume_call && Constants.backgroundCallBack) {
                if (prefs.getBool("password_enable", false)) {
                    Constants.resume_call = false;
                    Intent intent = new Intent(activity.getApplicationContext(), SecurityActivity.class);
                    // A new-task flag is needed because startActivity here is called on the
                    // Application context, not on an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent", 1);
                    startActivity(intent);
                }
            }
        }
    }

    private void scheduleApiCall() {
        // Returns early so that repeated resumes do not stack timers.
        if (t != null) {
            return;
        }
        t = new Timer();
        // repeat the boot call every hour
        t.scheduleAtFixedRate(new TimerTask() {
                                  @Override
                                  public void run() {
                                      bootApiCall();
                                  }
                              },
                3600000L, 3600000L);
    }

    private void stopPeriodicApiCall() {
        // Cancel, purge and reset to null so that a later scheduleApiCall can create a fresh
        // timer.
        if (t != null) {
            t.cancel();
            t.purge();
            t = null;
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        activity.unregisterReceiver(forceUpdateBroadcast);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof HomeActivity) {
            // Seconds since the stored mxp_time_inapp start time. For example, 125000 ms gives 125
            // s, which becomes 2 minutes and 5 seconds and is sent as "2:5"; seconds are not
            // zero-padded.
            long mxp_time_inapp = (Calendar.getInstance().getTimeInMillis() - prefs.getLong("mxp_time_inapp", 0L)) / 1000L;
            long time_inminutes = mxp_time_inapp / 60L;
            int time_insecnds = (int) (mxp_time_inapp % 60L);
            FabricEvents.NewMixPanelValueEvent("mxp_time_inapp", time_inminutes + ":" + time_insecnds);
            FabricEvents.NewAppsFlyerValueEvent("af_time_inapp", time_inminutes + ":" + time_insecnds, getApplicationContext());
            // Flushes the queued Mixpanel events while the home screen is closing.
            Constants.mixpanelAPI.flush();
            // Cleared only if this is the tracked instance, since a newer HomeActivity may already
            // have replaced it.
            if (homeActivity == activity) {
                homeActivity = null;
            }
        }
        // Runs for every destroyed activity, not only HomeActivity, so a pending refetch set by
        // onTrimMemory is dropped.
        setShouldCallApi(false);
    }

    ForceUpdateBroadcast forceUpdateBroadcast;

    /**
     * Shows the force-update dialog with the receiving activity's context, which is the resumed
     * activity that registered it.
     */
    class ForceUpdateBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            customDialog = new CustomDialog(context);
            customDialog.showForceUpdateDialog();
        }
    }
}
