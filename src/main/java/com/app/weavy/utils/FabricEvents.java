/*
 * Sends analytics events to Mixpanel, through the shared Constants.mixpanelAPI instance, and to
 * AppsFlyer, through AppsFlyerLib. Each event is an event name plus a property map built for that
 * call. Most methods first read Prefs and send only when no "token" is stored, or when one is
 * stored and "log_user_actions" is true. Some methods also raise static tap counters kept in
 * Constants and send the running count. The session and send-card events also start an
 * OpenCloseCardTask through OpenCloseApiCall.
 */
package com.app.weavy.utils;

import android.content.Context;
import android.util.Log;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.tasks.OpenCloseCardTask;
import com.appsflyer.AppsFlyerLib;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own; the shared counters and the
 * Mixpanel instance live in Constants.
 */
public class FabricEvents {

    /**
     * Sends mxp_purchase to Mixpanel and af_purchase to AppsFlyer, with revenue, content id and
     * content type on the AppsFlyer side.
     */
    public static void logPurchaseEvent(double price, String contentName, String contentType, String contentId, boolean success, Context context) {
        Prefs prefs = new Prefs(context);
        // && binds tighter than ||, so this reads (flag && token set) || token not set. With no
        // token stored the event always goes out; with a stored token it goes out only if
        // log_user_actions is true. The same test guards the other gated methods below.
        if (prefs.getBool("log_user_actions", false) && !prefs.getValue("token", "").equals("") || prefs.getValue("token", "").equals("")) {
            try {
                JSONObject props = new JSONObject();
                props.put("mxp_purchase", true);

                // When the Mixpanel instance is null only this track is skipped; the AppsFlyer
                // event below sits outside the try and is still sent.
                if (Constants.mixpanelAPI!=null) {
                    Constants.mixpanelAPI.track("mxp_purchase", props);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_purchase", true);
            // BigDecimal.valueOf(double) goes through the double's shortest decimal string, so a
            // price of 9.99 is sent as 9.99 and not as its long binary expansion.
            eventValue.put("af_revenue", BigDecimal.valueOf(price));
            eventValue.put("af_content_id", contentId);
            eventValue.put("af_content_type", contentType);
            AppsFlyerLib.getInstance().logEvent(context,
                    "af_purchase", eventValue);

        }


    }

    public static void logConventViewEvent(String title, String entryPoint, String id, Context context) {


    }

    /**
     * Sends without any Prefs check. Mixpanel gets a "Send" event with Method, Name, Type and ID,
     * and AppsFlyer gets af_share with contentName under af_content_list and method under
     * af_param_1.
     */
    public static void logShareEvent(String method, String contentName, String contentType, String id, Context context) {
        try {
            JSONObject props = new JSONObject();
            props.put("Method",method);
            props.put("Name", contentName);
            props.put("Type", contentType);
            props.put("ID", id);
            if (Constants.mixpanelAPI!=null){
                Constants.mixpanelAPI.track("Send", props);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_param_1", method);
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", id);
        eventValue.put("af_content_list", contentName);
        AppsFlyerLib.getInstance().logEvent(context,
                "af_share", eventValue);


    }

    /**
     * Aliases and identifies the Mixpanel user by the mobile number and sets the Number, email and
     * name people properties. isLateSignup then picks one of two events: a full registration event
     * that carries names, email, number, paymentMode as accept_terms and the date, or a bare
     * late-registration event. Both paths also send the matching AppsFlyer event with the number
     * as af_registration_method.
     */
    public static void logSignupEvent(String mobileNumber, boolean hasLocation, Context context,boolean isLateSignup,String userFirstName,String userSurName,String userEmail,boolean paymentMode,String date) {
        Prefs prefs = new Prefs(context);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            try {


                // Any exception in this block goes to the empty catch. That also skips the
                // AppsFlyer calls, because they sit inside the same try.
                Constants.mixpanelAPI.alias(mobileNumber, null);
                Constants.mixpanelAPI.getPeople().identify(mobileNumber);
                Constants.mixpanelAPI.getPeople().set("Number", mobileNumber);
                Constants.mixpanelAPI.getPeople().set("email", userEmail);
                // First name and surname are joined with one space, so "Ana" and a null surname
                // give "Ana null".
                Constants.mixpanelAPI.getPeople().set("name", userFirstName+" "+userSurName);



                if(!isLateSignup) {
                    JSONObject props = new JSONObject();
                    props.put("mxp_complete_registration", true);
                    props.put("first_name",userFirstName);
                    props.put("sur_name",userSurName);
                    props.put("email",userEmail);
                    props.put("mobile_number",mobileNumber);
                    props.put("accept_terms",paymentMode);
                    props.put("registration_date",date);
                    Constants.mixpanelAPI.track("mxp_complete_registration", props);
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_registration_method", mobileNumber);
                    AppsFlyerLib.getInstance().logEvent(context,
                            "af_complete_registration", eventValue);
                }
                else{
                    JSONObject props = new JSONObject();
                    props.put("mxp_late_registration", true);
                    Constants.mixpanelAPI.track("mxp_late_registration", props);
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_registration_method", mobileNumber);
                    AppsFlyerLib.getInstance().logEvent(context,
                            "af_late_registration", eventValue);
                }
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Counts logins per device, then identifies the Mixpanel user and sends mxp_login and af_login
     * under the usual Prefs gate.
     */
    public static void logLoginEvent(String method, String contentName, String contentType, boolean success, Context context) {
        Prefs prefs = new Prefs(context);

        // The login count is kept only while a token is stored, and log_user_actions plays no part
        // in it. The events on the third and fifth counts still go through their own gate inside
        // NewMixPanelOnClick and NewAppsFlyerOnClick.
        if(!prefs.getValue("token","").equals("")){
            prefs.setInt("Login_count", prefs.getInt("Login_count", 0) + 1);
            // The count only grows, so the three-login events fire once, when it first reaches 3,
            // and the five-login events once, at 5, unless the stored count is cleared.
            if(prefs.getInt("Login_count", 0) == 3) {
                NewMixPanelOnClick("mxp_login_three", true);
                NewAppsFlyerOnClick("af_login_three", true, context);
            }
            else if(prefs.getInt("Login_count", 0) == 5){
                NewMixPanelOnClick("mxp_login_five", true);
                NewAppsFlyerOnClick("af_login_five", true, context);
            }
        }

        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            // method serves as the Mixpanel distinct id and as the Number property. contentName
            // and contentType are stored as email and name below, so callers must pass those
            // values in these slots.
            Constants.mixpanelAPI.identify(method);
            Constants.mixpanelAPI.getPeople().identify(method);
            Constants.mixpanelAPI.getPeople().set("Number", method);
            try {
                JSONObject props = new JSONObject();
                props.put("mxp_login", true);
                props.put("login_method", "mobile");
                Constants.mixpanelAPI.getPeople().set("email", contentName);
                Constants.mixpanelAPI.getPeople().set("name", contentType);
                Constants.mixpanelAPI.track("mxp_login", props);

            } catch (Exception e) {

            }
            // This AppsFlyer event is outside the try, so it is still sent when the Mixpanel
            // tracking inside the try throws.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_registration_method", method);
            AppsFlyerLib.getInstance().logEvent(context,
                    "af_login", eventValue);
        }
    }

    public static void logStartCheckOutEvent(double value, String currency, int noOfItems, Context context, String couponCode) {


    }

    public static void logAddToCartEvent(double price, String contentName, String contentType, String contentId, String currency, Context context) {


    }
    public static void MixPanelOnClick(String s,boolean fromTap){

    }

    /**
     * Raises Constants.tagsIncrementedTapCount before tracking, so no_of_searches is the running
     * count held in that static field. For example, the third gated search sends 3. Searches
     * blocked by the gate are not counted.
     */
    public static void logSearchEvent(String s, final Context context) {
        Prefs prefs = new Prefs(context);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            Constants.tagsIncrementedTapCount ++;

            try {
                JSONObject props = new JSONObject();
                props.put("search_term", s);
                props.put("no_of_searches",Constants.tagsIncrementedTapCount);
                Constants.mixpanelAPI.track("mxp_search_box", props);
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
    }

    /**
     * Uses the event name both as the Mixpanel event and as its single property key, so ("mxp_x",
     * true) sends event mxp_x with {"mxp_x": true}. No Context is passed, so Prefs are read
     * through MyApplication.applicationContext.
     */
    public static void NewMixPanelOnClick(String s, boolean fromTap){
        Prefs prefs = new Prefs(MyApplication.applicationContext);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            try {
                JSONObject props = new JSONObject();
                props.put(s, fromTap);
                if (Constants.mixpanelAPI!=null) {
                    Constants.mixpanelAPI.track(s, props);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Sends an AppsFlyer event named s whose map holds s mapped to the literal true.
     */
    public static void NewAppsFlyerOnClick(String s, boolean fromTap, Context context){
        Prefs prefs = new Prefs(context);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(s, true);
            AppsFlyerLib.getInstance().logEvent(context,
                    s, eventValue);
        }
    }

    public static void MixPanelValueEvent(String s,String value) {

    }

    /**
     * Same pattern as NewMixPanelOnClick, but with a string value, so ("mxp_tab", "home") sends
     * mxp_tab with {"mxp_tab": "home"}.
     */
    public static void NewMixPanelValueEvent(String s, String value) {
        Prefs prefs = new Prefs(MyApplication.applicationContext);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            try {
                JSONObject props = new JSONObject();
                props.put(s, value);
                if (Constants.mixpanelAPI!=null) {
                    Constants.mixpanelAPI.track(s, props);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * AppsFlyer counterpart of NewMixPanelValueEvent: the event is named s and carries s mapped to
     * value.
     */
    public static void NewAppsFlyerValueEvent(String s, String value, Context context) {
        Prefs prefs = new Prefs(context);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(s, value);
            AppsFlyerLib.getInstance().logEvent(context,
                    s, eventValue);
        }
    }
    public static void MixPanelValueEvent(String s,int value) {

    }

    public static void MixPanelPropertyEvent(String s,JSONObject value) {

    }

     /**
      * The tap count comes from the caller, not from a counter in Constants.
      */
     public static void browseCircleEvent(final Context context, String categoryName, int noOfTaps) {
         Prefs prefs = new Prefs(context);
         if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
             try {
                 JSONObject props = new JSONObject();
                 props.put("circle_name",categoryName);
                 props.put("user_circle_tapped",noOfTaps);
                 Constants.mixpanelAPI.track("mxp_carousel_category", props);
             } catch (Exception e) {
                 String message = e.getMessage();
             }
         }
     }

     /**
      * Tracks any event name with a single property, reading Prefs through the application
      * context. Any failure, including from the track call, is caught and dropped.
      */
     public static void mxpEventWithProperty(String event, String property, String value) {
         Prefs prefs = new Prefs(MyApplication.applicationContext);
         if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
             try {
                 JSONObject props = new JSONObject();
                 props.put(property,value);
                 Constants.mixpanelAPI.track(event, props);
             } catch (Exception e) {
                 String message = e.getMessage();
             }
         }
     }

     /**
      * Tracks the event, then reports two session names to the server: mxp_session_end sends
      * section "browsing" with "hide", and mxp_session_start sends "browsing" with "show". Any
      * other name is only tracked. The server call is inside the try, so it does not run if the
      * track throws.
      */
     public static void mxpSessionEventWithProperty(String event, String property, String value,String ap_string,String flag) {
         Prefs prefs = new Prefs(MyApplication.applicationContext);
         if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {

             try {
                 JSONObject props = new JSONObject();
                 props.put(property,value);
                 Constants.mixpanelAPI.track(event, props);
                 if(event.equals("mxp_session_end")){
                     OpenCloseApiCall("browsing","hide");
                 }
                 else if(event.equals("mxp_session_start")){
                     OpenCloseApiCall("browsing","show");
                 }

             } catch (Exception e) {
                 String message = e.getMessage();
             }
         }
     }

    /**
     * The static shuffle counter is raised before tracking, so shuffle_count is 1 on the first
     * gated shuffle, 2 on the next, and so on.
     */
    public static void shuffleEvent(final Context context) {
        Prefs prefs = new Prefs(context);
        if(prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            Constants.shuffleIncrementedTapCount ++;

            try {
                JSONObject props = new JSONObject();
                props.put("shuffle",true);
                props.put("shuffle_count",Constants.shuffleIncrementedTapCount);
                Constants.mixpanelAPI.track("mxp_shuffle", props);
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
    }

    public static void musicCardsEvent(final Context context, boolean musicCardsToggle) {
        Prefs prefs = new Prefs(context);
        if (prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            try {
                JSONObject props = new JSONObject();
                props.put("music_toggle",musicCardsToggle);
                Constants.mixpanelAPI.track("mxp_music_cards", props);
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
    }

    /**
     * Like shuffleEvent, but with Constants.pickCardsIncrementedTapCount, which is sent as
     * no_pick_cards along with the category, card name and fave flag.
     */
    public static void pickCardEvent(final Context context, String categoryName, String cardName, boolean faveCardsToggle) {
        Prefs prefs = new Prefs(context);
        if (prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            Constants.pickCardsIncrementedTapCount ++;

            try {
                JSONObject props = new JSONObject();
                props.put("category_name",categoryName);
                props.put("card_name",cardName);
                props.put("fave",faveCardsToggle);
                props.put("no_pick_cards",Constants.pickCardsIncrementedTapCount);
                Constants.mixpanelAPI.track("mxp_pick_card", props);
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
    }

    /**
     * faveCardsToggle is sent under the whatsapp_notify key, and the count comes from
     * Constants.sendCardsIncrementedTapCount. After tracking, every gated call also reports
     * section send_card with "show" to the server.
     */
    public static void sendCardEvent(final Context context, String entryPoint, String categoryName, String cardName, int noOfUsers, Boolean faveCardsToggle) {
        Prefs prefs = new Prefs(context);
        if (prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            Constants.sendCardsIncrementedTapCount ++;

            try {
                JSONObject props = new JSONObject();
                props.put("entry_point",entryPoint);
                props.put("category_name",categoryName);
                props.put("card_name",cardName);
                props.put("no_of_users_send",noOfUsers);
                props.put("whatsapp_notify",faveCardsToggle);
                props.put("no_send_cards",Constants.sendCardsIncrementedTapCount);
                Constants.mixpanelAPI.track("mxp_send_card", props);
                OpenCloseApiCall("send_card","show");
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
    }

    /**
     * Tracks a calendar entry with its title, date string and both flags as given. Any failure is
     * caught and dropped.
     */
    public static void addCalendarEntryEvent(final Context context, String title, String date, Boolean repeatAnnually,Boolean reminder) {
        Prefs prefs = new Prefs(context);
        if (prefs.getBool("log_user_actions", false) && !prefs.getValue("token","").equals("") || prefs.getValue("token","").equals("")) {
            try {
                JSONObject props = new JSONObject();
                props.put("title",title);
                props.put("date",date);
                props.put("repeat_annually",repeatAnnually);
                props.put("reminder",reminder);
                Constants.mixpanelAPI.track("mxp_add_calendar_entry", props);
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
    }

    /**
     * Starts an OpenCloseCardTask with these arguments in order: the server URL from Constants, a
     * fixed key string, the device id from MyApplication.android_id, the section, and the
     * show/hide string. It applies no Prefs gate of its own; its two callers run it only inside
     * their gated blocks.
     */
    public static void OpenCloseApiCall(String section,String ap_string){
        Log.e("OpenCloseApiCall Called","Api");
        new OpenCloseCardTask().execute(Constants.SERVER_URL_OPEN_SEND_BROWSE, "YOUR_API_KEY", MyApplication.android_id,section,ap_string);
    }
}
