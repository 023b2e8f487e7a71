/*
 * Shows one calendar event, passed in the launching intent under "event_obj", and offers editing,
 * deleting and card adding for personal events. onCreate keeps the intent event and wires the
 * listeners. onResume then looks the personal event up again by id in the shared
 * Constants.personalevents list and stores it in updatedEvent. It then fills the views and
 * replaces the search fragment, so changes made to that list while another screen was on top
 * appear on return. General events are shown as passed, with the edit, reminder, checkbox and
 * button areas hidden, and a delete reported through cardStatus closes the screen.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.fragment.CalendarFragment;
import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.interfaces.CreateEventInterface;
import com.app.weavy.models.Event;
import com.app.weavy.tasks.DeleteEventTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventCardsActivity extends AppCompatActivity {
    Event event;
    TextView title, date, date_notify;
    ImageView back, bell_icon, add_card, edit_iv;
    CreateEventInterface createEventInterface;
    EditText editText_name, editText_notify, editText_date;
    LinearLayout ll, ll_notify, bt_ll;
    Typeface weavyTypeface, weavyTypefaceSemiBold;
    RelativeLayout alarm_rl, check_box_rl;
    CheckBox check_box;
    /**
     * Set on every onResume. The add-card, edit and delete listeners read it, so they depend on
     * onResume having run. It is null when the id is no longer in Constants.personalevents, and in
     * that case the views are not refilled.
     */
    public Event updatedEvent;
    public Button edit_bt, delete_bt, saved_bt, add_card_bt;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_cards);
        event = getIntent().getParcelableExtra("event_obj");
        init();
    }

    private void init() {
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        prefs = new Prefs(this);
        // Handed to DeleteEventTask as its result callback, and eventCreated is ignored. In
        // cardStatus, only a true value acts: it sets the static CalendarFragment.eventCreated
        // flag and finishes this activity. False leaves the screen open.
        createEventInterface = new CreateEventInterface() {
            @Override
            public void eventCreated(int code, String message) {

            }

            @Override
            public void cardStatus(boolean isToClose) {
                if (isToClose) {
                    CalendarFragment.eventCreated = isToClose;
                    finish();
                }

            }
        };
        ll_notify = findViewById(R.id.ll_notify);
        alarm_rl = findViewById(R.id.alarm_rl);
        check_box_rl = findViewById(R.id.check_box_rl);
        bell_icon = findViewById(R.id.bell_icon);
        ll = findViewById(R.id.ll);
        bt_ll = findViewById(R.id.bt_ll);
        back = findViewById(R.id.back);
        edit_iv = findViewById(R.id.edit_iv);
        date = findViewById(R.id.date);
        add_card = findViewById(R.id.add_card);
        editText_name = findViewById(R.id.editText_name);
        editText_notify = findViewById(R.id.editText_notify);
        editText_date = findViewById(R.id.editText_date);
        check_box = findViewById(R.id.check_box);
        // add_card and add_card_bt start the same AddEventCardsActivity with three extras: the
        // event id, its position in Constants.personalevents (indexOf gives -1 if the event is
        // absent), and the origin tag "detail".
        add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(EventCardsActivity.this, AddEventCardsActivity.class);
                in.putExtra("event_id", updatedEvent.getId());
                in.putExtra("event_index", Constants.personalevents.indexOf(updatedEvent));
                in.putExtra("camefrom", "detail");
                startActivity(in);
            }
        });
        add_card_bt = findViewById(R.id.add_card_bt);
        edit_bt = findViewById(R.id.edit_bt);
        edit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(EventCardsActivity.this, CreateEventActivity.class);
                in.putExtra("event", updatedEvent);
                startActivity(in);
            }
        });
        delete_bt = findViewById(R.id.delete_bt);
        delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the delete with three string arguments: the delete endpoint URL, the stored
                // "token" preference (empty string if none), and the event id converted to text.
                // The outcome comes back through createEventInterface.cardStatus.
                new DeleteEventTask(createEventInterface).execute(Constants.SERVER_URL + "user/calendar/event/delete",
                        prefs.getValue("token", ""), updatedEvent.getId() + "");
            }
        });
        saved_bt = findViewById(R.id.saved_bt);
        add_card_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(EventCardsActivity.this, AddEventCardsActivity.class);
                in.putExtra("event_id", updatedEvent.getId());
                in.putExtra("event_index", Constants.personalevents.indexOf(updatedEvent));
                in.putExtra("camefrom", "detail");
                startActivity(in);
            }
        });
        date_notify = findViewById(R.id.date_notify);
        edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tests the event from the intent, not updatedEvent, so the type fixed at launch
                // decides whether CreateEventActivity opens.
                if (event.isEvent_Type()) {
                    Intent in = new Intent(EventCardsActivity.this, CreateEventActivity.class);
                    in.putExtra("event", updatedEvent);
                    startActivity(in);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setTypeface();
    }

    /**
     * Personal events get a reminder label derived from the alarm fields and have the annual
     * checkbox mirror isAnuual. Any other event hides the edit, reminder, checkbox and button
     * areas and only shows its date and title.
     */
    private void populateView(Event event) {
        editText_date.setText(event.getDate());
        if (event.isEvent_Type()) {
            edit_iv.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            title.setText("Personal calendar event");
            // An empty alarm date means no reminder, so the whole notify row is hidden. Otherwise
            // the whole-day gap picks a label. Only 0, 1, 2 and 7 have one; any other gap,
            // including -1 from an unparseable date, shows the prompt text and hides the bell.
            if (!event.getAlarm_date().equals("")) {
                int reminderDifference = getReminderOptionSelection(event);
                switch (reminderDifference) {
                    case 0:
                        editText_notify.setText("On day of event (9 AM)");
                        bell_icon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        editText_notify.setText("1 day before (9 AM)");
                        bell_icon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        editText_notify.setText("2 days before (9 AM)");
                        bell_icon.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        editText_notify.setText("1 week before");
                        bell_icon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        editText_notify.setText("set a reminder ?");
                        bell_icon.setVisibility(View.GONE);
                        break;
                }
            } else {
                ll_notify.setVisibility(View.GONE);
                editText_notify.setText("set a reminder ?");
                bell_icon.setVisibility(View.GONE);
            }
            if (event.isAnuual()) {
                check_box.setChecked(true);
            } else {
                check_box.setChecked(false);
            }
        } else {
            date.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            ll_notify.setVisibility(View.GONE);
            edit_iv.setVisibility(View.GONE);
            bt_ll.setVisibility(View.GONE);
            alarm_rl.setVisibility(View.GONE);
            check_box_rl.setVisibility(View.GONE);
            add_card_bt.setVisibility(View.GONE);
            title.setText("General calendar event");
        }
    }

    /**
     * Fills the name field and replaces the search fragment. Its arguments are a search type
     * ("eventSearch" for personal events, "publiceventSearch" otherwise), the intent's
     * "m_list_index" (-1 if absent), the event id and the event itself.
     */
    private void addSearchFragment(Event event) {
        editText_name.setText(event.getName());
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        if (event.isEvent_Type()) {
            bundle.putString("type", "eventSearch");
        } else {
            bundle.putString("type", "publiceventSearch");
        }
        bundle.putInt("m_list_index", getIntent().getIntExtra("m_list_index", -1));
        bundle.putInt("event_id", event.getId());
        bundle.putParcelable("event_obj", event);
        searchFragment.setArguments(bundle);
        // Every call replaces the fragment, so the frame holds only one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, searchFragment, "search").commit();
    }

    /**
     * Only the semibold typeface is null-checked, but the four buttons use the bold one. Text
     * views and fields get semibold, and buttons get bold.
     */
    private void setTypeface() {
        if (weavyTypefaceSemiBold != null) {
            title.setTypeface(weavyTypefaceSemiBold);
            editText_name.setTypeface(weavyTypefaceSemiBold);
            editText_date.setTypeface(weavyTypefaceSemiBold);
            editText_notify.setTypeface(weavyTypefaceSemiBold);
            date.setTypeface(weavyTypefaceSemiBold);
            date_notify.setTypeface(weavyTypefaceSemiBold);
            add_card_bt.setTypeface(weavyTypeface);
            edit_bt.setTypeface(weavyTypeface);
            delete_bt.setTypeface(weavyTypeface);
            saved_bt.setTypeface(weavyTypeface);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Personal events are re-read from the shared list on each resume, and general events are
        // used exactly as received in the intent.
        if (event.isEvent_Type()) {
            updatedEvent = getUpdatedEvent(event.getId());
        } else {
            updatedEvent = event;
        }
        if (updatedEvent != null) {
            populateView(updatedEvent);
            addSearchFragment(updatedEvent);
        }
    }


    /**
     * Linear scan that returns the first event with a matching id, or null if none matches or the
     * list is empty.
     */
    private Event getUpdatedEvent(int id) {
        for (int i = 0; i < Constants.personalevents.size(); i++) {
            if (Constants.personalevents.get(i).getId() == id) {
                return Constants.personalevents.get(i);
            }

        }
        return null;
    }


    /**
     * Returns how many whole days the alarm is before the event's 9:00 start, or -1 if parsing
     * fails. Both strings are parsed with the "yyyy/MM/dd HH:mm:ss" pattern in the device time
     * zone.
     */
    private int getReminderOptionSelection(Event event) {
        long diff = 0;
        try {
            Date alarmDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(event.getAlarm_date() + " " + event.getAlarm_time());
            Date eventDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(event.getDate() + " " + "9:00:00");
            long differenceMilis = (eventDate.getTime() - alarmDate.getTime());
            // Integer division by 86,400,000 ms truncates toward zero. An alarm at 9:00 the day
            // before gives 86,400,000 / 86,400,000 = 1, which is "1 day before". An alarm at 10:00
            // the day before is only 23 hours earlier and gives 0, the same-day label. An alarm
            // after 9:00 on the event day gives a negative gap, which falls to the default label.
            diff = differenceMilis / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return (int) diff;
    }
}
