/*
 * Requests the public events for a country code in the background, sending a session token when
 * one is given. It passes the parsed events or an error to the listener, tagged as "public".
 * Parameters are URL, country code and token.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.CalendarEventInterface;
import com.app.weavy.models.Event;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * getting public events for that devices country code
 * @see CalendarEventInterface
 */
public class CalendarEventsTask extends AsyncTask<String, Void, String> {
	private String server_response = null;
	private String error = null;
	CalendarEventInterface calendarEventInterface;
	/**
	 * Stays null unless the response contains "events" and parses without error.
	 */
	ArrayList<Event> events = null;

	public CalendarEventsTask(CalendarEventInterface calendarEventInterface) {
		this.calendarEventInterface = calendarEventInterface;

	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject json = new JSONObject();
			json.accumulate("country_code", params[1]);
			// params[2] must be present even when empty; an empty string leaves the token key out
			// of the request.
			if (!params[2].equals(""))
				json.accumulate("token", params[2]);

			server_response = Webclient.postRequest(params[0], json);
			// error_code is tested before events, so a body with both keys is reported as an
			// error.
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (server_response != null && server_response.contains("events")) {
				events = Parser.parseEvents(server_response,false);
			} else {
				error = "error";
			}

		} catch (Exception e) {
			// An exception here leaves events null and reports a generic error.
			e.printStackTrace();
			error = "error";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		calendarEventInterface.calendarEventResponse(events, error, "public");

	}

}
