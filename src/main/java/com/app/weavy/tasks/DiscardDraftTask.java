/*
 * Discards a saved draft by its uid and hands the server's updated drafts, or an error text, to a
 * DiscardDraftInterface. doInBackground posts the token and draft_uid, then picks one of three
 * outcomes by substring checks on the reply. onPostExecute forwards draftModel and error.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.DiscardDraftInterface;
import com.app.weavy.models.DraftModel;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscardDraftTask extends AsyncTask<String, Void, String> {

    DiscardDraftInterface discardDraftInterface;
    private String server_response = null;
    private String error = null;
    DraftModel draftModel;


    public DiscardDraftTask(DiscardDraftInterface discardDraftInterface) {
        this.discardDraftInterface = discardDraftInterface;
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {
            JSONObject new_json = new JSONObject();
            new_json.accumulate("token", arg0[1]);
            new_json.accumulate("draft_uid", arg0[2]);

            server_response = Webclient.postRequest(arg0[0], new_json);

            // Outcomes: a reply with "error_code" gives a parsed error and null draftModel;
            // otherwise one with "drafts" gives a draftModel and leaves error null; anything else,
            // including a null reply, gives error "" and null draftModel.
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null && server_response.contains("drafts")) {
                draftModel = Parser.parseDraftModel(server_response);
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

        // The listener gets a non-null draftModel only on the drafts path, and a null error only
        // on that path or after a JSONException.
        discardDraftInterface.discardDraftResponse(draftModel, error);
    }
}
