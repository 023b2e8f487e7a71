/*
 * Shows Event entries as calendar rows, each with a name, a date and an image loaded by Glide. An
 * event with cards shows an arrow and a label. The label text and all the colours depend on
 * isEvent_Type: one colour with "my Moments" and an optional bell, or another with "curated
 * Moments". A tap reaches the ClickInterface with the row position only when the event has cards
 * or has that event type. The bold typeface is loaded once in the constructor and applied on each
 * bind.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.models.Event;
import com.app.weavy.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {
    Context mContext;
    private ArrayList<Event> events;
    private ClickInterface clickInterface;
    /**
     * Null when no Context was given; rows then keep the layout's default font.
     */
    private Typeface weavyTypeface;

    public EventAdapter(Context mContext, ArrayList<Event> events, ClickInterface clickInterface) {
        this.mContext = mContext;
        this.events = events;
        this.clickInterface = clickInterface;
        if(mContext != null){
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = null;


        // Every row uses the same layout, so viewType plays no part.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_row_layout, parent, false);


        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final Event event = events.get(position);


        holder.name.setText(event.getName());
        holder.date.setText(event.getDate());
        Glide.with(mContext).load(event.getImg()).into(holder.img);

        // getCards() must return a list; an empty one hides the arrow and the label.
        if(event.getCards().size() > 0 ){
            holder.arrow.setVisibility(View.VISIBLE);
            holder.weavyAvailable.setVisibility(View.VISIBLE);
        }else {
            holder.arrow.setVisibility(View.GONE);
            holder.weavyAvailable.setVisibility(View.GONE);
        }



        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs at tap time, so a row with no cards and not of the event type
                // ignores taps.
                if(event.getCards().size() > 0 || event.isEvent_Type()){
                    clickInterface.onClick(position);
                }


            }
        });

        if(weavyTypeface!= null){
            holder.name.setTypeface(weavyTypeface);
            holder.date.setTypeface(weavyTypeface);
            holder.weavyAvailable.setTypeface(weavyTypeface);
        }

        // Only the last row hides the divider view. For example, with 5 events position 4 hides it
        // and positions 0 to 3 show it. Both branches set it because holders are reused.
        if(position >= events.size()-1){
            holder.calender_view.setVisibility(View.GONE);
        }else {
            holder.calender_view.setVisibility(View.VISIBLE);
        }

        if(event.isEvent_Type()){

            // getAlarm_date() must be non-null; an empty string means no alarm, so the bell stays
            // hidden.
            if(!event.getAlarm_date().equals("")){
                holder.bell.setVisibility(View.VISIBLE);
            }else{
                holder.bell.setVisibility(View.GONE);
            }

                holder.name.setTextColor(mContext.getResources().getColor(R.color.sent_color));
                holder.date.setTextColor(mContext.getResources().getColor(R.color.sent_color));
                holder.weavyAvailable.setTextColor(mContext.getResources().getColor(R.color.sent_color));
                holder.weavyAvailable.setText("my Moments");

                holder.arrow.setColorFilter(mContext.getResources().getColor(R.color.sent_color));
         }else {
            // Rows that are not of the event type never show the bell, whatever their alarm date.
            holder.bell.setVisibility(View.GONE);

            holder.name.setTextColor(mContext.getResources().getColor(R.color.bemomentful_color));
            holder.date.setTextColor(mContext.getResources().getColor(R.color.bemomentful_color));
            holder.weavyAvailable.setTextColor(mContext.getResources().getColor(R.color.bemomentful_color));
            holder.weavyAvailable.setText("curated Moments");

            holder.arrow.setColorFilter(mContext.getResources().getColor(R.color.bemomentful_color));
        }
    }

    @Override
    public int getItemCount() {
        return events.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView name, date, weavyAvailable;
        public ImageView img,arrow,bell;
        public View calender_view;

        /**
         * Looks up each view once when the row is inflated; the layout must contain all of these
         * ids for binding to work.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            name = itemView.findViewById(R.id.event_name);
            date = itemView.findViewById(R.id.event_date);
            weavyAvailable = itemView.findViewById(R.id.weavy_available);
            arrow = itemView.findViewById(R.id.calendar_arrow);
            calender_view = itemView.findViewById(R.id.calendar_view);
            bell = itemView.findViewById(R.id.bell);
            img = itemView.findViewById(R.id.img);

        }
    }


}
