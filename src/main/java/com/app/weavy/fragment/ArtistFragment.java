/*
 * Lists every artist in Constants.artists as a tappable row, under a search card. All texts come
 * from the first entry of Constants.text. Tapping an artist opens ArtisitActivity for that artist.
 * Tapping the search card swaps the main frame to SearchAndExploreFragment in SearchWord mode,
 * marked as coming from "artist". The bottom navigation bar is hidden while the fragment exists
 * and restored when it is destroyed.
 */
package com.app.weavy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.ArtisitActivity;
import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.adapter.SearchTagsAdapter;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.models.Artist;
import com.app.weavy.models.TagsModel;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;

import java.util.ArrayList;

public class ArtistFragment extends Fragment implements View.OnClickListener {
    RecyclerView rvArtists;
    Fragment actionBarFragment;
    Prefs prefs;
    TextView tvArtistName, tvSearchCardTitle, tvWords;
    RelativeLayout rlSearch;
    ArrayList<TagsModel> artistNameTags;
    SearchTagsAdapter tagsAdapter;
    private ListClickInterface listClickInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_artist, container, false);
        // Only inflates here; setup waits for onViewCreated, when the view exists.
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    void init(View v) {
        prefs = new Prefs(getContext());
        // Expects a child fragment tagged "action_bar" that is an ActionbarFragment already added,
        // or the cast and title access below fail.
        actionBarFragment = getChildFragmentManager().findFragmentByTag("action_bar");
        // Also stores the title in the shared Constants.FragmentTile, not only on the bar.
        Constants.FragmentTile = getString(R.string.artists);
        ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
        // Hidden here and shown again in onDestroy, not onPause, so it stays hidden while this
        // fragment is on the back stack.
        HomeActivity.setNevBottomBar(false);

        rvArtists = v.findViewById(R.id.rvArtists);
        rlSearch = v.findViewById(R.id.rlSearch);
        tvSearchCardTitle = v.findViewById(R.id.tvSearchCardTitle);
        tvWords = v.findViewById(R.id.tvWords);
        tvArtistName = v.findViewById(R.id.tvArtistName);


        // Needs Constants.text to hold at least one entry.
        tvSearchCardTitle.setText(Constants.text.get(0).getApp_artist_search_titles_button());
        tvWords.setText(Constants.text.get(0).getApp_artist_search_strapline());
        tvArtistName.setText(Constants.text.get(0).getApp_artist_list_title());

        rlSearch.setOnClickListener(this);
        listClickInterface = new ListClickInterface() {
            @Override
            public void clickedItem(int position) {
                FabricEvents.MixPanelOnClick("See more is pressed", true);
                Intent intent = new Intent(getActivity(), ArtisitActivity.class);
                // The row position indexes Constants.artists directly. This holds because
                // setKeywordsAdapter builds one row per artist in the same order, so row 3 opens
                // artist 3.
                intent.putExtra("artist_id", Constants.artists.get(position).getId());
                intent.putExtra("property_id", -1);
                intent.putExtra("artist_name", Constants.artists.get(position).getName());
                intent.putExtra("property_name", "");
                // If an ArtisitActivity is already in the task, the activities above it are
                // cleared instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }

            @Override
            public void setOnClickItem(int postion) {
            }
        };
        setKeywordsAdapter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlSearch) {
            Bundle bundle = new Bundle();
            SearchAndExploreFragment searchAndExploreFragment = new SearchAndExploreFragment();
            // ActionbarFragment's back button sees type SearchWord with from "artist" and pops
            // straight back to this fragment.
            bundle.putString("type", "SearchWord");
            bundle.putString("from", "artist");
            searchAndExploreFragment.setArguments(bundle);
            // Added to the back stack so that pop returns here.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, searchAndExploreFragment, "searchAndExplore")
                    .addToBackStack(null)
                    .commit();
        }
    }

    void setKeywordsAdapter() {
        artistNameTags = new ArrayList<>();
        for (Artist artist : Constants.artists) {
            // Every artist row gets the same "creative" tag type.
            TagsModel tagsModel = new TagsModel(artist.getName(), "creative");
            artistNameTags.add(tagsModel);
        }
        rvArtists.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tagsAdapter = new SearchTagsAdapter(getActivity(), artistNameTags, listClickInterface, 0, 0);
        rvArtists.setAdapter(tagsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The bottom bar is restored on destroy, so leaving by any route brings it back.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HomeActivity.setNevBottomBar(true);
    }
}
