/*
 * Collects an event's name, date, optional reminder and annual flag, and sends them to the server
 * as a create or, when an event was passed in, as an update. The date and reminder fields are
 * filled from DateTimeFragment in date_time_frame, which reads calendarType as set by
 * showDateTimePicker. saveEvent checks the input, disables the button and runs CreateEventTask,
 * whose reply comes back to createEventInterface.eventCreated. That callback either finishes or,
 * when a card was passed, runs AddCardToEventTask, whose reply arrives at cardStatus, and then the
 * cards screen opens.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.fragment.CalendarFragment;
import com.app.weavy.fragment.DateTimeFragment;
import com.app.weavy.interfaces.CreateEventInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Event;
import com.app.weavy.tasks.AddCardToEventTask;
import com.app.weavy.tasks.CreateEventTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

/**
 * Creates a personal event, or edits the one passed as "event". With a "card" extra the new
 * event gets that card, and its cards screen opens.
 */
public class CreateEventActivity extends AppCompatActivity {

    /**
     * Read by DateTimeFragment: "date" picks the event date, "alarm" the reminder date and time.
     */
    public String calendarType = "date";
    public EditText editText_date, editText_notify;
    /**
     * showDateTimePicker makes this container visible when it places a picker in it; nothing in
     * this class hides it again.
     */
    public View date_time_frame;
    /**
     * Its text contains "Create" for a new event, which DateTimeFragment checks.
     */
    public TextView create_event;
    EditText editText_name;
    CheckBox check_box;
    TextView title, info;
    ImageView back;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    Prefs prefs;
    CustomDialog customDialog;
    CreateEventInterface createEventInterface;
    /**
     * Null means create mode, and populateView and saveEvent both branch on it.
     */
    Event event;
    /**
     * Null means no card step after saving.
     */
    Cards card;
    /**
     * Stays -1 until eventCreated stores the new id, because cardStatus gets only a boolean and
     * needs the id to open the cards screen.
     */
    int eventId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        prefs = new Prefs(this);
        customDialog = new CustomDialog(this);
        // The extras are read before init and populateView, since populateView fills the fields
        // from event and the callbacks in init test card.
        if (getIntent().hasExtra("event")) {
            event = getIntent().getParcelableExtra("event");
        }
        if (getIntent().hasExtra("card")) {
            card = getIntent().getParcelableExtra("card");
        }
        init();
        populateView();
    }

    private void init() {
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        info = findViewById(R.id.info_tv);
        editText_name = findViewById(R.id.editText_name);
        editText_date = findViewById(R.id.editText_date);
        editText_notify = findViewById(R.id.editText_notify);
        check_box = findViewById(R.id.check_box);
        date_time_frame = findViewById(R.id.date_time_frame);
        create_event = findViewById(R.id.create_event);

        createEventInterface = new CreateEventInterface() {
            @Override
            public void eventCreated(int id, String type) {
                // An id of -1 is the task's failure result, so the button that saveEvent disabled
                // is turned back on for a retry.
                if (id == -1) {
                    Util.setBtnEnabled(true, create_event);
                    Util.showToast(CreateEventActivity.this, Constants.ERROR);
                    return;
                }
                // This static flag is set on any successful save before the card step, so it stays
                // set even if adding the card fails later.
                CalendarFragment.eventCreated = true;
                if (card != null) {
                    eventId = id;
                    // The arguments are the endpoint, the token, the card id and the new event id,
                    // all as strings.
                    new AddCardToEventTask(createEventInterface).execute(Constants.SERVER_URL + "user/calendar/event/cards/add",
                            prefs.getValue("token", ""), card.getId() + "", id + "");
                } else {
                    finish();
                }
            }

            @Override
            public void cardStatus(boolean status) {
                // In both branches the screen finishes, so a failed card add still leaves the
                // event saved, only without the card.
                if (status) {
                    Intent intent = new Intent(CreateEventActivity.this, AddEventCardsActivity.class);
                    intent.putExtra("event_id", eventId);
                    // getEventIndex gives 0 when the id is not in Constants.personalevents.
                    intent.putExtra("event_index", getEventIndex(eventId));
                    intent.putExtra("camefrom", "create");
                    startActivity(intent);
                } else {
                    Util.showToast(CreateEventActivity.this, Constants.ERROR);
                }
                finish();
            }
        };

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker("date");
            }
        });
        editText_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker("alarm");
            }
        });
        create_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent();
            }
        });

        back.setColorFilter(Color.parseColor(Constants.SELECTED_MOOD_COLOR), PorterDuff.Mode.SRC_ATOP);
        title.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        title.setTypeface(weavyTypefaceSemiBold);
        info.setTypeface(weavyTypeface);
        editText_name.setTypeface(weavyTypefaceSemiBold);
        editText_date.setTypeface(weavyTypefaceSemiBold);
        editText_notify.setTypeface(weavyTypefaceSemiBold);
        check_box.setTypeface(weavyTypeface);
        create_event.setTypeface(weavyTypeface);
    }

    private void populateView() {
        // When Constants.text is empty, info keeps the text from its layout.
        if (Constants.text.size() > 0) {
            info.setText(Constants.text.get(0).getApp_create_event_info());
        }
        if (event == null) {
            title.setText(R.string.create_event_title);
            create_event.setText(R.string.create_event);
        } else {
            title.setText(R.string.edit_event_title);
            create_event.setText(R.string.save_event);
            editText_name.setText(event.getName());
            editText_date.setText(event.getDate());
            // The reminder is shown only when the event has an alarm date, with the date and time
            // joined by one space, which is the form saveEvent reads back.
            if (!event.getAlarm_date().equals("")) {
                editText_notify.setText(event.getAlarm_date() + " " + event.getAlarm_time());
            }
            check_box.setChecked(event.isAnuual());
        }
    }

    /**
     * A new DateTimeFragment each time, since it reads calendarType when its view is made.
     */
    private void showDateTimePicker(String type) {
        Util.hideSoftInputKeyboard(this, editText_name);
        calendarType = type;
        // replace discards any picker already in the frame, so a new one reads the calendarType
        // just set.
        getSupportFragmentManager().beginTransaction().replace(R.id.date_time_frame, new DateTimeFragment()).commit();
        date_time_frame.setVisibility(View.VISIBLE);
    }

    private void saveEvent() {
        String name = editText_name.getText().toString().trim();
        String date = editText_date.getText().toString().trim();
        // The name is trimmed first, so a name of spaces only counts as missing.
        if (name.equals("")) {
            editText_name.setError(getString(R.string.error_event_name_required));
            editText_name.requestFocus();
            return;
        }
        if (date.equals("")) {
            Util.showToast(this, getString(R.string.error_event_date_required));
            return;
        }
        // Personal events belong to an account.
        if (prefs.getValue("token", "").equals("")) {
            // The sign-in check comes after the field checks, so input errors are shown first, and
            // nothing is sent while signed out.
            customDialog.showLoginPrompt("previous");
            return;
        }
        // The picker writes "y/M/d H:m"; reminders are read back as "yyyy/MM/dd HH:mm:ss".
        String alarm = editText_notify.getText().toString().trim();
        // A reminder with one colon (hours and minutes) splits into 2 parts and gets ":00"
        // seconds. One with seconds splits into 3 parts, and an empty one into 1, so both are sent
        // unchanged.
        if (alarm.split(":").length == 2) {
            alarm = alarm + ":00";
        }
        // The button stays off until eventCreated turns it back on after a failure; on success the
        // screen finishes instead.
        Util.setBtnEnabled(false, create_event);
        String type = event == null ? "create" : "update";
        // "-1" is sent as the id of a new event.
        String id = event == null ? "-1" : event.getId() + "";
        // The arguments are, in order: endpoint, token, name, date, reminder, event id and the
        // annual flag as "true" or "false".
        new CreateEventTask(createEventInterface, type).execute(Constants.SERVER_URL + "user/calendar/event",
                prefs.getValue("token", ""), name, date, alarm, id, String.valueOf(check_box.isChecked()));
    }

    /**
     * This is a linear search over the static list. A missing id returns 0, so the cards screen
     * then gets the index of the first event.
     */
    private int getEventIndex(int id) {
        for (int i = 0; i < Constants.personalevents.size(); i++) {
            if (Constants.personalevents.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }
}
