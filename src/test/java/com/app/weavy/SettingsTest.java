/*
 * Drives the settings screens end to end with Robolectric against the test server. Each test signs
 * in through the server's registration endpoints, opens settings, then changes name, email, phone,
 * passcode, sound and preview switches, promo codes, the subscription display or the session. The
 * second group of tests covers the refusals each of those changes must make. Every screen is built
 * through start(), which records its controller in built so home screens can be destroyed after
 * each test. Server replies are awaited by polling with waitFor or by advancing the main looper.
 * signIn stores the token in the prefs field, and settings() reads that field to know whose name
 * to wait for, so signIn must run first whenever a signed-in screen is wanted.
 */
package com.app.weavy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Webclient;
import com.pchmn.materialchips.ChipsInput;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Set by signIn; stays null in tests that never sign in, which settings() treats as no token.
     */
    Prefs prefs;
    /**
     * Every controller built by start(), kept so the after-test hook can reach the live screens.
     */
    final List<ActivityController<?>> built = new ArrayList<>();

    /** Home screens stay subscribed to the EventBus until destroyed. */
    @After
    public void destroyScreens() {
        // Only home screens are destroyed; other screens built during the test are left as they
        // are.
        for (ActivityController<?> screen : built) {
            if (screen.get() instanceof HomeActivity) {
                screen.destroy();
            }
        }
    }

    /** Registers a user through the server's endpoints and keeps its token in prefs, as the app does. */
    private BackendState.User signIn(String phone, String name) throws Exception {
        // Asking to start registration makes the server issue an SMS code, which lastCode then
        // reads back for the finish step.
        Webclient.postRequest(Constants.SERVER_URL + "auth/reg/phone_start", new JSONObject().put("phone_number", phone));
        // The country code 44 matches the +44 numbers every test uses.
        JSONObject finish = new JSONObject().put("phone_number", phone).put("code", server.lastCode(phone))
                .put("display_name", name).put("country_code", "44");
        JSONObject reply = new JSONObject(Webclient.postRequest(Constants.SERVER_URL + "auth/reg/phone_finish", finish));
        prefs = new Prefs(RuntimeEnvironment.getApplication());
        // Each call overwrites the stored token, so when a test signs in two users the last one
        // becomes the app's user and the first only exists on the server.
        prefs.setValue("token", reply.getString("token"));
        // The server's own record is returned, so tests can read what a screen changed and set
        // fields such as the subscription end directly.
        return server.state.usersByPhone.get(phone);
    }

    /** The program's start (boot and config), then the home screen. */
    private HomeActivity home() throws Exception {
        // start() also checks that the launch intent really targets HomeActivity.
        return start(HomeActivity.class, launch());
    }

    /** A later start than the first: the welcome page is behind. */
    private static Intent launch() throws Exception {
        // Must be written before StartTest.launch runs, because the launch reads it.
        new Prefs(RuntimeEnvironment.getApplication()).setBool("first_run", false);
        return StartTest.launch();
    }

    /** Settings as the wheel opens them, once the server's profile is shown. */
    private PreferenceActivity settings() throws Exception {
        // Called only for its side effects (boot, config and first_run); its intent is dropped and
        // settings is opened directly.
        launch();
        final PreferenceActivity screen = start(PreferenceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class));
        // The token is captured once; when nobody is signed in it is empty and the wait below ends
        // at once.
        final String token = prefs == null ? "" : prefs.getValue("token", "");
        // Otherwise the wait lasts until the name the server holds for that token appears on
        // screen, meaning the profile reply has arrived.
        waitFor(() -> token.isEmpty() || texts(screen).contains(server.state.usersByToken.get(token).name));
        return screen;
    }

    private static List<String> texts(Activity activity) {
        return StartTest.texts(activity.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one has been
        // dismissed, so callers can wait for a non-null result.
        return dialog == null || !dialog.isShowing() ? null : StartTest.texts(dialog.getWindow().getDecorView());
    }

    /** Clicks a view of the screen and returns the screen it starts. */
    private static Intent open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Taking the next started intent removes it from the queue, so two clicks in a row each
        // return their own screen; the result is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early when a click opened some other screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views are laid out
        // when it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        built.add(screen);
        return screen.get();
    }

    /** Waits for the screen that an activity starts once a reply arrives. */
    private static Intent started(Activity activity) throws Exception {
        // Peeking leaves the intent queued so the poll can repeat; it is taken only once it is
        // there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Profile profile(Activity settings, int row, String text) {
        // The name and email rows both open Profile with the same text field, so this helper
        // serves both.
        Profile screen = start(Profile.class, open(settings, row));
        ((EditText) screen.findViewById(R.id.editText_name)).setText(text);
        // Returns right after the tap; callers wait for whatever the server's reply leads to.
        screen.findViewById(R.id.next_btn).performClick();
        return screen;
    }

    private Profile redeem(Activity settings, String code) throws Exception {
        Profile screen = start(Profile.class, open(settings, R.id.redeem_tv));
        ((EditText) screen.findViewById(R.id.redemption_code_et)).setText(code);
        // The dialog shown before the tap is remembered because a test may redeem several codes in
        // a row; only a newer, showing dialog counts as the reply.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.next_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogTexts() != null);
        return screen;
    }

    /** Types a code; the pin field reports it once its animation ends. */
    private static void typePin(Activity activity, String pin) {
        ((EditText) activity.findViewById(R.id.txt_pin_entry)).setText(pin);
        // Advancing the main looper by one second runs the delayed work queued by the field's
        // animation, which is when the code is passed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String otherThan(String code) {
        // Always returns a code different from the one given: "0000" becomes "1111", and any other
        // code, such as "4821", becomes "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Enters a number in UpdatePhoneNumberActivity's field as a person types it, then taps done. */
    private static void enterNumber(Activity screen, String number) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.my_phone_input)).getChildAt(0)).setText(number);
        screen.findViewById(R.id.done_rl).performClick();
    }

    /** The wheel's "celebrate" circle, then its Birthday topic: a grid of cards with sound. */
    private RecyclerView birthdayCards() throws Exception {
        // Written before home() so the screen is built with it set.
        new Prefs(RuntimeEnvironment.getApplication()).setInt("explore", 1);
        final HomeActivity home = home();
        View circles = home.findViewById(R.id.list);
        // The circles list fills from the server, so the test waits for the named circle before
        // tapping its image.
        waitFor(() -> StartTest.texts(circles).contains("celebrate"));
        itemWith(circles, "celebrate").findViewById(R.id.iv_channelImg).performClick();
        // Tapping opens the search fragment, whose topics also load asynchronously.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("search") != null
                && StartTest.texts(home.getSupportFragmentManager().findFragmentByTag("search").getView()).contains("Birthday"));
        itemWith(front(home), "Birthday").findViewById(R.id.see_more).performClick();
        // The see-more tap puts a topic screen in the frame; the grid is ready when it holds the
        // topic's two cards.
        waitFor(() -> StartTest.texts(front(home)).contains("Birthday") && grid(home).getAdapter().getItemCount() == 2);
        final RecyclerView grid = grid(home);
        // Idling lets the grid lay out so a view holder exists for position 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.findViewHolderForAdapterPosition(0) != null);
        // Previews start after the config's autoplay delay plus up to two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return grid;
    }

    /** The screen shown in the home screen's frame. */
    private static View front(HomeActivity home) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Walking from the end finds the most recently added fragment in frame_layout that has a
        // view; null when there is none.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getId() == R.id.frame_layout && fragments.get(i).getView() != null) {
                return fragments.get(i).getView();
            }
        }
        return null;
    }

    private static RecyclerView grid(HomeActivity home) {
        return front(home).findViewById(R.id.card_recyclerView);
    }

    private static View itemWith(View root, String text) {
        View view = root;
        // The last matching text view in tree order wins; with no match the climb starts from the
        // root itself.
        for (View child : all(root)) {
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                view = child;
            }
        }
        // Climbs until the parent is a RecyclerView, so the row view of the list is returned
        // rather than the text inside it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<View> all(View view) {
        // Depth-first, parent before children, with the starting view included first.
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Opens the grid's first card as a tap does, once its panes are shown. */
    private CardPreviewActivity openFirstCard(RecyclerView grid) throws Exception {
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_icon).performClick();
        // A tap that started nothing showed a dialog instead.
        if (shadowOf((Activity) grid.getContext()).peekNextStartedActivity() == null) {
            // The first tap of a user with free sends tells of them; the button opens the card.
            ShadowDialog.getLatestDialog().findViewById(R.id.message_ok_btn).performClick();
        }
        // The intent is read from the activity that owns the grid, which is where the tap started
        // it.
        final CardPreviewActivity card = start(CardPreviewActivity.class, shadowOf((Activity) grid.getContext()).getNextStartedActivity());
        waitFor(() -> card.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        return card;
    }

    private static long seconds2001(long daysFromNow) {
        // Seconds between a fixed reference instant, given in milliseconds, and now, shifted by
        // whole days of 86400 seconds: 30 adds 2,592,000 and -2 subtracts 172,800.
        return (System.currentTimeMillis() - 978307200000L) / 1000 + daysFromNow * 86400;
    }

    // ---- the jobs, from the program's start ----------------------------------------------------

    @Test
    public void settingsOpenFromTheWheelAndTheActionBarShowingTheProfile() throws Exception {
        BackendState.User user = signIn("+447700900101", "Ann Lee");
        HomeActivity home = home();
        // The wheel fragment's more button opens settings.
        home.getSupportFragmentManager().findFragmentByTag("wheel").getView().findViewById(R.id.more).performClick();
        final PreferenceActivity screen = start(PreferenceActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> texts(screen).contains("Ann Lee"));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("+447700900101"));
        assertTrue(shown.contains("Add email"));
        assertTrue(shown.contains("Not subscribed"));
        assertTrue(shown.contains("Sign out"));
        // The profile reply stores the server's uid in prefs.
        assertEquals(user.uid, prefs.getValue("uid", ""));
        assertEquals(ManageGroup.class.getName(), open(screen, R.id.groups_tv).getComponent().getClassName());

        home.findViewById(R.id.tab_search).performClick();
        // The tab switch is a fragment transaction; idling runs it so the searchAndExplore
        // fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().findFragmentByTag("searchAndExplore").getView().findViewById(R.id.more).performClick();
        assertEquals(PreferenceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNameChangesAndANewEmailIsConfirmedWithTheCodeTheServerSent() throws Exception {
        final BackendState.User user = signIn("+447700900102", "Ann Lee");
        PreferenceActivity settings = settings();
        // The name change is sent to the server, and the screen finishes once the reply arrives.
        final Profile name = profile(settings, R.id.name_tv, "Ann Smith");
        waitFor(name::isFinishing);
        assertEquals("Ann Smith", user.name);

        final Profile email = profile(settings, R.id.email_tv, "ann@example.com");
        // Saving an email does not store it; the server sends a code and the app opens the code
        // screen.
        Intent codeIntent = started(email);
        final EmailCodeActivity code = start(EmailCodeActivity.class, codeIntent);
        assertTrue(texts(code).contains("Enter the 4-digit code sent to ann@example.com"));
        // Before the code is entered the server still has no email for the user.
        assertEquals("", user.email);
        typePin(code, server.lastEmailCode("ann@example.com"));
        waitFor(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals("ann@example.com", user.email);
        // Robolectric does not pass results between separately built screens, so the code screen's
        // OK result is handed to the email screen by hand; that result closes it.
        shadowOf(email).receiveResult(codeIntent, Activity.RESULT_OK, null);
        assertTrue(email.isFinishing());

        // A fresh settings screen reads the stored profile, which now includes the confirmed
        // email.
        settings = start(PreferenceActivity.class, new Intent(settings, PreferenceActivity.class));
        assertTrue(texts(settings).contains("ann@example.com"));
    }

    @Test
    public void aNameHoldingTheWordErrorIsShownAndChangedLikeAnyOther() throws Exception {
        // The display name contains the letters "error" inside a word.
        final BackendState.User user = signIn("+447700900109", "Ann Terror");
        // settings() waits for the server's name to show
        final Profile name = profile(settings(), R.id.name_tv, "Ann Terror-Smith");
        waitFor(name::isFinishing);
        assertEquals("Ann Terror-Smith", user.name);
    }

    @Test
    public void aPromoCodeAddsItsFreeSends() throws Exception {
        BackendState.User user = signIn("+447700900103", "Ann Lee");
        // Read first because a new user may already hold free sends; only the difference is
        // checked.
        int before = user.freeSends;
        Profile screen = redeem(settings(), "welcome5");
        assertTrue(dialogTexts().contains("Done! 5 free sends were added to your account."));
        assertEquals(before + 5, user.freeSends);
        // The new total is stored locally as well as on the server.
        assertEquals(before + 5, prefs.getInt("free_sends", 0));
        // Dismissing the success dialog also closes the redeem screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_ok_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePhoneNumberChangesOnceTheSmsCodeIsEntered() throws Exception {
        final BackendState.User user = signIn("+447700900104", "Ann Lee");
        final UpdatePhoneNumberActivity number = start(UpdatePhoneNumberActivity.class, open(settings(), R.id.phone_tv));
        enterNumber(number, "+44 7400 123204");
        final UpdatePhoneCodeActivity code = start(UpdatePhoneCodeActivity.class, started(number));
        // Until the SMS code is confirmed the server keeps the old number.
        assertEquals("+447700900104", user.phone);
        typePin(code, server.lastCode("+447400123204"));
        waitFor(code::isFinishing);
        assertEquals("Phone number updated", ShadowToast.getTextOfLatestToast());
        assertEquals("+447400123204", user.phone);
        // The server re-files the same user record under the new number and drops the old key.
        assertEquals(user, server.state.usersByPhone.get("+447400123204"));
        assertFalse(server.state.usersByPhone.containsKey("+447700900104"));
        // The confirmed number is also written to prefs without spaces.
        assertEquals("+447400123204", prefs.getValue("phone_number", ""));
    }

    @Test
    public void thePasscodeIsSetThroughSecurityAndClearedBySwitchingItOff() throws Exception {
        signIn("+447700900105", "Ann Lee");
        PreferenceActivity settings = settings();
        SwitchCompat passcode = settings.findViewById(R.id.passcode_switch);
        // Switching the passcode on opens SecurityActivity rather than changing prefs right away.
        passcode.performClick();
        Intent set = started(settings);
        SecurityActivity security = start(SecurityActivity.class, set);
        assertTrue(texts(security).contains("Set passcode"));
        typePin(security, "4826");
        waitFor(security::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(security).getResultCode());
        // The OK result is handed back by hand; only then does settings turn the switch and lock
        // on.
        shadowOf(settings).receiveResult(set, Activity.RESULT_OK, null);
        assertTrue(passcode.isChecked());
        assertTrue(prefs.getBool("password_enable", false));
        assertEquals("4826", prefs.getValue("passcode", ""));

        // Switching off needs no other screen and takes effect at once.
        passcode.performClick();
        assertFalse(passcode.isChecked());
        // The default is the opposite of the expected value, so the assertion passes only if false
        // was actually written.
        assertFalse(prefs.getBool("password_enable", true));
        // A missing key would return "x", so the passcode must be stored as an empty string, not
        // removed.
        assertEquals("", prefs.getValue("passcode", "x"));
    }

    @Test
    public void theSoundAndAutoPreviewSwitchesChangeTheGridsPreviewsAndTheCardsSound() throws Exception {
        // Gives every data source a 60-second length and no preparation delay, so the shadow
        // players can prepare any card sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on; the counts below are taken from this list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Signed in first, so this user serves only as the recipient; the second sign-in becomes
        // the app's user.
        BackendState.User bob = signIn("+447911123466", "Bob");
        signIn("+447911123406", "Ann Lee");
        PreferenceActivity settings = settings();
        SwitchCompat sound = settings.findViewById(R.id.sound_switch);
        SwitchCompat autoPreview = settings.findViewById(R.id.auto_preview_switch);
        // Both switches start on for a new user.
        assertTrue(sound.isChecked() && autoPreview.isChecked());
        sound.performClick();
        // Both are turned off before the grid is built, so the grid and card must honour them.
        autoPreview.performClick();

        RecyclerView grid = birthdayCards();
        // With auto-preview off the grid's animation view stays hidden.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_animation).getVisibility());
        CardPreviewActivity card = openFirstCard(grid);
        assertEquals(3, players.size());
        card.message.setText("Happy birthday");
        card.compose_view.findViewById(R.id.send_btn).performClick();
        final Dialog sendTo = card.sendToDialog;
        // The recipient field sits inside the chips input of the send dialog.
        EditText recipient = ((ChipsInput) sendTo.findViewById(R.id.chips_inputss)).getEditText();
        recipient.setText(bob.phone);
        // The next action turns the typed number into a chip, giving exactly one selected
        // recipient.
        recipient.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(1, ((ChipsInput) sendTo.findViewById(R.id.chips_inputss)).getSelectedChipList().size());
        sendTo.findViewById(R.id.send).performClick();
        // A ten-second limit in real time; each pass advances the app's clock by 100 ms until the
        // server records a sent card and the dialog closes.
        long end = System.currentTimeMillis() + 10000;
        while (server.state.sentCards.isEmpty() || sendTo.isShowing()) {
            assertTrue("not sent", System.currentTimeMillis() < end);
            // The send waits on the app's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, players.size());
        // With sound off none of the four players may be playing.
        for (ShadowMediaPlayer player : players) {
            assertFalse(player.getState() == ShadowMediaPlayer.State.STARTED);
        }

        sound.performClick();
        autoPreview.performClick();
        // Cleared so index 0 below is the first player created after the switches are turned back
        // on.
        players.clear();
        grid = birthdayCards();
        // With auto-preview back on the grid shows its animation view.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_animation).getVisibility());
        openFirstCard(grid);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The first player plays the first pane's sound file for the card served by the test
        // server.
        assertTrue(players.get(0).getDataSource().equals(DataSource.toDataSource(server.url() + "sfx/card105-p1.wav")));
    }

    @Test
    public void signingOutEndsTheSessionResetsThePrefsAndStartsAgainSignedOut() throws Exception {
        final BackendState.User user = signIn("+447700900107", "Ann Lee");
        // Captured before signing out, because sign-out clears the stored copy.
        final String token = prefs.getValue("token", "");
        PreferenceActivity settings = settings();
        // The config's help page value is saved before sign-out to check that it survives the
        // reset.
        String faq = prefs.getValue("faq", "");
        assertFalse(faq.isEmpty());
        Intent start = open(settings, R.id.logout_tv);
        // The server drops the session token; the user record itself stays under its phone number.
        waitFor(() -> !server.state.usersByToken.containsKey(token));
        assertEquals(user, server.state.usersByPhone.get("+447700900107"));
        assertEquals("", prefs.getValue("token", ""));
        assertEquals("", prefs.getValue("display_name", ""));
        // Profile values are cleared but config values such as faq are kept.
        assertEquals(faq, prefs.getValue("faq", ""));
        assertEquals(HomeActivity.class.getName(), start.getComponent().getClassName());
        // The flags must be exactly a new, cleared task, so nothing from the signed-in session
        // stays on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());

        // Starting home from that intent shows the app as a signed-out user would see it.
        HomeActivity home = start(HomeActivity.class, start);
        home.getSupportFragmentManager().findFragmentByTag("wheel").getView().findViewById(R.id.more).performClick();
        List<String> shown = texts(start(PreferenceActivity.class, shadowOf(home).getNextStartedActivity()));
        assertTrue(shown.contains("Sign in"));
        assertFalse(shown.contains("Sign out"));
        assertFalse(shown.contains("Ann Lee"));
    }

    @Test
    public void theSubscriptionShowsFromTheProfileAndTheOfferStaysUnpaidWithoutBilling() throws Exception {
        BackendState.User user = signIn("+447700900108", "Ann Lee");
        final PreferenceActivity settings = settings();
        // The price is stored before the offer screen opens, because its text is built from it.
        prefs.setValue("product_subscription_price", "£2.49");
        final SubscriptionActivity offer = start(SubscriptionActivity.class, open(settings, R.id.subscription_tv));
        assertTrue(texts(offer).contains("Send unlimited cards for £2.49 a month."));
        final TextView status = offer.findViewById(R.id.status_tv);
        // The status line appears once the screen has finished checking for billing; only then
        // does the tap have a defined outcome.
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        offer.findViewById(R.id.subscribe_btn).performClick();
        assertEquals(offer.getString(R.string.subscription_unavailable), status.getText().toString());
        // The offer screen stays open and nothing is bought, so neither the server nor prefs gain
        // an end date.
        assertFalse(offer.isFinishing());
        assertNull(user.subscriptionEnd);
        assertNull(prefs.getValue("end_date", null));

        // An end 30 days ahead with renewal on makes the server report an active, renewing
        // subscription.
        user.subscriptionEnd = seconds2001(30);
        user.willRenew = true;
        final PreferenceActivity again = start(PreferenceActivity.class, new Intent(settings, PreferenceActivity.class));
        // Only a prefix is matched because the shown text goes on with a date computed from the
        // end.
        waitFor(() -> texts(again).toString().contains("Subscribed, renews on"));
        // An active subscription hides the plain Subscribe text.
        assertFalse(texts(again).contains("Subscribe"));
    }

    @Test
    public void theHelpPagesComeFromTheConfigAndTheVideosPlay() throws Exception {
        PreferenceActivity settings = settings();
        // View ids are kept as text so each page's type and id fit in one string array; they are
        // parsed back when clicked.
        String[][] pages = {{"faq", "" + R.id.faq_tv}, {"about", "" + R.id.about_tv}, {"privacy", "" + R.id.privacy_tv}, {"terms", "" + R.id.terms_tv}};
        for (String[] page : pages) {
            Intent intent = open(settings, Integer.parseInt(page[1]));
            assertEquals(page[0], intent.getStringExtra("type"));
            // Each page's address is the server URL plus "page/" and the page type, taken from the
            // config.
            assertEquals(server.url() + "page/" + page[0], intent.getStringExtra("url"));
            WebActivty web = start(WebActivty.class, intent);
            // The web screen loads exactly the address it was given.
            assertEquals(server.url() + "page/" + page[0], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        RecyclerView videos = settings.findViewById(R.id.videos_rv);
        // The config lists three help videos.
        assertEquals(3, videos.getAdapter().getItemCount());
        videos.getChildAt(1).findViewById(R.id.circle_rl).performClick();
        PlayerActivity player = start(PlayerActivity.class, shadowOf(settings).getNextStartedActivity());
        // Tapping the second video opens the player showing that video's name.
        assertTrue(texts(player).contains("howto-group-send"));
    }

    // ---- the rules these jobs rest on ------------------------------------------------------------

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // getError is null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void anEmptyNameAMalformedOrTakenEmailAndAWrongEmailCodeAreRefused() throws Exception {
        // The first user's email is set directly on the server record, so the address is already
        // taken when the second user tries it.
        signIn("+447700900121", "Bob").email = "bob@example.com";
        final BackendState.User user = signIn("+447700900122", "Ann Lee");
        PreferenceActivity settings = settings();
        // A name of only spaces is refused on the field itself.
        Profile name = profile(settings, R.id.name_tv, "  ");
        assertEquals(name.getString(R.string.error_display_name_required), error(name, R.id.editText_name));
        // The email screen shows its error on the same field the name screen uses.
        Profile malformed = profile(settings, R.id.email_tv, "ann@example");
        assertEquals("Invalid Email", error(malformed, R.id.editText_name));
        // Neither refused screen closes.
        assertFalse(name.isFinishing() || malformed.isFinishing());

        Profile taken = profile(settings, R.id.email_tv, "bob@example.com");
        waitFor(() -> "This email is already taken".equals(ShadowToast.getTextOfLatestToast()));
        // A taken address opens no code screen, and the server sends it no code.
        assertNull(shadowOf(taken).peekNextStartedActivity());
        assertNull(server.lastEmailCode("bob@example.com"));

        final EmailCodeActivity code = start(EmailCodeActivity.class, started(profile(settings, R.id.email_tv, "ann@example.com")));
        // A code that surely differs from the one the server sent.
        typePin(code, otherThan(server.lastEmailCode("ann@example.com")));
        waitFor(() -> error(code, R.id.txt_pin_entry) != null);
        assertEquals(code.getString(R.string.code_not_varified), error(code, R.id.txt_pin_entry));
        assertFalse(code.isFinishing());
        // After every refusal the server and prefs still hold the original name and no email.
        assertEquals("Ann Lee", user.name);
        assertEquals("", user.email);
        assertEquals("", prefs.getValue("email", ""));
    }

    @Test
    public void anUnknownUsedOrExpiredPromoCodeIsRefused() throws Exception {
        BackendState.User user = signIn("+447700900123", "Ann Lee");
        int before = user.freeSends;
        PreferenceActivity settings = settings();
        // An unknown code is refused.
        redeem(settings, "NOPE");
        assertTrue(dialogTexts().contains("That code is not valid."));
        // The first use of this code succeeds; the second, below, is refused.
        redeem(settings, "THANKS2");
        Profile again = redeem(settings, "THANKS2");
        assertTrue(dialogTexts().contains("You have already used this code."));
        ShadowDialog.getLatestDialog().findViewById(R.id.message_ok_btn).performClick();
        // Dismissing a refusal leaves the redeem screen open, unlike success.
        assertFalse(again.isFinishing());
        redeem(settings, "OLDNEWS");
        assertTrue(dialogTexts().contains("Sorry, this code has expired."));
        // Only the first use of THANKS2 counted, so the total rose by exactly 2 on the server and
        // in prefs.
        assertEquals(before + 2, user.freeSends);
        assertEquals(before + 2, prefs.getInt("free_sends", 0));
    }

    @Test
    public void aPromoCodeRedeemedWhileTheServerCannotBeReachedSaysSomethingWentWrong() throws Exception {
        signIn("+447700900127", "Ann Lee");
        PreferenceActivity settings = settings();
        // Port 1 on localhost has no server, so the redemption request fails to connect; later
        // tests need the app pointed back at the test server.
        Constants.SERVER_URL = "http://localhost:1/api/";
        Profile screen = redeem(settings, "welcome5");
        // A failed request shows the generic error text.
        assertTrue(dialogTexts().contains(Constants.ERROR));
        assertFalse(screen.isFinishing());
        pointAppAt(server);
    }

    @Test
    public void aNewNumberIsRefusedWhenInvalidAlreadyOnWeavyOrConfirmedWithAWrongCode() throws Exception {
        signIn("+447400123311", "Bob");
        final BackendState.User user = signIn("+447700900124", "Ann Lee");
        final UpdatePhoneNumberActivity number = start(UpdatePhoneNumberActivity.class, open(settings(), R.id.phone_tv));
        enterNumber(number, "12");
        // A number this short is refused with a toast without waiting for a reply.
        assertEquals(number.getString(R.string.error_number_invalid), ShadowToast.getTextOfLatestToast());
        enterNumber(number, "+44 7400 123311");
        // A number that already belongs to another user is refused after the server replies.
        waitFor(() -> number.getString(R.string.error_number_already_on_weavyworld).equals(ShadowToast.getTextOfLatestToast()));
        // No SMS code is issued for a number that is refused.
        assertNull(server.state.smsCodes.get("+447400123311"));
        assertNull(shadowOf(number).peekNextStartedActivity());

        enterNumber(number, "+44 7400 123312");
        final UpdatePhoneCodeActivity code = start(UpdatePhoneCodeActivity.class, started(number));
        // A code that surely differs from the one sent to the new number.
        typePin(code, otherThan(server.lastCode("+447400123312")));
        waitFor(() -> error(code, R.id.txt_pin_entry) != null);
        assertEquals(code.getString(R.string.code_not_varified), error(code, R.id.txt_pin_entry));
        assertFalse(code.isFinishing());
        assertEquals("+447700900124", user.phone);
        // A wrong code keeps the old number both on the server and in prefs.
        assertEquals("+447700900124", prefs.getValue("phone_number", ""));
    }

    @Test
    public void aCancelledPasscodeLeavesTheSwitchAndTheLockOff() throws Exception {
        signIn("+447700900125", "Ann Lee");
        PreferenceActivity settings = settings();
        SwitchCompat passcode = settings.findViewById(R.id.passcode_switch);
        passcode.performClick();
        SecurityActivity security = start(SecurityActivity.class, started(settings));
        // Backing out of the passcode screen cancels it.
        security.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(security).getResultCode());
        // The cancel result is handed back by hand, as Robolectric does not pass results between
        // separately built screens.
        shadowOf(settings).receiveResult(new Intent(settings, SecurityActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(passcode.isChecked());
        assertFalse(prefs.getBool("password_enable", false));
        // A cancelled passcode leaves the switch off and nothing stored.
        assertEquals("", prefs.getValue("passcode", ""));
    }

    @Test
    public void aSubscriptionThatWillNotRenewShowsItsEndAndALapsedOneShowsNone() throws Exception {
        BackendState.User user = signIn("+447700900126", "Ann Lee");
        // An end 30 days ahead without renewal shows a fixed end instead of a renewal date.
        user.subscriptionEnd = seconds2001(30);
        final PreferenceActivity ending = settings();
        waitFor(() -> texts(ending).toString().contains("Subscribed until"));
        assertFalse(texts(ending).contains("Subscribe"));

        // An end two days in the past makes the subscription lapsed.
        user.subscriptionEnd = seconds2001(-2);
        final PreferenceActivity lapsed = start(PreferenceActivity.class, new Intent(ending, PreferenceActivity.class));
        // Waits until the reopened screen has stored the new end, as text, from the server's reply
        // before checking what it shows.
        waitFor(() -> prefs.getValue("end_date", "").equals(user.subscriptionEnd + ""));
        assertTrue(texts(lapsed).contains("Not subscribed"));
        assertTrue(texts(lapsed).contains("Subscribe"));
    }
}
