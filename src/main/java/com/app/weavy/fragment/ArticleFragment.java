/*
 * Shows the articles attached to WheelFragment's slots in a vertical list. On each view creation,
 * loadData rebuilds two static lists from slotsList. The adapter then gets collection_article if
 * any slot carried collection articles, and the plain articles list otherwise. A placeholder text
 * shows when the chosen list is empty. Tapping an item opens ArticleActivity with the tapped
 * position.
 */
package com.app.weavy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.ArticleActivity;
import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.adapter.ArticleAdapter;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Article;
import com.app.weavy.utils.Prefs;

import java.util.ArrayList;

public class ArticleFragment extends Fragment{
    private RecyclerView article_rv;
    /**
     * Static, so the lists are shared by all instances and are replaced on every init rather than
     * kept per fragment.
     */
    public static ArrayList<Article> articles ;
    public static ArrayList<Article> collection_article ;
    ArticleAdapter articleAdapter;
    private TextView holder;
    private int index;
    private EditorialClickInterface editorialClickInterface;
    Prefs prefs;
    RateCardInterface rateCardInterface;

    public ArticleFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.articles_screen_layout,container,false);
        prefs = new Prefs(getActivity());
        // Marks the Article tab in the bottom bar before the list is built.
        HomeActivity.setTabBarIcons("Article", getActivity());
        init(view);
        return view;
    }

    private void init(View view) {
        // Must run before the adapter is created, because the adapter's list is picked from what
        // loadData sets.
        loadData();
        article_rv = view.findViewById(R.id.article_rv);
        article_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off nested scrolling so the list does not take part in a scrolling parent's nested
        // scroll.
        article_rv.setNestedScrollingEnabled(false);
        holder = view.findViewById(R.id.holder);
        editorialClickInterface = new EditorialClickInterface() {

            @Override
            public void clickedItem(int pos) {
                Intent intent= new Intent(getActivity(), ArticleActivity.class);

                // Sends the clicked position unchanged as "index", plus the fixed type
                // "articles_af".
                intent.putExtra("index",pos);
                intent.putExtra("type","articles_af");


                startActivity(intent);
                // Called right after startActivity so the new screen uses the left-to-right slide.
                getActivity().overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
            }
        };

        // A non-null collection_article takes priority, even if the plain articles list is also
        // filled.
        if(collection_article!= null){
            articleAdapter = new ArticleAdapter(getContext(),collection_article,editorialClickInterface);
        }else{
            articleAdapter = new ArticleAdapter(getContext(), articles, editorialClickInterface);
        }

        article_rv.setAdapter(articleAdapter);
        setVisibilityPlaceHolder();
    }

    private void setVisibilityPlaceHolder() {
        // The placeholder follows the list the adapter shows. The articles list gets one entry
        // per slot, null or not. When it is shown, the placeholder is therefore hidden whenever
        // slotsList is non-empty, even if every entry is null.
        if((collection_article!= null ? collection_article : articles).size()>0){
            holder.setVisibility(View.GONE);
        }else{
            holder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires WheelFragment.slotsList to be non-null. Each slot adds its article entry, and the
     * collection articles are copied into a new list rather than shared.
     */
    private void loadData() {
        articles=new ArrayList<Article>();
        collection_article = null;
        for(int i=0; i<WheelFragment.slotsList.size(); i++) {
            if(WheelFragment.slotsList.get(i).getArticle()!=null)
                articles.add(WheelFragment.slotsList.get(i).getArticle());
            else{
                articles.add(WheelFragment.slotsList.get(i).getArticle());
            }

            if(WheelFragment.slotsList.get(i).getCollection()!=null){
                if(WheelFragment.slotsList.get(i).getCollection().getArticles()!=null) {
                    // Replaced for each matching slot, so the last slot with collection articles
                    // wins. It is cleared at the start of each load, so a list from an earlier
                    // load does not stay in effect when no slot has one.
                    collection_article = new ArrayList<>();
                    collection_article.addAll(WheelFragment.slotsList.get(i).getCollection().getArticles());
                }
            }
        }
    }
}
