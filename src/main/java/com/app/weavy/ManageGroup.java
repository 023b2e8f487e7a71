/*
 * Shows the user's contact groups from the local SQLite tables "groups" and "member". Users can
 * filter them by name prefix, open one for editing in CreateGroupMembersActivity by tapping or
 * swiping, or swipe to delete it on the server. A database handle arrives asynchronously from
 * ContactsDbConnectionTask, which is started in onCreate and again in every onResume; its callback
 * reads both tables into contactGroupArrayList and builds a new GroupAdapter. After a delete, the
 * server's returned group list replaces both tables, and they are read back.
 * selected_group_editGroup always mirrors the list the adapter is showing, so row positions from
 * the touch listener index into it.
 */
package com.app.weavy;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.GroupAdapter;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.interfaces.DeleteGroupInterface;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.tasks.DeleteGroupTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageGroup extends AppCompatActivity implements RecyclerTouchListener.RecyclerTouchListenerHelper {

    private static final String TAG = "ManageGroups";
    RecyclerView all_group;
    GroupAdapter groupAdapter;
    GroupInterface groupInterfaces;
    TextView create_group_placeholder, create_group_tv;
    TextView done, group_placeholder, no_group_tv;
    Prefs prefs;
    Typeface weavyTypeFace;
    DeleteGroupInterface deleteGroupInterfaces;
    ArrayList<ContactGroup> contactGroupArrayList, contactGroupsResponce;
    /**
     * Set to a one-element list holding the chosen group just before CreateGroupMembersActivity is
     * started for editing; being static, it is shared by every instance of this class.
     */
    public static ArrayList<ContactGroup> edit_contact;
    EditText etSearch;
    RelativeLayout manage_group_ll, group_placeholder_ll;
    ImageView home;
    /**
     * Passed unchanged as the second GroupAdapter argument everywhere here; nothing in this class
     * changes it from 0.
     */
    int send = 0;
    Boolean et_search_list;
    /**
     * selected_group_editGroup is reset and refilled whenever an adapter is attached, so it holds
     * the same rows in the same order as the visible list, filtered or not.
     */
    ArrayList<ContactGroup> filteredSortedList, selected_group_editGroup = new ArrayList<>();
    private OnActivityTouchListener touchListener;
    ArrayList<GroupMembers> groupMembersList;
    public SQLiteDatabase db;
    ContactsDbConnectionInterface dbConnectionInterface;
    int counter;
    private RecyclerTouchListener onTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_group);

        prefs = new Prefs(this);

        // The bold font must be loaded before init(), because init() calls setTypeFace(), which
        // skips styling while the font is null.
        if (weavyTypeFace == null && weavyTypeFace == null)
            weavyTypeFace = Typeface.createFromAsset(getAssets(),Constants.BOLD_FONT_PATH);

        // init() must come before the task below, because it is what assigns
        // dbConnectionInterface; otherwise a null callback would be handed to the task.
        init();

        new ContactsDbConnectionTask(ManageGroup.this, dbConnectionInterface).execute();

    }


    private void init() {
        home = findViewById(R.id.home);
        manage_group_ll = findViewById(R.id.manage_group_ll);
        group_placeholder_ll = findViewById(R.id.group_placeholder_ll);
        done = findViewById(R.id.done);
        create_group_placeholder = findViewById(R.id.create_group);
        etSearch = findViewById(R.id.et_serach);
        all_group = findViewById(R.id.main_group_rv);
        group_placeholder = findViewById(R.id.no_group_des_tv);
        no_group_tv = findViewById(R.id.no_group_tv);
        create_group_tv = findViewById(R.id.done_group);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        all_group.setLayoutManager(linearLayoutManager);
        // The touch listener handles row taps, long presses and swipe-to-reveal; it is attached
        // here and re-attached in onResume.
        onTouchListener = new RecyclerTouchListener(this, all_group);
        hideKeyboard(all_group);
        setTypeFace();

        create_group_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageGroup.this, CreateGroupMembersActivity.class);
                startActivity(intent);
            }
        });

        create_group_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageGroup.this, CreateGroupMembersActivity.class);
                startActivity(intent);
            }
        });

        all_group
                .addOnItemTouchListener(onTouchListener);

        onTouchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
            @Override
            public void onRowClicked(int position) {
                // The position is relative to whatever list the adapter shows, which is why it
                // indexes selected_group_editGroup rather than contactGroupArrayList. The size
                // check skips the tap while no groups have been loaded.
                if(selected_group_editGroup.size()>0) {
                    edit_contact = new ArrayList<>();
                    edit_contact.add(selected_group_editGroup.get(position));
                    Intent intent = new Intent(ManageGroup.this, CreateGroupMembersActivity.class);
                    // The title extra is the fixed text "Your Group"; the position is the row in
                    // the possibly filtered list, not in the full list.
                    intent.putExtra("edit_list_position", position);
                    intent.putExtra("title", "Your Group");
                    startActivity(intent);
                }


            }

            @Override
            public void onIndependentViewClicked(int independentViewID, int position) {
            }
        }).setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
            @Override
            public void onRowLongClicked(int position) {
            }
        }).setSwipeOptionViews(R.id.add, R.id.delete)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        // The "add" option behaves exactly like a row tap, opening the selected
                        // group for editing.
                        if (viewID == R.id.add) {

                            if(selected_group_editGroup.size()>0) {
                                edit_contact = new ArrayList<>();
                                edit_contact.add(selected_group_editGroup.get(position));
                                Intent intent = new Intent(ManageGroup.this, CreateGroupMembersActivity.class);
                                intent.putExtra("edit_list_position", position);
                                intent.putExtra("title", "Your Group");
                                startActivity(intent);
                            }

                        }
                        if (viewID == R.id.delete) {
                            try {
                                // The analytics event is sent before the delete request. A JSON
                                // error is only printed and does not stop the delete.
                                FabricEvents.MixPanelPropertyEvent("Group Modified",new JSONObject().put("Group deleted",true));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // position refers to the displayed (possibly filtered) list
                            new DeleteGroupTask(deleteGroupInterfaces).execute(Constants.SERVER_URL + "user/delete_contact_group", prefs.getValue("token", ""), selected_group_editGroup.get(position).getId());
                        }

                    }
                });


        etSearch = findViewById(R.id.et_serach);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering is skipped until at least one group is loaded. The text is trimmed
                // first, so a query of only spaces shows the full list.
                if (contactGroupArrayList != null && contactGroupArrayList.size() > 0)
                    filterContacts(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Starts the list empty so the size() calls in the callbacks below are safe before the
        // database load; readGroupDB later replaces it with a new list object.
        contactGroupArrayList = new ArrayList<>();


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Every GroupAdapter here receives this listener, but all three of its callbacks do
        // nothing, so adapter item clicks have no effect; row taps are handled by the touch
        // listener instead.
        groupInterfaces = new GroupInterface() {
            @Override
            public void ClickedItem(int position, ContactGroup group) {

            }

            @Override
            public void ClickedItemMultiContactList(int position, Contacts contacts) {

            }

            @Override
            public void ClickedItemGridContactAdapter(int position, Contacts contactList) {

            }
        };


        deleteGroupInterfaces = new DeleteGroupInterface() {
            @Override
            public void deleteGroupResponce(ArrayList<ContactGroup> contactsGroup) {
                // The server's response becomes the new full list. getGroupContacts then rewrites
                // both tables from it, and loadContacts reads them back. If the response is empty,
                // the tables are wiped, the read is skipped, the size stays 0 and the placeholder
                // is shown.
                if (contactGroupArrayList.size() > 0)
                    contactGroupArrayList.clear();
                contactGroupArrayList.addAll(contactsGroup);

                getGroupContacts();
                loadContacts();

                setVisibilityGroup(contactGroupArrayList.size());

            }
        };

        dbConnectionInterface = new ContactsDbConnectionInterface() {
            @Override
            public void dbConnectionResponse(SQLiteDatabase database) {
                // The handle is stored before loading because every later query and insert uses
                // db. When the tables are empty, contactGroupArrayList keeps its previous contents
                // for the visibility check.
                db = database;
                loadContacts();
                setVisibilityGroup(contactGroupArrayList.size());


            }
        };

    }

    /**
     * A case-insensitive prefix match. For example, the query "fa" keeps "Family" but drops "My
     * Family". A new adapter is attached on each keystroke, and an empty query restores the full
     * list.
     */
    private void filterContacts(String s) {
        ArrayList<ContactGroup> temp = new ArrayList<>();
        selected_group_editGroup.clear();
        if (s.length() > 0 && !s.trim().isEmpty()) {

            filteredSortedList = new ArrayList();
            if (contactGroupArrayList != null) {
                for (ContactGroup d : contactGroupArrayList) {
                    if (d.getName().toLowerCase().startsWith(s.toLowerCase())) {
                        temp.add(d);
                    }
                }
            }

            filteredSortedList.addAll(temp);
            selected_group_editGroup.addAll(filteredSortedList);
            groupAdapter = new GroupAdapter(filteredSortedList, send, ManageGroup.this, groupInterfaces);
            all_group.setAdapter(groupAdapter);
        } else {
            groupAdapter = new GroupAdapter(contactGroupArrayList, send, ManageGroup.this, groupInterfaces);
            all_group.setAdapter(groupAdapter);
            selected_group_editGroup.addAll(contactGroupArrayList);
        }
    }


    private void loadContacts() {
        if (isGroupDb()) {
            readGroupDB();
        }

    }

    /**
     * Each group gets its own member query, so n groups cost n+1 queries. The member query filters
     * on member.gid, so a group with no member rows gets an empty member list.
     */
    private void readGroupDB() {
        contactGroupArrayList = new ArrayList<>();
        Cursor cursor = db.query("groups", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            counter = 0;
            groupMembersList = new ArrayList<GroupMembers>();

            String group_id = cursor.getString(cursor
                    .getColumnIndex("id"));
            String group_name = cursor.getString(cursor
                    .getColumnIndex("name"));

            Cursor cursor_member = db.query("groups LEFT JOIN member ON groups.id=member.gid",
                    null, "member.gid=?", new String[]{group_id}, null, null, null);

            while (cursor_member.moveToNext()) {
                String name = cursor_member.getString(cursor_member.getColumnIndex("mname"));
                String number = cursor_member.getString(cursor_member.getColumnIndex("mphone"));
                String uid = cursor_member.getString(cursor_member.getColumnIndex("uid"));
                String gid = cursor_member.getString(cursor_member.getColumnIndex("gid"));
                String id = cursor_member.getString(cursor_member.getColumnIndex("id"));

                GroupMembers groupMembers = new GroupMembers(id, name, number, uid, gid);
                groupMembersList.add(groupMembers);


            }
            // Each inner cursor is closed inside the loop, so at most two cursors are open at
            // once.
            cursor_member.close();

            ContactGroup competitionStatus = new ContactGroup(group_id, group_name, groupMembersList);
            contactGroupArrayList.add(competitionStatus);

        }

        // The adapter is rebuilt from the fresh list, and the mirror is refilled afterwards, so
        // positions from later taps line up with the rows just shown.
        groupAdapter = new GroupAdapter(contactGroupArrayList, send, ManageGroup.this, groupInterfaces);
        all_group.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
        cursor.close();
        selected_group_editGroup.clear();
        selected_group_editGroup.addAll(contactGroupArrayList);

    }

    /**
     * First wipes both tables, then writes each group's members followed by the group row itself.
     * The local copy therefore ends up matching contactGroupArrayList exactly. It must run only
     * after db has been set.
     */
    public void getGroupContacts() {
        deleteGroupMemeberDB();
        for (int g = 0; g < contactGroupArrayList.size(); g++) {

            String group_id = contactGroupArrayList.get(g).getId();
            String group_name = contactGroupArrayList.get(g).getName();


            for (int m = 0; m < contactGroupArrayList.get(g).getMembers().size(); m++) {

                // Member id, name, phone and uid come from the server model; gid is taken from the
                // enclosing group, not from the member object.
                insertMemberDb(contactGroupArrayList.get(g).getMembers().get(m).getId(), contactGroupArrayList.get(g).getMembers().get(m).getName(), contactGroupArrayList.get(g).getMembers().get(m).getPhone(), group_id, contactGroupArrayList.get(g).getMembers().get(m).getUid());
            }

            insertDb(group_id, group_name);

        }

    }


    private void insertMemberDb(String id, String mname, String mphone, String gid, String uid) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("mname", mname);
        values.put("mphone", mphone);
        values.put("gid", gid);
        values.put("uid", uid);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that return value
        // is ignored here.
        db.insert("member", null, values);

    }

    private void insertDb(String group_id, String group_name) {
        ContentValues values = new ContentValues();
        values.put("id", group_id);
        values.put("name", group_name);
        Log.d(TAG, "insertDb: " + group_id + group_name);
        db.insert("groups", null, values);


    }


    /**
     * Removes every row from both tables, with no WHERE clause, so that getGroupContacts starts
     * from an empty local copy.
     */
    private void deleteGroupMemeberDB() {
            /*---------members delete----------*/
        db.delete("member", null, null);


            /*---------group delete--------*/
        db.delete("groups", null, null);

    }

    /**
     * The whole table is queried just to count its rows. The result is true when at least one
     * group row exists.
     */
    private boolean isGroupDb() {
        boolean flag = false;
        Cursor cur = db.query("groups", null, null, null, null, null, null);
        int count = cur.getCount();
        if (count > 0)
            flag = true;
        else
            flag = false;
        cur.close();
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the listener before adding it keeps it registered only once, even though
        // onPause has already removed it.
        all_group.removeOnItemTouchListener(onTouchListener);
        all_group.addOnItemTouchListener(onTouchListener);

        // Reconnecting on every resume reloads the groups from the database, so changes made in
        // CreateGroupMembersActivity show up on return.
        new ContactsDbConnectionTask(ManageGroup.this, dbConnectionInterface).execute();


        // Clearing a leftover query fires onTextChanged with empty text, which puts the full,
        // unfiltered list back on screen.
        if (etSearch.getText().length() > 0) {
            etSearch.setText("");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        all_group.removeOnItemTouchListener(onTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touchListener stays null until the swipe library registers one through
        // setOnActivityTouchListener. The library is fed every touch coordinate before normal
        // dispatch, so it can close an open swipe when the user touches elsewhere.
        if (touchListener != null)
            touchListener.getTouchCoordinates(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        touchListener = listener;
    }

    private void setTypeFace() {
        if (weavyTypeFace != null) {
            create_group_placeholder.setTypeface(weavyTypeFace);
            group_placeholder.setTypeface(weavyTypeFace);
            no_group_tv.setTypeface(weavyTypeFace, Typeface.BOLD);
        }

    }

    /**
     * A positive size shows the group list and hides the "no groups" placeholder; a size of 0 does
     * the reverse.
     */
    public void setVisibilityGroup(int size) {
        if (size > 0) {
            Log.d(TAG, "setVisibilityGroup: Visible");
            manage_group_ll.setVisibility(View.VISIBLE);
            group_placeholder_ll.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "setVisibilityGroup: gone");
            manage_group_ll.setVisibility(View.GONE);
            group_placeholder_ll.setVisibility(View.VISIBLE);
        }

    }

    public void hideKeyboard(RecyclerView recyclerView) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // hide the soft keyboard on touch
                Util.hideSoftInputKeyboard(getApplicationContext(),view);


                // Returning false leaves the touch unconsumed, so scrolling and the row touch
                // listener still receive it after the keyboard is hidden.
                return false;
            }
        });
    }
}
