/*
 * Binds search-result cards into a grid of fixed-size tiles. Each tile shows a card image, an
 * optional sound badge, a delayed animated preview, and a favourite or add-to-event toggle whose
 * meaning depends on the type string. The visibility and editorialPick flags can turn the last
 * slot into a see-more or editorial-pick tile instead of a card. A tap first goes through
 * showInfoDialog, which may show a one-time credits dialog and hold the card back; otherwise
 * openCard starts CardPreviewActivity, and DialogClicked resumes that path from the stored
 * cardSelectedPosition. In eventSearch mode a long press switches the whole adapter into a remove
 * mode, kept in removeCard and redrawn with notifyDataSetChanged.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.AddEventCardsActivity;
import com.app.weavy.CardPreviewActivity;
import com.app.weavy.EventCardsActivity;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.fragment.CalendarFragment;
import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.SearchCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.tasks.AddCardToEventTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Implements DialogClickInterface so the registration dialog built in showInfoDialog reports its
 * button press back to DialogClicked.
 */
public class SearchGridAdapter extends RecyclerView.Adapter<SearchGridAdapter.MyViewHolder> implements DialogClickInterface {
    /**
     * Cards currently shown; getItemCount returns its size, and the remove button shrinks this
     * same list in place.
     */
    private ArrayList<Cards> items;
    Context mContext;
    private Prefs prefs;
    private ClickInterface delegate;
    private String token;
    /**
     * Full result list, used only for its size: when there is no searchCardInterface, the last
     * slot becomes a see-more tile if this size minus one exceeds items.size().
     */
    private ArrayList<Cards> total_cards;
    /**
     * When true, the last slot may become a see-more tile; when false, editorialPick decides
     * whether it becomes an editorial-pick tile.
     */
    private boolean visibility;
    private SearchCardInterface searchCardInterface;
    private boolean editorialPick;
    private EditorialClickInterface editorialClickInterface;

    private int selected_index;
    private int mListSelectedIndex;
    private CustomDialog customDialog;
    private RateCardInterface rateCardInterface;
    private Animation scale;
    /**
     * Mode string, compared case-insensitively: "events" makes the toggle add the card to or
     * remove it from an event, "eventSearch" enables long-press removal, "quicktopicSearch" hides
     * the toggle, and any other value rates the card.
     */
    String type;
    /**
     * Adapter-wide remove mode: while it is true, every tile shows removeCardiv, and the next tap
     * on a card clears the mode instead of opening the card.
     */
    boolean removeCard;

    /**
     * Position of the last tapped tile; DialogClicked reads it to open that card after the credits
     * dialog is cancelled.
     */
    private int cardSelectedPosition;
    private Typeface weavyTypeface;


