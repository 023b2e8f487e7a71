/*
 * Hosts a SearchFragment set up for event search, so cards can be added to the event named by the
 * launching intent. onCreate reads event_id, event_index and camefrom from the intent, then init
 * binds the header views and font and adds the fragment. The back and done buttons do the same
 * thing: when camefrom is "create" they open EventCardsActivity with the matching event looked up
 * in Constants.personalevents, and in every case this activity then finishes.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.models.Event;
import com.app.weavy.utils.Constants;

public class AddEventCardsActivity extends AppCompatActivity {

    ImageView back;
    TextView title, done;
    Typeface weavyTypefaceSemiBold;
    /**
     * Both are -1 when the launching intent omits them, and both are passed unchanged to the
     * search fragment.
     */
    public int event_id, event_index;
    String camefrom = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event_cards);
        event_id = getIntent().getIntExtra("event_id", -1);
        event_index = getIntent().getIntExtra("event_index",-1);
        camefrom = getIntent().getStringExtra("camefrom");
        init();
    }

    private void init() {
        weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "create" flow goes on to EventCardsActivity; any other camefrom value
                // just closes this screen and returns to the caller.
                if(camefrom.equals("create")){
                    Intent intent = new Intent(AddEventCardsActivity.this, EventCardsActivity.class);
                    // The event is looked up in the shared list at click time, not in onCreate, so
                    // whatever that list holds at the moment is sent; the value is null if no
                    // event has event_id.
                    intent.putExtra("event_obj",getUpdatedEvent(event_id));
                    intent.putExtra("m_list_index",0);
                    startActivity(intent);
                }
                finish();
            }
        });
        title = findViewById(R.id.title);
        done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the back button, so leaving by done or by back gives the same
                // result.
                if(camefrom.equals("create")){
                    Intent intent = new Intent(AddEventCardsActivity.this, EventCardsActivity.class);
                    intent.putExtra("event_obj",getUpdatedEvent(event_id));
                    intent.putExtra("m_list_index",0);
                    startActivity(intent);
                }
                finish();
            }
        });
        setTypeface();
        addSearchFragment();
    }

    private void addSearchFragment() {
        SearchFragment fragment_search = new SearchFragment();
        Bundle args = new Bundle();
        // The fragment gets the "events" type together with the same id and index this activity
        // received.
        args.putString("type","events");
        args.putInt("event_id",event_id);
        args.putInt("event_index",event_index);
        fragment_search.setArguments(args);
        // The fragment is added under tag "search" without a back-stack entry, so back leaves the
        // activity instead of removing the fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment_search , "search").commit();
    }

    /**
     * Linear scan returning the first event whose id equals id, or null when none does; for
     * example, an id of -1 from a missing extra matches only an event that carries -1.
     */
    public Event getUpdatedEvent(int id) {
        for(int i = 0; i<Constants.personalevents.size(); i++){
            if(Constants.personalevents.get(i).getId() == id){
                return  Constants.personalevents.get(i);
            }
        }
        return null;
    }

    private void setTypeface() {
        // The title and done share the semi-bold face, and both are left unchanged when no
        // typeface was loaded.
        if(weavyTypefaceSemiBold!= null){
            title.setTypeface(weavyTypefaceSemiBold);
            done.setTypeface(weavyTypefaceSemiBold);
        }
    }
}
