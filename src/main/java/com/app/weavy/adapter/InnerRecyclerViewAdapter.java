/*
 * Binds a list of Message objects to expandable card rows, each showing the recipient, a
 * three-step sent, delivered and opened indicator, and a reaction icon. onBindViewHolder applies
 * the bold font and picks the recipient text, then setupSentIndicatorUi colours the three
 * indicator backgrounds and chooses the reaction drawable. Each indicator background is recoloured
 * through the context's resources, so mContext must be non-null by the time rows are bound. The
 * title text is set to auto-size between 1sp and 18sp.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Util;

import java.util.ArrayList;

public class InnerRecyclerViewAdapter extends RecyclerView.Adapter<InnerRecyclerViewAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so later changes to that list are seen by later binds
     * and by getItemCount.
     */
    public ArrayList<Message> message_ur = new ArrayList<>();
    public Typeface weavyTypeface;
    public Context mContext;


    /**
     * The bold font loads whenever a context is given; there is no flag to turn it off here.
     */
    public InnerRecyclerViewAdapter(ArrayList<Message> images, Context mContext) {
        this.message_ur = images;
        this.mContext = mContext;
        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public InnerRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_expand_item_view, parent, false);
        return new InnerRecyclerViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InnerRecyclerViewAdapter.ViewHolder holder, final int position) {

        setColorfilter(holder);
        setTypeface(holder);

        // With a null list the title and read indicator are hidden instead of filled.
        if (message_ur != null) {
            Message message = message_ur.get(position);
            holder.title.setVisibility(View.VISIBLE);
            autoReSizeTitle(holder.title);

            // The literal string "null" counts as a missing name. For example, a name of "null"
            // with phone "555" shows "555", and with no phone either the row shows an empty name.
            if (message.getRecepient_name() != null && !message.getRecepient_name().equals("") && !message.getRecepient_name().equals("null")) {
                holder.name.setText(message.getRecepient_name());
            } else if (message.getRecepient_phone() != null && !message.getRecepient_phone().equals("")) {
                holder.name.setText(message.getRecepient_phone());
            } else {
                holder.name.setText("");
            }

            // setupSentIndicatorUi already picks the reaction icon. The check after it makes the
            // icon visible only for reactions 1 to 5, so a reaction of 0 or 6 hides it.
            setupSentIndicatorUi(holder, message);
            if (message.getReaction() < 1 || message.getReaction() > 5) {
                holder.sentIndicatorWeavyWiggle.setVisibility(View.GONE);
            } else {
                holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            }
        } else {
            holder.title.setVisibility(View.GONE);
            holder.read_indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return message_ur.size();
    }

    /**
     * Delivery status and opened time are applied in order. For example, a message with status 4
     * and a non-zero first_opened first fills the delivered background, then the opened branch
     * overwrites all three, leaving only opened filled. Every branch sets all three backgrounds,
     * so a recycled holder never keeps an earlier row's colours.
     */
    private void setupSentIndicatorUi(InnerRecyclerViewAdapter.ViewHolder holder, Message item) {
        autoReSizeTitle(holder.title);

        // Statuses 1, 2 and 3 all count as sent, and 4 counts as delivered. Any other status
        // shows none of the three backgrounds as filled.
        if (item.getDelivery_status() == 1 || item.getDelivery_status() == 2 || item.getDelivery_status() == 3) {
            // sent
            setSentIndicatorBg(true, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(false, holder.sentIndicatorDeliveredTv);
            setOpenedIndicatorBg(false, holder.sentIndicatorOpenedTv);
        } else if (item.getDelivery_status() == 4) {
            // delivered
            setSentIndicatorBg(false, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(true, holder.sentIndicatorDeliveredTv);
            setOpenedIndicatorBg(false, holder.sentIndicatorOpenedTv);
        } else {
            setSentIndicatorBg(false, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(false, holder.sentIndicatorDeliveredTv);
            setOpenedIndicatorBg(false, holder.sentIndicatorOpenedTv);
        }
        // Any non-zero first_opened value overrides the status result, including statuses that are
        // neither sent nor delivered.
        if (item.getFirst_opened() != 0) {
            // opened
            setSentIndicatorBg(false, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(false, holder.sentIndicatorDeliveredTv);
            setOpenedIndicatorBg(true, holder.sentIndicatorOpenedTv);
        }

        // Reactions 1 to 5 map to cry, laugh, like_nob, love and wow, in that order; any other
        // value hides the icon.
        if (item.getReaction() == 5) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.wow);
        } else if (item.getReaction() == 4) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.love);
        } else if (item.getReaction() == 3) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.like_nob);
        } else if (item.getReaction() == 2) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.laugh);
        } else if (item.getReaction() == 1) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.cry);
        } else {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.GONE);
        }

    }

    /**
     * The view's background must be a GradientDrawable, or the cast throws ClassCastException. It
     * is mutated first, so the indicators that share its resource keep their own colours. A filled
     * background uses delivered_pale and an unfilled one uses sent_pale. The two methods after
     * this one follow the same rule.
     */
    private void setSentIndicatorBg(boolean fill, TextView tv) {
        GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
        if (fill) {
            drawable.setColor(mContext.getResources().getColor(R.color.delivered_pale));
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    private void setDeliveredIndicatorBg(boolean fill, TextView tv) {
        GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
        if (fill) {
            drawable.setColor(mContext.getResources().getColor(R.color.delivered_pale));
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    private void setOpenedIndicatorBg(boolean fill, TextView tv) {
        GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
        if (fill) {
            drawable.setColor(mContext.getResources().getColor(R.color.delivered_pale));
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    private void autoReSizeTitle(TextView tv) {
        // uniform auto-size between 1sp and 18sp
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // The first call switches on uniform mode with default bounds, and this call replaces
        // those bounds: minimum 1sp, maximum 18sp, step 1sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, 1, 18, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * When no typeface was loaded, the views keep the typeface the layout gave them.
     */
    private void setTypeface(ViewHolder holder) {
        if (weavyTypeface != null) {
            holder.title.setTypeface(weavyTypeface);

            holder.sentIndicatorDeliveredTv.setTypeface(weavyTypeface);
            holder.sentIndicatorOpenedTv.setTypeface(weavyTypeface);
            holder.sentIndicatorSentTv.setTypeface(weavyTypeface);
        }
    }

    private void setColorfilter(ViewHolder holder) {
        String colour_code = Constants.SELECTED_MOOD_COLOR;
        int col = Color.parseColor(colour_code);
    }

    private void convertSecondtoDate(long l, TextView textView) {
        Util.convertSecondToDate(l, textView);
    }

    /**
     * Caches the views of card_expand_item_view. parent, inboxIndicatorWeavyWiggle and
     * name_alphabet are never looked up and stay null; the bind code does not use them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView parent;
        public TextView name, title;
        ImageView inboxIndicatorWeavyWiggle, sentIndicatorWeavyWiggle;
        RelativeLayout sentIndicatorRl;
        public TextView name_alphabet, sentIndicatorSentTv, sentIndicatorOpenedTv, sentIndicatorDeliveredTv;
        RelativeLayout read_indicator;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            sentIndicatorRl = view.findViewById(R.id.sent_indicator_rl);
            // title is looked up by the same id as name, so the auto-size and typeface calls on
            // title act on the recipient name view.
            title = view.findViewById(R.id.name);
            sentIndicatorSentTv = view.findViewById(R.id.sent_indicator_sent_tv);
            sentIndicatorOpenedTv = view.findViewById(R.id.sent_indicator_opened_tv);
            sentIndicatorDeliveredTv = view.findViewById(R.id.sent_indicator_delivered_tv);
            sentIndicatorWeavyWiggle = view.findViewById(R.id.sent_indicator_weavy_wiggle);
            read_indicator = view.findViewById(R.id.read_indicator);
        }
    }
}
