/*
 * Runs the mailbox screens end to end under Robolectric against the test backend. Each test
 * registers users through the real sign-up endpoints, seeds cards, drafts or sends with post(),
 * and fixes the app's stored preferences with signIn. Then it opens the mailbox the way the home
 * screen does and checks rows, started intents and the backend's recorded state. Seeding must come
 * before mailbox(), so the first load already sees the cards. The touch helpers build MotionEvents
 * and dispatch them to the RecyclerView, so taps and swipes go through the list's own touch
 * handling.
 */
package com.app.weavy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.models.Outbox;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.MyFirebaseMessagingService;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Webclient;
import com.google.firebase.messaging.RemoteMessage;
import com.pchmn.materialchips.ChipsInput;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.List;

import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

public class MailboxTest extends AppTest {

    /**
     * Two phone numbers for the two users. Tests look users up by these keys in
     * server.state.usersByPhone.
     */
    static final String ALICE = "+447700900201", BOB = "+447700900202";

    /**
     * Set by signIn and read by the outbox tests. It stays null until signIn has run, so signIn
     * must come first.
     */
    Prefs prefs;

    /** MediaPlayer as on a device: a pane without sound ("") fails, a URL plays. */
    @Before
    public void mediaAsOnADevice() {
        // Every data source gets a 500 ms duration and no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Only the empty source throws, so a pane with no sound takes the player's error path.
        ShadowMediaPlayer.addException(toDataSource(""), new FileNotFoundException(""));
    }

    /** Posts a body to the backend as the app's tasks do and returns its answer. */
    private JSONObject post(String path, Object... keysAndValues) throws Exception {
        // Arguments alternate key, value. post("x", "a", 1, "b", 2) builds {"a":1,"b":2}. An odd
        // count throws ArrayIndexOutOfBoundsException at i + 1, and a non-String key throws
        // ClassCastException.
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Goes through the app's own Webclient and Constants.SERVER_URL, so it follows wherever
        // that URL points. keepInOutbox redirects it and must restore it before the next post. A
        // reply that is not JSON throws.
        return new JSONObject(Webclient.postRequest(Constants.SERVER_URL + path, body));
    }

    /** Registers a user through the server's sign-up endpoints and returns the session token. */
    private String signUp(String phone, String name) throws Exception {
        // Step one has the server issue a code. server.lastCode reads it back for step two, and
        // country code "44" matches the numbers' +44 prefix.
        post("auth/reg/phone_start", "phone_number", phone);
        return post("auth/reg/phone_finish", "phone_number", phone, "code", server.lastCode(phone),
                "display_name", name, "country_code", "44").getString("token");
    }

    /** One user sends a card to another through mailbox/send_card; returns the sent card's uid. */
    private String send(String token, int card, String message, String phone, String name) throws Exception {
        // card is a catalogue card id. The recipient is given by phone and name, not by token.
        return post("mailbox/send_card", "token", token, "card_id", card, "message", message, "phone", phone,
                "name", name).getString("sent_card_uid");
    }

    /** The app past its first run, signed in with this token (or signed out with ""), its outbox empty. */
    private void signIn(String token) throws Exception {
        // A fresh Prefs on the application context. Every key the app checks at start is
        // overwritten here, so no test depends on what an earlier test stored.
        prefs = new Prefs(RuntimeEnvironment.getApplication());
        // Marks the first run done.
        prefs.setBool("first_run", false);
        // An empty token leaves the app signed out.
        prefs.setValue("token", token);
        // An empty outbox, so the outbox tests start with no rows.
        prefs.setValue("outbox", "");
        // These flags are static, so without this reset they would carry from one test to the next
        // in the same JVM.
        SplashActivity.isDeepLink = false;
        CardPreviewActivity.isCardDismissed = false;
    }

    private static Intent next(Activity activity) {
        // Takes the next started intent off Robolectric's queue, so each call sees a new one. It
        // returns null when nothing was started, which the signed-out link test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> texts(Activity activity) {
        return StartTest.texts(activity.getWindow().getDecorView());
    }

