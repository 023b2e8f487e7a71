/*
 * Lists Circle items in an AdapterView, writing each name into the kids_name_list view of the
 * given row layout and reusing convertView when one is passed.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.weavy.R;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.models.Circle;

import java.util.List;

public class ChildAdapter extends ArrayAdapter<Circle> {

    private int resourceLayout;
    List<Circle> items;
    private Context mContext;
    ListClickInterface delegate;


    public ChildAdapter(Context context, int resource, List<Circle> items, ListClickInterface delegate) {
        super(context, resource, items);
        this.resourceLayout = resource;
        this.items = items;
        this.mContext = context;
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            // With a null root, the layout_ attributes on the row's root element are ignored,
            // because there is no parent to build LayoutParams from.
            view = vi.inflate(resourceLayout, null);
        }

        Circle circle = getItem(position);

        TextView kidsName = view.findViewById(R.id.kids_name_list);
        // If either value is null, the row is returned unchanged, so a recycled view keeps its
        // previous text.
        if (circle != null && kidsName != null) {
            kidsName.setText(circle.getName());
        }

        return view;
    }
}
