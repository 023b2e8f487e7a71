/*
 * Robolectric scenario tests that drive the card preview screen end to end against the in-process
 * test server that AppTest supplies. The scenarios cover viewing panes with their sounds,
 * composing and previewing, sending to contacts, groups, numbers and email, guest quick sends,
 * drafts, reactions, events, recommending, the how-to video and the artist list. Private helpers
 * seed server.state with users, groups, sent cards and events, write the prefs a signed-in session
 * leaves, and build each launch Intent from the server's catalogue. Each test then drives views by
 * id and reads server.state back. Every test calls start() first, because prefs is assigned only
 * there and the config it waits for feeds the screens' popup texts.
 */
package com.app.weavy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.Event;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.tasks.SendCardTask;
import com.app.weavy.tasks.SubscriptionTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.google.gson.JsonObject;
import com.pchmn.materialchips.ChipsInput;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendState;
import backend.BackendState.Contact;
import backend.BackendState.Draft;
import backend.BackendState.Group;
import backend.BackendState.SentCard;
import backend.BackendState.Telemetry;
import backend.BackendState.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits server, waitFor and settle from AppTest. Assertions read server.state and
 * server.catalogue directly, so they check the server's own record of each request, not only what
 * the screen shows.
 */
public class CardTest extends AppTest {

    /**
     * Holds every MediaPlayer the app creates, in creation order, as the create listener in
     * mediaAsOnADevice adds them. Tests index it by page: with three pages there are three
     * players, and page 1 is checked through players.get(1).
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Assigned only in start(), so signIn and the quick-send checks that read or write prefs must
     * run after it.
     */
    private Prefs prefs;

    /** MediaPlayer as on a device: a pane without sound ("") fails with an IOException, a URL plays. */
    @Before
    public void mediaAsOnADevice() {
        // Each data source reports a 60000 ms duration and a zero preparation delay, so prepare
        // completes as soon as the looper runs. The sound-loading test replaces this provider with
        // one that has a 5000 ms delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // FileNotFoundException is a subclass of IOException, which setDataSource declares, so the
        // empty source exercises the app's ordinary IOException handling.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new FileNotFoundException(""));
        // The listener fires when each player is created, before the app prepares or starts it, so
        // the list also counts players whose source fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Boot and config as the program's start loads them. */
    private void start() throws Exception {
        // The wait ends only when both the stored config_obj pref and the static Constants.text
        // list are non-empty. Screens and tests read popup texts from Constants.text.get(0), which
        // would throw on an empty list.
        StartTest.launch();
        prefs = new Prefs(RuntimeEnvironment.getApplication());
        waitFor(() -> !prefs.getValue("config_obj", "").isEmpty() && !Constants.text.isEmpty());
    }

    /** A user the server knows, with a phone on Weavy. */
    private User user(String name, String phone, int freeSends) {
        User u = new User();
        u.uid = "u" + server.state.nextId++;
        u.name = name;
        u.phone = phone;
        u.countryCode = "+44";
        u.freeSends = freeSends;
        u.termsAccepted = true;
        // Keyed by phone, so a second user with the same phone replaces the first in this map.
        server.state.usersByPhone.put(phone, u);
        return u;
    }

    /** Signs the app in as a new user, as PhoneCodeActivity leaves the prefs. */
    private User signIn(String name, String phone, int freeSends) {
        // Adds the usersByToken entry that user() leaves out, so app requests carrying this token
        // resolve to the returned User object. Tests read that object's fields, such as freeSends
        // and viewedCards, to see what the server changed.
        User u = user(name, phone, freeSends);
        // The token is built from the uid; uid u7 gives token-u7, so each signed-in user gets a
        // distinct token.
        String token = "token-" + u.uid;
        server.state.usersByToken.put(token, u);
        prefs.setValue("token", token);
        prefs.setValue("display_name", name);
        prefs.setValue("phone_number", phone);
        // Starts the app's pref at the same count as the server's freeSends. Later assertions
        // check the server-side count on the User, not this pref.
        prefs.setInt("free_sends", freeSends);
        prefs.setBool("email_sending_enabled", true);
        return u;
    }

    /** The card as a wheel slot or a search result opens it. */
    private Intent card(int id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class);
        intent.putExtra("id", id + "");
        intent.putExtra("type", type);
        intent.putExtra("hero", server.catalogue.hero(id));
        // cards.get(id) must hold an entry with animation and has_sfx. A missing id or key throws
        // NullPointerException here, before any screen opens.
        intent.putExtra("animation", server.catalogue.cards.get(id).get("animation").getAsString());
        intent.putExtra("has_sfx", server.catalogue.cards.get(id).get("has_sfx").getAsBoolean());
        intent.putExtra("title", server.catalogue.title(id));
        intent.putExtra("revision", "1");
        return intent;
    }

