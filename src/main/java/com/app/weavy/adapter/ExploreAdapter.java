/*
 * Binds Circle entries to explore tiles, each with an icon loaded by Glide and a flavours
 * description. A tap sends the ExploreClickInterface both the row position and the circle's
 * internal name, so the listener gets the item's name along with its index.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ExploreClickInterface;
import com.app.weavy.models.Circle;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.MyViewHolder>{
    Context mContext;
    ArrayList<Circle> items;
    ExploreClickInterface exploreClickInterface;
    public ExploreAdapter(Context mContext, ArrayList<Circle> items, ExploreClickInterface exploreClickInterface) {
        this.mContext = mContext;
        this.items = items;
        this.exploreClickInterface = exploreClickInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_explore, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExploreAdapter.MyViewHolder holder, final int position){
        final Circle circle = items.get(position);
        // A flavours value equal to the literal text "null" is shown as empty; any other value,
        // including an actual null, goes to setText unchanged.
        holder.tvExploreDescription.setText("null".equals(circle.getFlavours()) ? "" : circle.getFlavours());
        Glide.with(mContext).load(circle.getIcon()).into(holder.ivExplore);
        // The listener sits on the whole row view, and position and circle are captured when the
        // row is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exploreClickInterface.clickedItem(position, circle.getInternal_name());
            }
        });
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlExploreBtn;
        public ImageView ivExplore;
        public TextView tvExploreBtnName,tvExploreDescription;

        /**
         * Looks up the tile's views once, when the row is inflated.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            rlExploreBtn = itemView.findViewById(R.id.rlExploreBtn);
            tvExploreBtnName = itemView.findViewById(R.id.tvExploreBtnName);
            tvExploreDescription = itemView.findViewById(R.id.tvExploreDescription);
            ivExplore = itemView.findViewById(R.id.ivExplore);
        }
    }
}
