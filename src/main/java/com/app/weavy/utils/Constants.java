/*
 * Process-wide values shared by the app, all held in static fields: server URLs, UI text, font
 * paths and colour constants, cached lists, screen flags and tap counters. Every reader in the
 * process sees the same instances, so a value one screen sets stays visible to all others until
 * something reassigns it. Tests must therefore reset whatever they depend on, as CalendarTest does
 * for events and personalevents before it builds a screen.
 */
package com.app.weavy.utils;

import com.app.weavy.models.Artist;
import com.app.weavy.models.Event;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Slots;
import com.app.weavy.models.Text;
import com.app.weavy.models.VideoUrls;
import com.app.weavy.models.WeavyUsers;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    // Not final: tests and SplashActivity point them at another server.
    public static String SERVER_URL = "http://localhost:8080/api/";
    public static String SERVER_URL_V2 = "http://localhost:8080/api/v2/";
    /**
     * Takes SERVER_URL's value once, when the class is initialised. Assigning SERVER_URL later
     * leaves this field unchanged, which is why AppTest sets both.
     */
    public static String LIVE_SERVER_URL = SERVER_URL;
    public static String DEV_SERVER_URL = "http://localhost:8080/dev/api/";
    public static String SERVER_URL_OPEN_SEND_BROWSE = "http://localhost:8080/notify/open_send_browse";
    public static String API_V = "v1/";

    public static final String APP_VERSION_NAME = "2.2.7";
    public static final String ERROR = "Something went wrong. Please try again.";

    public static final String BOLD_FONT_PATH = "fonts/Weavy-Bold.ttf";
    public static final String BOLD_FONT_BEMOMENTFUL_PATH = "fonts/BeMomentful-Bold.ttf";
    public static final String SEMI_BOLD_FONT_BEMOMENTFUL_PATH = "fonts/BeMomentful-SemiBold.ttf";

    /**
     * Colour strings in "#RRGGBB" form, the form android.graphics.Color.parseColor accepts.
     */
    public static final String MID_NIGHT_BLUE = "#191970";
    public static final String SELECTED_MOOD_COLOR = "#F43259";

    public static ArrayList<Text> text = new ArrayList<>();
    public static ArrayList<Icons> icons = new ArrayList<>();
    /**
     * Null until something assigns it, so calls through it before then throw NullPointerException.
     */
    public static MixpanelAPI mixpanelAPI;

    public static ArrayList<String> keywords = new ArrayList<>();
    /**
     * Creative, retail and price_tiers start null, unlike the lists around them. They must be
     * assigned before anything iterates over them or calls methods on them.
     */
    public static ArrayList<String> Creative;
    public static ArrayList<String> retail;
    public static ArrayList<String> price_tiers;
    public static ArrayList<String> phoneNumbersList = new ArrayList<>();
    public static ArrayList<Artist> artists = new ArrayList<>();
    public static ArrayList<VideoUrls> video_url = new ArrayList<>();
    /**
     * Starts null. CalendarTest assigns a fresh list before it builds the home screen.
     */
    public static ArrayList<Event> events;
    public static ArrayList<Event> personalevents = new ArrayList<>();
    /**
     * A HashMap keeps no order, and a second put with the same Integer key replaces the earlier
     * Slots.
     */
    public static HashMap<Integer, Slots> ratedCards = new HashMap<>();
    public static ArrayList<WeavyUsers> weavyUsers = new ArrayList<>();

    /**
     * Both response strings start null until something assigns them.
     */
    public static String SERVER_RESPONSE_DATACARD;
    public static String SERVER_RESPONSE_OPENCLOSECARD;

    public static String FragmentTile = "";
    public static String sendCardEntryPoint = "home";
    /**
     * Starts at -1, which is not a valid index of any list.
     */
    public static int SELECTEDCIRCLEINDEX = -1;
    public static double Group_percentage = 0.8;

    /**
     * Flags shared between screens. Each keeps its value across activities until something
     * reassigns it.
     */
    public static boolean showDialog = true;
    public static boolean launch_scroll = true;
    public static boolean launchPopup = false;
    public static boolean isBackNav = false;
    public static boolean resume_call = false;
    public static boolean backgroundCallBack = false;
    public static boolean refreshHome = false;
    public static boolean inMessageActivity = false;

    /**
     * Counters start at 0. Being int, they would wrap to a negative value after Integer.MAX_VALUE
     * increments.
     */
    public static int tagsIncrementedTapCount = 0;
    public static int shuffleIncrementedTapCount = 0;
    public static int pickCardsIncrementedTapCount = 0;
    public static int sendCardsIncrementedTapCount = 0;
    public static int circleIncrementedTapCount = 0;
}
