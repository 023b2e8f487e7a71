/*
 * Sends one card to several recipients at once, built from the contact groups and individual
 * contacts given to the constructor, and reports the result through SendCardInterface.
 * doInBackground gathers group ids, user ids and name-and-phone entries into a "recipients" object
 * and posts it with the card, message, optional draft uid and receipt. It treats any non-null
 * reply without "error_code" as sent. onPostExecute then logs analytics for a successful send and
 * calls the delegate with an empty recipient string.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.Application.MyApplication;
import com.app.weavy.interfaces.SendCardInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMultipleCardTask extends AsyncTask<String, Void, String> {

    String server_response = null;
    String error = null;
    SendCardInterface delegate;
    boolean card_sent = false;
    private HashMap<String, String> extraSmsStringsMap = null;
    /**
     * The constructor replaces both lists, so its arguments must be non-null lists for
     * doInBackground to iterate over them.
     */
    ArrayList<ContactGroup> selected_contactGroup = new ArrayList<ContactGroup>();
    ArrayList<Contacts> selected_contactList = new ArrayList<Contacts>();

    public SendMultipleCardTask(SendCardInterface delegate, ArrayList<ContactGroup> selected_contactGroup, ArrayList<Contacts> selected_contactList) {
        this.selected_contactList = selected_contactList;
        this.selected_contactGroup = selected_contactGroup;
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONArray groups = new JSONArray();
            JSONArray users = new JSONArray();
            JSONArray phone_numbers = new JSONArray();
            JSONObject recipientjson = new JSONObject();
            // Groups with an empty id are left out; a null id throws and ends the task as "error".
            for (int i = 0; i < selected_contactGroup.size(); i++) {
                if (!selected_contactGroup.get(i).getId().isEmpty() && !selected_contactGroup.get(i).getId().equals("")) {
                    groups.put(selected_contactGroup.get(i).getId());
                }
            }
            if (selected_contactList.size() > 0) {
                for (int j = 0; j < selected_contactList.size(); j++) {
                    JSONObject phoneNumberObj = new JSONObject();
                    // Every contact goes into phone_numbers with its name and number, and those
                    // with a non-empty user id are also listed under users. For example, contacts
                    // A (user id "5") and B (empty id) give users ["5"] and two phone_numbers
                    // entries.
                    if (!selected_contactList.get(j).getUserId().isEmpty() && !selected_contactList.get(j).getUserId().equals("")) {
                        users.put(selected_contactList.get(j).getUserId());
                    }
                    phoneNumberObj.put("name", selected_contactList.get(j).getName());
                    phoneNumberObj.put("phone", selected_contactList.get(j).getNumber());
                    phone_numbers.put(phoneNumberObj);
                }
            }

            recipientjson.put("groups", groups);
            recipientjson.put("users", users);
            recipientjson.put("phone_numbers", phone_numbers);

            JSONObject json = new JSONObject();
            // Positional params: [0] URL, [1] token, [2] card id as integer text, [3] message, [5]
            // draft uid, [6] receipt; params[4] is not read. An empty params[5] or params[6]
            // leaves that field out, and a receipt also adds os "android".
            json.accumulate("token", params[1]);
            json.accumulate("card_id", Integer.parseInt(params[2]));
            json.accumulate("message", params[3]);
            json.accumulate("recipients", recipientjson);
            if (!(params[5].isEmpty())) {
                json.accumulate("draft_uid", params[5]);
            }

            if (!(params[6].isEmpty())) {
                json.accumulate("os", "android");
                json.accumulate("receipt", params[6]);
            }

            Log.e("sendCardTask json: ", "card " + params[2]);
            server_response = Webclient.postRequest(params[0], json);
            Log.e("sendCardTask response: ", server_response);
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else {
                // Unlike the single send, no sent card uid is required; parsing the extra SMS
                // strings and setting card_sent happen only after this null check.
                if (server_response == null) {
                    error = "error";
                    return null;
                }
                extraSmsStringsMap = Parser.parseExtraSms(server_response);
                card_sent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }
        return null;
    }


    @Override
    protected void onPostExecute(String s) {

            if (card_sent) {
                FabricEvents.NewMixPanelOnClick("mxp_sent", true);
                FabricEvents.NewAppsFlyerOnClick("af_sent", true, MyApplication.applicationContext);
                String params = "";
                for (int i = 0; i < selected_contactGroup.size(); i++) {
                    params = params + selected_contactGroup.get(i).getName() + " ";
                }
                // The logged value is the number of selected groups plus selected contacts, e.g. 2
                // groups and 3 contacts give "5", not a count of people reached.
                FabricEvents.NewMixPanelValueEvent("mxp_send_group", "" + (selected_contactGroup.size() + selected_contactList.size()));
                FabricEvents.NewAppsFlyerValueEvent("af_send_group", "" + (selected_contactGroup.size() + selected_contactList.size()), MyApplication.applicationContext);
            }
            // Called whether or not the send succeeded; the recipient argument is always ""
            // because there is no single recipient.
            delegate.sendCardResponse(card_sent, error,  extraSmsStringsMap, "");

    }
}
