/*
 * Screen for choosing phone contacts for a group and sending the group to the server, either as a
 * new group or as an edit of the group held in ManageGroup.edit_contact. When
 * ContactsDbConnectionTask hands back the database, the phonebook is read on a background thread
 * and cached in the contacts table. The contacts are split into sections by first letter and
 * published to static fields on the main thread. A profile call then moves registered users into a
 * leading section. The adapters report taps through the interface objects built in init, and these
 * update the selected, added and removed member lists. The done buttons start NewGroupTask or
 * EditGroupTask, and the server reply rewrites the groups and member tables before the screen
 * finishes with RESULT_OK.
 */
package com.app.weavy;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.GridContactAdapter;
import com.app.weavy.adapter.GroupContactAdapter;
import com.app.weavy.adapter.GroupMembersAdapter;
import com.app.weavy.adapter.MultiContactList;
import com.app.weavy.interfaces.CheckNumbersInterface;
import com.app.weavy.interfaces.ContactGroupInterface;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.interfaces.CreateGroupInterface;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.EditGroupInterface;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.interfaces.MultiContactGroupInterface;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.interfaces.RemoveContactGroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Profile;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.tasks.EditGroupTask;
import com.app.weavy.tasks.NewGroupTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import java.util.ArrayList;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogClickInterface so that the permission prompt shown with key "contact" reports
 * its answer back through DialogClicked.
 */
public class CreateGroupMembersActivity extends AppCompatActivity implements DialogClickInterface {

    /**
     * Request code checked in onActivityResult. A RESULT_OK reply with this code starts a fresh
     * phonebook read.
     */
    private final int RC = 1;
    private final String TAG = "contactactivity";
    /**
     * selected_members_list is what the member strip shows and what NewGroupTask sends.
     * add_contactList and remove_ContactList hold only the changes that EditGroupTask sends. Each
     * tap handler takes a contact out of one change list as it puts it into the other.
     */
    ArrayList<Contacts> add_contactList, remove_ContactList, selected_members_list;
    private RemoveContactGroupInterface removeContactGroupInterface;
    /**
     * Position extra read in edit mode. The group being edited is taken from entry 0 of
     * ManageGroup.edit_contact, not from this value.
     */
    int edit_contactList;
    ArrayList<ContactGroup> contactGroupsList;
    GroupInterface groupInterface;
    CheckNumbersInterface checkNumbersInterface;
    LinearLayout create_group_ll, placeholder_ll;
    private GroupMembersAdapter contactGroupAdapter;
    private GridContactAdapter contactAdapter;
    private GroupMembersAdapter groupMembersAdapter;
    ArrayList<GroupMembers> groupMembersList;
    /**
     * Progress counter shared across threads. The loader thread resets it to zero, and the
     * runnables it posts to the main thread increment it.
     */
    int counter;
    ProgressDialog pDialog;
    private ContactGroupInterface contactGroupInterface;
    private EditGroupInterface editGroupInterface;
    TextView title, explortv, nothingTv, holderTv, cancel_listView, title_listView, group_done, group_done_update;

