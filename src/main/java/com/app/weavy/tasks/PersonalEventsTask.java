/*
 * Fetches the user's calendar events with a session token, parses them with Parser.parseEvents,
 * and reports the events, any error and the fixed source label "private" to the callback.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.CalendarEventInterface;
import com.app.weavy.models.Event;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalEventsTask extends AsyncTask<String, Void, String> {

	private String server_response = null, error = null;
	ArrayList<Event> events = null;
	CalendarEventInterface calendarEventInterface;

	public PersonalEventsTask(CalendarEventInterface calendarEventInterface) {
		this.calendarEventInterface = calendarEventInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject json = new JSONObject();
			// params[0] is the endpoint URL and params[1] the token.
			json.accumulate("token", params[1]);
			server_response = Webclient.postRequest(params[0], json);

			// There are three outcomes. A reply with "error_code" gets a parsed error. A reply
			// mentioning "calendar" becomes the event list. Anything else, null included, gives
			// "error" with events left null.
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else {
				if (server_response != null && server_response.contains("calendar")) {
					events = Parser.parseEvents(server_response, true);

				} else {
					error = "error";
				}
			}

		} catch (Exception e) {
			// Exceptions are printed and reported to the callback as a failure.
			e.printStackTrace();
			error = "error";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {
		super.onPostExecute(unused);

		// The callback is optional, and without it the result is dropped.
		if (calendarEventInterface != null) 
			calendarEventInterface.calendarEventResponse(events, error, "private");

	}

}
