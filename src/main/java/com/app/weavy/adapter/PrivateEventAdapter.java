/*
 * Lists events by name and date and lets the user add one card to, or remove it from, each event.
 * Each row shows one of two arrow icons, depending on whether that card's id is already in the
 * event's card list. A tap on a row sends an add or remove request through AddCardToEventTask with
 * the stored token. It then swaps the arrows and updates the event's local card list, so later
 * binds show the new state.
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

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Event;
import com.app.weavy.tasks.AddCardToEventTask;
import com.app.weavy.utils.Constants;

import java.util.ArrayList;

public class PrivateEventAdapter extends RecyclerView.Adapter<PrivateEventAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Overwritten on every bind, so it only holds the most recently bound event; the click handler
     * reads events.get(position) instead.
     */
    Event event;
    Cards card;
    String token;
    private ArrayList<Event> events;
    private ClickInterface clickInterface;
    private Typeface weavyTypeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name, date ;
        public RelativeLayout container;
        public ImageView arrow, calendar_arrow_added;
        public View calender_view;

        public MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            name = view.findViewById(R.id.event_name);
            date = view.findViewById(R.id.event_date);
            arrow = view.findViewById(R.id.calendar_arrow);
            calendar_arrow_added =view.findViewById(R.id.calendar_arrow_added);
            calender_view = view.findViewById(R.id.calendar_view);
        }
    }

    public PrivateEventAdapter(Context context, ArrayList<Event> eventList,Cards card,String token) {
        mContext = context;
        // Kept by reference and must not be null, since getItemCount reads its size directly.
        events = eventList;
        this.card = card;
        this.token = token;
        clickInterface=clickInterface;
        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.private_event_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.event = events.get(position);
        holder.name.setText(event.getName());
        holder.date.setText(event.getDate());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether this adds or removes is decided by which arrow is showing at tap time.
                addCardTask(card,holder,events.get(position));
            }
        });
        if (weavyTypeface != null) {
            holder.name.setTypeface(weavyTypeface);
            holder.date.setTypeface(weavyTypeface);
        }

        // Hides the divider on the last row: with 3 events, position 2 is at least 2, so it is
        // hidden.
        if(position >= events.size()-1){
            holder.calender_view.setVisibility(View.GONE);
        }else{
            holder.calender_view.setVisibility(View.VISIBLE);
        }
        // Both arrows are set in each branch, because a recycled row may still show the other
        // state. getCards must not be null.
        if(isCardAdded(card.getId(),event.getCards())){
            holder.calendar_arrow_added.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);

        }else{
            holder.calendar_arrow_added.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    /**
     * Matches by id rather than by object, so a different Cards instance with the same id counts
     * as added.
     */
    private boolean isCardAdded(int id,ArrayList<Cards> cards){
        for(int i = 0; i < cards.size(); i++){
            if (cards.get(i).getId() == id){
                return true;
            }
        }
        return false;
    }

    private void addCardTask(Cards cards,MyViewHolder holder, Event event){
        // A visible plain arrow means the card is not yet in the event, so this branch adds it.
        if(holder.arrow.getVisibility() == View.VISIBLE){
            new AddCardToEventTask(null).execute(Constants.SERVER_URL+"user/calendar/event/cards/add",
                    token,""+cards.getId(), ""+event.getId());
            holder.arrow.setVisibility(View.GONE);
            holder.calendar_arrow_added.setVisibility(View.VISIBLE);
            // The local list is changed right after the request is started, without waiting for
            // its result.
            event.getCards().add(cards);
        }else if(holder.arrow.getVisibility() == View.GONE){
            new AddCardToEventTask(null).execute(Constants.SERVER_URL+"user/calendar/event/cards/remove",
                    token,""+cards.getId(), ""+event.getId());
            // Found by id because the stored entry may be another instance; -1 means absent and
            // nothing is removed. Passing an int index selects remove by position.
            int removeIndex = getCardIndex(event, cards.getId());
            if (removeIndex != -1){
                event.getCards().remove(removeIndex);
            }
            holder.arrow.setVisibility(View.VISIBLE);
            holder.calendar_arrow_added.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first matching index, or -1 when no card has that id.
     */
    private int getCardIndex(Event event, int id) {
        for (int i = 0; i < event.getCards().size(); i++){
            if (event.getCards().get(i).getId() == id){
                return i;
            }
        }
        return -1;
    }

}
