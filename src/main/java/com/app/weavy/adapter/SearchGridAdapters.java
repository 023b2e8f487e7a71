/*
 * Builds the rows of a search screen for one subject: each row is a topic of the circle at index
 * mListIndex in card_items, or the circle itself when it has no topics. Each row holds a title, a
 * description and a nested three-column grid of at most nine cards. onBindViewHolder picks the
 * row's cards and texts, then hands the cards to a SearchGridAdapter along with a
 * SearchCardInterface callback made for that row. Both the see_more button and that callback open
 * a SearchFragment over R.id.frame_layout on the back stack, so the context must be an
 * AppCompatActivity.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.SearchCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;

import java.util.ArrayList;

public class SearchGridAdapters extends RecyclerView.Adapter<SearchGridAdapters.MyViewHolder> {
    Context mContext;
    public int mListIndex;
    /**
     * Only the entry at mListIndex is ever read; its circle decides how many rows there are and
     * what each row contains.
     */
    private ArrayList<SubjectConfig> card_items;
    private Prefs prefs;
    private RateCardInterface rateCardInterface;
    private SearchCardInterface searchCardInterface;
    int id;
    String type;
    /**
     * Card list of the row bound most recently; it is reassigned on every bind, so it only has
     * meaning inside onBindViewHolder.
     */
    ArrayList<Cards> cards;
    int subListIndex;
    ArrayList<Cards> display_list_cards;
    /**
     * Bold font loaded from assets in the constructor; it stays null when the constructor gets a
     * null context.
     */
    private Typeface weavyTypeface;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView search_title,search_desc;
        public LinearLayout see_more;
        public RecyclerView cards_recycler;

        public MyViewHolder(View view) {
            super(view);
            search_title = view.findViewById(R.id.search_title);
            search_title.setTypeface(weavyTypeface);
            search_desc = view.findViewById(R.id.search_desc);
            search_desc.setTypeface(weavyTypeface);
            see_more = view.findViewById(R.id.see_more);
            cards_recycler = view.findViewById(R.id.cards_recycler_adapter);

        }
    }

    public SearchGridAdapters(Context mContext, ArrayList<SubjectConfig> card_items, Prefs prefs, RateCardInterface rateCardInterface, int mListIndex,
                              int subListIndex, int id, String type) {
        this.mContext = mContext;
        this.card_items = card_items;
        this.prefs = prefs;
        this.rateCardInterface = rateCardInterface;
        this.mListIndex = mListIndex;
        this.subListIndex = subListIndex;
        this.id = id;
        this.type = type;
        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public SearchGridAdapters.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_carditem_layouts, parent, false);

        return new SearchGridAdapters.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SearchGridAdapters.MyViewHolder holder, final int position) {
        Log.e("ContentValues", "onBindViewHolder: SearchGridAdapters ");
        // With topics, the row position indexes a topic and that topic's cards are used. Without
        // topics, getItemCount reports a single row, so position is 0 and the circle's own cards
        // are used.
        if (card_items.get(mListIndex).getCircle().getTopics().size() > 0) {
            cards = card_items.get(mListIndex).getCircle().getTopics().get(position).getCards();
        } else {
            cards = card_items.get(mListIndex).getCircle().getCards();
        }

        // A fresh list is made on each bind, so each nested adapter keeps its own capped copy
        // rather than sharing one list.
        display_list_cards = new ArrayList<>();
        String kids_name;
        String kids_desc;
        if (card_items.get(mListIndex).getCircle().getTopics().size() > 0) {
            kids_name = card_items.get(mListIndex).getCircle().getTopics().get(position).getName();
            kids_desc = card_items.get(mListIndex).getCircle().getTopics().get(position).getFlavours();
        } else {
            kids_name = card_items.get(mListIndex).getCircle().getName();
            kids_desc = card_items.get(mListIndex).getCircle().getFlavours();
        }
        // Three columns, so the nine-card cap below fills at most a 3 by 3 block.
        holder.cards_recycler.setLayoutManager(new GridLayoutManager(mContext, 3));

        holder.search_title.setText(kids_name);
        // The description is left empty only when it is the literal text "null".
        if (!kids_desc.equals("null")){
            holder.search_desc.setText(kids_desc);
        } else {
            holder.search_desc.setText("");
        }
        final String finalKids_name = kids_name;
        holder.see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.FragmentTile = finalKids_name;
                // The fragment is added over R.id.frame_layout with tag "search", not swapped in,
                // and pushed on the back stack, so Back returns to this list; the cast throws if
                // mContext is not an AppCompatActivity.
                SearchFragment fragment = new SearchFragment();
                Bundle args = new Bundle();

                args.putString("type","Kids");
                // topic_id and sub_list_index both receive the row position, and m_list_index
                // receives the subject index this adapter was built with.
                args.putInt("topic_id", position);
                args.putInt("m_list_index", (mListIndex));
                args.putInt("sub_list_index", position);
                fragment.setArguments(args);
                ((AppCompatActivity)mContext).getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment,
                        "search")
                        .addToBackStack(null)
                        .commit();

            }
        });
        // A new callback is built on each bind and given only to that row's nested adapter; it
        // captures this row's position and name, so the field itself only points at the last row
        // bound.
        searchCardInterface = new SearchCardInterface() {
            @Override
            public void searchCardsResponse(ArrayList<Cards> searchCards, String tag) {
                Constants.FragmentTile = finalKids_name;
                try {
                    // The analytics label is read from the static
                    // SubjectConfig.getSubjectConfigs() rather than from card_items. Any exception
                    // thrown while building it is discarded, so the fragment below is still
                    // opened.
                    FabricEvents.mxpEventWithProperty("mxp_see_more", "Type",
                            "circle_" + SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName() + "_" + SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(position).getName());
                }catch (Exception e){}
                SearchFragment fragment = new SearchFragment();
                Bundle args = new Bundle();
                // A quicktopicSearch origin, in any letter case, is passed on as
                // kidsquicktopicSearch; every other type becomes Kids, the same value that
                // see_more sends.
                if (type.equalsIgnoreCase("quicktopicSearch")) {
                    args.putString("type", "kidsquicktopicSearch");
                } else {
                    args.putString("type", "Kids");
                }
                args.putInt("topic_id", position);
                args.putInt("m_list_index", (mListIndex));
                args.putInt("sub_list_index", position);
                fragment.setArguments(args);
                ((AppCompatActivity)mContext).getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment,
                        "search")
                        .addToBackStack(null)
                        .commit();
            }
        };

        // Example: 14 cards yields the first 9. Exactly 9 or fewer cards go to the else branch and
        // are passed unchanged.
        if (cards.size() > 9) {
            for (int j = 0; j < 9; j++) {
                display_list_cards.add(cards.get(j));
            }

            // The same capped list fills both list parameters of SearchGridAdapter, and
            // searchCardInterface carries the navigation back to this row.
            SearchGridAdapter adapter = new SearchGridAdapter(mContext, display_list_cards, prefs, rateCardInterface, null,
                    display_list_cards, true, searchCardInterface, false, -1, -1, null,type);
            holder.cards_recycler.setAdapter(adapter);

        } else {

            SearchGridAdapter adapter = new SearchGridAdapter(mContext, cards, prefs, rateCardInterface, null,
                    cards, true, searchCardInterface, false, -1, -1, null,type);
            holder.cards_recycler.setAdapter(adapter);
        }


    }

    @Override
    public int getItemCount() {
        // One row per topic, or a single row for the circle itself, so an empty topic list still
        // yields one row.
        if (card_items.get(mListIndex).getCircle().getTopics().size()>0){
            return card_items.get(mListIndex).getCircle().getTopics().size();
        }else{
            return 1;
        }

    }

}
