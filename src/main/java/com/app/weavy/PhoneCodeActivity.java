/*
 * Runs the screen where a user types the four-digit code sent to their phone to finish a login or
 * a registration. onCreate reads the phone number, process type and profile fields from the
 * launching intent, then init binds the views and builds the callback objects. A complete pin or a
 * tap on done validates the form and passes delegate to Util.phoneFinishCall. Its response stores
 * the token and profile, routes the user by the "type" extra, copies any returned contact groups
 * into the local SQLite groups and member tables, and refreshes the app config. Resend calls the
 * phone_start endpoint again and starts a 15-second countdown that blocks repeat taps.
 */
package com.app.weavy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.app.weavy.interfaces.ConfigInterface;
import com.app.weavy.interfaces.ContactsDbConnectionInterface;
import com.app.weavy.interfaces.PhoneApiInterface;
import com.app.weavy.interfaces.PhoneCodeApiInterface;
import com.app.weavy.interfaces.UpdateProfileInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Profile;
import com.app.weavy.models.Slots;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.Support;
import com.app.weavy.models.Text;
import com.app.weavy.tasks.ConfigTask;
import com.app.weavy.tasks.ContactsDbConnectionTask;
import com.app.weavy.tasks.PersonalEventsTask;
import com.app.weavy.tasks.PhoneNumberTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.EventBusResponse;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.facebook.CallbackManager;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Most fields are bound in init, and the anonymous callbacks built there read and write the same
 * fields, so init must run before any listener can fire.
 */
public class PhoneCodeActivity extends AppCompatActivity {

    ImageView back;
    PinEntryEditText pinEntry;
    RelativeLayout done_rl;
    TextView done;
    TextView descriptionTv;
    Typeface weavyTypeface;
    Typeface weavyTypefaceSemiBold;
    TextView enter_code_txt;
    EditText editText_name;
    EditText editText_email;
    TextInputLayout text_input_layout_name;
    TextInputLayout text_input_layout_email;
    TextView title;
    Activity activity;
    String phone_number_formated = "";
    String phone_number = "";
    String process_type = "";
    String verification_code = "";
    String country_code = "";
    String email = "";
    String firstLast_name = "";
    String first_name = "";
    String sur_name = "";
    /**
     * Set in onCreate to the "type" extra, or to "" when that extra is absent, so the later equals
     * calls that pick a route never see null.
     */
    String type;
    String campaign_code = "";
    Prefs prefs;
    PhoneCodeApiInterface delegate;
    UpdateProfileInterface updateProfileInterface;
    ContactsDbConnectionInterface groupConnectionInterface;
    Thread phonebookGroupContactThread;
    public SQLiteDatabase db;
    Cursor cursor;
    TextView email_placeholder;
    TextView terms_security_title;
    TextView error_msg;
    TextView terms_services_tv;
    TextView account_service;
    TextView verify_number;
    TextView label;
    LinearLayout terms_conditions;
    TextView terms_condition_placeholder;
    private CheckBox is_checkBox;
    private TextView asterisk_required;
    private TextView asterisk_terms;
    private CallbackManager callbackManager;
    private TextView resend_code;
    ProgressBar progressbar;
    Typeface weavyTypefaceBold;
    private boolean publishPermission = false;
    /**
     * Filled from the phone code response and read later by getGroupContacts, after the database
     * connection task has called back.
     */
    ArrayList<ContactGroup> contactGroupsList = new ArrayList<ContactGroup>();
    private static final String TAG = "PhoneCodeActivity";
    TextView number;
    private PhoneApiInterface delegate_resend_code;
    CountDownTimer resend_countDown;
    TextView resend;
    TextView change;
    /**
     * True while a resend is allowed; the countdown clears it on each tick and sets it again when
     * the countdown finishes.
     */
    private boolean resend_check = true;
    CustomDialog customDialog;
    ConfigInterface configDelegate;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before init because init copies firstLast_name and email into the edit
        // texts and uses process_type to choose which fields to show.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code);
        activity = this;
        customDialog = new CustomDialog(PhoneCodeActivity.this);
        prefs = new Prefs(PhoneCodeActivity.this);
        if(getIntent()!= null && getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
        }else{
            type = "";
        }
        if (getIntent() != null) {
            // getStringExtra returns null for a missing key and replaces the "" defaults, so the
            // launching intent must carry process_type, which is dereferenced right after init.
            phone_number_formated = getIntent().getStringExtra("phone_number_formated");
            phone_number = getIntent().getStringExtra("phone_number");
            process_type = getIntent().getStringExtra("process_type");
            country_code = getIntent().getStringExtra("country_code");
            firstLast_name = getIntent().getStringExtra("firstLast_name");
            first_name = getIntent().getStringExtra("first_name");
            sur_name = getIntent().getStringExtra("sur_name");
            campaign_code = getIntent().getStringExtra("campaign_code");
            email = getIntent().getStringExtra("email");

        }
        init();
        // Any process_type other than "register" gets the login title.
        if (process_type.equals("register")) {
            title.setText(R.string.register);
            enter_code_txt.setTypeface(weavyTypefaceSemiBold);

        } else {
            title.setText(R.string.login);
            enter_code_txt.setTypeface(weavyTypefaceSemiBold);
        }


