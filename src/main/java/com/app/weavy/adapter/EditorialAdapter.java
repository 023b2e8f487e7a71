/*
 * Fills a RecyclerView with slot rows of three kinds, chosen by the numeric type of each Slots
 * entry: 10, 20 and 30 each get their own layout, and any other code falls back to the type 10
 * layout. getItemViewType maps the type to a layout, onCreateViewHolder inflates it, and
 * MyViewHolder looks up only the views that layout contains. onBindViewHolder sizes the card from
 * the screen width, loads the slot image with Glide and wires the row's clicks. For type 10 rows
 * it can later swap the still image for the card's animation after a delay, and a touch area opens
 * CardPreviewActivity with the card's details.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Slots;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

public class EditorialAdapter extends RecyclerView.Adapter<EditorialAdapter.MyViewHolder> {
    Context mContext;
    private ArrayList<Slots> slotConfig;
    /**
     * Handler for the delayed animation swap; each type 10 bind replaces it with a new one, so it
     * refers only to the most recent bind.
     */
    public Handler handler;
    private EditorialClickInterface editorialClickInterface;
    /**
     * The three view-type values equal the raw type codes stored in Slots, so getItemViewType and
     * onBindViewHolder compare item.getType() against them directly.
     */
    private final int VIEW_TYPE_WEAVY = 10;
    private final int VIEW_TYPE_ARTICLE = 20;
    private final int VIEW_TYPE_CAMPAIGN = 30;
    /**
     * Login token stored in Prefs under "token"; an empty string means no user is logged in.
     */
    private String token;
    private Prefs prefs;
    /**
     * Scale animation played on whichever favourite icon has just been shown.
     */
    Animation scale;
    CustomDialog customDialog ;
    RateCardInterface rateCardInterface;

    /**
     * The token is read from prefs immediately, so prefs must be non-null. A null Context skips
     * loading the animation and creating the dialog, which leaves both fields null.
     */
    public EditorialAdapter(Context mContext, ArrayList<Slots> slotConfig, EditorialClickInterface editorialClickInterface1, Prefs prefs, RateCardInterface rateCardInterface) {
        this.mContext = mContext;
        this.slotConfig = slotConfig;
        this.editorialClickInterface = editorialClickInterface1;
        token = prefs.getValue("token", "");
        this.rateCardInterface = rateCardInterface;
        this.prefs = prefs;
        if(mContext!= null){
            scale = AnimationUtils.loadAnimation(mContext, R.anim.fav_scale);
            customDialog = new CustomDialog(mContext);
        }

    }

    /**
     * getItemViewType only ever returns one of the three constants, so for those types one branch
     * always runs and itemView gets a layout.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = null;

        if (viewType == VIEW_TYPE_WEAVY) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot, parent, false);
        } else if (viewType == VIEW_TYPE_ARTICLE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_article, parent, false);
        } else if (viewType == VIEW_TYPE_CAMPAIGN) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_campaign, parent, false);
        }

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Runs on every bind before anything type-specific, so even recycled rows get the current
        // screen-based size.
        setSizeOfContainer(holder.campaignContainer);
        final Slots item = slotConfig.get(position);

        // The sound icon follows the card's sfx flag; a row without a card leaves the icon as the
        // layout or an earlier bind set it.
        if (item.getCard() != null) {
            if (item.getCard().getSfx()) {
                holder.sound_holder.setVisibility(View.VISIBLE);
            } else {
                holder.sound_holder.setVisibility(View.GONE);
            }
        }

        // Campaign rows get their three stacked cards resized; all other rows hide both favourite
        // icons.
        if (item.getType() == VIEW_TYPE_CAMPAIGN) {
            setLayoutOfCampaign( holder);
            holder.campaignContainer.setVisibility(View.VISIBLE);
        } else {
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.GONE);
        }
        final String imgUrl = item.getImg();

        // The still image is loaded first; for type 10 rows the runnable below may later replace
        // it in the same ImageView.
        Glide.with(mContext).load(imgUrl).into(holder.slot);

        holder.slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                editorialClickInterface.clickedItem(position);
            }
        });
        if (item.getType() == VIEW_TYPE_ARTICLE) {
            holder.campaignContainer.setVisibility(View.VISIBLE);
        }
        // Type 10 rows need a card, since getCard() is dereferenced here, in the runnable and in
        // the touch handler.
        if (item.getType() == VIEW_TYPE_WEAVY) {
            holder.campaignContainer.setVisibility(View.VISIBLE);
            item.getCard().getAnimation();

            // Auto preview stays on unless the "auto_preview" preference was stored as false.
            boolean isAutoPreviewEnabled = prefs.getBool("auto_preview", true);

            if (isAutoPreviewEnabled) {
                // nextInt(1, 2000) yields 1 to 1999, which spreads out the preview start times
                // across visible rows. The sum below goes to postDelayed as milliseconds. For
                // example, a configured value of 3 seconds plus a random 500 gives a 3500 ms delay.
                int aRandomNo = ThreadLocalRandom.current().nextInt(1, 2000);

                // new Handler() attaches to the Looper of the thread running onBindViewHolder, so
                // the runnable runs back on that thread.
                handler = new Handler();

                Runnable runnable = new Runnable() {
                    public void run() {
                        try {
                            // When the delay ends, the holder may already be recycled for another
                            // row. Comparing getAdapterPosition with the captured position keeps
                            // this row's animation out of a different row's image.
                            if (mContext != null && holder.getAdapterPosition() == position) {
                                Glide.with(mContext).load(slotConfig.get(position).getCard().getAnimation()).into(holder.slot);
                            }
                        } catch (Exception e) {
                            Log.d("EditorialAdapter",  e.getMessage());
                        }
                    }
                };
                // The delay reads the first entry of Constants.text, so that list must hold at
                // least one element before any type 10 row is bound.
                handler.postDelayed(runnable, (aRandomNo + Constants.text.get(0).getPreview_autoplay_seconds() * 1000));
            }

            // Card fields are read from slotConfig when the touch happens, not from item. The id
            // and revision are sent as strings, and last_pane is always true.
            holder.top_touch_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FabricEvents.MixPanelOnClick("Secret \"Straight to write\" button clicked on a Moment",true);
                    Intent intent = new Intent(mContext, CardPreviewActivity.class);
                    intent.putExtra("id", "" + slotConfig.get(position).getCard().getId());
                    intent.putExtra("type", "search");
                    intent.putExtra("hero", slotConfig.get(position).getCard().getHero());
                    intent.putExtra("animation", slotConfig.get(position).getCard().getAnimation());
                    intent.putExtra("has_sfx", slotConfig.get(position).getCard().getSfx());
                    intent.putExtra("title",slotConfig.get(position).getCard().getTitle());
                    intent.putExtra("revision", ""+ slotConfig.get(position).getCard().getRevision());
                    intent.putExtra("last_pane", true);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return slotConfig.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Codes 10, 20 and 30 map to their constants; any other code, for example 40, is shown
        // with the type 10 layout.
        if (slotConfig.get(position).getType() == 10) {
            return VIEW_TYPE_WEAVY;
        } else if (slotConfig.get(position).getType() == 20) {
            return VIEW_TYPE_ARTICLE;
        }else if (slotConfig.get(position).getType() == 30) {
            return VIEW_TYPE_CAMPAIGN;
        }
        return VIEW_TYPE_WEAVY;
    }

    /**
     * Looks up views according to the root view's id, so fields that belong to other layouts stay
     * null. campaignContainer, container and slot are looked up for every layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView slot, fav, favFilled, sound_holder;
        CardView campaignContainer, container, cardMiddle, cardBottom;
        View top_touch_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            campaignContainer = itemView.findViewById(R.id.campaign_slot);
            container = itemView.findViewById(R.id.container);
            slot = itemView.findViewById(R.id.slot_icon);

            if (itemView.getId() == R.id.campaign_layout) {
                cardBottom = itemView.findViewById(R.id.card_bottom);
                cardMiddle = itemView.findViewById(R.id.card_middle);
            }

            if (itemView.getId() == R.id.slot_layout) {
                fav = itemView.findViewById(R.id.fav_empty);
                sound_holder = itemView.findViewById(R.id.sound_holder);
                favFilled = itemView.findViewById(R.id.fav_filled);
                top_touch_view = itemView.findViewById(R.id.touch_top);
            }

            if (itemView.getId() == R.id.article_layout) {
                fav = itemView.findViewById(R.id.fav_empty);
                favFilled = itemView.findViewById(R.id.fav_filled);
            }

        }
    }

    /**
     * Sets the card to a third of the display width, with height at 1.33 times the width. On a
     * 1080 px display that gives 360 px wide and 360 * 1.33 = 478.8, which the int cast truncates
     * to 478 px tall.
     */
    private void setSizeOfContainer(CardView container) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int WEAVY_CARD_WIDTH = size.x / 3;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = WEAVY_CARD_WIDTH;
        params.height = (int) (WEAVY_CARD_WIDTH * 1.33);
        container.setLayoutParams(params);
    }
    /**
     * Set the size of the stacked cards of the campaign
     */
    private void setLayoutOfCampaign(MyViewHolder holder) {
        // set the width and height of the card
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a 1080 px wide display: (1080 - 70 - 20) / 3 = 330 px wide, and 330 * 1.33 = 438.9,
        // which is truncated to 438 px tall.
        final int CAMPAIGN_CARD_WIDTH = (size.x - 70 - 20) / 3;
        final int CAMPAIGN_CARD_HEIGHT = (int) (CAMPAIGN_CARD_WIDTH * 1.33);

        /**
         * top card stack
         */
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        // All three stacked cards get the same size, 10 dp smaller than the computed width and
        // height. Each cast needs the card's parent to be a RelativeLayout.
        params.width = CAMPAIGN_CARD_WIDTH - Util.convertDptoPx(10,mContext);
        params.height = CAMPAIGN_CARD_HEIGHT - Util.convertDptoPx(10,mContext);
        holder.container.setLayoutParams(params);

        /**
         * middle card stack
         */
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.cardMiddle.getLayoutParams();
        params2.width = CAMPAIGN_CARD_WIDTH - Util.convertDptoPx(10,mContext);
        params2.height = CAMPAIGN_CARD_HEIGHT - Util.convertDptoPx(10,mContext);
        holder.cardMiddle.setLayoutParams(params2);

        /**
         * bottom card stack
         */
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.cardBottom.getLayoutParams();
        params3.width = CAMPAIGN_CARD_WIDTH - Util.convertDptoPx(10,mContext);
        params3.height = CAMPAIGN_CARD_HEIGHT - Util.convertDptoPx(10,mContext);
        holder.cardBottom.setLayoutParams(params3);
    }

    /**
     * Fav rate card call
     */
    private void doFavTask(final int id, MyViewHolder holder, final String type) {
        // The token is read again here, so a login made after the adapter was built is picked up.
        token = prefs.getValue("token", "");
        // With no token and a dialog available, the login prompt is shown and no rating call is
        // made.
        if(token.equals("")){
            if(customDialog != null){
                customDialog.showLoginPrompt("previous");
                return;
            }
        }
        /**
         * Check if its already faved or not
         */
        if (holder.fav.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, id + "", "1", type);
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.VISIBLE);
            holder.favFilled.startAnimation(scale);

        } else if (holder.favFilled.getVisibility() == View.VISIBLE) {
                Util.rateCardCall(rateCardInterface, token, id + "", "0",type);
                holder.favFilled.setVisibility(View.GONE);
                holder.fav.setVisibility(View.VISIBLE);
                holder.fav.startAnimation(scale);
        }
        // The event is logged after the toggle, whichever icon was visible.
        FabricEvents.NewAppsFlyerOnClick("af_fave",true,mContext);
    }


}
