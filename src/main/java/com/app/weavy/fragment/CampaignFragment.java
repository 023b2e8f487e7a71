/*
 * Shows a searchable, paged list of articles and, for a wheel slot, a three-column grid of cards.
 * Articles come either from the slot in WheelFragment.slotsList picked by the "index" argument or,
 * when that is -1, from Util.getArticle(). They are shown twelve at a time, and the adapter's
 * see-more callback adds the next page. Text typed into the chip input, joined with the existing
 * chip labels, is split into words, and each word must appear in an article's title or body; the
 * matches are paged the same way. While a search is active the slot's collection holds the
 * filtered list, and onDestroy puts the full list back.
 */
package com.app.weavy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.ArticleActivity;
import com.app.weavy.R;
import com.app.weavy.adapter.CampaignAdapter;
import com.app.weavy.adapter.WeavyAdapter;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.SeeMoreInterface;
import com.app.weavy.models.Article;
import com.app.weavy.models.Cards;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;

public class CampaignFragment  extends Fragment {
    private RecyclerView campaignRv, campaignCards;
    private String search_Text;

    ChipsInput et_serach;
    /**
     * Shown slice of allArticles when no search is active; it only grows, by up to twelve items
     * per see-more.
     */
    public ArrayList<Article> articles = new ArrayList<>();
    public ArrayList<Article> allArticles = new ArrayList<>();
    /**
     * Every article matching all current search words; cleared and rebuilt on each search.
     */
    public ArrayList<Article> filter_articles = new ArrayList<>();
    /**
     * Shown slice of filter_articles, refilled from its start on each new search and grown by
     * see-more.
     */
    public ArrayList<Article> filter_articles_selected = new ArrayList<>();
    ArrayList<Cards> cards;
    CampaignAdapter adapter;
    WeavyAdapter weavyAdapter;
    Prefs prefs;
    ImageView blur_iv;
    private int index;
    private EditorialClickInterface editorialClickInterface;
    private SeeMoreInterface seeMoreInterface;
    boolean remove_chips, is_articles;

