/*
 * Shows a list of Contacts rows in a RecyclerView, binding each entry's name, number, first
 * letter, photo and an app-logo badge. The adapter keeps the caller's list, so
 * setSelectedContactVisibility writes selection flags straight into those objects and then redraws
 * the list. Row clicks are wired only when send is 1. Each click passes the tapped contact to
 * GroupInterface, and the callback is chosen by whether the contact has a multi-contact id. The
 * bold typeface is also loaded only in that mode, so other lists keep the layout's default font.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    /**
     * The caller's list itself, assigned by reference, so changes made here and in the caller act
     * on the same objects, and getItemCount reads its current size.
     */
    private ArrayList<Contacts> contactList;
    private Typeface weavyTypeface;
    /**
     * Mode flag. Only the value 1 turns on the bold font and row click handling; any other value
     * leaves rows without a click listener from this adapter.
     */
    private int send = 0;
    Context mContext;
    private GroupInterface groupInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number, name_alphabet;
        CircleImageView pic;
        ImageView isSelected;
        RelativeLayout row;
        ImageView weavyLogo;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            number = view.findViewById(R.id.number);
            pic = view.findViewById(R.id.pic);
            name_alphabet = view.findViewById(R.id.name_alphabet);
            isSelected = view.findViewById(R.id.select_to_group);
            row = view.findViewById(R.id.row);
            weavyLogo = view.findViewById(R.id.weavy_logo);
        }
    }


    public ContactAdapter(ArrayList<Contacts> contactList, int send, Context context, GroupInterface groupInterface) {
        this.contactList = contactList;
        this.send = send;
        this.mContext = context;
        this.groupInterface = groupInterface;
        // Both a context and send == 1 are needed. Otherwise weavyTypeface stays null and
        // onBindViewHolder skips setting fonts.
        if (context != null && send == 1) {
            this.weavyTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        }

    }

    @Override
    public ContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_row_layout, parent, false);

        return new ContactAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(contactList.get(position).getName());
        holder.number.setText(contactList.get(position).getNumber());
        if (contactList.get(position).getSelectedToGroup())
            holder.isSelected.setVisibility(View.GONE);
        else holder.isSelected.setVisibility(View.GONE);
        if (contactList.get(position).getName() != null) {
            // Shows the first character of the name, so "Maria" gives "M". A null name skips this,
            // leaving whatever text the recycled view last held.
            holder.name_alphabet.setText(contactList.get(position).getName().substring(0, 1));
        }
        // A stored photo string is parsed as a Uri and loaded into the circular image. Without
        // one, the image view is hidden.
        if (contactList.get(position).getPhoto() != null) {
            holder.pic.setVisibility(View.VISIBLE);
            holder.pic.setImageURI(Uri.parse(contactList.get(position).getPhoto()));
            Log.e("URI", "" + contactList.get(position).getPhoto());
        } else {
            holder.pic.setVisibility(View.GONE);

        }

        // The anonymous listener captures the bind-time position and holder, so the callback
        // reports the index the row had when it was last bound.
        if (send == 1) {
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactList.get(position).getSelectedToGroup()) {
                        holder.isSelected.setVisibility(View.GONE);
                        contactList.get(position).setSelectedToGroup(false);
                    } else {
                        holder.isSelected.setVisibility(View.GONE);
                        contactList.get(position).setSelectedToGroup(false);
                    }
                    // TextUtils.isEmpty treats null and "" alike, so both route to
                    // ClickedItemGridContactAdapter; any other id goes to
                    // ClickedItemMultiContactList.
                    if (TextUtils.isEmpty(contactList.get(position).getMulti_contact_id()))
                        groupInterface.ClickedItemGridContactAdapter(position, contactList.get(position));
                    else
                        groupInterface.ClickedItemMultiContactList(position, contactList.get(position));

                }
            });
        }
        // The logo badge marks contacts whose user id is non-empty. getUserId must return a
        // non-null string here.
        if (!contactList.get(position).getUserId().isEmpty()) {
            holder.weavyLogo.setVisibility(View.VISIBLE);
        } else {
            holder.weavyLogo.setVisibility(View.GONE);
        }

        if (weavyTypeface != null) {
            holder.name.setTypeface(weavyTypeface);
            holder.name_alphabet.setTypeface(weavyTypeface);
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }


    /**
     * Contacts are matched by phone number, so every entry sharing that number gets the flag, and
     * notifyDataSetChanged runs once per match. With no match, nothing is redrawn.
     */
    public void setSelectedContactVisibility(boolean selected, Contacts contacts) {
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getNumber().equals(contacts.getNumber())) {
                contactList.get(i).setSelectedToGroup(selected);
                notifyDataSetChanged();
            }
        }
    }


}
