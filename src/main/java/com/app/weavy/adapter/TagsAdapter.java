/*
 * Shows a list of TagsModel items as text labels in a RecyclerView, each styled by its tag type,
 * and reports taps back through a ListClickInterface. The constructor keeps the caller's list and
 * loads a bold typeface once. Each view holder applies that typeface when it is created and
 * registers itself as its row's click listener, so binding only has to set the text and the
 * background.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.models.TagsModel;
import com.app.weavy.utils.Constants;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TagsModel>tagsList;
    private ListClickInterface listClickInterface;
    private Typeface weavyTypeface;

    public TagsAdapter(Context context, ArrayList<TagsModel>templist, ListClickInterface listClickInterface){
        this.context=context;
        this.tagsList=templist;
        this.listClickInterface=listClickInterface;
        // With a null context the font load is skipped and weavyTypeface stays null, so rows keep
        // the layout's own typeface.
        if (context!=null) {
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }
    @Override
    public TagsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(context).inflate(R.layout.tags_row_layout, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(TagsAdapter.MyViewHolder holder, int position) {
        // set the data in items
        TagsModel tags=tagsList.get(position);
        holder.tagTv.setText(tags.getTagName());
        // The background is picked by an exact, case-sensitive match: "creative" and "keyword"
        // each get their own drawable, and any other type, including a differently cased one,
        // falls back to retail_tags.
        if(tags.getType().equals("creative")){
            holder.tagTv.setBackgroundResource(R.drawable.creative_tags);
        }
        else if(tags.getType().equals("keyword")){
            holder.tagTv.setBackgroundResource(R.drawable.tags_bg);
        }
        else{
            holder.tagTv.setBackgroundResource(R.drawable.retail_tags);
        }

      }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    // Provide a reference to the views for each data item
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView tagTv;
        public MyViewHolder(View v) {
            super(v);
            tagTv=v.findViewById(R.id.tag_tv);
            // The typeface is set once per holder here rather than in onBindViewHolder, because a
            // recycled holder keeps it across binds.
            if(weavyTypeface!=null){
                tagTv.setTypeface(weavyTypeface);
            }
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listClickInterface!=null){
                // getAdapterPosition is read at click time, so the index follows the row's current
                // place in the list. It can be RecyclerView.NO_POSITION (-1) while the row has no
                // adapter position, and the listener receives that value unchanged.
                listClickInterface.clickedItem(getAdapterPosition());
            }
        }
    }
}
