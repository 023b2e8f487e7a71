/*
 * Shows rated cards and articles in a three-column grid, serving both as the favourites screen
 * and, depending on Constants.FragmentTile, as the recent-sends screen. The grid is filled from a
 * "list" argument when one is given, and on the favourites screen it is fetched again from
 * user/rated_items on each resume. A grid click sends a rating call; its reply starts another
 * fetch, whose result replaces the grid through setAdapter when type is "fav". An empty favourites
 * result shows a placeholder with a link back to the wheel screen.
 */
package com.app.weavy.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.adapter.FavoritesAdapter;
import com.app.weavy.interfaces.FavoriteCardsInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Slots;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment {
    RecyclerView card_recyclerView;
    FavoritesAdapter adapter;
    /**
     * setAdapter points this at the list it shows, so removing by position in click edits the
     * adapter's own data.
     */
    ArrayList<Slots> favCards = new ArrayList<>();
    TextView noCardsTv;
    CustomDialog customDialog;
    TextView exploretv;
    LinearLayout placeholder_ll;
    TextView holder, nothingTv;
    Typeface weavyTypeface;
    Prefs prefs;
    FavoriteCardsInterface cardsInterface;
    Fragment actionBarFragment;
    /**
     * Starts as "fav" but is overwritten from the "type" argument in init.
     */
    String type = "fav";
    RateCardInterface rateCardInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_screen_layout, container, false);
        customDialog = new CustomDialog(getActivity());
        prefs = new Prefs(getActivity());
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only if a child fragment tagged "action_bar" exists.
        actionBarFragment = getChildFragmentManager().findFragmentByTag("action_bar");
        //Below is just if action bar has title
        if (actionBarFragment != null)
            ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the favourites screen refreshes from the server on resume; recent sends keeps the
        // list it was given.
        if (Constants.FragmentTile.equals(getString(R.string.title_favorities))) {
            readFavCards();
        }
    }

    private void init(View view) {
        favCards = new ArrayList<>();
        placeholder_ll = view.findViewById(R.id.placeholder_ll);
        weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        exploretv = view.findViewById(R.id.explortv);
        exploretv.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
        holder = view.findViewById(R.id.holder);
        nothingTv = view.findViewById(R.id.nothingtv);
        noCardsTv = view.findViewById(R.id.holder_no_cards);
        card_recyclerView = view.findViewById(R.id.card_recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        card_recyclerView.setLayoutManager(layoutManager);

        cardsInterface = new FavoriteCardsInterface() {
            @Override
            public void favCardsResponse(ArrayList<Slots> list, String errorMessage) {
                // Refreshes the current adapter before the new one is built.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Server results replace the grid only in "fav" mode; other types keep the list
                // passed in the arguments. A reply that comes after the screen is left is dropped.
                if (type.equals("fav") && isAdded())
                    setAdapter(list, type);
            }

            @Override
            public void click(Slots slots, int position, String rating) {
                if (Constants.FragmentTile.equals(getString(R.string.title_favorities))) {
                    int id = 0;
                    String rateInfo = "card";
                    // A slot of type 20 is rated by its article id with "article"; every other
                    // slot uses its card id with "card". For example, a type 20 slot with article
                    // id 5 sends "5" and "article".
                    if (slots.getType() == 20) {
                        id = slots.getArticle().getId();
                        rateInfo = "article";
                    } else {
                        id = slots.getCard().getId();
                    }
                    // Sends a rating of "0", then drops the row locally without waiting for the
                    // reply.
                    Util.rateCardCall(rateCardInterface, prefs.getValue("token", ""), "" + id, "0", rateInfo);
                    favCards.remove(position);
                    adapter.notifyDataSetChanged();
                    // After the last favourite is removed, the placeholder text is shown.
                    if (favCards.size() == 0) {
                        placeholder_ll.setVisibility(View.VISIBLE);
                        holder.setText(Constants.text.get(0).getApp_no_favourites());
                    }
                } else if (Constants.FragmentTile.equals(getString(R.string.recent_sends)))
                    Util.rateCardCall(rateCardInterface, prefs.getValue("token", ""), "" + slots.getCard().getId(), rating, "card");

            }
        };

        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String response, String errorMessage) {
                // Every rating reply, error or not, triggers a new fetch of rated items.
                readFavCards();
            }

        };

        exploretv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exploreWeavy();
            }
        });
        setTypeFace();
        Bundle getArgs = getArguments();
        // getArguments() is dereferenced without a check, so this fragment must be created with
        // arguments.
        type = getArgs.getString("type");
        if (getArgs.containsKey("list")) {

            // A passed list seeds the grid right away, before any server reply.
            ArrayList<Slots> fav = getArgs.getParcelableArrayList("list");
            favCards.addAll(fav);
            setAdapter(favCards, type);
        }

    }

    public void readFavCards() {
        // Without a saved token no request is made, and setAdapter(null, ...) shows the empty
        // state.
        if (!prefs.getValue("token", "").equals("")) {
            new RatedCardTask(cardsInterface).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
        } else {
            setAdapter(null, type);
        }

    }

    public void setAdapter(ArrayList<Slots> slots, String type) {
        if (slots != null && slots.size() > 0) {
            // The shown list becomes favCards, keeping the two in step for later removals.
            favCards = slots;
            adapter = new FavoritesAdapter(getContext(), slots, cardsInterface, prefs, type);
            card_recyclerView.setAdapter(adapter);
            placeholder_ll.setVisibility(View.GONE);
        } else {

            // An empty adapter clears the grid; the placeholder appears only on the favourites
            // screen.
            adapter = new FavoritesAdapter(getContext(), new ArrayList<Slots>(), cardsInterface, prefs, type);
            card_recyclerView.setAdapter(adapter);
            if (Constants.FragmentTile.equals(getString(R.string.title_favorities))) {
                placeholder_ll.setVisibility(View.VISIBLE);
                holder.setText(Constants.text.get(0).getApp_no_favourites());
            }
        }
    }

    private void exploreWeavy() {
        HomeActivity.setTabBarIcons("", getActivity());
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack before
        // the wheel screen is shown.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Log.d("ContentValues", "FavouriteFragment: replace WheelFragmentCHECK");
        WheelFragment wheelFragment = new WheelFragment();
        FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
        // The wheel screen replaces whatever is in frame_layout, under the tag "wheel".
        tx.replace(R.id.frame_layout, wheelFragment, "wheel").commit();
    }

    private void setTypeFace() {
        // init has normally already loaded the font, so this load only runs if that left the field
        // null.
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        if (weavyTypeface != null) {
            nothingTv.setTypeface(weavyTypeface);
            exploretv.setTypeface(weavyTypeface);
            holder.setTypeface(weavyTypeface);
            noCardsTv.setTypeface(weavyTypeface);
        }
    }

}
