/*
 * Shows outbox entries as a list of cards, one row per Outbox item, with the contact name (or the
 * number when the name is empty), a hero image loaded through Glide and a relative send time.
 * Binding a row resizes its card, formats the timestamp through convertSecondtoDate and wires two
 * taps. The message area opens CardPreviewActivity with the item's uid, the type "outbox" and its
 * message. The retry icon reports the row position to the ClickInterface given by the caller.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.models.Outbox;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.bumptech.glide.Glide;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class OutboxAdapter extends RecyclerView.Adapter<OutboxAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so the caller's changes appear once the adapter
     * is notified; null yields zero rows.
     */
    private ArrayList<Outbox> mList;
    private ClickInterface clickInterface;
    /**
     * Loaded once in the constructor and stays null when no context was given.
     */
    private Typeface weavyTypeface;

    private String type;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, name_alphabet, event_date;
        RelativeLayout message_layout, read_indicator;
        CardView parent;
        ImageView favFilled, fav, card_icon,retryIv;
        TextView resend;

        public MyViewHolder(View view) {
            super(view);
            message_layout = view.findViewById(R.id.message_layout);
            title = view.findViewById(R.id.name);
            card_icon = view.findViewById(R.id.card_icon);
            parent = view.findViewById(R.id.parent);
            event_date =view.findViewById(R.id.event_date);
            read_indicator = view.findViewById(R.id.read_indicator);
            retryIv = view.findViewById(R.id.retry_iv);
        }
    }

    public OutboxAdapter(Context context, ArrayList<Outbox> eventList, String type,
                         ClickInterface clickInterface) {
        mContext = context;
        mList = eventList;
        this.type = type;
        this.clickInterface = clickInterface;
        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.mesg_list_row_layout_new, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Recomputed on every bind, so recycled cards always end up with the same height.
        setSizeOfRelativeLayout(holder.parent);
        final Outbox outbox = mList.get(position);
        convertSecondtoDate(outbox.getTime_millis(), holder.event_date);
        // Outbox rows never show the read indicator, and hiding it on each bind clears any state
        // left in a recycled view.
        holder.read_indicator.setVisibility(View.GONE);
        // Calls equals on the name, so getContact_name must not return null.
        if (outbox.getContact_name().equals("")) {
            holder.title.setText(outbox.getContact_number());
        } else {

            holder.title.setText(outbox.getContact_name());
        }

        holder.message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Outbox Moment Click", true);
                Intent gotoCardPreivew = new Intent(mContext, CardPreviewActivity.class);
                // The uid is turned into a string by concatenation, since the extra is read under
                // "id".
                gotoCardPreivew.putExtra("id", "" + outbox.getUid());
                gotoCardPreivew.putExtra("type", "outbox");
                gotoCardPreivew.putExtra("outbox_message", outbox.getMessage());
                mContext.startActivity(gotoCardPreivew);
            }
        });
        Glide.with(mContext).load(outbox.getHero()).into(holder.card_icon);
        // The retry listener captures the position as bound, so the reported index is the row's
        // place when it was last bound.
        holder.retryIv.setVisibility(View.VISIBLE);
        holder.retryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickInterface != null){
                    clickInterface.onClick(position);
                }
            }
        });
        holder.title.setTypeface(weavyTypeface);
        holder.event_date.setTypeface(weavyTypeface);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    /**
     * Only the height changes: it is the dimension message_card_width times 1.33, so a 300 px
     * width gives 399 px. The cast requires the card's parent to be a RelativeLayout.
     */
    void setSizeOfRelativeLayout(CardView cardView) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        double ratio = 1.33;
        int width = (int) mContext.getResources().getDimension(R.dimen.message_card_width);
        int height = (int) (width * ratio);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams1.height = height;
        cardView.setLayoutParams(layoutParams1);


    }

    /**
     * Writes one of three texts: a clock time, a weekday name, or the full date set first as the
     * default.
     */
    private void convertSecondtoDate(long date, TextView dateTextView) {

        // A value of -1 clears the text view, so a recycled row does not keep an earlier date.
        if (date != -1) {
            // The "MMM dd, yyyy" text in the device time zone is the fallback for messages older
            // than the recent windows below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
            TimeZone zone = TimeZone.getDefault();
            simpleDateFormat.setTimeZone(zone);

            dateTextView.setText(simpleDateFormat.format(new Date(date)));

            Calendar currentTimeStamp = Calendar.getInstance();
            Calendar messageTimeStamp = Calendar.getInstance();

            messageTimeStamp.setTimeInMillis(date);
            currentTimeStamp.setTimeInMillis(Calendar.getInstance().getTimeInMillis());

            long currentTimeStampInMilis = currentTimeStamp.getTimeInMillis();
            long messageTimeStampInMilis = messageTimeStamp.getTimeInMillis();

            // Elapsed whole hours: the difference in milliseconds plus the value from
            // getCurrentTimezoneOffset, divided down by 1000, 60 and 60. For example, 5 hours
            // gives 18,000,000 ms, which becomes 5.
            long different = (currentTimeStampInMilis - messageTimeStampInMilis + getCurrentTimezoneOffset()) / 1000 / 60 / 60;
            long diffDays = different / 24;
            // Under 12 hours shows a time such as "3:05 PM".
            if (different < 12 && diffDays == 0) {
                SimpleDateFormat todayString = new SimpleDateFormat("h:mm a", Locale.getDefault());
                String todayDate = todayString.format(new java.util.Date(date));
                dateTextView.setText(todayDate);
            } else if (different > 12 && diffDays < 7) {
                SimpleDateFormat todayString = new SimpleDateFormat("EEEE", Locale.getDefault());
                String todayDate = todayString.format(new java.util.Date(date));
                dateTextView.setText(todayDate);
            }
        } else {
            dateTextView.setText("");
        }
    }

    /**
     * Uses the instant's offset, so daylight saving time is included.
     */
    public static long getCurrentTimezoneOffset() {
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();

// Get the timezone offset in milliseconds for the default timezone.
        long offset = tz.getOffset(calendar.getTimeInMillis());
        // Returned in seconds, so a zone at +5:30 (19,800,000 ms) gives 19,800.
        return offset/1000;
    }

}
