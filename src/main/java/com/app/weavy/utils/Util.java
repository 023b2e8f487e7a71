/*
 * Static helpers shared across the app's screens, with no state of their own beyond the shared
 * preferences and static lists they touch. They cover screen size and unit conversion, toasts,
 * keyboard and system-bar control, and reading and writing values through Prefs, including profile
 * fields, usage counters and a selective reset. They also launch activities and start background
 * tasks that call server endpoints, built from the Constants base URLs and usually carrying the
 * "token" preference. Date helpers read stored times as seconds from a fixed epoch and format them
 * in the device's zone and locale. Several methods cast their Context to Activity, so they need an
 * Activity.
 */
package com.app.weavy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.app.weavy.ContactActivity;
import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.WebActivty;
import com.app.weavy.fragment.WheelFragment;
import com.app.weavy.interfaces.CheckMailboxInterface;
import com.app.weavy.interfaces.MessageInterface;
import com.app.weavy.interfaces.PhoneCodeApiInterface;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.interfaces.PushTokenInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.UpdateProfileInterface;
import com.app.weavy.models.Article;
import com.app.weavy.models.Profile;
import com.app.weavy.tasks.CheckMailboxTask;
import com.app.weavy.tasks.LogoutTask;
import com.app.weavy.tasks.MessagesTask;
import com.app.weavy.tasks.PhoneCodeTask;
import com.app.weavy.tasks.ProfileUpdateTask;
import com.app.weavy.tasks.PushTokenTask;
import com.app.weavy.tasks.RateCardTask;
import com.app.weavy.tasks.SubscriptionTask;
import com.app.weavy.tasks.UpdateProfileTask;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class Util {
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout, so a device counts as a tablet when that size
        // class is large or xlarge; normal and small return false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static int getDeviceHeight(Context con) {
        // The Context must be an Activity or the cast throws. getRealSize gives the full physical
        // display, including system bars.
        Display display = ((Activity) con).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    public static int getDeviceWidth(Context con) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int convertPxtoDp(int px, Context con) {
        final float scale = con.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, e.g. 301 px at density 2.0 gives 150.5, returned as 150
        // dp.
        int dp = (int) (px / scale); // Converting px to dp
        return dp;
    }

    public static int convertDptoPx(int dp, Context con) {
        // Convert the dps to pixels, based on density scale
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                con.getResources().getDisplayMetrics());
        return px;
    }

    public static int convertPxtoSp(int px, Context con) {
        // scaledDensity includes the user's font scale, so the same px value can give a smaller sp
        // than dp when fonts are enlarged.
        final float scale = con.getResources().getDisplayMetrics().scaledDensity;
        int dp = (int) (px / scale); // Converting px to sp
        return dp;
    }

    public static void setLurckerCount(Prefs preferences) {
        // Users with a stored token get the "reg_lurcker_count" counter; all others get
        // "lurcker_count". Each call adds one to exactly one of them, starting from 0.
        if (!preferences.getValue("token", "").equals("")) {
            preferences.setInt("reg_lurcker_count",
                    preferences.getInt("reg_lurcker_count", 0) + 1);
        } else {
            preferences.setInt("lurcker_count",
                    preferences.getInt("lurcker_count", 0) + 1);
        }
    }

    //Get Country Code
    public static String GetCountryZipCode(Context context) {
        String CountryID = "";
        String CountryZipCode = "";
        // Returns "" when there is no TelephonyManager or no array entry matches.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // The SIM's ISO country code is uppercased so it can match the second comma-separated
            // field of each CountryCodes entry.
            CountryID = manager.getSimCountryIso().toUpperCase();
            String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
            for (String g : rl) {
                String[] g1 = g.split(",");
                // On the first entry whose second field matches, its first field is returned and
                // the scan stops, so later duplicates are ignored.
                if (g1[1].trim().equals(CountryID.trim())) {
                    CountryZipCode = g1[0];
                    break;
                }
            }
        }
        return CountryZipCode;
    }

    // to show toast
    public static void showToast(Context con, String msg) {

        //uppercase first word in the message
        try {
            // Capitalises only the first character and lowercases the rest, e.g. "hello WORLD"
            // becomes "Hello world". An empty message throws inside the try, so it is shown
            // unchanged.
            msg = msg.substring(0, 1).toUpperCase() + msg.substring(1).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast toast = Toast.makeText(con, msg, Toast.LENGTH_LONG);
        // The custom white text, 5 dp padding and background are applied only below API level R;
        // on newer levels the default toast look is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View view = toast.getView();
            TextView msgtv = view.findViewById(android.R.id.message);
            msgtv.setTextColor(Color.parseColor("#ffffff"));
            int padding = Util.convertDptoPx(5, con);
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundColor(con.getResources().getColor(R.color.toast_color));
        }
        toast.show();
    }

    // to hide the soft keyboard from the screen
    public static void hideSoftInputKeyboard(Context cont, View view) {
        InputMethodManager imm = (InputMethodManager) cont
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the view's window token; a null view or manager makes the
        // call do nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //to show soft input keyboard
    public static void showSoftInputKeyboard(Context cont, View view) {
        InputMethodManager imm = (InputMethodManager) cont.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // SHOW_IMPLICIT asks for the keyboard as an implicit request, unlike the forced toggle
            // in showForcedSoftKeyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // to hide status bar and navigation bar at bottom
    public static void hideSystemUI(Context cont) {
        Activity act = (Activity) cont;
        View decorView = act.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and hide again, and the
        // LAYOUT flags keep content laid out as if the bars were absent.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    //show view enabled/disabled
    public static void setBtnEnabled(boolean enabled, View view) {
        // Half alpha gives disabled views a dimmed look, and full alpha restores it.
        if (enabled) {
            view.setEnabled(true);
            view.setAlpha(1f);
        } else {
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }
    }

    //show/hide button enabled/disabled
    public static void enableDisableSetBtn(boolean enabled, View view){
        // Same enabled switch as setBtnEnabled, but alpha is left unchanged.
        if(enabled){
            view.setEnabled(true);
        }else{
            view.setEnabled(false);
        }
    }

    //get app version name
    public static String getAppVersionName(Context con){
        String version_name = "";
        try {
            // Result is "versionName  (versionCode)" with two spaces; the package info is looked
            // up twice, once for each part.
            version_name=con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName+"  ("+con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode+")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, the Constants name is paired with a fixed code.
            version_name=Constants.APP_VERSION_NAME+"  (26)";
        }
        return version_name;
    }

    //get os version
    public static int getOsVersion(Context con){
        // The Context is not used; the value is the device API level.
        int version =  Build.VERSION.SDK_INT;
        return version;
    }

    // to set user profile
    public static void setProfile(Profile obj, Prefs pre){
        // A null profile leaves all stored values unchanged; otherwise each listed field
        // overwrites its key.
        if(obj!=null){
            pre.setValue("display_name",obj.getDisplayName());
            pre.setInt("free_sends",obj.getFree_sends());
            pre.setValue("uid",obj.getuId());
            pre.setValue("locale",obj.getLocale());
            pre.setValue("phone_number",obj.getPhone());
            pre.setBool("terms_accepted",obj.isTerms_accepted());
            pre.setBool("email_sending_enabled",obj.isEmail_sending_enabled());
            pre.setValue("end_date",obj.getEnd_date());
            pre.setBool("will_renew",obj.isWill_renew());
            pre.setValue("email",obj.getEmail());
            pre.setBool("log_user_actions",obj.isLog_user_actions());
            pre.setInt("total_multi_sends",obj.getTotal_multi_sends());
            pre.setInt("total_single_sends",obj.getTotal_single_sends());
        }
    }

    // to get first run boolean
    public static boolean firstRun(Prefs pre){
        // Reads true when "first_run" has never been written.
        return pre.getBool("first_run",true);
    }

    //check cache is available or not
    public static boolean isCacheAvailable(Prefs pre){
        // The literal string "null" is the marker for no cache URL, so any other stored value,
        // even an empty one, counts as available.
        String server_url = pre.getValue("api_cache","null");
        return !server_url.equals("null");
    }

    //get cache base url
    public static String getCacheBaseUrl(Prefs pre){
        // When no cache is stored this returns the marker followed by a slash, so callers check
        // isCacheAvailable first.
        return pre.getValue("api_cache","null")+"/";
    }

    // to log out of an active facebook session
    public static void facebookSessionOut() {
        // Logout is requested only when the Facebook SDK holds a current access token.
        if(AccessToken.getCurrentAccessToken()!=null){
            LoginManager.getInstance().logOut();
        }
    }

    // to check valid email address
    public static boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    // to get push_api_notification on/off value
    private static boolean areNotificationEnabled(Context con){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(con);
        // Reports whether the user allows this app's notifications at all, as
        // NotificationManagerCompat sees them.
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static void clearCache(){
        // Clears the in-memory static lists kept by other classes. Only the two event lists are
        // null-checked; the others must already exist.
        Constants.ratedCards.clear();
        ContactActivity.sortedcontact_list.clear();
        ContactActivity.suggestionContact_list.clear();
        ContactActivity.alphabets.clear();
        if(Constants.personalevents!=null){
            Constants.personalevents.clear();
        }
        if(Constants.events!=null){
            Constants.events.clear();
        }
    }

    public static void openUrlInBrowser(Context con,String url){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        // If no installed app can handle the ACTION_VIEW intent, startActivity throws
        // ActivityNotFoundException.
        intent.setData(Uri.parse(url));
        con.startActivity(intent);
    }

    // clear stored prefs, keeping app-wide settings and counters
    public static void resetPrefs(Prefs pre){
        // Every value to keep is read before clear() wipes the store. Keeping a new key needs both
        // a read here and a write after the clear.
        String configObj = pre.getValue("config_obj","");
        // Missing values come back as defaults, so after a reset "server_url" holds
        // Constants.SERVER_URL even if it was never stored.
        String serverUrl = pre.getValue("server_url",Constants.SERVER_URL);
        Boolean terms = pre.getBool("terms_accepted",false);
        Boolean first_run = pre.getBool("first_run",true);
        boolean show = pre.getBool("tutorialshown", false);

        boolean render_open_first = pre.getBool("mxp_open_first",false);
        boolean render_skip_reg = pre.getBool("mxp_skip_registration",false);
        long inapptimer = pre.getLong("mxp_time_inapp",0);

        int explore = pre.getInt("explore",0);
        int app_launch_count = pre.getInt("launch_count",0);
        boolean LurckerPopupShown = pre.getBool("Lurckerpopupshown",false);
        boolean LurckerReg_PopupShown = pre.getBool("Lurckerregisteredpopupshown",false);

        int quick_sends = pre.getInt("quick_sends",0);
        boolean quick_sends_skip = pre.getBool("quick_sends_skip",false);

        int login = pre.getInt("Login_count",0);
        int regkill = pre.getInt("Reg_kill_count",0);
        int nonkill = pre.getInt("NotReg_kill_count",0);
        int regsleep = pre.getInt("Reg_sleep_count",0);
        int nonsleep = pre.getInt("NotReg_sleep_count",0);
        int lurckercount=pre.getInt("lurcker_count",0);
        int reglurckercount=pre.getInt("reg_lurcker_count",0);



        String terms_link = pre.getValue("terms","");
        String faq_link = pre.getValue("faq","");
        String about_link = pre.getValue("about","");
        String contact_link = pre.getValue("contact","");
        String api_cache = pre.getValue("api_cache","null");
        String privacy_link = pre.getValue("privacy","");

        boolean isPermissionDenied = pre.getBool("isPermissionDenied",false);

        // After this call everything not restored below is gone, including "token", "push_token"
        // and the profile fields written by setProfile.
        pre.clear();
        pre.setValue("config_obj", configObj);
        pre.setValue("server_url", serverUrl);
        pre.setBool("terms_accepted", terms);
        pre.setBool("first_run", first_run);
        pre.setInt("explore",explore);
        pre.setValue("terms",terms_link);
        pre.setValue("faq",faq_link);
        pre.setValue("about",about_link);
        pre.setValue("contact",contact_link);
        // The "null" marker is written back as-is, so isCacheAvailable still returns false after a
        // reset when there was no cache.
        pre.setValue("api_cache",api_cache);
        pre.setValue("privacy",privacy_link);
        pre.setBool("isPermissionDenied",isPermissionDenied);

        pre.setBool("mxp_open_first",render_open_first);
        pre.setBool("mxp_skip_registration",render_skip_reg);
        pre.setLong("mxp_time_inapp",inapptimer);

        pre.setInt("launch_count",app_launch_count);
        pre.setInt("quick_sends",quick_sends);
        pre.setBool("quick_sends_skip",quick_sends_skip);

        pre.setBool("Lurckerpopupshown",LurckerPopupShown);
        pre.setInt("Login_count",login);
        pre.setInt("Reg_kill_count",regkill);
        pre.setInt("NotReg_kill_count",nonkill);
        pre.setInt("Reg_sleep_count",regsleep);
        pre.setInt("NotReg_sleep_count",nonsleep);
        pre.setBool("Lurckerregisteredpopupshown",LurckerReg_PopupShown);
        pre.setInt("lurcker_count",lurckercount);
        pre.setInt("reg_lurcker_count",reglurckercount);

        pre.setBool("tutorialshown",show);
    }

    // start new home activity
    public static void startNewHomeActivity(Activity act){
        Intent intent = new Intent(act, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK ends the current task's activities, so Back cannot return to
        // the screen that launched Home.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        act.startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity, so
        // the order matters.
        act.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    // to start new register here activity
    public static void startNewRegisterHereActivity(Activity act){
        Intent intent = new Intent(act, RegisterHereActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    // leave fullscreen while the soft keyboard is visible, restore it when hidden
    public static void setAdjustSoftInputMode(Activity activity) {
        // The listener is tied to this activity, and each callback swaps the fullscreen and
        // force-not-fullscreen flags in opposite directions.
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if(isVisible){
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
        });


    }

    // get firebase push token
    public static void sendPushToken(Context con, PushTokenInterface pushlistener, Prefs pre){
        String token="";
        token = FirebaseInstanceId.getInstance().getToken();
        // A stored "push_token" is never replaced here: the current token is saved only when none
        // is stored yet.
        if(token!=null){
            String currtoken = pre.getValue("push_token","");
            if(currtoken.equals("")){
                pre.setValue("push_token",token);
            }
        }
        String push_api_notification = "";
        // When the user has turned notifications off, an empty token is passed on, and
        // pushTokenCall then sends nothing.
        if(Util.areNotificationEnabled(con)){
            push_api_notification = pre.getValue("push_token",""); //NOTIFICATION ON
        }
        else {
            push_api_notification = ""; //NOTIFICATION OFF
        }
       // call push token api
        Util.pushTokenCall(con,pushlistener,pre.getValue("token",""),push_api_notification);
    }
    public static void pushTokenCall(Context con, PushTokenInterface pushlistener, String usertoken, String fcmtoken){
        // Nothing is sent for an empty token. The task receives the URL, the token, the user token
        // and the API level as a string, in that order.
        if(!fcmtoken.isEmpty()){
            PushTokenTask plistener = new PushTokenTask(pushlistener,Util.getAppVersionName(con));
            String url = Constants.SERVER_URL + "user/push_token";
            plistener.execute(url, fcmtoken,usertoken,Util.getOsVersion(con)+"");
        }
    }

    // call userprofile api
    public static void userProfileCall(ProfileUpdateInterface profilelistener, Prefs pre, Boolean withSubscriptionDetails){
       // call profile update api
        ProfileUpdateTask lolistener = new ProfileUpdateTask(profilelistener);
        String url = Constants.SERVER_URL + "user/profile";
        // Both flags go as the strings "true" or "false"; a missing "include_contacts" sends
        // "false".
        lolistener.execute(url, pre.getValue("token",""), String.valueOf(pre.getBool("include_contacts",false)),String.valueOf(withSubscriptionDetails));
    }


    // call subscription plan and product api
    public static void userSubscriptionCall(ProfileUpdateInterface profilelistener, Prefs pre, String subscriptionData){
       // call subscription plan and product api
        SubscriptionTask lolistener = new SubscriptionTask(profilelistener);
        String url = Constants.SERVER_URL + "user/subscription/new";
        // The subscription data string goes before the user token in the task arguments.
        lolistener.execute(url, subscriptionData, pre.getValue("token",""));
    }

    // call update profile api
    public static void updateProfileCall(UpdateProfileInterface updateprofilelistener,String key,String callFrom,String value){
       // call profile update api
        UpdateProfileTask updateprofileTask=new UpdateProfileTask(updateprofilelistener,key);
        String url = Constants.SERVER_URL + "user/profile/update";
        // The key goes to the task's constructor, and only callFrom and the value are sent with
        // the URL.
        updateprofileTask.execute(url, callFrom, value);
    }

    public static void mailboxCall(MessageInterface mListener, Prefs pre, String callFrom, int offset, int limit,String extra){
        // callFrom is checked in turn against the literals "inbox", "sent", "draft" and
        // "recipient", each picking an endpoint under the v2 base URL. Offset and limit go as
        // decimal strings for paging. When no branch is taken, no request is made.
        if(callFrom == "inbox"){
            // call message api
            MessagesTask mTask = new MessagesTask(mListener);
            String url = Constants.SERVER_URL_V2 + "mailbox/received";
            mTask.execute(url, pre.getValue("token",""),callFrom,Integer.toString(offset),Integer.toString(limit));
        }else if(callFrom == "sent"){
            // call message api
            MessagesTask mTask = new MessagesTask(mListener);
            String url = Constants.SERVER_URL_V2 + "mailbox/sent";
            mTask.execute(url, pre.getValue("token",""),callFrom,Integer.toString(offset), Integer.toString(limit));
        }else if(callFrom == "draft"){
            // call message api
            MessagesTask mTask = new MessagesTask(mListener);
            String url = Constants.SERVER_URL_V2 + "mailbox/drafts";
            mTask.execute(url, pre.getValue("token",""), callFrom, Integer.toString(offset), Integer.toString(limit));
        }else if(callFrom == "recipient"){
            // call message api
            MessagesTask mTask = new MessagesTask(mListener);
            String url = Constants.SERVER_URL_V2 + "mailbox/to_recipient";
            // Only the recipient request adds the extra argument.
            mTask.execute(url, pre.getValue("token",""), callFrom, Integer.toString(offset), Integer.toString(limit), extra);
        }
    }
// Check mailbox
    public static void checkMailboxCall(CheckMailboxInterface mListener, Prefs pre){
          // Sends only the stored user token to the mailbox check endpoint.
          CheckMailboxTask mTask = new CheckMailboxTask(mListener);
          String url = Constants.SERVER_URL_V2 + "mailbox/check";
          mTask.execute(url, pre.getValue("token",""));
    }

    // call phone login finish api
    public static void phoneFinishCall(Context con,PhoneCodeApiInterface phonelistener, String callFrom,String token,String name,String number,String code,String email,String list_id){
        // "login" goes to the login endpoint with empty name, email and list id; any other value
        // goes to the registration endpoint with all fields. A null callFrom throws.
        if(callFrom.equals("login")){
           // call phone finish api
            PhoneCodeTask plistener = new PhoneCodeTask(phonelistener);
            String url = Constants.SERVER_URL + "auth/phone_finish";
            // The phone number is trimmed before sending, and the API level and version name are
            // added in both branches.
            plistener.execute(url, token,"",number.trim(), code,Build.VERSION.SDK_INT+"",Util.getAppVersionName(con),"","");
        }else {
           // call phone finish api
            PhoneCodeTask plistener = new PhoneCodeTask(phonelistener);
            String url = Constants.SERVER_URL + "auth/reg/phone_finish";
            plistener.execute(url, token,name,number.trim(), code,Build.VERSION.SDK_INT+"",Util.getAppVersionName(con),email,list_id);
        }
    }

    // call Logout Api
    public static void logoutCall(Prefs pre){
       // call Logout api
        LogoutTask plistener = new LogoutTask();
        String url = Constants.SERVER_URL + "auth/logout";
        plistener.execute(url,pre.getValue("token",""));
    }

    // call rate card Api
    public static void rateCardCall(RateCardInterface phonelistener,String uid,String rating,String comments,String CallFrom){
       // call rate card api
        RateCardTask plistener = new RateCardTask(phonelistener);
        String url=null;
        // Only "card" selects the card rating endpoint; every other value, including unexpected
        // ones, rates an article.
        if(CallFrom.equals("card")){
            url = Constants.SERVER_URL + "user/rate_card";
        }
        else{
            url = Constants.SERVER_URL + "user/rate_article";
        }
        plistener.execute(url, uid,rating,comments);
    }

    // open terms-conditions page
    public static void loadTermsOfServicePage(Activity con,Prefs pre){
        Intent intent =new Intent(con, WebActivty.class);
        intent.putExtra("url",pre.getValue("terms",""));
        intent.putExtra("type","terms_of_service");
        con.startActivity(intent);
        // Unlike openUrlInEmbeddedWebView, this finishes the calling activity, so Back does not
        // return to it.
        con.finish();

    }

    // open Web Page Url
    public static void openUrlInEmbeddedWebView(Activity con,String weburl,String type, String from){
        Intent intent =new Intent(con, WebActivty.class);
        intent.putExtra("url",weburl);
        intent.putExtra("type",type);
        intent.putExtra("intent_from",from);
        // The caller stays on the back stack; the web screen gets the URL, type and origin as
        // extras.
        con.startActivity(intent);

    }

    // to see softkeyboard forcely
    public static void showForcedSoftKeyboard(Context con) {
        InputMethodManager imm = (InputMethodManager) con
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            // toggleSoftInput switches the keyboard state, so calling this while the keyboard is
            // shown can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // to change date format; date is in seconds since 2001-01-01 UTC
    public static void convertSecondToDate(long date, TextView tv){
        // -1 marks a missing date, and the text view is left untouched.
        if(date!=-1){
            String t2 = "MMM dd, yyyy";
            // Stored values count seconds from 2001-01-01 UTC, and 978307200000 ms is that instant
            // in Unix time. For example, 86400 becomes 978393600000 ms, which formats as "Jan 02,
            // 2001" on a device set to UTC.
            Date date_format = new Date(date * 1000 + 978307200000L);
            // No locale is given, so month names follow the default locale. The day shown is the
            // device zone's, as in the time and weekday branches below.
            SimpleDateFormat sdf = new SimpleDateFormat(t2);
            sdf.setTimeZone(TimeZone.getDefault());
            String formattedDate = sdf.format(date_format);
            tv.setText(formattedDate);
            //set time & day if current date
            Calendar cmessage = Calendar.getInstance();
            cmessage.setTimeInMillis(date * 1000 + 978307200000L);
            Calendar c = Calendar.getInstance();
            // diff is the time since the message in milliseconds, plus the value from
            // getCurrentTimezoneOffset.
            long diff = c.getTimeInMillis() - cmessage.getTimeInMillis()+getCurrentTimezoneOffset();
            // Integer division truncates to whole hours, and days is whole days of those hours.
            diff = diff / 1000 / 60 / 60;
            long days = diff / 24;
            // Under 12 hours in the same day, the clock time replaces the date, e.g. diff 5 shows
            // "h:mm a". Over 12 hours but under 7 days, the weekday name is shown, e.g. diff 30
            // gives days 1. A diff of exactly 12 matches neither branch, so the date text stays.
            if (diff < 12 && days == 0) {
                SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm a", Locale.getDefault());
                tv.setText(sdfTime.format(new java.util.Date(date * 1000 + 978307200000L)));
            }
            else if (diff > 12 && days < 7) {
                SimpleDateFormat sdfTime = new SimpleDateFormat("EEEE", Locale.getDefault());
                tv.setText(sdfTime.format(new java.util.Date(date * 1000 + 978307200000L)));
            }

        }
    }

    //to change long date format
    public static String getDate(long date, String format){

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar c = Calendar.getInstance();
        // The stored seconds are scaled to milliseconds and added to a fixed base before
        // formatting in the default zone and locale.
        c.setTimeInMillis(date*1000+978289200000L);
        return sdf.format(c.getTime());
    }

    // to get todays date
    public static String getTodayDate(){
        // Formats today in the device's default zone, in the same pattern that compareDates
        // parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        String currentDateTimeString = sdf.format(new java.util.Date());
        return currentDateTimeString;
    }

    // to compare two dates
    public static int compareDates(String fromdate, String todate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        java.util.Date date1 = null,date2 = null;
        Calendar c = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        try {
            // If either string fails to parse, the trace is printed and that calendar keeps the
            // current time from getInstance, so the comparison uses whatever was set.
            date1 = sdf.parse(fromdate);
            date2 = sdf.parse(todate);

            c.setTime(date1);
            c1.setTime(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Negative when fromdate is earlier than todate, zero when equal, positive when later.
        return c.compareTo(c1);
    }

    //get current timezone offset
    private static long getCurrentTimezoneOffset() {
        Calendar mCalendar = Calendar.getInstance();
        // getOffset includes daylight saving at this moment and is in milliseconds.
        int mGMTOffset = mCalendar.getTimeZone().getOffset(mCalendar.getTimeInMillis());
        // Dividing by 1000 gives seconds, and toSeconds on SECONDS leaves the value unchanged,
        // e.g. a two-hour-ahead zone returns 7200.
        return TimeUnit.SECONDS.toSeconds(mGMTOffset/1000);
    }

    // to set image size in group inbox
    public static void setGroupsInboxImageSize(View view, int size){
        // The view must already have layout params, or the width assignment throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width=size;
        layoutParams.height=size;
        view.setLayoutParams(layoutParams);
    }

    // to get article list
    public static ArrayList<Article> getArticle(){
        Article article;
        ArrayList<Article> List = new ArrayList<>();
        // Articles come from the shared static slot list in slot order; slots without an article
        // are skipped.
        for(int i=0;i<WheelFragment.slotsList.size();i++){
            if(WheelFragment.slotsList.get(i).getArticle()!=null){
                article =  WheelFragment.slotsList.get(i).getArticle() ;
                List.add(article);
            }
        }
        return List;
    }

    // add break point in message
    public static String setBreakPointsInHtml(String message){
        // Carriage returns are dropped first so "\r\n" becomes a single break, e.g. "a\r\nb" gives
        // "a<br>b".
        message= message.replace("\r", "");
        message= message.replace("\n", "<br>");
       return message;
    }

    // to convert given percentage to pixels
    public static double convertPercentToPx(int percent, int size) {
        // For example, 25 percent of 400 gives 0.25 × 400 = 100.0, returned without rounding.
        double cal_percent = (double) percent / 100;
        return size * cal_percent;
    }


}
