package com.app.weavy.utils;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    Prefs prefs;

    /**
     * Called when the InstanceID token is generated or updated; stores it and sends it to the server.
     */
    @Override
    public void onTokenRefresh() {
        prefs = new Prefs(getApplicationContext());
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refreshed token received");

        // Stored before sending, so the token is kept even when no user is logged in.
        prefs.setValue("push_token",refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Sends the push token to the server when the user is logged in.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
            // The token reaches the server only when a session token exists. Otherwise it waits in
            // push_token.
            if (!prefs.getValue("token", "").equals("")) {
                Util.pushTokenCall(getApplicationContext(), null, prefs.getValue("token", ""), token);
            }
    }
}
