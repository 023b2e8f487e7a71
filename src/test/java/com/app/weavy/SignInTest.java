/*
 * Robolectric tests drive the app's welcome page, phone and username sign-in, registration, terms
 * page, forced sign-out, update dialog, push token, passcode lock and config refresh against the
 * server object inherited from AppTest. Each test seeds server.state, usually under its lock, and
 * calls loadConfig when the screens need boot data. It then opens a screen with open, types and
 * clicks, and follows whatever screen it starts with next. Assertions read server.state, Prefs,
 * toasts, dialogs and static fields in Constants. Asynchronous work is awaited with waitFor. Tests
 * that change static state, such as the Constants flags or the shadow's token, restore it in a
 * finally block so later tests start clean.
 */
package com.app.weavy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.fragment.WheelFragment;
import com.app.weavy.models.Event;
import com.app.weavy.models.Slots;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsHelper;
import com.app.weavy.utils.MyFirebaseInstanceIDService;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Webclient;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendState.Contact;
import backend.BackendState.Group;
import backend.BackendState.User;

import static com.app.weavy.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome page, sign-in, registration and the app-wide jobs. */
public class SignInTest extends AppTest {

    /**
     * The stored form of the ten digits "2015550123" that the tests type; the sign-in test expects
     * the app to save exactly this string as "phone_number", so the app adds the country code
     * itself.
     */
    static final String PHONE = "+12015550123";

    /** Stands in for Firebase's token service, which needs Play services: the token it gives. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        /**
         * Static, so it is shared by every test and instance; a test that changes it must put back
         * "fcm-token-1", which signingInSendsThePushToken expects.
         */
        static String token = "fcm-token-1";

