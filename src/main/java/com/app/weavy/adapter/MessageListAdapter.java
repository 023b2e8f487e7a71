/*
 * Binds a list of Message objects to card rows in a RecyclerView, in one of two modes chosen by
 * the type string: "sent" or "inbox". onBindViewHolder sizes the card and sets the title, date and
 * hero image. It then hands the row to setupSentIndicatorUi or setupInboxIndicatorUi, which colour
 * the status labels and load reaction icons through Glide. Each row's expanded flag lives on its
 * Message; the arrow click, the swipe callback and ExpandableLayout all flip it and call
 * notifyItemChanged, so the next bind shows or hides check_rls. The holders field keeps the last
 * bound holder, which setOpenedIndicatorBg and MessageLayout act on.
 */
package com.app.weavy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.CardPreviewActivity;
import com.app.weavy.R;
import com.app.weavy.SentMomentsActivity;
import com.app.weavy.interfaces.SwipeDownInterface;
import com.app.weavy.models.Message;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {

    /**
     * Backing list, held by reference; when it is null the adapter shows placeholder rows instead
     * (see getItemCount).
     */
    private ArrayList<Message> items;
    ArrayList<Integer> counter = new ArrayList<Integer>();
    ArrayList<String> childNameList = new ArrayList<>();
    Context mContext;
    /**
     * Compared against "sent" and "inbox" throughout onBindViewHolder; any other value skips both
     * branches, and a null value throws at the first equals call.
     */
    private String type;
    /**
     * Bold font loaded once in the constructor; it stays null when no context was given, and
     * setTypeface then leaves the default fonts.
     */
    private Typeface weavyTypeface;
    /**
     * Holder passed to the most recent onBindViewHolder call; setOpenedIndicatorBg reads it during
     * that same bind, and MessageLayout reads it later.
     */
    MyViewHolder holders;
    /**
     * Replaced on every bind with a callback tied to that row's position and expanded state.
     */
    private SwipeDownInterface swipeUpDownInterface;

    public MessageListAdapter(Context mContext, ArrayList<Message> items, String type, String title) {
        this.mContext = mContext;
        this.items = items;
        this.type = type;

        if (mContext != null) {
            weavyTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent only for layout params and not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mesg_list_row_layout_new, parent, false);
        return new MyViewHolder((view));

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Must be set before setupSentIndicatorUi runs, because setOpenedIndicatorBg changes
        // holders rather than a holder it is given.
        holders = holder;
        setSizeOfRelativeLayout(holder.parent);
        setColorfilter(holder);
        setTypeface(holder);

        // Read once per bind; the click handlers below flip the flag from this captured value, and
        // the rebind that notifyItemChanged triggers captures the new one.
        final boolean isExpanded = items != null && items.get(position).isExpended();
        if (isExpanded) {
            holder.check_rls.setVisibility(View.VISIBLE);
        } else {
            holder.check_rls.setVisibility(View.GONE);
        }

        if (items != null) {
            final Message mesg = items.get(position);
            holder.title.setVisibility(View.VISIBLE);
            autoReSizeTitle(holder.title);
            // The title falls back in order: the recipient name unless it is empty or the literal
            // text "null", then the phone, then the group title from the first Constants.text
            // entry if the message has sent_messages_ur entries, else "(Unnamed)".
            if (mesg.getRecepient_name() != null && !mesg.getRecepient_name().equals("") && !mesg.getRecepient_name().equals("null")) {
                holder.title.setText(mesg.getRecepient_name());
            } else {
                if (mesg.getRecepient_phone() != null && !mesg.getRecepient_phone().equals("")) {
                    holder.title.setText(mesg.getRecepient_phone());
                } else {
                    if (mesg.getSent_messages_ur().size() > 0) {
                        holder.title.setText(Constants.text.get(0).getMailbox_group_title());
                    } else {
                        holder.title.setText("(Unnamed)");
                    }
                }
            }

            // Delivery methods 40, 30 and 10 and every other value all hide the three channel
            // icons and the sent row, so the branches differ only in the value they test.
            if (mesg.getDelivery_method() == 40) {
                holder.llWhatsAppIv.setVisibility(View.GONE);
                holder.llEmailIv.setVisibility(View.GONE);
                holder.llSmsIv.setVisibility(View.GONE);
                holder.sent_indicator_sent_rl.setVisibility(View.GONE);
            } else {
                if (mesg.getDelivery_method() == 30) {
                    holder.llWhatsAppIv.setVisibility(View.GONE);
                    holder.llEmailIv.setVisibility(View.GONE);
                    holder.llSmsIv.setVisibility(View.GONE);
                    holder.sent_indicator_sent_rl.setVisibility(View.GONE);
                } else {
                    if (mesg.getDelivery_method() == 10) {
                        holder.llWhatsAppIv.setVisibility(View.GONE);
                        holder.llEmailIv.setVisibility(View.GONE);
                        holder.llSmsIv.setVisibility(View.GONE);
                        holder.sent_indicator_sent_rl.setVisibility(View.GONE);
                    } else {
                        holder.llWhatsAppIv.setVisibility(View.GONE);
                        holder.llEmailIv.setVisibility(View.GONE);
                        holder.llSmsIv.setVisibility(View.GONE);
                        holder.sent_indicator_sent_rl.setVisibility(View.GONE);
                    }
                }
            }


            holder.event_date.setVisibility(View.VISIBLE);
            // Created is passed as a count of seconds, and Util.convertSecondToDate writes the
            // formatted text straight into the view.
            convertSecondtoDate(mesg.getCreated(), holder.event_date);

            // Glide loads into the same ImageView each bind, so the new request replaces the image
            // left by a recycled row.
            Glide.with(mContext).load(mesg.getHero())
                    .into(holder.card_icon);

            // Lists the message's sent_messages_ur entries; it is attached to the row only in sent
            // mode.
            final InnerRecyclerViewAdapter innerRecyclerViewAdapter = new InnerRecyclerViewAdapter(items.get(position).getSent_messages_ur(), mContext);
            // Toggles this row's expanded flag from the bind-time value and rebinds only this
            // position; it is handed to the group member adapter so that adapter's items can
            // expand the row.
            swipeUpDownInterface = new SwipeDownInterface() {
                @Override
                public void clickedItem(int modelPosition) {
                    if (!isExpanded) {
                        items.get(position).setExpended(true);
                    } else {
                        items.get(position).setExpended(false);
                    }
                    notifyItemChanged(position);
                }
            };
            // Sent mode shows the send-again control, a horizontal strip of group members and a
            // vertical inner list of the entries.
            if (type.equals("sent")) {
                holder.sendAgain.setVisibility(View.VISIBLE);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mContext);
                horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.group_members.setLayoutManager(horizontalLayoutManagaer);
                SendGroupMemberslistAdapter groupMemberslistAdapter = new SendGroupMemberslistAdapter(mContext, items.get(position).getSent_messages_ur(), swipeUpDownInterface);
                holder.group_members.setAdapter(groupMemberslistAdapter);
                holder.cardRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                holder.ivRecent.setVisibility(View.GONE);
                holder.cardRecyclerView.setAdapter(innerRecyclerViewAdapter);
                // Both branches hide group_members and adding_member_symbol, so the member strip
                // stays hidden whether or not the message has entries.
                if (items.get(position).getSent_messages_ur().size() > 0) {
                    setVisibilityforGroupSingle(holder, true);
                } else {
                    setVisibilityforGroupSingle(holder, false);
                }
            }
            if (type.equals("inbox")) {
                holder.sendAgain.setVisibility(View.GONE);
            }

            // Same toggle as the swipe callback, using the expanded value captured at bind time.
            holder.up_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isExpanded) {
                        items.get(position).setExpended(false);
                    } else {
                        items.get(position).setExpended(true);
                    }
                    notifyItemChanged(position);
                }
            });

            // The right-hand container shows only in sent mode; with any other type it keeps
            // whatever visibility it was inflated or recycled with.
            if (type.equals("inbox")) {
                holder.mesgRightContainer.setVisibility(View.GONE);
            } else {
                if (type.equals("sent")) {
                    holder.mesgRightContainer.setVisibility(View.VISIBLE);
                }
            }
            // An inbox message with first_opened 0 counts as unread: the read dot is tinted with
            // the mood colour, the status shows, and both texts turn bold. The dot's background
            // must be a GradientDrawable for the cast to succeed.
            if (type.equals("inbox") && mesg.getFirst_opened() == 0) {
                holder.read_indicator.setVisibility(View.VISIBLE);
                GradientDrawable drawable = (GradientDrawable) holder.read_indicator.getBackground();
                drawable.setColor(Color.parseColor(Constants.SELECTED_MOOD_COLOR));
                holder.status.setVisibility(View.VISIBLE);
                // The two-argument setTypeface derives the bold variant from the font that
                // setTypeface(holder) already applied.
                holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
                holder.status.setTypeface(holder.status.getTypeface(), Typeface.BOLD);
            } else {
                // Read inbox rows reset these views, since a recycled holder may still show them
                // from an unread message.
                if (type.equals("inbox")) {
                    holder.read_indicator.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.title.setTypeface(holder.title.getTypeface(), Typeface.NORMAL);
                    holder.status.setTypeface(holder.status.getTypeface(), Typeface.NORMAL);
                }
            }

            /*
              If type is sent, ie, used in prev moments / sent moments screen
              then we show delivered and sent indicators
              */
            if (type.equals("sent")) {
                // The inbox read dot and status text never show in sent mode.
                holder.read_indicator.setVisibility(View.GONE);
                holder.status.setVisibility(View.GONE);

                setupSentIndicatorUi(holder, mesg);

            } else if (type.equals("inbox")) {
                setupInboxIndicatorUi(holder, mesg);
            }

        } else {
            // Placeholder row used when items is null: only the title, date and read dot are
            // hidden.
            holder.title.setVisibility(View.GONE);
            holder.event_date.setVisibility(View.GONE);
            holder.read_indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // With no list, six placeholder rows are reported, and onBindViewHolder blanks each of
        // them.
        return (items != null ? items.size() : 6);
    }

    /**
     * Looks up every row view once when the holder is created, so binding does no findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        RelativeLayout message_layout;
        RelativeLayout mesgLeftContainer;
        RelativeLayout mesgRightContainer;
        RelativeLayout sentIndicatorRl;
        RelativeLayout sendAgain;
        ImageView card_icon;
        public TextView event_date;
        RelativeLayout read_indicator;
        TextView status;
        ImageView arrow;
        ImageView up_arrow;
        ImageView member_symbols;
        ImageView adding_member_symbol;
        ImageView ivRecent;
        RelativeLayout check_rls;
        LinearLayout group_ll_rv;
        RecyclerView group_members;
        RecyclerView cardRecyclerView;
        LinearLayout sent_indicator_sent_rl;
        LinearLayout sent_indicator_opened_rl;
        CardView parent;
        ImageView fav, favFilled;
        public TextView name_alphabet;

        LinearLayout llWhatsAppIv;
        LinearLayout llEmailIv;
        LinearLayout llSmsIv;
        ImageView inboxIndicatorWeavyWiggle;
        ImageView sentIndicatorWeavyWiggle;
        public TextView sentIndicatorSentTv;
        public TextView sentIndicatorDeliveredTv;
        ImageView sentIndicatorOpenedTv;

        public MyViewHolder(View view) {
            super(view);

            message_layout = view.findViewById(R.id.message_layout);
            mesgLeftContainer = view.findViewById(R.id.mesg_left_container);
            mesgRightContainer = view.findViewById(R.id.mesg_right_container);
            sentIndicatorRl = view.findViewById(R.id.sent_indicator_rl);

            title = view.findViewById(R.id.name);
            check_rls = view.findViewById(R.id.check_rl);
            sendAgain = view.findViewById(R.id.sendAgain);
            // member_symbols and adding_member_symbol both refer to the same view.
            member_symbols = view.findViewById(R.id.adding_member_symbol);
            adding_member_symbol = view.findViewById(R.id.adding_member_symbol);
            ivRecent = view.findViewById(R.id.ivRecent);
            sent_indicator_sent_rl = view.findViewById(R.id.sent_indicator_sent_rl);
            sent_indicator_opened_rl = view.findViewById(R.id.sent_indicator_opened_rl);

            llWhatsAppIv = view.findViewById(R.id.llWhatsAppIv);
            llEmailIv = view.findViewById(R.id.llEmailIv);
            llSmsIv = view.findViewById(R.id.llSmsIv);
            group_ll_rv = view.findViewById(R.id.group_member_layout);
            group_members = view.findViewById(R.id.adding_group_member);
            cardRecyclerView = view.findViewById(R.id.innerRecyclerView);

            sentIndicatorSentTv = view.findViewById(R.id.sent_indicator_sent_tv);
            sentIndicatorOpenedTv = view.findViewById(R.id.sent_indicator_opened_tv);
            sentIndicatorDeliveredTv = view.findViewById(R.id.sent_indicator_delivered_tv);
            sentIndicatorWeavyWiggle = view.findViewById(R.id.sent_indicator_weavy_wiggle);
            inboxIndicatorWeavyWiggle = view.findViewById(R.id.inbox_indicator_weavy_wiggle);

            card_icon = view.findViewById(R.id.card_icon);
            parent = view.findViewById(R.id.parent);

            event_date = view.findViewById(R.id.event_date);
            read_indicator = view.findViewById(R.id.read_indicator);
            status = view.findViewById(R.id.delivery_status);
            arrow = view.findViewById(R.id.iv_arrow);
            up_arrow = view.findViewById(R.id.collapsing_arrow);

            Util.setGroupsInboxImageSize(adding_member_symbol, 60);

        }
    }

    /**
     * Opens SentMomentsActivity with the four values under the keys name, type_msg, filter_id and
     * sent_card_uid; the type argument shadows the adapter's own type field.
     */
    public void startSentActivityMessages(final String name, String type, int filter_id, String sent_card_uid) {
        Intent intent = new Intent(mContext, SentMomentsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type_msg", type);
        intent.putExtra("filter_id", filter_id);
        intent.putExtra("sent_card_uid", sent_card_uid);
        mContext.startActivity(intent);
    }

    /**
     * Delivery statuses 1 to 3 highlight "sent", and 4 highlights "delivered". Any other status
     * highlights none of the three. A non-zero first_opened is applied last, so it overrides both
     * and shows only "opened".
     */
    private void setupSentIndicatorUi(MyViewHolder holder, Message mesg) {

        // Sent rows auto-size the title a second time here, after onBindViewHolder has already
        // done so.
        autoReSizeTitle(holder.title);

        if (mesg.getDelivery_status() == 1 ||
                mesg.getDelivery_status() == 2 ||
                mesg.getDelivery_status() == 3) {

            setSentIndicatorBg(true, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(false, holder.sentIndicatorDeliveredTv, true);
            setOpenedIndicatorBg(false, holder.sentIndicatorOpenedTv);

        } else if (mesg.getDelivery_status() == 4) {
            setSentIndicatorBg(false, holder.sentIndicatorSentTv);

            // For status 4, delivery method 40, 30 or 10 makes the delivered label INVISIBLE, so
            // it keeps its space; any other method, for example 20, shows it highlighted.
            if (mesg.getDelivery_method() == 40
                    ||
                    mesg.getDelivery_method() == 30
                    ||
                    mesg.getDelivery_method() == 10) {

                setDeliveredIndicatorBg(true, holder.sentIndicatorDeliveredTv, false);

            } else {
                setDeliveredIndicatorBg(true, holder.sentIndicatorDeliveredTv, true);
            }

            setOpenedIndicatorBg(false, holder.sentIndicatorOpenedTv);
        } else {
            setSentIndicatorBg(false, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(false, holder.sentIndicatorDeliveredTv, true);
            setOpenedIndicatorBg(false, holder.sentIndicatorOpenedTv);
        }

        if (mesg.getFirst_opened() != 0) {
            setSentIndicatorBg(false, holder.sentIndicatorSentTv);
            setDeliveredIndicatorBg(false, holder.sentIndicatorDeliveredTv, true);
            setOpenedIndicatorBg(true, holder.sentIndicatorOpenedTv);
        }

        // Reactions 1 to 5 use bundled drawables, and 100 to 102 load images from the first
        // Constants.icons entry; any other value, including 0, hides the icon.
        if (mesg.getReaction() == 5) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.wow);
        } else if (mesg.getReaction() == 4) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.love);
        } else if (mesg.getReaction() == 3) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.like_nob);
        } else if (mesg.getReaction() == 2) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.laugh);
        } else if (mesg.getReaction() == 1) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            holder.sentIndicatorWeavyWiggle.setImageResource(R.drawable.cry);
        } else if (mesg.getReaction() == 100) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext()).load(Constants.icons.get(0).getReact_yes())
                    .into(holder.sentIndicatorWeavyWiggle);
        } else if (mesg.getReaction() == 101) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext()).load(Constants.icons.get(0).getReact_no())
                    .into(holder.sentIndicatorWeavyWiggle);
        } else if (mesg.getReaction() == 102) {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext()).load(Constants.icons.get(0).getReact_maybe())
                    .into(holder.sentIndicatorWeavyWiggle);
        } else {
            holder.sentIndicatorWeavyWiggle.setVisibility(View.GONE);
        }

    }

    /**
     * Maps the reaction code to an icon address from the first Constants.icons entry, covering 1
     * to 6 and 100 to 102; unknown codes hide the icon. Glide uses the application context, so the
     * load is not tied to an activity's lifecycle.
     */
    private void setupInboxIndicatorUi(MyViewHolder holder, Message mesg) {
        // An empty string means no icon was chosen, and only a non-empty address is shown and
        // loaded.
        String uri = "";
        if (mesg.getReaction() == 5) {
            uri = Constants.icons.get(0).getReact_wow();

        } else if (mesg.getReaction() == 4) {
            uri = Constants.icons.get(0).getReact_love();

        } else if (mesg.getReaction() == 3) {
            uri = Constants.icons.get(0).getReact_like();

        } else if (mesg.getReaction() == 2) {
            uri = Constants.icons.get(0).getReact_laugh();

        } else if (mesg.getReaction() == 1) {
            uri = Constants.icons.get(0).getReact_cry();
        } else if (mesg.getReaction() == 6) {
            uri = Constants.icons.get(0).getReact_boo();
        } else if (mesg.getReaction() == 100) {
            uri = Constants.icons.get(0).getReact_yes();
        } else if (mesg.getReaction() == 101) {
            uri = Constants.icons.get(0).getReact_no();
        } else if (mesg.getReaction() == 102) {
            uri = Constants.icons.get(0).getReact_maybe();
        } else {
            holder.inboxIndicatorWeavyWiggle.setVisibility(View.GONE);
        }

        if (!uri.equals("")) {
            holder.inboxIndicatorWeavyWiggle.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext()).load(uri).into(holder.inboxIndicatorWeavyWiggle);
        }
    }

    /**
     * Shows the group reaction icon when any sent_messages_ur entry has a non-zero reaction. The
     * load runs once for each such entry, and the view is never set to GONE here.
     */
    private void setupGroupIndicatorUi(int position, ImageView view) {

        if (items.get(position).getSent_messages_ur().size() > 0) {
            for (int a = 0; a < items.get(position).getSent_messages_ur().size(); a++) {
                if (items.get(position).getSent_messages_ur().get(a).getReaction() != 0) {
                    Glide.with(mContext.getApplicationContext()).load(Constants.icons.get(0).getGroup_reaction()).into(view);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The label's background must be a GradientDrawable. Its fill is set on a mutated copy, so
     * the labels that share its resource keep their own colours.
     */
    private void setSentIndicatorBg(boolean status, TextView view) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        if (status) {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_color));
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_pale));
        }
    }

    /**
     * When status is true the label is filled with sent_color, and roundCorners false then makes
     * it INVISIBLE while true keeps it VISIBLE. When status is false the fill is sent_pale and the
     * label always shows. Mutating first confines the colour change to this label.
     */
    private void setDeliveredIndicatorBg(boolean status, TextView view, boolean roundCorners) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        if (status) {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_color));
            if (roundCorners == false) {

                view.setVisibility(View.INVISIBLE);
            } else view.setVisibility(View.VISIBLE);
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.sent_pale));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view argument is not read; visibility is set on the opened row of holders, which in
     * onBindViewHolder is the holder being bound.
     */
    private void setOpenedIndicatorBg(boolean status, ImageView view) {
        if (status) {
            holders.sent_indicator_opened_rl.setVisibility(View.VISIBLE);
        } else {
            holders.sent_indicator_opened_rl.setVisibility(View.GONE);
        }
    }

    private void autoReSizeTitle(TextView view) {
        // Uniform auto-size is enabled, then bounded to 1 to 18 sp in 1 sp steps, so long names
        // shrink to fit the view's bounds.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, 1, 18, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Applies the bold asset font to the four text labels; if no context was given at
     * construction, the default fonts stay.
     */
    private void setTypeface(MyViewHolder holder) {

        if (weavyTypeface != null) {
            holder.title.setTypeface(weavyTypeface);
            holder.event_date.setTypeface(weavyTypeface);
            holder.sentIndicatorDeliveredTv.setTypeface(weavyTypeface);
            holder.sentIndicatorSentTv.setTypeface(weavyTypeface);
        }
    }

    private void setColorfilter(MyViewHolder holder) {

        int color = Color.parseColor(Constants.SELECTED_MOOD_COLOR);

    }

    /**
     * Sets the card's height to 1.33 times the message_card_width dimension: a width of 300 px
     * gives (int) 399.0 = 399 px. The card's layout params must be RelativeLayout params for the
     * cast, so its parent has to be a RelativeLayout.
     */
    private void setSizeOfRelativeLayout(CardView relativeLayout) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int heightFinal = 0;
        int margin = Util.convertDptoPx(21, mContext);
        int cardWidth = (int) mContext.getResources().getDimension(R.dimen.message_card_width);
        int reqdHeight = (int) (cardWidth * 1.33);
        heightFinal = reqdHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.height = heightFinal;
        relativeLayout.setLayoutParams(params);
    }

    private void convertSecondtoDate(long seconds, TextView textView) {
        Util.convertSecondToDate(seconds, textView);
    }

    private void setVisibilityforGroupSingle(MyViewHolder holder, boolean is_group) {
        if (is_group) {
            holder.group_members.setVisibility(View.GONE);
            holder.adding_member_symbol.setVisibility(View.GONE);
        } else {
            holder.group_members.setVisibility(View.GONE);
            holder.adding_member_symbol.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the message as opened and opens CardPreviewActivity for it. In inbox mode it also
     * hides the read dot on the last bound holder and calls notifyDataSetChanged, so every row
     * rebinds and the opened row drops its dot and bold text.
     */
    public void MessageLayout(int position) {

        items.get(position).setFirst_opened(1);
        if (type.equals("inbox")) {
            holders.read_indicator.setVisibility(View.GONE);
            items.get(position).setFirst_opened(1);
            notifyDataSetChanged();
        }

        Intent intent = new Intent(mContext, CardPreviewActivity.class);
        intent.putExtra("type", "message");
        intent.putExtra("from", type);

        // Group messages pass the uid of their first sent_messages_ur entry; single messages pass
        // their own uid.
        if (items.get(position).getSent_messages_ur().size() > 0) {
            intent.putExtra("uid", items.get(position).getSent_messages_ur().get(0).getUid());
        } else {
            intent.putExtra("uid", items.get(position).getUid());
        }
        intent.putExtra("reaction", items.get(position).getReaction());
        intent.putExtra("hero", items.get(position).getHero());
        intent.putExtra("animation", items.get(position).getAnimation());
        intent.putExtra("has_sfx", items.get(position).getSfx());
        intent.putExtra("title", items.get(position).getTitle());
        // Card id and revision are sent as strings by concatenating each with an empty string.
        intent.putExtra("card_id", "" + items.get(position).getCard_id());
        intent.putExtra("card_revision", "" + items.get(position).getRevision());
        mContext.startActivity(intent);
    }

    /**
     * Flips the row's expanded flag and rebinds only that row, where check_rls follows the new
     * value.
     */
    public void ExpandableLayout(int position) {
        if (items.get(position).isExpended()) {
            items.get(position).setExpended(false);
        } else {
            items.get(position).setExpended(true);
        }
        notifyItemChanged(position);
    }
}