    /** Opens the screen and waits until every layer image has loaded and the card shows. */
    private CardPreviewActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the screen is
        // running before the wait. The caller gets it back only after content_container is
        // VISIBLE.
        final CardPreviewActivity card = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().get();
        waitFor(() -> card.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        return card;
    }

    /** Like waitFor, but lets the app's clock run, for the steps the app delays. */
    private static void tick(Callable<Boolean> condition) throws Exception {
        // The 10 s deadline is wall-clock time, independent of how far the looper's virtual clock
        // is pushed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked before each step, so one that already holds returns without
            // advancing any time. The test fails with "timed out waiting" once the deadline
            // passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Advances the paused main looper by 100 ms of virtual time, which fires postDelayed
            // steps that a plain wait would leave pending. Ten wall-clock seconds can therefore
            // move the app's clock far beyond 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives work on other threads, such as requests to the test
            // server, time to finish and post back to the main looper.
            Thread.sleep(10);
        }
    }

    private static void click(View root, int id) {
        // A null result from findViewById makes the next line throw NullPointerException. The
        // enabled check makes a test fail at a disabled button, not later at a missing result.
        View v = root.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static List<String> texts(View root) {
        return StartTest.texts(root);
    }

    /** Types into the recipients field of the send dialog and presses "next". */
    private static void typeRecipient(Dialog dialog, String text) {
        // The tests rely on the text plus IME_ACTION_NEXT turning into a selected chip, as the
        // single-contact test confirms by counting one chip.
        EditText field = ((ChipsInput) dialog.findViewById(R.id.chips_inputss)).getEditText();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    private List<String> telemetry() {
        // Renders each record as notificationType/type, for example open_close_card/show, so tests
        // can use contains.
        List<String> out = new ArrayList<>();
        // The copy is taken while holding server.state's monitor, so it is consistent with any
        // writer that locks the same object.
        synchronized (server.state) {
            for (Telemetry t : server.state.telemetry)
                out.add(t.notificationType + "/" + t.type);
        }
        return out;
    }

    private List<SentCard> sent() {
        synchronized (server.state) {
            // Returns a copy made under the lock, so callers can iterate and index it after the
            // lock is released.
            return new ArrayList<>(server.state.sentCards.values());
        }
    }

    private static View root(Dialog dialog) {
        // The decor view is the root of the dialog's whole view tree, so findViewById and texts
        // reach every child in it.
        return dialog.getWindow().getDecorView();
    }

    /** The texts of the dialog shown last. */
    private static List<String> latestDialog() {
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, so this reads
        // whichever popup the app opened last, even while a send dialog is still showing.
        return texts(root(ShadowDialog.getLatestDialog()));
    }

    /** Taps the OK button of the prompt CustomDialog shows last. */
    private static void okOnPrompt() {
        // Goes through click, so an OK button that is disabled fails the test here.
        click(root(ShadowDialog.getLatestDialog()), R.id.ok_btn);
    }

    /** The send dialog, opened from the card's send button. */
    private static Dialog sendDialog(CardPreviewActivity card) {
        // The send button on the compose view must leave the activity's sendToDialog field
        // showing, or the assertion fails before any recipient is typed.
        click(card.compose_view, R.id.send_btn);
        assertTrue(card.sendToDialog.isShowing());
        return card.sendToDialog;
    }

    private Group group(User owner, String name, String... phones) {
        // Every member is a Contact with an empty name. The group and each member take an id from
        // nextId, so a two-phone group uses three ids.
        Group g = new Group();
        g.id = server.state.nextId++;
        g.ownerUid = owner.uid;
        g.name = name;
        for (String phone : phones)
            g.members.add(new Contact(server.state.nextId++, "", phone));
        server.state.groups.put(g.id, g);
        return g;
    }

    /** The group as ContactActivity hands it back from the phone's database. */
    private static ContactGroup picked(Group g) {
        // Turns each member into GroupMembers with string ids, an empty fourth field and the group
        // id repeated last. Tests assign the result to ContactActivity's static selection before
        // delivering the picker result.
        ArrayList<GroupMembers> members = new ArrayList<>();
        for (Contact c : g.members)
            members.add(new GroupMembers(c.id + "", c.name, c.phone, "", g.id + ""));
        return new ContactGroup(g.id + "", g.name, members);
    }

    /** A card sender sent to recipient through the server. */
    private SentCard sentCard(User sender, User recipient, String message) {
        // Stores a card as already delivered, for tests that open it from the inbox or react to
        // it. The card id is fixed at 101, and url points at the server's share/m/ path for this
        // uid.
        SentCard sc = new SentCard();
        sc.uid = "sc" + server.state.nextId++;
        sc.cardId = 101;
        sc.message = message;
        sc.senderUid = sender.uid;
        sc.senderName = sender.name;
        sc.senderPhone = sender.phone;
        sc.recipient = recipient.phone;
        // Whole seconds from currentTimeMillis less the fixed 978307200. At 1,000,000,000 seconds
        // this stores 21,692,800.
        sc.created = System.currentTimeMillis() / 1000 - 978307200L;
        sc.url = server.url() + "share/m/" + sc.uid;
        server.state.sentCards.put(sc.uid, sc);
        return sc;
    }

    private static Intent chosen(Intent chooser) {
        // The asserted action makes the test fail if the app starts the inner intent without a
        // chooser. The returned value is the intent carried in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // ---- 1. view a card ------------------------------------------------------------------------

    @Test
    public void viewsACardPaneByPaneAndReportsItsOpeningAndClosing() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 3);
        // Card 105's catalogue entry yields three pages. A player is made for each before the user
        // swipes.
        CardPreviewActivity card = open(card(105, "search"));

        ViewPager pager = card.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(card.compose_view).contains("\"Birthday Balloons\""));
        assertTrue(texts(card.compose_view).contains("by Ben Okafor"));
        // Three players exist while only page 0 has been shown, so players are created for every
        // page up front.
        assertEquals(3, players.size());
        assertTrue(players.get(0).isPlaying());
        // Moving to page 1 must start that page's player. Whether page 0 stops is not checked.
        pager.setCurrentItem(1);
        assertTrue(players.get(1).isPlaying());
        // The viewed-card record and the open telemetry come from background requests, hence the
        // wait. viewedCards lives on the server's User object.
        waitFor(() -> ann.viewedCards.contains(105) && telemetry().contains("open_close_card/show"));

        // Back must finish the screen at once. The browsing/show telemetry arrives afterwards, so
        // it is waited for.
        card.onBackPressed();
        assertTrue(card.isFinishing());
        waitFor(() -> telemetry().contains("browsing/show"));
    }

    @Test
    public void aCardShowsWhenALogoCannotBeLoaded() throws Exception {
        start();
        // Points property 21's logo at a server path that serves nothing. open returns only once
        // content_container is visible, so this test passes exactly when a failed logo load still
        // lets the card show.
        server.catalogue.properties.get(21).addProperty("logo", server.url() + "img/gone");
        open(card(105, "search"));
    }

    @Test
    public void aCardShowsBeforeItsSoundsHaveLoadedAndPlaysThemWhenReady() throws Exception {
        // Set before start so every player in this test keeps its prepare pending for 5 s of
        // looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        start();
        long opened = SystemClock.uptimeMillis();
        open(card(105, "search"));
        // uptimeMillis is the shadowed clock that looper idling advances, so this checks that the
        // card appeared without waiting out the 5 s preparation.
        assertTrue(SystemClock.uptimeMillis() - opened < 5000);
        // Advancing exactly 5 s lets the delayed prepare complete, after which the app must have
        // started the first page's sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(players.get(0).isPlaying());
    }

    // ---- 2. write and preview ------------------------------------------------------------------

    @Test
    public void previewsTheWrittenMessageAsTheRecipientWillSeeIt() throws Exception {
        start();
        signIn("Ann", "+447911123456", 3);
        CardPreviewActivity card = open(card(101, "search"));
        // The pen opens message editing. The preview button then launches another
        // CardPreviewActivity in preview mode, not a dialog.
        click(card.compose_view, R.id.iv_edit_pen);
        card.message.setText("Happy days, Bob");
        click(card.compose_view, R.id.preview_btn);

        // getNextStartedActivity pops the oldest recorded launch, which here is the preview.
        Intent preview = shadowOf(card).getNextStartedActivity();
        assertEquals("preview", preview.getStringExtra("type"));
        // Opens the preview intent as a real screen to check both the typed message and a sender
        // line built from the display name set in signIn.
        List<String> seen = texts(open(preview).getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("Happy days, Bob"));
        assertTrue(seen.toString(), seen.contains("A card from Ann"));
    }

    // ---- 3. send to one contact ----------------------------------------------------------------

    @Test
    public void sendsToOneContactWhoFindsTheCardInTheirInbox() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 3);
        ann.totalSingleSends = 1;
        User bob = user("Bob", "+447911123457", 0);
        CardPreviewActivity card = open(card(101, "search"));
        card.message.setText("For you");
        Dialog dialog = sendDialog(card);
        typeRecipient(dialog, bob.phone);
        // One chip after typing confirms that the number became a selected recipient before send
        // is pressed.
        assertEquals(1, ((ChipsInput) dialog.findViewById(R.id.chips_inputss)).getSelectedChipList().size());
        click(root(dialog), R.id.send);

        // Uses tick rather than waitFor so that delayed UI steps run while the send request
        // completes. Both the server record and the closed dialog must hold.
        tick(() -> !sent().isEmpty() && !dialog.isShowing());
        SentCard sc = sent().get(0);
        assertEquals(bob.phone, sc.recipient);
        assertEquals(0, sc.deliveryMethod);
        assertEquals("For you", sc.message);
        // One free send is spent on the server: 3 becomes 2. The recorded deliveryMethod for this
        // in-app send is 0.
        assertEquals(2, ann.freeSends);
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
        // The latest dialog must carry the first-send popup body from the config text loaded at
        // start.
        assertTrue(latestDialog().contains(Constants.text.get(0).getApp_first_send_popup_body()));
    }

    // ---- 4. send to several ----------------------------------------------------------------------

    @Test
    public void sendsToAGroupAContactAndANumberAtOnceAndOffersToTextTheOthers() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 3);
        User bob = user("Bob", "+447911123457", 0);
        Group family = group(ann, "Family", "+447911123460", "+447911123461");
        // The contacts permission and the telephony feature are set before the card opens, so the
        // add link reaches ContactActivity and the text-message offer can appear later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        CardPreviewActivity card = open(card(101, "search"));
        Dialog dialog = sendDialog(card);
        typeRecipient(dialog, "+447911123458");
        click(root(dialog), R.id.tv_add_ll);

        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
        // The card screen reads these static lists when the picker result arrives, so they are
        // filled before receiveResult is called.
        ContactActivity.selected_contactGroups = new ArrayList<>(Arrays.asList(picked(family)));
        ContactActivity.selected_contacts = new ArrayList<>(Arrays.asList(new Contacts("Bob", "", bob.phone, bob.phone, false, "")));
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // Three chips: the typed number, the group and the contact. The group counts as a single
        // chip.
        assertEquals(3, ((ChipsInput) dialog.findViewById(R.id.chips_inputss)).getSelectedChipList().size());
        click(root(dialog), R.id.send);

        // Four sent cards, because the group expands to its two members alongside the contact and
        // the typed number. All of them must share the first card's groupUid.
        tick(() -> sent().size() == 4);
        List<String> to = new ArrayList<>();
        for (SentCard sc : sent()) {
            to.add(sc.recipient);
            assertEquals(sent().get(0).groupUid, sc.groupUid);
        }
        assertTrue(to.containsAll(Arrays.asList(bob.phone, "+447911123458", "+447911123460", "+447911123461")));
        // The whole multi-recipient send still costs one free send: 3 becomes 2.
        assertEquals(2, ann.freeSends);
        // The popup's message comes from the extra_sms_popup object at the catalogue root. Its
        // redeem button must start an intent with the sms scheme.
        tick(() -> latestDialog().contains(server.catalogue.root.getAsJsonObject("extra_sms_popup").get("message").getAsString()));
        click(root(ShadowDialog.getLatestDialog()), R.id.redeem_btn);
        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals("sms", sms.getData().getScheme());
        // The address extra joins numbers with semicolons and is compared as a set, since its
        // order is not fixed. It holds the three numbers with no registered user; the registered
        // contact is left out.
        assertEquals(new HashSet<>(Arrays.asList("+447911123458", "+447911123460", "+447911123461")),
                new HashSet<>(Arrays.asList(sms.getStringExtra("address").split(";"))));
    }

    // ---- 5. send through another app -------------------------------------------------------------

    @Test
    public void sendsByEmailHandingTheLinkToTheMailApp() throws Exception {
        start();
        signIn("Ann", "+447911123456", 3);
        CardPreviewActivity card = open(card(101, "search"));
        Dialog dialog = sendDialog(card);
        // An email address in place of a number makes the send go by email.
        typeRecipient(dialog, "bob@example.com");
        click(root(dialog), R.id.send);

        tick(() -> !sent().isEmpty() && latestDialog().contains(Constants.text.get(0).getApp_post_send_via_email_popup()));
        SentCard sc = sent().get(0);
        // 30 is the delivery method the server records for this send.
        assertEquals(30, sc.deliveryMethod);
        assertEquals("bob@example.com", sc.recipient);
        // The link is handed over only after the post-send prompt is confirmed. The chooser wraps
        // ACTION_SENDTO, with the address and a body containing the card's url.
        okOnPrompt();
        Intent mail = chosen(shadowOf(card).getNextStartedActivityForResult().intent);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("bob@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(sc.url));
    }

    @Test
    public void dispatchingItOneselfHandsTheLinkToWhatsAppOrTheSmsApp() throws Exception {
        start();
        signIn("Ann", "+447911123456", 3);
        // The package is installed before any card opens, so the cbWhatsApp checkbox the first
        // pass clicks is enabled, which click asserts.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        // Each pass opens a fresh card and dialog, switches channel with tvChange, picks one box
        // and sends through prepare_send, not send.
        int[] channels = {R.id.cbWhatsApp, R.id.cbText};
        for (int i = 0; i < channels.length; i++) {
            CardPreviewActivity card = open(card(101, "search"));
            Dialog dialog = sendDialog(card);
            typeRecipient(dialog, "+447911123457");
            click(root(dialog), R.id.tvChange);
            click(root(dialog), channels[i]);
            click(root(dialog), R.id.prepare_send);
            // A final copy for the lambda: pass 0 waits for one sent card and pass 1 for two.
            final int n = i + 1;
            // The wait also needs a dialog other than the send dialog to be latest, meaning the
            // prompt that okOnPrompt then confirms.
            tick(() -> sent().size() == n && ShadowDialog.getLatestDialog() != dialog);
            SentCard sc = sent().get(i);
            // The recorded deliveryMethod is 40 for the first pass and 10 for the second.
            assertEquals(i == 0 ? 40 : 10, sc.deliveryMethod);
            assertEquals("+447911123457", sc.recipient);
            okOnPrompt();
            Intent share = chosen(shadowOf(card).getNextStartedActivityForResult().intent);
            // The first channel yields a share intent bound to that package with the url in
            // EXTRA_TEXT. The second yields an sms intent addressed to the number, with the url in
            // sms_body.
            if (i == 0) {
                assertEquals("com.whatsapp", share.getPackage());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(sc.url));
            } else {
                assertEquals("sms", share.getData().getScheme());
                assertEquals("+447911123457", share.getData().getSchemeSpecificPart());
                assertTrue(share.getStringExtra("sms_body").contains(sc.url));
            }
        }
    }

    // ---- 6. no free sends ------------------------------------------------------------------------

    @Test
    public void withNoFreeSendsTheUnavailablePurchaseLeavesTheCardUnsentAndSaysSo() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 0);
        Group family = group(ann, "Family", "+447911123460", "+447911123461");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CardPreviewActivity card = open(card(101, "search"));
        Dialog dialog = sendDialog(card);
        typeRecipient(dialog, "+447911123457");
        click(root(dialog), R.id.send);
        // With zero free sends, the send must end in a toast equal to Constants.ERROR, ignoring
        // case.
        tick(() -> Constants.ERROR.equalsIgnoreCase(ShadowToast.getTextOfLatestToast()));

        // Clearing the toast keeps the second wait from matching the first error.
        ShadowToast.reset();
        // The second attempt sends to a picked group, showing that the same refusal applies to
        // group sends.
        click(root(dialog), R.id.tv_add_ll);
        ContactActivity.selected_contactGroups = new ArrayList<>(Arrays.asList(picked(family)));
        ContactActivity.selected_contacts = new ArrayList<>();
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        click(root(dialog), R.id.send);
        tick(() -> Constants.ERROR.equalsIgnoreCase(ShadowToast.getTextOfLatestToast()));

        // settle lets pending work finish before checking that nothing reached the server and
        // freeSends stayed 0.
        settle();
        assertTrue(sent().isEmpty());
        assertEquals(0, ann.freeSends);
    }

    @Test
    public void theServerRefusesReceiptsItCannotCheckAndSendsItHasNotBeenPaidFor() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 0);
        // The one-element arrays let callbacks that run later hand values back to the test thread.
        final String[] error = new String[1];
        // Calls the subscription endpoint directly with a receipt the server cannot verify. The
        // callback's second argument carries the error code.
        new SubscriptionTask((profile, e, users, groups) -> error[0] = e)
                .execute(Constants.SERVER_URL + "user/subscription/new", "made-up-receipt", prefs.getValue("token", ""));
        waitFor(() -> error[0] != null);
        // The server answers with code 11 and sets no subscription end.
        assertEquals("11", error[0]);
        assertNull(ann.subscriptionEnd);

        final String[] sendError = new String[1];
        // Goes straight through SendCardTask, bypassing the screen. The positional arguments are
        // the URL, token, card id, then further fields that include the recipient number and the
        // same receipt.
        new SendCardTask(new SendCardInterface() {
            @Override
            public void sendCardResponse(boolean isSuccess, String e, HashMap<String, String> extraSms, String num) {
                sendError[0] = e;
            }

            @Override
            public void QuickSendCardResponse(boolean isSuccess, String e, String emailBody, String subject) {
            }
        }).execute(Constants.SERVER_URL + "mailbox/send_card", prefs.getValue("token", ""), "101", "", "+447911123457",
                "", "made-up-receipt", "", "phone", "false");
        waitFor(() -> sendError[0] != null);
        // The send is refused with the same code, 11, and no sent card is recorded.
        assertEquals("11", sendError[0]);
        assertTrue(sent().isEmpty());
    }

    // ---- 7. quick send -------------------------------------------------------------------------

    /** The guest's quick-send dialog, opened from a quick-send card's send button. */
    private CardPreviewActivity quickSendCard() throws Exception {
        // campaign_uid is static, so it is cleared first to keep a value from an earlier test out
        // of this quick send.
        QuicSendCardsActivity.campaign_uid = "";
        CardPreviewActivity card = open(card(105, "quicksend"));
        click(card.compose_view, R.id.send_btn);
        // The quicksend type shows quicksendToDialog rather than sendToDialog.
        assertTrue(card.quicksendToDialog.isShowing());
        return card;
    }

    /**
     * Sets the text directly with no IME action, unlike typeRecipient; the guest send still picks
     * the address up, as the quick-send test shows.
     */
    private static void typeGuestEmail(Dialog dialog, String email) {
        ((ChipsInput) dialog.findViewById(R.id.email_et)).getEditText().setText(email);
    }

    @Test
    public void aGuestQuickSendsByEmailFromTheAllowance() throws Exception {
        start();
        // The config loaded at start leaves a guest three quick sends under quick_sends.
        assertEquals(3, prefs.getInt("quick_sends", 0));
        CardPreviewActivity card = quickSendCard();
        card.message.setText("Hello from a guest");
        Dialog dialog = card.quicksendToDialog;
        typeGuestEmail(dialog, "guest@example.com");
        // The terms box must be ticked before guest_send, as the next test's third case shows.
        click(root(dialog), R.id.check_box_terms);
        click(root(dialog), R.id.guest_send);

        tick(() -> latestDialog().contains(Constants.text.get(0).getApp_post_quick_send_popup()));
        SentCard sc = sent().get(0);
        assertEquals("guest@example.com", sc.senderEmail);
        assertEquals(105, sc.cardId);
        // The allowance is spent locally: 3 becomes 2.
        assertEquals(2, prefs.getInt("quick_sends", 0));
        okOnPrompt();
        Intent mail = chosen(shadowOf(card).getNextStartedActivityForResult().intent);
        // The mail intent carries bare mailto: data with no address, and the card url in its text.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(sc.url));
    }

    @Test
    public void aQuickSendNeedsAnEmailTheTermsAndAnAllowanceLeft() throws Exception {
        start();
        Dialog dialog = quickSendCard().quicksendToDialog;
        // Each row holds an email, whether terms are ticked, and the dialog text expected. The
        // rows move from an empty email and an incomplete one, to unticked terms, to a valid email
        // with no allowance left.
        String[][] cases = {
                {"", "true", "Please Enter a Valid Email Address"},
                {"guest@", "true", "Please Enter a Valid Email Address"},
                {"guest@example.com", "false", "Please Accept Terms and Conditions"},
                {"guest@example.com", "true", Constants.text.get(0).getApp_quick_sent_limit_reached()}};
        // Zero quick sends is set once before the loop. Only the last row passes the email and
        // terms checks and meets it.
        prefs.setInt("quick_sends", 0);
        for (String[] c : cases) {
            typeGuestEmail(dialog, c[0]);
            ((CheckBox) dialog.findViewById(R.id.check_box_terms)).setChecked(Boolean.parseBoolean(c[1]));
            click(root(dialog), R.id.guest_send);
            // The latest dialog must contain the row's message after each press; the email serves
            // as the assertion's label.
            assertTrue(c[0], latestDialog().contains(c[2]));
        }
        settle();
        // After settle, none of the four presses has reached the server.
        assertTrue(sent().isEmpty());
    }

    // ---- 8. drafts -------------------------------------------------------------------------------

    @Test
    public void savesADraftAndSendingFromItUsesItUp() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 3);
        CardPreviewActivity card = open(card(101, "search"));
        card.message.setText("Not finished yet");
        // Saving a draft must store the message on the server, finish the screen and toast "Saved
        // to drafts".
        click(card.compose_view, R.id.save_draft_btn);
        waitFor(card::isFinishing);
        assertEquals("Saved to drafts", ShadowToast.getTextOfLatestToast());
        // iterator().next() takes the only draft, since this test saves exactly one.
        Draft draft = server.state.drafts.values().iterator().next();
        assertEquals(ann.uid, draft.ownerUid);
        assertEquals("Not finished yet", draft.message);

        // Launches as the drafts list would, passing the draft's uid, image, title and message so
        // the screen opens in draft mode.
        Intent fromDrafts = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class);
        fromDrafts.putExtra("id", "" + draft.cardId);
        fromDrafts.putExtra("type", "draft");
        fromDrafts.putExtra("draft_uid", draft.uid);
        fromDrafts.putExtra("hero", draft.cardImg);
        fromDrafts.putExtra("title", draft.cardTitle);
        fromDrafts.putExtra("draft_message", draft.message);
        CardPreviewActivity again = open(fromDrafts);
        // The message field is prefilled from draft_message.
        assertEquals("Not finished yet", again.message.getText().toString());
        Dialog dialog = sendDialog(again);
        typeRecipient(dialog, "+447911123457");
        click(root(dialog), R.id.send);
        tick(() -> !sent().isEmpty());
        assertEquals("Not finished yet", sent().get(0).message);
        // Sending from a draft removes it from the server.
        assertTrue(server.state.drafts.isEmpty());
    }

    @Test
    public void closingWithAMessageOffersToSaveItAndClosingWithABlankOneDoesNot() throws Exception {
        start();
        signIn("Ann", "+447911123456", 3);
        CardPreviewActivity card = open(card(101, "search"));
        // A message of only spaces counts as blank: back finishes with no save offer, and no draft
        // is stored.
        card.message.setText("   ");
        card.onBackPressed();
        assertTrue(card.isFinishing());
        settle();
        assertTrue(server.state.drafts.isEmpty());

        CardPreviewActivity again = open(card(101, "search"));
        again.message.setText("Half a thought");
        again.onBackPressed();
        // A real message makes back show a save prompt instead of finishing. Saving from that
        // prompt stores the draft and then finishes.
        assertFalse(again.isFinishing());
        click(root(ShadowDialog.getLatestDialog()), R.id.save_draft_btn);
        waitFor(again::isFinishing);
        assertEquals("Half a thought", server.state.drafts.values().iterator().next().message);
    }

    // ---- 9. react --------------------------------------------------------------------------------

    private static void drag(View logo, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the given x and y 100 with meta state 0. It is recycled after
        // dispatch because obtain takes events from a pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 100, 0);
        logo.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aRecipientDragsTheLogoAndReactsToTheCard() throws Exception {
        start();
        User bob = user("Bob", "+447911123457", 0);
        User ann = signIn("Ann", "+447911123456", 3);
        SentCard sc = sentCard(bob, ann, "Thinking of you");
        // Starts from a search-mode intent and turns it into an inbox message: the id extra is
        // dropped, and the sent card's uid, reaction 0, card id and revision are added.
        Intent fromInbox = card(101, "message");
        fromInbox.removeExtra("id");
        fromInbox.putExtra("from", "inbox");
        fromInbox.putExtra("uid", sc.uid);
        fromInbox.putExtra("reaction", 0);
        fromInbox.putExtra("card_id", "101");
        fromInbox.putExtra("card_revision", "1");
        CardPreviewActivity card = open(fromInbox);
        // Inbox mode shows the sent card's message on the screen.
        assertTrue(texts(card.getWindow().getDecorView()).contains("Thinking of you"));

        ((ViewPager) card.findViewById(R.id.viewpager)).setCurrentItem(1);
        View logo = card.findViewById(R.id.weavy_logo);
        // The drag goes from x 10 through half the screen width to 90 percent of it; on a
        // 320-pixel display that is 10, 160 and 288.
        int width = card.getResources().getDisplayMetrics().widthPixels;
        drag(logo, MotionEvent.ACTION_DOWN, 10);
        drag(logo, MotionEvent.ACTION_MOVE, width / 2f);
        drag(logo, MotionEvent.ACTION_UP, width * 0.9f);
        // Releasing the drag must launch SendCardRecation for this sent card's uid.
        Intent reactions = shadowOf(card).getNextStartedActivity();
        assertEquals(SendCardRecation.class.getName(), reactions.getComponent().getClassName());
        assertEquals(sc.uid, reactions.getStringExtra("uid"));

        SendCardRecation react = Robolectric.buildActivity(SendCardRecation.class, reactions).setup().get();
        // like_nod must record reaction 3 on the server's sent card and close the screen.
        click(react.getWindow().getDecorView(), R.id.like_nod);
        waitFor(react::isFinishing);
        assertEquals(3, sc.reaction);
    }

    @Test
    public void aSenderCannotReactToTheirOwnCard() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 3);
        // The signed-in user is the sender here, so the reaction must be refused: the screen stays
        // open and the reaction stays 0.
        SentCard sc = sentCard(ann, user("Bob", "+447911123457", 0), "Hi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCardRecation.class);
        intent.putExtra("uid", sc.uid);
        SendCardRecation react = Robolectric.buildActivity(SendCardRecation.class, intent).setup().get();
        click(react.getWindow().getDecorView(), R.id.love_nod);
        settle();
        assertFalse(react.isFinishing());
        assertEquals(0, sc.reaction);
    }

    // ---- 10. events ------------------------------------------------------------------------------

    private Event event(BackendState.Event e) {
        // Builds one Cards entry per card id from the catalogue's hero and title. The Event
        // carries the server event's name, date and id, with its other fields empty or false.
        ArrayList<Cards> cards = new ArrayList<>();
        for (int id : e.cards)
            cards.add(new Cards(id, "", server.catalogue.hero(id), server.catalogue.title(id), 1, false));
        return new Event(e.name, e.date, "", cards, "", "", false, e.id, false);
    }

    @Test
    public void addsTheCardToOnesEventAndTakesItOut() throws Exception {
        start();
        User ann = signIn("Ann", "+447911123456", 3);
        BackendState.Event birthday = new BackendState.Event();
        birthday.id = server.state.nextId++;
        birthday.ownerUid = ann.uid;
        birthday.name = "Mum's birthday";
        birthday.date = "2030/05/01";
        server.state.events.put(birthday.id, birthday);

        // Two passes: the first expects the button to offer adding to the event, and the second,
        // with the card added, to offer removing it.
        for (String label : new String[]{"Add In \n\"Mum's birthday\"", "Remove From \n\"Mum's birthday\""}) {
            Intent intent = card(101, "search");
            intent.putExtra("event", event(birthday));
            CardPreviewActivity card = open(intent);
            assertTrue(texts(card.compose_view).contains(label));
            // The direction is read from the server's cards before the click, and the wait below
            // ends when membership matches it.
            boolean adding = birthday.cards.isEmpty();
            click(card.compose_view, R.id.relativeLayout3);
            waitFor(() -> birthday.cards.contains(101) == adding);
            if (adding) {
                // The same screen takes the card out again and puts it back.
                click(card.compose_view, R.id.relativeLayout3);
                waitFor(() -> birthday.cards.isEmpty());
                click(card.compose_view, R.id.relativeLayout3);
                waitFor(() -> birthday.cards.contains(101));
            }
        }
    }

    @Test
    public void withNoEventsTheCalendarButtonLeadsToCreatingOne() throws Exception {
        start();
        signIn("Ann", "+447911123456", 3);
        // Clearing the static personalevents list leaves no events, so the calendar button must
        // lead to PrivateEventActivity. That screen in turn starts CreateEventActivity, and the
        // card is passed along at each step.
        Constants.personalevents.clear();
        CardPreviewActivity card = open(card(101, "search"));
        click(card.compose_view, R.id.relativeLayout3);
        Intent events = shadowOf(card).getNextStartedActivity();
        assertEquals(PrivateEventActivity.class.getName(), events.getComponent().getClassName());
        assertEquals(101, ((Cards) events.getParcelableExtra("card")).getId());
        PrivateEventActivity list = Robolectric.buildActivity(PrivateEventActivity.class, events).setup().get();
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(101, ((Cards) create.getParcelableExtra("card")).getId());
    }

    // ---- 11. recommend ---------------------------------------------------------------------------

    @Test
    public void recommendsTheCardBySharingItsLink() throws Exception {
        start();
        CardPreviewActivity card = open(card(101, "search"));
        click(card.compose_view, R.id.recommend_iv);
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
        // The recommend link is the server's share/card/ path followed by the card id.
        String link = server.url() + "share/card/101";
        assertEquals(link, intent.getStringExtra("share_url"));
        assertEquals(server.catalogue.hero(101), intent.getStringExtra("share_image"));

        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        WebView web = recommend.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The web view loads that link with ?buttons=1 appended.
        assertEquals(link + "?buttons=1", page);
        String html;
        // Fetches the page straight from the test server. The \A delimiter makes Scanner return
        // the whole stream as one token.
        try (InputStream in = new URL(page).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(html, html.contains(server.catalogue.hero(101)) && html.contains(link + "/share"));
        // The web view client takes over the share URL and must start a chooser around ACTION_SEND
        // whose text ends with a newline and the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link + "/share"));
        Intent share = chosen(shadowOf(recommend).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
    }

    // ---- 12. video -------------------------------------------------------------------------------

    @Test
    public void playsTheHowToVideoFromTheSendInfo() throws Exception {
        start();
        CardPreviewActivity card = open(card(101, "search"));
        // The info button shows a dialog whose finder button starts PlayerActivity. The player's
        // views must include the howto-receiving text.
        click(card.compose_view, R.id.info_send);
        click(root(ShadowDialog.getLatestDialog()), R.id.finder);
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertTrue(texts(player.getWindow().getDecorView()).contains("howto-receiving"));
    }

    // ---- 13. artist ------------------------------------------------------------------------------

    @Test
    public void theArtistLineOpensThatArtistsCards() throws Exception {
        start();
        CardPreviewActivity card = open(card(101, "search"));
        click(card.compose_view, R.id.tvArtist);
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(ArtisitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ana Lima", intent.getStringExtra("artist_name"));
        // Counts the catalogue cards with artist 1 and property 12, the set the artist grid is
        // expected to list. The count is copied into a final for the lambda.
        int mine = 0;
        for (JsonObject c : server.catalogue.cards.values())
            if (c.get("artist").getAsInt() == 1 && c.get("property").getAsInt() == 12)
                mine++;
        final int expected = mine;
        ArtisitActivity artist = Robolectric.buildActivity(ArtisitActivity.class, intent).setup().get();
        final RecyclerView grid = artist.findViewById(R.id.artist_rv);
        // The grid's adapter is filled asynchronously, so the wait ends once it exists and holds
        // exactly that many items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == expected);
        assertTrue(texts(artist.getWindow().getDecorView()).contains("Ana Lima"));
    }
}
