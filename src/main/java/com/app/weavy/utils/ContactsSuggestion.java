/*
 * Builds the contact suggestion list, grouped by first letter, from a local "contacts" table and
 * the device phonebook. getContactsSuggestion starts a ContactsDbConnectionTask, and its callback
 * stores the database and calls loadContacts. If the table has rows, readDB shows them first and
 * then rescans the phonebook. Otherwise the phonebook is scanned directly on a background thread.
 * The scan rewrites the table, builds the groups, and then formats numbers and publishes the lists
 * to ContactActivity's static fields on the UI thread. isRunning blocks overlapping starts, and
 * onStop interrupts the scan.
 */
package com.app.weavy.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.ContactActivity;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.pchmn.materialchips.ChipsInput;

import java.util.ArrayList;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class ContactsSuggestion {
    private final String TAG = "ContactsSuggestion";
    Context context;
    String searchText;
    private CardPreviewActivity activity;
    /**
     * Groups of contacts, one inner list per first-letter run; group i belongs to the letter at
     * alphabets index i.
     */
    private ArrayList<ArrayList<Contacts>> sortedcontact_list ;
    /**
     * The group being filled. It joins sortedcontact_list only when the first letter changes or
     * the input ends.
     */
    private ArrayList<Contacts> contactList = new ArrayList<>();
    private ArrayList<String>alphabets;
    private ChipsInput chipsInput;
    private IntlPhoneInput phoneInputView;
    private Cursor cursor;
    private String lastID = "1";
    /**
     * Set when a load starts. It is cleared when formatPhoneNumbers finishes or when an
     * interrupted scan returns.
     */
    private boolean isRunning ;
    private Thread phonebookContactThread;
    private ContactsDbConnectionInterface dbConnectionInterface;
    private SQLiteDatabase db;

    public ContactsSuggestion(Context context, ChipsInput chipsInput, IntlPhoneInput phoneInputView) {
        this.context = context;
        // The context must be a CardPreviewActivity, or this cast throws ClassCastException.
        activity = (CardPreviewActivity) context;
        this.chipsInput = chipsInput;
        this.phoneInputView = phoneInputView;
        sortedcontact_list = new ArrayList<>();
        alphabets = new ArrayList<>();
        isRunning =false;
        init();
    }
    private void init() {
        // db is only set here, so loadContacts and everything after it run only once the task has
        // handed back a database.
        dbConnectionInterface = new ContactsDbConnectionInterface() {
            @Override
            public void dbConnectionResponse(SQLiteDatabase mDb) {
                db = mDb;
                loadContacts();
            }
        };
    }

    /**
     * Interruption only stops the phonebook thread, and getContacts notices it at its next contact
     * row.
     */
    public void onStop(){
        interruptBgThread();
    }

    public void getContactsSuggestion() {
        // Calls made while a load is pending are ignored until isRunning is cleared.
        if(!isRunning){
            new ContactsDbConnectionTask(context,dbConnectionInterface).execute();
            setIsRunning(true);
        }

    }

    private void loadContacts() {
        // A table with at least one row is shown first; otherwise the phonebook is read directly.
        if(db!=null&&isDb()){
            readDB();
        }else {
            getPhonebookContacts();
        }
    }

    private void getPhonebookContacts() {
        Log.d(TAG,"pb data");
        // An earlier scan still alive is interrupted before a new thread replaces the reference.
        interruptBgThread();
        phonebookContactThread = new Thread(new Runnable() {
            public void run() {
                getContacts();
            }
        });
        phonebookContactThread.start();
    }

    private void interruptBgThread() {
        if(phonebookContactThread!=null&&phonebookContactThread.isAlive())
        phonebookContactThread.interrupt();
    }

    private void getContacts() {
        // New lists are used instead of clear(), so lists that readDB already published to
        // ContactActivity stay intact during the rescan.
        contactList = new ArrayList<>();
        sortedcontact_list = new ArrayList<>();
        alphabets = new ArrayList<>();

        // The table is emptied before the scan and refilled row by row, so an interrupted scan
        // leaves only the rows inserted so far.
        deleteDB();

        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        ContentResolver cr = activity.getContentResolver();
        // Rows are sorted by display_name so that names sharing a first letter are adjacent, which
        // the grouping in addContactList relies on.
        Cursor cursor = cr.query(contactUri, null, null, null, "display_name");
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                // Interruption is checked once per contact; the method returns without formatting
                // or publishing anything.
                if(phonebookContactThread!=null&&phonebookContactThread.isInterrupted()){
                    Log.d(TAG,"thread interrupted,return");
                    cursor.close();
                    setIsRunning(false);
                    return;
                }

                StringBuffer sb = new StringBuffer();
                ArrayList<Contacts>mContacts = new ArrayList<>();
                String picurl =
                        cursor.getString(
                                cursor.getColumnIndex(
                                        ContactsContract.Contacts.PHOTO_URI));

                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String firstname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (hasPhoneNumber > 0) {

                    sb.append("\n First Name:" + firstname).append("\n Photo:" + picurl);

                    String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                    // Fetches only the NUMBER column of this one contact's phone rows.
                    Cursor phone = cr.query(phoneContentUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, selection, new String[]{contact_id}, null);

                    for (phone.moveToFirst(); !phone.isAfterLast(); phone.moveToNext()) {
                        // A contact with two or more numbers stores its 1-based row position as
                        // multi_type on every number, for example "3" for the third row;
                        // single-number contacts store "".
                        boolean isMultiType = phone.getCount()>=2;

                        String mNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // Duplicates are only checked within the same contact, ignoring spaces, so
                        // "555 0101" and "5550101" count as one number.
                        if (!checkPhoneNumber(mContacts,mNumber )) {
                            Contacts myContacts;
                            if (isMultiType) {
                                myContacts = new Contacts(firstname, picurl, mNumber, "", false,String.valueOf(cursor.getPosition()+1));
                                insertDb(firstname, picurl, mNumber, "",String.valueOf(cursor.getPosition()+1));
                            } else {
                                myContacts = new Contacts(firstname, picurl, mNumber, "", false,"");
                                insertDb(firstname, picurl, mNumber, "","");
                            }

                            addContactList(myContacts,firstname);
                            mContacts.add(myContacts);
                            Log.e(firstname + "(mobile number)" ,mNumber );
                        }

                        Log.e(TAG,"getContacts: " + firstname + mNumber );

                    }
                    phone.close();

                }

            }
            // The last group is never flushed by addContactList, so it is added here if it has any
            // entries.
            if (contactList.size()>0)
                sortedcontact_list.add(contactList);
        }
        cursor.close();



        // Formatting writes into phoneInputView, a view, so this step and the publishing run on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                formatPhoneNumbers();
                notifyList();

            }
        });

    }

    private void addContactList(Contacts myContacts,String firstname) {
        if (myContacts==null) return;

        if (alphabets.size() == 0) {
            alphabets.add(firstname.substring(0, 1));
        }
        else {
            //start a new group when the first letter changes
            if (!alphabets.get(alphabets.size() - 1).equals(firstname.substring(0, 1))) {
                sortedcontact_list.add(contactList);
                alphabets.add(firstname.substring(0, 1));
                contactList = new ArrayList<>();
            }
        }
        contactList.add(myContacts);
    }

    /**
     * Returns true if any earlier number of this contact matches mNumber once spaces are removed.
     */
    private boolean checkPhoneNumber(ArrayList<Contacts> mContacts, String mNumber) {
        for (Contacts mContact:mContacts) {
            if (mContact.getNumber().replaceAll(" ","").equals(mNumber.replaceAll(" ","")))
                return true;
        }
        return false;
    }

    /**
     * Rewrites every number in place, then assigns one list object to both ContactActivity list
     * fields. Clearing isRunning here marks the end of a scan.
     */
    private void formatPhoneNumbers() {
        for(ArrayList<Contacts> ml:sortedcontact_list) {
            for (Contacts mContact:ml) {
                mContact.setNumber(getFormattedNumber(mContact.getNumber()));
            }
        }

        ContactActivity.sortedcontact_list = sortedcontact_list;
        ContactActivity.suggestionContact_list = sortedcontact_list;
        ContactActivity.alphabets = alphabets;

        setIsRunning(false);
    }

    /**
     * The raw text of the shared phoneInputView is overwritten as a side effect. A valid number
     * becomes "+", then the country code, then the national number, so 44 and 7700900123 give
     * "+447700900123". An invalid number or an exception returns the input unchanged.
     */
    private String getFormattedNumber(String number) {
        phoneInputView.setRawText(number);

        try {
            if(phoneInputView.isValid()){
                number = "+"+phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView)+
                        phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    private String validateNumberFormat(String number) {
        IntlPhoneInput phoneInputView = new IntlPhoneInput(context.getApplicationContext());
        phoneInputView.setRawText(number);
        if(phoneInputView.isValid()){
            number = "+"+
                    this.phoneInputView.getCountrycodeFromPhoneNumber(this.phoneInputView)+
                    this.phoneInputView.getNationalnumberFromPhoneNumber(this.phoneInputView);
        }

        return number;
    }




    /**
     * One row per number; getContacts always passes "" as user_id. The logged value is the new row
     * ID, or -1 on error.
     */
    private void insertDb(String name,String photo, String number, String user_id,String multiType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name",name);
        contentValues.put("number",number);
        contentValues.put("photo",photo);
        contentValues.put("user_id",user_id);
        contentValues.put("multi_type",multiType);
        Log.d(TAG, "insert " + db.insert("contacts",null,contentValues));
    }

    /**
     * Rebuilds the groups from the cached rows. This path does not clear isRunning itself; the
     * rescan it starts does that at the end.
     */
    private void readDB(){
        Log.d(TAG,"db data");

        contactList = new ArrayList<>();
        // Unlike getContacts, this clears the existing lists in place, so anything already holding
        // them sees the change.
        sortedcontact_list.clear();
        alphabets.clear();


        // The query has no ordering, so groups form from adjacent names in the order the rows are
        // returned.
        Cursor cursor = db.query("contacts",null,null,null,null,null,null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
            String multi_type = cursor.getString(cursor.getColumnIndex("multi_type"));

            String formatted_number = getFormattedNumber(number);

            Contacts contacts= new Contacts(name,photo,formatted_number,user_id,false,multi_type);

            if (alphabets.size() == 0) {
                alphabets.add(name.substring(0, 1));
            }
            else {
                //start a new group when the first letter changes
                if (!alphabets.get(alphabets.size() - 1).equals(name.substring(0, 1))) {
                    sortedcontact_list.add(contactList);
                    alphabets.add(name.substring(0, 1));
                    contactList = new ArrayList<>();
                }

            }
            contactList.add(contacts);

        }

        // The last group is added only if the table returned at least one row.
        if(cursor.getCount()>0){
            sortedcontact_list.add(contactList);
        }

        cursor.close();

        // The cached groups are published before the rescan replaces them.
        ContactActivity.sortedcontact_list = sortedcontact_list;
        ContactActivity.suggestionContact_list = sortedcontact_list;
        ContactActivity.alphabets = alphabets;



        notifyList();

        // After showing the cache, the phonebook is rescanned in the background, which rewrites
        // the table and publishes again.
        getPhonebookContacts();//check for new phonebook data

    }

    private void deleteDB() {
        db.delete("contacts",null, null);
    }

    /**
     * Returns true when the "contacts" table has at least one row; it reads the whole table just
     * to count.
     */
    private boolean isDb() {

        SQLiteDatabase db = this.db;
        Cursor cursor = db.query("contacts",null,null,null,null,null,null);
        int count = cursor.getCount();
        cursor.close();
        return count>0;
    }

    /**
     * Reapplies the activity's current search text so the displayed suggestions reflect the
     * rebuilt lists.
     */
    private void notifyList(){
        Log.d(TAG,"notify");
        activity.filterContacts(CardPreviewActivity.searchText);
    }

    private void setIsRunning(boolean b) {
        isRunning = b;
    }
}
