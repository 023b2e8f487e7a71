/*
 * Lists saved card drafts in a RecyclerView, each row showing the card's hero image through Glide
 * and the draft's creation date. Tapping a row opens CardPreviewActivity with the draft's card id,
 * uid, hero, title and message as extras. MessageLayoutDrafts builds the same intent for a given
 * position without a tap. When the drafts list is null, the adapter shows six placeholder rows
 * with their text views hidden. Every bind also sets the row card's height from a dimension
 * resource.
 */
package com.app.weavy.adapter;

import android.annotation.SuppressLint;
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
import com.app.weavy.models.DraftData;
import com.app.weavy.models.Drafts;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.MyViewHolder> {


    Context mContext;
    /**
     * May be null. getItemCount and onBindViewHolder both treat null as the placeholder state of
     * six empty rows.
     */
    ArrayList<Drafts> drafts;
    ClickInterface clickInterface;
    Typeface weavyTypeface;


    public DraftAdapter(Context mContext, ArrayList<Drafts> drafts, ClickInterface messageFragment) {
        this.mContext = mContext;
        this.drafts = drafts;
        this.clickInterface = messageFragment;
        if (mContext != null) {
            this.weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    /**
     * Looks up the row's views once per inflated layout and attaches the long-click handler to the
     * row root.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView event_date;
        public TextView delivery_status;
        public TextView name_alphabet;
        ImageView card_icon;
        RelativeLayout read_indicator;
        RelativeLayout message_layout;
        CardView parent;
        public MyViewHolder(View view) {
            super(view);
            message_layout = view.findViewById(R.id.message_layout);
            title = view.findViewById(R.id.name);
            card_icon = view.findViewById(R.id.card_icon);
            parent = view.findViewById(R.id.parent);
            event_date = view.findViewById(R.id.event_date);
            read_indicator = view.findViewById(R.id.read_indicator);
            delivery_status = view.findViewById(R.id.delivery_status);
            // Consume long presses so they do nothing
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }


    @Override
    public DraftAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.mesg_list_row_layout_new, parent, false);

        return new DraftAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DraftAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Runs for real and placeholder rows alike, so both get the same card height.
        setSizeOfRelativeLayout(holder.parent);

        if (drafts != null) {
            Drafts draft = drafts.get(position);
            DraftData data = draft.getData();
            // The read indicator is hidden on every draft row.
            holder.read_indicator.setVisibility(View.GONE);
            // Passes the raw created value to Util.convertSecondToDate, which writes the formatted
            // date into event_date.
            convertSecondtoDate(draft.getCreated(), holder.event_date);

            holder.message_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card id is prefixed with "" so it is put as a String extra, the same way
                    // MessageLayoutDrafts puts it.
                    Intent intent = new Intent(mContext,CardPreviewActivity.class);
                    intent.putExtra("id","" + data.getCard_id());
                    intent.putExtra("type","draft");
                    intent.putExtra("draft_uid",draft.getUid());
                    intent.putExtra("hero", data.getHero());
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("draft_message",data.getMessage());
                    mContext.startActivity(intent);
                    // Passes the label "Edit Draft" to FabricEvents only for taps.
                    // MessageLayoutDrafts opens the same screen without this call.
                    FabricEvents.MixPanelOnClick("Edit Draft",true);
                }
            });
            Glide.with(mContext).load(data.getHero()).into(holder.card_icon);
            holder.title.setTypeface(weavyTypeface);
            holder.event_date.setTypeface(weavyTypeface);

        } else {
            // Placeholder rows hide the title, date and read indicator. No click listener or image
            // is set in this branch.
            holder.title.setVisibility(View.GONE);
            holder.event_date.setVisibility(View.GONE);
            holder.read_indicator.setVisibility(View.GONE);


        }
    }


    @Override
    public int getItemCount() {
        if (drafts == null) {
            // Six placeholder rows are shown while drafts is null.
            return 6;
        } else return drafts.size();
    }


    /**
     * The height is the message_card_width dimension times 1.33, truncated to int, so a width of
     * 300 px gives 399. Only the height is changed, and the cast needs the card's parent to be a
     * RelativeLayout.
     */
    void setSizeOfRelativeLayout(CardView view) {


        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) mContext.getResources().getDimension(R.dimen.message_card_width);
        int height = (int) (width * 1.33);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void convertSecondtoDate(long time, TextView date) {
        Util.convertSecondToDate(time, date);
    }

    /**
     * Puts the same extras as the row click, looked up by position. drafts must be non-null and
     * the position within its size.
     */
    public void MessageLayoutDrafts(int position) {
        Intent intent = new Intent(mContext,CardPreviewActivity.class);
        intent.putExtra("id", "" + drafts.get(position).getData().getCard_id());
        intent.putExtra("type", "draft");
        intent.putExtra("draft_uid", drafts.get(position).getUid());
        intent.putExtra("hero", drafts.get(position).getData().getHero());
        intent.putExtra("title", drafts.get(position).getData().getTitle());
        intent.putExtra("draft_message", drafts.get(position).getData().getMessage());
        mContext.startActivity(intent);
    }


}
