/*
 * Shows a three-column grid of cards for one artist and property pair passed in the launching
 * intent, with a search box that filters by title prefix. On creation it starts ArtistCardTask.
 * Its callback copies the results into both artist_cards and full_artist_cards. If a token is
 * stored, it then runs RatedCardTask, whose callback rebuilds the grid through filterContacts;
 * otherwise it rebuilds the adapter directly. Once cards are loaded, text changes build a fresh
 * SearchGridAdapter from full_artist_cards. setPlaceholderSearch shows the empty-state text
 * whenever the count shown is zero.
 */
package com.app.weavy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.SearchGridAdapter;
import com.app.weavy.interfaces.ArtistCardsInterface;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.interfaces.FavoriteCardsInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Slots;
import com.app.weavy.tasks.ArtistCardTask;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;

import java.util.ArrayList;

public class ArtisitActivity extends AppCompatActivity {

    RecyclerView card_recyclerView;
    SearchGridAdapter searchGridAdapter;
    TextView artist_title, search_palceholder;
    ClickInterface delegate;
    RateCardInterface rateCardInterface;
    ImageView back_iv;
    Prefs prefs;
    FavoriteCardsInterface favoriteCardsInterface;
    ArtistCardsInterface artistCardsInterface;
    EditText etSearch;
    private int artist_id, property_id;
    private String artist_name, property_name;
    /**
     * Bound to the first adapter and to the signed-out rebuild; the fetch callback fills it with
     * the same cards as full_artist_cards.
     */
    ArrayList<Cards> artist_cards = new ArrayList<>();
    /**
     * This belongs to this instance of the activity. It holds the full unfiltered list that every
     * search filters from.
     */
    private ArrayList<Cards> full_artist_cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisit);

        prefs = new Prefs(ArtisitActivity.this);

        init();
    }

    private void init() {
        // Get The Extra
        if (getIntent().getExtras() != null) {
            // Missing keys read as 0 for the ids and null for the names, and with no extras at all
            // the fields keep those defaults. The ids are still sent as "0" in the fetch below.
            Bundle intent = getIntent().getExtras();
            artist_id = intent.getInt("artist_id");
            property_id = intent.getInt("property_id");
            artist_name = intent.getString("artist_name");
            property_name = intent.getString("property_name");
        }

        artist_title = findViewById(R.id.artist_name);
        artist_title.setText(artist_name);

        card_recyclerView = findViewById(R.id.artist_rv);
        back_iv = findViewById(R.id.back_iv);
        search_palceholder = findViewById(R.id.placeholder_search);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Search Bar Initialization
        etSearch = findViewById(R.id.et_serach);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is filtered until the fetch has filled the full list, so typing earlier
                // leaves the grid as it is.
                if (full_artist_cards != null) {
                    if (full_artist_cards.size() > 0) {
                        filterContacts(s.toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Each rating answer starts another rated-items request with the stored token, passing
        // null as the listener.
        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String rating, String card_id) {
                new RatedCardTask(null).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
            }
        };

        // Binds an adapter over the still-empty artist_cards so the grid has one before any data
        // arrives.
        searchGridAdapter = new SearchGridAdapter(ArtisitActivity.this, artist_cards, prefs, rateCardInterface, delegate, artist_cards, false, null, false, -1, -1, null, "");
        // Three columns scrolling vertically, so twelve cards fill four rows.
        GridLayoutManager manager = new GridLayoutManager(ArtisitActivity.this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        card_recyclerView.setLayoutManager(manager);
        card_recyclerView.setAdapter(searchGridAdapter);

        // Favorite Cards Interface
        favoriteCardsInterface = new FavoriteCardsInterface() {
            @Override
            public void favCardsResponse(ArrayList<Slots> favorite_cards, String status) {
                // This rebuilds the grid over the full list, with the current search applied, once
                // the rated-items call for a signed-in user returns.
                filterContacts(etSearch.getText().toString().trim());
            }

            @Override
            public void click(Slots slot, int position, String type) {

            }
        };

        // Artist Cards Interface
        artistCardsInterface = new ArtistCardsInterface() {
            @Override
            public void favCardsResponse(ArrayList<Cards> item_cards, String status) {
                // Both lists are cleared and refilled with the same cards, so a repeated response
                // replaces the old cards instead of appending to them.
                if (artist_cards.size() > 0)
                    artist_cards.clear();

                if (full_artist_cards.size() > 0)
                    full_artist_cards.clear();

                if (item_cards.size() > 0) {
                    artist_cards.addAll(item_cards);
                    full_artist_cards.addAll(item_cards);

                    // A non-empty stored token counts as signed in. In that case the grid is
                    // rebuilt only after the rated-items call answers; without a token it is
                    // rebuilt now over artist_cards.
                    if (!prefs.getValue("token", "").equals("")) {
                        new RatedCardTask(favoriteCardsInterface).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
                    } else {
                        searchGridAdapter = new SearchGridAdapter(ArtisitActivity.this, artist_cards, prefs, rateCardInterface, delegate, artist_cards, false, null, false, -1, -1, null, "");
                        card_recyclerView.setAdapter(searchGridAdapter);
                    }
                }

                // Also runs for an empty response, which is how an artist with no cards gets the
                // placeholder.
                setPlaceholderSearch(item_cards.size());
            }
        };

        // Arguments in order are the endpoint, the token (which may be empty), and the artist and
        // property ids as strings.
        new ArtistCardTask(artistCardsInterface).
                execute(Constants.SERVER_URL + "browse/property", prefs.getValue("token", ""), String.valueOf(artist_id), String.valueOf(property_id));
    }

    /**
     * Builds a new adapter on every call instead of updating the current one. Matching is a
     * case-insensitive title prefix: the filter "ro" matches "Rose" and "rock" but not "Aurora".
     * An empty filter shows every card.
     */
    private void filterContacts(String filter) {
        ArrayList<Cards> filteredContacts = new ArrayList<>();
        if (filter.length() > 0 && !filter.trim().isEmpty()) {
            artist_cards = new ArrayList<>();
            if (artist_cards != null) {

                for (Cards contact : full_artist_cards) {
                    if (contact.getTitle().toLowerCase().startsWith(filter.toLowerCase())) {
                        filteredContacts.add(contact);
                    }
                }

            }
            setPlaceholderSearch(filteredContacts.size());
            searchGridAdapter = new SearchGridAdapter(ArtisitActivity.this, filteredContacts, prefs, rateCardInterface, delegate, filteredContacts, false, null, false, -1, -1, null, "");
            card_recyclerView.setAdapter(searchGridAdapter);

        } else {
            // With no filter, the adapter receives full_artist_cards itself rather than a filtered
            // list.
            setPlaceholderSearch(full_artist_cards.size());
            searchGridAdapter = new SearchGridAdapter(ArtisitActivity.this, full_artist_cards, prefs, rateCardInterface, delegate, full_artist_cards, false, null, false, -1, -1, null, "");
            card_recyclerView.setAdapter(searchGridAdapter);
        }
    }

    /**
     * Takes the count of cards just shown. Zero shows the empty text; any other count hides it
     * with GONE, so it takes no layout space.
     */
    public void setPlaceholderSearch(int size) {
        if (size == 0) {
            search_palceholder.setVisibility(View.VISIBLE);
        } else {
            search_palceholder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
