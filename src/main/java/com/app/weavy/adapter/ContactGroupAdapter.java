/*
 * Lists contact groups in a RecyclerView, showing each group's name and a comma-joined line of its
 * member names. When the visibility flag is set, each row shows a selection mark that a tap flips
 * and writes back into the shared ContactGroup; with the flag off, taps leave selection unchanged.
 * Every tap in either mode reports the position and group to GroupInterface.ClickedItem.
 * setSelectedGroupVisibility lets outside code set the flag on matching groups and redraw the
 * list.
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

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.models.ContactGroup;
import com.app.weavy.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactGroupAdapter extends RecyclerView.Adapter<ContactGroupAdapter.MyViewHolder> {

    /**
     * The caller's list itself, so selection changes made here are visible to the caller through
     * the same ContactGroup objects.
     */
    private ArrayList<ContactGroup> contactGroups;
    Context mContext;
    GroupInterface groupInterface;
    private int send = 0;
    private Typeface weavyTypeface;
    boolean visibility;

    public ContactGroupAdapter(ArrayList<ContactGroup> contactList, int send, Context context, GroupInterface groupInterface, boolean visibility) {
        this.contactGroups = contactList;
        this.send = send;
        this.mContext = context;
        this.groupInterface = groupInterface;
        this.visibility = visibility;
        // The font is loaded whenever a context is given, whatever send is. The view holders read
        // it when they are created.
        if (context != null) {
            weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public ContactGroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_group_layout, parent, false);

        return new ContactGroupAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name_group.setText(contactGroups.get(position).getName());
        // Joins member names with ", ", so members A, B, C give "A, B, C". With no members,
        // member_group text is cleared.
        String members = "";
        if (contactGroups.get(position).getMembers().size() > 0) {
            for (int i = 0; i < contactGroups.get(position).getMembers().size(); i++) {
                if (i == contactGroups.get(position).getMembers().size() - 1) {
                    members += contactGroups.get(position).getMembers().get(i).getName();
                } else {
                    members += contactGroups.get(position).getMembers().get(i).getName() + ", ";

                }


            }
            holder.member_group.setText(members);
        } else {
            holder.member_group.setText("");
        }
        // The mark is synced with the model only in selectable mode. With visibility off, its
        // state from the layout or from a recycled row is left as it was.
        if (visibility)
            if (contactGroups.get(position).getIsSelectedGroup())
                holder.isSelected_iv.setVisibility(View.VISIBLE);
            else holder.isSelected_iv.setVisibility(View.GONE);


        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection: a selected group is cleared and its mark hidden, and an
                // unselected one is set and shown. Both happen only when visibility is on.
                if (contactGroups.get(position).getIsSelectedGroup()) {
                    if (visibility) {
                        holder.isSelected_iv.setVisibility(View.GONE);
                        contactGroups.get(position).setSelectedGroup(false);
                    }
                } else {
                    if (visibility) {
                        holder.isSelected_iv.setVisibility(View.VISIBLE);
                        contactGroups.get(position).setSelectedGroup(true);
                    }
                }
                // This call runs after the flip, so the listener sees the group's new selection
                // state.
                groupInterface.ClickedItem(position, contactGroups.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        return contactGroups.size();
    }


    /**
     * A group matches only when both id and name are equal. Each match is updated, and the whole
     * list is redrawn once per match.
     */
    public void setSelectedGroupVisibility(boolean selected, ContactGroup contactGroup) {
        for (int i = 0; i < contactGroups.size(); i++) {
            if (contactGroup.getId().equals(contactGroups.get(i).getId()) &&
                    contactGroup.getName().equals(contactGroups.get(i).getName())) {
                contactGroups.get(i).setSelectedGroup(selected);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * This is a non-static inner class so it can read the adapter's mContext and weavyTypeface.
     * The constructor sets both before RecyclerView creates any holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name_group, member_group, name_alphabet;
        TextView number;
        CircleImageView pic;
        ImageView isSelected_iv;
        RelativeLayout row;

        public MyViewHolder(View view) {
            super(view);
            name_group = view.findViewById(R.id.name_group);
            member_group = view.findViewById(R.id.member_group);
            row = view.findViewById(R.id.row);
            isSelected_iv = view.findViewById(R.id.select_to_group);
            // Rows shown inside CardPreviewActivity get white text for the group name and member
            // line; elsewhere the layout's colours are kept.
            if (mContext instanceof CardPreviewActivity) {
                name_group.setTextColor(mContext.getResources().getColor(R.color.white));
                member_group.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            name_group.setTypeface(weavyTypeface);
            member_group.setTypeface(weavyTypeface);
        }
    }
}
