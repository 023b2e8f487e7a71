/*
 * Lets the user pick message recipients from phonebook contacts and saved groups, shows each pick
 * as a chip and caps the total against a limit of 12 scaled by Constants.Group_percentage.
 * onCreate opens the cached database through ContactsDbConnectionTask, and its callback runs
 * loadContacts. loadContacts shows static in-memory lists, cached "contacts" rows or nothing, then
 * rereads the phonebook on a worker thread. That read rewrites the table, builds first-letter
 * sections, publishes them to static fields on the UI thread and starts a profile call, whose
 * response moves registered users into a leading section. Selections live in static lists kept in
 * step with chips through info strings prefixed "g", "c" or "dc", and the send button returns
 * RESULT_OK.
 */
package com.app.weavy;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.ContactAdapter;
import com.app.weavy.adapter.ContactGroupAdapter;
import com.app.weavy.adapter.GridContactAdapter;
import com.app.weavy.adapter.MultiContactList;
import com.app.weavy.interfaces.CheckNumbersInterface;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.interfaces.MultiContactGroupInterface;
import com.app.weavy.interfaces.ProfileUpdateInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.WeavyGroupUsers;
import com.app.weavy.models.WeavyUsers;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;

import net.rimoto.intlphoneinput.IntlPhoneInput;

/**
 * Implements the RecyclerTouchListener helper so the swipe listener on the group list can receive
 * every touch event that reaches the activity through dispatchTouchEvent.
 */
public class ContactActivity extends AppCompatActivity implements RecyclerTouchListener.RecyclerTouchListenerHelper {

    ImageView home;
    private TextView cancel_listView, title_listView;
    /**
     * listing shows contacts and group_rv shows groups; both get a new adapter whenever a search,
     * cache read or phonebook read changes their data.
     */
    RecyclerView listing, group_rv;
    CheckNumbersInterface checkNumbersInterface;
    ArrayList<ContactGroup> contactGroupsList;
    ArrayList<GroupMembers> groupMembersList;
    /**
     * Holds one flat section of search matches; it is replaced on each non-empty search and left
     * alone when the search text is cleared.
     */
    ArrayList<ArrayList<Contacts>> filteredSortedList = new ArrayList<ArrayList<Contacts>>();
    private GridContactAdapter contactAdapter;
    private ArrayList<ContactGroup> selected_ContactGroup;
    private ContactAdapter contactAdapters;
    private ContactGroupAdapter contactGroupAdapter;
    private LinearLayout list_view_ll;
    IntlPhoneInput phoneInputView;
    LinearLayout create_group_ll;
    public SQLiteDatabase db;
    /**
     * Request code for the system new-contact editor; a RESULT_OK reply starts a fresh phonebook
     * read.
     */
    private final int RC = 1;
    /**
     * Request code for CreateGroupMembersActivity; a RESULT_OK reply reloads the groups table.
     */
    private final int RCS = 2;
    private final String TAG = "contactactivity";
    /**
     * Read from the "send" intent extra, defaulting to 0, and passed unchanged to every adapter
     * and to the group creation screen.
     */
    int send = 0;
    /**
     * Recipients already counted before this screen opened; totalSendCount adds it to the new
     * selections.
     */
    int current_SendCount = 0;
    /**
     * The section being filled while rows are read; it is attached to the section list only when
     * the first letter changes or the read ends.
     */
    ArrayList<Contacts> contactList = new ArrayList<>();

