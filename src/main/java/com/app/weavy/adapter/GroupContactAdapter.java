/*
 * Lists contacts to pick for a group, showing name, number, initial letter, an optional photo and
 * a logo for contacts that have a user id. Tapping a row reports it to one of two callbacks,
 * depending on its selected flag. An unselected contact goes to ContactGroupInterface, choosing
 * the single or multiple method by whether it has a multi-contact id, and a selected one goes to
 * RemoveContactGroupInterface. The caller changes the selected flags through
 * setSelectedMemberVisibility, which redraws the list.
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
import com.app.weavy.interfaces.ContactGroupInterface;
import com.app.weavy.interfaces.RemoveContactGroupInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupContactAdapter extends RecyclerView.Adapter<GroupContactAdapter.MyViewHolder> {

    /**
     * Holds whichever holder was bound last; bind overwrites it each time.
     */
    private MyViewHolder myViewHolder;
    private ArrayList<Contacts> contactList;
    private ArrayList<String> contact_alphabets;
    private int send = 0;
    private Typeface weavyTypeface;
    Context mContext;
    ContactGroupInterface contactGroupInterface;
    RemoveContactGroupInterface removeContactGroupInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name_alphabet;
        TextView name, number;
        ImageView weavyLogo, select_member;
        CircleImageView pic;
        RelativeLayout row;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            number = view.findViewById(R.id.number);
            pic = view.findViewById(R.id.pic);
            name_alphabet = view.findViewById(R.id.name_alphabet);
            row = view.findViewById(R.id.row);
            weavyLogo = view.findViewById(R.id.weavy_logo);
            select_member = view.findViewById(R.id.select_to_group);
        }
    }


    /**
     * The bold typeface is loaded only when a context is given and send equals 1; otherwise it
     * stays null.
     */
    public GroupContactAdapter(ArrayList<Contacts> contactsList, ArrayList<String> contactAlphabet, int send, Context mContext, ContactGroupInterface contactGroupInterface, RemoveContactGroupInterface removeContactGroupInterface) {
        this.contactList = contactsList;
        this.contact_alphabets = contactAlphabet;
        this.send = send;
        this.mContext = mContext;
        this.contactGroupInterface = contactGroupInterface;
        this.removeContactGroupInterface = removeContactGroupInterface;

        if (mContext != null && send == 1) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public GroupContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        myViewHolder = holder;

        holder.name.setText(contactList.get(position).getName());
        holder.number.setText(contactList.get(position).getNumber());
        if (contactList.get(position).getSelectedToGroup()) {
            holder.select_member.setVisibility(View.GONE);
        } else {
            holder.select_member.setVisibility(View.GONE);
        }
        // Takes the first character as the initial, so each contact needs a non-empty name or
        // substring throws.
        holder.name_alphabet.setText(contactList.get(position).getName().substring(0, 1));

        // The photo is a URI string; with none, the image view is hidden rather than cleared.
        if (contactList.get(position).getPhoto() != null) {
            holder.pic.setVisibility(View.VISIBLE);
            holder.pic.setImageURI(Uri.parse(contactList.get(position).getPhoto()));
            Log.e("URI", contactList.get(position).getPhoto() + "");
        } else {
            holder.pic.setVisibility(View.GONE);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the contact at the position captured at bind time, and the
                // selected flag decides whether it is added or removed.
                if (!contactList.get(position).getSelectedToGroup()) {

                    holder.select_member.setVisibility(View.GONE);
                    // An empty or null multi-contact id takes the single-contact callback; any
                    // other value takes the multiple-contact callback.
                    if (TextUtils.isEmpty(contactList.get(position).getMulti_contact_id())) {
                        contactGroupInterface.selectedToGroupInterface(contactList.get(position), position);
                    } else {
                        contactGroupInterface.selecetedMultiplieContactInterface(contactList.get(position), position);
                    }
                    contactList.get(position).setSelectedToGroup(false);
                } else {
                    holder.select_member.setVisibility(View.GONE);
                    removeContactGroupInterface.removeContactFromList(contactList.get(position), position);
                    contactList.get(position).setSelectedToGroup(false);
                }
            }
        });

        // getUserId must be non-null; an empty id hides the logo.
        if (!contactList.get(position).getUserId().isEmpty()) {
            holder.weavyLogo.setVisibility(View.VISIBLE);
        } else {
            holder.weavyLogo.setVisibility(View.GONE);
        }

        holder.name_alphabet.setTypeface(weavyTypeface);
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
     * The position must be within the list when it is non-empty; an empty list only refreshes. Any
     * call ends with a full notifyDataSetChanged.
     */
    public void setSelectedMemberVisibility(boolean click, int position) {
        if (click && contactList.size() > 0) {
            contactList.get(position).setSelectedToGroup(true);
        } else {
            if (contactList.size() > 0) {
                contactList.get(position).setSelectedToGroup(false);
            }
        }
        notifyDataSetChanged();
    }
}
