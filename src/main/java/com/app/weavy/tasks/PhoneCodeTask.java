/*
 * Confirms a phone number with its verification code against a login or registration endpoint, and
 * sends a description of the device. On success it returns the session token, the promo flag, the
 * parsed profile and the contact groups to the delegate. The reply is read twice. First, if it
 * mentions "contact_groups", the groups nested under "profile" are rebuilt. Second, the
 * error/success branch reads "token" and "promos_available" and parses the profile.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.PhoneCodeApiInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.models.Profile;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCodeTask extends AsyncTask<String, Void, String> {

	String server_response = null;
	String error = null;
	String displayName;
	String token = "";
	boolean promosAvailable;
	Profile profile;
	PhoneCodeApiInterface delegate;
	ArrayList<ContactGroup> contactGroups_array;
	ContactGroup contactGroup;

	public PhoneCodeTask(PhoneCodeApiInterface delegate) {
		this.delegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		// Parameter order is URL, phone, display name, code, country code, OS version, app
		// version, email and campaign uid. params[7] is always read, so at least eight entries are
		// needed, and nine for URLs containing "reg".
		try {
			
			JSONObject json = new JSONObject();
			json.accumulate("phone_number", params[1]);
			// An empty string leaves the key out. A null throws, is caught and becomes "error".
			if(!params[2].equals("")) json.accumulate("display_name", params[2]);
			json.accumulate("code", params[3]);
			// The substring "reg" in the URL is what adds the registration-only fields.
			if (params[0].contains("reg")) {
				json.accumulate("country_code", params[4]);
				if (!params[8].equals("")) json.accumulate("campaign_uid", params[8]);
			}
			if (!params[7].equals("")) json.accumulate("email", params[7]);
			
			JSONObject device = new JSONObject();
			device.accumulate("os", "android");
			device.accumulate("os_version", params[5]);
			device.accumulate("app_version", params[6]);
			
			json.accumulate("client_desc", device);
			
			server_response = Webclient.postRequest(params[0], json);

			if (server_response != null && server_response.contains("contact_groups")) {

				JSONObject obj = new JSONObject(server_response);

				JSONObject profile = obj.getJSONObject("profile");
				
				// The groups sit inside "profile" here, not at the top level of the reply.
				JSONArray contactGroupsList = profile.getJSONArray("contact_groups");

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
						String id = null;
						if (member.has("id")) id = member.getString("id");
						String uid = ""; 
						if (member.has("uid")) uid = member.getString("uid");
						
						// Members are built without a group id, unlike in group creation.
						GroupMembers groupMember = new GroupMembers(id, name, phone, uid);
						groupMembers.add(groupMember);

					}
					ContactGroup group = new ContactGroup(contactGroupId, contactGroupName, groupMembers);
					contactGroups_array.add(group);

				}

			}

			// Any reply without "error_code" must contain "token" and "promos_available". If
			// either is missing, the catch sets "error", and contactGroups_array may already be
			// filled by then.
			if (server_response != null && server_response.contains("error_code")) {
				error = Parser.parseError(server_response);

			} else if (server_response == null) {
				error = "error";
			} else {
				JSONObject jObject = new JSONObject(server_response);
				token = jObject.getString("token");
				promosAvailable = jObject.getBoolean("promos_available");

				profile = Parser.ParseProfile(server_response);

			}

		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String unused) {

		// The delegate is called without a null check, so it must be set.
		delegate.phoneCodeResponse(token, error, profile, promosAvailable, contactGroups_array);
	}
}
