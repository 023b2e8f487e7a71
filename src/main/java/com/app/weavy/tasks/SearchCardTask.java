/*
 * Searches cards by keyword tags in the background and returns the parsed card list or an error
 * through SearchCardInterface. doInBackground derives the keyword array from the endpoint URL and
 * the tags given to the constructor, then posts it with an optional token and has_sfx flag. It
 * picks a parser by URL, and onPostExecute forwards cards and error.
 */
package com.app.weavy.tasks;

import android.os.AsyncTask;

import com.app.weavy.interfaces.SearchCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.utils.Parser;
import com.app.weavy.utils.Webclient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCardTask extends AsyncTask<String, Void, String> {

    ArrayList<String> splitedSearchedtags;
    ArrayList<String> tagsToBeSearched;
    String server_response = null;
    String error = null;
    ArrayList<Cards> cards;
    SearchCardInterface delegate;
    /**
     * Indexes into tagsToBeSearched whose tags are sent whole on the plain search path; only the
     * three-argument constructor sets it.
     */
    ArrayList<Integer> matched_indexes;

    public SearchCardTask(SearchCardInterface delegate) {
        this.delegate = delegate;
    }

    public SearchCardTask(SearchCardInterface delegate, ArrayList<String> tagsToBeSearched) {
        this.delegate = delegate;
        this.tagsToBeSearched = tagsToBeSearched;
    }

    public SearchCardTask(SearchCardInterface delegate, ArrayList<String> tagsToBeSearched, ArrayList<Integer> matched_indexes) {
        this.delegate = delegate;
        this.tagsToBeSearched = tagsToBeSearched;
        this.matched_indexes = matched_indexes;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject searchObj = new JSONObject();
            JSONArray array = new JSONArray();

            // The "search_exact" test must come first because that URL also contains "search"; a
            // URL with neither leaves keywords as an empty array.
            if (params[0].contains("search_exact")) {
                array = new JSONArray(tagsToBeSearched);
            } else if (params[0].contains("search")) {
                for (int i = 0; i < tagsToBeSearched.size(); i++) {

                    // Example: tags ["happy birthday", "love you"] with matched index 0 send
                    // ["happy birthday", "love", "you"].
                    if (hasMatchedIndex(i)) {
                        array.put(tagsToBeSearched.get(i));
                    } else {
                        // unmatched tags are sent word by word
                        String[] words = tagsToBeSearched.get(i).split(" ");
                        for (int j = 0; j < words.length; j++) {
                            array.put(words[j]);
                        }
                    }
                }
            }
            searchObj.accumulate("keywords", array);
            searchObj.accumulate("operation", 1);
            // params[2] is a boolean string, and has_sfx is sent only when it parses as true,
            // ignoring case. params[1] is the token and is omitted when empty.
            if (Boolean.parseBoolean(params[2])) {
                searchObj.accumulate("has_sfx", Boolean.parseBoolean(params[2]));
            }
            if (!params[1].equals("")) {
                searchObj.accumulate("token", params[1]);
            }
            String response = Webclient.postRequest(params[0], searchObj);
            server_response = response;
            if (server_response != null && server_response.contains("error_code")) {
                error = Parser.parseError(server_response);
            } else {
                if (server_response == null) {
                    error = "error";
                    return null;
                }
                else {
                    // URLs containing "list" use the list parser; all others use the
                    // search-results parser.
                    if (params[0].contains("list")) {
                        cards = Parser.parseCardsList(server_response);
                    } else {
                        cards = Parser.parseSearchResults(server_response);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            error = "error";
        }

        return null;
    }

    private boolean hasMatchedIndex(int i) {
        // matched_indexes must be non-null. With the shorter constructors, the plain search path
        // throws a NullPointerException here and ends as "error".
        if (matched_indexes.contains(i)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(String s) {
        delegate.searchCardsResponse(cards, error);
    }
}
