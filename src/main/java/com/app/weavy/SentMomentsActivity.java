/*
 * Shows, in a three-column grid, the moments sent to one recipient, loading them page by page from
 * the mailbox endpoint. onCreate reads the recipient name and sent_card_uid from the intent before
 * init builds the views. init then creates an adapter over the activity's own message list and
 * requests the first page. The MessageInterface callback appends each page to that list, refreshes
 * the adapter and stores the offset and total the server reports. The scroll listener uses those
 * values to request the next page when the user reaches the bottom.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.SentMomentsAdapter;
import com.app.weavy.interfaces.MessageInterface;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;

import java.util.ArrayList;

public class SentMomentsActivity extends AppCompatActivity {
    String name;
    int filter_id;
    String type_msg,sent_card_uid;
    Prefs prefs;
    TextView title;
    SentMomentsAdapter adapter;
    TextView content_title;
    ImageView back;
    ProgressBar pbLoading;

    /**
     * Paging state: mOffset and mTotal are overwritten by each response, and count is the page
     * size, 20, sent with every request.
     */
    int mOffset=0,count=20,mTotal=0;
    /**
     * Backing list handed to the adapter; pages are only ever appended to it.
     */
    ArrayList<Message> messages = new ArrayList<>();
    MessageInterface delegate;
    RecyclerView card_recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_moments);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        filter_id= intent.getIntExtra("filter_id",-1);
        type_msg= intent.getStringExtra("type_msg");
        sent_card_uid= intent.getStringExtra("sent_card_uid");
        init();
    }

    private void init() {
        Typeface weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        card_recyclerView = findViewById(R.id.card_recyclerView);
        GridLayoutManager reviewsLayoutManager = new GridLayoutManager(this, 3);
        reviewsLayoutManager.setOrientation(RecyclerView.VERTICAL);
        card_recyclerView.setLayoutManager(reviewsLayoutManager);
        prefs = new Prefs(this);
        // The listener reads delegate only when a scroll happens, so it can be attached before
        // delegate is assigned below.
        rvScrollListener();
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title= findViewById(R.id.title);
        content_title= findViewById(R.id.content_title);
        pbLoading=findViewById(R.id.pbLoading);
        content_title.setText("Moments you have sent to \n "+name);
        setTypeface(weavyTypeface);




        delegate= new MessageInterface() {
            @Override
            public void messageResponse(ArrayList<Message> messages, String text, int mOffset, int mTotal) {
                // Hiding the bar also re-enables scroll paging, which only fires while pbLoading
                // is GONE.
                pbLoading.setVisibility(View.GONE);
                SentMomentsActivity.this.messages.addAll(messages);
                if (SentMomentsActivity.this.messages.size() >0){
                    adapter.notifyDataSetChanged();
                }
                // Worked example: a response with offset 20 and total 45 lets the next bottom
                // scroll request from offset 20; once a response reports equal values, such as 45
                // and 45, paging stops.
                SentMomentsActivity.this.mOffset = mOffset;
                SentMomentsActivity.this.mTotal = mTotal;
            }
        };
        // Must run before the first mailboxCall so that adapter exists when messageResponse
        // notifies it.
        setAdapter(this.messages);
        Util.mailboxCall(delegate,prefs,"recipient",mOffset,count,sent_card_uid);
    }

    public void rvScrollListener() {
        card_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the stored offset equals the total, every page has been loaded and no
                // further request is made.
                if (mOffset != mTotal) {
                    if (dy > 0) {
                        // 1 = downward direction: load the next page once the bottom is reached
                        if (!recyclerView.canScrollVertically(1)){
                            // Progress bar visibility acts as the in-flight flag: it is VISIBLE
                            // from the request until the response, so repeated scroll events
                            // during a load send no duplicate call.
                            if (pbLoading.getVisibility() == View.GONE){
                                pbLoading.setVisibility(View.VISIBLE);
                                Util.mailboxCall(delegate,prefs,"recipient",mOffset,count,sent_card_uid);
                            }
                        }
                    }

                }


            }
        });
    }

    private void setAdapter(ArrayList<Message> messages) {
         adapter = new SentMomentsAdapter(this, messages);
        card_recyclerView.setAdapter(adapter);
    }

    private void setTypeface(Typeface weavyTypeface) {
        title.setTypeface(weavyTypeface);
        content_title.setTypeface(weavyTypeface);
    }
}
