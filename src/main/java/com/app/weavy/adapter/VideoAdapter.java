/*
 * Lists videos from the static Constants.video_url list as named rows and opens PlayerActivity for
 * the tapped one. The adapter keeps no list of its own: the item count, the names and the URLs are
 * all read from that shared list at bind or click time. The list must therefore still hold the
 * bound index when a row is tapped.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.PlayerActivity;
import com.app.weavy.R;
import com.app.weavy.utils.Constants;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    Context mContext;
    private Typeface weavyTypeface;

    public VideoAdapter(Context context) {
        this.mContext = context;
        // The typeface is loaded once per adapter. With a null context it stays null, and bound
        // names keep the layout's font.
        if (mContext!=null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_row, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.name.setText(Constants.video_url.get(position).getName());
        // The handler captures the position from bind time, reads that entry's URL when tapped,
        // and passes it to PlayerActivity under the "url" extra key.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra("url", Constants.video_url.get(position).getUrl());
                mContext.startActivity(intent);
            }
        });
        if(weavyTypeface!=null){
            holder.name.setTypeface(weavyTypeface);
        }
    }

    @Override
    public int getItemCount() {
        return Constants.video_url.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        RelativeLayout container;
        public MyViewHolder(View v) {
            super(v);
            container=v.findViewById(R.id.circle_rl);
            name = v.findViewById(R.id.circletv);
        }
    }
}
