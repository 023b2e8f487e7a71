/*
 * Creates a contact group on the server from the selected contacts and hands the server's group
 * list back to a callback. doInBackground sends the token, the group name and a name/phone entry
 * for each contact. If the reply text mentions "contact_groups", it rebuilds every returned group
 * and its members into ContactGroup objects. It then decides the error value. onPostExecute runs
 * on the UI thread after doInBackground and passes error and the groups to the delegate when one
 * is set.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.CreateGroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.Contacts;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGroupTask extends AsyncTask<String, Void, String> {

	String server_response = null, error = null;
	ArrayList<ContactGroup> contactGroups_array;
	ArrayList<Message> messages;
	HashMap<String, String> members_Map = new HashMap<String, String>();
	ArrayList<Contacts> selected_members_list;
	CreateGroupInterface delegate;

	/**
	 * The list must not be null, because doInBackground calls size() on it. An empty list sends an
	 * empty "members" array.
	 */
	public NewGroupTask(ArrayList<Contacts> selected_members_list, CreateGroupInterface delegate) {

		this.selected_members_list = selected_members_list;
		this.delegate = delegate;
	}

	/**
	 * params[0] is the endpoint URL, params[1] the token and params[2] the group name. With fewer
	 * entries, the exception is caught and reported as "error".
	 */
	@Override
	protected String doInBackground(String... params) {
		try {

			JSONObject json = new JSONObject();
			JSONArray members = new JSONArray();

			for (int i = 0; i < selected_members_list.size(); i++) {
				String name = selected_members_list.get(i).getName();
				String phone = selected_members_list.get(i).getNumber();

				JSONObject member = new JSONObject();
				member.put("name", name);
				member.put("phone", phone);
				members.put(member);
			}
			json.accumulate("token", params[1]);
			json.accumulate("name", params[2]);
			json.accumulate("members", members);

			server_response = Webclient.postRequest(params[0], json);
			Log.e("com.app.weavy.tag", "MessagesTask :" + server_response);

			// This is a substring test on the raw text, so any reply containing "contact_groups"
			// is parsed as a JSON object. A malformed reply or a missing key throws and ends in
			// the catch.
			if (server_response != null && server_response.contains("contact_groups")) {

				JSONObject obj = new JSONObject(server_response);

				JSONArray contactGroupsList = obj.getJSONArray("contact_groups");

				contactGroups_array = new ArrayList<ContactGroup>();

				for (int i = 0; i < contactGroupsList.length(); i++) {

					ArrayList<GroupMembers> groupMembers = new ArrayList<GroupMembers>();
					JSONObject contactGroup = contactGroupsList.getJSONObject(i);

					String contactGroupName = contactGroup.getString("name");
					String contactGroupId = contactGroup.getString("id");

					JSONArray contactMembers = contactGroup.getJSONArray("members");

					for (int j = 0; j < contactMembers.length(); j++) {
						JSONObject member = contactMembers.getJSONObject(j);

						String name = member.getString("name");
						String phone = member.getString("phone");
						// A member without "id" keeps a null id, and one without "uid" keeps an
						// empty uid, so such members are still added.
						String id = null;
						if (member.has("id")) id = member.getString("id");
						String uid = ""; 
						if (member.has("uid")) uid = member.getString("uid");
						

						// Each member is tagged with its group's id so it can be traced back to
						// its group.
						GroupMembers groupMember = new GroupMembers(id, name, phone, uid, contactGroupId);
						groupMembers.add(groupMember);

					}
					ContactGroup group = new ContactGroup(contactGroupId, contactGroupName, groupMembers);
					contactGroups_array.add(group);

				}

			}

			// "error_code" is checked after the groups are built, so a reply carrying both keys
			// yields a group list and a parsed error together. A reply with neither key leaves
			// contactGroups_array null, and that becomes "error".
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);
			} else if (contactGroups_array == null) {
				error = "error";
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String unused) {

		if (delegate != null)
			delegate.createGroupInterface(error, contactGroups_array);

	}

}
