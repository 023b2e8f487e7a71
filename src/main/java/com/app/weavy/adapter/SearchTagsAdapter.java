/*
 * Shows a list of TagsModel rows, each drawn according to its type. Summary rows read as a count
 * of categories or keywords, a bottomLine row shows only a divider, and tag rows get a coloured
 * background with white text. The counts come from the constructor, not from the list. Taps on
 * ordinary tag rows are forwarded by position to a ListClickInterface, while summary and divider
 * rows ignore taps. onCreateViewHolder also maps view type 1 to a holder with two buttons that
 * show short toasts.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.models.TagsModel;
import com.app.weavy.utils.Constants;

import java.util.ArrayList;

public class SearchTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TagsModel> tagsList;
    private ListClickInterface listClickInterface;
    /**
     * Numbers shown in the selections and descriptors rows; they are set at construction and
     * nothing in this adapter changes them.
     */
    int selectionCount, descriptorsCount  ;
    private Typeface weavyTypeface;

    public SearchTagsAdapter(Context context, ArrayList<TagsModel> tagsList,ListClickInterface listClickInterface,int selection_count, int descriptors_count) {
        this.context = context;
        this.tagsList = tagsList;
        this.listClickInterface=listClickInterface;
        this.selectionCount = selection_count;
        this.descriptorsCount = descriptors_count;
        if (context != null) {
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // Type 0 and any unknown type inflate the tag row; type 1 inflates the preview-button row.
        switch(viewType) {
            case 0:
                 view = LayoutInflater.from(context).inflate(R.layout.tags_row_layout, viewGroup, false);
               return new MyViewHolder(view);

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_preview_buttons, viewGroup, false);
                return new PreviewButtonsViewHolder(view);

            default:
                 view = LayoutInflater.from(context).inflate(R.layout.tags_row_layout, viewGroup, false);
                return new MyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            case 0:
                MyViewHolder myViewHolder = (MyViewHolder)viewHolder;

                TagsModel tagsModel = tagsList.get(position);
                // Holders are recycled, so the background, the divider and the visibilities are
                // reset to the plain tag state before the type-specific branch changes them.
                myViewHolder.tagTv.setBackground(null);
                myViewHolder.tagTv.setText(tagsModel.getTagName());
                myViewHolder.bottomLine.setVisibility(View.GONE);
                myViewHolder.tagTv.setVisibility(View.VISIBLE);
                myViewHolder.tvArrow.setVisibility(View.VISIBLE);

                // Type names are matched exactly, including case. Example: with selectionCount 4
                // the row reads "4 categories" in pink with no arrow, replacing the tag name set
                // above.
                if (tagsModel.getType().equals("selections")){
                    myViewHolder.tvArrow.setVisibility(View.GONE);
                    myViewHolder.tagTv.setText(selectionCount + " categories");
                    myViewHolder.tagTv.setTextColor(ContextCompat.getColor(context,R.color.bemomentful_pink));
                }else if (tagsModel.getType().equals("descriptors")){
                    myViewHolder.tvArrow.setVisibility(View.GONE);
                    myViewHolder.tagTv.setText(descriptorsCount + " keywords");
                    myViewHolder.tagTv.setTextColor(ContextCompat.getColor(context,R.color.dark_blue_color));
                }else if (tagsModel.getType().equals("bottomLine")){
                    myViewHolder.tvArrow.setVisibility(View.GONE);
                    myViewHolder.tagTv.setVisibility(View.GONE);
                    myViewHolder.bottomLine.setVisibility(View.VISIBLE);
                }else if (tagsModel.getType().equals("creative")){
                    myViewHolder.tagTv.setBackgroundResource(R.drawable.creative_tags);
                    myViewHolder.tagTv.setTextColor(ContextCompat.getColor(context,R.color.white));
                }else if (tagsModel.getType().equals("keyword")){
                    myViewHolder.tagTv.setBackgroundResource(R.drawable.tags_blue_bg);
                    myViewHolder.tagTv.setTextColor(ContextCompat.getColor(context,R.color.white));
                }else {
                    myViewHolder.tagTv.setBackgroundResource(R.drawable.retail_tags);
                    myViewHolder.tagTv.setTextColor(ContextCompat.getColor(context,R.color.white));
                }

                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list is re-read at click time using the position captured at bind.
                        // Summary and divider rows never reach the callback, and a null listener
                        // turns taps off.
                        if (listClickInterface!=null && !tagsList.get(position).getType().equals("selections")
                                && !tagsList.get(position).getType().equals("descriptors")
                                && !tagsList.get(position).getType().equals("bottomLine")) {
                            listClickInterface.clickedItem(position);
                        }
                    }
                });
                break;

            case 1:
                PreviewButtonsViewHolder previewButtonsViewHolder = (PreviewButtonsViewHolder)viewHolder;
                previewButtonsViewHolder.rlPreviewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context,"Preview All",0).show();
                    }
                });
                previewButtonsViewHolder.rlSelectClosest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context,"Select Closest",0).show();
                    }
                });

                break;
        }




    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onBindViewHolder takes the tag-row branch for each
        // item.
        return 0;
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tagTv;
        View bottomLine;
        ImageView tvArrow;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tagTv = itemView.findViewById(R.id.tag_tv);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            tvArrow = itemView.findViewById(R.id.tvArrow);
            // The typeface is null when the adapter got a null context, and the layout's own font
            // is kept in that case.
            if (weavyTypeface != null) {
                tagTv.setTypeface(weavyTypeface);
            }
        }
    }
    class PreviewButtonsViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlSelectClosest,rlPreviewAll;
        TextView tvSelectClosest, tvPreviewAll, tvNotFound;

        public PreviewButtonsViewHolder(@NonNull View itemView) {
            super(itemView);
            rlSelectClosest = itemView.findViewById(R.id.rlSelectClosest);
            rlPreviewAll = itemView.findViewById(R.id.rlPreviewAll);
            tvSelectClosest = itemView.findViewById(R.id.tvSelectClosest);
            tvPreviewAll = itemView.findViewById(R.id.tvPreviewAll);
            tvNotFound = itemView.findViewById(R.id.tvNotFound);
            if (weavyTypeface != null) {
                tvSelectClosest.setTypeface(weavyTypeface);
                tvPreviewAll.setTypeface(weavyTypeface);
                tvNotFound.setTypeface(weavyTypeface);
            }
        }
    }
}
