/*
 * Hosts the messaging screen: a header with a title and ping text, a bottom tab bar, and a frame
 * that shows one folder list at a time. onCreate forwards a push card to a preview screen, then
 * calls init to bind views and listeners before choosing the starting folder. Each tab click
 * records an event, recolours the tab bar through setTabBarIcons, hides the ping text, retitles
 * the header and swaps a new fragment into the frame under a folder tag. The static
 * messageListFragment lets refreshMailbox reach a list from outside the activity, and onDestroy
 * clears it.
 */
package com.app.weavy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.weavy.fragment.DraftFragment;
import com.app.weavy.fragment.MessageListFragment;
import com.app.weavy.fragment.OutboxFragment;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;

public class MessageActivity extends AppCompatActivity {

    TextView ping, title;
    Prefs pref;
    Typeface weavyTypeface, weavyTypefaceBold;
    /**
     * Static so refreshMailbox can reach it without an instance. It holds the most recently
     * created or restored MessageListFragment, which may no longer be on screen after switching to
     * outbox or drafts.
     */
    static MessageListFragment messageListFragment;
    LinearLayout send_ll, outbox_ll, inbox_ll;
    RelativeLayout compose_rl, activity_main;
    ImageView home, inbox, sent, outbox, compose;
    /**
     * One Bundle reused by every tab click; only its type key is rewritten before it is handed to
     * the next fragment as its arguments.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Constants.inMessageActivity = true;

        /**
         * Push notification handling, if  the  app is closed or in background
         */
        Intent intent = getIntent();
        // The savedInstanceState check keeps a recreated activity, such as after rotation, from
        // opening the card preview a second time for the same launch intent.
        if (savedInstanceState == null && intent.hasExtra("card_uid")) {
            Intent intent1 = new Intent(MessageActivity.this, CardPreviewActivity.class);
            intent1.putExtra("uid", intent.getStringExtra("card_uid"));
            intent1.putExtra("type", "message");
            intent1.putExtra("from","push");
            startActivity(intent1);
        }

        // A fresh inbox list is built on every create; after recreation it is replaced below when
        // the frame already holds a restored list fragment.
        messageListFragment = new MessageListFragment();

