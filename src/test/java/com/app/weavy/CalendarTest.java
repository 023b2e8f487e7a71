/*
 * Drives the calendar screens end to end against the in-process backend that AppTest starts. Users
 * and events are written straight into the server state under its lock, the app is started on its
 * calendar tab, and the test clicks through real views. Both the screens and the server's stored
 * objects are then checked. Helpers bind list rows by hand, set dates through the pickers, read
 * alarms and notifications from Robolectric shadows, and swipe rows with synthesized MotionEvents.
 * Static lists in Constants are reset before each screen is built, because they outlive each
 * test's activities.
 */
package com.app.weavy;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.fragment.CalendarFragment;
import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.models.Cards;
import com.app.weavy.tasks.PersonalEventsTask;
import com.app.weavy.utils.AlarmReceiver;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from AppTest's fresh server. The static Constants lists persist across tests,
 * so every entry point here resets them first.
 */
public class CalendarTest extends AppTest {

    /**
     * Formats a LocalDate with a four-digit year and a zero-padded month and day, the form in
     * which the server's events keep their date and alarm date.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /**
     * The HomeActivity controller from the latest calendar() call. start and controller read the
     * next activity started from home.get(), and home.pause().resume() makes the calendar reload.
     */
    private ActivityController<HomeActivity> home;

    // ---- the jobs -----------------------------------------------------------------------------

    @Test
    public void theCalendarListsThePublicEventsOfTheSimsCountryAndOnesOwn() throws Exception {
        // The public half of the list depends on the SIM country set here.
        sim("us");
        BackendState.User ann = signIn();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Annual, with no reminder, holding card 101.
        event(ann, "Mum's birthday", tomorrow, null, true, 101);

        View calendar = calendar().getView();
        RecyclerView all = calendar.findViewById(R.id.event_recyclerview);
        // 7 rows are expected: the one own event plus the 6 public events that the public filter
        // shows below. The list fills asynchronously, so waitFor idles the looper until the count
        // is reached.
        waitFor(() -> count(all) == 7);
        List<List<String>> rows = rows(all);
        // Each row's texts are its name, its day formatted as DAY, and a label telling own events
        // ("my Moments") from public ones ("curated Moments").
        assertEquals(Arrays.asList("Mum's birthday", tomorrow.format(DAY), "my Moments"), rows.get(0));
        assertTrue(names(rows).contains("Thanksgiving"));

        // The filter swaps which RecyclerView is visible instead of refiltering one list, so the
        // combined list is hidden rather than emptied.
        calendar.findViewById(R.id.public_filter).performClick();
        RecyclerView publicList = calendar.findViewById(R.id.public_event_recyclerview);
        assertEquals(View.VISIBLE, publicList.getVisibility());
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(6, count(publicList));
        assertFalse(names(rows(publicList)).contains("Mum's birthday"));
        assertEquals("curated Moments", rows(publicList).get(0).get(2));

        // The private list holds just the user's own event.
        calendar.findViewById(R.id.private_filter).performClick();
        RecyclerView mine = calendar.findViewById(R.id.private_event_recyclerview);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(Collections.singletonList("Mum's birthday"), names(rows(mine)));
    }