    /**
     * Rows that share a multi_contact_id, meaning one phonebook entry with several numbers;
     * ClickedItemMultiContactList filters it by id to fill the number picker popup.
     */
    public ArrayList<Contacts> multiContact_list = new ArrayList<>();
    /**
     * Working letter list and sections built by getContacts; formatPhoneNumbers hands them to the
     * static fields by reference once a read finishes.
     */
    public ArrayList<String> mAlphabets = new ArrayList<>();
    public ArrayList<ArrayList<Contacts>> mSortedcontact_list = new ArrayList<ArrayList<Contacts>>();
    /**
     * Static so they outlast this activity instance; loadContacts shows them straight away when
     * both are non-empty. After formatPhoneNumbers, suggestionContact_list is the same object as
     * sortedcontact_list.
     */
    public static ArrayList<String> alphabets = new ArrayList<>();
    public static ArrayList<ArrayList<Contacts>> sortedcontact_list = new ArrayList<ArrayList<Contacts>>();
    public static ArrayList<ArrayList<Contacts>> suggestionContact_list = new ArrayList<ArrayList<Contacts>>();
    /**
     * Copy of the groups loaded by the last readGroupDB, cleared and refilled on every load.
     */
    public static ArrayList<ContactGroup> stored_ContactgroupsList = new ArrayList<>();
    /**
     * Static selection lists; init empties them so a new screen never starts with earlier picks.
     */
    public static ArrayList<Contacts> selected_contacts;
    public static ArrayList<ContactGroup> selected_contactGroups;
    EditText etSearch;
    TextView holderTv;
    TextView nothingTv;
    LinearLayout placeholder_ll;
    TextView explortv;
    Cursor cursor;
    /**
     * Progress count shown in the dialog; it is only incremented inside runnables posted to
     * updateBarHandler.
     */
    int counter;
    GroupInterface groupInterface;
    MultiContactGroupInterface multiContactGroupInterface;
    Prefs prefs;
    ProfileUpdateInterface profileUpdateInterface;
    ChipsInput etSearch_chips;
    ContactsDbConnectionInterface dbConnectionInterface;
    /**
     * While true, a removed chip also removes its contact or group from the selection; while
     * false, the next removal leaves the selection alone and sets the flag back to true.
     */
    public boolean remove_check = true;
    Typeface weavyTypeface;
    Typeface weavyTypeface_bold;
    TextView send_cards;
    LinearLayout new_contact_ll;
    ProgressDialog pDialog;
    /**
     * Row id from the most recent insert, or "-1" when SQLiteDatabase.insert reports a failure.
     */
    String lastID = "1";
    TextView title;
    private ListView multiContactListView;
    private MultiContactList childAdapter;
    CustomDialog customDialog;
    /**
     * Created in onCreate on the main thread, so runnables posted from the worker thread update
     * the dialog and views on the UI thread.
     */
    Handler updateBarHandler;
    /**
     * While true, searchWeavyUsers puts the registered-user section in front of the alphabetical
     * ones.
     */
    boolean update_weavy_user = true;
    /**
     * The last thread started by getPhonebookContacts, kept so a later reread can interrupt it.
     */
    Thread phonebookContactThread;
    /**
     * Attached in onResume and detached in onPause, so group rows react to swipes only while the
     * screen is in front.
     */
    RecyclerTouchListener onTouchListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // A missing extra leaves send at 0; currentTotalSendCount is read only when present,
        // otherwise current_SendCount keeps its 0.
        send = getIntent().getIntExtra("send", 0);
        if (getIntent().hasExtra("currentTotalSendCount"))
            current_SendCount = getIntent().getIntExtra("currentTotalSendCount", 0);
        customDialog = new CustomDialog(ContactActivity.this);
        prefs = new Prefs(this);
        // init must run before the task is created, because it builds dbConnectionInterface, which
        // is handed to the task as its callback.
        init();
        // Built before the database task starts because loadContacts may show it as soon as the
        // connection returns.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.reading_contacts));
        pDialog.setCancelable(false);
        updateBarHandler = new Handler();
        new ContactsDbConnectionTask(this, dbConnectionInterface).execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    private void init() {
        // Sets the soft cap: 12 × 0.8 = 9.6, so a total of 9 is allowed and 10 is refused. The
        // first refusal raises the factor to 1.0, which allows up to 12.
        Constants.Group_percentage = 0.8;
        explortv = findViewById(R.id.explortv);
        nothingTv = findViewById(R.id.nothingtv);
        holderTv = findViewById(R.id.holder);
        contactGroupsList = new ArrayList<>();
        groupMembersList = new ArrayList<>();
        selected_contacts = new ArrayList<>();
        selected_contactGroups = new ArrayList<>();
        placeholder_ll = findViewById(R.id.placeholder_ll);
        new_contact_ll = findViewById(R.id.new_contact_layout);
        create_group_ll = findViewById(R.id.new_group_layout);
        title = findViewById(R.id.title);
        listing = findViewById(R.id.listing);
        listing.setNestedScrollingEnabled(false);
        group_rv = findViewById(R.id.main_group_rv);
        group_rv.setNestedScrollingEnabled(false);
        list_view_ll = findViewById(R.id.list_view_ll);
        onTouchListener = new RecyclerTouchListener(this, group_rv);
        LinearLayoutManager mLayoutGroup = new LinearLayoutManager(this);
        group_rv.setLayoutManager(mLayoutGroup);
        LinearLayoutManager mLayoutContact = new LinearLayoutManager(this);
        listing.setLayoutManager(mLayoutContact);
        home = findViewById(R.id.home);
        send_cards = findViewById(R.id.add);
        // Color.parseColor throws IllegalArgumentException if Constants.SELECTED_MOOD_COLOR is not
        // a color string it accepts.
        int color = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        title.setTextColor(color);
        explortv.setTextColor(color);
        home.setColorFilter(color);
        phoneInputView = findViewById(R.id.my_phone_input);
        // The phone input is never shown; getFormattedNumber uses it only to parse and normalise
        // numbers.
        phoneInputView.setVisibility(View.GONE);
        multiContactListView = findViewById(R.id.multi_contact_list);
        cancel_listView = findViewById(R.id.cancel_listView);
        title_listView = findViewById(R.id.title_listView);
        cancel_listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_view_ll.setVisibility(View.GONE);
            }
        });

        // The static lists were just replaced by empty ones above, so these clears only matter if
        // that order changes.
        if (selected_contactGroups.size() > 0) {
            selected_contactGroups.clear();
        }
        if (selected_contacts.size() > 0) {
            selected_contacts.clear();
        }
        // Called from a row in the number picker popup. It hides the popup and adds the chosen
        // number as a "dc" chip if the cap allows. It always returns null.
        multiContactGroupInterface = new MultiContactGroupInterface() {
            @Override
            public Contacts selectedToGroupInterface(Contacts contacts, int checkedMultipleValue) {
                list_view_ll.setVisibility(View.GONE);
                if (!selected_contacts.contains(contacts)) {
                    // Adding one contact must keep the total within the cap. With the factor at
                    // 0.8 and a total of 9, the check is 10 <= 9.6, which fails and opens the
                    // limit dialog.
                    if ((totalSendCount() + 1) <= (12 * Constants.Group_percentage)) {
                        selected_contacts.add(contacts);
                        etSearch_chips.addDuplicateChip(contacts.getName(), "dc" + contacts.getNumber());
                    } else {
                        showGroupLimitDilogBox();
                    }
                }
                return null;
            }
        };
        // Shared click callback passed to every contact and group adapter this screen creates.
        groupInterface = new GroupInterface() {
            @Override
            public void ClickedItem(int pos, ContactGroup contactObj) {
                if (!selected_contactGroups.contains(contactObj)) {
                    // A group counts as all of its members. With 5 already counted, a 4-member
                    // group gives 9 <= 9.6 and is added, while a 5-member group gives 10 and is
                    // refused.
                    if ((totalSendCount() + contactObj.getMembers().size()) <= (12 * Constants.Group_percentage)) {
                        selected_contactGroups.add(contactObj);
                        etSearch_chips.addChip(contactObj.getName(), "g" + contactObj.getId());
                    } else {
                        showGroupLimitDilogBox();
                    }
                }

            }

            @Override
            public void ClickedItemGridContactAdapter(int pos, Contacts contactObj) {
                if (!selected_contacts.contains(contactObj)) {
                    if ((totalSendCount() + 1) <= (12 * Constants.Group_percentage)) {
                        selected_contacts.add(contactObj);
                        etSearch_chips.addChip(contactObj.getName(), "c" + contactObj.getNumber());
                    } else {
                        showGroupLimitDilogBox();
                    }
                }
            }

            @Override
            public void ClickedItemMultiContactList(int position, Contacts value) {

                ArrayList<Contacts> sameUserList = new ArrayList<Contacts>();
                for (Contacts object : multiContact_list) {
                    if (object.getMulti_contact_id().equals(value.getMulti_contact_id())) {
                        sameUserList.add(object);
                    }
                    childAdapter = new MultiContactList(getApplicationContext(), R.layout.multi_contact_list, sameUserList, multiContactGroupInterface);
                    multiContactListView.setAdapter(childAdapter);
                    list_view_ll.setVisibility(View.VISIBLE);
                }
            }
        };

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returns RESULT_OK with an intent that has no extras; the chosen recipients stay in the
        // static selection lists.
        send_cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        new_contact_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchContactInsertIntent();
            }
        });
        create_group_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactActivity.this, CreateGroupMembersActivity.class);
                intent.putExtra("send", send);
                startActivityForResult(intent, RCS);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        etSearch = findViewById(R.id.et_serach);
        etSearch_chips = findViewById(R.id.chips_input);
        // toggleSearchView always hides etSearch, so searches in practice come from the chips
        // input's onTextChanged below.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering waits until a contact list has been loaded, so typing before then
                // changes nothing.
                if (sortedcontact_list != null && sortedcontact_list.size() > 0) {
                    filterContacts(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etSearch_chips.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            // Maps a removed chip back to its selection through the info string: "g" plus a group
            // id for groups, otherwise "c" or "dc" plus the contact number. The scan runs from the
            // end and removes only the first match it finds.
            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                if (remove_check) {
                    if (chip.getInfo().startsWith("g")) {
                        if (selected_contactGroups != null && selected_contactGroups.size() > 0) {
                            for (int i = selected_contactGroups.size() - 1; i >= 0; i--) {
                                if (chip.getInfo().equals("g" + selected_contactGroups.get(i).getId())) {
                                    selected_contactGroups.remove(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (selected_contacts != null && selected_contacts.size() > 0) {
                            for (int i = selected_contacts.size() - 1; i >= 0; i--) {
                                String number = selected_contacts.get(i).getNumber();
                                if (chip.getInfo().equals("c" + number) || chip.getInfo().equals("dc" + number)) {
                                    selected_contacts.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    remove_check = true;
                }
            }

            // Same filter as the plain search field, driven by text typed inside the chips input.
            @Override
            public void onTextChanged(CharSequence text) {
                if (sortedcontact_list != null && sortedcontact_list.size() > 0) {
                    filterContacts(text.toString().trim());
                }
            }


            @Override
            public void onNextButtonClicked() {
            }
        });
        profileUpdateInterface = new ProfileUpdateInterface() {
            @Override
            public void profileResponse(com.app.weavy.models.Profile profile, String msg, ArrayList<WeavyUsers> contacts_list, ArrayList<WeavyGroupUsers> groups_list) {
                if (contacts_list.size() > 0) {
                    searchWeavyUsers(contacts_list);
                    setIncludeContactProfile(false);
                }
            }
        };
        //connection to cached  db
        dbConnectionInterface = new ContactsDbConnectionInterface() {
            // Stores the connection before loadContacts runs, because every table helper reads the
            // db field.
            @Override
            public void dbConnectionResponse(SQLiteDatabase db) {
                ContactActivity.this.db = db;
                loadContacts();
            }
        };
        setTypeface();
    }

    private void loadContacts() {
        // Fast path when an earlier instance in this process already built the lists: show them at
        // once, then still refresh from the phonebook in the background.
        if (sortedcontact_list != null && sortedcontact_list.size() > 0 && alphabets != null && alphabets.size() > 0) {
            Log.d(TAG, "static data");
            toggleSearchView(View.VISIBLE);
            contactAdapters = new ContactAdapter(getContactList(sortedcontact_list), send, ContactActivity.this, groupInterface);
            listing.setAdapter(contactAdapters);
            contactAdapters.notifyDataSetChanged();
            //read group cached data
            if (isGroupDb()) {
                // Group rows load only when the groups table has at least one row; otherwise the
                // group list keeps no adapter.
                readGroupDB();
            }
            getPhonebookContacts();

        } else if (db != null && isDb()) {

            //read group cached data
            if (isGroupDb()) {
                readGroupDB();
            }
            readDB();
            toggleSearchView(View.VISIBLE);

        } else {
            if (isGroupDb()) {
                readGroupDB();
            }

            pDialog.show();
            toggleSearchView(View.GONE);
            getPhonebookContacts();
        }

    }

    /**
     * Runs getContacts off the UI thread and keeps the thread so onActivityResult can interrupt
     * it.
     */
    private void getPhonebookContacts() {
        Log.d(TAG, "pb data");
        phonebookContactThread = new Thread(new Runnable() {
            @Override
            public void run() {
                getContacts();
            }
        });
        phonebookContactThread.start();
    }

    /**
     * Rebuilds contacts from the phonebook on a worker thread. The cached table is emptied first,
     * then every kept number is inserted again. The contacts query is sorted by DISPLAY_NAME, and
     * addContactList relies on that order to form one section per first letter. UI-bound steps are
     * posted through updateBarHandler or runOnUiThread.
     */
    public void getContacts() {
        contactList = new ArrayList<>();
        mSortedcontact_list = new ArrayList<ArrayList<Contacts>>();
        mAlphabets = new ArrayList<>();
        Constants.phoneNumbersList = new ArrayList<>();
        deleteDB();
        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
        Uri phoneContentsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        final Cursor cursor = contentResolver.query(contactsUri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
        final int contactCount = cursor.getCount();
        if (contactCount > 0) {
            while (cursor.moveToNext()) {
                // Interruption is checked once per contact; returning here publishes nothing, and
                // the rows inserted so far stay in the table.
                if (Thread.currentThread().isInterrupted()) {
                    Log.d(TAG, "thread interrupted,return");
                    cursor.close();
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                // The count is incremented inside the posted runnable, so it only changes on the
                // UI thread.
                updateBarHandler.post(new Runnable() {
                    public void run() {
                        pDialog.setMessage(getString(R.string.reading_contacts_count) + (counter++) + "/" + contactCount);
                    }
                });
                final ArrayList<Contacts> multi_contact_list = new ArrayList<>();
                String pic_Uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                String phone_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is 1 or 0; contacts without numbers are skipped and never
                // stored.
                int NumberCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (NumberCount > 0) {
                    buffer.append("\n First Name:" + name);
                    buffer.append("\n Photo:" + pic_Uri);
                    Cursor phoneCursor = contentResolver.query(phoneContentsUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{phone_id}, null);
                    phoneCursor.moveToFirst();
                    boolean isMulti = false;
                    while (!phoneCursor.isAfterLast()) {
                        // getCount is the same for every row of one contact, so all of its numbers
                        // share the multi flag. For example, the third contact (position 2) with
                        // two numbers gets id "3" on both rows, while a single-number contact gets
                        // "".
                        if (phoneCursor.getCount() >= 2) {
                            isMulti = true;
                        }
                        String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Repeats of a number within one contact are skipped, comparing with
                        // spaces removed.
                        if (!checkPhoneNumber(multi_contact_list, number)) {
                            Contacts contactObj;
                            if (isMulti) {
                                contactObj = new Contacts(name, pic_Uri, number, "", false, String.valueOf(cursor.getPosition() + 1));
                                insertDb(name, pic_Uri, number, "", String.valueOf(cursor.getPosition() + 1));
                            } else {
                                contactObj = new Contacts(name, pic_Uri, number, "", false, "");
                                insertDb(name, pic_Uri, number, "", "");
                            }
                            addContactList(contactObj, name);
                            multi_contact_list.add(contactObj);
                            Log.e(name + "(mobile number)", number);
                        }
                        Log.e("contactactivity", "getContacts: " + name + number);
                        phoneCursor.moveToNext();
                    }
                    phoneCursor.close();
                }
            }

            //add last contacts in a group
            if (contactList.size() > 0) {
                // addContactList only hands over a section when the first letter changes, so the
                // last letter's section is still open here.
                mSortedcontact_list.add(contactList);
            }
            // These steps touch views and the hidden phone input, so they run on the UI thread.
            // Numbers are normalised and published before filtering and the profile call use them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    formatPhoneNumbers();
                    filterContacts("");
                    setIncludeContactProfile(true);
                    updateProfileTask();
                }
            });
            // Posts the dialog dismissal; true shows the empty-phonebook placeholder instead of
            // the search chips.
            dismissDialoge(false);
        } else {
            dismissDialoge(true);
        }
        cursor.close();
    }

    /**
     * Groups contacts by first character, compared case-sensitively. For Amy, Ann, Bob: Amy opens
     * "A", Ann joins it, and Bob closes [Amy, Ann], adds "B" and starts [Bob].
     */
    private void addContactList(Contacts contactList1, String name) {
        if (contactList1 != null) {
            if (mAlphabets.size() == 0) {
                mAlphabets.add(name.substring(0, 1));
            } else if (!mAlphabets.get(mAlphabets.size() - 1).equals(name.substring(0, 1))) {
                mSortedcontact_list.add(contactList);
                mAlphabets.add(name.substring(0, 1));
                contactList = new ArrayList<>();
            }
            contactList.add(contactList1);
        }
    }

    /**
     * Runs 500 ms later through updateBarHandler, so it can be called from the worker thread.
     */
    private void dismissDialoge(final boolean isHolder) {
        updateBarHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHolder) {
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

    /**
     * Reports whether the number is already among this contact's kept numbers, ignoring spaces, so
     * "12 34" matches "1234".
     */
    private boolean checkPhoneNumber(ArrayList<Contacts> multi_contact_list1, String number) {
        for (Contacts obj : multi_contact_list1) {
            if (obj.getNumber().replaceAll(" ", "").equals(number.replaceAll(" ", ""))) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A contact was saved in the editor: stop any running read, which stops at its next
        // per-contact check, and start a full reread.
        if (requestCode == RC) {
            if (resultCode == RESULT_OK) {
                pDialog.show();
                if (phonebookContactThread != null && phonebookContactThread.isAlive()) {
                    phonebookContactThread.interrupt();
                    Log.d(TAG, "thread interrupt");
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getContacts();
                    }
                }).start();
            }
        }
        // A new group was saved: reload the groups table if it has rows.
        if (requestCode == RCS) {
            if (resultCode == RESULT_OK) {

                if (isGroupDb()) {
                    readGroupDB();
                }
            }
        }
    }

    /**
     * Marks phonebook contacts whose number equals a registered user's phone by setting userId to
     * that phone. Registered contacts move out of their letter sections into a leading section.
     * For a multi-number entry, the first row seen keeps its place unless it is registered, while
     * its later numbers always leave the section and stay reachable only through
     * multiContact_list. An entry with id "3" and two unregistered numbers X and Y keeps X in its
     * section and records both.
     */
    private void searchWeavyUsers(ArrayList<WeavyUsers> contacts_list) {
        ArrayList<Contacts> weavyUser_list = new ArrayList<>();
        ArrayList<Contacts> delete_phonebook_list = new ArrayList<>();
        for (ArrayList<Contacts> list : sortedcontact_list) {
            for (Contacts cont_obj : list) {
                for (WeavyUsers obj : contacts_list) {
                    if (obj.getPhone().equals(cont_obj.getNumber()) && obj.isRegister()) {
                        cont_obj.setUserId(obj.getPhone());
                        break;
                    }
                }
                if (TextUtils.isEmpty(cont_obj.getMulti_contact_id())) {
                    if (!TextUtils.isEmpty(cont_obj.getUserId())) {
                        delete_phonebook_list.add(cont_obj);
                        weavyUser_list.add(cont_obj);
                    }
                } else {
                    if (multiContact_list.size() > 0) {
                        // A multi id that differs from the last recorded one starts a new entry,
                        // so that row is handled like a single-number contact.
                        if (!multiContact_list.get(multiContact_list.size() - 1).getMulti_contact_id().equals(cont_obj.getMulti_contact_id())) {
                            if (!TextUtils.isEmpty(cont_obj.getUserId())) {
                                weavyUser_list.add(cont_obj);
                                delete_phonebook_list.add(cont_obj);
                            }
                            multiContact_list.add(cont_obj);
                        } else {
                            if (!TextUtils.isEmpty(cont_obj.getUserId())) {
                                if (weavyUser_list.size() > 0) {
                                    if (!weavyUser_list.get(weavyUser_list.size() - 1).getMulti_contact_id().equals(cont_obj.getMulti_contact_id())) {
                                        // A registered later number is inserted just before the
                                        // last registered row, unless that last row belongs to the
                                        // same entry.
                                        weavyUser_list.add(weavyUser_list.size() - 1, cont_obj);
                                    }
                                } else {
                                    weavyUser_list.add(cont_obj);
                                }
                            }
                            multiContact_list.add(cont_obj);
                            delete_phonebook_list.add(cont_obj);
                        }
                    } else {
                        if (!TextUtils.isEmpty(cont_obj.getUserId())) {
                            weavyUser_list.add(cont_obj);
                            delete_phonebook_list.add(cont_obj);
                        }
                        multiContact_list.add(cont_obj);

                    }
                }
            }
            // Removal runs after each section, using the delete list gathered so far.
            list.removeAll(delete_phonebook_list);
        }
        if (update_weavy_user) {
            // The deduplicated registered users become section 0 ahead of the alphabetical
            // sections.
            sortedcontact_list.add(0, weavyUsers(weavyUser_list));
        }
        contactAdapters = new ContactAdapter(getContactList(sortedcontact_list), send, ContactActivity.this, groupInterface);
        listing.setAdapter(contactAdapters);
    }

    /**
     * Removes repeats by Contacts.equals and keeps the first occurrence in its original order.
     */
    private ArrayList<Contacts> weavyUsers(ArrayList<Contacts> weavyUsers) {
        ArrayList<Contacts> temp = new ArrayList<>();
        for (Contacts cont_obj : weavyUsers) {
            if (!temp.contains(cont_obj)) {
                temp.add(cont_obj);
            }
        }
        return temp;
    }

    /**
     * Per section, the first row is always kept, and so is any row with an empty multi id. A run
     * of rows carrying a multi id is left out of the section and added to multiContact_list; the
     * kept row just before the run takes the run's id and is recorded too.
     */
    private ArrayList<ArrayList<Contacts>> addMutipleNumber(ArrayList<ArrayList<Contacts>> contactMultiList) {
        ArrayList<ArrayList<Contacts>> temp = new ArrayList<ArrayList<Contacts>>();
        for (ArrayList<Contacts> list : contactMultiList) {
            boolean isMulti = true;
            ArrayList<Contacts> tempSub = new ArrayList<>();
            for (Contacts object : list) {
                if (tempSub.size() == 0) {
                    tempSub.add(object);
                    continue;
                }
                if (TextUtils.isEmpty(object.getMulti_contact_id())) {
                    tempSub.add(object);
                    isMulti = true;
                    continue;
                } else {
                    if (isMulti) {
                        tempSub.get(tempSub.size() - 1).setMulti_contact_id(object.getMulti_contact_id());
                        isMulti = false;
                        multiContact_list.add(tempSub.get(tempSub.size() - 1));
                    }
                    multiContact_list.add(object);
                }
            }
            temp.add(tempSub);
        }
        return temp;
    }

    /**
     * A non-empty search builds one flat section of matches, and an empty search restores the full
     * lists. Contacts match on a case-insensitive name prefix or on number containment. Groups
     * match on a case-insensitive prefix or a case-sensitive substring, so "an" matches group
     * "Joanne" but not contact "Joanne".
     */
    private void filterContacts(String searchText) {
        ArrayList<Contacts> new_contactList = new ArrayList<>();
        ArrayList<ContactGroup> new_ContactGroup = new ArrayList<>();
        if (searchText.length() > 0 && !searchText.trim().isEmpty()) {
            filteredSortedList = new ArrayList<ArrayList<Contacts>>();
            if (sortedcontact_list != null) {
                for (ArrayList<Contacts> list : sortedcontact_list) {
                    for (Contacts obj : list) {
                        if (obj.getName().toLowerCase().startsWith(searchText.toLowerCase()) || obj.getNumber().contains(searchText)) {
                            new_contactList.add(obj);
                        }
                    }
                }
            }
            if (contactGroupsList != null) {
                for (ContactGroup obj : contactGroupsList) {
                    if (obj.getName().toLowerCase().startsWith(searchText.toLowerCase()) || obj.getName().contains(searchText)) {
                        new_ContactGroup.add(obj);
                    }
                }
            }
            //group adapter
            contactGroupAdapter = new ContactGroupAdapter(new_ContactGroup, send, ContactActivity.this, groupInterface, false);
            group_rv.setAdapter(contactGroupAdapter);

            //contact adapter
            filteredSortedList.add(new_contactList);
            contactAdapters = new ContactAdapter(new_contactList, send, ContactActivity.this, groupInterface);
            listing.setAdapter(contactAdapters);
        } else {
            ContactAdapter adapter = new ContactAdapter(getContactList(sortedcontact_list), send, ContactActivity.this, groupInterface);
            listing.setAdapter(adapter);

            contactGroupAdapter = new ContactGroupAdapter(contactGroupsList, send, ContactActivity.this, groupInterface, false);
            group_rv.setAdapter(contactGroupAdapter);
        }

    }

    /**
     * The plain search field is always hidden; only the chips input follows the given visibility.
     */
    private void toggleSearchView(int visibilty) {
        etSearch.setVisibility(View.GONE);
        etSearch_chips.setVisibility(visibilty);
    }

    /**
     * Replaces each number with its normalised form and rebuilds Constants.phoneNumbersList from
     * the results. It then clears multiContact_list for searchWeavyUsers to refill, and hands the
     * working lists to the static fields by reference.
     */
    private void formatPhoneNumbers() {
        Log.d(TAG, "format numbers");
        Constants.phoneNumbersList = new ArrayList<>();
        if (mSortedcontact_list.size() > 0 && mSortedcontact_list != null)
            for (ArrayList<Contacts> list : mSortedcontact_list) {
                for (Contacts obj : list) {
                    String number = getFormattedNumber(obj.getNumber());
                    obj.setNumber(number);
                    Constants.phoneNumbersList.add(number);
                }
            }
        multiContact_list.clear();
        //set static data
        sortedcontact_list = mSortedcontact_list;
        suggestionContact_list = sortedcontact_list;
        alphabets = mAlphabets;
    }

    /**
     * Uses the hidden IntlPhoneInput as a parser. A valid number becomes "+" plus its country code
     * and national number; an invalid number, or one that throws, comes back unchanged.
     */
    private String getFormattedNumber(String number) {
        phoneInputView.setRawText(number);
        try {
            if (phoneInputView.isValid()) {
                number = "+" + phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView) + "" + phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }


    /**
     * Opens the system editor for a new raw contact. The extra asks it to close after saving, so
     * the RC result arrives right away.
     */
    private void launchContactInsertIntent() {
        Intent intentl = new Intent(Intent.ACTION_INSERT);
        intentl.setType("vnd.android.cursor.dir/raw_contact");
        intentl.putExtra("finishActivityOnSaveCompleted", true);
        startActivityForResult(intentl, RC);
    }

    /**
     * multi_type stores the shared multi id, or "" for a single-number contact; user_id is written
     * as "" during phonebook reads.
     */
    private void insertDb(String name, String pic_Uri, String number, String id, String isMulti) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("number", number);
        cv.put("photo", pic_Uri);
        cv.put("user_id", id);
        cv.put("multi_type", isMulti);
        long row = db.insert("contacts", null, cv);
        Log.d(TAG, "insert " + row);
        lastID = String.valueOf(row);
    }

    /**
     * Empties the whole contacts table so it holds only rows from the read now running.
     */
    private void deleteDB() {
        //Delete data
        db.delete("contacts", null, null);
    }

    /**
     * Rebuilds the static sections straight from cached rows, formatting each number again.
     * Grouping relies on the rows coming back sorted by name, as getContacts wrote them. It then
     * shows the list, dismisses the dialog and starts a phonebook refresh.
     */
    private void readDB() {
        contactList = new ArrayList<>();
        sortedcontact_list.clear();
        suggestionContact_list.clear();
        alphabets.clear();
        Cursor cursor = db.query("contacts", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            counter = 0;
            //User's Name
            String name = cursor.getString(cursor.getColumnIndex("name"));
            //Contact's number
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String pic_Uri = cursor.getString(cursor.getColumnIndex("photo"));
            String id = cursor.getString(cursor.getColumnIndex("user_id"));
            String isMulti = cursor.getString(cursor.getColumnIndex("multi_type"));
            updateBarHandler.post(new Runnable() {
                public void run() {
                    pDialog.setMessage(getString(R.string.reading_contacts_count) + (counter++) + "/" + cursor.getCount());
                }
            });
            number = getFormattedNumber(number);
            Contacts contactObj = new Contacts(name, pic_Uri, number, id, false, isMulti);
            // Uses the same first-letter split as addContactList, but writes straight into the
            // static lists.
            if (alphabets.size() == 0) {
                alphabets.add(name.substring(0, 1));
            } else if (name != null && !alphabets.get(alphabets.size() - 1).equals(name.substring(0, 1))) {
                sortedcontact_list.add(contactList);
                suggestionContact_list.add(contactList);
                alphabets.add(name.substring(0, 1));
                contactList = new ArrayList<>();
            }
            contactList.add(contactObj);

        }
        // Closes the last open section, but only if at least one row was read.
        if (cursor.getCount() > 0) {
            sortedcontact_list.add(contactList);
            suggestionContact_list.add(contactList);
        }
        dismissDialoge(false);
        cursor.close();
        contactAdapters = new ContactAdapter(getContactList(sortedcontact_list), send, ContactActivity.this, groupInterface);
        listing.setAdapter(contactAdapters);
        contactAdapters.notifyDataSetChanged();
        getPhonebookContacts();
    }


    /**
     * Loads every group, then queries its members with a left join of groups to member filtered on
     * this group's id, reading mname, mphone, uid, gid and id. It rebuilds the group list, mirrors
     * it into stored_ContactgroupsList and sets a new group adapter.
     */
    private void readGroupDB() {
        contactGroupsList = new ArrayList<>();
        Cursor cursor = db.query("groups", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            counter = 0;
            groupMembersList = new ArrayList<>();
            String g_id = cursor.getString(cursor.getColumnIndex("id"));
            String g_name = cursor.getString(cursor.getColumnIndex("name"));
            Cursor cursor1 = db.query(("groups LEFT JOIN member ON groups.id=member.gid WHERE member.gid=" + g_id), null, null, null, null, null, null);
            while (cursor1.moveToNext()) {
                String m_name = cursor1.getString(cursor1.getColumnIndex("mname"));
                String m_phone = cursor1.getString(cursor1.getColumnIndex("mphone"));
                String uid = cursor1.getString(cursor1.getColumnIndex("uid"));
                String m_gid = cursor1.getString(cursor1.getColumnIndex("gid"));
                String m_id = cursor1.getString(cursor1.getColumnIndex("id"));
                GroupMembers groupMembers = new GroupMembers(m_id, m_name, m_phone, uid, m_gid);
                groupMembersList.add(groupMembers);
            }
            cursor1.close();
            ContactGroup contactGroup = new ContactGroup(g_id, g_name, groupMembersList);
            contactGroupsList.add(contactGroup);
        }
        cursor.close();
        if (stored_ContactgroupsList.size() > 0) {
            stored_ContactgroupsList.clear();
        }
        stored_ContactgroupsList.addAll(contactGroupsList);
        contactGroupAdapter = new ContactGroupAdapter(contactGroupsList, send, ContactActivity.this, groupInterface, false);
        group_rv.setAdapter(contactGroupAdapter);
        contactGroupAdapter.notifyDataSetChanged();
    }

    /**
     * True when the cached contacts table has at least one row.
     */
    private boolean isDb() {
        Cursor cursor = db.query("contacts", null, null, null, null, null, null);
        int data = cursor.getCount();
        cursor.close();
        return data > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // set the flag to receive touch coordinates
        group_rv.addOnItemTouchListener(onTouchListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clear the flag to not receive touch
        group_rv.removeOnItemTouchListener(onTouchListener);
    }

    /**
     * True when the groups table has at least one row; callers check this before every
     * readGroupDB.
     */
    private boolean isGroupDb() {
        Cursor cursor = db.query("groups", null, null, null, null, null, null);
        int data = cursor.getCount();
        cursor.close();
        return data > 0;
    }


    /**
     * Both typefaces are loaded from assets only once, on the first call.
     */
    private void setTypeface() {
        if (weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
            weavyTypeface_bold = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        }
        if (weavyTypeface != null) {
            nothingTv.setTypeface(weavyTypeface);
            holderTv.setTypeface(weavyTypeface);
            explortv.setTypeface(weavyTypeface);
            cancel_listView.setTypeface(weavyTypeface_bold);
            title_listView.setTypeface(weavyTypeface_bold);
        }
    }

    /**
     * Set by RecyclerTouchListener through setOnActivityTouchListener; it receives the coordinates
     * of every touch before normal dispatch.
     */
    OnActivityTouchListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (touchListener != null) {
            touchListener.getTouchCoordinates(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Adds up group member counts, individually selected contacts and current_SendCount. Two
     * groups of 3 and 2, one contact and a prior count of 1 give 7.
     */
    private int totalSendCount() {
        int totalSend = 0;
        if (selected_contactGroups.size() > 0) {
            for (int i = 0; i < selected_contactGroups.size(); i++) {
                totalSend = totalSend + selected_contactGroups.get(i).getMembers().size();
            }
        }
        if (selected_contacts != null) {
            totalSend = totalSend + selected_contacts.size() + current_SendCount;
        }
        Log.d(TAG, "totalSendCount: single Card  " + selected_contacts.size());
        Log.d(TAG, "totalSendCount: For Selected Members" + totalSend);
        return totalSend;
    }


    /**
     * Removes a group's chip only when both its info and its label match the group.
     */
    private void removeGroupSelectedChip(ContactGroup contactGroup) {
        for (int i = 0; i < etSearch_chips.getSelectedChipList().size(); i++) {
            if (etSearch_chips.getSelectedChipList().get(i).getInfo().equals("g" + contactGroup.getId())) {
                if (etSearch_chips.getSelectedChipList().get(i).getLabel().equals(contactGroup.getName())) {
                    etSearch_chips.removeChipByInfo("g" + contactGroup.getId());
                }
            }
        }
    }

    /**
     * Removes a contact's chip whether it was added as "c" from the list or as "dc" from the
     * number picker, again requiring the label to match.
     */
    private void removeContactSelectedChip(Contacts contacts) {
        for (int i = 0; i < etSearch_chips.getSelectedChipList().size(); i++) {
            if (etSearch_chips.getSelectedChipList().get(i).getInfo().equals("c" + contacts.getNumber())) {
                if (etSearch_chips.getSelectedChipList().get(i).getLabel().equals(contacts.getName())) {
                    etSearch_chips.removeChipByInfo("c" + contacts.getNumber());
                }
            } else if (etSearch_chips.getSelectedChipList().get(i).getInfo().equals("dc" + contacts.getNumber())) {
                if (etSearch_chips.getSelectedChipList().get(i).getLabel().equals(contacts.getName())) {
                    etSearch_chips.removeChipByInfo("dc" + contacts.getNumber());
                }
            }

        }
    }

    /**
     * Uses the first entry of Constants.text for the message. At factor 0.8 it formats the
     * near-limit text with the current total and 12; otherwise it uses the hit-limit text, with a
     * fixed message when no text is loaded. It then raises the factor to 1.0, so later picks are
     * allowed up to 12 and the next refusal shows the hit-limit text.
     */
    private void showGroupLimitDilogBox() {
        if (Constants.text != null && Constants.text.size() > 0) {
            String detail;
            if (Constants.Group_percentage == 0.8) {
                detail = String.format(Constants.text.get(0).getApp_multi_send_near_limit(), totalSendCount(), 12);
            } else {
                detail = String.format(Constants.text.get(0).getApp_multi_send_limit_hit(), 12);
            }
            customDialog.showCustomMessageDialog(detail, getString(R.string.Ok));
        } else {
            customDialog.showCustomMessageDialog("You've added the maximum number of " + 12 + " recipients", getString(R.string.Ok));
        }
        Constants.Group_percentage = 1.0;
    }

    /**
     * Passes profileUpdateInterface, so the users returned end up in searchWeavyUsers through
     * profileResponse.
     */
    private void updateProfileTask() {
        Util.userProfileCall(profileUpdateInterface, prefs, false);
    }

    /**
     * Stores the include_contacts flag: true just before the profile call, false once a response
     * with users has been applied.
     */
    private void setIncludeContactProfile(boolean bool) {
        prefs.setBool("include_contacts", bool);
    }

    /**
     * Flattens the sections in order for the contact adapter, so [[Amy, Ann], [Bob]] becomes [Amy,
     * Ann, Bob]; each section is logged as it is read.
     */
    private ArrayList<Contacts> getContactList(ArrayList<ArrayList<Contacts>> sortedcontact_list) {
        ArrayList<Contacts> arr = new ArrayList<>();
        for (int i = 0; i < sortedcontact_list.size(); i++) {
            Log.e(TAG, "init: " + sortedcontact_list.get(i));
            for (int j = 0; j < sortedcontact_list.get(i).size(); j++) {
                arr.add(sortedcontact_list.get(i).get(j));
            }
        }
        return arr;
    }
}
