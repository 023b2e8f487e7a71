/*
 * Holds rows of contact groups, each row being a nested RecyclerView that gets a vertical
 * LinearLayoutManager on bind. The row count comes from keySet while each bind reads contactMap at
 * the same index.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.models.Contacts;

import java.util.ArrayList;

public class GroupGridContactAdapter extends RecyclerView.Adapter<GroupGridContactAdapter.MyViewHolder> {
    Context context;
    ArrayList<ArrayList<Contacts>> contactMap;
    ArrayList<String> keySet;

    int send;

    class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.rowRecycler);
        }
    }

    public GroupGridContactAdapter(Context context, ArrayList<ArrayList<Contacts>> contactMap, ArrayList<String> keySet, int send) {
        this.context = context;
        this.contactMap = contactMap;
        this.keySet = keySet;
        this.send = send;

    }

    @Override
    public GroupGridContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.contact_grid_row, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Reads contactMap at this position, so contactMap needs at least as many entries as keySet.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ArrayList<Contacts> arrayList = contactMap.get(position);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The row count follows keySet, not contactMap.
     */
    @Override
    public int getItemCount() {
        return keySet.size();
    }
}
