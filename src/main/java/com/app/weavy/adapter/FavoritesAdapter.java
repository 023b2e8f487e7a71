/*
 * Shows favourite or recently seen items as a grid of cards, where each slot holds either a card
 * or an article. Binding sizes every tile to a third of the screen width, loads its image with
 * Glide, and wires taps, a long-press preview and a heart toggle. A tap on a card opens
 * CardPreviewActivity, unless the one-time free-credit dialog is due. A tap on an article opens
 * ArticleActivity. Heart taps are passed to the FavoriteCardsInterface delegate, which decides
 * what changes in the list. Prefs and the static Constants data are shared with the rest of the
 * app.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.ArticleActivity;
import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.interfaces.FavoriteCardsInterface;
import com.app.weavy.models.Slots;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.MyViewHolder> {

    /**
     * Backing list, held by reference: the caller changes it and refreshes the adapter, and
     * getItemCount reads its size.
     */
    ArrayList<Slots> items;
    Context mContext;
    private Prefs prefs;
    /**
     * Mode string: "lastseen" makes the heart show the rated state from Constants.ratedCards; any
     * other value always shows the filled heart.
     */
    private String type;
    FavoriteCardsInterface delegate;
    private CustomDialog customDialog;
    Animation scale;

    public FavoritesAdapter(Context context, ArrayList<Slots> items, FavoriteCardsInterface delegate, Prefs prefs, String type) {
        this.mContext = context;
        this.items = items;
        this.prefs = prefs;
        this.type = type;
        this.delegate = delegate;
        // The scale animation and the dialog exist only when a context is given; the click
        // handlers use both, so a null context leaves them unset.
        if (context != null) {

            scale = AnimationUtils.loadAnimation(context, R.anim.fav_scale);
            customDialog = new CustomDialog(context);
        }
    }

    @Override
    public FavoritesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fav_carditem_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tile size is recomputed on every bind because recycled views keep the layout params
        // of their last use.
        setSizeOfRelativeLayout(holder.cardView);
        final Slots card = items.get(position);

        //  -----------Check if the icon is set for sound or not----------------
        String imageURL = "";
        // A slot with no card is treated as an article: the sound badge is hidden and the article
        // image is loaded instead of the card hero.
        if (card.getCard() != null) {
            if (card.getCard().getSfx()) {
                holder.sound_holder.setVisibility(View.VISIBLE);
            } else {
                holder.sound_holder.setVisibility(View.GONE);
            }
            imageURL = card.getCard().getHero();
        } else {
            holder.sound_holder.setVisibility(View.GONE);
            imageURL = card.getArticle().getImg();
        }
        Glide.with(mContext).load(imageURL).into(holder.card_icon);

        holder.card_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getCard() != null) {
                    // The dialog branch needs all three: a stored free_sends count above zero (a
                    // missing key reads -1 and fails), plus both flags still true, and both
                    // default to true when unset.
                    if (prefs.getInt("free_sends", -1) > 0 && prefs.getBool("first_time_launch_credit", true) && prefs.getBool("isCreditShowOnBoot", true)) {
                        if (Constants.text != null) {
                            customDialog.showMessageFreeSendPreviewDialog(String.format(Constants.text.get(0).getApp_you_have_credits(), prefs.getInt("free_sends", -1)), "Ok", card.getCard());
                        }
                        // The flag is cleared even when Constants.text is null and no dialog
                        // shows, so the next tap goes straight to the preview.
                        prefs.setBool("first_time_launch_credit", false);
                    } else {
                        Intent intent = new Intent(mContext, CardPreviewActivity.class);
                        intent.putExtra("type", "search");
                        // The id and revision are turned into strings by concatenation, so the
                        // preview screen reads them as string extras.
                        intent.putExtra("id", "" + card.getCard().getId());
                        intent.putExtra("hero", card.getCard().getHero());
                        intent.putExtra("animation", card.getCard().getAnimation());
                        intent.putExtra("has_sfx", card.getCard().getSfx());
                        intent.putExtra("title", card.getCard().getTitle());
                        intent.putExtra("revision", "" + card.getCard().getRevision());
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    intent.putExtra("index", -1);
                    intent.putExtra("article_obj", card.getArticle());
                    intent.putExtra("type", "article");
                    mContext.startActivity(intent);
                }
            }
        });

        // Same routing as a tap on the icon, except the card preview also gets "last_pane" set to
        // true.
        holder.top_touch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getCard() != null) {
                    if (prefs.getInt("free_sends", -1) > 0 && prefs.getBool("first_time_launch_credit", true) && prefs.getBool("isCreditShowOnBoot", true)) {
                        if (Constants.text != null) {
                            customDialog.showMessageFreeSendPreviewDialog(String.format(Constants.text.get(0).getApp_you_have_credits(), prefs.getInt("free_sends", -1)), "Ok", card.getCard());
                        }
                        prefs.setBool("first_time_launch_credit", false);

                    } else {
                        Intent intent = new Intent(mContext, CardPreviewActivity.class);
                        intent.putExtra("type", "search");
                        intent.putExtra("id", "" + card.getCard().getId());
                        intent.putExtra("hero", card.getCard().getHero());
                        intent.putExtra("animation", card.getCard().getAnimation());
                        intent.putExtra("has_sfx", card.getCard().getSfx());
                        intent.putExtra("title", card.getCard().getTitle());
                        intent.putExtra("revision", "" + card.getCard().getRevision());
                        intent.putExtra("last_pane", true);
                        mContext.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    intent.putExtra("index", -1);
                    intent.putExtra("article_obj", card.getArticle());
                    intent.putExtra("type", "article");
                    mContext.startActivity(intent);
                }
            }
        });


        // Reset on each bind so a recycled row does not keep showing an animation started on
        // another item.
        holder.card_animation.setVisibility(View.GONE);

        // ---------------Onlong click for animation------------------------
        holder.card_icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (card.getCard() != null) {
                    loadCardAnimation(card.getCard().getAnimation(), holder.card_animation);
                }
                return true;
            }
        });

        // Tapping the animation overlay hides it again and returns to the static image.
        holder.card_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.card_animation.setVisibility(View.GONE);
            }
        });

        if (type.equals("lastseen")) {
            // The heart is filled when Constants.ratedCards has an entry for this card id, and
            // empty otherwise.
            if (Constants.ratedCards.get(card.getCard().getId()) != null) {
                holder.favFilled.setVisibility(View.VISIBLE);
                holder.fav_empty.setVisibility(View.GONE);
            } else {
                holder.fav_empty.setVisibility(View.VISIBLE);
                holder.favFilled.setVisibility(View.GONE);
            }
        } else {
            holder.favFilled.setVisibility(View.VISIBLE);
            holder.fav_empty.setVisibility(View.GONE);
        }

        // Filled heart reports "0" and empty heart reports "1" to the delegate along with the slot
        // and the position it had when bound; the view is not switched here.
        holder.favFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.favFilled.startAnimation(scale);
                delegate.click(card, position, "0");
            }
        });

        holder.fav_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.fav_empty.startAnimation(scale);
                delegate.click(card, position, "1");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView card_icon;
        public CardView cardView;
        View top_touch_view;
        public RelativeLayout parent_rl;
        public ImageView card_animation, sound_holder;
        ImageView fav_empty, favFilled;

        public MyViewHolder(View view) {
            super(view);
            card_icon = view.findViewById(R.id.card_icon);
            card_animation = itemView.findViewById(R.id.card_animation);
            cardView = view.findViewById(R.id.container);
            top_touch_view = view.findViewById(R.id.touch_top);
            parent_rl = view.findViewById(R.id.parent);
            favFilled = itemView.findViewById(R.id.fav_filled);
            fav_empty = itemView.findViewById(R.id.fav_empty);
            sound_holder = view.findViewById(R.id.sound_holder);
        }
    }

    /**
     * Set Size of Card Icon based on the screen resolutions so that they fits properly in row and column.
     */
    void setSizeOfRelativeLayout(CardView cardView) {

        // Example: a display 1080 px wide, with 21 dp converted to 63 px, gives (1080 − 63) / 3 =
        // 339 px wide and (int)(339 × 1.33) = 450 px high.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screen_width = size.x;

        screen_width = screen_width - Util.convertDptoPx(21, mContext);
        screen_width = (screen_width / 3);
        cardView.setLayoutParams(new RelativeLayout.LayoutParams(screen_width, (int) (screen_width * 1.33)));
    }


    /**
     * Makes the overlay visible before Glide fills it, so the old image shows until the new one
     * loads.
     */
    private void loadCardAnimation(String imageURL, ImageView view) {
        view.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(imageURL).into(view);

    }
}
