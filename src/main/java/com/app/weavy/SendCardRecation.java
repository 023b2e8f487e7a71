/*
 * Lets the user pick one of five reactions for a card and sends it to the server. onCreate loads
 * the bold font and Prefs, then init reads the card uid from the intent, wires the click listeners
 * and fills icons and labels from the first entries of Constants.icons and Constants.text. A tap
 * on a reaction row maps the row to a numeric id, and reactToCard starts a ReactToCardTask with
 * the server URL, the stored token, the uid and that id. The task's callback closes the screen
 * only when it reports a null response.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.weavy.interfaces.ReactToCardInterface;
import com.app.weavy.models.Icons;
import com.app.weavy.models.Text;
import com.app.weavy.tasks.ReactToCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Prefs;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SendCardRecation extends AppCompatActivity implements View.OnClickListener{
    /**
     * Card uid taken from the "uid" extra; it stays null when the extra is missing or empty and is
     * then sent to the server as null.
     */
    String uid;
    private RelativeLayout close;
    RelativeLayout like_nod,love_nod,laugh_nod,cry_nod,wow_nod;
    TextView like_tv,love_tv,laugh_tv,cry_tv,wow_tv,nod_title;
    ImageView like_iv,love_iv,laugh_iv,cry_iv,wow_iv;
    private Prefs prefs;
    private Typeface weavyTypeface;
    private ReactToCardInterface reactToCardInterface;

    /**
     * Static copies of the Constants references, read once when the class loads; if Constants
     * later assigns a new list, these fields still point at the old one.
     */
    private static ArrayList<Icons> icons = Constants.icons;
    private static ArrayList<Text> text = Constants.text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init() runs, because init applies this typeface to every label.
        weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        setContentView(R.layout.activity_send_card_recation);
        prefs = new Prefs(this);
        init();
    }

    public void init(){
        Intent intent = getIntent();
        // Both checks are needed: getExtras() can be null, and an empty uid string is treated like
        // a missing one.
        if (intent.getExtras() != null && !TextUtils.isEmpty(intent.getExtras().getString("uid"))) {
            uid = intent.getExtras().getString("uid");
        }
        like_iv = findViewById(R.id.like_iv);
        love_iv = findViewById(R.id.love_iv);
        laugh_iv = findViewById(R.id.laugh_iv);
        cry_iv = findViewById(R.id.cry_iv);
        wow_iv = findViewById(R.id.wow_iv);

        like_tv = findViewById(R.id.like_tv);
        love_tv= findViewById(R.id.love_tv);
        laugh_tv = findViewById(R.id.laugh_tv);
        cry_tv = findViewById(R.id.cry_tv);
        wow_tv = findViewById(R.id.wow_tv);
        nod_title= findViewById(R.id.nod_title);

        like_nod = findViewById(R.id.like_nod);
        love_nod = findViewById(R.id.love_nod);
        laugh_nod = findViewById(R.id.laugh_nod);
        cry_nod = findViewById(R.id.cry_nod);
        wow_nod = findViewById(R.id.wow_nod);
        close=findViewById(R.id.close);
        cry_nod.setOnClickListener(this);
        like_nod.setOnClickListener(this);
        love_nod.setOnClickListener(this);
        laugh_nod.setOnClickListener(this);
        wow_nod.setOnClickListener(this);
        close.setOnClickListener(this);

        // Only element 0 is read, so a non-null list must hold at least one entry.
        if (icons != null) {
            Glide.with(this).load(icons.get(0).getReact_cry()).into(cry_iv);
            Glide.with(this).load(icons.get(0).getReact_laugh()).into(laugh_iv);
            Glide.with(this).load(icons.get(0).getReact_like()).into(like_iv);
            Glide.with(this).load(icons.get(0).getReact_love()).into(love_iv);
            Glide.with(this).load(icons.get(0).getReact_wow()).into(wow_iv);
        }

        if (text!=null){
            cry_tv.setText(text.get(0).getReaction_cry());
            like_tv.setText(text.get(0).getReaction_like());
            love_tv.setText(text.get(0).getReaction_love());
            laugh_tv.setText(text.get(0).getReaction_laugh());
            wow_tv.setText(text.get(0).getReaction_wow());
            nod_title.setText(text.get(0).getReaction_screen_title());
        }
        // Shared by every ReactToCardTask started from this screen.
        reactToCardInterface = new ReactToCardInterface() {
            @Override
            public void reactToCardResponse(String Response) {
                // The activity closes only when the response is null; a non-null response leaves
                // the reaction screen open.
                if (Response==null){
                    finish();
                }
            }
        };
        like_tv.setTypeface(weavyTypeface);
        wow_tv.setTypeface(weavyTypeface);
        laugh_tv.setTypeface(weavyTypeface);
        love_tv.setTypeface(weavyTypeface);
        cry_tv.setTypeface(weavyTypeface);
        nod_title.setTypeface(weavyTypeface);
    }

    @Override
    public void onClick(View view) {
        // Reaction ids are cry 1, laugh 2, like 3, love 4 and wow 5, so a tap on the love row
        // sends "4".
        switch (view.getId()){
            case R.id.close:
                finish();
                break;

            case R.id.cry_nod:
                reactToCard(1);
                break;

            case R.id.laugh_nod:
                reactToCard(2);
                break;

            case R.id.like_nod:
                reactToCard(3);
                break;

            case R.id.love_nod:
                reactToCard(4);
                break;

            case R.id.wow_nod:
                reactToCard(5);
                break;
        }
    }

    private void reactToCard(int react_id) {
        ReactToCardTask task = new ReactToCardTask(reactToCardInterface);
        {
            // Arguments in order are endpoint URL, auth token (an empty string when none is
            // stored), card uid and reaction id as a string.
            task.execute(Constants.SERVER_URL + "mailbox/react_to_card", prefs.getValue("token",""), uid,String.valueOf(react_id));
        }
    }

}
