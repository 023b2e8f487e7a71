/*
 * Loads the app configuration in the background, from a fresh server reply or, when the reply
 * holds no configuration, from a cached copy passed in. It hands every parsed piece to the
 * delegate. Parsing also writes retail, artists, how-to videos and price tiers into shared
 * Constants fields. Parameters are URL, token, client cache version and cached config text. Any
 * piece that is not parsed keeps its start value: null, false, or -1 for the cache version.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.app.weavy.interfaces.ConfigInterface;
import com.app.weavy.models.Artist;
import com.app.weavy.models.HomeScreen;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Slots;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.Support;
import com.app.weavy.models.Text;
import com.app.weavy.models.VideoUrls;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * gets configuration information
 */
public class ConfigTask extends AsyncTask<String, Void, String> {
    private ArrayList<SubjectConfig> subjectConfigs;
    private String first_run_popup;
    private Icons icons;
    String server_response = null;
    HashMap<String, String> stringHashMap = new HashMap<String, String>();
    private Support support;
    private Text text;
    private ArrayList<String> keywords = null, retail = null, creative = null;
    private ArrayList<Artist> artists = null;
    /**
     * Remains -1 when the parsed text has no server_cache_version or nothing was parsed.
     */
    int server_cache_version = -1;
    ConfigInterface delegate;
    private ArrayList<Slots> slotConfigs;
    private SubjectConfig quickSend, search;
    ArrayList<VideoUrls> video_url;


    private boolean isCreditsShowOnBoot=false;
    public ConfigTask(ConfigInterface delegate) {

        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject json = new JSONObject();
            json.accumulate("token", params[1]);
            // params[2] must be an integer string; otherwise the exception is caught here and all
            // config fields stay unset.
            json.accumulate("client_cache_version", Integer.parseInt(params[2]));
            // log the request without the session token
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("token");
            Log.e("com.app.weavy.tag", "ConfigTask :" + logJson.toString());
            server_response = Webclient.postRequest(params[0], json);
            Log.e("com.app.weavy.tag", "ConfigTask response:" + server_response);

            if (server_response != null && server_response.contains("error_code")) {
                // A server error skips both parsing and the cached fallback, so the delegate
                // receives the raw error body with every config field unset.
                return null;
            } else if (server_response != null && server_response.contains("fonts")) {
                parseConfigData(server_response);


            } else {
                // fall back to the cached configuration passed by the caller
                if (params[3].equals(""))
                    return null;
                // A null reply also reaches this branch; server_response is replaced by the cached
                // text so the delegate receives the configuration that was actually parsed.
                server_response = params[3];
                parseConfigData(params[3]);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Passes the same JSON text to Parser once for each section; a failure partway through keeps
     * the sections already assigned and leaves the later ones at their start values.
     */
    private void parseConfigData(String server_response) {
        try {
            HomeScreen homeScreen = Parser.parseHomeConfig(server_response);
            subjectConfigs = homeScreen.getSubjectConfigs();
            slotConfigs = homeScreen.getSlotConfigs();
            quickSend = homeScreen.getQuickSend();
            search = homeScreen.getSearch();
            support = Parser.parseSupport(server_response);
            text = Parser.parseText(server_response);
            icons = Parser.parseIcon(server_response);
            first_run_popup = Parser.parseStrings(server_response);
            keywords = Parser.parseKeywords(server_response);
            isCreditsShowOnBoot = Parser.parseShowCredits(server_response);
            retail = Parser.parseRetail(server_response);
            // The shared retail and artists lists change only when parsing returns a list, so an
            // earlier value survives a null result.
            if (retail != null)
                Constants.retail = retail;

            artists = Parser.parseArtists(server_response);
            if (artists != null)
                Constants.artists = artists;

            creative = Parser.parseCreative(server_response);
            video_url = Parser.parsehowtoVideos(server_response);
            // video_url and price_tiers are written every time, so a null result replaces any
            // earlier shared value.
            Constants.video_url = video_url;
            Constants.price_tiers = Parser.parsePriceTiers(server_response);

            JSONObject json1 = new JSONObject(server_response);
            if (json1.has("server_cache_version"))
                server_cache_version = json1.getInt("server_cache_version");

        } catch (Exception e) {
            Log.e("com.app.weavy.tag", "ConfigTask parse failed", e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // server_response here is the parsed server body, the cached text that replaced it, or,
        // when nothing was parsed, whatever the server sent, which may be null.
        delegate.configResponse(subjectConfigs, server_response, slotConfigs, support, first_run_popup, keywords, text, icons, creative, server_cache_version,
                quickSend, search, isCreditsShowOnBoot);


    }
}