    @Test
    public void anEventIsCreatedEditedAndDeleted() throws Exception {
        BackendState.User ann = signIn();
        View calendar = calendar().getView();
        RecyclerView all = calendar.findViewById(R.id.event_recyclerview);
        // At least one row means the fragment has loaded, so its add button is ready to use.
        waitFor(() -> count(all) > 0);

        calendar.findViewById(R.id.add_event).performClick();
        // start fails unless CreateEventActivity is the next activity that home started, and
        // builds it from that intent.
        CreateEventActivity create = start(home.get(), CreateEventActivity.class);
        assertEquals("New event", ((TextView) create.findViewById(R.id.title)).getText().toString());
        LocalDate date = LocalDate.now().plusDays(30);
        ((EditText) create.findViewById(R.id.editText_name)).setText("Mum's birthday");
        pick(create, R.id.editText_date, date, -1, -1);
        // a reminder less than ten minutes from now is not taken
        LocalTime soon = LocalTime.now().plusMinutes(5);
        View picker = choose(create, R.id.editText_notify, LocalDate.now(), soon.getHour(), soon.getMinute());
        // choose returns the picker frame. The frame staying visible and the notify field staying
        // empty is how a refused reminder shows.
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("", ((EditText) create.findViewById(R.id.editText_notify)).getText().toString());
        // A reminder at 09:00 the day before the event is accepted, and pick asserts that the
        // picker closed.
        pick(create, R.id.editText_notify, date.minusDays(1), 9, 0);
        // Ticking the box is what sets annual to true on the saved event.
        create.findViewById(R.id.check_box).performClick();
        create.findViewById(R.id.create_event).performClick();
        // The screen finishes only after a successful save.
        waitFor(create::isFinishing);

        // The only event the user owns is the one just created. saved is the server's own object,
        // so later assertions on it see changes the server makes in place.
        BackendState.Event saved = ownEvents(ann).get(0);
        assertEquals("Mum's birthday", saved.name);
        assertEquals(date.format(DAY), saved.date);
        assertEquals(date.minusDays(1).format(DAY), saved.alarmDate);
        // The server keeps the alarm time with seconds.
        assertEquals("09:00:00", saved.alarmTime);
        assertTrue(saved.annual);

        // Pausing and resuming home reloads the list so that the new event appears.
        home.pause().resume();
        List<String> names = names(rows(all));
        assertTrue(names.contains("Mum's birthday"));
        // row binds a fresh view holder for that position, and clicking its container runs the
        // adapter's click handling.
        row(all, names.indexOf("Mum's birthday")).findViewById(R.id.container).performClick();
        ActivityController<EventCardsActivity> details = controller(home.get(), EventCardsActivity.class);
        EventCardsActivity screen = details.get();
        assertEquals("Mum's birthday", ((EditText) screen.findViewById(R.id.editText_name)).getText().toString());
        // The notify field shows the reminder relative to the event's day, as the day before at 9
        // AM.
        assertEquals("1 day before (9 AM)", ((EditText) screen.findViewById(R.id.editText_notify)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.check_box)).isChecked());

