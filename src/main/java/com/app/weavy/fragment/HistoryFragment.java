/*
 * Builds a history screen with two lists: recently opened cards in a horizontal row and recently
 * searched keywords in a vertical list. It also has two tiles that open favourites and recent
 * sends. init looks up the views and sets up the callbacks, binds both lists to empty data, then
 * starts HistoryTask. That task's delegate callback replaces the card, keyword, favourite and used
 * lists and rebuilds both adapters. Rating a card in the grid starts a RatedCardTask and adds the
 * card to, or removes it from, the local favourites list. The bottom bar is hidden during setup
 * and shown again in onDestroy.
 */
package com.app.weavy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.adapter.SearchGridAdapter;
import com.app.weavy.adapter.SearchTagsAdapter;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.HistoryInterface;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Slots;
import com.app.weavy.models.TagsModel;
import com.app.weavy.tasks.HistoryTask;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements View.OnClickListener {

    TextView tvMyLastSent, tvLastOpened, tvLastWordSearch, tvLastWordSearchError, tvLastOpenedError;
    RelativeLayout rlMyLastFav, rlMyLastSent;
    HistoryInterface delegate;
    RateCardInterface rateCardInterface;
    EditorialClickInterface editorialClickInterface;
    private ListClickInterface listClickInterface;
    /**
     * These lists start empty so the adapters built in init have non-null data before the history
     * callback replaces them.
     */
    ArrayList<Cards> historyCards = new ArrayList<>();
    ArrayList<Slots> historyFavourites = new ArrayList<>();
    ArrayList<Slots> historyUsed = new ArrayList<>();
    ArrayList<TagsModel> historyKeywords = new ArrayList<>();

    SearchGridAdapter searchGridAdapter;
    SearchTagsAdapter tagsAdapter;
    RecyclerView rvLastOpened, rvLastWordSearch;
    Prefs prefs;
    Fragment actionBarFragment;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View view) {
        // Both tiles open FavouriteFragment, told apart by the "type" argument. Only the
        // recent-sends tile passes a list, historyUsed, which stays empty until the history
        // callback has run. The two error texts act as back buttons.
        switch (view.getId()) {
            case R.id.rlMyLastFav:
                FabricEvents.MixPanelOnClick("Faves", true);
                Constants.FragmentTile = getString(R.string.title_favorities);
                FavouriteFragment favouriteFragment = new FavouriteFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "fav");
                favouriteFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, favouriteFragment, "Favorite")
                        .addToBackStack("Favorite").commit();
                break;
            case R.id.rlMyLastSent:
                FabricEvents.MixPanelOnClick("Faves", true);
                Constants.FragmentTile = getString(R.string.recent_sends);
                FavouriteFragment fragment = new FavouriteFragment();
                Bundle bundleSend = new Bundle();
                bundleSend.putString("type", "lastseen");
                bundleSend.putParcelableArrayList("list", historyUsed);
                fragment.setArguments(bundleSend);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment, "LastSent")
                        .addToBackStack("LastSent").commit();
                break;
            case R.id.tvLastWordSearchError:
                getActivity().onBackPressed();
                break;
            case R.id.tvLastOpenedError:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Initialization
     *
     * @param view
     */
    void init(View view) {
        tvMyLastSent = view.findViewById(R.id.tvMyLastSent);
        // Constants.text must hold at least one entry, or get(0) throws; the three section titles
        // come from that first entry.
        tvMyLastSent.setText(Constants.text.get(0).getApp_history_recently_sent_title());
        tvLastOpened = view.findViewById(R.id.tvLastOpened);
        tvLastOpened.setText(Constants.text.get(0).getApp_history_recently_viewed_title());
        tvLastWordSearch = view.findViewById(R.id.tvLastWordSearch);
        tvLastWordSearch.setText(Constants.text.get(0).getApp_history_recently_searched_title());
        rvLastWordSearch = view.findViewById(R.id.rvLastWordSearch);
        rvLastOpened = view.findViewById(R.id.rvLastOpened);
        rlMyLastFav = view.findViewById(R.id.rlMyLastFav);
        rlMyLastSent = view.findViewById(R.id.rlMyLastSent);
        tvLastWordSearchError = view.findViewById(R.id.tvLastWordSearchError);
        tvLastOpenedError = view.findViewById(R.id.tvLastOpenedError);

        prefs = new Prefs(getContext());
        rlMyLastFav.setOnClickListener(this);
        rlMyLastSent.setOnClickListener(this);
        tvLastWordSearchError.setOnClickListener(this);
        tvLastOpenedError.setOnClickListener(this);
        // The action bar is found by tag among child fragments and then cast to ActionbarFragment.
        // If no fragment has that tag, the title assignment on the next statement fails with a
        // NullPointerException.
        actionBarFragment = getChildFragmentManager().findFragmentByTag("action_bar");
        Constants.FragmentTile = getString(R.string.faves_and_history);
        ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
        HomeActivity.setNevBottomBar(false);
        tvLastWordSearchError.setVisibility(View.GONE);
        tvLastOpenedError.setVisibility(View.GONE);
        // The callback replaces each list instead of merging into it. Each empty-state text is
        // shown only when its list comes back empty. For example, zero keywords with five cards
        // shows the search error text and hides the opened error text.
        delegate = new HistoryInterface() {
            @Override
            public void historyInterface(ArrayList<Cards> cards, ArrayList<Cards> favourites, ArrayList<Cards> used, ArrayList<TagsModel> keywords) {
                historyCards = cards;
                historyKeywords = keywords;
                if (historyKeywords.size() == 0) {
                    tvLastWordSearchError.setVisibility(View.VISIBLE);
                } else {
                    tvLastWordSearchError.setVisibility(View.GONE);
                }
                if (historyCards.size() == 0) {
                    tvLastOpenedError.setVisibility(View.VISIBLE);
                } else {
                    tvLastOpenedError.setVisibility(View.GONE);
                }
                // Favourites and used entries are wrapped from Cards into Slots in new lists, so a
                // repeated callback does not add duplicates to earlier results.
                historyFavourites = new ArrayList<>();
                historyUsed = new ArrayList<>();
                for (int i = 0; i < favourites.size(); i++) {
                    historyFavourites.add(new Slots(favourites.get(i)));
                }
                for (int j = 0; j < used.size(); j++) {
                    historyUsed.add(new Slots(used.get(j)));
                }
                // The adapters are rebuilt rather than notified, because historyCards and
                // historyKeywords now point to new list objects that the old adapters do not hold.
                setLastOpenedCardsAdapter();
                setLastKeywordsAdapter();
            }
        };

        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String cardId, String rate) {
                // The rated-items request uses the stored token, or "" when none is saved. Its
                // null callback means no result is handled here.
                new RatedCardTask(null).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
                // A rate of "1" takes the first card in historyCards whose id matches and puts it
                // at index 0 of historyFavourites. Any other rate removes the first matching
                // favourite. For example, cardId "42" with rate "1" puts card 42 first. A cardId
                // that is not numeric makes Integer.parseInt throw. Neither list on screen is
                // refreshed, because historyFavourites is not shown here.
                if (rate.equals("1")) {
                    for (int i = 0; i < historyCards.size(); i++) {
                        if (historyCards.get(i).getId() == Integer.parseInt(cardId)) {
                            historyFavourites.add(0, new Slots(historyCards.get(i)));
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < historyFavourites.size(); i++) {
                        if (historyFavourites.get(i).getCard().getId() == Integer.parseInt(cardId)) {
                            historyFavourites.remove(i);
                            return;
                        }
                    }
                }
            }
        };
        // Editorial clicks from the grid adapter are received but not acted on.
        editorialClickInterface = new EditorialClickInterface() {
            @Override
            public void clickedItem(int i) {

            }
        };

        // Tapping keyword i opens a tag search for that keyword's name. i must be a valid index
        // into the current historyKeywords.
        listClickInterface = new ListClickInterface() {
            @Override
            public void clickedItem(int i) {
                SearchAndExploreFragment relatedCardFragment = new SearchAndExploreFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "SearchTag");
                bundle.putString("keywordTag", historyKeywords.get(i).getTagName());
                relatedCardFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, relatedCardFragment, "searchAndExplore").addToBackStack(null).commit();
            }

            @Override
            public void setOnClickItem(int i) {
            }
        };

        // The first binding uses the empty lists, so both views exist before the network result
        // arrives.
        setLastOpenedCardsAdapter();
        setLastKeywordsAdapter();
        // The cache version is sent as text; when none is stored it becomes "-1".
        new HistoryTask(delegate).execute(Constants.SERVER_URL + "user/history", prefs.getValue("token", ""), "" + prefs.getInt("server_cache_version", -1));
    }

    /**
     * Setter(Adapter)
     */

    void setLastOpenedCardsAdapter() {
        rvLastOpened.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same historyCards list is passed in two argument positions. The adapter is built
        // around the list object itself, which is why a replaced list needs a new adapter.
        searchGridAdapter = new SearchGridAdapter(getActivity(), historyCards, prefs, rateCardInterface, null, historyCards, true, null, false, 0, 0, editorialClickInterface, "search");
        rvLastOpened.setAdapter(searchGridAdapter);
    }

    /**
     * Setter(Adapter for last searched keywords)
     */

    void setLastKeywordsAdapter() {
        // Keywords are laid out vertically, while opened cards scroll horizontally.
        rvLastWordSearch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tagsAdapter = new SearchTagsAdapter(getActivity(), historyKeywords, listClickInterface, 0, 0);
        rvLastWordSearch.setAdapter(tagsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This restores the bottom bar that init hid, so other screens show it again after this
        // fragment is destroyed.
        HomeActivity.setNevBottomBar(true);
    }
}
