/*
 * Shows one mailbox tray, either sent or inbox as chosen by the "type" argument, as a paged,
 * swipeable list of Message rows. init wires the views, the delete-confirmation dialog, the row
 * touch handling and a MessageInterface callback, then loadData asks Util.mailboxCall for the
 * first page of `count` rows. The callback appends each page to the shared messages list, switches
 * between the list and the empty placeholder, and records the server's offset and total. The
 * scroll listener then requests later pages from that offset. Swipe-to-delete stores the row index
 * in positions, and the dialog callback reads it later to hide the card on the server and drop the
 * row.
 */
package com.app.weavy.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.MessageActivity;
import com.app.weavy.R;
import com.app.weavy.SplashActivity;
import com.app.weavy.adapter.MessageListAdapter;
import com.app.weavy.interfaces.MessageDialogInterface;
import com.app.weavy.interfaces.MessageInterface;
import com.app.weavy.models.Message;
import com.app.weavy.tasks.HideCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

import java.util.ArrayList;

/**
 * Acts as the RecyclerTouchListener helper so the host can hand in an activity-level touch
 * listener through setOnActivityTouchListener.
 */
public class MessageListFragment extends Fragment implements RecyclerTouchListener.RecyclerTouchListenerHelper{

    MessageListAdapter messageListAdapter;
    RecyclerView list_recyclerview;
    TextView explortv, nothingtv;
    Prefs prefs;
    ArrayList<Message> messages;
    MessageInterface delegate;

    /**
     * Replaced in onCreateView from the fragment arguments. The code acts on "sent" and "inbox",
     * and any other value gets neither swipe handling nor an empty-state text.
     */
    String type = "";
    MessageDialogInterface messageDialogInterface;
    CustomDialog sendcustomDialog, customDialog, messageDialog;
    private RecyclerTouchListener onTouchListener;
    private OnActivityTouchListener touchListener;
    TextView sentIndicatorSentTv, sentIndicatorOpenedTv, sentIndicatorDeliveredTv, sentIndicatorWiggleTv;
    RelativeLayout sentIndicatorHeaderRl;
    LinearLayout sentIndicatorHeaderLl;
    LinearLayout placeholder_ll;
    TextView holder, noCardTv;
    ProgressBar progressbar, pbLoading;
    /**
     * Index of the row whose swipe option was tapped last. It is written in onSwipeOptionClicked
     * and read later by the confirm dialog's btnClick.
     */
    int positions;
    Typeface weavyTypeFace;
    /**
     * Paging state. mOffset is where the next request starts, count is the page size of 10, and
     * mTotal is the server's total. For example, after a response with offset 10 and total 25, the
     * next scroll request starts at 10.
     */
    int mOffset = 0, count = 10, mTotal = 0;
    TextView customSentTv;
    ImageView customSentIv;

