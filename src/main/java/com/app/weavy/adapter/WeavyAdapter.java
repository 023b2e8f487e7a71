/*
 * Shows Cards in a RecyclerView as sized image tiles with a sound marker and a favourite toggle,
 * and routes taps to a card preview, a credits dialog or a registration screen. Binding sizes each
 * tile from the screen width, loads the hero image with Glide and wires the click, long-press and
 * favourite listeners for that row. A tap first records its row in cardSelectedPosition; when a
 * dialog appears instead of the preview, DialogClicked later reads that field to open the same
 * card. Flags in Prefs decide which dialog appears, and the two first-launch flags are cleared
 * here once their dialog is shown.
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

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WeavyAdapter extends RecyclerView.Adapter<WeavyAdapter.ViewHolder>implements DialogClickInterface {
    Context mContext;
    private ArrayList<Cards> cards;
    /**
     * The token is cached from Prefs at construction and refreshed in onCreateViewHolder and
     * doFavTask. The click handlers read Prefs directly instead of this field.
     */
    private String token = "";
    private RateCardInterface rateCardInterface;
    private Animation scale;
    private Prefs prefs;
    private CustomDialog customDialog;
    /**
     * Holds the index of the last tapped row. The tap handlers write it before any dialog is
     * created, and DialogClicked reads it afterwards. It is shared by all rows, so only the most
     * recent tap counts.
     */
    private int cardSelectedPosition;

    public WeavyAdapter(Context context, ArrayList<Cards> cardList, Prefs prefs, RateCardInterface rateCardInterface) {
        this.mContext = context;
        this.cards = cardList;
        this.prefs = prefs;
        this.token = prefs.getValue("token", "");
        this.rateCardInterface = rateCardInterface;
        // With a null context neither the scale animation nor the shared CustomDialog is created,
        // and both fields stay null.
        if (mContext != null) {
            scale = AnimationUtils.loadAnimation(context, R.anim.fav_scale);
            customDialog = new CustomDialog(mContext);
        }
    }

    @Override
    public WeavyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        token = prefs.getValue("token", "");
        View v = LayoutInflater.from(mContext).inflate(R.layout.weavy_layout, parent, false);
        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        setSizeOfWeavy(holder.cardView);
        final Cards card = cards.get(position);
        if (card.getSfx()) {
            holder.sound_holder.setVisibility(View.VISIBLE);
        } else {
            holder.sound_holder.setVisibility(View.GONE);
        }
        // A long press can leave the animation view visible. Hiding it here keeps a recycled
        // holder from showing the previous card's animation.
        holder.card_animation.setVisibility(View.GONE);
        Glide.with(mContext).load(card.getHero()).into(holder.weavy);
        holder.weavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is stored before branching so that DialogClicked, which the dialog calls
                // later, can find this card.
                cardSelectedPosition = position;
                // First branch: this runs on a first launch with no token and positive signup
                // credits. The first "%s" in the not-registered text is replaced by the credit
                // count, so credits of 5 turn "Get %s credits" into "Get 5 credits". A
                // CustomDialog is then built with this adapter as its callback and the usage type
                // "complimentaryNotRegister". Clearing first_time_launch means this branch runs
                // only once.
                if (prefs.getBool("first_time_launch", false) && prefs.getValue("token", "").isEmpty() && Constants.text.get(0).getSignup_credits() > 0) {
                    String message = Constants.text.get(0).getApp_get_credit_notreg().replaceFirst("%s", String.valueOf(Constants.text.get(0).getSignup_credits()));
                    new CustomDialog(mContext, message, WeavyAdapter.this, "complimentaryNotRegister");
                    prefs.setBool("first_time_launch", false);
                }
                else if (prefs.getInt("free_sends", -1) > 0 && prefs.getBool("first_time_launch_credit",true) && prefs.getBool("isCreditShowOnBoot",true)) {
                    if(Constants.text!=null)
                        customDialog.showMessageFreeSendPreviewDialog(String.format(Constants.text.get(0).getApp_you_have_credits(), prefs.getInt("free_sends", -1)), "Ok", card);
                    prefs.setBool("first_time_launch_credit", false);
                }
                else {
                    FabricEvents.MixPanelValueEvent("Moment Click From","Article");
                    FabricEvents.pickCardEvent(mContext,"",card.getTitle(),Constants.ratedCards.get(card.getId()) != null) ;
                    Intent intent = new Intent(mContext, CardPreviewActivity.class);
                    intent.putExtra("id", "" + card.getId());
                    intent.putExtra("type", "search");
                    intent.putExtra("hero", card.getHero());
                    intent.putExtra("animation", card.getAnimation());
                    intent.putExtra("has_sfx", card.getSfx());
                    intent.putExtra("title", card.getTitle());
                    intent.putExtra("revision", "" + card.getRevision());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.top_touch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSelectedPosition = position;
                // This tap follows the same three branches as the tile tap. The only differences
                // are that the direct preview also sends "last_pane" true and that no
                // pickCardEvent is logged.
                if (prefs.getBool("first_time_launch", false) && prefs.getValue("token", "").isEmpty() && Constants.text.get(0).getSignup_credits() > 0) {
                    String message = Constants.text.get(0).getApp_get_credit_notreg().replaceFirst("%s", String.valueOf(Constants.text.get(0).getSignup_credits()));
                    new CustomDialog(mContext, message, WeavyAdapter.this, "complimentaryNotRegister");
                    prefs.setBool("first_time_launch", false);
                }
                else if (prefs.getInt("free_sends", -1) > 0 && prefs.getBool("first_time_launch_credit", true) && prefs.getBool("isCreditShowOnBoot",true)) {
                    if(Constants.text!=null)
                        customDialog.showMessageFreeSendPreviewDialog(String.format(Constants.text.get(0).getApp_you_have_credits(), prefs.getInt("free_sends", -1)), "Ok", card);
                    prefs.setBool("first_time_launch_credit", false);
                }
                else {
                    FabricEvents.MixPanelValueEvent("Moment Click From","Article");
                    Intent intent = new Intent(mContext, CardPreviewActivity.class);
                    intent.putExtra("id", "" + card.getId());
                    intent.putExtra("type", "search");
                    intent.putExtra("hero", card.getHero());
                    intent.putExtra("animation", card.getAnimation());
                    intent.putExtra("has_sfx", card.getSfx());
                    intent.putExtra("title", card.getTitle());
                    intent.putExtra("revision", "" + card.getRevision());
                    intent.putExtra("last_pane",true);
                    mContext.startActivity(intent);
                }
            }
        });

        // Returning true consumes the long press, so the tile's click handler does not also fire.
        holder.weavy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadCardAnimation(card.getAnimation(), holder.card_animation);
                return true;
            }
        });

        // Tapping the animation view hides it again. Only another long press on the tile shows it
        // once more.
        holder.card_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.card_animation.setVisibility(View.GONE);
            }
        });

        // The favourite icon is chosen from Constants.ratedCards, where any non-null entry for the
        // card id counts as rated. Exactly one of the two icons is left visible.
        if (Constants.ratedCards.get(card.getId()) != null) {
            holder.favFilled.setVisibility(View.VISIBLE);
            holder.fav.setVisibility(View.GONE);
        } else {
            holder.fav.setVisibility(View.VISIBLE);
            holder.favFilled.setVisibility(View.GONE);
        }

        // Both icons route to doFavTask, which picks the direction from whichever icon is visible
        // rather than from ratedCards.
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavTask(card, holder);
            }
        });

        holder.favFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavTask(card, holder);
            }
        });

    }

    private void loadCardAnimation(String animation, ImageView animationView) {
        // The view is made visible at once, and Glide loads the animation URL into it
        // asynchronously.
        animationView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(animation).into(animationView);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return cards.size();
    }

    // Provide a reference to the views for each data item
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView weavy;
        private ImageView card_animation;
        View top_touch_view;
        private CardView cardView;
        ImageView fav, favFilled, sound_holder;

        public ViewHolder(View v) {
            super(v);
            weavy = v.findViewById(R.id.weavy);
            card_animation = v.findViewById(R.id.card_animation);
            top_touch_view = v.findViewById(R.id.touch_top);
            cardView = v.findViewById(R.id.container);
            fav = v.findViewById(R.id.fav_empty);
            favFilled = v.findViewById(R.id.fav_filled);
            sound_holder = v.findViewById(R.id.sound_holder);

        }
    }

    // Sizes the card to a third of the screen width with a 1.33 aspect ratio
    private void setSizeOfWeavy(CardView weavyHolder) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, on a display 1080 px wide where Util.convertDptoPx(21, mContext) returns
        // 63, the width is (1080 - 63) / 3 = 339 px and the height is (int)(339 * 1.33) = 450 px.
        int newWidth = (size.x - Util.convertDptoPx(21, mContext)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, (int) ((double) newWidth * 1.33));
        weavyHolder.setLayoutParams(params);
    }

    private void doFavTask(Cards card, ViewHolder holder) {
        token = prefs.getValue("token", "");
        // With no token and an existing dialog, a login prompt is shown with "previous" and
        // nothing is rated.
        if (token.equals("") && customDialog != null) {
            customDialog.showLoginPrompt("previous");
            return;
        }
        // The visible icon decides the direction. The empty icon sends rating "1" and switches to
        // filled, and the filled icon sends "0" and switches to empty. Each switch plays the scale
        // animation on the icon that becomes visible.
        if (holder.fav.getVisibility() == View.VISIBLE) {
            FabricEvents.MixPanelValueEvent("Moment Favourited From","Article");
            Util.rateCardCall(rateCardInterface, token, "" + card.getId(), "1", "card");
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.VISIBLE);
            holder.favFilled.startAnimation(scale);
        } else if (holder.favFilled.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, "" + card.getId(), "0", "card");
            holder.favFilled.setVisibility(View.GONE);
            holder.fav.setVisibility(View.VISIBLE);
            holder.fav.startAnimation(scale);
        }
        // These two events are logged after either direction, and also when neither icon was
        // visible.
        FabricEvents.NewMixPanelValueEvent("mxp_fave","card");
        FabricEvents.NewAppsFlyerOnClick("af_fave",true,mContext);
    }

    @Override
    public void DialogClicked(String clickedButton, String usageType) {
        // Only "complimentaryNotRegister" dialogs are handled. "cancel" opens the preview for the
        // card at cardSelectedPosition with the same extras as a tile tap, without "last_pane".
        // "ok" opens RegisterHereActivity with type "previous", and any other button does nothing.
        if(usageType.equals("complimentaryNotRegister")) {
            if (clickedButton.equals("cancel")) {
                Cards card = cards.get(cardSelectedPosition);
                FabricEvents.MixPanelValueEvent("Moment Click From","Article");
                Intent intent = new Intent(mContext, CardPreviewActivity.class);
                intent.putExtra("id", "" + card.getId());
                intent.putExtra("type", "search");
                intent.putExtra("hero", card.getHero());
                intent.putExtra("animation", card.getAnimation());
                intent.putExtra("has_sfx", card.getSfx());
                intent.putExtra("title", card.getTitle());
                intent.putExtra("revision", "" + card.getRevision());
                mContext.startActivity(intent);
            } else if (clickedButton.equals("ok")) {
                FabricEvents.MixPanelOnClick("Register me clicked from non-registered complimentary pop up",true);
                Intent intent = new Intent(mContext, RegisterHereActivity.class);
                intent.putExtra("type", "previous");
                mContext.startActivity(intent);
            }
        }
    }
}