    private TextView group_member_title, add_group_member_title;
    private GroupContactAdapter groupContactAdapter;
    private CreateGroupInterface createGroupInterface;
    /**
     * Multiplied by 12 to give the exclusive size cap that is tested before each add.
     * showGroupLimitDilogBox raises it.
     */
    private double group_precentage;
    Typeface weavyTypeface, weavyTypeface_bold;
    EditText title_et;
    ImageView home, add;
    EditText etSearch;
    Prefs prefs;
    /**
     * send comes from the launching intent and is passed unchanged to every adapter. checkVal is
     * the READ_CONTACTS status taken once in onCreate and reused by onActivityResult.
     */
    int send = 0, checkVal;
    String set_title, group_id;
    RecyclerView listing, group_rv;
    /**
     * The letter section that addContactList is currently filling. It is replaced by a new list
     * each time a section is closed.
     */
    ArrayList<Contacts> contactList = new ArrayList<>();
    /**
     * Every number of every contact that has several numbers, in read order.
     * selecetedMultiplieContactInterface pulls the entries that share one multi_contact_id from
     * here to fill the popup.
     */
    public ArrayList<Contacts> multiContact_list = new ArrayList<>();
    /**
     * Built by getContacts on the loader thread, then handed over to the static alphabets by
     * formatPhoneNumbers.
     */
    public ArrayList<String> mAlphabets = new ArrayList<>();
    /**
     * Static, so it outlives this activity. A later instance finds it filled, and loadContacts
     * then takes its first branch.
     */
    public static ArrayList<String> alphabets = new ArrayList<>();
    /**
     * Built on the loader thread, one inner list per first-letter section. formatPhoneNumbers
     * publishes it as the static sortedcontact_list.
     */
    public ArrayList<ArrayList<Contacts>> mSortedcontact_list = new ArrayList<ArrayList<Contacts>>();
    /**
     * Static sections read by the search, the adapters and searchWeavyUsers. searchWeavyUsers can
     * insert a section of registered users at index 0.
     */
    public static ArrayList<ArrayList<Contacts>> sortedcontact_list = new ArrayList<ArrayList<Contacts>>();
    /**
     * Assigned in dbConnectionResponse. The insert, delete and query helpers below call it
     * directly.
     */
    public SQLiteDatabase db;
    private final int RC_READ_PERMISSION = 1;
    private boolean isPermissionDenied = false;
    /**
     * Holds a single list of the latest search matches. filterContacts rebuilds it for each
     * non-empty key.
     */
    ArrayList<ArrayList<Contacts>> filteredSortedList = new ArrayList<ArrayList<Contacts>>();
    private ListView multiContactListView;
    ContactsDbConnectionInterface dbConnectionInterface;
    String requiredPermission = Manifest.permission.READ_CONTACTS;
    /**
     * Row id returned by the latest contacts insert, stored as text. SQLiteDatabase.insert returns
     * -1 when the row cannot be written.
     */
    private String lastID = "1";
    LinearLayout new_contact_ll, list_view_ll;
    CustomDialog customDialog;
    IntlPhoneInput phoneInputView;
    private MultiContactList childAdapter;
    MultiContactGroupInterface multiContactGroupInterface;
    Cursor cursor;
    /**
     * Created in onCreate on the main thread, so runnables that the loader thread posts here
     * update the dialog and the views on the main thread.
     */
    Handler updateBarHandler;
    /**
     * Kept so that onActivityResult can interrupt a read still in progress before it starts
     * another.
     */
    Thread phonebookContactThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        send = getIntent().getIntExtra("send", 0);
        checkVal = checkCallingOrSelfPermission(requiredPermission);
        customDialog = new CustomDialog(this);
        prefs = new Prefs(this);
        // init assigns dbConnectionInterface, which is read two lines below. Moving init after the
        // task is built would hand the task null.
        init();
        // The dialog is shown only from onActivityResult and after a permission grant. getContacts
        // updates its message, and dismissDialoge cancels it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.reading_contacts));
        pDialog.setCancelable(false);
        updateBarHandler = new Handler();
        // The task answers through dbConnectionResponse, which either starts the contact load or
        // asks for the permission.
        ContactsDbConnectionTask task = new ContactsDbConnectionTask(this, dbConnectionInterface);
        task.execute();
        FabricEvents.NewMixPanelValueEvent("mxp_google", "screen opened");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the progress dialog does not stay attached while the activity is
        // not visible.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    //Initalise the activity
    private void init() {

        //0.8 until the near-limit warning has been shown, then 1.0
        group_precentage = 0.8;
        explortv = findViewById(R.id.explortv);
        nothingTv = findViewById(R.id.nothingtv);
        holderTv = findViewById(R.id.holder);
        group_member_title = findViewById(R.id.main_group_layout_title);
        add_group_member_title = findViewById(R.id.people_group_layout_title);
        contactGroupsList = new ArrayList<>();
        groupMembersList = new ArrayList<>();
        multiContactListView = findViewById(R.id.multi_contact_list);
        remove_ContactList = new ArrayList<>();
        selected_members_list = new ArrayList<>();
        add_contactList = new ArrayList<>();

        placeholder_ll = findViewById(R.id.placeholder_ll);
        list_view_ll = findViewById(R.id.list_view_ll);
        title = findViewById(R.id.title);
        listing = findViewById(R.id.listing);
        group_done = findViewById(R.id.done_group);
        // Create mode is the default: done_group is shown and done_group_update is hidden. The
        // edit branch below swaps them.
        group_done.setVisibility(View.VISIBLE);
        group_done_update = findViewById(R.id.done_group_update);
        group_done_update.setVisibility(View.GONE);
        cancel_listView = findViewById(R.id.cancel_listView);
        title_listView = findViewById(R.id.title_listView);
        title_et = findViewById(R.id.group_title_et);
        group_rv = findViewById(R.id.main_group_rv);
        // Horizontal strip of the selected members. The contact list below scrolls vertically.
        LinearLayoutManager hrz_llm = new LinearLayoutManager(this);
        hrz_llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        group_rv.setLayoutManager(hrz_llm);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        listing.setLayoutManager(llm);
        home = findViewById(R.id.home);
        // Color.parseColor throws IllegalArgumentException if SELECTED_MOOD_COLOR is not a colour
        // string it can parse.
        int colorCode = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        title.setTextColor(colorCode);
        explortv.setTextColor(colorCode);
        home.setColorFilter(colorCode);
        // The phone input stays hidden. getFormattedNumber uses it only to parse numbers.
        phoneInputView = findViewById(R.id.my_phone_input);
        phoneInputView.setVisibility(View.GONE);

        // Touching either list hides the soft keyboard.
        hideKeyboard(listing, group_rv);

        //Group memeber interface
        removeContactGroupInterface = new RemoveContactGroupInterface() {
            @Override
            public Contacts removeContactFromList(Contacts contact, int position) {

                // Only a contact that is still selected is handled. The tap records a removal and
                // drops any pending add, so EditGroupTask sends the net change. Example: removing
                // a preloaded member in edit mode puts it only in remove_ContactList.
                if (selected_members_list.contains(contact)) {
                    selected_members_list.remove(contact);
                    if (!remove_ContactList.contains(contact)) {
                        remove_ContactList.add(contact);
                    }
                    if (add_contactList.contains(contact)) {
                        add_contactList.remove(contact);
                    }
                    setGroupMemberVisibility(selected_members_list.size());
                    // The strip adapter is rebuilt from the current list rather than notified of
                    // the change.
                    groupMembersAdapter = new GroupMembersAdapter(selected_members_list, alphabets, send, CreateGroupMembersActivity.this, removeContactGroupInterface);
                    group_rv.setAdapter(groupMembersAdapter);
                    // Clears the selected mark in the contact list at the position the strip
                    // reported.
                    groupContactAdapter.setSelectedMemberVisibility(false, position);
                }
                // The Contacts return value carries nothing. Every handler in this class returns
                // null.
                return null;
            }
        };
        // Edit mode. The caller supplies the title extra and must have filled
        // ManageGroup.edit_contact, because get(0) throws on an empty list. The group id read here
        // is what EditGroupTask later receives.
        if (getIntent().hasExtra("edit_list_position")) {
            group_done_update.setVisibility(View.VISIBLE);
            group_done.setVisibility(View.GONE);
            edit_contactList = getIntent().getExtras().getInt("edit_list_position");
            set_title = getIntent().getExtras().getString("title");
            title.setText(set_title);
            String group_title = ManageGroup.edit_contact.get(0).getName();
            group_id = ManageGroup.edit_contact.get(0).getId();
            title_et.setText(group_title);
            // Preloaded members go only into selected_members_list, not into add_contactList, so
            // saving an unchanged group sends two empty change lists.
            if (selected_members_list.size() > 0) {
                selected_members_list.clear();
            }

            for (int i = 0; i < ManageGroup.edit_contact.get(0).getMembers().size(); i++) {

                String name = ManageGroup.edit_contact.get(0).getMembers().get(i).getName();
                String uid = ManageGroup.edit_contact.get(0).getMembers().get(i).getUid();
                String phone = ManageGroup.edit_contact.get(0).getMembers().get(i).getPhone();
                String id = ManageGroup.edit_contact.get(0).getMembers().get(i).getId();

                // Preloaded members are built with the flag true and an empty multi_contact_id.
                Contacts contact = new Contacts(name, id, phone, uid, true, "");
                selected_members_list.add(contact);
            }

            groupMembersAdapter = new GroupMembersAdapter(selected_members_list, alphabets, send, CreateGroupMembersActivity.this, removeContactGroupInterface);
            group_rv.setAdapter(groupMembersAdapter);
        }
        // Closing the multi-number popup picks nothing.
        cancel_listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_view_ll.setVisibility(View.GONE);
            }
        });
        multiContactGroupInterface = new MultiContactGroupInterface() {
            @Override
            public Contacts selectedToGroupInterface(Contacts contact, int position) {
                // Picking one number of a multi-number contact from the popup closes the popup
                // first.
                list_view_ll.setVisibility(View.GONE);
                // The cap is exclusive. At factor 0.8 it is 9.6, so adds succeed at sizes 0 to 9
                // and the tenth member gets in. A tap at size 10 shows the near-limit dialog and
                // raises the factor to 1, so adds then continue until the list holds 12. A tap at
                // 12 shows the limit-hit text. A tap that shows a dialog adds nothing.
                if (selected_members_list.size() < (group_precentage * 12.0)) {
                    // Duplicates here are judged by the list's own equality, not by the name and
                    // number check that showSelectedContact uses.
                    if (!selected_members_list.contains(contact)) {
                        selected_members_list.add(contact);
                    }
                    if (remove_ContactList.contains(contact)) {
                        remove_ContactList.remove(contact);
                    }
                    if (!add_contactList.contains(contact)) {
                        add_contactList.add(contact);
                    }
                    setGroupMemberVisibility(selected_members_list.size());
                    groupMembersAdapter = new GroupMembersAdapter(selected_members_list, alphabets, send, CreateGroupMembersActivity.this, removeContactGroupInterface);
                    group_rv.setAdapter(groupMembersAdapter);
                } else {
                    showGroupLimitDilogBox(selected_members_list.size());
                }
                return null;
            }
        };
        contactGroupInterface = new ContactGroupInterface() {
            @Override
            public Contacts selectedToGroupInterface(Contacts contact, int position) {

                Util.hideSoftInputKeyboard(getApplicationContext(), listing);
                // Same exclusive cap as the popup handler. The keyboard is hidden first so the
                // strip and any dialog are not covered.
                if (selected_members_list.size() < (group_precentage * 12.0)) {
                    // Both this contains check and the name and number check inside
                    // showSelectedContact keep out a second copy.
                    if (!selected_members_list.contains(contact)) {
                        showSelectedContact(contact);
                    }
                } else {
                    showGroupLimitDilogBox(selected_members_list.size());
                }
                return null;
            }

            @Override
            public Contacts selecetedMultiplieContactInterface(Contacts contact, int pos) {
                // Gathers every number that shares the tapped contact's multi_contact_id, in the
                // order they sit in multiContact_list. These fill the popup, and the number picked
                // there arrives in multiContactGroupInterface.
                ArrayList<Contacts> multiContactList = new ArrayList<>();
                for (Contacts multiContact : multiContact_list) {
                    if (multiContact.getMulti_contact_id().equals(contact.getMulti_contact_id())) {
                        multiContactList.add(multiContact);
                    }
                }
                childAdapter = new MultiContactList(getApplicationContext(), R.layout.multi_contact_list, multiContactList, multiContactGroupInterface);
                multiContactListView.setAdapter(childAdapter);
                list_view_ll.setVisibility(View.VISIBLE);
                Util.hideSoftInputKeyboard(getApplicationContext(), listing);
                return null;
            }


        };

        // Starts from whatever the static sections hold. That is empty until some instance has
        // finished a read, and the previous read after that. The adapter is replaced once contacts
        // are read.
        groupContactAdapter = new GroupContactAdapter(getContactList(sortedcontact_list), alphabets, send, CreateGroupMembersActivity.this, contactGroupInterface, removeContactGroupInterface);
        listing.setAdapter(groupContactAdapter);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs before overridePendingTransition, so slide_out_down serves as the
                // exit animation of this screen.
                finish();
                overridePendingTransition(0, R.anim.slide_out_down);
            }
        });

        etSearch = findViewById(R.id.et_serach);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Search stays inert until at least one section exists, so typing during the first
                // load leaves the list unchanged.
                if (sortedcontact_list != null) {
                    if (sortedcontact_list.size() > 0)
                        filterContacts(charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Handles the reply to the profile call started by updateProfileTask. A non-empty user
        // list drives searchWeavyUsers and then clears the include_contacts flag that was set
        // before the call.
        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(Profile profile, String include_contact_resp, ArrayList<WeavyUsers> weavyUsers, ArrayList<WeavyGroupUsers> groupUsers) {
                if (weavyUsers != null && weavyUsers.size() > 0) {
                    searchWeavyUsers(weavyUsers);
                    setIncludeContactProfile(false);
                }
            }
        };
        dbConnectionInterface = new ContactsDbConnectionInterface() {
            @Override
            public void dbConnectionResponse(SQLiteDatabase database) {
                // From here on the db helpers have a database to use. dbConnectionResponse is the
                // first place this field is set.
                db = database;

                // Without the permission a dialog tagged "contact" is shown, and DialogClicked
                // requests the permission when the answer is "ok".
                if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED) {
                    // loadContacts starts the background read. filterContacts("") at once shows
                    // whatever sections are already in memory.
                    loadContacts();
                    filterContacts("");
                } else {
                    new CustomDialog(CreateGroupMembersActivity.this, Constants.text.get(0).getApp_enable_contacts(),
                            CreateGroupMembersActivity.this, "contact");
                }
            }
        };

        createGroupInterface = new CreateGroupInterface() {
            @Override
            public void createGroupInterface(String response, ArrayList<ContactGroup> contactGroup) {

                // Shared by NewGroupTask and EditGroupTask. The server's full group list replaces
                // the local copy and is written to the groups and member tables before the screen
                // finishes.
                if (contactGroupsList.size() > 0) {
                    contactGroupsList.clear();
                }
                contactGroupsList.addAll(contactGroup);
                getGroupContacts();
                Intent intent = new Intent();
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, intent);
                // Re-enables the create button that its click handler disabled.
                Util.setBtnEnabled(true, group_done);
                finish();
            }

            @Override
            public void checkNumber(String status, String number, Contacts contact, String key, boolean iscontact) {
                // Runs before any branch, so the create button is usable again whatever the
                // outcome of the number check.
                Util.setBtnEnabled(true, group_done);
                // An empty number with a null status means the number passed, and the contact is
                // added. The two named statuses get their own messages, with the number formatted
                // into the text.
                if (number.equals("") && status == null) {
                    showSelectedContact(contact);
                } else if (status.equals("Landline number")) {
                    new CustomDialog(CreateGroupMembersActivity.this, String.format(Constants.text.get(0).getApp_phone_number_is_unreachable(), number), null, "msg");
                } else if (status.equals("Bad number")) {
                    new CustomDialog(CreateGroupMembersActivity.this, String.format(Constants.text.get(0).getApp_phone_number_is_invalid(), number), null, "msg");
                } else {
                    new CustomDialog(CreateGroupMembersActivity.this, "Something went wrong ! Try again", null, "msg");
                }
            }
        };
        editGroupInterface = new EditGroupInterface() {
            @Override
            public void editGroupsInterface(String response, ArrayList<ContactGroup> contactGroups) {

            }
        };

        group_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The button is disabled before the request. createGroupInterface or checkNumber
                // enables it again.
                if (formValidation()) {
                    // Reports the member count, as text, to both analytics services.
                    FabricEvents.NewMixPanelValueEvent("mxp_create_group", "" + selected_members_list.size());
                    FabricEvents.NewAppsFlyerValueEvent("af_create_group", "" + selected_members_list.size(), CreateGroupMembersActivity.this);

                    Util.setBtnEnabled(false, group_done);
                    NewGroupTask task = new NewGroupTask(selected_members_list, createGroupInterface);
                    // Task arguments are the endpoint, the stored token with "" as the default,
                    // and the typed group title.
                    task.execute(Constants.SERVER_URL + "user/new_contact_group",
                            prefs.getValue("token", ""), title_et.getText().toString());
                }
            }
        });
        group_done_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (formValidation()) {
                    // Only the two change lists and group_id are sent. The analytics event fires
                    // only when at least one member was added or removed.
                    if (add_contactList.size() + remove_ContactList.size() > 0) {
                        try {
                            FabricEvents.MixPanelPropertyEvent("Group Modified",
                                    new JSONObject().put("Users in group changed", add_contactList.size() + remove_ContactList.size()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Uses createGroupInterface like the create path, so a successful edit also
                    // rewrites the local tables and finishes the screen.
                    EditGroupTask task = new EditGroupTask(add_contactList, remove_ContactList, createGroupInterface);
                    task.execute(Constants.SERVER_URL + "user/edit_contact_group",
                            prefs.getValue("token", ""), group_id);
                }
            }
        });

        // Runs last, after every view it styles has been found.
        setTypeface();
    }

    /**
     * Adds the contact to the selection and to the pending adds unless a member with the same name
     * and number is already selected. It cancels a pending removal and then rebuilds the strip.
     * Called from contactGroupInterface and from checkNumber when the number check passes.
     */
    public void showSelectedContact(Contacts contact) {

        if (!numberAddedinList(selected_members_list, contact)) {
            selected_members_list.add(contact);
            add_contactList.add(contact);
        }

        // The check matches by name and number, while remove deletes the first element equal to
        // contact.
        if (numberAddedinList(remove_ContactList, contact)) {
            remove_ContactList.remove(contact);
        }
        setGroupMemberVisibility(selected_members_list.size());
        groupMembersAdapter = new GroupMembersAdapter(selected_members_list, alphabets, send, CreateGroupMembersActivity.this, removeContactGroupInterface);
        group_rv.setAdapter(groupMembersAdapter);
    }

    /**
     * Linear scan that returns true at the first entry whose name and number both equal the
     * contact's. An empty list gives false. Numbers are compared exactly, so "+1 555" and "+1555"
     * count as different here.
     */
    private boolean numberAddedinList(ArrayList<Contacts> contactList, Contacts contact) {
        boolean isAdded = false;
        for (int x = 0; x < contactList.size(); x++) {

            if (contactList.get(x).getName().equals(contact.getName())
                    && (contactList.get(x).getNumber().equals(contact.getNumber()))) {
                isAdded = true;
                break;
            } else {
                isAdded = false;
            }
        }

        return isAdded;
    }

    private void AddToSelectedMemberList(Contacts contact) {
        if (selected_members_list.size() == 0) {
            selected_members_list.add(0, contact);
        } else {
            for (Contacts ce : selected_members_list) {
                if (!ce.getNumber().contains(contact.getNumber())) {
                    if (!selected_members_list.contains(contact)) {
                        selected_members_list.add(0, contact);
                    }
                }
            }
        }
    }

    private void AddToContactList(Contacts contact) {
        if (add_contactList.size() == 0) {
            add_contactList.add(contact);
        } else {
            for (Contacts ce : add_contactList) {
                if (!ce.getNumber().contains(contact.getNumber())) {
                    if (!add_contactList.contains(ce)) {
                        add_contactList.add(contact);
                    }
                }
            }
        }
    }


    /* Shows the group member title only when there are members */
    private void setGroupMemberVisibility(int size) {
        if (size > 0) {
            group_member_title.setVisibility(View.VISIBLE);
        } else {
            group_member_title.setVisibility(View.GONE);
        }
    }


    //Load contacts from system contacts
    private void loadContacts() {

        // Every branch ends in a fresh phonebook read. Sections left in the static fields by an
        // earlier read are shown at once. Failing that, a non-empty contacts table only keeps
        // search visible while the read runs.
        if (sortedcontact_list != null && sortedcontact_list.size() > 0 && alphabets != null && alphabets.size() > 0) {
            Log.d(TAG, "static data");
            toggleSearchView(View.VISIBLE);
            groupContactAdapter.notifyDataSetChanged();
            getPhonebookContacts();
        } else if (db != null && isDb()) {
            getPhonebookContacts();
            toggleSearchView(View.VISIBLE);
        } else {
            //no cached contacts yet, hide search while the phonebook loads
            toggleSearchView(View.GONE);
            getPhonebookContacts();
        }
    }

    //Store the groups and their members in the local database
    public void getGroupContacts() {


        // Both tables are emptied first, so afterwards they hold exactly the groups passed in. A
        // group with no members still gets its groups row.
        deleteGroupMemeberDB();
        {
            for (int i = 0; i < contactGroupsList.size(); i++) {

                String group_id = contactGroupsList.get(i).getId();
                String gname = contactGroupsList.get(i).getName();

                /*get all contacts of group with id*/
                {
                    for (int c = 0; c < contactGroupsList.get(i).getMembers().size(); c++) {
                        String mid = contactGroupsList.get(i).getMembers().get(c).getId();
                        String mname = contactGroupsList.get(i).getMembers().get(c).getName();
                        String mphone = contactGroupsList.get(i).getMembers().get(c).getPhone();
                        String muid = contactGroupsList.get(i).getMembers().get(c).getUid();
                        // Each member row is written before its group row. The data comes from
                        // contactGroupsList as filled by createGroupInterface.
                        insertMemberDb(mid, mname, mphone, group_id, muid);
                    }

                    insertDb(group_id, gname);
                }
            }
        }
    }

    /**
     * One member row, linked to its group through gid. db.insert reports a failure by returning -1
     * rather than throwing, and the result is not checked.
     */
    private void insertMemberDb(String mid, String mname, String mphone, String groupid, String uid) {
        ContentValues values = new ContentValues();
        values.put("id", mid);
        values.put("mname", mname);
        values.put("mphone", mphone);
        values.put("gid", groupid);
        values.put("uid", uid);
        db.insert("member", null, values);
    }

    /**
     * Group row keyed by the server id. The return value is not checked, as in insertMemberDb.
     */
    private void insertDb(String gid, String gname) {
        ContentValues values = new ContentValues();
        values.put("id", gid);
        values.put("name", gname);
        Log.d(TAG, "insertDb: " + gid + gname);
        db.insert("groups", null, values);
    }


    //create a background thread to fetch this data
    private void getPhonebookContacts() {
        Log.d(TAG, "pb data");

        // The read runs off the main thread. getContacts sends its progress and result work back
        // through updateBarHandler and runOnUiThread.
        phonebookContactThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Without READ_CONTACTS the thread requests it instead. A grant in
                // onRequestPermissionsResult then starts another thread.
                if (getRunTimePermission() == PackageManager.PERMISSION_GRANTED)
                    getContacts();
                else
                    requestRunTimePermission();
            }
        });
        // Each call starts a new thread, and the field keeps only the newest one.
        phonebookContactThread.start();
    }

    /**
     * Reads name, photo and numbers from the contact provider,
     * caches them in the database and divides them into lists by first letter
     */
    public void getContacts() {
        // The working lists are replaced, not cleared. The static sections published by an earlier
        // formatPhoneNumbers are the same objects as the old lists, so replacing them leaves what
        // is on screen intact during this read.
        contactList = new ArrayList<Contacts>();
        mSortedcontact_list = new ArrayList<ArrayList<Contacts>>();
        mAlphabets = new ArrayList<String>();
        Constants.phoneNumbersList = new ArrayList<>();

        // The contacts table is emptied first so that it ends up holding only this read's rows.
        deleteDB();
        Uri cr_uri = ContactsContract.Contacts.CONTENT_URI;
        Uri cr_contacts_uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver cr = getContentResolver();
        // Rows come sorted by display name, so names with the same first character arrive in a
        // run. addContactList's grouping depends on that order.
        final Cursor cursor = cr.query(cr_uri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
        final int total = cursor.getCount();

        if (total > 0) {

            counter = 0;
            while (cursor.moveToNext()) {

                // Checked once per contact row. onActivityResult interrupts this thread before
                // starting a newer read, and the early return also skips publishing the partial
                // lists.
                if (Thread.currentThread().isInterrupted()) {
                    Log.d(TAG, "thread interrupted,return");
                    cursor.close();
                    return;
                }
                final StringBuffer buffer = new StringBuffer();

                // Runs on the main thread. counter is incremented as each runnable runs, so with
                // 250 contacts the message counts from 0/250 up to 249/250.
                updateBarHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.setMessage(getString(R.string.reading_contacts_count) + (counter++) + "/" + total);
                    }
                });

                ArrayList<Contacts> multi_contactList = new ArrayList<>();
                String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Contacts without a phone number add no entry and open no section.
                int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (hasPhoneNumber > 0) {

                    buffer.append("\n First Name:" + name);
                    buffer.append("\n Photo:" + photoUri);

                    String selectionPh = Phone.CONTACT_ID + " = ?";
                    // One query per contact for its numbers, projected to Phone.NUMBER, whose
                    // column name is data1 as read below.
                    Cursor phones = cr.query(
                            cr_contacts_uri,
                            new String[]{Phone.NUMBER},
                            selectionPh,
                            new String[]{contact_id},
                            null);

                    phones.moveToFirst();
                    boolean hasMutipleNumber = false;
                    while (!phones.isAfterLast()) {
                        // The flag depends only on the row count, so it is the same for every
                        // number of one contact. With two or more numbers, each entry gets the
                        // contact's 1-based cursor row as multi_contact_id. For example, the third
                        // contact with two numbers stores "3" on both, and a single-number contact
                        // stores "".
                        if (phones.getCount() >= 2) {
                            hasMutipleNumber = true;
                        }
                        String number_1 = phones.getString(phones.getColumnIndex("data1"));
                        // Repeats of a number within the same contact, ignoring spaces, are kept
                        // only once.
                        if (!checkPhoneNumber(multi_contactList, number_1)) {
                            Contacts contact;
                            if (hasMutipleNumber) {
                                contact = new Contacts(name, photoUri, number_1, "", false, String.valueOf(cursor.getPosition() + 1));
                                insertDb(name, photoUri, number_1, "", String.valueOf(cursor.getPosition() + 1));
                            } else {
                                contact = new Contacts(name, photoUri, number_1, "", false, "");
                                insertDb(name, photoUri, number_1, "", "");
                            }
                            // addContactList files the entry into the current letter section.
                            // multi_contactList keeps this contact's numbers for the duplicate
                            // check.
                            addContactList(contact, name);
                            multi_contactList.add(contact);
                            Log.e(name + "(mobile number)", number_1);
                        }
                        Log.e(TAG, "getContacts: " + name + number_1);

                        phones.moveToNext();
                    }
                    phones.close();
                }


            }
            // addContactList only pushes a group when the letter changes, so the last open group
            // is appended here, unless no contact had a number.
            if (contactList.size() > 0)
                mSortedcontact_list.add(contactList);

            // formatPhoneNumbers uses the phone input view, so this block runs on the main thread.
            // The profile call starts only after the numbers are formatted, so searchWeavyUsers
            // later compares server phones with formatted numbers.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    formatPhoneNumbers();
                    filterContacts("");
                    setIncludeContactProfile(true);
                    updateProfileTask();
                }
            });
            // The view changes and the dialog cancel follow 500 ms later through the handler. With
            // an empty phonebook the placeholder is shown instead of search.
            dismissDialoge(false);
        } else
            dismissDialoge(true);
        cursor.close();

    }

    /**
     * Posting through updateBarHandler moves the work to the main thread whichever thread calls
     * this, after a fixed 500 ms delay.
     */
    private void dismissDialoge(final boolean isNodata) {
        updateBarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNodata) {
                    placeholder_ll.setVisibility(View.VISIBLE);
                    toggleSearchView(View.GONE);
                } else {
                    placeholder_ll.setVisibility(View.GONE);
                    toggleSearchView(View.VISIBLE);
                }
                pDialog.cancel();
                pDialog.closeOptionsMenu();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RC with RESULT_OK triggers a reload. Any other result is ignored.
        if (requestCode == RC) {
            if (resultCode == Activity.RESULT_OK) {
                pDialog.show();

                // Interrupting makes the older read return at its next row check instead of
                // running alongside the new one and filling the same fields.
                if (phonebookContactThread != null && phonebookContactThread.isAlive()) {
                    phonebookContactThread.interrupt();
                    Log.d(TAG, "thread interrupt");
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // checkVal is captured once in onCreate.
                        if (checkVal == PackageManager.PERMISSION_GRANTED)
                            getContacts();
                        else
                            requestRunTimePermission();
                    }
                });
                t.start();
            }
        }
    }

    /**
     * Adds the contact to the current letter list, starting a new list
     * when the first letter of the name changes
     */
    private void addContactList(Contacts contact, String name) {
        // Example with the sorted names Ann, Amy and Bob. Ann records "A" and goes into the open
        // list, and Amy joins it. Bob differs from "A", so [Ann, Amy] is appended, "B" is recorded
        // and Bob starts a new list, which getContacts appends after its loop. The comparison is
        // case-sensitive, so "amy" would open an "a" section.
        if (contact != null) {
            if (mAlphabets.size() == 0) {
                mAlphabets.add(name.substring(0, 1));
            } else {
                // The closed list moves into mSortedcontact_list and contactList then points to a
                // fresh list, so later adds cannot reach the closed section.
                if (!mAlphabets.get(mAlphabets.size() - 1).equals(name.substring(0, 1))) {
                    mSortedcontact_list.add(contactList);
                    mAlphabets.add(name.substring(0, 1));
                    contactList = new ArrayList<>();
                }
            }
            contactList.add(contact);
        }
    }

    /**
     * Only spaces are removed before comparing, so "+1 555 0100" matches "+15550100", while any
     * other formatting difference does not.
     */
    private boolean checkPhoneNumber(ArrayList<Contacts> contacts, String number) {
        for (Contacts contact : contacts) {
            if (contact.getNumber().replaceAll(" ", "").equals(number.replaceAll(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares formatted contact numbers exactly with registered server users and stores the
     * matched phone as the contact's user id. Registered single-number contacts move out of their
     * letter section into a new first section. multiContact_list, emptied by formatPhoneNumbers,
     * is refilled here. The first number of a multi-number contact stays in its section unless
     * registered, and its later numbers are always taken out, so each such contact shows one row
     * and the popup offers the rest.
     */
    private void searchWeavyUsers(ArrayList<WeavyUsers> weavyUsers) {
        ArrayList<Contacts> weavyUsersContacts = new ArrayList<>();
        ArrayList<Contacts> removeList = new ArrayList<>();
        for (ArrayList<Contacts> contactList : sortedcontact_list) {
            for (Contacts contact : contactList) {
                //mark contacts that are registered users
                for (WeavyUsers user : weavyUsers) {
                    if (user.getPhone().equals(contact.getNumber()) && user.isRegister()) {
                        contact.setUserId(user.getPhone());
                        break;
                    }
                }
                if (TextUtils.isEmpty(contact.getMulti_contact_id())) {
                    if (!TextUtils.isEmpty(contact.getUserId())) {
                        removeList.add(contact);
                        weavyUsersContacts.add(contact);
                    }
                } else {
                    if (multiContact_list.size() > 0) {
                        // The numbers of one contact were read consecutively, so a
                        // multi_contact_id that differs from the last entry of multiContact_list
                        // marks the first number of the next contact.
                        if (!multiContact_list.get(multiContact_list.size() - 1).getMulti_contact_id().equals(contact.getMulti_contact_id())) {
                            if (!TextUtils.isEmpty(contact.getUserId())) {
                                weavyUsersContacts.add(contact);
                                removeList.add(contact);
                                multiContact_list.add(contact);
                            } else {
                                multiContact_list.add(contact);
                            }
                        } else {
                            if (!TextUtils.isEmpty(contact.getUserId())) {
                                if (weavyUsersContacts.size() > 0) {
                                    if (!weavyUsersContacts.get(weavyUsersContacts.size() - 1).getMulti_contact_id().equals(contact.getMulti_contact_id())) {
                                        weavyUsersContacts.add(weavyUsersContacts.size() - 1, contact);
                                    }
                                } else {
                                    weavyUsersContacts.add(contact);
                                }
                            }
                            multiContact_list.add(contact);
                            removeList.add(contact);
                        }
                    } else {
                        if (!TextUtils.isEmpty(contact.getUserId())) {
                            weavyUsersContacts.add(contact);
                            removeList.add(contact);
                        }
                        multiContact_list.add(contact);
                    }
                }
            }
            // removeList grows across sections. removeAll drops from each section every contact
            // equal to any entry collected so far.
            contactList.removeAll(removeList);
        }
        if (weavyUsersContacts.size() > 0) {
            ArrayList<Contacts> uniqueWeavyContact = weavyUsers(weavyUsersContacts);
            // The registered users become section 0. The adapter is rebuilt from the flattened
            // sections so they appear first in the list.
            sortedcontact_list.add(0, uniqueWeavyContact);
            groupContactAdapter = new GroupContactAdapter(getContactList(sortedcontact_list), alphabets, send, CreateGroupMembersActivity.this, contactGroupInterface, removeContactGroupInterface);
            listing.setAdapter(groupContactAdapter);
        }
    }

    /**
     * Drops repeats by equals while keeping the order in which they were first seen.
     */
    private ArrayList<Contacts> weavyUsers(ArrayList<Contacts> weavyUsers) {
        ArrayList<Contacts> uniqueWeavyUsers = new ArrayList<>();

        for (Contacts weavyUser : weavyUsers) {
            if (!uniqueWeavyUsers.contains(weavyUser)) {
                uniqueWeavyUsers.add(weavyUser);
            }
        }
        return uniqueWeavyUsers;
    }

    private ArrayList<ArrayList<Contacts>> addMutipleNumber(ArrayList<ArrayList<Contacts>> contactList) {

        ArrayList<ArrayList<Contacts>> mContactList = new ArrayList<>();
        for (ArrayList<Contacts> contact : contactList) {
            ArrayList<Contacts> list = new ArrayList<>();
            boolean addList = true;
            for (Contacts contactDetail : contact) {
                if (list.size() == 0) {
                    list.add(contactDetail);
                } else {
                    if (TextUtils.isEmpty(contactDetail.getMulti_contact_id())) {
                        list.add(contactDetail);
                        addList = true;
                    } else {

                        if (addList) {
                            list.get(list.size() - 1).setMulti_contact_id(contactDetail.getMulti_contact_id());
                            addList = false;
                            multiContact_list.add(list.get(list.size() - 1));
                        }
                        multiContact_list.add(contactDetail);
                    }
                }
            }
            mContactList.add(list);
        }
        return mContactList;
    }

    /**
     * Matching uses a case-insensitive name prefix or a plain substring of the number. Example:
     * the key "jo" keeps "John" and "joan" but not "Ajo", and "55" keeps any number containing 55.
     * Each call replaces the adapter with a flat list, either of the matches or of every contact
     * when the key is blank.
     */
    private void filterContacts(String key) {
        //if there is search action in the list
        ArrayList<Contacts> filteredList = new ArrayList<Contacts>();

        // A blank key, including one made only of spaces, falls through to the full list.
        if (key.length() > 0 && !key.trim().isEmpty()) {
            filteredSortedList = new ArrayList<>();
            if (sortedcontact_list != null) {
                for (Contacts contact : getContactList(sortedcontact_list)) {
                    if (contact.getName().toLowerCase().startsWith(key.toLowerCase()) || contact.getNumber().contains(key)) {
                        filteredList.add(contact);
                    }
                }
            }
            filteredSortedList.add(filteredList);
            groupContactAdapter = new GroupContactAdapter(filteredList, alphabets, send, CreateGroupMembersActivity.this, contactGroupInterface, removeContactGroupInterface);
            listing.setAdapter(groupContactAdapter);
        } else {
            groupContactAdapter = new GroupContactAdapter(getContactList(sortedcontact_list), alphabets, send, CreateGroupMembersActivity.this, contactGroupInterface, removeContactGroupInterface);
            listing.setAdapter(groupContactAdapter);
        }

    }


    private void toggleSearchView(int visibility) {
        etSearch.setVisibility(visibility);
    }


    /**
     * Runs on the main thread from getContacts. Each number is rewritten in place through
     * getFormattedNumber and collected into Constants.phoneNumbersList. The finished lists are
     * then handed by reference to the static fields that search, loadContacts and searchWeavyUsers
     * read.
     */
    private void formatPhoneNumbers() {
        Log.d(TAG, "format numbers");
        Constants.phoneNumbersList = new ArrayList<>();
        for (ArrayList<Contacts> contacts : mSortedcontact_list) {
            for (Contacts contact : contacts) {
                String number = getFormattedNumber(contact.getNumber());
                contact.setNumber(number);
                Constants.phoneNumbersList.add(number);
            }
        }

        // Emptied so that searchWeavyUsers can refill it from the new sections.
        multiContact_list.clear();
        sortedcontact_list = mSortedcontact_list;
        alphabets = mAlphabets;
    }

    /**
     * Uses the hidden IntlPhoneInput as a parser. A valid number becomes "+" followed by the
     * country code and the national number, so 44 and 7700900123 give "+447700900123". An invalid
     * number, or any exception, returns the input unchanged.
     */
    private String getFormattedNumber(String number) {
        phoneInputView.setRawText(number);
        try {
            if (phoneInputView.isValid()) {
                number = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView) + phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    private void launchContactInsertIntent() {
        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        contactIntent.putExtra("finishActivityOnSaveCompleted", true);
        startActivityForResult(contactIntent, RC);
    }

    /**
     * Inserts a contact into the local contacts table
     */
    private void insertDb(String name, String photo, String number, String uid, String multi_contact_id) {
        // multi_type holds the multi_contact_id, which is empty for single-number contacts.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("photo", photo);
        values.put("user_id", uid);
        values.put("multi_type", multi_contact_id);
        lastID = String.valueOf(db.insert("contacts", null, values));
    }

    private void deleteDB() {

        db.delete("contacts", null, null);
    }

    /**
     * Clears both group tables. getGroupContacts refills them straight afterwards.
     */
    private void deleteGroupMemeberDB() {
        db.delete("member", null, null);
        db.delete("groups", null, null);
    }

    private void readDB() {
        contactList = new ArrayList<Contacts>();
        sortedcontact_list.clear();
        alphabets.clear();
        Cursor cursor = db.query("contacts", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // data reading
            counter = 0;
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            String uid = cursor.getString(cursor.getColumnIndex("user_id"));
            String multi_contact_id = cursor.getString(cursor.getColumnIndex("multi_type"));


            updateBarHandler.post(new Runnable() {
                @Override
                public void run() {
                    pDialog.setMessage(getString(R.string.reading_contacts_count) + (counter++) + "/" + cursor.getCount());
                }
            });


            number = getFormattedNumber(number);
            Contacts contact = new Contacts(name, photo, number, uid, false, multi_contact_id);

            //add data to arraylist
            if (alphabets.size() == 0) {
                alphabets.add(name.substring(0, 1));
            } else {
                if (!alphabets.get(alphabets.size() - 1).equals(name.substring(0, 1))) {
                    sortedcontact_list.add(contactList);
                    alphabets.add(name.substring(0, 1));
                    contactList = new ArrayList<>();
                }
            }
            contactList.add(contact);
        }

        //if arraylist has data then only add to sorted list of contacts
        if (cursor.getCount() > 0)
            sortedcontact_list.add(contactList);

        dismissDialoge(false);
        cursor.close();
        groupContactAdapter.notifyDataSetChanged();
        getPhonebookContacts();

    }

    private void readGroupDB() {

        contactGroupsList = new ArrayList<>();
        groupMembersList = new ArrayList<>();

        Cursor cursor = db.query("groups",
                null,
                null,
                null,
                null,
                null,
                null);
        while (cursor.moveToNext()) {

            counter = 0;
            String gid = cursor.getString(cursor.getColumnIndex("id"));
            String gname = cursor.getString(cursor.getColumnIndex("name"));
            Cursor cursor1 = db.query("groups LEFT JOIN member ON groups.id=member.gid",
                    null,
                    "member.gid=?", new String[]{gid},
                    null,
                    null,
                    null);
            while (cursor1.moveToNext()) {

                String mname = cursor1.getString(cursor1.getColumnIndex("mname"));
                String mnumber = cursor1.getString(cursor1.getColumnIndex("mphone"));
                String mUid = cursor1.getString(cursor1.getColumnIndex("uid"));
                String mgrpId = cursor1.getString(cursor1.getColumnIndex("gid"));
                String mid = cursor1.getString(cursor1.getColumnIndex("id"));
                GroupMembers groupMembers = new GroupMembers(mid, mname, mnumber, mUid, mgrpId);
                groupMembersList.add(groupMembers);
            }
            cursor1.close();

            ContactGroup contactGroup = new ContactGroup(gid, gname, groupMembersList);
            contactGroupsList.add(contactGroup);
        }
    }

    /**
     * True when the contacts table has at least one row. loadContacts uses this to keep search
     * visible while the read runs.
     */
    private boolean isDb() {
        Cursor cursor = db.query("contacts", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the granted permission status from the user
     */
    private int getRunTimePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Asks for runtime permission
     */
    private void requestRunTimePermission() {
        // Requests read and write contacts access in a single request with code
        // RC_READ_PERMISSION. The answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                RC_READ_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RC_READ_PERMISSION has the same value, 1, as RC. Permission results and activity results
        // arrive through separate callbacks, so the two codes do not collide.
        if (requestCode == RC_READ_PERMISSION) {

            // Only the first result is checked. That is READ_CONTACTS, the first entry in the
            // request. The contacts are then read on the loader thread, which dismisses the
            // dialog when done.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pDialog.show();
                getPhonebookContacts();
                isPermissionDenied = false;
            } else {
                isPermissionDenied = true;
            }
        }
    }

    private boolean isGroupDb() {
        Cursor cursor = db.query("groups", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    private void setTypeface() {

        // The fonts are loaded from assets once per activity instance. The bold face is used for
        // the popup's cancel and title views.
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
            weavyTypeface_bold = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        }

        if (weavyTypeface != null) {
            nothingTv.setTypeface(weavyTypeface);
            holderTv.setTypeface(weavyTypeface);
            explortv.setTypeface(weavyTypeface);
            add_group_member_title.setTypeface(weavyTypeface);
            group_member_title.setTypeface(weavyTypeface);

            cancel_listView.setTypeface(weavyTypeface_bold);
            title_listView.setTypeface(weavyTypeface_bold);
        }
    }


    /**
     * Flattens the sections, in order, into a new list. The contacts themselves are shared rather
     * than copied, so later changes to a number or user id show through. The parameter hides the
     * static field of the same name.
     */
    private ArrayList<Contacts> getContactList(ArrayList<ArrayList<Contacts>> sortedcontact_list) {
        ArrayList<Contacts> modifiedList = new ArrayList<>();

        for (int i = 0; i < sortedcontact_list.size(); i++) {
            Log.e(TAG, "init: " + sortedcontact_list.get(i));
            for (int j = 0; j < sortedcontact_list.get(i).size(); j++) {
                modifiedList.add(sortedcontact_list.get(i).get(j));
            }
        }
        Log.e(TAG, "getContactList: " + "multiContact_list" + multiContact_list.size());
        Log.e(TAG, "getContactList: " + "sortedcontact_list" + sortedcontact_list.size());
        return modifiedList;
    }

    /**
     * Returns true only when at least two members are selected and the title is not empty. Either
     * failure shows the same toast. Example: three members with an empty title gives false, and
     * nothing is sent.
     */
    private boolean formValidation() {

        boolean inValid = false;
        if (selected_members_list.size() < 2) {
            Toast.makeText(this, "please name your group and add atleast two members!", Toast.LENGTH_SHORT).show();
            inValid = false;
        } else if (TextUtils.isEmpty(title_et.getText()))
            Toast.makeText(this, "please name your group and add atleast two members!", Toast.LENGTH_SHORT).show();
        else
            inValid = true;

        return inValid;
    }

    /**
     * The listeners return false, leaving each touch unconsumed, so the lists still scroll and
     * take taps after the keyboard is hidden.
     */
    public void hideKeyboard(RecyclerView listing, RecyclerView listing2) {

        listing2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Util.hideSoftInputKeyboard(getApplicationContext(), v);
                return false;
            }
        });

        listing.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Util.hideSoftInputKeyboard(getApplicationContext(), v);
                return false;
            }
        });
    }

    /**
     * The first dialog, shown while the factor is 0.8, uses the near-limit text with the current
     * count and 12. Every later dialog uses the limit-hit text. The factor becomes 1 after any
     * dialog, including the fixed fallback used when Constants.text is empty, which lifts the cap
     * from 9.6 to 12.
     */
    private void showGroupLimitDilogBox(int selectedMembers) {

        String message;
        if (Constants.text != null && Constants.text.size() > 0) {
            if (group_precentage == 0.8) {
                message = String.format(Constants.text.get(0).getApp_multi_send_near_limit(), selectedMembers, 12);
            } else {
                message = String.format(Constants.text.get(0).getApp_multi_send_limit_hit(), 12);
            }
            customDialog.showCustomMessageDialog(message, getResources().getString(R.string.Ok));
        } else
            customDialog.showMessageDialog("You've added the maximum number of 12 recipients",getString(R.string.Ok));

        group_precentage = 1;
    }

    /**
     * Assigned in init and handed to the profile call in updateProfileTask.
     */
    ProfileUpdateInterface profileUpdateInterface;

    private void updateProfileTask() {
        // The handler built in init runs searchWeavyUsers when the reply carries a non-empty user
        // list.
        Util.userProfileCall(profileUpdateInterface, prefs, false);
    }

    private void setIncludeContactProfile(boolean isSet) {
        // true is stored just before the profile call, and false once a reply with users has been
        // handled.
        prefs.setBool("include_contacts", isSet);
    }

    @Override
    public void DialogClicked(String isOk, String key) {

        // Only the dialog with key "contact" from dbConnectionResponse is handled here. Only an
        // "ok" answer requests the permission, and any other answer leaves the contacts unread.
        if (key.equals("contact")) {
            if (isOk.equals("ok")) {
                requestRunTimePermission();
            }
        }
    }

}
