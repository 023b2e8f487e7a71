/*
 * Blocking HTTP helpers that log the URL with a timestamp and open an HttpURLConnection with
 * 50-second connect and read timeouts, returning the response body as one string. getRequest
 * issues a GET. postRequest adds a client_api_v field of 15 to the given JSON object and sends it
 * as a UTF-8 POST body. Both return null for an empty body or an IOException, and both disconnect
 * and close the reader in finally. On Android they must run off the main thread.
 */
package com.app.weavy.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Webclient {

	public static String getRequest(String request_url) {

		Log.i("MyWebClientCall", Calendar.getInstance().getTime() + "  :::  " + request_url);
		
		URL u;
	    InputStream is = null;
	    HttpURLConnection conn = null;
	    StringBuffer buffer;
	    BufferedReader reader = null;
	 
	    try {

	    	u = new URL(request_url);
	        conn = (HttpURLConnection) u.openConnection();
	        conn.setRequestMethod("GET");

	    	conn.setConnectTimeout(50000);
	    	conn.setReadTimeout(50000);
	        conn.connect();
	        is = conn.getInputStream();
	        buffer = new StringBuffer(); 
	        String response = null;
	       if (is != null) {
	    	   reader = new BufferedReader(new InputStreamReader(is));
	            String inputLine = ""; 
	            // readLine strips line terminators, so a multi-line body comes back joined without
	            // newlines.
	            while ((inputLine = reader.readLine()) != null) {
	                buffer.append(inputLine);
	            }
	            if (buffer.length() == 0) {
	            	// An empty body gives null, just as a failure does.
	            	return null;
	            }
	            else{
	                response = buffer.toString();
	            }
	        }
	        return response;  
	    } catch (IOException ex) {
	        // HttpURLConnection throws an IOException from getInputStream for 4xx/5xx statuses, so
	        // error responses also end here as null.
	        Log.e("Exception", ex.getMessage());
	        return null;
	    }finally {
	        if (conn != null) {
	            conn.disconnect();
	        }

	        if (reader != null) {
	            try {
	                reader.close();
	            } catch (IOException e) {
	            	Log.e("Exception", e.getMessage());
	            }
	        }
	    }
	}

	public static String postRequest(String request_url, JSONObject postTaskReturn)
	{
		Log.i("MyWebClientCall", Calendar.getInstance().getTime() + "  :::  " + request_url);
		
		URL u;
		HttpURLConnection conn;
		OutputStream os;
		InputStream is;
		OutputStreamWriter osr;
		BufferedReader reader = null;
		StringBuffer buffer;
		
		conn = null;
		// accumulate changes the caller's object. If client_api_v already exists, it becomes an
		// array instead of being replaced.
		try {
			//set the client api version
			postTaskReturn.accumulate("client_api_v", 15);
			
			// create the URL, open the connection
			u = new URL(request_url);
			 conn = (HttpURLConnection)u.openConnection();
		
			// set the request method
			conn.setRequestMethod("POST");
			
			// set the timeout
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);
			
			// indicate we want to write to the URI                     	            
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// connect
			conn.connect();

	        // send the JSON Object
			os = conn.getOutputStream();
	        osr = new OutputStreamWriter(os, "UTF-8");
			osr.write(postTaskReturn.toString());
			osr.flush();
			// The body is written and flushed in full before the response is read.
			osr.close();

	        // get the InputStream and return value
			is = conn.getInputStream();	  
			buffer = new StringBuffer(); 
			String response = null;
			if (is != null) {
				conn.getContentLength();
				reader = new BufferedReader(new InputStreamReader(is));
				String inputLine = ""; 
				while ((inputLine = reader.readLine()) != null) {
					buffer.append(inputLine);
				}
				if (buffer.length() == 0) {
					return null;
				}
				else{
					response = buffer.toString();
				}
			} 						

			return response; 

		} catch (JSONException e) {
			// After printing, control falls through to the final return of null.
			e.printStackTrace();
		} catch (IOException e) {
            Log.e("Exception", e.getMessage());
            return null;
		} finally {
			if(conn != null)
			{
				conn.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("Exception", e.getMessage());
				}
			}
		}
		return null; 
	}
}
