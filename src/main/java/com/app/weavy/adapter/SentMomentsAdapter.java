/*
 * Shows sent messages as card thumbnails loaded with Glide, each sized to a third of the screen
 * width. Tapping a thumbnail opens CardPreviewActivity with the message's fields as extras. A long
 * press loads the card's animation into an overlay, and tapping the overlay hides it again. The
 * favourite icons are hidden on every row.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SentMomentsAdapter extends RecyclerView.Adapter<SentMomentsAdapter.ViewHolder> {
    Context mContext;
    private ArrayList<Message> messages;
    private RateCardInterface rateCardInterface;

    public SentMomentsAdapter(Context context, ArrayList<Message> messages) {
        this.mContext = context;
        this.messages = messages;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView weavy;
        private ImageView card_animation;
        ImageView sound_holder;
        View top_touch_view;
        private CardView cardView;
        ImageView fav, favFilled;

        public ViewHolder(View view) {
            super(view);
            weavy = view.findViewById(R.id.weavy);
            card_animation = view.findViewById(R.id.card_animation);
            top_touch_view = view.findViewById(R.id.touch_top);
            cardView = view.findViewById(R.id.container);
            fav = view.findViewById(R.id.fav_empty);
            favFilled = view.findViewById(R.id.fav_filled);
            sound_holder = view.findViewById(R.id.sound_holder);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.weavy_layout, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The layout params are recomputed on each bind from the current display size.
        setSizeOfWeavy(holder.cardView);

        final Message message = messages.get(position);

        // Hidden on bind so a recycled holder does not keep an animation started by a long press
        // on another row.
        holder.card_animation.setVisibility(View.GONE);

        Glide.with(mContext).load(message.getHero()).into(holder.weavy);
        holder.weavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CardPreviewActivity.class);
                intent.putExtra("type", "message");
                intent.putExtra("from", "sent");
                // The uid sent is that of the first sent_messages_ur entry when there is one,
                // otherwise the message's own uid.
                if (message.getSent_messages_ur().size() > 0) {
                    intent.putExtra("uid", message.getSent_messages_ur().get(0).getUid());
                } else {
                    intent.putExtra("uid", message.getUid());
                }
                intent.putExtra("reaction", message.getReaction());
                intent.putExtra("hero", message.getHero());
                intent.putExtra("animation", message.getAnimation());
                intent.putExtra("has_sfx", message.getSfx());
                intent.putExtra("title", message.getTitle());
                // The card id and revision are sent as strings by joining them to an empty string,
                // whatever their types.
                intent.putExtra("card_id", "" + message.getCard_id());
                intent.putExtra("card_revision", "" + message.getRevision());
                mContext.startActivity(intent);
            }
        });

        holder.weavy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadCardAnimation(message.getAnimation(), holder.card_animation);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }

        });

        holder.card_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.card_animation.setVisibility(View.GONE);
            }
        });

        holder.favFilled.setVisibility(View.GONE);
        holder.fav.setVisibility(View.GONE);

    }

    private void loadCardAnimation(String animation_url, ImageView cardAnimationView) {
        cardAnimationView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(animation_url).into(cardAnimationView);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    private void setSizeOfWeavy(CardView cardView) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        // The value named height is the display width in pixels, taken from p.x.
        int height = p.x;

        // Example: on a 1080 px wide screen where 21 dp converts to 63 px, this gives 1017, then
        // 339 per card, and a height of 339 × 1.33 = 450 after truncation.
        int weavy_size = height - Util.convertDptoPx(21, mContext);

        // three cards per row
        weavy_size /= 3;
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(weavy_size, (int) (weavy_size * 1.33));

        cardView.setLayoutParams(parms);
    }
}