        toggleSoftInput();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard while the screen is paused; onResume shows it again for the pin
        // field.
        Util.hideSoftInputKeyboard(this,pinEntry);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startPreviousActivity();
    }

    /**
     * Loads the three typefaces, binds the views, and creates the delegate, config,
     * profile-update, database and resend callbacks. It ends with setTypeface, which needs the
     * typefaces loaded at the start of this method.
     */
    private void init() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        weavyTypefaceBold = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        terms_security_title = findViewById(R.id.terms_security_title);
        error_msg = findViewById(R.id.error_msg);
        email_placeholder = findViewById(R.id.email_placeholder);
        terms_services_tv = findViewById(R.id.terms_services_tv);
        account_service = findViewById(R.id.account_service);
        verify_number = findViewById(R.id.verify_number);
        label = findViewById(R.id.label);
        terms_conditions = findViewById(R.id.terms_conditions);
        terms_condition_placeholder = findViewById(R.id.terms_condition_placeholder);
        resend_code = findViewById(R.id.resend_code);
        is_checkBox = findViewById(R.id.checkbox);
        asterisk_required = findViewById(R.id.asterisks_required);
        asterisk_terms = findViewById(R.id.asterisks_term_policy_tv);
        // ORs in the underline flag so that the text's existing paint flags are kept.
        terms_condition_placeholder.setPaintFlags(terms_condition_placeholder.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        title = findViewById(R.id.title);
        text_input_layout_name = findViewById(R.id.text_input_layout_name);
        text_input_layout_email = findViewById(R.id.text_input_layout_email);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreviousActivity();
            }
        });
        terms_condition_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms URL is the value the config callback stored under "terms"; openUrl
                // does nothing while it is still empty.
                openUrl(prefs.getValue("terms", ""), "terms_of_service");
            }
        });

        enter_code_txt = findViewById(R.id.enter_code_txt);
        enter_code_txt.setText(getString(R.string.enter_4_digit_code));
        descriptionTv = findViewById(R.id.description_tv);
        pinEntry = findViewById(R.id.txt_pin_entry);
        done_rl = findViewById(R.id.done_rl);
        progressbar = findViewById(R.id.progressbar);
        editText_name = findViewById(R.id.editText_name);
        editText_email = findViewById(R.id.email_et);
        done = findViewById(R.id.done);

        editText_name.setText(firstLast_name);
        editText_email.setText(email);

        // The new_register extra picks one of two visibility helpers; the only difference between
        // them is whether email_placeholder is shown.
        if (getIntent().hasExtra("new_register") && getIntent().getExtras().getBoolean("new_register")) {
            showNewRegisterVisibility();
        } else {
            hideNewRegisterVisibilty();
        }
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // Fires when all pin boxes are filled. It submits at once if the form is valid
                    // and skips the checkbox check that the done button applies.
                    verification_code = str.toString();
                    if (formValidation(process_type)) verifyCode(verification_code);
                }
            });
        }
        // Handles the result of the code check. It hides the spinner and error text and re-enables
        // done_rl, which verifyCode disabled. On success it saves the token and profile and then
        // routes the user. In every case it also stores any returned contact groups and starts a
        // config fetch.
        delegate = new PhoneCodeApiInterface() {
            @Override
            public void phoneCodeResponse(String token, String phone_error_code, Profile profile, boolean promos_available, ArrayList<ContactGroup> contactGroups) {
                Date date = Calendar.getInstance().getTime();
                System.out.println("Current time => " + date);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
                String formattedDate = dateFormat.format(date);
                System.out.println("Current date => " + formattedDate);

                progressbar.setVisibility(View.GONE);
                error_msg.setVisibility(View.GONE);
                Util.setBtnEnabled(true,done_rl);
                // Success needs a null error code and a non-empty token, so the token must not be
                // null when the error code is null.
                if ((phone_error_code == null) && (!token.equals(""))) {

                    prefs.setValue("campaign_id", "");
                    if (profile != null && process_type.equals("register")) {
                        FabricEvents.logSignupEvent(profile.getPhone(), true, getApplicationContext(),
                                prefs.getBool("mxp_skip_registration", false),
                                first_name, sur_name, email, true, formattedDate);
                    } else if (profile != null) {
                        FabricEvents.logLoginEvent(profile.getPhone(), profile.getEmail(), profile.getDisplayName(), true, getApplicationContext());
                    }
                    // On success the error label shows the welcome text in the accent color.
                    error_msg.setVisibility(View.VISIBLE);
                    error_msg.setTextColor(Color.parseColor("#F43259"));
                    error_msg.setText(getString(R.string.welcome_text));
                    // The token is written before getPersonalEvents, which reads it back from
                    // prefs for its request.
                    prefs.setValue("token", token);
                    prefs.setBool("promos_available", promos_available);
                    getPersonalEvents();
                    if (profile != null) {
                        Util.setProfile(profile, prefs);
                        // Until terms are accepted, routing waits for updateProfileInterface,
                        // which runs after the terms_accepted update returns.
                        if (profile.isTerms_accepted() == false) {
                            Util.updateProfileCall(updateProfileInterface, "terms_accepted", prefs.getValue("token", ""), "");
                        } else {
                            // A sign-in from the welcome page ("signin") goes home without sending
                            // the push token. A dialog sign-in returns RESULT_OK to its caller. For
                            // "signup" the token is sent and the user goes home; any other type
                            // sends the token and returns RESULT_OK.
                            if(type.equals("signin")) {
                                Util.startNewHomeActivity(activity);
                            }
                            else if(type.equals("signin_from_dialog")) {
                                Intent intent = new Intent();
                                // -1 is Activity.RESULT_OK; the caller learns that the sign-in
                                // succeeded.
                                setResult(-1, intent);
                                finish();
                            }
                            else if(type.equals("signup")){
                                sendPushToken();
                                Util.startNewHomeActivity(activity);
                            }
                            else {
                                sendPushToken();
                                Intent intent = new Intent();
                                setResult(-1, intent);
                                finish();
                            }
                        }
                    }
                } else if (phone_error_code != null) {
                    // Error "5" closes the screen without setting a result. Error "15" shows the
                    // campaign-code message from the first Constants.text entry. Any other code
                    // shows the not-verified toast.
                    switch (phone_error_code) {
                        case "5":
                            finish();
                            break;

                        case "15":
                            Util.showToast(PhoneCodeActivity.this, Constants.text.get(0).getApp_campaign_code_invalid());
                            break;
                        default:
                            error_msg.setVisibility(View.GONE);
                            Util.showToast(PhoneCodeActivity.this, getString(R.string.code_not_varified));
                            break;
                    }
                }
                // Runs for both success and failure responses. The list is copied before the
                // database task starts because groupConnectionInterface later reads
                // contactGroupsList and not the response.
                if (contactGroups != null && contactGroups.size() > 0) {
                    contactGroupsList.clear();
                    contactGroupsList.addAll(contactGroups);
                    ContactsDbConnectionTask dbConnection = new ContactsDbConnectionTask(PhoneCodeActivity.this, groupConnectionInterface);
                    dbConnection.execute();
                }
                ConfigTask configTask = new ConfigTask(configDelegate);
                // Sends the current token (empty if none was saved), the cached
                // server_cache_version (-1 if none) and the cached config JSON, so the server can
                // compare them with its current config.
                configTask.execute(new String[]{Constants.SERVER_URL + "core/config", prefs.getValue("token", ""),
                        prefs.getInt("server_cache_version", -1)+"", prefs.getValue("config_obj", "")});
            }
        };
        configDelegate = new ConfigInterface() {
            @Override
            public void configResponse(ArrayList<SubjectConfig> subjectConfigs, String json_obj, ArrayList<Slots> slots, Support support
                    , String first_run_popup,ArrayList<String> keywords, Text text, Icons icons,ArrayList<String> creative,int server_cache_version
                    , SubjectConfig quickSendConfig, SubjectConfig search,boolean haveCommitment) {
                // Changes nothing unless the JSON and a non-empty subject list are both present,
                // so a failed fetch keeps the previous config.
                if ((json_obj != null) && (subjectConfigs != null) && (subjectConfigs.size() > 0)) {
                    prefs.setValue("config_obj", json_obj);
                    if (support != null) {
                        prefs.setValue("terms", support.getTerms());
                        prefs.setValue("contact", support.getContact());
                        prefs.setValue("faq", support.getFaq());
                        prefs.setValue("about", support.getAbout());
                        prefs.setValue("privacy", support.getPrivacy());
                    }
                    // When the server sends no popup text, the popup text falls back to the one
                    // held in the first Constants.text entry.
                    if (first_run_popup != null) {
                        prefs.setValue("first_run_popup",first_run_popup);
                    } else if (Constants.text != null) {
                        prefs.setValue("first_run_popup",Constants.text.get(0).getApp_first_run_popup());
                    }
                    prefs.setInt("server_cache_version", server_cache_version);
                    if (keywords != null) {
                        Constants.keywords = keywords;
                    }

                    if (creative != null) {
                        Constants.Creative = creative;
                    }
                    if (icons != null) {
                        // Icons are appended, while text below is cleared first so that only one
                        // Text entry remains.
                        Constants.icons.add(icons);
                    }
                    if (text != null) {
                        Constants.text.clear();
                        Constants.text.add(text);
                    }
                    // is_live is derived from the server URL: any URL containing "dev" counts as
                    // not live.
                    if(Constants.SERVER_URL.contains("dev")){
                        prefs.setBool("is_live", false);
                    }else {
                        prefs.setBool("is_live", true);
                    }

                    SubjectConfig.setSubjectConfigs(subjectConfigs);
                    SubjectConfig.setQuickSend(quickSendConfig);
                    SubjectConfig.setSearch(search);
                    if (slots != null && slots.size() > 0) {
                        SubjectConfig.setSlotConfig(slots);
                    }
                    // Re-parses the JSON just stored. When that parse yields subjects, they and
                    // their slot configs replace the values set from the callback arguments.
                    HomeScreen homeScreen = Parser.parseHomeConfig(prefs.getValue("config_obj", ""));
                    ArrayList<SubjectConfig> subjects = homeScreen.getSubjectConfigs();
                    ArrayList<Slots> slot_configs = homeScreen.getSlotConfigs();
                    if ((subjects != null) && (subjects.size() > 0)) {
                        SubjectConfig.setSubjectConfigs(subjects);
                        SubjectConfig.setSlotConfig(slot_configs);
                    }
                    // Flags the home screen for a refresh and posts an EventBus event so that
                    // screens listening for it can react.
                    Constants.refreshHome = true;
                    EventBus.getDefault().post(new EventBusResponse(true));
                }
            }
        };

        updateProfileInterface = new UpdateProfileInterface() {
            @Override
            public void updateProfileFinish(String error) {
                // A null error means the terms update succeeded. Type "previous" returns RESULT_OK
                // to the caller; every other type opens the home screen.
                if(error == null) {
                    prefs.setBool("terms_accepted", true);
                    if(type.equals("previous")) {
                        Intent intent = new Intent();
                        setResult(-1, intent);
                        finish();
                    }
                    else {
                        Util.startNewHomeActivity(PhoneCodeActivity.this);
                    }
                }
                else
                    Util.showToast(PhoneCodeActivity.this,Constants.ERROR);

            }
        };
        groupConnectionInterface = new ContactsDbConnectionInterface() {
            @Override
            public void dbConnectionResponse(SQLiteDatabase database) {

                // The database must be stored before loadGroupContact, because the insert and
                // delete helpers use this field.
                db = database;
                loadGroupContact();
            }
        };
        editText_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }

        });
        editText_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        // The name field is shown only for registration; the email field and description are
        // hidden in both modes.
        // A hidden field hides its TextInputLayout, which otherwise re-measures an empty box
        // without end.
        if (process_type.equals("register")) {
            editText_name.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.GONE);
            text_input_layout_email.setVisibility(View.GONE);
        } else {
            text_input_layout_name.setVisibility(View.GONE);
            descriptionTv.setVisibility(View.GONE);
            text_input_layout_email.setVisibility(View.GONE);

        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verification_code holds the last complete pin entry and stays "" until the pin
                // is filled, so tapping done earlier fails formValidation.
                if (checkBoxFormValidation())
                    verifyCode(verification_code);
            }
        });

        //**Resend Code**//
        delegate_resend_code = new PhoneApiInterface() {
            @Override
            public void phoneNumberStatus(boolean phone_status, String error_code, String message) {
                // A toast appears only when sending failed and the error code is neither "3" nor
                // "4"; error_code must not be null whenever phone_status is false.
                if ((!phone_status) && (!error_code.equals("3")) && (!error_code.equals("4"))) {
                    Util.showToast(activity, getString(R.string.error_code_not_send_on_number));
                }
            }
        };
        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each accepted tap sends a new code to the same phone_number and starts a new
                // 15-second countdown.
                if (resend_check) {
                    PhoneNumberTask phoneNumberTaskTwo = new PhoneNumberTask(delegate_resend_code);
                    phoneNumberTaskTwo.execute(new String[]{Constants.SERVER_URL + "auth/phone_start", phone_number});
                    setResend_countDown();

                }
            }
        });

        setTypeface();
        setColorFilter();

    }

    private void getPersonalEvents() {
        // The task gets a null delegate, so its result is not handled on this screen.
        PersonalEventsTask personalEventsTask = new PersonalEventsTask(null);
        personalEventsTask.execute(new String[]{Constants.SERVER_URL + "user/calendar", prefs.getValue("token", "")});

    }

    /**
     * When the checkbox is visible, the form must pass and the box must be ticked; a passing form
     * with an unticked box returns false with no field error. When the checkbox is hidden, only
     * formValidation decides.
     */
    private boolean checkBoxFormValidation() {
        if (is_checkBox.getVisibility() == View.VISIBLE) {
            if (formValidation(process_type) && is_checkBox.isChecked()) {
                FabricEvents.MixPanelOnClick("Terms accepted", true);
                return true;
            }

        } else {
            if (formValidation(process_type)) {
                return true;
            }
        }
        // Every failure path ends here and hides both asterisks.
        setAsteristVisibility(false);
        return false;
    }

    /**
     * True shows only the terms asterisk; false hides both asterisks.
     */
    private void setAsteristVisibility(boolean bool) {
        if (bool) {
            asterisk_terms.setVisibility(View.VISIBLE);
            asterisk_required.setVisibility(View.GONE);
        } else {
            asterisk_required.setVisibility(View.GONE);
            asterisk_terms.setVisibility(View.GONE);
        }
    }

    ///New User
    private void showNewRegisterVisibility() {
        terms_condition_placeholder.setVisibility(View.GONE);
        email_placeholder.setVisibility(View.VISIBLE);
        account_service.setVisibility(View.GONE);
        asterisk_required.setVisibility(View.GONE);
        verify_number.setVisibility(View.GONE);
        terms_conditions.setVisibility(View.GONE);
        terms_condition_placeholder.setVisibility(View.GONE);
        resend_code.setVisibility(View.VISIBLE);
        terms_security_title.setVisibility(View.GONE);

    }

    private void hideNewRegisterVisibilty() {
        terms_condition_placeholder.setVisibility(View.GONE);
        email_placeholder.setVisibility(View.GONE);
        account_service.setVisibility(View.GONE);
        verify_number.setVisibility(View.GONE);
        asterisk_required.setVisibility(View.GONE);
        terms_conditions.setVisibility(View.GONE);
        terms_condition_placeholder.setVisibility(View.GONE);
        resend_code.setVisibility(View.VISIBLE);
        terms_security_title.setVisibility(View.GONE);

    }

    /**
     * The list is created with the field and never set to null, so the size check is the one that
     * matters.
     */
    private void loadGroupContact() {
        if (contactGroupsList != null && contactGroupsList.size() > 0) {
            Log.d(TAG, "static data");
            getPhonebookGroupContacts();
        }
    }

    private void getPhonebookGroupContacts() {
        getGroupContacts();

    }

    /**
     * Clears both tables first, so each response replaces the stored groups instead of adding
     * duplicates. For each group, its members are written with gid set to the group id, and then
     * the group row is written. For example, groups with 3 and 1 members give 4 member rows and 2
     * group rows. db must already be set by groupConnectionInterface.
     */
    public void getGroupContacts() {
        deleteDB();
        for (int i = 0; i < contactGroupsList.size(); i++) {

            String group_id = contactGroupsList.get(i).getId();
            String group_name = contactGroupsList.get(i).getName();

            for (int j = 0; j < contactGroupsList.get(i).getMembers().size(); j++) {

                String member_id = ((GroupMembers) contactGroupsList.get(i).getMembers().get(j)).getId();
                String member_name = ((GroupMembers) contactGroupsList.get(i).getMembers().get(j)).getName();
                String member_phone = ((GroupMembers) contactGroupsList.get(i).getMembers().get(j)).getPhone();
                String uid = ((GroupMembers) contactGroupsList.get(i).getMembers().get(j)).getUid();
                insertMemberDb(member_id, member_name, member_phone, group_id, uid);

            }

            insertDb(group_id, group_name);

        }
    }

    /**
     * Writes one row to the groups table, with columns id and name.
     */
    private void insertDb(String id, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("name", name);
        Log.d(TAG, "insertDb: " + id + name);
        db.insert("groups", null, contentValues);
    }

    /**
     * Writes one row to the member table; gid links the member to its row in groups.
     */
    private void insertMemberDb(String id, String name, String phone, String gid, String uid) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("mname", name);
        cv.put("mphone", phone);
        cv.put("gid", gid);
        cv.put("uid", uid);
        db.insert("member", null, cv);
    }

    /**
     * Reads every row of the groups table and returns true if there is at least one, closing the
     * cursor before returning.
     */
    private boolean isDb() {
        Cursor cur = db.query("groups", null, null, null, null, null, null);
        int cnt = cur.getCount();
        cur.close();
        return cnt > 0;
    }

    private void deleteDB() {
        db.delete("groups", null, null);
        db.delete("member", null, null);

    }

    /**
     * Returns RESULT_CANCELED to the caller and closes the screen with the slide animation.
     */
    private void startPreviousActivity() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
        finish();
    }

    private void setTypeface() {
        // Only weavyTypeface is checked, but the semi-bold face from init is applied as well.
        if (weavyTypeface != null) {

            title.setTypeface(weavyTypefaceSemiBold);
            enter_code_txt.setTypeface(weavyTypefaceSemiBold);
            text_input_layout_name.setTypeface(weavyTypeface);
            text_input_layout_email.setTypeface(weavyTypeface);
            editText_name.setTypeface(weavyTypeface);
            editText_email.setTypeface(weavyTypeface);
            descriptionTv.setTypeface(weavyTypeface, Typeface.BOLD);
            email_placeholder.setTypeface(weavyTypefaceSemiBold);
            terms_services_tv.setTypeface(weavyTypefaceSemiBold);
            terms_security_title.setTypeface(weavyTypefaceSemiBold);
            label.setTypeface(weavyTypeface);
            verify_number.setTypeface(weavyTypeface);
            resend_code.setTypeface(weavyTypeface);
            error_msg.setTypeface(weavyTypeface);
        }
    }

    private void setColorFilter() {

        // Color.parseColor throws IllegalArgumentException unless Constants.SELECTED_MOOD_COLOR is
        // a valid color string.
        int colorCode = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        descriptionTv.setTextColor(colorCode);

    }

    /**
     * Login needs only a four-character code. Every other process type also needs a non-blank
     * name, which is checked first. A two-digit code such as "12" puts an error on the pin field,
     * and the method returns false.
     */
    private boolean formValidation(String process_type) {
        if (process_type.equals("login")) {
            if (!(verification_code.length() == 4)) {
                pinEntry.setError(getString(R.string.enter_complete_code));
            } else return true;
        } else {
            if (editText_name.getText().toString().trim().equals("")) {
                editText_name.setError(getString(R.string.error_set_display_name));
                editText_name.requestFocus();
            }
            else if (!(verification_code.length() == 4)) {
                pinEntry.setError(getString(R.string.enter_complete_code));
                pinEntry.requestFocus();
            } else return true;
        }
        return false;
    }

    private void verifyCode(String verification_code) {
        // done_rl stays disabled until phoneCodeResponse enables it again.
        Util.setBtnEnabled(false,done_rl);
        // Name and email are trimmed before sending; the email field is hidden in both modes, so
        // it sends whatever init copied from the intent.
        Util.phoneFinishCall(PhoneCodeActivity.this, delegate, process_type, phone_number, editText_name.getText().toString().trim(),
                verification_code.trim(), country_code, editText_email.getText().toString().trim(), campaign_code);
    }

    private void sendPushToken() {
        Util.sendPushToken(PhoneCodeActivity.this, null, prefs);
    }

    private void loadTerms(String page_name) {
        Util.loadTermsOfServicePage(activity, prefs);
    }

    private void toggleSoftInput() {
        Util.showForcedSoftKeyboard(PhoneCodeActivity.this);
    }

    private void setResend_countDown() {
        // The countdown runs 15000 ms and ticks every 1000 ms; the label shows whole seconds, so
        // 14,500 ms left reads "14 secs".
        resend_countDown = new CountDownTimer(15000, 1000) {

            public void onTick(long millisUntilFinished) {
                resend_code.setText("Resend code \n in " + millisUntilFinished / 1000 + " secs");
                resend_check = false;
            }

            public void onFinish() {
                resend_code.setText("Resend!");
                resend_check = true;
            }
        }.start();
    }

    private void openUrl(String url, String
            page_name) {
        // An empty URL, for example before the config has stored the terms link, opens nothing.
        if (!url.isEmpty()) {
            Util.openUrlInEmbeddedWebView(this,
                    url, page_name, "login");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pin field gets focus and the keyboard each time the screen returns to the
        // foreground.
        pinEntry.requestFocus();
        Util.showSoftInputKeyboard(this,pinEntry);
        if (is_checkBox != null) {
            // The checkbox state is restored from the "terms_accepteds" pref, default false, on
            // every resume.
            is_checkBox.setChecked(prefs.getBool("terms_accepteds", false));
        }
    }
}
