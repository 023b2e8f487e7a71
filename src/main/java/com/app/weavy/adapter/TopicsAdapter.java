/*
 * Displays a list of topic name strings in a RecyclerView, one TextView per row. The bold typeface
 * is not loaded by the constructor but by the first view holder created. It is then kept in the
 * adapter's weavyTypeface field and reused by later holders and by every bind, so all rows share
 * one Typeface instance.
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
import com.app.weavy.utils.Constants;

import java.util.ArrayList;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.MyViewHolder> {

    Context mContext;
    Typeface weavyTypeface;
    ArrayList<String>topicNames;

    public TopicsAdapter(Context context, ArrayList<String>topics){
        this.mContext=context;
        this.topicNames=topics;
    }

    @Override
    public TopicsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(mContext).inflate(R.layout.topics_row_layout, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(TopicsAdapter.MyViewHolder holder, int position) {
      String topicName=topicNames.get(position);
      holder.topicName.setText(topicName);
      // By the time a row is bound, a holder constructor has already loaded the shared typeface,
      // so this reapplies a non-null value.
      holder.topicName.setTypeface(weavyTypeface);
    }

    @Override
    public int getItemCount() {
        return topicNames.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
         TextView topicName;
         public MyViewHolder(View v) {
            super(v);
            topicName=v.findViewById(R.id.topic_name);
            setTypeFace();
        }

        // Lazily loads the shared typeface on first use
        private void setTypeFace(){
            // mContext must be non-null here, since getAssets is called on it without a check.
            if(weavyTypeface==null){
                weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
            if(weavyTypeface!=null){
                topicName.setTypeface(weavyTypeface);
            }
        }
    }
}