    public SearchGridAdapter(Context mContext, ArrayList<Cards> items, Prefs prefs, RateCardInterface rateCardInterface, ClickInterface delegate, ArrayList<Cards> total_cards, boolean visibility, SearchCardInterface searchCardInterface, boolean editorialPick, int c_id, int adapter_id, EditorialClickInterface editorialClickInterface, String type) {
        this.mContext = mContext;
        this.items = items;
        this.visibility = visibility;
        this.editorialPick = editorialPick;
        this.total_cards = total_cards;
        this.prefs = prefs;
        this.delegate = delegate;
        this.searchCardInterface = searchCardInterface;
        this.editorialClickInterface = editorialClickInterface;

        // The token is read here and read again in onCreateViewHolder, doFavTask and addCardTask,
        // so a login after construction is picked up.
        token = prefs.getValue("token", "");
        this.rateCardInterface = rateCardInterface;
        this.type = type;
        // Without a context, scale, customDialog and weavyTypeface stay null; doFavTask and
        // addCardTask test customDialog before using it.
        if(mContext != null) {
            scale = AnimationUtils.loadAnimation(mContext, R.anim.fav_scale);
            customDialog = new CustomDialog(mContext);
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_carditem_layout, parent, false);

        // Re-read for each created holder, so the removal request sent from onBindViewHolder uses
        // the current token.
        token = prefs.getValue("token", "");
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tile size is recomputed from the display width on every bind; see
        // setSizeOfRelativeLayout.
        setSizeOfRelativeLayout(holder.cardView);
        final Cards card = items.get(position);

        if (card.getSfx()) {
            holder.sound_holder.setVisibility(View.VISIBLE);

        } else {
            holder.sound_holder.setVisibility(View.GONE);
        }

        if (visibility) {
            if (searchCardInterface == null) {
                // Example: with total_cards of 20 and items of 9, 19 > 9 holds, so position 8 (the
                // last one) shows see-more and positions 0 to 7 show cards. With 10 items out of
                // 10 total, 9 > 10 fails and no tile is replaced.
                if (total_cards.size() - 1 > items.size()) {
                    if (position >= items.size() - 1) {
                        holder.see_more_rl.setVisibility(View.VISIBLE);
                        holder.cardView.setVisibility(View.GONE);
                        holder.editorialPick_rl.setVisibility(View.GONE);
                    } else {
                        holder.see_more_rl.setVisibility(View.GONE);
                        holder.cardView.setVisibility(View.VISIBLE);
                        holder.editorialPick_rl.setVisibility(View.GONE);
                    }
                } else {
                    holder.see_more_rl.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.editorialPick_rl.setVisibility(View.GONE);
                }
            } else {
                // Positions below 8 always show the card. From 8 on, hasOnClickListeners reports
                // whether a listener is already attached to see_more_rl. A freshly
                // created holder has none, since it is attached below, so it shows the see-more
                // tile; a rebound holder keeps its card.
                if (holder.see_more_rl.hasOnClickListeners() || position < 8) {
                    holder.see_more_rl.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.editorialPick_rl.setVisibility(View.GONE);

                } else {
                    holder.see_more_rl.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);
                    holder.editorialPick_rl.setVisibility(View.GONE);
                }

            }
        } else {
            // For 5 items, positions 0 to 3 show cards and position 4 shows the editorial-pick
            // tile. When editorialPick is false, none of these visibilities are set here.
            if (editorialPick) {
                if ((editorialPick) && (position < (items.size() - 1))) {
                    holder.editorialPick_rl.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.VISIBLE);
                } else {
                    holder.editorialPick_rl.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);
                }
            }
        }

        // Listeners are reattached on every bind and capture the bound position. They stay in step
        // with the list because each list change in this adapter calls notifyDataSetChanged, which
        // rebinds all holders.
        holder.editorialPick_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorialClickInterface.clickedItem(position);
            }
        });
        holder.see_more_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared selected circle index before moving on to more results. The
                // delegate gets only the position; the interface path hands over the whole current
                // list.
                Constants.SELECTEDCIRCLEINDEX = -1;
                if (searchCardInterface == null) {
                    delegate.onClick(position);
                } else {
                    FabricEvents.NewMixPanelValueEvent("mxp_see_more", "sub-circles");
                    searchCardInterface.searchCardsResponse(items, "");
                }
            }
        });

        // Hiding the preview view and clearing its tag makes any runnable still pending from an
        // earlier bind of this recycled holder fail its tag check in loadCardAnimation, so it does
        // nothing.
        holder.card_animation.setVisibility(View.GONE);
        holder.card_animation.setTag(R.id.card_animation, null);

        Glide.with(mContext).load(card.getHero()).into(holder.card_icon);

        // A tap first leaves remove mode if it is on. Otherwise showInfoDialog may consume the tap
        // with a one-time dialog, and the card opens only when it returns false.
        holder.card_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardSelectedPosition = position;

                if (removeCard) {
                    removeCard = !removeCard;
                    notifyDataSetChanged();
                } else if (!showInfoDialog(card)) {
                    openCard(card, false);
                }
            }
        });

        // The top touch area opens the same preview with last_pane set, and openCard passes that
        // on as an extra.
        holder.top_touch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardSelectedPosition = position;

                if (removeCard) {
                    removeCard = !removeCard;
                    notifyDataSetChanged();
                } else if (!showInfoDialog(card)) {
                    FabricEvents.MixPanelOnClick("Secret \"Straight to write\" button clicked on a Moment", true);
                    openCard(card, true);
                }
            }
        });

        if (removeCard) {
            holder.removeCardiv.setVisibility(View.VISIBLE);
        } else {
            holder.removeCardiv.setVisibility(View.GONE);
        }
        // auto_preview defaults to true here, so a preview is scheduled for every bound card
        // unless the setting is off. In that case only a long press outside eventSearch plays it.
        if (prefs.getBool("auto_preview", true)) {
            loadCardAnimation(card.getAnimation(), holder.card_animation);
        }

        holder.card_icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // In eventSearch a long press turns on remove mode, and the rebind shows the
                // remove icon on every tile.
                if (type.equalsIgnoreCase("eventSearch")) {
                    removeCard = true;
                    notifyDataSetChanged();
                } else {
                    if (!prefs.getBool("auto_preview", false)) {
                        loadCardAnimation(card.getAnimation(), holder.card_animation);
                    }
                }
                return false;
            }
        });
        holder.removeCardiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the captured position, then rebinds all tiles so their captured
                // positions match the shorter list. The server request is sent with a null
                // callback, and the shared eventCreated flag is set.
                items.remove(position);
                notifyDataSetChanged();
                CalendarFragment.eventCreated = true;
                AddCardToEventTask addCardToEventTask = new AddCardToEventTask(null);
                addCardToEventTask.execute(Constants.SERVER_URL + "user/calendar/event/cards/remove", token, "" + card.getId(), "" + SearchFragment.event_id);
                // The cast requires this adapter to be hosted by EventCardsActivity whenever its
                // last card is removed; the add button then reappears.
                if (items.size() == 0) {
                    ((EventCardsActivity) mContext).add_card_bt.setVisibility(View.VISIBLE);
                }

            }
        });

        holder.card_animation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (type.equalsIgnoreCase("eventSearch")) {
                    removeCard = true;
                    notifyDataSetChanged();
                }
                return false;
            }
        });
        holder.card_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardSelectedPosition = position;
                if (removeCard) {
                    removeCard = !removeCard;
                    notifyDataSetChanged();
                } else if (!showInfoDialog(card)) {
                    openCard(card, false);
                }
                // The animation view is hidden after any tap on it, so the still image shows
                // again.
                holder.card_animation.setVisibility(View.GONE);
            }
        });
        if (type.equalsIgnoreCase("events")) {
            try {
                // Both drawables are set in each branch; only which of the two views is visible
                // shows whether the card is already in the event. Any exception is logged and
                // leaves the icons as they were.
                if (hasCardinEvent(card.getId())) {
                    holder.favFilled.setBackgroundResource(R.drawable.card_added);
                    holder.fav.setBackgroundResource(R.drawable.add_card);
                    holder.favFilled.setVisibility(View.VISIBLE);
                    holder.fav.setVisibility(View.GONE);
                } else {
                    holder.favFilled.setBackgroundResource(R.drawable.card_added);
                    holder.fav.setBackgroundResource(R.drawable.add_card);
                    holder.fav.setVisibility(View.VISIBLE);
                    holder.favFilled.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("Search event:", e.getMessage());
            }
        } else if (type.equalsIgnoreCase("quicktopicSearch")) {
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.GONE);
        } else {

            // ratedCards is looked up by card id; any non-null entry counts as rated and shows the
            // filled icon.
            if (Constants.ratedCards.get(card.getId()) != null) {
                holder.favFilled.setVisibility(View.VISIBLE);
                holder.fav.setVisibility(View.GONE);
            } else {
                holder.fav.setVisibility(View.VISIBLE);
                holder.favFilled.setVisibility(View.GONE);
            }
        }

        // Both icons call the same handler, which reads the current icon visibility to decide
        // between adding and removing.
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("events")) {
                    addCardTask(card, holder);
                } else {
                    doFavTask(card, holder);
                }

            }
        });

        holder.favFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("events")) {
                    addCardTask(card, holder);
                } else {
                    doFavTask(card, holder);
                }

            }
        });
        holder.see_more_tv.setTypeface(weavyTypeface);
        holder.editorial_pick_tv.setTypeface(weavyTypeface);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Linear scan over the cards of the event at SearchFragment.event_index. It returns false when
     * there are no personal events; otherwise event_index must be a valid index, and the caller
     * catches any exception.
     */
    private boolean hasCardinEvent(int cardId) {
        if (Constants.personalevents.size() > 0) {
            for (int i = 0; i < Constants.personalevents.get(SearchFragment.event_index).getCards().size(); i++) {
                if (Constants.personalevents.get(SearchFragment.event_index).getCards().get(i).getId() == cardId) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean showInfoDialog(Cards card) {
        // First case: an unregistered first launch with positive signup credits. The first %s in
        // the text is replaced by the credit count, so with 5 credits the message shows 5.
        // Clearing first_time_launch means the next tap opens the card directly, and the dialog
        // reports back through DialogClicked with the action complimentaryNotRegister.
        if (prefs.getBool("first_time_launch", false) && prefs.getValue("token", "").isEmpty() && Constants.text.get(0).getSignup_credits() > 0) {
            String m = Constants.text.get(0).getApp_get_credit_notreg();
            String msg = m.replaceFirst("%s", String.valueOf(Constants.text.get(0).getSignup_credits()));
            new CustomDialog(mContext, msg, this, "complimentaryNotRegister");
            prefs.setBool("first_time_launch", false);
            return true;

        } else if (prefs.getInt("free_sends", -1) > 0 && prefs.getBool("first_time_launch_credit", true) && prefs.getBool("isCreditShowOnBoot", true)) {
            if (Constants.text != null) {
                customDialog.showMessageFreeSendPreviewDialog(String.format(Constants.text.get(0).getApp_you_have_credits(), prefs.getInt("free_sends", -1)), "Ok", card);
            }
            prefs.setBool("first_time_launch_credit", false);
            return true;
        } else {
            return false;
        }
    }

    private void openCard(final Cards card, boolean last_pane) {

        // The last argument tells the analytics event whether the card is currently rated.
        FabricEvents.pickCardEvent(mContext, "", card.getTitle(),Constants.ratedCards.get(card.getId()) != null);


        Intent intent = new Intent(mContext, CardPreviewActivity.class);

        // Both quick-topic types open the preview as quicksend; every other type uses search.
        if (type.equalsIgnoreCase("quicktopicSearch") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
            intent.putExtra("type", "quicksend");
        } else {
            intent.putExtra("type", "search");
        }
        // The id and revision are sent as strings, while has_sfx is sent as a boolean.
        intent.putExtra("id", "" + card.getId());
        intent.putExtra("hero", card.getHero());
        intent.putExtra("animation", card.getAnimation());
        intent.putExtra("has_sfx", card.getSfx());
        intent.putExtra("title", card.getTitle());
        intent.putExtra("revision", "" + card.getRevision());
        if (last_pane) {
            intent.putExtra("last_pane", true);
        }
        // Event data is attached only for event types; CLEAR_TOP then reuses an existing preview
        // activity lower in the stack.
        addEventtoCardMeta(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mContext.startActivity(intent);
    }


    private void setSizeOfRelativeLayout(final CardView layout) {

        // Three tiles per row from the screen width minus 21dp, with height 1.33 times the width.
        // Example: 1080px wide at density 3 gives 1080 - 63 = 1017, so each tile is 339 wide and
        // 450 high after truncating 450.87.
        final Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - Util.convertDptoPx(21, mContext);
        int value = width / 3;
        double hap = value * 1.33;
        int fullHeightValue = (int) hap;

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                value,
                fullHeightValue);
        layout.setLayoutParams(relativeParams);

    }

    /**
     * Toggles the rating of a card. With no token and a dialog available, it shows the login
     * prompt and stops.
     */
    private void doFavTask(Cards card, MyViewHolder holder) {
        token = prefs.getValue("token", "");
        if (token.equals("")) {
            if (customDialog != null) {
                customDialog.showLoginPrompt("previous");
                return;
            }
        }

        // The visible icon serves as the current state: the empty icon sends "1" and switches to
        // filled, and the filled icon sends "0" and switches back, each with the scale animation.
        // Analytics are logged after either branch.
        if (holder.fav.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, card.getId() + "", "1", "card");
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.VISIBLE);
            holder.favFilled.startAnimation(scale);

        } else if (holder.favFilled.getVisibility() == View.VISIBLE) {
            Util.rateCardCall(rateCardInterface, token, card.getId() + "", "0", "card");
            holder.favFilled.setVisibility(View.GONE);
            holder.fav.setVisibility(View.VISIBLE);
            holder.fav.startAnimation(scale);
        }
        FabricEvents.NewMixPanelValueEvent("mxp_fave", "card");
        FabricEvents.NewAppsFlyerOnClick("af_fave", true, mContext);
    }

    /**
     * Adds the card to or removes it from the event with SearchFragment.event_id, using the same
     * login check and icon-as-state rule as doFavTask. Icons switch at once, without waiting for
     * the request.
     */
    private void addCardTask(Cards card, MyViewHolder holder) {
        token = prefs.getValue("token", "");
        if (token.equals("")) {
            if (customDialog != null) {
                customDialog.showLoginPrompt("previous");
                return;
            }
        }
        CalendarFragment.eventCreated = true;
        // eventCreated is set before the request whichever way the toggle goes.
        if (holder.fav.getVisibility() == View.VISIBLE) {
            AddCardToEventTask addCardToEventTask = new AddCardToEventTask(null);

            addCardToEventTask.execute(Constants.SERVER_URL + "user/calendar/event/cards/add", token, card.getId() + "", "" + SearchFragment.event_id);
            holder.fav.setVisibility(View.GONE);
            holder.favFilled.setVisibility(View.VISIBLE);

        } else if (holder.favFilled.getVisibility() == View.VISIBLE) {
            AddCardToEventTask addCardToEventTask = new AddCardToEventTask(null);
            addCardToEventTask.execute(Constants.SERVER_URL + "user/calendar/event/cards/remove", token, card.getId() + "", "" + SearchFragment.event_id);
            holder.favFilled.setVisibility(View.GONE);
            holder.fav.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Looks up every child view once per holder. fav and favFilled form a pair, and only one of
     * them is meant to be visible at a time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView card_icon, card_animation;
        public CardView cardView;
        public RelativeLayout parent_rl, see_more_rl, editorialPick_rl;
        public View top_touch_view;
        public ImageView sound_holder;
        ImageView fav, favFilled, removeCardiv;
        TextView see_more_tv, editorial_pick_tv;


        public MyViewHolder(View view) {
            super(view);
            card_icon = view.findViewById(R.id.card_icon);
            card_animation = view.findViewById(R.id.card_animation);
            cardView = view.findViewById(R.id.container);
            parent_rl = view.findViewById(R.id.parent);
            top_touch_view = view.findViewById(R.id.touch_top);
            fav = itemView.findViewById(R.id.fav_empty);
            favFilled = itemView.findViewById(R.id.fav_filled);
            see_more_rl = itemView.findViewById(R.id.see_more_rl);
            editorialPick_rl = itemView.findViewById(R.id.editorial_pick_rl);
            see_more_tv = itemView.findViewById(R.id.see_more_tv);
            editorial_pick_tv = itemView.findViewById(R.id.editorial_pick_tv);
            sound_holder = view.findViewById(R.id.sound_holder);
            removeCardiv = view.findViewById(R.id.removeCardiv);

        }

    }

    /**
     * Schedules the animated preview on a Handler after the configured autoplay seconds plus a
     * random extra delay.
     */
    private void loadCardAnimation(final String gifUrl, final ImageView card_animation) {
        int min = 1;
        int max = 2000;
        // random extra delay so the previews don't all start at once
        int randomDelay = ThreadLocalRandom.current().nextInt(min, max);
        // The runnable stores itself as the view's tag. If the holder is rebound, the tag is
        // cleared or replaced, so a preview meant for an earlier card never loads into this view.
        final Runnable preview = new Runnable() {
            @Override
            public void run() {
                if (card_animation.getTag(R.id.card_animation) != this) {
                    return;
                }
                try {
                    if (mContext != null) {
                        card_animation.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(gifUrl).into(card_animation);
                    }
                } catch (Exception e) {
                    Log.d("SearchGridAdapter", e.getMessage());
                }


            }
        };
        card_animation.setTag(R.id.card_animation, preview);
        // Example: with 3 autoplay seconds the delay is 3000 plus 1 to 1999 ms, so between 3001
        // and 4999 ms.
        new Handler().postDelayed(preview, Constants.text.get(0).getPreview_autoplay_seconds() * 1000 + randomDelay);
    }

    /**
     * Each branch casts mContext, so eventSearch requires an EventCardsActivity host and events
     * requires an AddEventCardsActivity host. Other types add no event extra.
     */
    private void addEventtoCardMeta(Intent intent) {
        if (type.equalsIgnoreCase("eventSearch")) {
            intent.putExtra("event", ((EventCardsActivity) mContext).updatedEvent);
        } else if (type.equalsIgnoreCase("events")) {
            intent.putExtra("event", ((AddEventCardsActivity) mContext).getUpdatedEvent(((AddEventCardsActivity) mContext).event_id));
        }
    }

    /**
     * Only the complimentaryNotRegister action is handled. Cancel opens the card tapped before the
     * dialog appeared, and ok opens registration with type "previous".
     */
    @Override
    public void DialogClicked(String clickAction, String action) {
        if (action.equalsIgnoreCase("complimentaryNotRegister")) {
            if (clickAction.equals("cancel")) {
                openCard(items.get(cardSelectedPosition), false);
            } else if (clickAction.equals("ok")) {
                FabricEvents.MixPanelOnClick("Register me clicked from non-registered complimentary pop up", true);
                Intent intent = new Intent(mContext, RegisterHereActivity.class);
                intent.putExtra("type", "previous");
                mContext.startActivity(intent);
            }
        }
    }
}