        bundle = new Bundle();
        bundle.putString("type", "inbox");
        messageListFragment.setArguments(bundle);
        // init must run before the title and tab icons are set below, because it is what looks up
        // those views.
        init();
        FragmentManager frManager = getSupportFragmentManager();
        // Only a first launch adds the inbox fragment. After recreation the fragment manager
        // restores whichever folder was showing, and adding again would put a second fragment in
        // the frame.
        if (savedInstanceState == null) {
            FragmentTransaction frTransation = frManager.beginTransaction();
            frTransation.add(R.id.frame_msg_layout, messageListFragment, "inbox");
            frTransation.commit();

            title.setText(R.string.title_inbox);
            setTabBarIcons("inbox", MessageActivity.this);
        } else {
            // The restored fragment's tag drives the header and tab bar; a null fragment or an
            // unrecognised tag falls back to the inbox.
            Fragment current = frManager.findFragmentById(R.id.frame_msg_layout);
            if (current instanceof MessageListFragment) {
                messageListFragment = (MessageListFragment) current;
            }
            String tag = current != null ? current.getTag() : null;
            if ("sent".equals(tag)) {
                title.setText(R.string.title_sent);
                setTabBarIcons("sent", MessageActivity.this);
            } else if ("outbox".equals(tag)) {
                title.setText(R.string.title_outbox);
                setTabBarIcons("outbox", MessageActivity.this);
            } else if ("draft".equals(tag)) {
                title.setText(R.string.title_draft);
                setTabBarIcons("drafts", MessageActivity.this);
            } else {
                title.setText(R.string.title_inbox);
                setTabBarIcons("inbox", MessageActivity.this);
            }
        }
    }

    RelativeLayout readIndicator;

    /**
     * Binds every view the screen uses, loads both typefaces from assets and wires the home and
     * four folder listeners; it must run before any method that touches these views.
     */
    private void init() {
        // weavyTypeface comes from BOLD_FONT_PATH and is applied to the ping text;
        // weavyTypefaceBold comes from the second font path and is applied to the title.
        weavyTypeface = Typeface.createFromAsset(getAssets(),
                Constants.BOLD_FONT_PATH); // Font path
        weavyTypefaceBold = Typeface.createFromAsset(getAssets(),
                Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        pref = new Prefs(this);

        inbox_ll = findViewById(R.id.inbox_ll);
        send_ll = findViewById(R.id.send_ll);
        outbox_ll = findViewById(R.id.outbox_ll);
        compose_rl = findViewById(R.id.compose_rl);
        title = findViewById(R.id.title);
        ping = findViewById(R.id.ping_tv);
        activity_main = findViewById(R.id.activity_main);
        inbox = findViewById(R.id.inbox);
        home = findViewById(R.id.home);
        sent = findViewById(R.id.sent);

        outbox = findViewById(R.id.outbox);
        compose = findViewById(R.id.compose);

        readIndicator = findViewById(R.id.read_indicator);


        /**
         * Home button, closes this screen
         */
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelValueEvent("Back button clicked at any point", 1);

                // Closes only this activity, so the screen below it in the task is shown again.
                finish();
            }
        });
        /**
         * Open's inbox list
         */
        inbox_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FabricEvents.NewMixPanelOnClick("mxp_inbox",true);
                setTabBarIcons("inbox", MessageActivity.this);
                title.setText(R.string.title_inbox);
                bundle.putString("type", "inbox");
                setPingTxtVisibility(View.GONE);
                // A new fragment is made on each click, even when the inbox is already showing,
                // and replace removes whatever folder was in the frame. The static field is
                // repointed so refreshMailbox reaches this list.
                messageListFragment = new MessageListFragment();
                messageListFragment.setArguments(bundle);

                FragmentTransaction frTransation = getSupportFragmentManager().beginTransaction();
                frTransation.replace(R.id.frame_msg_layout, messageListFragment, "inbox");
                frTransation.commit();


            }
        });
        /**
         * Opens sent list
         */
        send_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FabricEvents.NewMixPanelOnClick("mxp_sent_folder",true);
                setTabBarIcons("sent", MessageActivity.this);
                setPingTxtVisibility(View.GONE);
                title.setText(R.string.title_sent);
                bundle.putString("type", "sent");
                // Same fragment class as the inbox; only the type argument and the tag differ, and
                // the tag is what onCreate reads after recreation.
                messageListFragment = new MessageListFragment();
                messageListFragment.setArguments(bundle);

                FragmentTransaction frTransation = getSupportFragmentManager().beginTransaction();
                frTransation.replace(R.id.frame_msg_layout, messageListFragment, "sent");
                frTransation.commit();

            }
        });
        /**
         * Open's outbox list
         */
        outbox_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.NewMixPanelOnClick("mxp_outbox",true);
                setTabBarIcons("outbox", MessageActivity.this);
                setPingTxtVisibility(View.GONE);
                title.setText(R.string.title_outbox);
                bundle.putString("type", "outbox");
                // Outbox and drafts use their own fragment classes, so messageListFragment keeps
                // pointing at the last inbox or sent list and refreshMailbox still calls that one.
                OutboxFragment outboxFragment = new OutboxFragment();
                outboxFragment.setArguments(bundle);
                FragmentTransaction frTransation = getSupportFragmentManager().beginTransaction();
                frTransation.replace(R.id.frame_msg_layout, outboxFragment, "outbox");
                frTransation.commit();
            }
        });
        /**
         * Opens draft list
         */
        compose_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FabricEvents.NewMixPanelOnClick("mxp_draft",true);
                setTabBarIcons("drafts", MessageActivity.this);
                setPingTxtVisibility(View.GONE);
                title.setText(R.string.title_draft);

                bundle.putString("type", "draft");

                DraftFragment frag = new DraftFragment();
                frag.setArguments(bundle);

                FragmentTransaction frTransation = getSupportFragmentManager().beginTransaction();
                frTransation.replace(R.id.frame_msg_layout, frag, "draft");
                frTransation.commit();
            }
        });

        /**
         * Getting previous selected mood color on inbox header with home button
         */
        int SelectedMoodColor = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        home.setColorFilter(SelectedMoodColor);
        title.setTextColor(SelectedMoodColor);

        title.setTypeface(weavyTypefaceBold);
        ping.setTypeface(weavyTypeface);
    }


    /**
     * Highlights the tab bar icon of the selected folder
     */
    public void setTabBarIcons(String inboxtype, Context mcontext) {
        // Each case resets the three unselected tabs to their default drawables and tints them
        // white, and tints the selected tab pink without changing its drawable. Any other string
        // matches no case and leaves the bar as it was; mcontext is only used to resolve colours.
        switch (inboxtype) {
            case "inbox":
                compose.setImageResource(R.drawable.compose_icon);
                outbox.setImageResource(R.drawable.outbox_icon);
                sent.setImageResource(R.drawable.sent_icon);
                setTintColorOnCompose(false,mcontext);
                setTintColorOnOutbox(false,mcontext);
                setTintColorOnInbox(true,mcontext);
                setTintColorOnSend(false,mcontext);
                break;
            case "sent":
                compose.setImageResource(R.drawable.compose_icon);
                outbox.setImageResource(R.drawable.outbox_icon);
                inbox.setImageResource(R.drawable.inbox_icon);
                setTintColorOnCompose(false,mcontext);
                setTintColorOnOutbox(false,mcontext);
                setTintColorOnInbox(false,mcontext);
                setTintColorOnSend(true,mcontext);
                break;

            case "outbox":
                compose.setImageResource(R.drawable.compose_icon);
                sent.setImageResource(R.drawable.sent_icon);
                inbox.setImageResource(R.drawable.inbox_icon);
                setTintColorOnSend(false,mcontext);
                setTintColorOnInbox(false,mcontext);
                setTintColorOnOutbox(true,mcontext);
                setTintColorOnCompose(false,mcontext);
                break;
            case "drafts":
                outbox.setImageResource(R.drawable.outbox_icon);
                sent.setImageResource(R.drawable.sent_icon);
                inbox.setImageResource(R.drawable.inbox_icon);
                setTintColorOnCompose(true,mcontext);
                setTintColorOnOutbox(false,mcontext);
                setTintColorOnInbox(false,mcontext);
                setTintColorOnSend(false,mcontext);
                break;
        }
    }

    /**
     * Refreshes the current mailbox list, if any
     */
    public static void refreshMailbox() {
        // Does nothing when no list fragment is held, for example after onDestroy has cleared it.
        if (messageListFragment != null) {
            messageListFragment.refreshMailbox();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Fragment framgment = getSupportFragmentManager().findFragmentById(R.id.frame_msg_layout);
                if (framgment instanceof OutboxFragment) {
                }
            }
        }
    }

    /**
     * set Ping text's visibility on click
     */
    public void setPingTxtVisibility(int visibility) {
        // Every tab click passes GONE, which hides the ping text and also frees its layout space.
        ping.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if the fragment is detached or belongs to this
        // activity. When a recreated activity has already stored its own fragment before the old
        // one is destroyed, that newer reference is left intact.
        if (messageListFragment != null && (messageListFragment.getActivity() == null
                || messageListFragment.getActivity() == this)) {
            messageListFragment = null;
        }
        super.onDestroy();
    }

    private void setTintColorOnCompose(boolean shouldAppy,Context mcontext){
        // MULTIPLY scales each icon channel by the tint. White (255,255,255) acts as 1.0 and
        // leaves the icon's colours unchanged, while pink turns a white pixel fully pink and
        // darkens other colours proportionally.
        if(shouldAppy){
            compose.setColorFilter(ContextCompat.getColor(mcontext,R.color.bemomentful_pink), PorterDuff.Mode.MULTIPLY);
        }else {
            compose.setColorFilter(ContextCompat.getColor(mcontext,R.color.white), PorterDuff.Mode.MULTIPLY);
        }

    }
    /**
     * Same pink-or-white rule as the compose icon, applied to the outbox icon.
     */
    private void setTintColorOnOutbox(boolean shouldAppy,Context mcontext){
        if(shouldAppy){
            outbox.setColorFilter(ContextCompat.getColor(mcontext,R.color.bemomentful_pink), PorterDuff.Mode.MULTIPLY);
        }else {
            outbox.setColorFilter(ContextCompat.getColor(mcontext,R.color.white), PorterDuff.Mode.MULTIPLY);
        }
    }
    /**
     * Same pink-or-white rule, applied to the sent icon.
     */
    private void setTintColorOnSend(boolean shouldAppy,Context mcontext){
        if(shouldAppy){
            sent.setColorFilter(ContextCompat.getColor(mcontext,R.color.bemomentful_pink), PorterDuff.Mode.MULTIPLY);
        }else {
            sent.setColorFilter(ContextCompat.getColor(mcontext,R.color.white), PorterDuff.Mode.MULTIPLY);
        }
    }
    /**
     * Same pink-or-white rule, applied to the inbox icon.
     */
    private void setTintColorOnInbox(boolean shouldAppy,Context mcontext){
        if(shouldAppy){
            inbox.setColorFilter(ContextCompat.getColor(mcontext,R.color.bemomentful_pink), PorterDuff.Mode.MULTIPLY);
        }else {
            inbox.setColorFilter(ContextCompat.getColor(mcontext,R.color.white), PorterDuff.Mode.MULTIPLY);
        }
    }



}
