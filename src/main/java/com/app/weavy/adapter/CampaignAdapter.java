/*
 * Lists Article cards (view type 0), followed by one trailing "see more" row (type 1) while more
 * articles remain. Card binds load the hero image, the title and the HTML body. Each card shows
 * the empty or the filled heart depending on whether Constants.ratedCards has an entry for the
 * article id. Either heart goes through doFavTask, which needs a stored login token; it sends the
 * rating via Util.rateCardCall, swaps the hearts and logs analytics. Card taps go to the
 * EditorialClickInterface, and the see-more tap goes to the SeeMoreInterface.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.SeeMoreInterface;
import com.app.weavy.models.Article;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Typeface weavyTypeface, weavyTypeface_bold;
    EditorialClickInterface editorialClickInterface;
    ArrayList<Article> articles;
    /**
     * This is the total number of articles available. It is compared with the loaded list size to
     * decide whether the see-more row exists.
     */
    int allArticlesSize;
    Animation scale;
    CustomDialog customDialog;
    private Context mContext;
    private String token;
    private Prefs prefs;
    RateCardInterface rateCardInterface;
    SeeMoreInterface seeMoreInterface;

    public CampaignAdapter(Context context, ArrayList<Article> articlesList, EditorialClickInterface editorialClickInterface, Prefs prefs, RateCardInterface rateCardInterface, SeeMoreInterface seeMoreInterface, int allArticlesSize) {
        this.mContext = context;
        this.articles = articlesList;
        this.editorialClickInterface = editorialClickInterface;
        this.seeMoreInterface = seeMoreInterface;
        this.allArticlesSize = allArticlesSize;
        // prefs is dereferenced before any null check, so it must be non-null. doFavTask reads the
        // token again, so a later login is picked up.
        token = prefs.getValue("token", "");
        this.rateCardInterface = rateCardInterface;
        this.prefs = prefs;

        // Fonts, the heart animation and the login dialog exist only with a non-null context.
        // Without one, binds skip the fonts and doFavTask skips the login prompt.
        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            weavyTypeface_bold = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);

            scale = AnimationUtils.loadAnimation(context, R.anim.fav_scale);
            customDialog = new CustomDialog(mContext);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            // default sits before case 0, so any unexpected view type falls through to a card row.
            default:
            case 0:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.campaign_list_row_layout, parent, false);
                return new MyViewHolder(itemView);
            case 1:
                View seeMoreView = LayoutInflater.from(mContext).inflate(R.layout.item_see_more, parent, false);
                return new SeeMoreViewHolder(seeMoreView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only card rows need binding; the see-more holder sets up its click in its constructor.
        if (holder.getItemViewType() == 0) {

            final MyViewHolder myHolder = (MyViewHolder) holder;
            setSizeOfHeroImage(myHolder.cardView);

            final Article article = articles.get(position);
            if (article != null)
                Glide.with(mContext).load(article.getImg()).into(myHolder.hero);
            myHolder.leadText.setText(article.getTitle());
            TextUtils.htmlEncode(article.getBody());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The body passes through Util.setBreakPointsInHtml before parsing; compact mode
                // needs API 24.
                myHolder.mainText.setText(Html.fromHtml(Util.setBreakPointsInHtml(article.getBody()), Html.FROM_HTML_MODE_COMPACT));
            } else {
                myHolder.mainText.setText(Html.fromHtml(Util.setBreakPointsInHtml(article.getBody())));
            }

            // Both the hero image (with the bind-time position) and the whole row (with
            // getAdapterPosition) report to the same callback.
            myHolder.hero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editorialClickInterface.clickedItem(position);
                }
            });

            // Both hearts are set on every bind because recycled holders would otherwise keep the
            // previous article's heart state.
            if (Constants.ratedCards.get(article.getId()) != null) {
                myHolder.favFilled.setVisibility(View.VISIBLE);
                myHolder.fav.setVisibility(View.GONE);

            } else {
                myHolder.fav.setVisibility(View.VISIBLE);
                myHolder.favFilled.setVisibility(View.GONE);
            }

            // Both hearts call the same toggle, and doFavTask picks the direction from whichever
            // heart is visible.
            myHolder.fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    doFavTask(article.getId(), myHolder, "article");
                }
            });
            myHolder.favFilled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFavTask(article.getId(), myHolder, "article");
                }
            });

            if (weavyTypeface != null) {
                myHolder.leadText.setTypeface(weavyTypeface_bold);
                myHolder.mainText.setTypeface(weavyTypeface);


            }

        }

    }

    /**
     * For example, with 10 loaded articles, position 10 is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        // the extra last row is the "see more" item
        return articles.size() == position ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The see-more row is added unless the list is empty or every article is loaded. 10 loaded
        // of 25 gives 11 rows, 25 of 25 gives 25, and 0 gives 0.
        return articles.size() == 0 || articles.size() == allArticlesSize ? articles.size() : articles.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView hero;
        ImageView fav, favFilled;
        private TextView leadText, mainText;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.hero_container);
            hero = view.findViewById(R.id.hero);
            leadText = view.findViewById(R.id.lead_text);
            mainText = view.findViewById(R.id.main_text);
            fav = view.findViewById(R.id.fav_empty);
            favFilled = view.findViewById(R.id.fav_filled);
            // getAdapterPosition gives the holder's position at the moment of the click, not at
            // bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editorialClickInterface.clickedItem(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Performs the same one-shot trim after layout. The lines that fit are height / lineHeight,
     * and text past the last such line is cut four characters early and ended with " ...".
     */
    private void makeMainTextEllipsize(final TextView textView) {
        if (textView.getTag() == null) {
            textView.setTag(textView.getText().toString());
        }
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int availableLines = textView.getHeight() / textView.getLineHeight();
                if (textView.getLineCount() > availableLines) {
                    Layout layout = textView.getLayout();
                    int displayedTextEnd = layout.getLineEnd(availableLines - 1);
                    String displayed = textView.getText().toString().substring(0, Math.max(0, displayedTextEnd - 4)) + " ...";
                    textView.setText(displayed);
                }
            }
        });
    }

    /**
     * The height is 90 dp in pixels times 1.33; the cast needs a RelativeLayout parent.
     */
    private void setSizeOfHeroImage(CardView cardView) {
        int _height = (int) (Util.convertDptoPx(90, mContext) * 1.33);
        ViewGroup.LayoutParams param = cardView.getLayoutParams();
        param.height = _height;
        cardView.setLayoutParams((RelativeLayout.LayoutParams) param);
    }

    private void doFavTask(int articleId, MyViewHolder holder, String article) {


        // The token is read fresh so that a login completed after construction counts. When the
        // token is empty and a dialog exists, the user is prompted and nothing is sent.
        token = prefs.getValue("token", "");
        if (token.equals("")) {
            if (customDialog != null) {
                customDialog.showLoginPrompt("previous");
                return;
            }
        }

        // The direction comes from the view. A visible empty heart sends "1" and becomes filled; a
        // visible filled heart sends "0" and becomes empty. The scale animation plays on the heart
        // that becomes visible.
        if (holder.fav.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, articleId + "", "1", article);
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.VISIBLE);
            holder.favFilled.startAnimation(scale);
        } else if (holder.favFilled.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, articleId + "", "0", article);
            holder.favFilled.setVisibility(View.GONE);
            holder.fav.setVisibility(View.VISIBLE);
            holder.fav.startAnimation(scale);
        }
        // These events fire after either branch, and also when neither heart is visible.
        FabricEvents.NewAppsFlyerOnClick("af_fave", true, mContext);
        FabricEvents.NewMixPanelValueEvent("mxp_fave", "article");
    }

    /**
     * It has no bind step and only forwards taps to the SeeMoreInterface.
     */
    public class SeeMoreViewHolder extends RecyclerView.ViewHolder {

        public SeeMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seeMoreInterface.clickedSeeMore();
                }
            });
        }
    }
}
