/*
 * Sends a create or update request for a calendar event on a background thread and reports the
 * resulting event id to a CreateEventInterface on the UI thread. doInBackground builds a JSON body
 * from positional string arguments, posts it with Webclient, takes the id from the reply and hands
 * the reply to Parser.parseEvents. onPostExecute then passes that id, together with the type given
 * to the constructor, to eventCreated. The id stays -1 unless a reply yields one.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.CreateEventInterface;
import com.app.weavy.models.Event;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventTask extends AsyncTask<String, Void, String> {

    CreateEventInterface createEventInterface;
    private String server_response = null;
    private String error = null;
    /**
     * id is what the listener receives, and -1 means no event id came back; updateId holds the
     * parsed id of the event being edited and stays -1 for creates.
     */
    int id = -1, updateId = -1;
    String type;

    public CreateEventTask(CreateEventInterface createEventInterface, String type) {
        this.createEventInterface = createEventInterface;
        this.type = type;
    }

    /**
     * Arguments are positional: [0] URL, [1] token, [2] name, [3] date, [4] alarm as "date time"
     * or empty, [5] event id (read only for "update"), [6] annual flag as text.
     */
    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            new_json.accumulate("name", arg0[2]);
            new_json.accumulate("date", arg0[3]);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, sends false.
            new_json.accumulate("annual", Boolean.parseBoolean(arg0[6]));
            // Only the "update" type sends event_id, so for other types arg0[5] is never read.
            if (type.equals("update")) {
                updateId = Integer.parseInt(arg0[5]);
                new_json.accumulate("event_id", updateId);
            }
            // An empty alarm string sends no alarm fields; otherwise the text must hold a date and
            // a time separated by a space, e.g. "D T" gives alarm_date "D" and alarm_time "T".
            if (!arg0[4].equals("")) {
                String datetime[] = arg0[4].split(" ");
                new_json.accumulate("alarm_date", datetime[0]);
                new_json.accumulate("alarm_time", datetime[1]);
            }
            server_response = Webclient.postRequest(arg0[0], new_json);

            // These are substring tests on the raw reply, and "event" is checked first, so a reply
            // mentioning both words takes this branch.
            if (server_response != null && server_response.contains("event")) {
                id = (new JSONObject(server_response).getJSONObject("event").getInt("id"));
                Parser.parseEvents(server_response, true);
            } else if (server_response != null && server_response.contains("calendar")) {
                // A calendar reply carries no single event, so the edited event's id is reused,
                // and only when the parsed list is non-empty; for a create, updateId is -1, so id
                // stays -1.
                ArrayList<Event> calendar = Parser.parseEvents(server_response, true);
                if (calendar != null && calendar.size() > 0)
                    id = updateId;
            }

            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else {
                error = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground; the type is echoed back so one listener can
        // tell a create from an update.
        createEventInterface.eventCreated(id, type);
    }

    private int getEventIndex(int id) {
        for (int i = 0; i < Constants.personalevents.size(); i++)
            if (Constants.personalevents.get(i).getId() == id)
                return i;

        return 0;
    }
}
