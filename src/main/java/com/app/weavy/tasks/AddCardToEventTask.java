/*
 * Posts a request to add a card to an event and rebuilds the returned event with its parsed cards.
 * It merges that event into the shared Constants.personalevents list, then reports a success flag
 * to the listener on the UI thread. Parameters arrive by position: URL, token, card id, event id.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.CreateEventInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Event;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardToEventTask extends AsyncTask<String, Void, String> {
    private CreateEventInterface rateCardInterface;
    /**
     * Stays false unless a response containing "event" is parsed all the way through;
     * onPostExecute reports whatever value it holds.
     */
    boolean status;
    public AddCardToEventTask( CreateEventInterface rateCardInterface) {
        this.rateCardInterface = rateCardInterface;

    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("token", params[1]);
            // Both ids arrive as strings and are sent as JSON integers, so they must be numeric.
            json.accumulate("card_id", Integer.parseInt(params[2]));
            json.accumulate("event_id", Integer.parseInt(params[3]));
            String response = Webclient.postRequest(params[0], json);
            if (response != null) {
                // Success is decided by a substring check on the raw body; a body without "event"
                // leaves status false and gives no error detail.
                if (response.contains("event")) {
                    JSONObject eventObject = new JSONObject(response).getJSONObject("event");
                    int id = eventObject.getInt("id");
                    String date = eventObject.getString("date");
                    String name = eventObject.getString("name");
                    String imgUrl = "";
                    if (eventObject.has("img"))
                        imgUrl = eventObject.getString("img");
                    // The literal text "null" for the image is turned into an empty string, just
                    // as a missing img key is.
                    if (imgUrl.equals("null"))
                        imgUrl = "";
                    boolean annual = eventObject.getBoolean("annual");
                    String alarmDate = "";
                    String alarmTime = "";
                    // alarm_time is read only when alarm_date is present, so both stay empty when
                    // there is no alarm.
                    if (eventObject.has("alarm_date")) {
                        alarmDate = eventObject.getString("alarm_date");
                        alarmTime = eventObject.getString("alarm_time");
                    }
                    // The cards array is wrapped in a new object under "cards" so
                    // Parser.parseCardsList receives a JSON string with that top-level key.
                    JSONObject obj = new JSONObject();
                    obj.accumulate("cards", eventObject.getJSONArray("cards"));
                    ArrayList<Cards> cardsList = Parser.parseCardsList(obj.toString());
                    Event event = new Event(name, date, imgUrl, cardsList, alarmDate, alarmTime, true, id, annual);
                    // A stored event with this id only has its cards replaced. The new Event is
                    // added when no stored event has that id.
                    int index = getEventIndex(id);
                    if (index >= 0) {
                        // Only the card list of the stored event changes; its name, date, image,
                        // annual and alarm values stay as they were.
                        Event prevEvent = Constants.personalevents.get(index);
                        prevEvent.setCards(cardsList);
                    } else
                        Constants.personalevents.add(event);

                    status = true;
                }
            }

        } catch (JSONException e1) {
            status = false;
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String serverResponse) {
        super.onPostExecute(serverResponse);
        // With no listener the result is dropped without notice.
        if (rateCardInterface != null)
            rateCardInterface.cardStatus(status);
    }

    /**
     * Linear search of the shared list by event id; returns the index of the first match, or -1
     * when no event has that id.
     */
    private int getEventIndex(int id) {
        for (int i = 0; i < Constants.personalevents.size(); i++) {
            if (Constants.personalevents.get(i).getId() == id)
                return i;
        }
        return -1;
    }
}
