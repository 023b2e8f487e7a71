/*
 * Shows the user's draft messages in a vertical, paged list, fetched from the mailbox service, and
 * lets a row be swiped to delete it after a confirmation dialog. init wires the callbacks, the
 * adapter and the swipe listener, then calls loadData for the first page. rvScrollListener asks
 * for each further page when the list reaches its bottom. Every page reply goes to
 * messageInterface, which appends to draft_message and records the new offset and total. The
 * adapter holds that same list. A delete removes the row locally first and only then sends the
 * discard request.
 */
package com.app.weavy.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.R;
import com.app.weavy.adapter.DraftAdapter;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.interfaces.DiscardDraftInterface;
import com.app.weavy.interfaces.MessageDialogInterface;
import com.app.weavy.interfaces.MessageInterface;
import com.app.weavy.models.DraftModel;
import com.app.weavy.models.Drafts;
import com.app.weavy.models.Message;
import com.app.weavy.tasks.DiscardDraftTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

import java.util.ArrayList;

/**
 * Implements the swipe library's helper interface so the host activity can hand over an
 * OnActivityTouchListener.
 */
public class DraftFragment extends Fragment implements RecyclerTouchListener.RecyclerTouchListenerHelper {

    /**
     * Set by the host activity through setOnActivityTouchListener; nothing else in this class
     * reads it.
     */
    private OnActivityTouchListener touchListener;
    ProgressBar progressbar, pbLoading;
    boolean isDiscardDraft = false;
    EditText et_serach;
    RecyclerView list_recyclerview;
    LinearLayout placeholder_ll;
    TextView holder,noCardTv;
    DraftAdapter adapter;
    ClickInterface clickInterface;
    Prefs prefs;
    /**
     * The same list instance is passed to the adapter, so appends and removals here show up after
     * a notify call without building a new adapter.
     */
    ArrayList<Drafts> draft_message;
    DiscardDraftInterface discardDraftInterface;
    CustomDialog customDialog;
    Typeface weavyTypeFace;
    private RecyclerTouchListener onTouchListener;
    CustomDialog sendcustomDialog;
    MessageDialogInterface messageDialogInterface;
    MessageInterface messageInterface;
    /**
     * Row index saved when the swipe delete option is tapped, then used by the dialog's confirm
     * button once the user agrees.
     */
    int positions;
    /**
     * Paging state: mOffset is where the next request starts and mTotal is the server's total,
     * both taken from the last reply, while count is the page size of 10. Loading stops once
     * mOffset equals mTotal.
     */
    int mOffset = 0, count = 10, mTotal = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.draft_screen_layout, container, false);

        customDialog = new CustomDialog(getActivity());
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
       // init has already attached this listener before the first resume, so it is removed first
       // to keep it from being registered twice.
       list_recyclerview.removeOnItemTouchListener(onTouchListener);
       list_recyclerview.addOnItemTouchListener(onTouchListener);

    }

    @Override
    public void onPause() {
        // Detached while paused so swipe handling stops until onResume attaches it again.
        list_recyclerview.removeOnItemTouchListener(onTouchListener);
        super.onPause();
    }

    private void init(View view) {
        prefs = new Prefs(getActivity());
        draft_message = new ArrayList<>();
        clickInterface = new ClickInterface() {
            @Override
            public void onClick(int position) {
                // Adapter clicks go straight to a delete, with no confirmation dialog, unlike the
                // swipe path.
                discardDraft(position);
            }
        };

        discardDraftInterface = new DiscardDraftInterface() {

            @Override
            public void discardDraftResponse(DraftModel model, String errorMessage) {
                // The discard reply only sends an analytics event on success; the row was already
                // removed before the request, so a failed request does not bring it back.
                if (TextUtils.isEmpty(errorMessage)) {
                    FabricEvents.MixPanelOnClick("Delete Drafts", true);
                }
            }
        };

        messageInterface = new MessageInterface() {
            @Override
            public void messageResponse(ArrayList<Message> array_list, String errorMessage, int mOffset, int mTotal) {
                // Hiding pbLoading also clears the in-flight guard that the scroll listener checks
                // before it requests another page.
                pbLoading.setVisibility(View.GONE);
                if (array_list != null) {
                    // The rows come from Message.getDrafts(), not from array_list; array_list is
                    // only checked for null to tell a failed call from a successful one.
                    draft_message.addAll(Message.getDrafts());
                    if(draft_message != null && draft_message.size() > 0) {
                        placeholder_ll.setVisibility(View.GONE);
                        list_recyclerview.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }else{
                        setEmptyHolder();
                    }
                } else {
                    setEmptyHolder();
                }
                // The reply's offset and total overwrite the fragment's paging state, so the next
                // scroll request continues where this page ended.
                DraftFragment.this.mOffset = mOffset;
                DraftFragment.this.mTotal = mTotal;
            }

        };

        messageDialogInterface = new MessageDialogInterface() {
            @Override
            public void btnClick() {
                FabricEvents.MixPanelValueEvent("Delete Draft", 1);
                // Deletes the row index saved in positions when the swipe option was tapped.
                discardDraft(positions);
                sendcustomDialog.dismissSendGroupOptionDialog();
            }
        };
        sendcustomDialog = new CustomDialog(getActivity(), messageDialogInterface);

        et_serach = view.findViewById(R.id.et_serach);
        // The search box is hidden, so the text watcher added below only runs if the box is shown
        // elsewhere.
        et_serach.setVisibility(View.GONE);
        placeholder_ll = view.findViewById(R.id.placeholder_ll);
        noCardTv= view.findViewById(R.id.holder_no_cards);
        progressbar=view.findViewById(R.id.progressbar);
        pbLoading = view.findViewById(R.id.pbLoading);
        holder = view.findViewById(R.id.holder);
        list_recyclerview= view.findViewById(R.id.list_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list_recyclerview.setLayoutManager(layoutManager);
        adapter = new DraftAdapter(getActivity(), draft_message,clickInterface);
        list_recyclerview.setAdapter(adapter);

        onTouchListener = new RecyclerTouchListener(getActivity(), list_recyclerview);
        list_recyclerview.addOnItemTouchListener(onTouchListener);

        onTouchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        FabricEvents.MixPanelOnClick("Drafts Moment Click", true);

                        // A tap on a row is handed to the adapter with the row's position.
                        adapter.MessageLayoutDrafts(position);
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(int position) {
                    }
                })
                .setSwipeOptionViews(R.id.delete)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        if (viewID == R.id.delete) {
                            positions = position;
                            // Saves the row index and asks for confirmation; the delete happens in
                            // messageDialogInterface.btnClick only if the user confirms.
                            sendcustomDialog.showSendGroupOptionsDialog(Constants.text.get(0).getMailbox_confirm_delete(),"Yes","No");
                        }



                    }
                });

        et_serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The query is trimmed and lower-cased because searchDraft compares it against
                // lower-cased titles.
                String text = s.toString().trim().toLowerCase();
                searchDraft(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setTypeFace();
        // Must run after the adapter and views are set, because the reply callback uses them.
        loadData();
        rvScrollListener();
    }


    private void loadData() {
        list_recyclerview.setVisibility(View.VISIBLE);
        placeholder_ll.setVisibility(View.GONE);
        // Without a saved token no request is made and the empty placeholder is shown instead.
        if (!prefs.getValue("token", "").equals("")) {
            Util.mailboxCall(messageInterface, prefs, "draft", mOffset, count, "");
        } else {
            setEmptyHolder();
        }
    }

    public void rvScrollListener() {
        list_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the list is scrolled to the bottom
                if (mOffset != mTotal) {
                    if (dy > 0) {
                        // The request fires only when scrolling down, the list cannot scroll
                        // further, and no request is already in flight, which pbLoading being
                        // visible signals. For example, after a reply with offset 10 and total 25,
                        // reaching the bottom asks for 10 drafts starting at 10.
                        if (!recyclerView.canScrollVertically(1) && pbLoading.getVisibility() == View.GONE) {
                            pbLoading.setVisibility(View.VISIBLE);
                            Util.mailboxCall(messageInterface, prefs, "draft", mOffset, count, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        // Only stores the listener handed over by the host activity.
        this.touchListener = listener;
    }


    private void setEmptyHolder() {
        list_recyclerview.setVisibility(View.GONE);
        placeholder_ll.setVisibility(View.VISIBLE);
        // Shows the localized empty-drafts text from the first entry of Constants.text, tinted
        // with the selected mood colour.
        holder.setText(Constants.text.get(0).getMailbox_empty_drafts());
        holder.setTextColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));

    }

    private void discardDraft(int position) {
        isDiscardDraft = true;
        // The draft is read before removal because its uid is needed for the server call.
        Drafts messageObj = draft_message.get(position);
        draft_message.remove(position);
        // notifyItemRemoved animates just this row; it works because the adapter shares
        // draft_message.
        adapter.notifyItemRemoved(position);
        new DiscardDraftTask(discardDraftInterface).
                execute(Constants.SERVER_URL + "mailbox/discard_draft",
                        prefs.getValue("token", ""),
                        messageObj.getUid());
        // When the last draft is deleted, the list is swapped for the placeholder.
        if (draft_message.size() == 0) {
            setEmptyHolder();
        }

    }

    private void searchDraft(String search) {

        if (search.length() > 0) {
            ArrayList<Drafts> searchlist = new ArrayList<>();
            for (Drafts model : draft_message) {
                // Case-insensitive substring match on each draft's title; for example, the query
                // "trip" matches the title "Road Trip".
                if (model.getData().getTitle().toLowerCase().contains(search))
                    searchlist.add(model);
            }
            if (searchlist.size() > 0) {
                noCardTv.setVisibility(View.GONE);
                // A new adapter over the filtered copy is installed; it replaces the adapter
                // field, so later notify calls act on this one.
                adapter = new DraftAdapter(getActivity(), searchlist,clickInterface);
                list_recyclerview.setAdapter(adapter);
                list_recyclerview.setVisibility(View.VISIBLE);
            } else {
                // With no matches, the list is hidden and no message is shown.
                list_recyclerview.setVisibility(View.GONE);
              noCardTv.setVisibility(View.GONE);
            }
        } else {
            // An empty query reinstalls an adapter over the full draft_message list.
            adapter = new DraftAdapter(getActivity(), draft_message,clickInterface);
            noCardTv.setVisibility(View.GONE);
            list_recyclerview.setAdapter(adapter);
            list_recyclerview.setVisibility(View.VISIBLE);
        }

    }

    private void setTypeFace() {
        // Loads the bold font only once and reuses it on later calls.
        if (weavyTypeFace == null)
            weavyTypeFace = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        if (weavyTypeFace != null) {
            holder.setTypeface(weavyTypeFace);
            noCardTv.setTypeface(weavyTypeFace);
        }
    }

}