        screen.findViewById(R.id.edit_bt).performClick();
        CreateEventActivity edit = start(screen, CreateEventActivity.class);
        assertEquals("Edit event", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText_name)).setText("Mum's 70th birthday");
        edit.findViewById(R.id.create_event).performClick();
        waitFor(edit::isFinishing);
        // Passes only if the edit updated the existing server object rather than adding another
        // event, which the size check confirms.
        assertEquals("Mum's 70th birthday", saved.name);
        assertEquals(1, ownEvents(ann).size());
        // Resuming the details screen refreshes it from the edited data.
        details.pause().resume();
        assertEquals("Mum's 70th birthday", ((EditText) screen.findViewById(R.id.editText_name)).getText().toString());

        screen.findViewById(R.id.delete_bt).performClick();
        waitFor(screen::isFinishing);
        // Deleting removes the event from the server entirely.
        assertTrue(ownEvents(ann).isEmpty());
    }

    @Test
    public void cardsAreAddedToAnEventAndRemovedFromIt() throws Exception {
        BackendState.User ann = signIn();
        // Starts with card 101 so that the add screen has one card already marked.
        BackendState.Event birthday = event(ann, "Mum's birthday", LocalDate.now().plusDays(3), null, false, 101);
        View calendar = calendar().getView();
        RecyclerView all = calendar.findViewById(R.id.event_recyclerview);
        waitFor(() -> count(all) > 1);
        row(all, names(rows(all)).indexOf("Mum's birthday")).findViewById(R.id.container).performClick();
        ActivityController<EventCardsActivity> details = controller(home.get(), EventCardsActivity.class);
        // The details grid shows the event's single card.
        assertEquals(1, count(cardGrid(details.get())));

        details.get().findViewById(R.id.add_card_bt).performClick();
        Intent intent = shadowOf(details.get()).getNextStartedActivity();
        // The add screen learns which event it fills from the "event_id" extra.
        assertEquals(birthday.id, intent.getIntExtra("event_id", -1));
        AddEventCardsActivity add = Robolectric.buildActivity(AddEventCardsActivity.class, intent).setup().get();
        RecyclerView grid = cardGrid(add);
        waitFor(() -> count(grid) > 1);
        int added = -1, other = -1;
        // Finds the one card shown as already added (filled heart visible), failing if more than
        // one is, and the first card that is not added.
        for (int i = 0; i < count(grid); i++) {
            if (row(grid, i).findViewById(R.id.fav_filled).getVisibility() == View.VISIBLE) {
                assertEquals(-1, added);
                added = i;
            } else if (other == -1) {
                other = i;
            }
        }
        assertTrue(added >= 0);

        // Tapping an empty heart adds that card, so the server's list grows to 2.
        row(grid, other).findViewById(R.id.fav_empty).performClick();
        waitFor(() -> cards(birthday).size() == 2);
        row(grid, added).findViewById(R.id.fav_filled).performClick();
        // Removing card 101 must update both the server and the local copy in
        // Constants.personalevents. The birthday is the user's only event, so it is entry 0.
        waitFor(() -> cards(birthday).size() == 1 && Constants.personalevents.get(0).getCards().size() == 1);
        assertFalse(cards(birthday).contains(101));

        add.findViewById(R.id.done).performClick();
        assertTrue(add.isFinishing());
        // Done just finishes the screen without opening another.
        assertNull(shadowOf(add).getNextStartedActivity());
        details.pause().resume();
        assertEquals(1, count(cardGrid(details.get())));
        // The card left on the server is the same one the local list holds.
        assertEquals(cards(birthday).get(0).intValue(), Constants.personalevents.get(0).getCards().get(0).getId());
    }

    @Test
    public void aCardIsAddedToOneOfOnesEventsAndTakenOutAgain() throws Exception {
        BackendState.User ann = signIn();
        // The birthday starts without cards, and the anniversary holds card 101.
        BackendState.Event birthday = event(ann, "Mum's birthday", LocalDate.now().plusDays(3), null, false);
        event(ann, "Anniversary", LocalDate.now().plusDays(9), null, false, 101);
        // The event-picker screen lists Constants.personalevents, so that list is filled from the
        // server first.
        loadOwnEvents();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateEventActivity.class);
        // The card passed as the "card" extra. Its id, 110, is what the server is later expected
        // to record for the event.
        intent.putExtra("card", new Cards(110, server.url() + "img/a.png", server.url() + "img/h.png", "Sunflowers", 1, false));
        PrivateEventActivity choose = Robolectric.buildActivity(PrivateEventActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.listview);
        // The picker is expected to list both own events, in this order.
        assertEquals(Arrays.asList("Mum's birthday", "Anniversary"), names(rows(list)));

        View first = row(list, 0);
        first.findViewById(R.id.container).performClick();
        // The first tap adds the card and shows the arrow. A second tap on the same row removes
        // the card again.
        assertEquals(View.VISIBLE, first.findViewById(R.id.calendar_arrow_added).getVisibility());
        waitFor(() -> cards(birthday).equals(Collections.singletonList(110)));
        first.findViewById(R.id.container).performClick();
        waitFor(() -> cards(birthday).isEmpty());
        // Toggling the card opens no other screen.
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void remindersAreSetForOnesEventsCancelledWithThemAndShownWhenDue() throws Exception {
        BackendState.User ann = signIn();
        LocalDate date = LocalDate.now().plusDays(20);
        // Annual, with a reminder at 09:00 on the day before.
        event(ann, "Mum's birthday", date, date.minusDays(1).format(DAY) + " 09:00:00", true);
        // Not annual, with a reminder on the event's own day at 08:30.
        event(ann, "Dentist", date.plusDays(1), date.format(DAY) + " 08:30:00", false);
        // Its reminder lies in the past and is expected not to be scheduled, which is why only
        // three alarm times appear below.
        event(ann, "Old reminder", date.plusDays(2), LocalDate.now().minusDays(1).format(DAY) + " 09:00:00", false);
        View calendar = calendar().getView();
        RecyclerView all = calendar.findViewById(R.id.event_recyclerview);
        waitFor(() -> count(all) > 3);

        String birthday = date.minusDays(1).format(DAY) + " 09:00:00";
        String nextYear = date.minusDays(1).plusYears(1).format(DAY) + " 09:00:00";
        // The annual birthday expects two alarms, this year's and the same time one year later,
        // plus the dentist's. alarmTimes sorts, so the order of scheduling does not matter.
        assertEquals(Arrays.asList(at(birthday), at(date.format(DAY) + " 08:30:00"), at(nextYear)), alarmTimes());

        row(all, names(rows(all)).indexOf("Dentist")).findViewById(R.id.container).performClick();
        EventCardsActivity dentist = start(home.get(), EventCardsActivity.class);
        // Deleting the dentist event must also cancel its alarm.
        dentist.findViewById(R.id.delete_bt).performClick();
        waitFor(dentist::isFinishing);
        assertEquals(Arrays.asList(at(birthday), at(nextYear)), alarmTimes());

        // Both remaining alarms belong to the birthday, so whichever one is first in the list
        // yields the same notification.
        ShadowAlarmManager.ScheduledAlarm due = alarms().getScheduledAlarms().get(0);
        Application app = RuntimeEnvironment.getApplication();
        // Fires the receiver by hand with the intent saved in the alarm's PendingIntent, as
        // AlarmManager would at the trigger time.
        new AlarmReceiver().onReceive(app, shadowOf(due.operation).getSavedIntent());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Mum's birthday", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification is expected to open HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void signedOutOnlyPublicEventsShowAndOnesOwnAskToSignIn() throws Exception {
        sim("us");
        // An empty token counts as signed out.
        new Prefs(RuntimeEnvironment.getApplication()).setValue("token", "");
        View calendar = calendar().getView();
        RecyclerView publicList = calendar.findViewById(R.id.public_event_recyclerview);
        // Signed out, only the 6 public events for the "us" SIM are expected.
        waitFor(() -> count(publicList) == 6);

        // Both the private filter and the both filter must show the sign-in dialog, with its
        // not-now button, and stay unselected after it is dismissed.
        for (int filter : new int[]{R.id.private_filter, R.id.both_filter}) {
            calendar.findViewById(filter).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.not_now_btn));
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse(calendar.findViewById(filter).isSelected());
        }
        // The public filter keeps its selection through both refused clicks.
        assertTrue(calendar.findViewById(R.id.public_filter).isSelected());

        calendar.findViewById(R.id.add_event).performClick();
        CreateEventActivity create = start(home.get(), CreateEventActivity.class);
        ((EditText) create.findViewById(R.id.editText_name)).setText("Mum's birthday");
        pick(create, R.id.editText_date, LocalDate.now().plusDays(5), -1, -1);
        // Saving while signed out shows a dialog instead of saving, so the screen stays open and
        // the server has no events.
        create.findViewById(R.id.create_event).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
        assertTrue(server.state.events.isEmpty());
    }

    @Test
    public void anEventNeedsANameAndADateAndAFailedSaveIsReported() throws Exception {
        BackendState.User ann = signIn();
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        EditText name = create.findViewById(R.id.editText_name);
        // With no name, the error is set on the name field itself rather than shown as a toast.
        create.findViewById(R.id.create_event).performClick();
        // getError returns a CharSequence, possibly null, so it is turned into a String before
        // comparing.
        assertEquals(create.getString(R.string.error_event_name_required), String.valueOf(name.getError()));

        name.setText("Mum's birthday");
        create.findViewById(R.id.create_event).performClick();
        // With a name but no date, the error comes as a toast.
        assertEquals(create.getString(R.string.error_event_date_required), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.events.isEmpty());
        assertFalse(create.isFinishing());

        // Saving an event that was deleted meanwhile: the server refuses and the screen stays.
        BackendState.Event gone = event(ann, "Dentist", LocalDate.now().plusDays(4), null, false);
        loadOwnEvents();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class);
        intent.putExtra("event", Constants.personalevents.get(0));
        CreateEventActivity edit = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        // The server runs on its own thread, so its state is changed only under this lock.
        // Removing the event makes the following save fail on the server.
        synchronized (server.state) {
            server.state.events.remove(gone.id);
        }
        edit.findViewById(R.id.create_event).performClick();
        // The button is disabled while the request is in flight and enabled again once the reply
        // arrives, which is the signal to check the toast.
        assertFalse(edit.findViewById(R.id.create_event).isEnabled());
        waitFor(() -> edit.findViewById(R.id.create_event).isEnabled());
        assertEquals("Something went wrong. please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theSwipeOptionsOfOnesOwnEventsEditOrDeleteThem() throws Exception {
        BackendState.User ann = signIn();
        event(ann, "Mum's birthday", LocalDate.now().plusDays(3), null, false);
        BackendState.Event dentist = event(ann, "Dentist", LocalDate.now().plusDays(6), null, false);
        View calendar = calendar().getView();
        waitFor(() -> count(calendar.findViewById(R.id.event_recyclerview)) > 2);
        // The private list holds only own events, the birthday at row 0 and the dentist at row 1.
        calendar.findViewById(R.id.private_filter).performClick();
        RecyclerView mine = calendar.findViewById(R.id.private_event_recyclerview);

        // Swiping row 1 and tapping edit starts CreateEventActivity with that row's event as the
        // "event" extra.
        swipeAndTap(mine, 1, R.id.edit);
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(dentist.id, ((com.app.weavy.models.Event) edit.getParcelableExtra("event")).getId());

        // Delete takes the row out of the list at once, while the server catches up
        // asynchronously, hence the waitFor.
        swipeAndTap(mine, 0, R.id.delete);
        assertEquals(Collections.singletonList("Dentist"), names(rows(mine)));
        waitFor(() -> ownEvents(ann).size() == 1);
        assertEquals("Dentist", ownEvents(ann).get(0).name);
    }

    @Test
    public void aPublicEventShowsItsCardsButCannotBeChanged() throws Exception {
        sim("us");
        new Prefs(RuntimeEnvironment.getApplication()).setValue("token", "");
        View calendar = calendar().getView();
        RecyclerView publicList = calendar.findViewById(R.id.public_event_recyclerview);
        waitFor(() -> count(publicList) == 6);
        int valentines = names(rows(publicList)).indexOf("Valentine's Day");
        row(publicList, valentines).findViewById(R.id.container).performClick();
        EventCardsActivity screen = start(home.get(), EventCardsActivity.class);
        // A public event opens read-only: the action bar and the add-card button are hidden, and
        // its two cards are shown.
        assertEquals("General calendar event", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.add_card_bt).getVisibility());
        assertEquals(2, count(cardGrid(screen)));
    }

    @Test
    public void theCardsToAddAreMarkedForTheEventBeingFilledNotTheFirst() throws Exception {
        BackendState.User ann = signIn();
        // The birthday holds card 101 and the anniversary holds none. A card marked here would
        // mean the add screen marked cards by the wrong event.
        event(ann, "Mum's birthday", LocalDate.now().plusDays(3), null, false, 101);
        BackendState.Event later = event(ann, "Anniversary", LocalDate.now().plusDays(9), null, false);
        View calendar = calendar().getView();
        RecyclerView all = calendar.findViewById(R.id.event_recyclerview);
        waitFor(() -> count(all) > 2);
        row(all, names(rows(all)).indexOf("Anniversary")).findViewById(R.id.container).performClick();
        EventCardsActivity details = start(home.get(), EventCardsActivity.class);
        details.findViewById(R.id.add_card_bt).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // The add screen must receive the anniversary's id, not the birthday's.
        assertEquals(later.id, intent.getIntExtra("event_id", -1));
        AddEventCardsActivity add = Robolectric.buildActivity(AddEventCardsActivity.class, intent).setup().get();
        RecyclerView grid = cardGrid(add);
        waitFor(() -> count(grid) > 1);
        for (int i = 0; i < count(grid); i++) {
            assertEquals(View.GONE, row(grid, i).findViewById(R.id.fav_filled).getVisibility());
        }
    }

    @Test
    public void withNoEventsTheCardGoesToANewEventWhoseCardsOpenNext() throws Exception {
        BackendState.User ann = signIn();
        // No events exist, so the loaded list is empty and the picker screen goes straight to
        // creating one.
        loadOwnEvents();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateEventActivity.class);
        intent.putExtra("card", new Cards(110, server.url() + "img/a.png", server.url() + "img/h.png", "Sunflowers", 1, false));
        ActivityController<PrivateEventActivity> choose = Robolectric.buildActivity(PrivateEventActivity.class, intent).setup();
        // Opening the picker with no events starts CreateEventActivity at once.
        start(choose.get(), CreateEventActivity.class);
        // Backing out of the new event does not open it again; the list's create button does.
        choose.pause().resume();
        // Returning to the picker must not start CreateEventActivity again.
        assertNull(shadowOf(choose.get()).getNextStartedActivity());
        choose.get().findViewById(R.id.create).performClick();
        CreateEventActivity create = start(choose.get(), CreateEventActivity.class);
        ((EditText) create.findViewById(R.id.editText_name)).setText("Mum's birthday");
        pick(create, R.id.editText_date, LocalDate.now().plusDays(5), -1, -1);
        create.findViewById(R.id.create_event).performClick();
        waitFor(create::isFinishing);
        // The new event is saved with the card the picker was opened for.
        assertEquals(Collections.singletonList(110), cards(ownEvents(ann).get(0)));

        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(AddEventCardsActivity.class.getName(), next.getComponent().getClassName());
        // After saving, the add-cards screen opens with "camefrom" set to "create", and Done then
        // leads to the new event's details.
        assertEquals("create", next.getStringExtra("camefrom"));
        AddEventCardsActivity add = Robolectric.buildActivity(AddEventCardsActivity.class, next).setup().get();
        add.findViewById(R.id.done).performClick();
        EventCardsActivity details = start(add, EventCardsActivity.class);
        assertEquals("Mum's birthday", ((EditText) details.findViewById(R.id.editText_name)).getText().toString());
        // The new event's details show its one card.
        assertEquals(1, count(cardGrid(details)));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void sim(String country) {
        // Sets the SIM country that the shadow TelephonyManager reports.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(country);
    }

    /** A user the server knows, signed in on the app. */
    private BackendState.User signIn() {
        // nextId is shared by users and events, so ids never repeat between them. With nextId 3,
        // the user gets uid "u3", phone "+15550100003" and token "token-u3".
        BackendState.User u = new BackendState.User();
        // The server thread reads these maps, so they are written under the state lock.
        synchronized (server.state) {
            int id = server.state.nextId++;
            u.uid = "u" + id;
            u.phone = String.format("+1555010%04d", id);
            u.name = "Ann";
            u.termsAccepted = true;
            server.state.usersByPhone.put(u.phone, u);
            server.state.usersByToken.put("token-" + u.uid, u);
        }
        // The app sends the token from its Prefs, so storing it here signs the user in without any
        // sign-in screen.
        new Prefs(RuntimeEnvironment.getApplication()).setValue("token", "token-" + u.uid);
        return u;
    }

    /** alarm is "yyyy/MM/dd HH:mm:ss" or null. */
    private BackendState.Event event(BackendState.User owner, String name, LocalDate date, String alarm, boolean annual, Integer... cards) {
        // The alarm is split at the space into alarmDate and alarmTime. A null alarm leaves both
        // unset. With no cards passed, the event starts with an empty card list.
        BackendState.Event e = new BackendState.Event();
        synchronized (server.state) {
            e.id = server.state.nextId++;
            e.ownerUid = owner.uid;
            e.name = name;
            e.date = date.format(DAY);
            if (alarm != null) {
                e.alarmDate = alarm.split(" ")[0];
                e.alarmTime = alarm.split(" ")[1];
            }
            e.annual = annual;
            e.cards.addAll(Arrays.asList(cards));
            // Keyed by the event id, which is what tests remove by.
            server.state.events.put(e.id, e);
        }
        return e;
    }

    /**
     * Filters the server's events by owner uid. The order follows the map's iteration, so get(0)
     * is used only when a single event is expected.
     */
    private List<BackendState.Event> ownEvents(BackendState.User owner) {
        List<BackendState.Event> out = new ArrayList<>();
        synchronized (server.state) {
            for (BackendState.Event e : server.state.events.values())
                if (e.ownerUid.equals(owner.uid))
                    out.add(e);
        }
        return out;
    }

    private List<Integer> cards(BackendState.Event event) {
        synchronized (server.state) {
            // Copied under the lock, so the caller can compare or iterate while the server keeps
            // changing the original.
            return new ArrayList<>(event.cards);
        }
    }

    /** As a sign-in does: user/calendar into Constants.personalevents. */
    private static void loadOwnEvents() throws Exception {
        // Cleared first so that waitFor can tell when the task has stored its result.
        Constants.personalevents = null;
        new PersonalEventsTask(null).execute(Constants.SERVER_URL + "user/calendar", new Prefs(RuntimeEnvironment.getApplication()).getValue("token", ""));
        waitFor(() -> Constants.personalevents != null);
    }

    /** The program's start to the home screen, then its calendar tab. */
    private CalendarFragment calendar() throws Exception {
        // Resets state that earlier tests may have left behind: the first_run flag, the fragment's
        // eventCreated flag and both static event lists.
        new Prefs(RuntimeEnvironment.getApplication()).setBool("first_run", false);
        CalendarFragment.eventCreated = false;
        Constants.events = new ArrayList<>();
        Constants.personalevents = new ArrayList<>();
        // StartTest.launch() supplies the launch intent, and setup runs the activity through to
        // resumed.
        home = Robolectric.buildActivity(HomeActivity.class, StartTest.launch()).setup();
        home.get().findViewById(R.id.tab_calendar).performClick();
        // Idling lets the tab's fragment transaction commit before it is looked up by the tag
        // "calendar".
        shadowOf(Looper.getMainLooper()).idle();
        return (CalendarFragment) home.get().getSupportFragmentManager().findFragmentByTag("calendar");
    }

    private static <T extends FragmentActivity> ActivityController<T> controller(FragmentActivity from, Class<T> type) {
        // Takes the next started intent off the queue and fails if it targets another class, so
        // each call consumes exactly one started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends FragmentActivity> T start(FragmentActivity from, Class<T> type) {
        return controller(from, type).get();
    }

    /** Chooses a day (and a time when hour >= 0) in the picker that the field opens. */
    private static void pick(CreateEventActivity screen, int field, LocalDate day, int hour, int minute) {
        // A hidden picker after done means the choice was accepted.
        assertEquals(View.GONE, choose(screen, field, day, hour, minute).getVisibility());
    }

    /** Opens the field's picker, sets the day and, unless hour is negative, the time, then presses done. */
    private static View choose(CreateEventActivity screen, int field, LocalDate day, int hour, int minute) {
        screen.findViewById(field).performClick();
        // Idles so the picker that the click opens is shown before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = screen.findViewById(R.id.date_time_frame);
        ((DatePicker) picker.findViewById(R.id.datePickerExample)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        if (hour >= 0) {
            TimePicker time = picker.findViewById(R.id.timePickerExample);
            time.setHour(hour);
            time.setMinute(minute);
        }
        picker.findViewById(R.id.done).performClick();
        return picker;
    }

    private static int count(RecyclerView list) {
        // An adapter that is not yet set counts as 0 rows, so waitFor can poll before the list is
        // filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A row of the list as its adapter binds it when the person scrolls to it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder outside layout, so rows that are off screen can be read too.
        // Each call returns a new view, and clicks on it run the adapter's bound handlers.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++)
            out.add(StartTest.texts(row(list, i).findViewById(R.id.container)));
        return out;
    }

    private static List<String> names(List<List<String>> rows) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows)
            out.add(row.get(0));
        return out;
    }

    /** The card grid of the SearchFragment last put in the screen's frame_layout. */
    private static RecyclerView cardGrid(FragmentActivity screen) {
        // Idles so that pending fragment transactions commit before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment last = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
            if (fragment instanceof SearchFragment)
                last = fragment;
        // Throws NullPointerException if no SearchFragment has been added yet.
        return last.getView().findViewById(R.id.card_recyclerView);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Long> alarmTimes() {
        List<Long> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            out.add(alarm.triggerAtTime);
        // Sorted so that comparisons do not depend on the order in which alarms were scheduled.
        Collections.sort(out);
        return out;
    }

    private static long at(String dateTime) throws Exception {
        // Parsed in the default time zone into epoch milliseconds, the unit of the scheduled
        // trigger times.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(dateTime).getTime();
    }

    /** Swipes a row of the list to the left and taps the option with this id that it uncovers. */
    private static void swipeAndTap(RecyclerView list, int position, int option) {
        // Lets layout finish. findViewHolderForAdapterPosition returns null for a row that is not
        // laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 5 px inside the right edge and drags left through a small first step to x 5, a
        // near full-width left swipe over 30 ms.
        float x = list.getWidth() - 5;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, down + 10, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(list, down, down + 20, MotionEvent.ACTION_MOVE, 5, y);
        touch(list, down, down + 30, MotionEvent.ACTION_UP, 5, y);
        // Gives the uncovered options time to settle before they are located.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        View target = row.findViewById(option);
        int[] listAt = new int[2];
        int[] targetAt = new int[2];
        list.getLocationOnScreen(listAt);
        target.getLocationOnScreen(targetAt);
        // Converts the option's screen position into list coordinates and aims at its centre. For
        // example, list at x 0 and option at x 900 with width 100 gives tx 950.
        float tx = targetAt[0] - listAt[0] + target.getWidth() / 2f;
        float ty = targetAt[1] - listAt[1] + target.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, tx, ty);
        touch(list, down, down + 10, MotionEvent.ACTION_UP, tx, ty);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void touch(ViewGroup view, long downTime, long time, int action, float x, float y) {
        // MotionEvents come from a pool, so each one is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
