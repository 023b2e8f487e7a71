/*
 * Sends one card to a single recipient over a chosen channel in the background, then reports the
 * outcome through SendCardInterface. doInBackground turns the positional params into a JSON body
 * whose recipient fields depend on the channel, posts it, and sets card_sent only when the reply
 * carries a sent card uid. onPostExecute fires analytics events for phone-style channels and
 * forwards the result with the recipient's number or email.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.HashMap;

import org.json.JSONObject;

public class SendCardTask extends AsyncTask<String, Void, String> {
    /// delivery_method = 10 when we send by text
    /// 30 when sent by email, 40 when sent by WhatsApp


    String server_response = null;
    String error = null;
    SendCardInterface delegate;
    boolean card_sent = false;
    /**
     * Read from params[9] when non-empty; it stays false otherwise, which selects the credit
     * events rather than the subscription ones.
     */
    boolean subscription;
    /**
     * number is set for the phone, whatsapp and sms channels and email for the email channel;
     * onPostExecute uses whichever is non-empty to choose analytics and the recipient passed back.
     */
    String number = "";
    String email = "";
    String receipt = "";
    private HashMap<String, String> extraSmsStringsMap = null;

    public SendCardTask(SendCardInterface delegate) {
        this.delegate = delegate;
    }


    @Override
    protected String doInBackground(String... params) {
        try {

            // Positional params: [0] URL, [1] token, [2] card id as integer text, [3] message, [4]
            // recipient, [5] draft uid, [6] receipt, [7] name, [8] channel, [9] subscription flag;
            // indexes up to 9 are read.
            JSONObject json = new JSONObject();
            json.accumulate("token", params[1]);
            json.accumulate("card_id", Integer.parseInt(params[2]));
            json.accumulate("message", params[3]);
            // The "phone" channel sends the number as "phone" with no delivery_method; an
            // unrecognised channel adds no recipient and leaves both number and email empty.
            if ("phone".equals(params[8])) {
                json.accumulate("phone", params[4]);
                number = params[4];
            } else if ("email".equals(params[8])) {
                json.accumulate("recipient", params[4]);
                json.accumulate("delivery_method", 30);
                email = params[4];
            } else if ("whatsapp".equals(params[8])) {
                json.accumulate("recipient", params[4]);

                json.accumulate("delivery_method",40); //40 whatsapp
                number = params[4];
            } else if ("sms".equals(params[8])){
                json.accumulate("recipient", params[4]);

                json.accumulate("delivery_method", 10); //10 sms

                json.accumulate("public", true);

                number = params[4];
            }
            if (!params[9].isEmpty()) {
                subscription = Boolean.parseBoolean(params[9]);
            }
            // A contact name is attached only on the "phone" channel and only when non-empty.
            if (("phone".equals(params[8])) && (!params[7].isEmpty())) {
                json.accumulate("name", params[7]);
            }
            if (!(params[5].isEmpty())) {
                json.accumulate("draft_uid", params[5]);
            }
            // Any exception while reading params[6] is swallowed, so the send continues without
            // the os and receipt fields.
            try {
                if (!(params[6].isEmpty())) {
                    json.accumulate("os", "android");
                    receipt = params[6];
                    json.accumulate("receipt", params[6]);
                }
            }
            catch (Exception e) {

            }
            Log.e("sendCardTask json: ", "card " + params[2] + " via " + params[8]);
            server_response = Webclient.postRequest(params[0], json);
            Log.e("sendCardTask response: ", server_response);
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else {
                // Success requires the substring "sent_card_uid" in the reply; a reply lacking
                // both it and error_code is reported as "error".
                if (server_response == null || server_response.contains("sent_card_uid") == false) {
                    error = "error";
                    return null;
                } else {
                    extraSmsStringsMap = Parser.parseExtraSms(server_response);
                     card_sent = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Email sends skip all analytics and pass the email address back as the recipient.
        if (!number.isEmpty()) {

            if(card_sent) {
                FabricEvents.NewMixPanelOnClick("mxp_sent", true);
                FabricEvents.NewAppsFlyerOnClick("af_sent", true, MyApplication.applicationContext);

                // An empty receipt selects credit or subscription events by the subscription flag.
                // Any receipt selects the single-send events, e.g. receipt "abc" with subscription
                // true still logs "mxp_send_single".
                if (receipt.equals("")) {
                    if (subscription == false) {
                        FabricEvents.NewMixPanelValueEvent("mxp_send_credit", number);
                        FabricEvents.NewAppsFlyerValueEvent("af_send_credit", number, MyApplication.applicationContext);
                    } else {
                        FabricEvents.NewMixPanelValueEvent("mxp_send_subscription", number);
                        FabricEvents.NewAppsFlyerValueEvent("af_send_subscription", number, MyApplication.applicationContext);
                    }
                }
                else {
                    FabricEvents.NewMixPanelValueEvent("mxp_send_single", number);
                    FabricEvents.NewAppsFlyerValueEvent("af_send_single", number, MyApplication.applicationContext);
                }
            }
            delegate.sendCardResponse(card_sent, error,  extraSmsStringsMap, number);
        } else {
            delegate.sendCardResponse(card_sent, error,  extraSmsStringsMap, email);
        }

    }
}
