/*
 * Lists Message entries as rows, each showing a recipient name and a symbol icon. onBindViewHolder
 * fills in the name, gives the first row a group icon, and routes taps on the name or the icon to
 * the SwipeDownInterface with the row position. The bold typeface is loaded once in the
 * constructor and applied to the name on each bind.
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
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.SwipeDownInterface;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Util;

import java.util.ArrayList;

public class SendGroupMemberslistAdapter extends RecyclerView.Adapter<SendGroupMemberslistAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Receives the row position when a name or icon is tapped; the listeners call it without a
     * null check, so it must be non-null.
     */
    SwipeDownInterface delegate;
    ArrayList<Integer> counter = new ArrayList<>();
    private ArrayList<Message> items;
    private Typeface weavyTypeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView group_member_name;
        ImageView adding_member_symbol, up_arrow;
        RecyclerView cardRecyclerView;

        public MyViewHolder(View view) {
            super(view);
            group_member_name = view.findViewById(R.id.sent_group_member);
            cardRecyclerView = view.findViewById(R.id.innerRecyclerView);
            up_arrow = view.findViewById(R.id.collapsing_arrow);
            adding_member_symbol = view.findViewById(R.id.adding_member_symbol);
            Util.setGroupsInboxImageSize(adding_member_symbol, 60);

        }
    }

    public SendGroupMemberslistAdapter(Context mContext, ArrayList<Message> items, SwipeDownInterface delegate) {
        this.mContext = mContext;
        this.items = items;
        this.delegate = delegate;
        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public SendGroupMemberslistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_member, parent, false);

        return new SendGroupMemberslistAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final SendGroupMemberslistAdapter.MyViewHolder holder, final int position) {

        setColorfilter(holder);
        setTypeface(holder);
        for (int i = 0; i < items.size(); i++) {
            counter.add(0);
        }

        if (items != null) {

            final Message message = items.get(position);

            // A null name, an empty name or the literal text "null" counts as no name, and such
            // rows show their position instead; for example, the third row shows "2".
            if (message.getRecepient_name() != null && !message.getRecepient_name().equals("") && !message.getRecepient_name().equals("null")) {
                holder.group_member_name.setText(message.getRecepient_name());
            } else {
                holder.group_member_name.setText(String.valueOf(position));
            }

            // The position is captured at bind time, so the value sent is the one the row had when
            // it was last bound.
            holder.group_member_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.clickedItem(position);
                }
            });

            // Only row 0 gets the group icon. Every other row clears its background to 0, which
            // also removes an icon left behind on a recycled holder.
            if (position == 0) {
                if (items.size() > 0) {
                    holder.adding_member_symbol.setBackgroundResource(R.drawable.group_icon);
                }
            } else {
                holder.adding_member_symbol.setBackgroundResource(0);
            }


            // Tapping the icon sends the same position as tapping the name, so the delegate cannot
            // tell the two apart.
            holder.adding_member_symbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.clickedItem(position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the items list on each call, so any change to that
        // list must be followed by a notify call on the adapter.
        return items.size();
    }

    private void setSentIndicatorBg(boolean bool, TextView textView) {
        GradientDrawable bgShape = (GradientDrawable) textView.getBackground();
        if (bool == true) {
            bgShape.setColor(mContext.getResources().getColor(R.color.delivered_pale));
        } else {
            bgShape.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    private void setDeliveredIndicatorBg(boolean bool, TextView textView) {
        GradientDrawable bgShape = (GradientDrawable) textView.getBackground();
        if (bool == true) {
            bgShape.setColor(mContext.getResources().getColor(R.color.delivered_pale));
        } else {
            bgShape.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    private void setOpenedIndicatorBg(boolean bool, TextView textView) {
        GradientDrawable bgShape = (GradientDrawable) textView.getBackground();
        if (bool == true) {
            bgShape.setColor(mContext.getResources().getColor(R.color.delivered_pale));
        } else {
            bgShape.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    private void autoReSizeTitle(TextView tv) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, 1, 18, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Skipped when the constructor had no context, which leaves the layout's font in place.
     */
    private void setTypeface(MyViewHolder holder) {
        if (weavyTypeface != null) {
            holder.group_member_name.setTypeface(weavyTypeface);
        }
    }

    private void setColorfilter(MyViewHolder holder) {
        int color = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
    }

}
