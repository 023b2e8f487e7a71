/*
 * Shows the personal events for the card passed in the launching intent, and lets the user open
 * CreateEventActivity for that card. onCreate reads the card and builds the views. onResume
 * rebuilds the adapter from the shared Constants.personalevents list each time the screen comes
 * back to the front, so events added on the create screen appear on return. When that list is
 * empty, onResume opens the create screen on its own, once, guarded by createLaunched.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.adapter.PrivateEventAdapter;
import com.app.weavy.models.Cards;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;

public class PrivateEventActivity extends AppCompatActivity {

    TextView title,label;
    TextView done;
    ImageView back;
    RecyclerView listview;
    PrivateEventAdapter privateEventAdapter;
    Prefs prefs;
    Typeface weavyTypeface,weavyTypefaceSemiBold;
    Button create;
    /**
     * Parcelable read from the "card" extra and passed unchanged to both the adapter and the
     * create screen.
     */
    Cards card;
    /**
     * Set once the create screen has been opened automatically, so an empty list does not reopen
     * it on every resume.
     */
    boolean createLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_event);
        card = getIntent().getParcelableExtra("card");
        // A non-null saved state means the activity is being recreated, so the automatic launch
        // counts as already done; without this, rotating with no events would open the create
        // screen again.
        createLaunched = savedInstanceState != null;
        init();
    }

    private void init() {
        prefs = new Prefs(this);
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(),Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        listview = findViewById(R.id.listview);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        listview.setLayoutManager(layoutManager1);

        create = findViewById(R.id.create);
        done = findViewById(R.id.done);
        title = findViewById(R.id.title);
        label = findViewById(R.id.label);

        title.setTypeface(weavyTypefaceSemiBold);
        label.setTypeface(weavyTypefaceSemiBold);
        done.setTypeface(weavyTypeface);
        // Done and back both just close the screen; no result is returned to the caller.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        create.setTypeface(weavyTypeface);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivateEventActivity.this,CreateEventActivity.class);
                intent.putExtra("card",card);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume rather than once in init, so it picks up the
        // current contents of Constants.personalevents and the saved token (an empty string when
        // none is stored).
        privateEventAdapter = new PrivateEventAdapter(this, Constants.personalevents, card, prefs.getValue("token", ""));
        listview.setAdapter(privateEventAdapter);
        // Example: on the first open with zero events and no saved state, createLaunched is false,
        // so it is set to true and the create screen starts; coming back with still zero events
        // skips this branch.
        if (Constants.personalevents.size() == 0 && !createLaunched){
            createLaunched = true;
            Intent intent = new Intent(PrivateEventActivity.this,CreateEventActivity.class);
            intent.putExtra("card",card);
            startActivity(intent);
        }
    }
}