    /**
     * The type is read before init because init branches on it to set up swipe handling, the
     * header and the empty state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.messagelist_screen_layout, container, false);
        customDialog = new CustomDialog(getActivity());
        type = getArguments().getString("type");
        init(v);
        return v;
    }

    /**
     * Re-arms the row touch listener, then either handles a pending deep link or reloads the tray
     * after a card preview was dismissed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type.equals("sent") || type.equals("inbox")) {
            // Removing before adding keeps exactly one registration of the listener, even though
            // init already added it and onPause removes it.
            list_recyclerview.removeOnItemTouchListener(onTouchListener);
            list_recyclerview.addOnItemTouchListener(onTouchListener);
        }
        // The deep-link branch opens the linked card only for a signed-in user and only when the
        // launching intent carries a non-empty card_url. It forwards the tray type as "from".
        if (SplashActivity.isDeepLink) {
            if (!prefs.getValue("token", "").equals("")) {
                String id = SplashActivity.cardId;
                if (getActivity().getIntent().getStringExtra("card_url") != null && !getActivity().getIntent().getStringExtra("card_url").equals("")){
                    Intent intent = new Intent(getActivity(), CardPreviewActivity.class);
                    intent.putExtra("card_url", "" + getActivity().getIntent().getStringExtra("card_url"));
                    intent.putExtra("type", "deeplink");
                    intent.putExtra("from", type);
                    getActivity().startActivity(intent);
                }
            } else {
                // Without a token, a no-account message is shown and the flag is cleared, so the
                // message appears only once.
                messageDialog.showMessageDialog(Constants.text.get(0).getApp_no_account_card_view(),"Ok");
                SplashActivity.isDeepLink = false;
            }
        }else if (CardPreviewActivity.isCardDismissed && !prefs.getValue("token", "").equals("")) {
            refreshMailbox();
            CardPreviewActivity.isCardDismissed = false;
        }
    }
    /**
     * Detaches the row touch listener while the fragment is not visible. onResume attaches it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (type.equals("sent") || type.equals("inbox"))
            list_recyclerview.removeOnItemTouchListener(onTouchListener);
    }

    /**
     * Builds all view references and callbacks first, then applies the typeface and header and
     * starts the first load. loadData and the scroll listener need prefs, the adapter and the
     * RecyclerView, so they run last.
     */
    private void init(View view) {

        messages = new ArrayList<>();
        nothingtv = view.findViewById(R.id.nothingtv);
        explortv = view.findViewById(R.id.explortv);
        noCardTv = view.findViewById(R.id.holder_no_cards);
        sentIndicatorSentTv = view.findViewById(R.id.sent_indicator_header_sent_tv);
        sentIndicatorOpenedTv = view.findViewById(R.id.sent_indicator_header_opened_tv);
        sentIndicatorDeliveredTv = view.findViewById(R.id.sent_indicator_header_delivered_tv);
        sentIndicatorWiggleTv = view.findViewById(R.id.sent_indicator_header_wiggle_tv);
        placeholder_ll = view.findViewById(R.id.placeholder_ll);
        sentIndicatorHeaderRl = view.findViewById(R.id.sent_indicator_header_rl);
        sentIndicatorHeaderLl = view.findViewById(R.id.sent_indicator_header_ll);
        progressbar = view.findViewById(R.id.progressbar);
        pbLoading = view.findViewById(R.id.pbLoading);
        holder = view.findViewById(R.id.holder);
        customSentTv = view.findViewById(R.id.customSendTv);
        customSentIv = view.findViewById(R.id.customSendIv);


        // Runs when the user confirms the delete dialog, acting on the row saved in positions.
        messageDialogInterface = new MessageDialogInterface() {
            @Override
            public void btnClick() {
                String id = "";

                // A sent row with grouped recipients is hidden through the uid of its first
                // recipient entry. Any other row, and every inbox row, is hidden through the row's
                // own uid.
                if (type.equals("sent")) {
                    // Reads this fragment's list at the stored index, which stays in step with
                    // the rows shown after earlier deletes.
                    if (messages.get(positions).getSent_messages_ur().size() > 0) {
                        id = messages.get(positions).getSent_messages_ur().get(0).getUid();

                    } else {
                        id = messages.get(positions).getUid();
                    }
                    FabricEvents.MixPanelValueEvent("Sent Moment deleted",1);
                }
                if (type.equals("inbox")) {
                    id = messages.get(positions).getUid();
                    FabricEvents.MixPanelValueEvent("Inbox Moment deleted",1);
                }
                // Starts the hide request with the stored token. The row is then removed locally
                // right away rather than after the request finishes.
                new HideCardTask(delegate).execute(Constants.SERVER_URL + "mailbox/hide_card", prefs.getValue("token", ""), id);

                messages.remove(positions);
                messageListAdapter.notifyDataSetChanged();
                sendcustomDialog.dismissSendGroupOptionDialog();
            }
        };
        // Created after messageDialogInterface because this dialog is built with that callback.
        sendcustomDialog = new CustomDialog(getActivity(), messageDialogInterface);
        messageDialog = new CustomDialog(getActivity());

        // Receives each mailbox page. It reads the fragment's own type and the view and adapter
        // fields assigned further down. It is first triggered from loadData, which runs after
        // those fields are set.
        delegate = (ArrayList<Message> responseMessages, String type1, int offset, int total) -> {
                pbLoading.setVisibility(View.GONE);
                messages.addAll(responseMessages);
                // The check is on the accumulated list, so an empty later page keeps the rows
                // already shown. Only an empty first load shows the placeholder.
                if(messages.size()>0) {
                    if (type.equals("inbox")) {
                        // Inbox pages decide whether the host's ping text is shown, based on the
                        // rows' reactions.
                        searchForAnyPing(messages);
                    }else if (type.equals("sent")){
                        customSentIv.setVisibility(View.VISIBLE);
                        sentIndicatorHeaderRl.setVisibility(View.VISIBLE);
                        customSentTv.setText(Constants.text.get(0).getMailbox_sent_title());
                        // Passing null makes searchForAnyPing hide the ping text on the sent tray.
                        searchForAnyPing(null);
                    }
                    placeholder_ll.setVisibility(View.GONE);
                    list_recyclerview.setVisibility(View.VISIBLE);
                    messageListAdapter.notifyDataSetChanged();
                }else {
                    if (type.equals("sent")) customSentIv.setVisibility(View.GONE);
                    setEmptyHolder(type);
                    list_recyclerview.setVisibility(View.GONE);
                }
                // Stored on every response, including empty ones. The scroll listener stops
                // requesting once mOffset equals mTotal.
                mOffset = offset;
                mTotal = total;
        };

        // Explore weavy onclick
        explortv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exploreWeavy();
            }
        });

        // Must be set before loadData and the adapter, which read the stored token.
        prefs = new Prefs(getActivity());
        list_recyclerview = view.findViewById(R.id.list_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recyclerview.setLayoutManager(mLayoutManager);
        list_recyclerview.setVisibility(View.VISIBLE);

        // messages is passed here and later changed in place by the callbacks, each change
        // followed by notifyDataSetChanged.
        messageListAdapter = new MessageListAdapter(getActivity(), messages, type, prefs.getValue("token", ""));
        list_recyclerview.setAdapter(messageListAdapter);

        // Row touch, click and swipe handling for sent and inbox trays
        if (type.equals("sent") || type.equals("inbox")) {
            // Swipe, click and long-click handling exists only for the sent and inbox trays, and
            // onResume and onPause re-check the same condition before touching it.
            onTouchListener = new RecyclerTouchListener(getActivity(),
                    list_recyclerview);
            list_recyclerview.addOnItemTouchListener(onTouchListener);

            // Independent views get their own click callback instead of a whole-row click. Sent
            // rows also react on ivRecent, and inbox rows on mesg_left_container.
            if (type.equals("sent")) {
                onTouchListener.setIndependentViews(R.id.sent_indicator_sent_tv,
                        R.id.sent_indicator_delivered_tv, R.id.sent_indicator_opened_tv,
                        R.id.sent_indicator_weavy_wiggle, R.id.adding_member_symbol,
                        R.id.name, R.id.top_parent_rl,R.id.ivRecent);
            } else {
                onTouchListener.setIndependentViews(R.id.sent_indicator_sent_tv,
                        R.id.sent_indicator_delivered_tv, R.id.sent_indicator_opened_tv,
                        R.id.sent_indicator_weavy_wiggle, R.id.adding_member_symbol,
                        R.id.name, R.id.top_parent_rl, R.id.mesg_left_container);
            }
            onTouchListener
                    .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                        @Override
                        public void onRowClicked(int position) {

                        }

                        @Override
                        public void onIndependentViewClicked(int independentViewID, int position) {
                            // Tapping a status indicator expands rows that have grouped
                            // recipients, and opens the message layout for single-recipient rows.
                            if (independentViewID == R.id.sent_indicator_sent_tv
                                    || independentViewID == R.id.sent_indicator_delivered_tv
                                    || independentViewID == R.id.sent_indicator_opened_tv
                                    || independentViewID == R.id.sent_indicator_weavy_wiggle) {
                                if (messages.get(position).getSent_messages_ur().size() > 0) {
                                    messageListAdapter.ExpandableLayout(position);
                                } else {
                                    messageListAdapter.MessageLayout(position);
                                }
                            }
                            if (independentViewID == R.id.linearLayout) {
                                messageListAdapter.MessageLayout(position);
                            }
                            // Only single-recipient sent rows open the per-recipient message
                            // screen. The recipient name is used unless it is null, empty or the
                            // text "null". Otherwise a non-empty phone is used, and if neither
                            // exists nothing happens.
                            if ((independentViewID == R.id.name && type.equals("sent"))
                                    || (independentViewID == R.id.ivRecent && type.equals("sent"))){
                                if (messages.get(position).getSent_messages_ur().size() == 0) {
                                    if (messages.get(position).getRecepient_name()!=null
                                            &&!messages.get(position).getRecepient_name().equals("")
                                            && !messages.get(position).getRecepient_name().equals("null"))
                                        messageListAdapter.startSentActivityMessages(messages.get(position).getRecepient_name(), "name", messages.get(position).getContact_id(), messages.get(position).getUid());
                                    else if (messages.get(position).getRecepient_phone()!=null &&!messages.get(position).getRecepient_phone().equals(""))
                                        messageListAdapter.startSentActivityMessages(messages.get(position).getRecepient_phone(), "phone", messages.get(position).getContact_id(), messages.get(position).getUid());
                                }
                            }
                            // Inbox rows never opened before (first_opened == 0) log an analytics
                            // event, and then the message layout opens for both trays.
                            if (independentViewID == R.id.top_parent_rl) {
                                if (messages.get(position).getFirst_opened() == 0 && type.equals("inbox")){
                                    setMixPanelEvent();
                                }
                                    messageListAdapter.MessageLayout(position);

                            }
                            else if (independentViewID == R.id.mesg_left_container) {
                                if (messages.get(position).getFirst_opened() == 0 && type.equals("inbox")){
                                    setMixPanelEvent();
                                }
                                    messageListAdapter.MessageLayout(position);

                            }
                        }
                    })
                    .setLongClickable(true,
                            new RecyclerTouchListener.OnRowLongClickListener() {
                                @Override
                                public void onRowLongClicked(int position) {

                                }
                            })
                    .setSwipeOptionViews(R.id.delete, R.id.sendAgain)
                    .setSwipeable(R.id.rowFG, R.id.rowBG,
                            new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                                // Both options save the position first. Delete waits for the
                                // dialog before acting, while send again reads the row at once.
                                @Override
                                public void onSwipeOptionClicked(int viewID, int position) {
                                    if (viewID == R.id.delete) {
                                        positions = position;
                                        sendcustomDialog.showSendGroupOptionsDialog(Constants.text.get(0).getMailbox_confirm_delete(), "Yes", "No");
                                    } else if (viewID == R.id.sendAgain) {
                                        positions = position;
                                        // Reopens the same card in the preview screen as a search
                                        // result, with its hero, animation, sound flag, title and
                                        // revision as a string. last_pane is set to true.
                                        Intent i = new Intent(getActivity(), CardPreviewActivity.class);
                                        i.putExtra("id", "" + messages.get(positions).getCard_id());
                                        i.putExtra("type", "search");
                                        i.putExtra("hero", messages.get(positions).getHero());
                                        i.putExtra("animation", messages.get(positions).getAnimation());
                                        i.putExtra("has_sfx", messages.get(positions).getSfx());
                                        i.putExtra("title",messages.get(positions).getTitle());
                                        i.putExtra("revision", messages.get(positions).getRevision() + "");
                                        i.putExtra("last_pane",true);
                                        getActivity().startActivity(i);
                                    }
                                }
                            });
        }

        // Applied after all views are found, since both calls touch views assigned above.
        setTypeFace(); // set type face
        setupHeader();  /*to set header view and status*/
        loadData();
        rvScrollListener();
    }

    /**
     * Shows the host's ping text as soon as any row has a reaction from 1 to 5. It stops at the
     * first match and leaves the visibility unchanged when none match. A null list hides the text.
     * Any exception, including a failed cast when the host is not a MessageActivity, is caught and
     * printed.
     */
    private void searchForAnyPing(ArrayList<Message> messages) {
        try{
            if (messages!=null) {
                for (Message message : messages) {
                    if (message.getReaction()==2 ||message.getReaction()==1 ||message.getReaction()==3 ||message.getReaction()==4 ||message.getReaction()==5) {
                        ((MessageActivity)getActivity()).setPingTxtVisibility(View.VISIBLE);
                        return;
                    }
                }
            }else{
                ((MessageActivity)getActivity()).setPingTxtVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This function is used to show header of tray in which sent,delivered,opened
     * counts to be shown
     */
    private void setupHeader() {
        // The sent, delivered and opened header row is shown only on the sent tray.
        if (type.equals("sent"))
            sentIndicatorHeaderLl.setVisibility(View.VISIBLE);
        else sentIndicatorHeaderLl.setVisibility(View.GONE);
    }

    /**
     * This function is used to show relevant screen if there is no card present in
     * sent and inbox tray
     */
    private void setEmptyHolder(String type) {
        // Shows the placeholder and fills the tray-specific empty texts. Any type other than sent
        // or inbox only shows the placeholder.
        placeholder_ll.setVisibility(View.VISIBLE);
        switch (type) {
            case "sent":
                sentIndicatorHeaderRl.setVisibility(View.GONE);
                nothingtv.setText(Constants.text.get(0).getMailbox_empty_sent());
                holder.setText(Constants.text.get(0).getMailbox_empty_sent());
                explortv.setText(R.string.placeholder_sent_say_hi);
                explortv.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
                break;

            case "inbox":
                nothingtv.setText(Constants.text.get(0).getMailbox_empty_inbox());
                holder.setText(Constants.text.get(0).getMailbox_empty_inbox());
                explortv.setText(R.string.placeholder_inbox_say_hi);
                explortv.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
                break;
        }
    }

    /**
     * This function is used to load sent, inbox data.
     */
    private void loadData() {
        // With no stored token, no request is made and the empty placeholder is shown at once.
        if (!prefs.getValue("token", "").equals("")) {
            Util.mailboxCall(delegate, prefs, type, mOffset, count, "");
        } else {
            if (type.equals("sent")) customSentIv.setVisibility(View.GONE);
            setEmptyHolder(type);
            list_recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list and notifies the adapter before the new request, so old rows are gone while
     * loading. The offset resets to 0 so the first page is fetched again.
     */
    public void refreshMailbox() {
        try {
            messages.clear();
            messageListAdapter.notifyDataSetChanged();
            mOffset = 0;
            Util.mailboxCall(delegate, prefs, type, mOffset, count, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rvScrollListener() {
        list_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                         @Override
                                         public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                             super.onScrolled(recyclerView, dx, dy);
                                             // Only downward scrolls count, and paging stops once
                                             // the recorded offset reaches the total.
                                             // canScrollVertically(1) being false means the list
                                             // is at its bottom.
                                             if (mOffset != mTotal && dy > 0) {
                                                 if (!recyclerView.canScrollVertically(1)) {
                                                     // The loading bar doubles as an in-flight guard. It
                                                     // is shown here and hidden again in the callback, so
                                                     // only one page request runs at a time.
                                                     if (pbLoading.getVisibility() == View.GONE) {
                                                         pbLoading.setVisibility(View.VISIBLE);
                                                         Util.mailboxCall(delegate, prefs, type, mOffset, count, "");
                                                     }
                                                 }
                                             }
                                         }
                                     }
        );
    }

    /**
     * Leaves the mailbox for the home screen. It is wired to the placeholder's action text.
     */
    private void exploreWeavy() {
        /*Start Weavy Home activity here*/
        Util.startNewHomeActivity(getActivity());
    }

    /**
     * This function is used to set the type face to the views
     */
    private void setTypeFace() {
        // The typeface is loaded from assets once and reused on later calls. It is then applied to
        // the placeholder texts and the sent header labels.
        if (weavyTypeFace == null) {
            weavyTypeFace = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        }
        if (weavyTypeFace != null) {
            nothingtv.setTypeface(weavyTypeFace);
            holder.setTypeface(weavyTypeFace);
            explortv.setTypeface(weavyTypeFace);
            noCardTv.setTypeface(weavyTypeFace);
            sentIndicatorSentTv.setTypeface(weavyTypeFace);
            sentIndicatorOpenedTv.setTypeface(weavyTypeFace);
            sentIndicatorDeliveredTv.setTypeface(weavyTypeFace);
            sentIndicatorWiggleTv.setTypeface(weavyTypeFace);
        }
    }

    /**
     * Stores the listener passed in through the RecyclerTouchListener helper interface.
     */
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        this.touchListener = listener;
    }


    /**
     * Analytics event for opening an inbox card that had not been opened before.
     */
    private void setMixPanelEvent() {
        FabricEvents.NewMixPanelOnClick("mxp_receive_bemo",true);
    }
}
