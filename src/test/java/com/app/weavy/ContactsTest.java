/*
 * Robolectric tests of the app's contact picking and group screens, run against a fake phone
 * contacts provider and the test server the tests inherit. Before each test, freshPhone registers
 * a new in-memory provider, empties the static lists the activities keep and wipes the local cache
 * tables. Helpers sign Ann up through the server's SMS flow, seed the phone book and a server
 * group, and drive views with clicks, synthetic touches and main-looper idling. Each test then
 * checks what lists, chips, dialogs, toasts, result intents, server state and the local cache
 * hold.
 */
package com.app.weavy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.utils.Constants;
import com.app.weavy.utils.ContactsHelper;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Webclient;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTest {

    /**
     * Numbers in compact +44 form. CARL's number belongs to the contact named Amy in phoneBook,
     * and no contact is named Carl.
     */
    static final String ANN = "+447400123451", BOB = "+447400123452", CARL = "+447400123453", DORA = "+447400123454";

    /** The phone's contacts provider: the two tables that the app reads, filled through the content resolver. */
    public static class PhoneBook extends ContentProvider {
        /**
         * In-memory database from SQLiteDatabase.create(null). Each provider built in freshPhone
         * starts empty, so one test's contacts never reach the next test.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the ContactsContract constants the app queries. has_phone_number
            // defaults to 1, so every inserted contact counts as having a phone. In phones, data1
            // is the column behind Phone.NUMBER and contact_id links the row to contacts._id.
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_uri TEXT, has_phone_number INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            return true;
        }

        private String table(Uri uri) {
            // Only an exact match of Contacts.CONTENT_URI reads the contacts table. Every other
            // URI, including Phone.CONTENT_URI and a contacts URI with an id appended, goes to
            // phones.
            return uri.equals(ContactsContract.Contacts.CONTENT_URI) ? "contacts" : "phones";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Passes the arguments straight to SQLite with no grouping. A projection that names a
            // column these tables lack makes the query throw instead of being ignored.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI; addContact parses it back and uses it as
            // contact_id for the phone rows.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // getType, delete and update do nothing. Deletes and updates report zero rows, so
            // provider rows last until the next test's provider replaces them.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void freshPhone() {
        // Registers under ContactsContract.AUTHORITY, so the app's resolver queries for contacts
        // and phones reach PhoneBook and not a real phone book.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        // These lists are static and outlive a single activity and test. Clearing them stops an
        // earlier test's entries from showing up in the next screen.
        ContactActivity.sortedcontact_list.clear();
        ContactActivity.alphabets.clear();
        CreateGroupMembersActivity.sortedcontact_list.clear();
        CreateGroupMembersActivity.alphabets.clear();
        // Empties the app's cache tables, so counts such as the three cached contacts in the first
        // test start from zero.
        SQLiteDatabase cache = new ContactsHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String table : new String[]{"contacts", "groups", "member"}) {
            cache.delete(table, null, null);
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    static void addContact(String name, String... numbers) {
        // Inserts one contacts row, then one phones row per number, linked by the returned id.
        // With no numbers, the contact has no phone rows even though has_phone_number is 1.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        }
    }

    /**
     * Read and write contacts permissions are always granted or denied together.
     */
    static void contactsPermission(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }
    }

    JSONObject post(String path, JSONObject body) throws Exception {
        // Builds the URL as the server URL plus "api/" plus path, and parses the reply as a JSON
        // object. A reply that is not an object throws.
        return new JSONObject(Webclient.postRequest(server.url() + "api/" + path, body));
    }

    /** Registers a phone number through the server's SMS sign-up and returns its token. */
    String signUp(String phone, String name) throws Exception {
        // phone_start makes the test server issue a code; lastCode reads it back, and phone_finish
        // returns the account token. Country code "44" matches the +44 numbers.
        post("auth/reg/phone_start", new JSONObject().put("phone_number", phone));
        return post("auth/reg/phone_finish", new JSONObject().put("phone_number", phone).put("code", server.lastCode(phone))
                .put("display_name", name).put("country_code", "44")).getString("token");
    }

    /** Loads the config as the program's start does, and signs Ann in on this phone. */
    String startSignedIn() throws Exception {
        StartTest.launch();
        String token = signUp(ANN, "Ann");
        // Stores the token under the "token" preference key; the caller also gets it for server
        // calls such as palsGroup.
        new Prefs(RuntimeEnvironment.getApplication()).setValue("token", token);
        return token;
    }

    static List<String> texts(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The texts that a view shows once it has been laid out. */
    static List<String> shown(View view) {
        // Runs 50 ms of pending main-looper work, such as layouts and posted updates, before
        // reading the texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return StartTest.texts(view);
    }

    /** The row of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        // Looks only at attached child views, not every adapter item. It returns the R.id.row view
        // inside the first child that shows the text, or null, and callers click the result
        // directly.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i).findViewById(R.id.row);
            }
        }
        return null;
    }

    /** The names that a list shows once it has been laid out. */
    static List<String> names(RecyclerView list) {
        // Reads R.id.name from each attached child in screen order, so get(0) is the top row. A
        // child without that view throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    /** The groups on the server, as "name: member phone member phone" lines. */
    List<String> serverGroups() {
        List<String> out = new ArrayList<>();
        // Order follows the server state's map values. Example line: "Pals: Bob +447400123452 Dora
        // +447400123454".
        for (BackendState.Group g : server.state.groups.values()) {
            StringBuilder line = new StringBuilder(g.name + ":");
            for (BackendState.Contact m : g.members) {
                line.append(" ").append(m.name).append(" ").append(m.phone);
            }
            out.add(line.toString());
        }
        return out;
    }

    /** Makes the group Pals (Bob, Dora) on the server and caches it as signing in does. */
    void palsGroup(String token) throws Exception {
        // Creates the group on the server, then copies the returned contact_groups array into the
        // app's cache tables, so the screens find Pals without a network load.
        JSONArray groups = post("user/new_contact_group", new JSONObject().put("token", token).put("name", "Pals")
                .put("members", new JSONArray().put(new JSONObject().put("name", "Bob").put("phone", BOB))
                        .put(new JSONObject().put("name", "Dora").put("phone", DORA)))).getJSONArray("contact_groups");
        SQLiteDatabase db = new ContactsHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray members = group.getJSONArray("members");
            // One member row per server member, keyed by the server's member id and tied to the
            // group by gid. optString gives an empty string when a member has no uid.
            for (int j = 0; j < members.length(); j++) {
                ContentValues member = new ContentValues();
                member.put("id", members.getJSONObject(j).getString("id"));
                member.put("mname", members.getJSONObject(j).getString("name"));
                member.put("mphone", members.getJSONObject(j).getString("phone"));
                member.put("gid", group.getString("id"));
                member.put("uid", members.getJSONObject(j).optString("uid"));
                db.insert("member", null, member);
            }
            // The group row goes in after its members, carrying the server's group id and name.
            ContentValues row = new ContentValues();
            row.put("id", group.getString("id"));
            row.put("name", group.getString("name"));
            db.insert("groups", null, row);
        }
    }

    /** Amy, Bob (written with spaces) and Dora on the phone, readable by the app. */
    void phoneBook() {
        // Amy uses CARL's number. Bob's number is stored with spaces, and the tests then expect it
        // shown and matched as the compact BOB. Permission is granted last.
        addContact("Amy", CARL);
        addContact("Bob", "+44 7400 123452");
        addContact("Dora", DORA);
        contactsPermission(true);
    }

    static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    static void touch(Activity activity, int action, float x, float y, long down, long at) {
        // obtain takes down time, event time, action, window x and y, and meta state. The event is
        // recycled once the activity has dispatched it.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Swipes a row to the left, as a finger does, and lets it settle open. */
    static void swipeLeft(Activity activity, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Moves at mid-height from 90% to 10% of the row's width. For a row at x 0 and 1000 px
        // wide, that is 900, then 500, then 100, with events 10 ms apart.
        float y = at[1] + row.getHeight() / 2f, from = at[0] + row.getWidth() * 0.9f, to = at[0] + row.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, from, y, t, t);
        touch(activity, MotionEvent.ACTION_MOVE, (from + to) / 2, y, t, t + 10);
        touch(activity, MotionEvent.ACTION_MOVE, to, y, t, t + 20);
        touch(activity, MotionEvent.ACTION_UP, to, y, t, t + 30);
        // 500 ms of idling lets the swipe animation finish, so the buttons it reveals can be
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the middle of a view. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, pressed for 50 ms and followed by 500 ms of
        // idling so click handlers and animations run.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(activity, MotionEvent.ACTION_UP, x, y, t, t + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<String> chips(Activity activity) {
        List<String> out = new ArrayList<>();
        // Labels of the selected chips, in the order the chips input keeps them.
        for (ChipInterface chip : ((ChipsInput) activity.findViewById(R.id.chips_input)).getSelectedChipList()) {
            out.add(chip.getLabel());
        }
        return out;
    }

    static ContactActivity contactList(int alreadyChosen) {
        // Opens the picker with send 1 and the count of recipients already chosen elsewhere; setup
        // takes it through create, start, resume and visible.
        return Robolectric.buildActivity(ContactActivity.class, intent(ContactActivity.class).putExtra("send", 1)
                .putExtra("currentTotalSendCount", alreadyChosen)).setup().get();
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void contactsAccessGrantedListsThePhoneBookWithRegisteredPeopleFirst() throws Exception {
        // Bob is registered on the server and Dora and Amy are not. Contacts permission starts
        // denied, so the access screen must ask.
        String token = startSignedIn();
        signUp(BOB, "Bob");
        palsGroup(token);
        phoneBook();
        contactsPermission(false);

        Activity access = Robolectric.buildActivity(ContactAccessActivity.class, intent(ContactAccessActivity.class)
                .putExtra("send", 2).putExtra("currentTotalSendCount", 0)).setup().get();
        access.findViewById(R.id.explortv).performClick();
        String[] asked = shadowOf(access).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        // Granting before the result is delivered means any permission check made while handling
        // it sees the grant.
        contactsPermission(true);
        access.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(access).getResultCode());
        // The result carries the "send" value 2 back as the string extra "number".
        assertEquals("2", shadowOf(access).getResultIntent().getStringExtra("number"));

        final ContactActivity contacts = contactList(0);
        final RecyclerView list = contacts.findViewById(R.id.listing);
        // Amy would come first alphabetically, so Bob at the top shows registered people are
        // listed ahead of the others.
        waitFor(() -> names(list).size() == 3 && names(list).get(0).equals("Bob"));
        // Only the registered contact shows the app logo.
        assertEquals(View.VISIBLE, row(list, "Bob").findViewById(R.id.weavy_logo).getVisibility());
        assertEquals(View.GONE, row(list, "Dora").findViewById(R.id.weavy_logo).getVisibility());
        assertEquals(View.GONE, row(list, "Amy").findViewById(R.id.weavy_logo).getVisibility());
        assertTrue(texts(contacts).contains(BOB));
        assertTrue(shown(contacts.findViewById(R.id.main_group_rv)).contains("Pals"));
        // The default passed is true, so false means the screen has stored include_contacts.
        assertFalse(new Prefs(contacts).getBool("include_contacts", true));
        // Exactly the three phone contacts are cached, even though Bob also has a server account.
        Cursor cached = new ContactsHelper(contacts).getReadableDatabase().query("contacts", null, null, null, null, null, "name");
        assertEquals(3, cached.getCount());
        cached.close();
    }

    @Test
    public void pickContactsAndGroupsWithSearchAndChipsThenSendThemBack() throws Exception {
        palsGroup(startSignedIn());
        phoneBook();
        final ContactActivity contacts = contactList(0);
        final RecyclerView list = contacts.findViewById(R.id.listing);
        RecyclerView groups = contacts.findViewById(R.id.main_group_rv);
        waitFor(() -> names(list).size() == 3);
        // Bob becomes the first chip. Typing lower-case "do" next still leaves only Dora in the
        // list.
        row(list, "Bob").performClick();

        ((ChipsInput) contacts.findViewById(R.id.chips_input)).getEditText().setText("do");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Dora"), names(list));
        row(list, "Dora").performClick();
        // Choosing a search result brings back the full list of three.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, names(list).size());
        row(groups, "Pals").performClick();
        row(list, "Amy").performClick();
        // Taking out the first chip drops Bob alone.
        ((ChipsInput) contacts.findViewById(R.id.chips_input)).removeChipByInfo("c" + BOB);
        // Chips keep selection order, and removing Bob leaves the group and the other contacts
        // untouched.
        assertEquals(Arrays.asList("Dora", "Pals", "Amy"), chips(contacts));

        // Finishing returns contacts and groups separately in static lists: Dora and Amy (CARL) in
        // selection order, and Pals with its two members.
        contacts.findViewById(R.id.add).performClick();
        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertEquals(2, ContactActivity.selected_contacts.size());
        assertEquals(DORA, ContactActivity.selected_contacts.get(0).getNumber());
        assertEquals(CARL, ContactActivity.selected_contacts.get(1).getNumber());
        assertEquals("Pals", ContactActivity.selected_contactGroups.get(0).getName());
        assertEquals(2, ContactActivity.selected_contactGroups.get(0).getMembers().size());
    }

    @Test
    public void newContactAsksTheSystemInsertScreenThenListsTheSavedContact() throws Exception {
        startSignedIn();
        phoneBook();
        final ContactActivity contacts = contactList(0);
        final RecyclerView list = contacts.findViewById(R.id.listing);
        waitFor(() -> names(list).size() == 3);

        // The new-contact row hands off to the system insert screen for a result, asking it to
        // finish once saved.
        contacts.findViewById(R.id.new_contact_layout).performClick();
        ShadowActivity.IntentForResult insert = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.intent.getType());
        assertTrue(insert.intent.getBooleanExtra("finishActivityOnSaveCompleted", false));

        // Stands in for the system screen saving a contact: the row goes into the provider before
        // the result arrives, so a reload after RESULT_OK can find it.
        addContact("Cleo", "+44 7400 123455");
        shadowOf(contacts).receiveResult(insert.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> names(list).contains("Cleo"));
        // The saved number had spaces, but the list shows it compact.
        assertTrue(texts(contacts).contains("+447400123455"));
    }

    @Test
    public void createGroupFromTheContactListSavesItOnTheServerAndLocally() throws Exception {
        startSignedIn();
        signUp(BOB, "Bob");
        phoneBook();
        final ContactActivity contacts = contactList(0);
        waitFor(() -> names(contacts.findViewById(R.id.listing)).size() == 3);

        // The new-group row opens the group editor for a result. The test builds the editor from
        // that same intent and later returns its result to the picker.
        contacts.findViewById(R.id.new_group_layout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(CreateGroupMembersActivity.class.getName(), open.intent.getComponent().getClassName());
        final CreateGroupMembersActivity create = Robolectric.buildActivity(CreateGroupMembersActivity.class, open.intent).setup().get();
        final RecyclerView people = create.findViewById(R.id.listing);
        waitFor(() -> names(people).size() == 3);
        assertTrue(texts(create).contains(BOB));

        ((EditText) create.findViewById(R.id.group_title_et)).setText("Family");
        // Bob and Dora are picked after the title is set; the members strip lists them in click
        // order.
        row(people, "Bob").performClick();
        row(people, "Dora").performClick();
        assertEquals(Arrays.asList("Bob", "Dora"), names(create.findViewById(R.id.main_group_rv)));
        create.findViewById(R.id.done_group).performClick();
        // Waits because saving goes through the server before the editor finishes.
        waitFor(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The server now holds only Family, with each member's name and compact number.
        assertEquals(Collections.singletonList("Family: Bob " + BOB + " Dora " + DORA), serverGroups());
        shadowOf(contacts).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
        // After the result, the picker's group list shows the new group's name and its member
        // names joined by a comma.
        assertTrue(shown(contacts.findViewById(R.id.main_group_rv)).contains("Family"));
        assertTrue(shown(contacts.findViewById(R.id.main_group_rv)).contains("Bob, Dora"));
    }

    @Test
    public void editGroupAddsAndRemovesMembersOnTheServer() throws Exception {
        String token = startSignedIn();
        signUp(BOB, "Bob");
        palsGroup(token);
        phoneBook();
        // The controller is kept so the screen can be paused and resumed after the edit.
        ActivityController<ManageGroup> screen = Robolectric.buildActivity(ManageGroup.class, intent(ManageGroup.class)).setup();
        final ManageGroup manage = screen.get();
        final RecyclerView groups = manage.findViewById(R.id.main_group_rv);
        waitFor(() -> groups.getChildCount() == 1);

        tap(manage, groups.getChildAt(0));
        Intent edit = shadowOf(manage).getNextStartedActivity();
        // The editor learns which group to edit from edit_list_position, 0 for the only row.
        assertEquals(0, edit.getIntExtra("edit_list_position", -1));
        final CreateGroupMembersActivity create = Robolectric.buildActivity(CreateGroupMembersActivity.class, edit).setup().get();
        final RecyclerView people = create.findViewById(R.id.listing);
        RecyclerView members = create.findViewById(R.id.main_group_rv);
        // The editor opens pre-filled with the group's name and current members.
        assertEquals("Pals", ((EditText) create.findViewById(R.id.group_title_et)).getText().toString());
        assertEquals(Arrays.asList("Bob", "Dora"), names(members));
        waitFor(() -> names(people).size() == 3 && names(people).get(0).equals("Bob"));
        assertEquals(View.VISIBLE, row(people, "Bob").findViewById(R.id.weavy_logo).getVisibility());

        // The cancel icon on a member row takes Dora out; picking Amy appends her, giving Bob,
        // Amy.
        row(members, "Dora").findViewById(R.id.cancel_iv).performClick();
        row(people, "Amy").performClick();
        assertEquals(Arrays.asList("Bob", "Amy"), names(members));
        create.findViewById(R.id.done_group_update).performClick();
        waitFor(create::isFinishing);

        // Saving with done_group_update replaces the server group's members rather than creating a
        // second group.
        assertEquals(Collections.singletonList("Pals: Bob " + BOB + " Amy " + CARL), serverGroups());
        // Pausing and resuming makes the group list show the edited members, which the wait then
        // checks.
        screen.pause().resume();
        waitFor(() -> shown(groups).contains("Bob, Amy"));
    }

    @Test
    public void manageGroupsFromSettingsListsThemAndSwipesToEditOrDelete() throws Exception {
        palsGroup(startSignedIn());
        Activity settings = Robolectric.buildActivity(PreferenceActivity.class, intent(PreferenceActivity.class)).setup().get();
        // Settings opens the group manager through groups_tv.
        settings.findViewById(R.id.groups_tv).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        final ManageGroup manage = Robolectric.buildActivity(ManageGroup.class, opened).setup().get();
        final RecyclerView groups = manage.findViewById(R.id.main_group_rv);
        waitFor(() -> groups.getChildCount() == 1);
        assertTrue(texts(manage).contains("Pals"));
        assertTrue(texts(manage).contains("Bob, Dora"));

        // A left swipe reveals the row's edit (R.id.add) and delete buttons.
        swipeLeft(manage, groups.getChildAt(0));
        tap(manage, groups.getChildAt(0).findViewById(R.id.add));
        Intent edit = shadowOf(manage).getNextStartedActivity();
        assertEquals(CreateGroupMembersActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Your Group", edit.getStringExtra("title"));
        // The editor is opened with the title "Your Group" and the group to edit placed in
        // ManageGroup's static edit_contact list.
        assertEquals("Pals", ManageGroup.edit_contact.get(0).getName());

        // The row is swiped open again before delete is tapped.
        swipeLeft(manage, groups.getChildAt(0));
        tap(manage, groups.getChildAt(0).findViewById(R.id.delete));
        // Deleting removes the group on the server and from the cache, and with no groups left the
        // placeholder shows.
        waitFor(() -> manage.findViewById(R.id.group_placeholder_ll).getVisibility() == View.VISIBLE);
        assertTrue(serverGroups().isEmpty());
        assertTrue(texts(manage).contains("No groups yet"));
        Cursor cached = new ContactsHelper(manage).getReadableDatabase().query("groups", null, null, null, null, null, null);
        assertEquals(0, cached.getCount());
        cached.close();
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void deniedContactsAccessIsToldAndNothingIsRead() throws Exception {
        startSignedIn();
        addContact("Amy", CARL);
        // Amy exists in the phone book, so an empty list at the end means she was never read, not
        // that there was nothing to read.
        contactsPermission(false);
        Activity access = Robolectric.buildActivity(ContactAccessActivity.class, intent(ContactAccessActivity.class)
                .putExtra("send", 2)).setup().get();
        access.findViewById(R.id.explortv).performClick();
        // Denial is given to both requested permissions with request code 1.
        access.onRequestPermissionsResult(1, shadowOf(access).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        // On denial the screen shows a toast, stays open and returns no RESULT_OK.
        assertFalse(access.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(access).getResultCode());

        CreateGroupMembersActivity create = Robolectric.buildActivity(CreateGroupMembersActivity.class,
                intent(CreateGroupMembersActivity.class)).setup().get();
        // Opening the group editor without permission shows a dialog with the enable-contacts text
        // from the loaded config.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(Constants.text.get(0).getApp_enable_contacts()));
        // Choosing ok in that dialog asks for READ_CONTACTS again. Permission is still denied, so
        // the list stays empty.
        create.DialogClicked("ok", "contact");
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(create).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(names(create.findViewById(R.id.listing)).isEmpty());
    }

    @Test
    public void aGroupNeedsANameAndTwoMembers() throws Exception {
        startSignedIn();
        phoneBook();
        final CreateGroupMembersActivity create = Robolectric.buildActivity(CreateGroupMembersActivity.class,
                intent(CreateGroupMembersActivity.class)).setup().get();
        final RecyclerView people = create.findViewById(R.id.listing);
        waitFor(() -> names(people).size() == 3);
        String refusal = "please name your group and add atleast two members!";

        // First try has a name but only Amy as member; second has two members but an empty name.
        // Both are refused with the same toast.
        row(people, "Amy").performClick();
        ((EditText) create.findViewById(R.id.group_title_et)).setText("Duo");
        create.findViewById(R.id.done_group).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());

        row(people, "Dora").performClick();
        ((EditText) create.findViewById(R.id.group_title_et)).setText("");
        // Resetting toasts means the second check cannot pass on the first attempt's toast.
        ShadowToast.reset();
        create.findViewById(R.id.done_group).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // A second of idling gives any delayed finish or server save time to happen before
        // checking that neither did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(create.isFinishing());
        assertTrue(serverGroups().isEmpty());
    }

    @Test
    public void recipientsStopAtTheCapWithAWarningThenReachTwelve() throws Exception {
        palsGroup(startSignedIn());
        phoneBook();
        // Eight recipients are already chosen and the cap is 12, so Amy makes 9.
        final ContactActivity contacts = contactList(8);
        final RecyclerView list = contacts.findViewById(R.id.listing);
        waitFor(() -> names(list).size() == 3);

        row(list, "Amy").performClick();
        // Adding Pals' two members would make 11, near the cap: the first click only warns with 9
        // of 12 and adds no chip.
        row(contacts.findViewById(R.id.main_group_rv), "Pals").performClick();
        assertEquals(Collections.singletonList("Amy"), chips(contacts));
        assertTrue(StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(String.format(Constants.text.get(0).getApp_multi_send_near_limit(), 9, 12)));

        // A second click adds Pals (11), and Dora reaches 12.
        row(contacts.findViewById(R.id.main_group_rv), "Pals").performClick();
        row(list, "Dora").performClick();
        assertEquals(Arrays.asList("Amy", "Pals", "Dora"), chips(contacts));
        // Bob would make 13, so he is refused, the chips stay at three and the limit-hit dialog
        // names 12.
        row(list, "Bob").performClick();
        assertEquals(3, chips(contacts).size());
        assertTrue(StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(String.format(Constants.text.get(0).getApp_multi_send_limit_hit(), 12)));
    }
}

