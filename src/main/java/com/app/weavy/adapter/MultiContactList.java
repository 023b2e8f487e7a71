/*
 * Supplies list rows for Contacts, each showing the contact's number in a bold asset font. Tapping
 * a row's container passes the contact and its position to the MultiContactGroupInterface given at
 * construction.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.weavy.R;
import com.app.weavy.interfaces.MultiContactGroupInterface;
import com.app.weavy.models.Contacts;
import com.app.weavy.utils.Constants;

import java.util.List;

public class MultiContactList extends ArrayAdapter<Contacts> {
    private int resourceLayout;
    List<Contacts> items;
    private Context mContext;
    MultiContactGroupInterface delegate;
    Typeface weavyTypeface_bold;
    public MultiContactList(Context context, int resource, List<Contacts> the_items, MultiContactGroupInterface groupInterface) {
        super(context, resource, the_items);
        resourceLayout = resource;
        items = the_items;
        mContext = context;
        delegate = groupInterface;

        if (mContext != null) {
            weavyTypeface_bold = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Reuses a recycled row when one is offered and inflates the layout only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceLayout, null);
        }

        Contacts mesg = getItem(position);
        TextView tv = convertView.findViewById(R.id.multi_contact);
        LinearLayout linearLayout = convertView.findViewById(R.id.multi_contact_ll);


        // Only the text is guarded against a null contact or a missing text view; the click
        // listener and font are set regardless.
        if (mesg != null && tv != null) {

                tv.setText(mesg.getNumber());


        }
        // A fresh listener replaces the previous one on a reused row, so each tap reports the
        // row's current position and contact.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.selectedToGroupInterface(mesg,position);
            }
        });
        tv.setTypeface(weavyTypeface_bold);
        return convertView;
    }

}