    RateCardInterface rateCardInterface;
    TextView article_placeholder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.campaign_screen_layout,container, false);
        prefs=new Prefs(getActivity());
        // -1 means the fragment is not tied to a wheel slot, so articles come from
        // Util.getArticle() and no card grid is filled.
        index = getArguments().getInt("index",-1);
        is_articles = getArguments().getBoolean("articles",false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(weavyAdapter!=null){
            weavyAdapter.notifyDataSetChanged();
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private void init(View view) {
        campaignRv = view.findViewById(R.id.campaign_recyclerview);
        campaignRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        campaignRv.setNestedScrollingEnabled(false);
        campaignCards = view.findViewById(R.id.campaign_cards);
        article_placeholder = view.findViewById(R.id.article_placeholder);
        campaignCards.setLayoutManager(new GridLayoutManager(getActivity(),3));
        campaignCards.setNestedScrollingEnabled(false);
        et_serach = view.findViewById(R.id.et_serach);

        // Every text change and chip removal re-runs the search; adding a chip needs no handler
        // because searchArticle adds chips itself and filters right after.
        et_serach.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chipInterface, int index) {

            }
            @Override
            public void onChipRemoved(ChipInterface chipInterface, int index) {
                // Passing empty text with remove_chip true rebuilds the search from the chips that
                // remain and keeps searchArticle from adding a chip.
                searchArticle("",true);
            }
            @Override
            public void onTextChanged(CharSequence text) {
                search_Text = text.toString();
                searchArticle(text.toString(),false);
            }
            @Override
            public void onNextButtonClicked() {

            }
        });

        campaignRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the RecyclerView, so scrolling still works
                // while the keyboard is hidden.
                hideKeyboard(getActivity(), view);
                return false;
            }
        });

        editorialClickInterface = new EditorialClickInterface() {
            @Override
            public void clickedItem(int index_) {
                // Opens ArticleActivity with the fragment's slot index, the "campaign_article"
                // type and the index the adapter reports, then plays the left-to-right slide
                // transition.
                Intent intent=new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("index",index);
                intent.putExtra("type","campaign_article");
                intent.putExtra("campaign_article_index",index_);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left_toright,R.anim.right_toleft);
            }
        };

        seeMoreInterface= new SeeMoreInterface() {
            @Override
            public void clickedSeeMore() {
                FabricEvents.mxpEventWithProperty("mxp_see_more","Type","articles_list");
                // A non-empty filter_articles marks an active search, so the next page comes from
                // the matches instead of the full list.
                if(filter_articles.size()>0){
                    seeMoreFilterArticles(false);
                }else {
                    seeMoreArticles();
                }
            }
        };

        rateCardInterface=new RateCardInterface() {
            @Override
            public void rateCardResponse(String rate, String rateFor) {
                // Each rating response starts a RatedCardTask against the user/rated_items
                // endpoint, sent with the token kept in Prefs.
                RatedCardTask ratedCardTask=new RatedCardTask(null);
                ratedCardTask.execute(Constants.SERVER_URL+"user/rated_items",prefs.getValue("token",""));
            }
        };
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the full list back to the slot, replacing a filtered list that
        // seeMoreFilterArticles may have stored there.
        if (index != -1)
            WheelFragment.slotsList.get(index).getCollection().setArticles(allArticles);
    }

    private void loadData() {
        if (index != -1){
            // The adapter gets the still-empty articles list plus the full count, and
            // seeMoreArticles then fills the first page.
            allArticles = WheelFragment.slotsList.get(index).getCollection().getArticles();
            setArticleVisibility(allArticles.size());
            adapter = new CampaignAdapter(getActivity(),articles,editorialClickInterface,prefs,rateCardInterface,seeMoreInterface,allArticles.size());
            campaignRv.setAdapter(adapter);
            seeMoreArticles();

        }
        else {
            allArticles = Util.getArticle();
            setArticleVisibility(allArticles.size());
            adapter = new CampaignAdapter(getActivity(),articles,editorialClickInterface,prefs,rateCardInterface,seeMoreInterface, allArticles.size());
            campaignRv.setAdapter(adapter);
            seeMoreArticles();
        }


        // Cards exist only on wheel slots, so the grid keeps no adapter when index is -1.
        if (index != -1)
        {
            cards = WheelFragment.slotsList.get(index).getCollection().getCards();
            weavyAdapter= new WeavyAdapter(getActivity(),cards,prefs,rateCardInterface);
            campaignCards.setAdapter(weavyAdapter);

        }

    }

    private void seeMoreArticles() {
        // Does nothing once every article is shown or when there are none.
        if(!allArticles.isEmpty()) {
            if (allArticles.size() > articles.size()) {
                int x, y;

                // Page size is twelve, cut short at the end of the list. Example: with 30 articles
                // and 24 shown, y starts at 12, 24 + 12 exceeds 30, so y becomes 6 and items 24 to
                // 29 are added.
                if(allArticles.size()<12){
                    y = allArticles.size();
                }else {
                    y = 12;
                }

                if(allArticles.size()<(articles.size()+y)){
                    y = allArticles.size()-articles.size();
                }

                x = articles.size();
                for (int i = x; i < x + y; i++) {
                    articles.add(allArticles.get(i));
                }
                adapter.notifyItemChanged(x);
            }
        }
    }
    private void seeMoreFilterArticles(Boolean reset) {
        // reset starts a new search: the placeholder follows the match count, the slot stores the
        // matches, and a fresh adapter shows the first twelve of them.
        if(reset){
            setArticleVisibility(filter_articles.size());
            if (index != -1)
                WheelFragment.slotsList.get(index).getCollection().setArticles(filter_articles);
            int y = 12;
            if(filter_articles.size()<y){
                y = filter_articles.size();
            }
            filter_articles_selected.clear();
            for (int i = 0; i < y; i++) {
                filter_articles_selected.add(filter_articles.get(i));
            }
            adapter = new CampaignAdapter(getActivity(), filter_articles_selected,editorialClickInterface,prefs,rateCardInterface,seeMoreInterface,filter_articles.size());
            campaignRv.setAdapter(adapter);
        }else {
            // Otherwise appends the next page of matches with the same twelve-item arithmetic as
            // seeMoreArticles.
            if(!filter_articles.isEmpty()){
                if (filter_articles.size() > filter_articles_selected.size()) {
                    int x, y;
                    if(filter_articles.size()<12){
                        y = filter_articles.size();
                    }else {
                        y = 12;
                    }

                    if(filter_articles.size()<(filter_articles_selected.size()+y)){
                        y = filter_articles.size()-filter_articles_selected.size();
                    }
                    x = filter_articles_selected.size();
                    for (int i = x; i < x + y; i++) {
                        filter_articles_selected.add(filter_articles.get(i));
                    }
                    adapter.notifyItemChanged(x);
                }

            }
        }

    }
    private void filterArticle(String filter_text) {
        if (filter_text.length() > 0) {
            filter_text.trim().replaceAll(" +", " ");
            // Words are matched case-insensitively against title and body; the first word selects
            // from allArticles and each later word drops matches that lack it, so an article must
            // contain every word. Example: "red shoe" keeps only articles containing both. An
            // empty word, as split from two spaces in a row, matches every article.
            String searchfor[] = filter_text.split(" ");
            filter_articles.clear();
            for (int x = 0; x < searchfor.length; x++) {
                if(x>0){
                    for (int y = 0; y < filter_articles.size(); y++) {
                        boolean title = filter_articles.get(y).getTitle().toLowerCase().contains(searchfor[x].toLowerCase());
                        boolean body = filter_articles.get(y).getBody().toLowerCase().contains(searchfor[x].toLowerCase());
                        if (!title && !body) {
                            filter_articles.remove(y);
                            // Stepping y back after a removal keeps the element that shifted into
                            // slot y from being skipped.
                            if(y>-1) {
                                --y;
                            }
                        }
                    }
                }else {
                    for (int y = 0; y < allArticles.size(); y++) {
                        boolean title = allArticles.get(y).getTitle().toLowerCase().contains(searchfor[x].toLowerCase());
                        boolean body = allArticles.get(y).getBody().toLowerCase().contains(searchfor[x].toLowerCase());
                        if (title || body) {
                            filter_articles.add(allArticles.get(y));
                        }
                    }
                }
            }
            seeMoreFilterArticles(true);
        }
        else {
            // Empty search text restores the unfiltered state: the slot gets the full list again
            // and a new adapter shows the pages of articles already loaded.
            filter_articles.clear();
            if (index != -1)
                WheelFragment.slotsList.get(index).getCollection().setArticles(allArticles);
            adapter = new CampaignAdapter(getActivity(), articles,editorialClickInterface,prefs,rateCardInterface,seeMoreInterface,allArticles.size());
            campaignRv.setAdapter(adapter);
            setArticleVisibility(articles.size());

        }
    }
    private void setArticleVisibility(int articles_size) {
        // The placeholder is shown only when the count is zero.
        if(articles_size>0){
            article_placeholder.setVisibility(View.GONE);
        }else {
            article_placeholder.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard(Context context, View view) {
        Util.hideSoftInputKeyboard(context,view);
    }

    private void AddRemoveChips() {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<et_serach.getSelectedChipList().size();i++){
            stringBuilder.append(et_serach.getSelectedChipList().get(i).getLabel().toString());
            if(i<(et_serach.getSelectedChipList().size()-1)) {
                stringBuilder.append(" ");
            }
        }
        filterArticle(stringBuilder.toString());
    }

    private void searchArticle(String text, boolean remove_chip) {
        StringBuilder stringBuilder = new StringBuilder();
        // Typed text with a space in it becomes a chip, except on the chip-removal path.
        if(text.toString().contains(" ")&&!remove_chip){
            et_serach.addChip(text.toString(), "");
        }

        // The search string is the chip labels joined by single spaces, followed by the typed
        // text.
        for(int i=0;i<et_serach.getSelectedChipList().size();i++){
            stringBuilder.append(et_serach.getSelectedChipList().get(i).getLabel().toString());
            if(i<(et_serach.getSelectedChipList().size()-1)) {
                stringBuilder.append(" ");
            }
        }
        // keep the typed text a separate search word from the chip labels
        if(stringBuilder.length()>0&&text.length()>0) {
            stringBuilder.append(" ");
        }
        stringBuilder.append(text.toString());
        filterArticle(stringBuilder.toString());
    }
}
