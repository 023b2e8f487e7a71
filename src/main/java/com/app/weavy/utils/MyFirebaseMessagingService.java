/*
 * Handles incoming Firebase push messages by reading the "event" field from the data payload. For
 * card received, delivery-status changes and read-status changes, it asks Util to check the
 * mailbox using the app's Prefs. Other event names are ignored. A payload without an "event" field
 * only prints the JSON error.
 */
package com.app.weavy.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Prefs prefs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        prefs = new Prefs(this);
        Map<String, String> data = remoteMessage.getData();
        Log.d("com.app.weavy.tag", "push data:"+data.toString());

        JSONObject jsonObject = new JSONObject(data);
        try {

            String event_type = jsonObject.getString("event");
            switch (event_type){

                case ("card_received"):
                    apiCall();
                    break;

                case ("card_delivery_status_changed"):
                    apiCall();
                    break;

                case ("card_read_status_changed"):
                    apiCall();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * prefs must already be set when this runs; onMessageReceived assigns it before it can call
     * here.
     */
    public void apiCall(){

        Util.checkMailboxCall(null,prefs);
    }

}
