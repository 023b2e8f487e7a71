/*
 * Asks the server to register a phone number off the main thread. It reports whether an SMS was
 * sent and whether a retry is allowed. doInBackground records sms_sent, can_retry and error, and
 * onPostExecute passes all three to the callback on the main thread.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.UpdatePhoneNumberInterface;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

//params[0]=url //params[1]=token //params[2]=phone
public class UpdatePhoneNumberTask extends AsyncTask<String,Void,String> {
    UpdatePhoneNumberInterface phoneNumberInterface;
    String server_response = null;
    String error = null;
    /**
     * Both flags stay false unless a non-error response is parsed, so the callback sees false for
     * both on every failure path.
     */
    boolean sms_sent = false,can_retry=false;

    public UpdatePhoneNumberTask(UpdatePhoneNumberInterface phoneNumberInterface){
        this.phoneNumberInterface = phoneNumberInterface;
    }
    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            if(!params[1].equals(""))
                json.accumulate("token", params[1]);
            json.accumulate("phone_number", params[2]);
            server_response = Webclient.postRequest(params[0],json);
        // Any body containing the substring "error", which also covers "error_code", goes to the
        // error parser, and the flag parsing is skipped.
        if(server_response!=null && server_response.contains("error")){
            error = Parser.parseError(server_response);
        }
        else {
            if(server_response == null){
                error = "error";
                return null;
            }
        sms_sent = Parser.parseSmsSent(server_response);
        can_retry = Parser.parseCanRetry(server_response);
        }
        } catch (JSONException e) {
            e.printStackTrace();
            // Uses the exception message as the error when there is one and falls back to "error"
            // otherwise.
            error = e.getMessage() != null ? e.getMessage() : "error";
        }
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        phoneNumberInterface.updatePhoneNumberResponse(sms_sent,can_retry,error);
    }
}
