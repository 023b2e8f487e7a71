/*
 * Shows contacts as a list of rows, where each row is a nested RecyclerView listing one group of
 * contacts through its own ContactAdapter. The send value and GroupInterface are passed down to
 * each inner adapter. Selection is changed from outside through selectedContactVisibility, which
 * marks matching contacts and redraws the whole outer list.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.interfaces.GroupInterface;
import com.app.weavy.models.Contacts;

import java.util.ArrayList;

public class GridContactAdapter extends RecyclerView.Adapter<GridContactAdapter.MyViewHolder> {
    Context context;
    /**
     * One inner list per row; the outer position indexes straight into it.
     */
    ArrayList<ArrayList<Contacts>> contactMap;
    ArrayList<String> keySet;
    /**
     * Replaced on every bind with a new ContactAdapter, so it refers to the most recently bound
     * row.
     */
    ContactAdapter contactAdapter;
    GroupInterface groupInterface;
    int send;
    class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        public MyViewHolder(View view) {
            super(view);
            recyclerView =   view.findViewById(R.id.rowRecycler);
        }
    }
    public GridContactAdapter(Context context, ArrayList<ArrayList<Contacts>> contactMap, ArrayList<String> keySet,int send, GroupInterface groupInterface) {
        this.context=context;
        this.contactMap=contactMap;
        this.keySet = keySet;
        this.groupInterface = groupInterface;
        this.send = send;
    }
    @Override
    public GridContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.contact_grid_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GridContactAdapter.MyViewHolder holder, int position) {
        ArrayList<Contacts> arrayList = contactMap.get(position);
        // An empty group gets its adapter cleared in this bind.
        if(arrayList.size()>0){
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            contactAdapter = new ContactAdapter(arrayList,send,context,groupInterface);
            holder.recyclerView.setAdapter(contactAdapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return contactMap.size();
    }

    /**
     * Every contact in every group whose number equals the given one gets the flag, so a number
     * listed twice is updated in both places. Each match triggers a full refresh, and getNumber
     * must be non-null on stored contacts.
     */
    public void selectedContactVisibility(boolean click, Contacts contacts) {
        for(int i=0;i<contactMap.size();i++) {
            for (int j = 0; j< contactMap.get(i).size(); j++) {
                if(contactMap.get(i).get(j).getNumber().equals(contacts.getNumber())) {
                    contactMap.get(i).get(j).setSelectedToGroup(click);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
