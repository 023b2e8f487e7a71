/*
 * Shows one article: a banner or hero image, its title, an HTML body split across two text views,
 * a three-column grid of its cards and a favourite toggle. onCreate reads the index, type and
 * campaign_article_index extras, binds the views in init, and reads a deep-link article id from
 * the intent's data URI before populateViews picks the article. The article comes from that id,
 * from a parcelable extra, or from static lists held by WheelFragment, ArticleFragment and Util,
 * chosen by type and the two indexes. Favouriting sends a rate call through Util.rateCardCall, and
 * its callback then requests the user's rated items again.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.WeavyAdapter;
import com.app.weavy.fragment.ArticleFragment;
import com.app.weavy.fragment.WheelFragment;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Article;
import com.app.weavy.models.Slots;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class ArticleActivity extends AppCompatActivity {
    private ImageView fav_empty, fav_filled, hero, home, share_url;
    private TextView title, leadText, mainText,mainText2;
    private CardView cardView;
    Article article;
    CustomDialog customDialog;
    Animation scale;
    private Typeface weavyTypeface;
    int articleId;
    /**
     * Filled when the activity is constructed; populateViews reads it only for campaign articles
     * opened without a slot index.
     */
    private ArrayList<Article> articles_list = Util.getArticle();
    private RateCardInterface rateCardInterface;
    private RecyclerView weavyRecylerview;
    private WeavyAdapter weavyAdapter;
    private Prefs prefs;
    private  String type;
    private Slots slot;
    private String shareUrl;
    private ImageView ivBanner;
    /**
     * Selects a wheel slot or a position in ArticleFragment's lists; -1 when the extra is missing.
     */
    private int index;
    /**
     * Position inside a collection's article list for the "campaign_article" type; -1 when absent.
     */
    private int campaignArticleIndex;
    /**
     * subStr1 and subStr2 hold the two parts of the body made by the layout listener, and
     * setTextView reads them.
     */
    private String subStr1;
    private String subStr2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        index = getIntent().getIntExtra("index",-1);
        type = getIntent().getStringExtra("type");
        campaignArticleIndex = getIntent().getIntExtra("campaign_article_index",-1);
        prefs = new Prefs(this);
        // Reset before the URI is parsed, so -1 tells populateViews there is no deep link.
        articleId = -1;
        init();
        // Parse failures are swallowed and articleId stays -1: a URI without "article/" makes
        // split return one element, so index 1 throws, and a non-numeric tail makes parseInt
        // throw. For example, ".../article/42" gives 42.
        try {
            Uri data = this.getIntent().getData();
            if (data != null) {
                String artId = data.toString().split("article/")[1];
                articleId = Integer.parseInt(artId);
                Log.e("data", articleId + "..");
            }
        } catch (Exception e) {
        }
        // The hero card height is fixed before any content is loaded into it.
        setSizeOfHeroImage(cardView);
        // The extra is handed over, but populateViews ignores it when a deep-link id was found.
        if(getIntent().hasExtra("article_obj")){
            Article article = getIntent().getParcelableExtra("article_obj");
            populateViews(article);
        }else{
            populateViews(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until populateViews has found an article; otherwise the card grid is rebound each
        // time the screen returns to the foreground.
        if(weavyAdapter != null){
            weavyAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        fav_empty = findViewById(R.id.fav_empty);
        fav_filled = findViewById(R.id.fav_filled);
        title = findViewById(R.id.title);
        leadText = findViewById(R.id.lead_text);
        mainText = findViewById(R.id.main_text);
        mainText2 = findViewById(R.id.main_text2);
        home = findViewById(R.id.home);
        share_url = findViewById(R.id.share_url);
        hero = findViewById(R.id.hero);
        cardView = findViewById(R.id.container);
        weavyRecylerview = findViewById(R.id.weavy_recyclerview);
        ivBanner = findViewById(R.id.ivBanner);
        // The response and card id are not used: after any rate call, the rated-items list is
        // requested again with the stored token.
        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String response, String cardID) {
                RatedCardTask ratedCardTask = new RatedCardTask(null);
                ratedCardTask.execute(Constants.SERVER_URL+"user/rated_items", prefs.getValue("token", ""));
            }
        };
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Article Shared",true);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The message is the first entry of Constants.text, then a newline, then the share
                // URL of the article being shown.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Constants.text.get(0).getApp_share_article_message() +"\n"+ shareUrl);
                startActivity(Intent.createChooser(sendIntent, "Momentful: "));
            }
        });
        scale = AnimationUtils.loadAnimation(this, R.anim.fav_scale);
        customDialog=new CustomDialog(ArticleActivity.this);
        fav_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons call the same method, which chooses like or unlike from whichever
                // icon is visible; article is set by populateViews.
                doFavTask(article.getId(),"article");
            }
        });
        fav_filled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavTask(article.getId(),"article");
            }
        });
        setTypeface();
        setColorFilter();
    }

    /**
     * Sources are checked in order: a deep-link id, then an index-based lookup when no article is
     * passed, then the passed article. shareUrl is taken from whichever article is shown.
     */
    private void populateViews(Article a) {
        // A deep-link id takes priority even when an article_obj extra was also passed.
        if (articleId != -1){
            article = getArticleFromID(articleId);
            if(article == null){
                // finish() does not stop this method; the null check below keeps the rest of the
                // setup from running.
                finish();
            }
        }else{
            if(a == null){
                // With an index, campaignArticleIndex selects from that wheel slot's collection.
                // Without one, it indexes the Util.getArticle() list. With no type there is
                // nothing to show, as with a deep-link id that matches no article.
                if(type == null){
                    finish();
                }else if(type.equals("campaign_article") && campaignArticleIndex!= -1){
                    if(index != -1){
                        article = WheelFragment.slotsList.get(index).getCollection().getArticles().get(campaignArticleIndex);
                        shareUrl = WheelFragment.slotsList.get(index).getCollection().getArticles().get(campaignArticleIndex).getShare_url();
                    }else {
                        article = articles_list.get(campaignArticleIndex);
                        shareUrl = articles_list.get(campaignArticleIndex).getShare_url();
                    }
                    // Opening a campaign article or a slot article logs analytics events named
                    // with its title.
                    FabricEvents.NewMixPanelValueEvent("mxp_open_article", article.getTitle());
                    FabricEvents.NewAppsFlyerValueEvent("af_open_article", article.getTitle(),this);
                }else if(type.equals("articles_af")){
                    // collection_article takes priority over articles whenever it is non-null, and
                    // index selects within whichever list is used.
                    if(ArticleFragment.collection_article!= null){
                        article = ArticleFragment.collection_article.get(index);
                        shareUrl = ArticleFragment.collection_article.get(index).getShare_url();
                    }else{
                        article = ArticleFragment.articles.get(index);
                        shareUrl = ArticleFragment.articles.get(index).getShare_url();
                    }
                } else{
                    // Any other type uses the single article held by wheel slot index.
                    article = WheelFragment.slotsList.get(index).getArticle();
                    shareUrl = WheelFragment.slotsList.get(index).getArticle().getShare_url();
                    FabricEvents.NewMixPanelValueEvent("mxp_open_article", article.getTitle());
                    FabricEvents.NewAppsFlyerValueEvent("af_open_article", article.getTitle(),this);
                    FabricEvents.NewMixPanelValueEvent("mxp_open_clickbait", "Article");
                }
            }else{
                article = a;
            }
        }
        if(article != null){
            // Overwrites the value set in the branches above, so the share URL always matches the
            // article shown.
            shareUrl = article.getShare_url();
            // A banner is used only if it is non-null, non-empty and not the literal text "null";
            // otherwise the card with the hero image is shown.
            if(article.getBanner() != null && !article.getBanner().equals("null") && !article.getBanner().isEmpty()){
                cardView.setVisibility(View.GONE);
                ivBanner.setVisibility(View.VISIBLE);
                Glide.with(this).load(article.getBanner()).fitCenter().override(Target.SIZE_ORIGINAL, ivBanner.getHeight()).placeholder(R.drawable.image_gray_holder).into(ivBanner);
            }else{
                cardView.setVisibility(View.VISIBLE);
                ivBanner.setVisibility(View.GONE);
                Glide.with(this).load(article.getImg()).into(hero);
            }
            leadText.setText(article.getTitle());
            // The full body is set first so that layout can measure how many lines fit before the
            // text is split.
            mainText.setText(Util.setBreakPointsInHtml(article.getBody()));
            final ViewTreeObserver vto = mainText.getViewTreeObserver();
            // Splits the body between mainText and mainText2 once the visible line count is known
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mainText.getViewTreeObserver();
                    // Removed at once so the listener runs a single time; the setText calls below
                    // trigger new layouts, which would otherwise split the text again.
                    obs.removeOnGlobalLayoutListener(this);
                    int availableLines = mainText.getHeight() / mainText.getLineHeight();
                    if(mainText.getLineCount()>availableLines){
                        Layout layout = mainText.getLayout();
                        // Character offset just past the last line that fits, used as the split
                        // point.
                        int lineEnd = layout.getLineEnd(availableLines - 1);
                        subStr1 = mainText.getText().toString().substring(0, lineEnd);
                        subStr2 = mainText.getText().toString().substring(lineEnd, mainText.getText().length());

                        if(Build.VERSION.SDK_INT >= 24) {
                            mainText.setText(Html.fromHtml(subStr1, Html.FROM_HTML_MODE_COMPACT));
                        }else{
                            mainText.setText(Html.fromHtml(subStr1));
                        }

                        // Parsing the first part as HTML can change wrapping, so the fit is
                        // measured again and any overflow is moved to the front of subStr2.
                        availableLines = mainText.getHeight() / mainText.getLineHeight();
                        int i =mainText.getLayout().getLineEnd(availableLines -1);
                        subStr1 = mainText.getText().toString().substring(0, i);
                        subStr2 = mainText.getText().toString().substring(i, mainText.getText().length()) + subStr2;

                        if(Build.VERSION.SDK_INT >= 24) {
                            mainText.setText(Html.fromHtml(subStr1, Html.FROM_HTML_MODE_COMPACT));
                        }else{
                            mainText.setText(Html.fromHtml(subStr1));
                        }
                        if(Build.VERSION.SDK_INT >= 24) {
                            mainText2.setText(Html.fromHtml(subStr2, Html.FROM_HTML_MODE_COMPACT));
                        }else{
                            mainText2.setText(Html.fromHtml(subStr2));
                        }
                        setTextView();
                        mainText2.setVisibility(View.VISIBLE);
                    }else{
                        mainText2.setVisibility(View.GONE);
                        if(Build.VERSION.SDK_INT >= 24) {
                            mainText.setText(Html.fromHtml(article.getBody(), Html.FROM_HTML_MODE_COMPACT));
                        }else{
                            mainText.setText(Html.fromHtml(article.getBody()));
                        }
                    }
                }
            });
            GridLayoutManager layoutManager = new GridLayoutManager(this,3);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // Card ratings made in the grid are reported through the same rateCardInterface as the
            // favourite toggle.
            weavyAdapter = new WeavyAdapter(this,article.getCards(),prefs,rateCardInterface);
            weavyRecylerview.setLayoutManager(layoutManager);
            weavyRecylerview.setAdapter(weavyAdapter);

            // The heart starts filled when Constants.ratedCards has an entry under this article's
            // id.
            if (Constants.ratedCards.get(article.getId()) != null) {
                fav_filled.setVisibility(View.VISIBLE);
                fav_empty.setVisibility(View.GONE);
            } else {
                fav_empty.setVisibility(View.VISIBLE);
                fav_filled.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scans Util.getArticle() and returns the first article with a matching id, or null when none
     * matches.
     */
    private Article getArticleFromID(int id) {
        ArrayList<Article> article_list = Util.getArticle();
        for(int i =0; i< article_list.size(); i++){
            if(article_list.get(i).getId() == id){
                return article_list.get(i);
            }
        }
        return null;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Counts non-overlapping occurrences and returns 0 for null or empty input: "aaaa" with "aa"
     * matches at 0, then the search resumes at 2 and matches again, giving 2.
     */
    public static int countMatches(String str, String sub) {
        if (isEmpty(str) || isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while ((idx = str.indexOf(sub, idx)) != -1) {
            count++;
            idx += sub.length();
        }
        return count;
    }


    /**
     * Height is 120dp in pixels times 1.33; at a density factor of 2 that is 240px, and (int)(240
     * * 1.33) gives 319px. The cast requires the card's parent to be a RelativeLayout.
     */
    private void setSizeOfHeroImage(CardView cardView) {
        int width = 120;
        int pxValue = Util.convertDptoPx(width,ArticleActivity.this);
        int widthDpValue = (int) ((double) pxValue * 1.33);
        RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams ) cardView.getLayoutParams();
        params.height = widthDpValue;
        cardView.setLayoutParams(params);
    }

    private void setTypeface() {
        // The font is loaded from assets only on the first call.
        if(weavyTypeface == null) {
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        }
        if(weavyTypeface != null){
            title.setTypeface(weavyTypeface);
            leadText.setTypeface(weavyTypeface);
            mainText.setTypeface(weavyTypeface);
            mainText2.setTypeface(weavyTypeface);
        }
    }

    private void setColorFilter() {
        // parseColor throws IllegalArgumentException unless SELECTED_MOOD_COLOR is a color string
        // it accepts.
        int colorFilter = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        home.setColorFilter(colorFilter);
        title.setTextColor(colorFilter);
    }

    /**
     * card_id is the article's id, and ci names the item kind sent with the rate call.
     */
    private void doFavTask(int card_id, String ci) {
        String token = prefs.getValue("token", "");
        // With no stored token the login prompt is shown and nothing is sent.
        if (token.equals("")) {
            if (customDialog != null) {
                customDialog.showLoginPrompt("previous");
                return;
            }
        }
        // The visible icon gives the current state: empty sends "1" and turns the icon filled,
        // filled sends "0" and turns it empty. The icons switch at once, without waiting for the
        // response.
        if (fav_empty.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, card_id + "", "1", ci);
            fav_empty.setVisibility(View.GONE);
            fav_filled.setVisibility(View.VISIBLE);
            fav_filled.startAnimation(scale);
        } else if (fav_filled.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, card_id + "", "0", ci);
            fav_filled.setVisibility(View.GONE);
            fav_empty.setVisibility(View.VISIBLE);
            fav_empty.startAnimation(scale);
        }
    }


    /**
     * Applies subStr1 and subStr2 as HTML to the two views, using the compact mode on API 24 and
     * later.
     */
    void setTextView(){
        if(Build.VERSION.SDK_INT >= 24) {
            mainText.setText(Html.fromHtml(subStr1, Html.FROM_HTML_MODE_COMPACT));
        }else{
            mainText.setText(Html.fromHtml(subStr1));
        }
        if(Build.VERSION.SDK_INT >= 24) {
            mainText2.setText(Html.fromHtml(subStr2, Html.FROM_HTML_MODE_COMPACT));
        }else{
            mainText2.setText(Html.fromHtml(subStr2));
        }
    }

}