    /** The mailbox as the home screen's mailbox tab opens it. */
    private MessageActivity mailbox() throws Exception {
        // StartTest.launch() supplies the launcher's intent, so the home screen starts as it would
        // after the splash.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StartTest.launch()).setup().get();
        home.findViewById(R.id.tab_mailbox).performClick();
        Intent intent = next(home);
        // The tab only starts an activity. Building MessageActivity with that same intent keeps
        // whatever extras the tab passed.
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    /** The shown list of the mailbox once it holds this many rows. */
    private static RecyclerView rows(final Activity activity, final int count) throws Exception {
        // Waits for an adapter with exactly count items and, when count is above zero, at least
        // one laid-out child. This keeps getChildAt(0) in callers from being null. For zero no
        // child is required.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.list_recyclerview);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && (count == 0 || list.getChildCount() > 0);
        });
        // Looked up again so the caller gets the list as it is once the wait ends.
        return activity.findViewById(R.id.list_recyclerview);
    }

    /**
     * dispatchTouchEvent on the list needs coordinates in the list's frame. So the point is the
     * target's centre minus the list's origin. A list at (0,100) and a 200x80 target at (0,300)
     * give (100, 240).
     */
    private static float[] at(RecyclerView list, View target) {
        int[] a = new int[2], b = new int[2];
        list.getLocationOnScreen(a);
        target.getLocationOnScreen(b);
        return new float[]{b[0] - a[0] + target.getWidth() / 2f, b[1] - a[1] + target.getHeight() / 2f};
    }

    private static void touch(RecyclerView list, long down, long time, int action, float x, float y) {
        // Meta state 0, so no modifier keys. The event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap on a view inside a list row, through the list's touch handling. */
    private static void tap(RecyclerView list, View target) {
        float[] p = at(list, target);
        long t = SystemClock.uptimeMillis();
        // Down and up share a point and are 40 ms apart, so the list sees a click rather than a
        // drag.
        touch(list, t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(list, t, t + 40, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** Swipes a row to the left to show its options, then taps the option with this id. */
    private static void swipeAndTap(RecyclerView list, int row, int option) {
        // row is a child index among laid-out views, not an adapter position.
        View view = list.getChildAt(row);
        float[] p = at(list, view);
        // The finger starts 5 px inside the row's right edge.
        float x = view.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        touch(list, t, t, MotionEvent.ACTION_DOWN, x, p[1]);
        // Ten moves of a tenth of the width, 10 ms apart. A 1000 px row goes 995, 895, 795 and on
        // to -5. The steps let the list track the drag as a swipe.
        for (int i = 1; i <= 10; i++) {
            touch(list, t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * view.getWidth() / 10f, p[1]);
        }
        // Lifts near the left edge. The option is then tapped inside the same row view.
        touch(list, t, t + 120, MotionEvent.ACTION_UP, 5, p[1]);
        tap(list, view.findViewById(option));
    }

    /** The colour that a status label of a sent row is filled with. */
    private static int fill(View row, int label) {
        // Any label whose background is not a GradientDrawable would throw ClassCastException
        // here. The default colour of its fill is what the tests compare.
        return ((GradientDrawable) row.findViewById(label).getBackground()).getColor().getDefaultColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** Answers "Yes" in the mailbox's delete confirmation. */
    private static void confirm() {
        // The mailbox's confirmation is the most recent dialog. It must be showing before its
        // "Yes" button, id redeem_btn, is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.redeem_btn).performClick();
    }

    @Test
    public void theInboxListsACardFromAnotherUserAndOpeningItMarksItReadForTheSender() throws Exception {
        // Alice only sends and Bob is signed in, so the card lands in the shown inbox.
        String alice = signUp(ALICE, "Alice");
        signIn(signUp(BOB, "Bob"));
        String uid = send(alice, 101, "Hi Bob", BOB, "Bob");

        MessageActivity mailbox = mailbox();
        RecyclerView list = rows(mailbox, 1);
        assertTrue(texts(mailbox).contains("Alice"));
        // An unopened card shows its read indicator.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.read_indicator).getVisibility());

        tap(list, list.getChildAt(0).findViewById(R.id.card_icon));
        Intent open = next(mailbox);
        assertEquals(CardPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("message", open.getStringExtra("type"));
        assertEquals(uid, open.getStringExtra("uid"));
        // The card id travels as a string, "101", not as an int.
        assertEquals("101", open.getStringExtra("card_id"));

        // Fetched after the tap so the check reads the row as it is now shown.
        final View unread = list.getChildAt(0).findViewById(R.id.read_indicator);
        waitFor(() -> unread.getVisibility() == View.GONE);

        final BackendState.SentCard sent = server.state.sentCards.get(uid);
        // Tapping alone does not record an open on the server. That happens only once the preview
        // activity is built, next.
        assertEquals(0, sent.firstOpened);
        Robolectric.buildActivity(CardPreviewActivity.class, open).setup();
        waitFor(() -> sent.firstOpened != 0);
        // The sender's own sent list reflects the first open.
        JSONObject aliceSent = post("v2/mailbox/sent", "token", alice).getJSONArray("results").getJSONObject(0);
        assertTrue(aliceSent.getLong("first_opened") != 0);
    }

    @Test
    public void theInboxPagesTenCardsAtATimeAndAnEmptyInboxSaysSo() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signIn(signUp(BOB, "Bob"));
        MessageActivity empty = mailbox();
        // An empty inbox shows the localized empty text from the first entry of Constants.text.
        waitFor(() -> texts(empty).contains(Constants.text.get(0).getMailbox_empty_inbox()));

        // Each send uses one free send (the outbox test checks this), so Alice gets twelve for the
        // loop.
        server.state.usersByPhone.get(ALICE).freeSends = 12;
        for (int i = 0; i < 12; i++) {
            send(alice, 101 + i, "Card " + i, BOB, "Bob");
        }
        // Clicking the inbox tab reloads the list with the new cards.
        empty.findViewById(R.id.inbox_ll).performClick();
        // The first page holds ten rows. Scrolling far down loads the remaining two.
        RecyclerView list = rows(empty, 10);
        list.scrollBy(0, 100000);
        rows(empty, 12);
    }

    @Test
    public void theSentListShowsWhatWasOpenedAndLeadsToTheRecipientsCardsAndToSendingAgain() throws Exception {
        String alice = signUp(ALICE, "Alice");
        String bob = signUp(BOB, "Bob");
        String read = send(alice, 101, "First", BOB, "Bob");
        String unread = send(alice, 102, "Second", BOB, "Bob");
        // Bob opens only the first card, through the read endpoint directly, while the app is
        // signed in as Alice.
        post("mailbox/read_card", "token", bob, "sent_card_uid", read, "height", 800);
        signIn(alice);

        MessageActivity mailbox = mailbox();
        mailbox.findViewById(R.id.send_ll).performClick();
        RecyclerView list = rows(mailbox, 2);
        // Newest first: child 0 is the unread second card, child 1 the opened first one.
        View newest = list.getChildAt(0), oldest = list.getChildAt(1);
        assertEquals("Bob", ((TextView) newest.findViewById(R.id.name)).getText().toString());
        assertFalse(newest.findViewById(R.id.sent_indicator_opened_rl).isShown());
        assertTrue(oldest.findViewById(R.id.sent_indicator_opened_rl).isShown());
        // Bob is on Weavy, so the card reached him: "delivered" is filled and "sent" is not
        assertEquals(color(R.color.sent_pale), fill(newest, R.id.sent_indicator_sent_tv));
        assertEquals(color(R.color.sent_color), fill(newest, R.id.sent_indicator_delivered_tv));

        tap(list, newest.findViewById(R.id.name));
        Intent recipient = next(mailbox);
        assertEquals(SentMomentsActivity.class.getName(), recipient.getComponent().getClassName());
        // The recipient screen is keyed by the row's sent card uid and lists both cards sent to
        // Bob.
        assertEquals(unread, recipient.getStringExtra("sent_card_uid"));
        SentMomentsActivity moments = Robolectric.buildActivity(SentMomentsActivity.class, recipient).setup().get();
        waitFor(() -> ((RecyclerView) moments.findViewById(R.id.card_recyclerView)).getAdapter().getItemCount() == 2);
        assertTrue(texts(moments).contains("Moments you have sent to \n Bob"));

        swipeAndTap(list, 0, R.id.sendAgain);
        Intent again = next(mailbox);
        assertEquals(CardPreviewActivity.class.getName(), again.getComponent().getClassName());
        // Sending again opens the same card as a search result with last_pane set.
        assertEquals("search", again.getStringExtra("type"));
        assertEquals("102", again.getStringExtra("id"));
        assertTrue(again.getBooleanExtra("last_pane", false));
    }

    @Test
    public void hiddenCardsLeaveTheListOneAfterAnotherAndStayAwayOnTheNextLoad() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signIn(signUp(BOB, "Bob"));
        final String uid = send(alice, 101, "Hi Bob", BOB, "Bob");
        final String other = send(alice, 102, "Hi again", BOB, "Bob");
        final BackendState.User bob = server.state.usersByPhone.get(BOB);

        MessageActivity mailbox = mailbox();
        // The first delete hides the newest row.
        swipeAndTap(rows(mailbox, 2), 0, R.id.delete);
        confirm();
        // Idling the main looper applies the first removal before the second swipe. Otherwise
        // rows(mailbox, 1) could see a stale child.
        shadowOf(Looper.getMainLooper()).idle();
        swipeAndTap(rows(mailbox, 1), 0, R.id.delete);
        confirm();
        waitFor(() -> bob.hiddenCards.contains(uid) && bob.hiddenCards.contains(other));
        rows(mailbox, 0);
        // Hiding is per user: Bob's hidden list changes, and the sender's does not.
        assertFalse(server.state.usersByPhone.get(ALICE).hiddenCards.contains(uid));

        // Reloading the inbox shows hidden cards stay away.
        mailbox.findViewById(R.id.inbox_ll).performClick();
        waitFor(() -> texts(mailbox).contains(Constants.text.get(0).getMailbox_empty_inbox()));
        rows(mailbox, 0);
    }

    @Test
    public void aCardSentToSeveralIsOneGroupRowThatOpensAndHidesThroughItsFirstRecipientsCard() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signUp(BOB, "Bob");
        signIn(alice);
        JSONArray phones = new JSONArray().put(new JSONObject().put("name", "Bob").put("phone", BOB))
                .put(new JSONObject().put("name", "Carol").put("phone", "+447700900203"));
        post("mailbox/multi_send_card", "token", alice, "card_id", 103, "message", "Hi all",
                "recipients", new JSONObject().put("phone_numbers", phones));
        // Takes the first uid the backend's map yields. The next line asserts that it is Bob's,
        // and that uid is the one the group row opens and hides.
        final String first = server.state.sentCards.keySet().iterator().next();
        assertEquals(BOB, server.state.sentCards.get(first).recipient);

        MessageActivity mailbox = mailbox();
        mailbox.findViewById(R.id.send_ll).performClick();
        // Both recipients share one row titled with the group text.
        RecyclerView list = rows(mailbox, 1);
        assertTrue(texts(mailbox).contains(Constants.text.get(0).getMailbox_group_title()));
        RecyclerView recipients = list.getChildAt(0).findViewById(R.id.innerRecyclerView);
        // The inner list's first recipient is created and bound by hand as view type 0, so its
        // labels can be read without waiting for the inner layout.
        RecyclerView.ViewHolder bob = recipients.getAdapter().createViewHolder(recipients, 0);
        recipients.getAdapter().bindViewHolder(bob, 0);
        assertEquals(color(R.color.sent_pale), fill(bob.itemView, R.id.sent_indicator_sent_tv));
        assertEquals(color(R.color.delivered_pale), fill(bob.itemView, R.id.sent_indicator_delivered_tv));
        tap(list, list.getChildAt(0).findViewById(R.id.card_icon));
        Intent open = next(mailbox);
        assertEquals("message", open.getStringExtra("type"));
        // Opening the group row opens its first recipient's card.
        assertEquals(first, open.getStringExtra("uid"));

        swipeAndTap(list, 0, R.id.delete);
        confirm();
        final BackendState.User sender = server.state.usersByPhone.get(ALICE);
        // Deleting hides that first uid for the sender, and the reloaded sent list is empty.
        waitFor(() -> sender.hiddenCards.contains(first));
        mailbox.findViewById(R.id.send_ll).performClick();
        waitFor(() -> texts(mailbox).contains(Constants.text.get(0).getMailbox_empty_sent()));
    }

    /** Alice sends card 101 to Bob's typed number, and the send can't reach the server. */
    private void keepInOutbox(String message) throws Exception {
        StartTest.launch();
        // Opens card 101 as a search result, with hero, title and animation read from the test
        // catalogue.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("id", "101").putExtra("type", "search").putExtra("hero", server.catalogue.hero(101))
                .putExtra("title", server.catalogue.title(101)).putExtra("revision", "1")
                .putExtra("animation", server.catalogue.cards.get(101).get("animation").getAsString());
        final CardPreviewActivity card = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().get();
        // Composing only works once the card's content is visible.
        waitFor(() -> card.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        card.message.setText(message);
        card.compose_view.findViewById(R.id.send_btn).performClick();
        EditText recipient = ((ChipsInput) card.sendToDialog.findViewById(R.id.chips_inputss)).getEditText();
        recipient.setText(BOB);
        // The editor action turns the typed number into the recipient.
        recipient.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        card.sendToDialog.findViewById(R.id.send).performClick();
        // The send is stored in the outbox pref before it is tried.
        waitFor(() -> !prefs.getValue("outbox", "").isEmpty());
        // Port 1 on localhost is unreachable, so the pending send fails.
        Constants.SERVER_URL = "http://localhost:1/api/";
        // Advances the main looper a second so the queued send runs against that address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the stored entry carries "state":1.
        waitFor(() -> prefs.getValue("outbox", "").contains("\"state\":1"));
        // Restores the backend address. post() and the mailbox both read Constants.SERVER_URL.
        pointAppAt(server);
    }

    @Test
    public void theOutboxResendsAFailedSendWhileFreeSendsRemain() throws Exception {
        signUp(BOB, "Bob");
        signIn(signUp(ALICE, "Alice"));
        keepInOutbox("Sorry I missed it");
        final BackendState.User alice = server.state.usersByPhone.get(ALICE);
        // Read after the failed send, so the drop by one below comes only from the retry.
        int free = alice.freeSends;

        final MessageActivity mailbox = mailbox();
        mailbox.findViewById(R.id.outbox_ll).performClick();
        RecyclerView list = rows(mailbox, 1);
        assertTrue(texts(mailbox).contains(BOB));
        list.getChildAt(0).findViewById(R.id.retry_iv).performClick();
        waitFor(() -> !server.state.sentCards.isEmpty());
        BackendState.SentCard sent = server.state.sentCards.values().iterator().next();
        assertEquals(BOB, sent.recipient);
        assertEquals("Sorry I missed it", sent.message);
        assertEquals(101, sent.cardId);
        assertEquals(free - 1, alice.freeSends);
        waitFor(() -> texts(mailbox).contains(Constants.text.get(0).getMailbox_empty_outbox()));
        // The outbox pref is kept as a JSON object whose "outbox" array is now empty.
        assertEquals("[]", new JSONObject(prefs.getValue("outbox", "")).getJSONArray("outbox").toString());
    }

    @Test
    public void withNoFreeSendsTheOutboxAsksForAPurchaseThatBillingRefuses() throws Exception {
        signUp(BOB, "Bob");
        signIn(signUp(ALICE, "Alice"));
        keepInOutbox("Sorry I missed it");
        // Set after keepInOutbox, so the first, failed send is unaffected.
        server.state.usersByPhone.get(ALICE).freeSends = 0;

        MessageActivity mailbox = mailbox();
        mailbox.findViewById(R.id.outbox_ll).performClick();
        rows(mailbox, 1).getChildAt(0).findViewById(R.id.retry_iv).performClick();
        // The retry ends in the generic error toast. No card reaches the server, the app stores a
        // free_sends count of 0, and the row stays.
        waitFor(() -> Constants.ERROR.equalsIgnoreCase(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state.sentCards.isEmpty());
        assertEquals(0, prefs.getInt("free_sends", -1));
        assertTrue(texts(mailbox).contains(BOB));
    }

    @Test
    public void aDraftOpensWithItsMessageAndSwipeDeleteDiscardsIt() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signIn(alice);
        // Draft data uses the keys the mailbox's drafts list reads: cardID, message, cardImg and
        // cardTitle.
        JSONObject data = new JSONObject().put("cardID", 105).put("message", "Happy birthday!")
                .put("cardImg", server.catalogue.hero(105)).put("cardTitle", server.catalogue.title(105));
        final String draft = post("mailbox/save_draft", "token", alice, "data", data).getString("draft_uid");

        MessageActivity mailbox = mailbox();
        // compose_rl switches the mailbox to its drafts list.
        mailbox.findViewById(R.id.compose_rl).performClick();
        RecyclerView list = rows(mailbox, 1);
        list.getChildAt(0).findViewById(R.id.message_layout).performClick();
        Intent open = next(mailbox);
        assertEquals(CardPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("draft", open.getStringExtra("type"));
        assertEquals(draft, open.getStringExtra("draft_uid"));
        assertEquals("105", open.getStringExtra("id"));
        final CardPreviewActivity card = Robolectric.buildActivity(CardPreviewActivity.class, open).setup().get();
        // The draft's message is restored into the compose field once the preview has loaded it.
        waitFor(() -> card.message != null && "Happy birthday!".equals(card.message.getText().toString()));

        swipeAndTap(list, 0, R.id.delete);
        confirm();
        // Deleting removes the draft from the backend, not just from the list.
        waitFor(() -> !server.state.drafts.containsKey(draft));
        assertTrue(texts(mailbox).contains(Constants.text.get(0).getMailbox_empty_drafts()));
    }

    private static void push(String event) {
        // A created service, so onMessageReceived runs as it would for a delivered push.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage.Builder message = new RemoteMessage.Builder("weavy@fcm.googleapis.com");
        // A null event sends a message with no "event" key at all.
        if (event != null) {
            message.addData("event", event);
        }
        service.onMessageReceived(message.build());
    }

    @Test
    public void aPushAboutTheMailboxShowsTheUnreadCountOnTheHomeScreen() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signIn(signUp(BOB, "Bob"));
        // Called with 0 before the home screen is built, so the badge starts hidden, as asserted
        // next.
        HomeActivity.onPushReceived(0);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StartTest.launch()).setup().get();
        final TextView unread = home.findViewById(R.id.unread_count_tv);
        assertEquals(View.GONE, unread.getVisibility());

        send(alice, 101, "One", BOB, "Bob");
        send(alice, 102, "Two", BOB, "Bob");
        push("card_received");
        // A card_received push makes the home screen fetch and show the number of unread cards,
        // here 2.
        waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());
    }

    @Test
    public void aPushOfAnotherKindOrWithoutAnEventChangesNothing() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signIn(signUp(BOB, "Bob"));
        HomeActivity.onPushReceived(0);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StartTest.launch()).setup().get();
        TextView unread = home.findViewById(R.id.unread_count_tv);
        send(alice, 101, "One", BOB, "Bob");

        push("card_forwarded");
        push(null);
        // Nothing should change, so waitFor cannot be used. The main looper is idled for a fixed
        // 1.5 s in 50 ms steps to let any update run before the check.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.GONE, unread.getVisibility());
        // A read-status push does update the badge, to the one unread card.
        push("card_read_status_changed");
        waitFor(() -> "1".equals(unread.getText().toString()));
    }

    /** An app link to a card as Android hands it to the launcher activity. */
    private static Intent link(String uid) throws Exception {
        // The launcher is handed a VIEW intent for the card's URL. The asserted routing sends it
        // on to the home screen.
        Intent home = StartTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/card/" + uid)));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void anAppLinkToACardOpensItThroughTheMailboxAndReadsItByItsUrl() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signIn(signUp(BOB, "Bob"));
        String uid = send(alice, 101, "Hi Bob", BOB, "Bob");

        Intent homeIntent = link(uid);
        // The full URL rides along as card_url.
        assertEquals("http://localhost/card/" + uid, homeIntent.getStringExtra("card_url"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Intent inbox = next(home);
        assertEquals(MessageActivity.class.getName(), inbox.getComponent().getClassName());
        MessageActivity mailbox = Robolectric.buildActivity(MessageActivity.class, inbox).setup().get();
        // The mailbox starts the preview by itself, with no tap, as a deeplink carrying the same
        // URL.
        Intent open = next(mailbox);
        assertEquals(CardPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("deeplink", open.getStringExtra("type"));
        assertEquals("http://localhost/card/" + uid, open.getStringExtra("card_url"));

        final BackendState.SentCard sent = server.state.sentCards.get(uid);
        Robolectric.buildActivity(CardPreviewActivity.class, open).setup();
        // Building the preview reads the card by its URL and records the first open. The deep-link
        // flag is then cleared.
        waitFor(() -> sent.firstOpened != 0);
        assertFalse(SplashActivity.isDeepLink);
    }

    @Test
    public void signedOutAnAppLinkToACardAsksToSignInAndIsForgotten() throws Exception {
        String alice = signUp(ALICE, "Alice");
        signUp(BOB, "Bob");
        String uid = send(alice, 101, "Hi Bob", BOB, "Bob");
        // Signed out, with an empty token.
        signIn("");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link(uid)).setup().get();
        MessageActivity mailbox = Robolectric.buildActivity(MessageActivity.class, next(home)).setup().get();
        // No preview is started. A notice showing the no-account text appears instead.
        assertNull(next(mailbox));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(StartTest.texts(notice.getWindow().getDecorView()).contains(Constants.text.get(0).getApp_no_account_card_view()));
        assertFalse(SplashActivity.isDeepLink);
        // The link is dropped: the flag is cleared and the card stays unopened on the server.
        assertEquals(0, server.state.sentCards.get(uid).firstOpened);
    }
}
