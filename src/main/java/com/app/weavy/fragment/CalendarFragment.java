/*
 * Shows a calendar of events as a public view, a personal (private) view or a combined view,
 * chosen with three filter buttons. Two background tasks fetch public and personal events and
 * report to one shared callback. The callback records which kind has arrived. Once the kinds that
 * the current filter needs are in, it rebuilds the shared events list from the static lists in
 * Constants and passes it to setAdapter. setAdapter sorts the list by date and attaches a new
 * EventAdapter to the one RecyclerView that matches the filter. Rows in the private view can be
 * swiped to delete or edit, and tapping any row opens that event's cards.
 */
package com.app.weavy.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.CreateEventActivity;
import com.app.weavy.EventCardsActivity;
import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.adapter.EventAdapter;
import com.app.weavy.interfaces.CalendarEventInterface;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.models.Event;
import com.app.weavy.tasks.CalendarEventsTask;
import com.app.weavy.tasks.DeleteEventTask;
import com.app.weavy.tasks.PersonalEventsTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CalendarFragment extends Fragment {

    Prefs prefs;
    LinearLayout holder_rl;
    TextView holder_title, holder_content, create_bt;
    Button both_filter, private_filter, public_filter;
    RecyclerView public_event_recyclerview, private_event_recyclerview, event_recyclerview;
    ArrayList<Event> events;
    EventAdapter eventAdapter;
    ClickInterface clickInterface;
    CalendarEventInterface calendarEventInterface;
    CustomDialog customDialog;
    Typeface weavyTypeface, weavyTypeface_bold;
    private RecyclerTouchListener onTouchListener;
    /**
     * Each flag is set to true when a response of its type arrives, whether or not it failed, and
     * no shown code resets it. The combined view waits until both flags are true.
     */
    boolean publicEventsLoaded, privateEventsLoaded;
    RelativeLayout add_event;
    /**
     * Static flag that onResume reads and clears. While it is true, returning to this fragment
     * rebuilds the visible list from the Constants lists without a network request.
     */
    public static boolean eventCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_screen_layout, container, false);
        customDialog = new CustomDialog(getActivity());
        // Must run before the token check below. init creates prefs and calendarEventInterface,
        // and loadData needs both.
        init(rootView);

        HomeActivity.setTabBarIcons("calendar", getActivity());

        // load only public events if user not logged in otherwise load both events
        if (prefs.getValue("token", "").equals("")) {
            loadData("public");
        } else {
            loadData("both");
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The add_event click handler disables the button before it starts CreateEventActivity, so
        // the button is enabled again each time the fragment resumes.
        add_event.setEnabled(true);

// to update the list without reloading the complete event list
        if (eventCreated) {
            // Clearing the flag first means each set of the flag causes only one rebuild. When the
            // public filter is selected, nothing is rebuilt here.
            eventCreated = !eventCreated;
            if (private_filter.isSelected()) {
                events.clear();
                for (int i = 0; i < Constants.personalevents.size(); i++) {
                    events.add(Constants.personalevents.get(i));
                }
                setAdapter(events);
            } else if (both_filter.isSelected()) {
                // The combined list puts personal events before public ones. setAdapter then
                // re-sorts everything by date, so this order matters only for items that share a
                // date.
                events.clear();
                for (int i = 0; i < Constants.personalevents.size(); i++) {
                    events.add(Constants.personalevents.get(i));
                }
                for (int i = 0; i < Constants.events.size(); i++) {
                    events.add(Constants.events.get(i));
                }
                setAdapter(events);
            }
        }
    }

    private void init(View rootView) {

        weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypeface_bold = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);

        holder_rl = rootView.findViewById(R.id.placeholder_ll);
        holder_title = rootView.findViewById(R.id.holder_title);
        holder_content = rootView.findViewById(R.id.holder_content);
        create_bt = rootView.findViewById(R.id.create_tv);
        create_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateEventActivity.class);
                startActivity(intent);
            }
        });

        both_filter = rootView.findViewById(R.id.both_filter);
        both_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show login popup if user is not logged in
                if (prefs.getValue("token", "").equals("") && customDialog != null) {
                    customDialog.showLoginPrompt("previous");
                } else {
                    // Clicking the filter that is already selected does nothing, so it neither
                    // reloads nor resets the list.
                    if (!both_filter.isSelected()) {
                        setFilterSelection("both");
                        // If either cached list has items, the combined list is built locally. For
                        // example, with no personal events and three public ones, events ends up
                        // with those three items and no request is sent. Only when both lists are
                        // empty or null are both fetched.
                        if ((Constants.personalevents != null && Constants.personalevents.size() > 0) || (Constants.events != null && Constants.events.size() > 0)) {
                            events.clear();
                            for (int i = 0; i < Constants.personalevents.size(); i++) {
                                events.add(Constants.personalevents.get(i));
                            }
                            for (int i = 0; i < Constants.events.size(); i++) {
                                events.add(Constants.events.get(i));
                            }
                            setAdapter(events);
                        } else {
                            loadData("both");
                        }
                    }
                }
            }
        });

        private_filter = rootView.findViewById(R.id.private_filter);
        private_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show login popup if user is not logged in
                if (prefs.getValue("token", "").equals("") && customDialog != null) {
                    customDialog.showLoginPrompt("previous");
                } else {
                    if (!private_filter.isSelected()) {
                        setFilterSelection("private");
                        // Only the personal cache is checked here. An empty cache triggers a fetch
                        // of personal events alone.
                        if ((Constants.personalevents != null && Constants.personalevents.size() > 0)) {
                            events.clear();
                            for (int i = 0; i < Constants.personalevents.size(); i++) {
                                events.add(Constants.personalevents.get(i));
                            }
                            setAdapter(events);
                        } else {
                            loadData("private");
                        }
                    }
                }
            }
        });

        public_filter = rootView.findViewById(R.id.public_filter);
        public_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two filters, this one needs no token, so logged-out users can
                // switch to it.
                if (!public_filter.isSelected()) {
                    setFilterSelection("public");
                    if (Constants.events != null && Constants.events.size() > 0) {
                        events.clear();
                        for (int i = 0; i < Constants.events.size(); i++) {
                            events.add(Constants.events.get(i));
                        }
                        setAdapter(events);
                    } else {
                        loadData("public");
                    }
                }
            }
        });

        add_event = rootView.findViewById(R.id.add_event);
        add_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_event.setEnabled(false);
                Intent intent = new Intent(getActivity(), CreateEventActivity.class);
                startActivity(intent);
            }
        });

        // prefs is created after the listeners above are attached. This works because the
        // listeners read it only when clicked, while the filter setup just below reads it straight
        // away.
        prefs = new Prefs(getActivity());
        events = new ArrayList<Event>();

        // The first selection follows the same token check that onCreateView uses to choose what
        // to load. The callback's filter test therefore matches the data being fetched.
        if (prefs.getValue("token", "").equals("")) {
            setFilterSelection("public");
        } else {
            setFilterSelection("both");
        }

        private_event_recyclerview = rootView.findViewById(R.id.private_event_recyclerview);
        public_event_recyclerview = rootView.findViewById(R.id.public_event_recyclerview);
        event_recyclerview = rootView.findViewById(R.id.event_recyclerview);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to more than one RecyclerView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        event_recyclerview.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        public_event_recyclerview.setLayoutManager(mLayoutManager1);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        private_event_recyclerview.setLayoutManager(mLayoutManager2);

        // set swipe option in recylerview
        onTouchListener = new RecyclerTouchListener(getActivity(), private_event_recyclerview);
        private_event_recyclerview.addOnItemTouchListener(onTouchListener);

        // Only the private list gets swipe options. The delete and edit views are the options
        // shown behind a row, and the callback receives the clicked view id plus the adapter
        // position.
        onTouchListener
                .setSwipeOptionViews(R.id.delete, R.id.edit)
                .setSwipeable(R.id.fg, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        switch (viewID) {
                            case R.id.delete:
                                // delete personal event from backend
                                DeleteEventTask deleteEventTask = new DeleteEventTask(null);
                                // The request is sent with a null callback, so its result is never
                                // reported here. The list below is updated straight away whatever
                                // the server answers. position indexes events, which holds only
                                // personal events while the private list is shown.
                                deleteEventTask.execute(Constants.SERVER_URL + "user/calendar/event/delete", prefs.getValue("token", ""), "" + events.get(position).getId());

                                // delete event from the list and from the cached personal list
                                Constants.personalevents.remove(events.get(position));
                                events.remove(position);
                                eventAdapter.notifyDataSetChanged();
                                if (events.size() == 0) {
                                    holder_rl.setVisibility(View.VISIBLE);
                                } else {
                                    holder_rl.setVisibility(View.GONE);
                                }

                                break;
                            case R.id.edit:
                                Intent intent = new Intent(getActivity(), CreateEventActivity.class);
                                // The edit screen receives the event itself, while the no-extra
                                // launch from create_bt and add_event opens the same activity
                                // empty.
                                intent.putExtra("event", events.get(position));
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });

        calendarEventInterface = new CalendarEventInterface() {
            @Override
            public void calendarEventResponse(ArrayList<Event> calendar_events, String error, String type) {
                // check if events are loaded
                if (type.equals("public")) {
                    publicEventsLoaded = true;

                } else {
                    privateEventsLoaded = true;
                }

                // A failed or null response still sets its loaded flag but leaves the view as it
                // was. On success the list is copied from the Constants lists, and calendar_events
                // is used only for this null check.
                if (error == null && calendar_events != null) {
                    // check which list to show according to the filter selection
                    if (both_filter.isSelected() && publicEventsLoaded && privateEventsLoaded) {
                        events.clear();
                        for (int i = 0; i < Constants.personalevents.size(); i++) {
                            events.add(Constants.personalevents.get(i));
                        }
                        for (int i = 0; i < Constants.events.size(); i++) {
                            events.add(Constants.events.get(i));
                        }
                        setAdapter(events);
                    } else if (private_filter.isSelected() && privateEventsLoaded) {
                        events.clear();
                        for (int i = 0; i < Constants.personalevents.size(); i++) {
                            events.add(Constants.personalevents.get(i));
                        }
                        setAdapter(events);
                    } else if (public_filter.isSelected() && publicEventsLoaded) {
                        events.clear();
                        for (int i = 0; i < Constants.events.size(); i++) {
                            events.add(Constants.events.get(i));
                        }
                        setAdapter(events);
                    }

                }
            }
        };

        clickInterface = new ClickInterface() {
            @Override
            public void onClick(int position) {
                // Records the click under a fixed label with the event's name before opening it.
                FabricEvents.MixPanelValueEvent("Moments associated with calendar clicked", events.get(position).getName());
                Intent intent = new Intent(getActivity(), EventCardsActivity.class);
                intent.putExtra("event_obj", events.get(position));
                // The index passed on is the row's position in the date-sorted events list, not in
                // either Constants list.
                intent.putExtra("m_list_index", position);
                startActivity(intent);
            }
        };

        setTypeface();
    }

    private void setTypeface() {
        // Only the regular typeface is null-checked. If that check passes, the bold one is applied
        // to the title as well.
        if (weavyTypeface != null) {
            both_filter.setTypeface(weavyTypeface);
            private_filter.setTypeface(weavyTypeface);
            public_filter.setTypeface(weavyTypeface);
            create_bt.setTypeface(weavyTypeface);
            holder_title.setTypeface(weavyTypeface_bold);
            holder_content.setTypeface(weavyTypeface);

        }
    }

    /**
     * Any value other than "both" or "private" selects the public filter. Exactly one of the three
     * buttons is always left selected.
     */
    private void setFilterSelection(String selected) {
        if (selected.equals("both")) {
            both_filter.setSelected(true);
            private_filter.setSelected(false);
            public_filter.setSelected(false);
        } else if (selected.equals("private")) {
            both_filter.setSelected(false);
            private_filter.setSelected(true);
            public_filter.setSelected(false);
        } else {
            both_filter.setSelected(false);
            private_filter.setSelected(false);
            public_filter.setSelected(true);
        }
    }

    /**
     * "both" starts both tasks. Each reports to the same callback with its own type, and the
     * responses can arrive in either order. The public request sends the country zip code and the
     * token, which is an empty string when logged out. The personal request sends only the token.
     */
    private void loadData(String data_type) {
        if (data_type.equals("both") || data_type.equals("public")) {  //load public events
            CalendarEventsTask calendarEventsTask = new CalendarEventsTask(calendarEventInterface);
            calendarEventsTask.execute(Constants.SERVER_URL + "core/calendar",
                    Util.GetCountryZipCode(getActivity()), prefs.getValue("token", ""));
        }
        if (data_type.equals("both") || data_type.equals("private")) {  //load private events
            PersonalEventsTask personalEventsTask = new PersonalEventsTask(calendarEventInterface);

            personalEventsTask.execute(Constants.SERVER_URL + "user/calendar",
                    prefs.getValue("token", ""));
        }
    }

    private void setAdapter(ArrayList<Event> list) {
        // sort the list by date
        Collections.sort(list, new Comparator<Event>() {
            // A single formatter is shared across every comparison in one sort. A date that does
            // not match year/month/day with slashes makes the comparator throw
            // IllegalArgumentException, which aborts the sort and the rest of this method.
            DateFormat f = new SimpleDateFormat("yyyy/MM/dd");

            @Override
            public int compare(Event o1, Event o2) {
                try {
                    return f.parse(o1.getDate()).compareTo(f.parse(o2.getDate()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        // A new adapter replaces the field on every call, so the delete handler's
        // notifyDataSetChanged always reaches the adapter currently attached.
        eventAdapter = new EventAdapter(getActivity(), list, clickInterface);

        // check which list to populate according to the filter selected
        if (public_filter.isSelected()) {
            event_recyclerview.setVisibility(View.GONE);
            private_event_recyclerview.setVisibility(View.GONE);
            public_event_recyclerview.setVisibility(View.VISIBLE);
            public_event_recyclerview.setAdapter(eventAdapter);
        } else if (private_filter.isSelected()) {
            event_recyclerview.setVisibility(View.GONE);
            private_event_recyclerview.setVisibility(View.VISIBLE);
            public_event_recyclerview.setVisibility(View.GONE);
            private_event_recyclerview.setAdapter(eventAdapter);
        } else {
            event_recyclerview.setVisibility(View.VISIBLE);
            private_event_recyclerview.setVisibility(View.GONE);
            public_event_recyclerview.setVisibility(View.GONE);
            event_recyclerview.setAdapter(eventAdapter);
        }

        // The placeholder with its create button appears only when the list shown is empty.
        if (list.size() == 0) {
            holder_rl.setVisibility(View.VISIBLE);
        } else {
            holder_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Marks as unswipeable each row of events whose isEvent_Type is false, using the row's index
     * in events as the position. The marks are correct only if events is in the same order as the
     * rows of the swipeable list.
     */
    private void setUnswipableRowsinList() {
        for (int i = 0; i < events.size(); i++) {
            if (!events.get(i).isEvent_Type()) {
                onTouchListener.setUnSwipeableRows(i);
            }
        }
    }

}
