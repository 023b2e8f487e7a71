/*
 * Redeems a promo code in the background. It posts the token and code, parses the reply into a
 * profile and free-send count or an error, and onPostExecute passes all three fields to the
 * RedeemPromoInterface.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.RedeemPromoInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONObject;

public class RedeemPromoTask extends AsyncTask<String, Void, String> {
    RedeemPromoInterface redeemPromoInterface;
    String server_response = null;
    Profile profile;
    int free_sends;
    String error = null;

    public RedeemPromoTask(RedeemPromoInterface redeemPromoInterface) {
        this.redeemPromoInterface = redeemPromoInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            // params[0] is the endpoint URL, params[1] the token and params[2] the promo code.
            JSONObject promoJson = new JSONObject();
            promoJson.accumulate("token", params[1]);
            promoJson.accumulate("code", params[2]);
            server_response = Webclient.postRequest(params[0], promoJson);
            Log.e("com.app.weavy.tag", "RedeemPromoTask :" + server_response);
            // A reply containing "error_code" sets the parsed error and leaves profile null and
            // free_sends 0.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else {
                if (server_response == null) {
                    // A null response reports an empty error and leaves profile and free_sends
                    // unset (null, 0).
                    error = "";
                    return null;
                }
                profile = Parser.ParseProfile(server_response);
                // A missing or non-integer "free_sends" throws after profile is already set, so
                // the delegate can receive a profile together with an empty error.
                free_sends = new JSONObject(server_response).getInt("free_sends");
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        redeemPromoInterface.redeemPromoResponse(profile, free_sends, error);
    }
}
