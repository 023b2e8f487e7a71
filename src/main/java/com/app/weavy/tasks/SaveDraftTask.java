/*
 * Saves card editor data as a draft in the background and hands the parsed DraftModel or an error
 * string to SaveDraftInterface.saveDraftFinish in onPostExecute.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.SaveDraftInterface;
import com.app.weavy.models.DraftModel;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import org.json.JSONException;
import org.json.JSONObject;

//Save Card drafts

public class SaveDraftTask extends AsyncTask<String, Void, String> {
    private String server_response = null;
    private String error = null;
    private DraftModel draftModel = null;
    private SaveDraftInterface saveDraftInterface;

    public SaveDraftTask(SaveDraftInterface saveDraftInterface) {
        this.saveDraftInterface = saveDraftInterface;
    }

    @Override
    protected String doInBackground(String... params)   // param[1]=user_token,param[2]=draft_uid,param[3]=data
    {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.accumulate("token", params[1]);

            // An empty uid leaves draft_uid out of the request.
            if (!(params[2].isEmpty())) {
                jsonRequest.accumulate("draft_uid", params[2]);
            }
            // params[3] must be JSON object text; anything else throws JSONException and reports
            // "error".
            JSONObject editorData = new JSONObject(params[3]);
            jsonRequest.accumulate("data", editorData);

            server_response = Webclient.postRequest(params[0], jsonRequest);
            // Only a reply containing "drafts" is parsed into a draft. A null reply, or one
            // lacking both "error_code" and "drafts", reports the generic "error".
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else if (server_response != null && server_response.contains("drafts")) {
                draftModel = Parser.parseDraftModel(server_response);
            } else {
                error = "error";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the UI thread; draftModel is still null whenever an error was recorded.
        saveDraftInterface.saveDraftFinish(draftModel, error);
    }
}
