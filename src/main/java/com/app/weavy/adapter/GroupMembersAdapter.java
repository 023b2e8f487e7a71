/*
 * Shows a list of Contacts as group-member rows in a RecyclerView, each with the name, the number,
 * the first letter of the name, an optional photo and a logo marker. The adapter keeps a reference
 * to the caller's list, so getItemCount and every bind read that list's current contents. Tapping
 * a row's remove icon passes the contact and the position the row was bound at to the
 * RemoveContactGroupInterface callback. The send flag decides whether the bold font is loaded and
 * whether rows get a click listener.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.RemoveContactGroupInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.MyViewHolder> {

    private ArrayList<Contacts> contactList;
    private ArrayList<String> alphabets;
    /**
     * Only the value 1 turns on the bold font and the row click listener; any other value leaves
     * both off.
     */
    private int send=0;
    private Typeface weavyTypeface;
    Context mContext;
    RemoveContactGroupInterface removeContactGroupInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,name_alphabet;
        ImageView weavyLogo,remove_iv;
        CircleImageView pic;
        RelativeLayout row;
        TextView number;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            number = view.findViewById(R.id.number);
            pic = view.findViewById(R.id.pic);
            name_alphabet = view.findViewById(R.id.name_alphabet);
            row = view.findViewById(R.id.row);
            weavyLogo = view.findViewById(R.id.weavy_logo);
            remove_iv = view.findViewById(R.id.cancel_iv);

        }
    }


    /**
     * The bold typeface is loaded from assets only when a context is given and send is 1;
     * otherwise weavyTypeface stays null for the adapter's whole life.
     */
    public GroupMembersAdapter(ArrayList<Contacts> contactList, ArrayList<String> alphabets, int send, Context mContext, RemoveContactGroupInterface removeContactGroupInterface) {
        this.contactList = contactList;
        this.send = send;
        this.alphabets = alphabets;
        this.mContext = mContext;
        this.removeContactGroupInterface = removeContactGroupInterface;

        if (mContext!=null) {
            if (send==1) {
                weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_member_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.name.setText(contactList.get(position).getName());
        holder.number.setText(contactList.get(position).getNumber());
        // Uses the first character of the name as the letter badge, so each contact needs a
        // non-null name at least one character long, or substring throws.
        holder.name_alphabet.setText(contactList.get(position).getName().substring(0,1));

        // A non-null photo is parsed as a URI and shown. The image view is made visible again
        // because a recycled holder may have been hidden by an earlier row with no photo.
        if (contactList.get(position).getPhoto()!=null) {
            holder.pic.setVisibility(View.VISIBLE);
            holder.pic.setImageURI(Uri.parse(contactList.get(position).getPhoto()));
            Log.e("URI", "" + contactList.get(position).getPhoto());
        } else {
            holder.pic.setVisibility(View.GONE);
        }
        if (send==1) {
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        }

        // When weavyTypeface is null (send not 1, or no context), passing null gives the default
        // typeface.
        holder.name_alphabet.setTypeface(weavyTypeface);
        holder.remove_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact and the position are looked up at click time from the position this
                // holder was bound with.
                removeContactGroupInterface.removeContactFromList(contactList.get(position),position);
            }
        });

        // The logo shows only for a contact whose user id is non-null and non-empty; a null id and
        // an empty id both hide it.
        if (contactList.get(position).getUserId()!=null) {
            if (!contactList.get(position).getUserId().isEmpty()) {
                holder.weavyLogo.setVisibility(View.VISIBLE);
            } else {
                holder.weavyLogo.setVisibility(View.GONE);
            }
        } else {
            holder.weavyLogo.setVisibility(View.GONE);
        }

        if (weavyTypeface!=null) {
            holder.name.setTypeface(weavyTypeface);
            holder.name_alphabet.setTypeface(weavyTypeface);
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

}