        /**
         * Replaces the real method, so the app gets whatever token currently holds with no Play
         * services call.
         */
        @Implementation
        protected String getToken() {
            return token;
        }
    }

    /** Android runs the manifest's content providers before the app; Robolectric leaves them out. */
    @Before
    public void startFacebookSdk() {
        // Registers the provider under this authority before each test, so the Facebook SDK is
        // initialised before any screen touches it.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.app.weavy.FacebookInitProvider");
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static MyApplication app() {
        // The cast lets tests call MyApplication's own methods, bootApiCall and onTrimMemory.
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static Prefs prefs() {
        // A new Prefs each time. The assertions rely on it reading the same stored values the app
        // wrote, for example the session "token".
        return new Prefs(app());
    }

    /** Boot and config, as SplashActivity loads them before any screen. */
    private static void loadConfig() throws Exception {
        // Boot runs asynchronously. The wait ends only once both the text table and the "terms"
        // URL are filled. Tests that read Constants.text.get(0) or the terms pref right after this
        // would fail if they ran earlier.
        app().bootApiCall();
        waitFor(() -> !Constants.text.isEmpty() && !prefs().getValue("terms", "").isEmpty());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() carries the activity through create, start and resume, so its views and
        // listeners exist before the test types or clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles until the app opens another screen; its intent and request code. */
    private static IntentForResult next(Activity any) throws Exception {
        // Polls with peek so the intent is not consumed until it exists; getNextStartedActivity
        // below then removes it from the list.
        waitFor(() -> shadowOf(any).peekNextStartedActivity() != null);
        Intent started = shadowOf(any).getNextStartedActivity();
        // Robolectric keeps a second list of the same starts, with their request codes.
        IntentForResult r;
        // Entries are matched by Intent identity, not equality. Older for-result entries before
        // the match are dropped, so both lists stay aligned for the next call.
        do {
            r = shadowOf(any).getNextStartedActivityForResult();
        } while (r.intent != started);
        return r;
    }

    private static void assertScreen(Class<?> cls, Intent intent) {
        // Checks only the explicit component's class name, so extras and flags are asserted
        // separately.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // The phone field holds its EditText.
        ((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here rather than silently doing nothing.
        assertTrue(a.findViewById(id).performClick());
    }

    /** A message as Util.showToast shows it: only its first letter in capitals. */
    private static String toast(String message) {
        // For example "CODE NOT verified" becomes "Code not verified". An empty message would
        // throw, since substring(0, 1) needs one character.
        return message.substring(0, 1).toUpperCase() + message.substring(1).toLowerCase();
    }

    private static List<String> shown(Dialog d) {
        // Collects the visible texts from the dialog's whole view tree, so titles, messages and
        // button labels are all matched.
        return texts(d.getWindow().getDecorView());
    }

    /** An account the server holds for this phone. */
    private User account(String phone, boolean termsAccepted) {
        // User fields are set and the user is indexed by phone while the lock is held; nextId is
        // read and then incremented, so each call gets a new uid.
        synchronized (server.state) {
            User u = new User();
            u.uid = "u" + server.state.nextId++;
            u.phone = phone;
            u.name = "Ann Lee";
            u.termsAccepted = termsAccepted;
            server.state.usersByPhone.put(phone, u);
            return u;
        }
    }

    /** A session the server knows, stored as the app stores it after a sign-in. */
    private String session(User u) {
        // The token is derived from the uid: uid "u7" gives "tok-u7". The same string goes to the
        // server's token map and to the app's prefs, so the app's requests resolve to this user.
        String token = "tok-" + u.uid;
        synchronized (server.state) {
            server.state.usersByToken.put(token, u);
        }
        prefs().setValue("token", token);
        return token;
    }

    /** PhoneNumberActivity as the welcome page's "signin" link opens it, with a number typed and sent. */
    private PhoneNumberActivity submitNumber(String digits) {
        Intent in = new Intent(app(), PhoneNumberActivity.class)
                .putExtra("type", "signin").putExtra("login_from", "splash").putExtra("web_login", "login");
        PhoneNumberActivity a = open(PhoneNumberActivity.class, in);
        // Digits are typed without a country code, as a user would type them.
        type(a, R.id.my_phone_input, digits);
        click(a, R.id.button_login);
        return a;
    }

    /** RegisterHereActivity as the welcome page's "signup" link opens it. */
    private RegisterHereActivity registerHere() {
        return open(RegisterHereActivity.class, new Intent(app(), RegisterHereActivity.class).putExtra("type", "signup"));
    }

    private void fillRegistration(RegisterHereActivity a, String first, String digits, String campaign, boolean terms) {
        // The last name is always "Lee", so a first name of "Ann" yields the "Ann Lee" that the
        // registration tests assert on the server.
        type(a, R.id.editText_name, first);
        type(a, R.id.lastName_editText, "Lee");
        type(a, R.id.email_editText, "ann@example.com");
        type(a, R.id.cpde_editText, campaign);
        type(a, R.id.my_phone_input, digits);
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(terms);
        click(a, R.id.button_reg);
    }

    /** Clears the PIN field and types a code, which the field reports once its animation has run. */
    private static void enterCode(Activity a, String code) {
        type(a, R.id.txt_pin_entry, "");
        type(a, R.id.txt_pin_entry, code);
        // Advancing the main looper by a second lets the field's delayed report run, so the code
        // is checked before this method returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Dialog dialogShowing(String text) throws Exception {
        // findDialog is called again because the waited condition's result is not kept.
        waitFor(() -> findDialog(text) != null);
        return findDialog(text);
    }

    private static Dialog findDialog(String text) {
        // The shown-dialogs list also keeps dismissed dialogs, so only those still showing are
        // matched.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && shown(d).contains(text))
                return d;
        return null;
    }

    private int groupsInDb(String name) {
        // Counts rows in the app's local groups table with that exact name; try-with-resources
        // closes the cursor even when the query throws.
        try (Cursor c = new ContactsHelper(app()).getReadableDatabase()
                .query("groups", null, "name = ?", new String[]{name}, null, null, null)) {
            return c.getCount();
        }
    }

    // ---- 1. welcome page ----------------------------------------------------------------------

    @Test
    public void theWelcomePageLinksOpenHomeSignInAndSignUp() throws Exception {
        // The intent of the first screen the app opens on launch.
        Intent welcome = StartTest.launch();
        assertScreen(LoginWebActivity.class, welcome);
        String url = prefs().getValue("welcome_url", "");
        // The welcome URL is stored in prefs, so later launches know where the page is.
        assertEquals(server.url() + "page/welcome", url);

        // The links the page holds, each followed in a fresh welcome screen.
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(Webclient.getRequest(url));
        List<Intent> opened = new ArrayList<>();
        while (links.find()) {
            // A fresh screen per link, because following a link finishes the screen, as asserted
            // below.
            LoginWebActivity web = open(LoginWebActivity.class, welcome);
            assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
            // True means the screen handled the link itself instead of letting the WebView
            // navigate.
            assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, links.group(1)));
            opened.add(next(web).intent);
            assertTrue(web.isFinishing());
        }
        // Exactly three links, in the order home, sign-in, sign-up; a new or reordered link on the
        // page changes these indexes.
        assertEquals(3, opened.size());
        assertScreen(HomeActivity.class, opened.get(0));
        assertScreen(PhoneNumberActivity.class, opened.get(1));
        assertEquals("signin", opened.get(1).getStringExtra("type"));
        assertScreen(RegisterHereActivity.class, opened.get(2));
        assertEquals("signup", opened.get(2).getStringExtra("type"));
    }

    @Test
    public void withoutAStoredWelcomeUrlThePageComesFromBootAndOtherLinksStayOnThePage() throws Exception {
        // No welcome_url is stored yet, so the screen has to wait for boot before it can load
        // anything.
        LoginWebActivity web = open(LoginWebActivity.class, new Intent(app(), LoginWebActivity.class));
        waitFor(() -> (server.url() + "page/welcome").equals(shadowOf(web.webView).getLastLoadedUrl()));

        // A link outside the three handled ones is still reported as handled, but it starts
        // nothing and leaves the screen open.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, server.url() + "page/about"));
        assertNull(shadowOf(web).peekNextStartedActivity());
        assertFalse(web.isFinishing());
    }

    // ---- 2. sign in with a phone number and an SMS code ---------------------------------------

    @Test
    public void aReturningUserSignsInWithTheSmsCodeAndLandsHome() throws Exception {
        User ann = account(PHONE, true);
        // Seeds one group with one member and one event for Ann, so the sign-in can be checked to
        // bring both down to the device.
        synchronized (server.state) {
            Group g = new Group();
            g.id = server.state.nextId++;
            g.ownerUid = ann.uid;
            g.name = "Family";
            g.members.add(new Contact(server.state.nextId++, "Bob", "+12015550199"));
            server.state.groups.put(g.id, g);
            backend.BackendState.Event e = new backend.BackendState.Event();
            e.id = server.state.nextId++;
            e.ownerUid = ann.uid;
            e.name = "Mum's birthday";
            e.date = "2030/05/11";
            server.state.events.put(e.id, e);
        }
        loadConfig();

        PhoneNumberActivity number = submitNumber("2015550123");
        IntentForResult codeScreen = next(number);
        assertScreen(PhoneCodeActivity.class, codeScreen.intent);
        // Sign-in opens the code screen with request code 99; registration uses 88.
        assertEquals(99, codeScreen.requestCode);
        PhoneCodeActivity code = open(PhoneCodeActivity.class, codeScreen.intent);
        // The code comes from the server's record of the SMS it sent to this number.
        enterCode(code, server.lastCode(PHONE));

        Intent home = next(code).intent;
        assertScreen(HomeActivity.class, home);
        // CLEAR_TASK drops the sign-in screens from the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertSame(ann, server.state.usersByToken.get(prefs().getValue("token", "")));
        assertEquals("Ann Lee", prefs().getValue("display_name", ""));
        assertEquals(PHONE, prefs().getValue("phone_number", ""));
        // After sign-in the group is written to the local database exactly once, and the event
        // reaches Constants.personalevents.
        waitFor(() -> groupsInDb("Family") == 1);
        waitFor(() -> {
            for (Event e : Constants.personalevents)
                if (e.getName().equals("Mum's birthday"))
                    return true;
            return false;
        });
    }

    @Test
    public void aWrongCodeIsRefusedResendSendsANewOneAndUnacceptedTermsAreAccepted() throws Exception {
        User ann = account(PHONE, false);
        loadConfig();
        PhoneCodeActivity code = open(PhoneCodeActivity.class, next(submitNumber("2015550123")).intent);

        String right = server.lastCode(PHONE);
        // Picks a code that cannot be the right one: "1111" if the right code is "0000", otherwise
        // "0000".
        enterCode(code, right.equals("0000") ? "1111" : "0000");
        waitFor(() -> toast(code.getString(R.string.code_not_varified)).equals(ShadowToast.getTextOfLatestToast()));
        // No session is stored after a refused code, and the screen stays open for another try.
        assertEquals("", prefs().getValue("token", ""));
        assertFalse(code.isFinishing());

        // Kept by identity, so the wait below ends when resend puts a new entry in the map, even
        // if the digits happen to repeat.
        Object pending = server.state.smsCodes.get(PHONE);
        click(code, R.id.resend_code);
        waitFor(() -> server.state.smsCodes.get(PHONE) != pending);

        enterCode(code, server.lastCode(PHONE));
        assertScreen(HomeActivity.class, next(code).intent);
        // Ann started with termsAccepted false, so the sign-in itself records acceptance on the
        // server and in prefs.
        assertTrue(ann.termsAccepted);
        assertTrue(prefs().getBool("terms_accepted", false));
    }

    @Test
    public void anUnknownNumberGoesToRegistrationALandlineAndAMalformedNumberAreRefused() throws Exception {
        loadConfig();
        // A well-formed number with no account is passed to registration with request code 99,
        // already in stored form.
        PhoneNumberActivity unknown = submitNumber("2015550124");
        IntentForResult reg = next(unknown);
        assertScreen(RegisterHereActivity.class, reg.intent);
        assertEquals(99, reg.requestCode);
        assertEquals("+12015550124", reg.intent.getStringExtra("phone_number"));

        submitNumber("+44 20 7946 0000");
        // The unreachable-number text comes from the config, with its %s replaced by the number as
        // typed.
        dialogShowing(Constants.text.get(0).getApp_phone_number_is_unreachable().replace("%s", "+44 20 7946 0000"));

        // "12345" is refused on the device: a toast, no new screen, and no SMS code on the server.
        PhoneNumberActivity bad = submitNumber("12345");
        assertEquals("This number is invalid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bad).peekNextStartedActivity());
        assertEquals(0, server.state.smsCodes.size());
    }

    // ---- 3. register by phone -----------------------------------------------------------------

    @Test
    public void aNewUserRegistersWithNameEmailPhoneAndCampaignCode() throws Exception {
        loadConfig();
        RegisterHereActivity reg = registerHere();
        // Passing true checks the terms box; "SPRING25" is a campaign code the server accepts.
        fillRegistration(reg, "Ann", "2015550125", "SPRING25", true);
        IntentForResult codeScreen = next(reg);
        assertScreen(PhoneCodeActivity.class, codeScreen.intent);
        // Registration opens the code screen with request code 88, not sign-in's 99.
        assertEquals(88, codeScreen.requestCode);

        PhoneCodeActivity code = open(PhoneCodeActivity.class, codeScreen.intent);
        enterCode(code, server.lastCode("+12015550125"));
        assertScreen(HomeActivity.class, next(code).intent);

        User ann = server.state.usersByPhone.get("+12015550125");
        assertNotNull(ann);
        assertEquals("Ann Lee", ann.name);
        assertEquals("ann@example.com", ann.email);
        assertEquals("SPRING25", ann.campaignUid);
        assertTrue(ann.termsAccepted);
        assertSame(ann, server.state.usersByToken.get(prefs().getValue("token", "")));
        // The free-send count comes from the server's user record; the default of -1 makes a
        // missing pref fail.
        assertEquals(ann.freeSends, prefs().getInt("free_sends", -1));
    }

    @Test
    public void registrationNeedsAFirstNameTheTermsAndAKnownCampaignCode() throws Exception {
        loadConfig();
        RegisterHereActivity reg = registerHere();
        // The first two attempts fail on the device before any request, which the empty smsCodes
        // map confirms.
        fillRegistration(reg, "", "2015550126", "", true);
        assertEquals("First name is required.", ShadowToast.getTextOfLatestToast());
        fillRegistration(reg, "Ann", "2015550126", "", false);
        assertEquals("Please accept terms.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.smsCodes.size());

        // "NOPE" passes the device checks but the server refuses it, shown as a config-text
        // dialog; no code screen opens and no SMS is sent.
        fillRegistration(reg, "Ann", "2015550126", "NOPE", true);
        dialogShowing(Constants.text.get(0).getApp_campaign_code_invalid());
        assertNull(shadowOf(reg).peekNextStartedActivity());
        assertEquals(0, server.state.smsCodes.size());
    }

    // ---- 4. register with a username and password ---------------------------------------------

    @Test
    public void aUsernameRegistrationSignsInAndOpensTheTerms() throws Exception {
        loadConfig();
        // The username flow signs in straight away, with no SMS step, and then opens the terms
        // page.
        RegisterActivity reg = open(RegisterActivity.class, new Intent(app(), RegisterActivity.class).putExtra("type", "signin"));
        type(reg, R.id.editText_name, "Ann Lee");
        type(reg, R.id.editText_username, "annlee");
        type(reg, R.id.editText_password, "secret1");
        click(reg, R.id.done);

        Intent terms = next(reg).intent;
        assertScreen(WebActivty.class, terms);
        assertEquals("terms_of_service", terms.getStringExtra("type"));
        // The terms page URL is the config's "terms" value that loadConfig waited for.
        assertEquals(prefs().getValue("terms", ""), terms.getStringExtra("url"));
        assertTrue(reg.isFinishing());
        User ann = server.state.usersByUsername.get("annlee");
        assertEquals("Ann Lee", ann.name);
        assertSame(ann, server.state.usersByToken.get(prefs().getValue("token", "")));
    }

    @Test
    public void aUsernameMustHaveSixCharactersAndBeFree() throws Exception {
        loadConfig();
        RegisterActivity reg = open(RegisterActivity.class, new Intent(app(), RegisterActivity.class).putExtra("type", "signin"));
        type(reg, R.id.editText_name, "Ann Lee");
        // "ann" has three characters; the length rule is checked on the device and shown as an
        // error on the field.
        type(reg, R.id.editText_username, "ann");
        type(reg, R.id.editText_password, "secret1");
        click(reg, R.id.done);
        assertEquals(reg.getString(R.string.error_username_should_have_atleast_6_characters),
                ((EditText) reg.findViewById(R.id.editText_username)).getError().toString());

        User taken = new User();
        taken.uid = "u-taken";
        // Put directly into the server's map so the next attempt collides with a taken username.
        server.state.usersByUsername.put("annlee", taken);
        type(reg, R.id.editText_username, "annlee");
        click(reg, R.id.done);
        waitFor(() -> toast(reg.getString(R.string.error_username_taken)).equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the taken name, and no session is stored.
        assertEquals("", prefs().getValue("token", ""));
    }

    // ---- 5. terms of service ------------------------------------------------------------------

    @Test
    public void theTermsPageShowsTheConfigsTermsAndItsBoxAcceptsThem() throws Exception {
        loadConfig();
        RegisterHereActivity reg = registerHere();
        // Tapping the terms link on the registration screen opens the same terms page.
        click(reg, R.id.terms_policy);
        Intent in = next(reg).intent;
        assertScreen(WebActivty.class, in);

        WebActivty page = open(WebActivty.class, in);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(server.url() + "page/terms", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.title_terms_of_service)));
        // Robolectric's WebView loads nothing: the page is reported loaded as the WebView would.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "page/terms");
        // The checkbox is expected to be visible only after the page reports it has finished
        // loading.
        View box = page.findViewById(R.id.terms_checkbox);
        assertTrue(box.isShown());

        box.performClick();
        // The click stores acceptance under "terms_accepteds" and closes the page.
        assertTrue(prefs().getBool("terms_accepteds", false));
        assertTrue(page.isFinishing());
    }

    // ---- 6. forced sign-out and forced update -------------------------------------------------

    @Test
    public void aSessionTheServerNoLongerKnowsSignsOutToHome() throws Exception {
        // A valid session and boot data exist before Home opens; the token is then removed from
        // the server, so the next request using it is refused.
        String token = session(account(PHONE, true));
        loadConfig();
        HomeActivity home = open(HomeActivity.class, new Intent(app(), HomeActivity.class));
        server.state.usersByToken.remove(token);

        // The calendar tab triggers a request with the stale token.
        click(home, R.id.tab_calendar);

        Intent restart = next(home).intent;
        assertScreen(HomeActivity.class, restart);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The token pref is left as an empty string, not removed, since the null default is not
        // returned.
        assertEquals("", prefs().getValue("token", null));
        HomeActivity again = open(HomeActivity.class, restart);
        click(again, R.id.tab_mailbox);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both calendar requests were refused, so a second restart may follow; the mailbox does not open.
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; )
            assertScreen(HomeActivity.class, i);
    }

    @Test
    public void anOutdatedClientGetsTheUpdateDialogOnTheScreenInFront() throws Exception {
        loadConfig();
        // Raising the server's minimum client level makes the server demand an update; the number
        // submission then gets the update dialog instead of an SMS code.
        server.state.minClientApi = 16;
        PhoneNumberActivity front = submitNumber("2015550123");

        // The dialog shows the "unsupported_client" string from the server's config and an
        // "Update" button.
        Dialog update = dialogShowing(server.catalogue.config.getAsJsonObject("strings").get("unsupported_client").getAsString());
        assertTrue(shown(update).contains("Update"));
        assertEquals(0, server.state.smsCodes.size());
        // Built on the context the front screen registered its receiver with.
        assertSame(front.getBaseContext(), ((ContextWrapper) update.getContext()).getBaseContext());
        // The back key does not close the dialog, so the user cannot continue without updating.
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    // ---- 7. push token ------------------------------------------------------------------------

    @Test
    @Config(shadows = ShadowFirebaseInstanceId.class)
    public void signingInSendsThePushToken() throws Exception {
        User ann = account(PHONE, true);
        loadConfig();
        // "Create an account" with a number that has one: the server answers 3 and the app signs in.
        RegisterHereActivity reg = registerHere();
        fillRegistration(reg, "Ann", "2015550123", "", true);
        PhoneCodeActivity code = open(PhoneCodeActivity.class, next(reg).intent);
        enterCode(code, server.lastCode(PHONE));

        assertScreen(HomeActivity.class, next(code).intent);
        // The token from the shadow reaches the server's user record and is also kept in prefs.
        waitFor(() -> "fcm-token-1".equals(ann.pushToken));
        assertEquals("fcm-token-1", prefs().getValue("push_token", ""));
    }

    @Test
    @Config(shadows = ShadowFirebaseInstanceId.class)
    public void aRefreshedTokenIsKeptAndSentOnlyWhenSignedIn() throws Exception {
        User ann = account(PHONE, true);
        // The service is created directly, so its refresh callback can be called by hand.
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        ShadowFirebaseInstanceId.token = "fcm-token-2";
        try {
            // With no session stored the new token is kept only in prefs.
            service.onTokenRefresh();
            assertEquals("fcm-token-2", prefs().getValue("push_token", ""));

            // With a session stored, the next refresh also sends the token to the server for Ann.
            session(ann);
            ShadowFirebaseInstanceId.token = "fcm-token-3";
            service.onTokenRefresh();
            waitFor(() -> "fcm-token-3".equals(ann.pushToken));
            assertEquals("fcm-token-3", prefs().getValue("push_token", ""));
        } finally {
            ShadowFirebaseInstanceId.token = "fcm-token-1";
        }
    }

    // ---- 8. passcode lock ---------------------------------------------------------------------

    @Test
    public void afterTrimMemoryTheNextScreenIsLockedUntilTheRightPasscode() throws Exception {
        session(account(PHONE, true));
        // Locking is enabled with a known passcode before Home starts.
        prefs().setBool("password_enable", true);
        prefs().setValue("passcode", "2468");
        loadConfig();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            // A UI_HIDDEN trim marks the app as sent to the background, so the next resume asks
            // for the passcode.
            app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            home.pause().resume();
            Intent lock = next(home.get()).intent;
            assertScreen(SecurityActivity.class, lock);
            // The lock screen receives an "intent" extra of 1; the default of 0 makes a missing
            // extra fail.
            assertEquals(1, lock.getIntExtra("intent", 0));

            SecurityActivity security = open(SecurityActivity.class, lock);
            // A wrong code shows the passcode_wrong text and keeps the lock open; the right code
            // closes it.
            enterCode(security, "1357");
            assertTrue(texts(security.getWindow().getDecorView()).contains(security.getString(R.string.passcode_wrong)));
            assertFalse(security.isFinishing());
            enterCode(security, "2468");
            assertTrue(security.isFinishing());

            // Once per trim: the next resume is not locked again.
            home.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(home.get()).peekNextStartedActivity());
        } finally {
            // These static flags outlive the test, so they are reset here to keep later tests from
            // starting in the background or locked.
            Constants.resume_call = false;
            Constants.backgroundCallBack = false;
        }
    }

    // ---- 9. boot and config refresh -----------------------------------------------------------

    @Test
    public void aConfigChangeOnTheServerReachesTheWheelOnTheNextHomeResume() throws Exception {
        loadConfig();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            JsonObject config = server.catalogue.config;
            // Renames the first slot of every home-screen circle, so the test passes whichever
            // circle the wheel shows.
            for (JsonElement circle : config.getAsJsonObject("homescreen").getAsJsonArray("items"))
                circle.getAsJsonObject().getAsJsonArray("slots").get(0).getAsJsonObject().addProperty("title", "Fresh flowers");
            // Raising the cache version by one tells the app its cached config is out of date.
            config.addProperty("server_cache_version", config.get("server_cache_version").getAsInt() + 1);
            int before = prefs().getInt("server_cache_version", 0);

            // The trim and resume make Home check the config again; the stored version then moves
            // up by exactly one.
            app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            home.pause().resume();
            waitFor(() -> prefs().getInt("server_cache_version", 0) == before + 1);
            // The slot row under the wheel shows the circle's new slots.
            waitFor(() -> {
                // WheelFragment.slotsList is static, so it is read directly for the renamed slot.
                for (Slots slot : WheelFragment.slotsList)
                    if (slot.getTitle().equals("Fresh flowers"))
                        return true;
                return false;
            });
        } finally {
            // Reset for the same reason as in the passcode test, since the trim above sets the
            // app's background state.
            Constants.resume_call = false;
            Constants.backgroundCallBack = false;
        }
    }
}
