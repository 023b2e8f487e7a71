/*
 * Lists contact groups, each row showing the group name and its members' names joined with commas.
 * The bold font is loaded once from assets when a context is given and applied only to the member
 * line.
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
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.models.GroupMembers;
import com.app.weavy.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> {

    private ArrayList<ContactGroup> contactGroups;
    private int send = 0;
    private Typeface weavyTypeface;
    Context mContext;
    GroupInterface groupInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name_alphabet;
        TextView name_group,member_group;
        ImageView remove_iv;
        ImageView weavyLogo;
        CircleImageView pic;
        TextView number;
        RelativeLayout row;

        public MyViewHolder(View view) {
            super(view);

            name_group = view.findViewById(R.id.name_group);
            member_group = view.findViewById(R.id.member_group);
        }
    }


    /**
     * The typeface stays null when mContext is null, and bind then skips the font.
     */
    public GroupAdapter(ArrayList<ContactGroup> contactGroups, int send, Context mContext, GroupInterface groupInterface) {
        this.contactGroups = contactGroups;
        this.send = send;
        this.mContext = mContext;
        this.groupInterface = groupInterface;

        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public GroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.name_group.setText(contactGroups.get(position).getName());
        // Names are joined with ", " except after the last one; members A, B, C give "A, B, C".
        // The list elements are cast to GroupMembers to read the name.
        if(contactGroups.get(position).getMembers().size()>0){
            String members = "";
            for (int j=0;j<contactGroups.get(position).getMembers().size();j++){
                if (j==contactGroups.get(position).getMembers().size()-1){
                    members = members + ((GroupMembers) contactGroups.get(position).getMembers().get(j)).getName();
                }else {
                    members = members + ((GroupMembers) contactGroups.get(position).getMembers().get(j)).getName() +", ";
                }
            }
            holder.member_group.setText(members);
        } else {
            // Cleared explicitly so a recycled row does not keep another group's member text.
            holder.member_group.setText("");
        }

        if (weavyTypeface != null) {

            holder.member_group.setTypeface(weavyTypeface);


        }

    }

    @Override
    public int getItemCount() {
        return contactGroups.size();
    }
}
