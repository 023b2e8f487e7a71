/*
 * Shows several card screens in one fragment, picked by the "type" argument and by later changes
 * to the type field: chip-based keyword search with sectioned tag suggestions, paged previews of
 * search results, a shuffled full list, kids and quick-send grids with see-more paging, topic
 * lists and event grids. onCreateView reads the arguments, init binds views, builds the callbacks
 * and fills the grid for the starting type, and myInit then applies the screen mode via
 * mySearchScreensHandler. A chosen tag flows through addChip and tagsSearch to a SearchCardTask
 * whose reply, in searchCardInterface, is filtered by has_sfx and paged by seeMoreCards.
 */
package com.app.weavy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.adapter.ExploreAdapter;
import com.app.weavy.adapter.SearchGridAdapter;
import com.app.weavy.adapter.SearchGridAdapters;
import com.app.weavy.adapter.SearchTagsAdapter;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.EditorialClickInterface;
import com.app.weavy.interfaces.ExploreClickInterface;
import com.app.weavy.interfaces.ListClickInterface;
import com.app.weavy.interfaces.RateCardInterface;
import com.app.weavy.interfaces.SearchCardInterface;
import com.app.weavy.models.Cards;
import com.app.weavy.models.Circle;
import com.app.weavy.models.Event;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.models.TagsModel;
import com.app.weavy.tasks.NoKeywordTask;
import com.app.weavy.tasks.RatedCardTask;
import com.app.weavy.tasks.SearchCardTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialogClickInterface so dialogs can report button presses to DialogClicked, and
 * View.OnClickListener so the tap strip mSearchTapView can route taps to onClick; the strip
 * registers this fragment only in the modes that use it.
 */
public class SearchAndExploreFragment extends Fragment implements DialogClickInterface, View.OnClickListener {

    /**
     * Text placed in holder when a kids or quick-send circle has no cards at all, as opposed to
     * the email-request message that setPlaceholder(true) shows for an empty search.
     */
    private final String PLACEHOLDER = "No matches, search again";
    /**
     * Static, so all instances share one value; each onCreateView overwrites both from its
     * arguments and stores -1 when the argument is absent.
     */
    public static int event_id, event_index;
    RelativeLayout info_text_rl, card_list_layouts, see_more_rl, layout_see_more, topBar, see_more,
            search_bottom_bar, layout_card_recyclerview, actionbar_rl;
    Typeface weavyTypeface;
    public RecyclerView tags_recyclerView;
    public LinearLayoutManager linearLayoutManager;
    EditText et_serach, et_search_kids;
    TextView holder, tag_info_tv, kid_title, kids_title_top;
    /**
     * type selects the layout, data source and paging behaviour and is reassigned when the user
     * moves between modes; searchText holds the trimmed text of whichever chip input changed last.
     */
    public String searchText, type = "", searchKidText,search_text_wf_empty = "";
    ProgressBar progressbar;
    public RecyclerView card_recyclerView;
    SearchGridAdapter searchGridAdapter;
    SearchGridAdapters searchGridAdapters;
    SearchTagsAdapter tagsAdapter;
    ClickInterface delegate;
    EditorialClickInterface editorialClickInterface;
    /**
     * cards is the source list of the current circle or event, display_cards is the part of it
     * shown so far in kids-style paging, and cardsArr is the growing preview page that
     * seeMoreCards fills from filtered_searched_cards.
     */
    ArrayList<Cards> cards, cardsArr, display_cards;
    // Creating a new array variable to hold searched keyword.
    ArrayList<Cards> searched_cards, filtered_searched_cards;
    ListClickInterface tagsClickInterface;
    RateCardInterface rateCardInterface;
    SearchCardInterface searchCardInterface;
    ExploreClickInterface exploreClickInterface;
    public ArrayList<SubjectConfig> card_items;
    /**
     * keywords is the shared keyword list from Constants, tagsTobeSearchedList holds the labels of
     * the tags the next search will send, and search_kids_keywords gets one entry per card
     * appended during kids paging, which searchKids uses to find a card by position.
     */
    public ArrayList<String> keywords, userTypedList, tagsTobeSearchedList, search_kids_keywords;
    ArrayList<TagsModel> tagsSuggestionList;
    Prefs prefs;
    CustomDialog customDialog;
    /**
     * Indexes into SubjectConfig lists, -1 when the arguments omit them; a subListIndex of -1
     * makes the kids code read the circle's own cards instead of a topic's cards.
     */
    int mListIndex, subListIndex;
    /**
     * DISPALY_COUNT is the current page limit for kids paging, starting at 17 and raised by up to
     * 17 per see-more; display_index is the position of the next card of cards that has not yet
     * been appended to display_cards.
     */
    int end, start, id, DISPALY_COUNT = 17, display_index = 0;
    Button random_cards, email_bt;
    /**
     * Positions within tagsTobeSearchedList whose tag matched one of the known tag lists; rebuilt
     * by every checkSearchType call and sent with a non-exact search.
     */
    ArrayList<Integer> matched_indexes;
    /**
     * true only when the "child_category" argument is present and true; passed on to every
     * SearchGridAdapter.
     */
    boolean editoral_pick;
    Event event_obj;
    ChipsInput chipsInput, chips_input_kid;
    RelativeLayout rlSearch;
    String searchQuick = "";
    ImageView ivSearch, filter_iv, info_iv, ivSearchType;
    LinearLayout llSearch, llCardsMain, llExplore;
    TextView tvTypeKeyboard;
    View mSearchTapView;
    RecyclerView rvExplore;
    ExploreAdapter exploreAdapter;
    Fragment actionBarFragment;
    /**
     * Toggled by filter_iv. It is sent with each card request as "true" or "false", and when true
     * the local filters keep only cards whose getSfx() is true.
     */
    boolean has_sfx;
    /**
     * Counts of retail matches and keyword matches from the latest non-artist searchTags run;
     * setTagsSuggestionListAdapter hands both to the suggestion adapter.
     */
    int selectionCount = 0;
    int descriptorsCount = 0;

    // constructor
    public SearchAndExploreFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_search_and_explore, container, false);

        // The fragment needs an argument bundle with a "type" string; getArguments() returns null
        // when none was set, and a missing "type" leaves the field null for the string checks
        // below.
        Bundle args = this.getArguments();
        type = args.getString("type");
        event_id = args.getInt("event_id", -1);
        event_index = args.getInt("event_index", -1);
        if (args.containsKey("event_obj")) {
            event_obj = args.getParcelable("event_obj");
        }

        if (args.containsKey("from")) {
            from = args.getString("from");
        }
        if (args.containsKey("search")) {
            searchQuick = args.getString("search");
        }

        // topic_id is only forwarded to SearchGridAdapters in the topic screens.
        id = args.getInt("topic_id");
        mListIndex = args.getInt("m_list_index", -1);
        subListIndex = args.getInt("sub_list_index", -1);
        // When "child_category" is present but false, editoral_pick stays at its field default of
        // false; the two indexes are re-read with the same values as above.
        if (args.containsKey("child_category")) {
            if (args.getBoolean("child_category")) {
                editoral_pick = true;
                mListIndex = args.getInt("m_list_index", -1);
                subListIndex = args.getInt("sub_list_index", -1);
            }
        } else {
            editoral_pick = false;
        }

        // prefs and customDialog must exist before init, because the callbacks created there read
        // the token and show the login prompt.
        prefs = new Prefs(getActivity());
        customDialog = new CustomDialog(getActivity());
        // chipsInput is bound here rather than in init because init attaches its listener, and the
        // hint comes from the first entry of the shared Constants.text list.
        chipsInput = rootView.findViewById(R.id.chips_input);
        chipsInput.getEditText().setHint(Constants.text.get(0).getApp_search_bar_placeholder());
        tagsTobeSearchedList = new ArrayList<>();

        init(rootView);

        // Plain search and event screens have no see-more bar; their paging is driven by the
        // preview flow or not used.
        if (type.equalsIgnoreCase("Search") || type.equalsIgnoreCase("events")) {
            layout_see_more.setVisibility(View.GONE);
        }

        // Event screens highlight the calendar icon, the two quick-send screens leave the tab bar
        // untouched, and every other type clears the highlight.
        if (type.equalsIgnoreCase("eventSearch") || type.equalsIgnoreCase("publiceventSearch") || type.equalsIgnoreCase("events")) {
            HomeActivity.setTabBarIcons("calendar", getActivity());
        } else if (!type.equalsIgnoreCase("quicktopicSearch") && !type.equalsIgnoreCase("kidsquicktopicSearch")) {
            HomeActivity.setTabBarIcons("", getActivity());
        }

        // For "Search", a "wheelFragmentSearch" value other than "Shake" becomes the first tag and
        // chip. Adding the chip fires onChipAdded, which runs tagsSearch, so no separate request
        // is made here; the tag is added to the list first so that search already includes it.
        // "Shake" or no value loads the whole browse list.
        if (type.equalsIgnoreCase("Search")) {
            if (args.getString("wheelFragmentSearch") != null) {
                String temp = args.getString("wheelFragmentSearch");
                if (!temp.equals("Shake")) {
                    tagsTobeSearchedList.add(temp);
                    chipsInput.addChip(temp, temp);
                } else {
                    getCards();
                }
            } else {
                getCards();
            }
        } else if (type.equalsIgnoreCase("events")) {
            getCards();
        }

        // A "search" argument acts like typed text: searchTags builds suggestions,
        // removeSelectedTags drops chosen ones, and addChip(-1) turns the text into a tag and
        // chip, which starts the search through onChipAdded.
        if (!searchQuick.isEmpty()) {
            searchText = searchQuick;
            searchTags(searchText.trim());
            removeSelectedTags();
            if (searchText != null && searchText.length() > 0) {
                addChip(-1);
            }
            // When a positive campaign credit count is stored, it is copied into the shared text
            // config and the not-registered credit message is swapped for its campaign variant, so
            // later screens show the campaign wording.
            if (prefs.getInt("campaign_credits", 0) > 0) {
                if (Constants.text != null) {
                    Constants.text.get(0).setSignup_credits(prefs.getInt("campaign_credits", 0));
                    Constants.text.get(0).setApp_get_credit_notreg(Constants.text.get(0).getApp_get_campaign_credit_notreg());
                }
            }
        }

        // Must run after init, since mySearchScreensHandler uses views, adapters and callbacks
        // created there.
        myInit(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchGridAdapter != null) {
            searchGridAdapter.notifyDataSetChanged();
        }
    }

    private void init(View v) {
        // end and start are reset here, and the tag lists are created fresh, so
        // tagsTobeSearchedList from onCreateView is replaced by a new empty list.
        weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        end = 0;
        start = 0;
        // Same list object as Constants.keywords, so suggestions and exact-match checks read
        // whatever that shared list currently holds.
        keywords = Constants.keywords;
        tagsSuggestionList = new ArrayList<>();
        userTypedList = new ArrayList<>();
        tagsTobeSearchedList = new ArrayList<>();
        display_cards = new ArrayList<>();
        search_kids_keywords = new ArrayList<>();

        holder = v.findViewById(R.id.holder);

        tag_info_tv = v.findViewById(R.id.tag_info_tv);
        tag_info_tv.setText(Constants.text.get(0).getApp_search_result_info());

        actionbar_rl = v.findViewById(R.id.actionbar_rl);

        info_text_rl = v.findViewById(R.id.info_text_rl);

        email_bt = v.findViewById(R.id.email_bt);
        // Opens a mail composer that asks for cards matching the current tags, via cardnotFound.
        email_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardnotFound();
            }
        });
        tags_recyclerView = v.findViewById(R.id.tags_recycle_view);
        kid_title = v.findViewById(R.id.search_kid_title);
        kids_title_top = v.findViewById(R.id.top_kids_name);
        random_cards = v.findViewById(R.id.random_cards);

        holder.setTypeface(weavyTypeface);
        email_bt.setTypeface(weavyTypeface);

        layout_card_recyclerview = v.findViewById(R.id.layout_card_recyclerview);
        progressbar = v.findViewById(R.id.progressbar);
        topBar = v.findViewById(R.id.top_bar);
        search_bottom_bar = v.findViewById(R.id.kids_search);
        chips_input_kid = v.findViewById(R.id.chips_input_kids);
        et_serach = v.findViewById(R.id.et_serach);
        et_search_kids = v.findViewById(R.id.et_serach_kids);
        see_more = v.findViewById(R.id.layout_see_more_image);
        see_more_rl = v.findViewById(R.id.see_more_rl);
        layout_see_more = v.findViewById(R.id.layout_see_more_top);
        card_list_layouts = v.findViewById(R.id.card_list_layout);
        filter_iv = v.findViewById(R.id.filter_iv);
        info_iv = v.findViewById(R.id.info);
        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupinfoDialog();
            }
        });

        // The action bar is a child fragment found by the tag "action_bar"; the mode switches cast
        // it to ActionbarFragment to set the title, so the layout must contain it.
        FragmentManager manager = getChildFragmentManager();
        actionBarFragment = manager.findFragmentByTag("action_bar");

        filter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips has_sfx and swaps the icon. Re-filtering only happens when no suggestion
                // list is showing. With tags chosen, results are refiltered locally from
                // searched_cards with no new request: 5 results of which 2 have getSfx() true give
                // 2 cards when on and all 5 when off. With no tags, getCards() reloads the browse
                // list with the new flag.
                has_sfx = !has_sfx;
                if (has_sfx) {
                    filter_iv.setBackgroundResource(R.drawable.audio_filter);
                } else {
                    filter_iv.setBackgroundResource(R.drawable.sound);
                }
                if (tagsSuggestionList.size() == 0) {
                    if (tagsTobeSearchedList != null && tagsTobeSearchedList.size() > 0) {
                        // filtered_searched_cards is created only by a search response or the
                        // circle screen. Before a response with cards, both start empty here.
                        if (searched_cards == null) {
                            searched_cards = new ArrayList<>();
                            filtered_searched_cards = new ArrayList<>();
                        }
                        filtered_searched_cards.clear();
                        for (int i = 0; i < searched_cards.size(); i++) {
                            if (!has_sfx) {
                                filtered_searched_cards.add(searched_cards.get(i));
                            } else if (has_sfx == searched_cards.get(i).getSfx()) {
                                filtered_searched_cards.add(searched_cards.get(i));
                            }
                        }
                        // A new adapter is built over the refiltered list, with the same list as
                        // its second list, and the placeholder shows when nothing passes the
                        // filter.
                        searchGridAdapter = new SearchGridAdapter(getActivity(), filtered_searched_cards, prefs,
                                rateCardInterface, delegate, filtered_searched_cards, false, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);
                        if (filtered_searched_cards.size() > 0) {
                            setPlaceholder(false);
                        } else {
                            setPlaceholder(true);
                        }
                    } else {
                        getCards();
                    }
                }
            }
        });

        random_cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shuffle button: clears chips and tags and reloads the full list through
                // schuffleCards.
                FabricEvents.shuffleEvent(getContext());
                schuffleCards();
            }
        });

        // See-more callback from SearchGridAdapter. In the preview types it pages
        // filtered_searched_cards through seeMoreCards. Otherwise it re-reads the circle's cards
        // and appends those after position, stopping when the count reaches DISPALY_COUNT, which
        // then grows by 17. Example: position 16, DISPALY_COUNT 17, 40 cards: cards 17 to 32 are
        // appended (16 cards), at card 33 the count hits 17, DISPALY_COUNT becomes 34 and
        // display_index is 33.
        delegate = new ClickInterface() {
            @Override
            public void onClick(int position) {
                if (type != "SearchPreview" && type != "circleSearch" && type != "SearchTag") {
                    if (subListIndex != -1) {
                        if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                            cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards();
                        } else {
                            cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getCards();
                        }
                    } else {
                        cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getCards();
                    }
                    if (cards.size() > position) {
                        int count = 0;
                        for (int i = position + 1; i < cards.size(); i++) {
                            count++;
                            if (count == DISPALY_COUNT) {
                                int total_cards = DISPALY_COUNT + 17;
                                DISPALY_COUNT = total_cards;
                                break;
                            }
                            display_index = i + 1;
                            display_cards.add(cards.get(i));
                            // Each appended card adds one keyword: the card title when the circle
                            // has topics, otherwise the circle name.
                            if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                                String message = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle();
                                search_kids_keywords.add(message);
                            } else {
                                String message = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName();
                                search_kids_keywords.add(message);
                            }
                        }
                        searchGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    FabricEvents.mxpEventWithProperty("mxp_see_more", "Type", "search_preview");
                    seeMoreCards();
                    searchGridAdapter.notifyDataSetChanged();
                }
            }
        };
        // Opens a new "Kids" instance of this fragment for the same indexes with add and the back
        // stack, so this screen stays underneath; the title is set through Constants.FragmentTile
        // before the new instance reads it.
        editorialClickInterface = new EditorialClickInterface() {
            @Override
            public void clickedItem(int position) {
                Constants.FragmentTile = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName();
                SearchAndExploreFragment searchAndExploreFragment = new SearchAndExploreFragment();
                Bundle args = new Bundle();
                args.putString("type", "Kids");
                args.putInt("topic_id", subListIndex);
                args.putInt("m_list_index", mListIndex);
                args.putInt("sub_list_index", subListIndex);
                searchAndExploreFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, searchAndExploreFragment, "search").addToBackStack(
                        null).commit();
            }
        };

        // Explore row clicks, keyed by the item string. "random" switches this screen to shuffle
        // mode, "artist" opens ArtistFragment, "user" needs a stored token and otherwise shows the
        // login prompt, and any other key opens a circleSearch screen whose both list indexes are
        // the tapped position.
        exploreClickInterface = new ExploreClickInterface() {
            @Override
            public void clickedItem(int position, String item) {
                switch (item) {
                    case "random":
                        type = "Shuffle";
                        mySearchScreensHandler(type);
                        break;
                    case "artist":
                        // ignore repeated taps within a second
                        long mLastClickTime = SystemClock.uptimeMillis();
                        // The local mLastClickTime shadows the field, which is reached through
                        // SearchAndExploreFragment.this. The field is updated even when a tap is
                        // ignored. Example: taps at 5000 ms and 5600 ms give 600 ms, so the second
                        // is dropped; a tap at 6700 ms is then 1100 ms after the last and goes
                        // through.
                        long elapsedTime = mLastClickTime - SearchAndExploreFragment.this.mLastClickTime;
                        SearchAndExploreFragment.this.mLastClickTime = mLastClickTime;
                        if (elapsedTime <= 1000) {
                            return;
                        }
                        ArtistFragment artistFragment = new ArtistFragment();
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, artistFragment, "artist").addToBackStack(
                                "artist").commit();
                        break;
                    case "user":
                        if (prefs.getValue("token", "").equals("") && customDialog != null) {
                            customDialog.showLoginPrompt("previous");
                        } else {
                            HistoryFragment historyFragment = new HistoryFragment();
                            // Uses replace rather than add, so the history screen removes this
                            // view from the container until back is pressed.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, historyFragment, "history").addToBackStack("history").commit();
                        }
                        break;
                    default:
                        SearchAndExploreFragment searchAndExploreFragment = new SearchAndExploreFragment();
                        Bundle args = new Bundle();
                        args.putString("type", "circleSearch");
                        args.putInt("topic_id", 0);
                        args.putInt("m_list_index", position);
                        args.putInt("sub_list_index", position);
                        searchAndExploreFragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, searchAndExploreFragment, "search").addToBackStack(null).commit();
                }
            }
        };

        // Reply of each SearchCardTask. With cards, it copies them into new lists, resets cardsArr
        // so paging restarts, filters by has_sfx and loads the first page. Preview and tag modes
        // bind the paged cardsArr with the full filtered list as the adapter's second list; other
        // modes bind the full filtered list. An empty or null reply clears old results, hides the
        // grid and suggestions, and reports the last tag as a keyword with no match.
        searchCardInterface = new SearchCardInterface() {
            @Override
            public void searchCardsResponse(ArrayList<Cards> opt_cards, String search_text) {

                if (opt_cards != null && opt_cards.size() > 0) {
                    searched_cards = new ArrayList<>();
                    filtered_searched_cards = new ArrayList<>();
                    cardsArr = new ArrayList<>();
                    for (int i = 0; i < opt_cards.size(); i++) {
                        searched_cards.add(opt_cards.get(i));
                    }
                    for (int i = 0; i < searched_cards.size(); i++) {
                        if (!has_sfx) {
                            filtered_searched_cards.add(searched_cards.get(i));
                        } else if (has_sfx == searched_cards.get(i).getSfx()) {
                            filtered_searched_cards.add(searched_cards.get(i));
                        }
                    }

                    seeMoreCards();

                    card_recyclerView.setVisibility(View.VISIBLE);
                    if (type == "SearchPreview" || type == "SearchTag") {
                        searchGridAdapter = new SearchGridAdapter(getActivity(), cardsArr, prefs,
                                rateCardInterface, delegate, filtered_searched_cards, true, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);
                    } else {
                        searchGridAdapter = new SearchGridAdapter(getActivity(), filtered_searched_cards, prefs,
                                rateCardInterface, delegate, filtered_searched_cards, true, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);
                    }
                    // Clears any bottom margin on the suggestion list once results are shown.
                    RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) tags_recyclerView.getLayoutParams();
                    param1.bottomMargin = 0;
                    tags_recyclerView.setLayoutParams(param1);
                    if (filtered_searched_cards.size() > 0) {
                        setPlaceholder(false);
                    } else {
                        setPlaceholder(true);
                    }
                } else {
                    if (searched_cards != null) {
                        searched_cards.clear();
                    }
                    card_recyclerView.setVisibility(View.GONE);
                    if (tagsTobeSearchedList != null && tagsTobeSearchedList.size() > 0) {
                        noSearchMatchKeyword(tagsTobeSearchedList.get(tagsTobeSearchedList.size() - 1));
                    }
                    tags_recyclerView.setVisibility(View.GONE);
                }
            }
        };

        // Each rating starts a RatedCardTask to user/rated_items with the stored token.
        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String ratedCard, String ratedValue) {
                new RatedCardTask(null).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
            }
        };

        // A tapped suggestion replaces any earlier tags, so the search that addChip starts sends
        // only that one tag.
        tagsClickInterface = new ListClickInterface() {
            @Override
            public void clickedItem(int position) {
                tagsTobeSearchedList.clear();
                addChip(position);
            }
            @Override
            public void setOnClickItem(int item) {
            }
        };

        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
                tagsSearch();
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                // Every chip has a tag with the same label in tagsTobeSearchedList, so removing a
                // chip drops that tag.
                tagsTobeSearchedList.remove(chip.getLabel());
            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Suggestions are rebuilt when there is text, or when the grid is hidden; in that
                // second case, empty text goes to searchTags(""), which reloads the full list if
                // no chip is selected.
                searchText = text.toString().trim();

                if (!searchText.isEmpty() || card_recyclerView.getVisibility() == View.GONE) {
                    searchTags(searchText.trim());
                    removeSelectedTags();
                }
            }

            @Override
            public void onNextButtonClicked() {
            }
        });
        chips_input_kid.addChipsListener(new ChipsInput.ChipsListener() {

            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
            }

            @Override
            public void onTextChanged(CharSequence text) {

                // The kids chip input filters the already loaded kids cards locally through
                // searchKids and makes no request.
                searchText = text.toString().trim();

                Log.d("com.app.weavy.tag", "searchText " + searchText);
                searchKids(searchText.trim());
            }

            @Override
            public void onNextButtonClicked() {
            }
        });


        card_recyclerView = v.findViewById(R.id.card_recyclerView);
        // Grid screens use three columns and the topic screens use a vertical list; other types
        // get their layout manager later in the circleSearch case or in mySearchScreensHandler.
        if (type.equalsIgnoreCase("Search") || type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("events") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            card_recyclerView.setLayoutManager(mLayoutManager);
        } else if (type.equalsIgnoreCase("topicSearch") || type.equalsIgnoreCase("quicktopicSearch")) {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            card_recyclerView.setLayoutManager(linearLayoutManager);
            kids_title_top.setVisibility(View.GONE);
        }

        if (type.equalsIgnoreCase("Kids")) {
            // Margins are raw pixel values. The kids title comes from the topic at subListIndex
            // when the circle has topics, otherwise from the circle name.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
            params.topMargin = 56;
            params.bottomMargin = 0;
            layout_card_recyclerview.setLayoutParams(params);
            if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                kid_title.setText(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getName());
                kids_title_top.setText(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getName());
            } else {
                kid_title.setText(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName());
                kids_title_top.setText(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName());
            }
            topBar.setVisibility(View.GONE);
            search_bottom_bar.setVisibility(View.GONE);
            kids_title_top.setVisibility(View.VISIBLE);
        } else if (type.equalsIgnoreCase("kidsquicktopicSearch")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 0;
            layout_card_recyclerview.setLayoutParams(params);
            topBar.setVisibility(View.GONE);
            search_bottom_bar.setVisibility(View.GONE);
            kids_title_top.setVisibility(View.GONE);
            actionbar_rl.setVisibility(View.GONE);
        }
        // Search and event screens show the search bar with a 130-pixel bottom margin; events also
        // hide the action bar and remove the bar's padding.
        if (type.equalsIgnoreCase("Search") || type.equalsIgnoreCase("events")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 130;
            layout_card_recyclerview.setLayoutParams(params);
            topBar.setVisibility(View.VISIBLE);
            search_bottom_bar.setVisibility(View.GONE);
            kids_title_top.setVisibility(View.GONE);
            if (type.equalsIgnoreCase("events")) {
                actionbar_rl.setVisibility(View.GONE);
                topBar.setPadding(0, 0, 0, 0);
            } else {
                actionbar_rl.setVisibility(View.VISIBLE);
            }
        }

        // Kids see-more. Example with 40 cards after the first 17: 23 remain, so DISPALY_COUNT
        // becomes 34, cards 17 to 34 are appended and display_index is 35. Next tap: 6 remain,
        // DISPALY_COUNT becomes 40, the bar hides and cards 35 to 39 are appended. The adapter is
        // rebuilt over display_cards with cards as its second list.
        see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subListIndex != -1) {
                    if (getKidsConfig().getCircle().getTopics().size() > 0) {
                        cards = getKidsConfig().getCircle().getTopics().get(subListIndex).getCards();
                    } else {
                        cards = getKidsConfig().getCircle().getCards();
                    }
                } else {
                    cards = getKidsConfig().getCircle().getCards();
                }

                if (cards.size() > DISPALY_COUNT) {
                    int difrence = cards.size() - DISPALY_COUNT;
                    if (difrence >= 17) {
                        int total_cards = DISPALY_COUNT + 17;
                        DISPALY_COUNT = total_cards;
                    } else {
                        int total_cards = DISPALY_COUNT + (cards.size() - DISPALY_COUNT);
                        DISPALY_COUNT = total_cards;
                        layout_see_more.setVisibility(View.GONE);
                    }
                }
                if (cards.size() > display_index) {
                    for (int i = display_index; i < cards.size(); i++) {
                        display_index = i + 1;
                        if (i > DISPALY_COUNT) {
                            display_index = i;
                            break;
                        }
                        display_cards.add(cards.get(i));
                        if (getKidsConfig().getCircle().getTopics().size() > 0) {
                            String message = getKidsConfig().getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle();
                            search_kids_keywords.add(message);
                        } else {
                            String message = getKidsConfig().getCircle().getName();
                            search_kids_keywords.add(message);
                        }
                    }
                    searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs,
                            rateCardInterface, delegate, cards, false, null,
                            editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                    card_recyclerView.setAdapter(searchGridAdapter);
                    searchGridAdapter.notifyDataSetChanged();
                }
            }
        });

        // Fills the grid for the starting type; types without a case here show only the holder
        // text.
        switch (type) {
            // Kids grid: more than three cards are shown 17 at a time in display_cards with the
            // see-more bar. An empty circle shows the placeholder and reports the chip input's
            // text as a keyword with no match.
            case "Kids":
                if (subListIndex != -1) {
                    if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                        cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards();
                    } else {
                        cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getCards();
                    }
                } else {
                    cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getCards();
                }
                if (cards.size() > 0) {
                    // Up to three cards are shown all at once with no paging. display_index
                    // already points past the last card.
                    if (cards.size() <= 3) {
                        display_index = cards.size();
                        searchGridAdapter = new SearchGridAdapter(getActivity(), cards, prefs, rateCardInterface, delegate, cards, false, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);

                        for (int i = 0; i < cards.size(); i++) {
                            if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                                String message = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle();
                                search_kids_keywords.add(message);
                            } else {
                                String message = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName();
                                search_kids_keywords.add(message);
                            }
                        }
                    }
                    if (cards.size() > 3) {
                        for (int i = 0; i < cards.size(); i++) {
                            if (i == DISPALY_COUNT) {
                                break;
                            }
                            display_index = i + 1;
                            display_cards.add(cards.get(i));
                            if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                                String message = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle();
                                search_kids_keywords.add(message);
                            } else {
                                String message = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName();
                                search_kids_keywords.add(message);
                            }
                        }
                        searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, true, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);
                        layout_see_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.setVisibility(View.VISIBLE);
                    email_bt.setVisibility(View.GONE);
                    holder.setText(PLACEHOLDER);
                    layout_see_more.setVisibility(View.GONE);
                    noSearchMatchKeyword(chipsInput.getEditText().getText().toString());
                }
                break;

            // Search topic screen: the title is the name of the topic at mListIndex, and
            // filtered_searched_cards becomes that topic's own card list. seeMoreCards puts its
            // first 17 into cardsArr, and the delegate pages the rest. Margins are raw pixels.
            case "circleSearch":
                Constants.FragmentTile = SubjectConfig.getSearch().getTopic().get(mListIndex).getName();
                ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                card_recyclerView.setLayoutManager(mLayoutManager);
                topBar.setVisibility(View.GONE);
                setPlaceholder(false);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                params.topMargin = 155;
                params.bottomMargin = 140;
                layout_card_recyclerview.setLayoutParams(params);

                filtered_searched_cards = new ArrayList<>();
                cardsArr = new ArrayList<>();
                filtered_searched_cards = SubjectConfig.getSearch().getTopic().get(mListIndex).getCards();

                seeMoreCards();

                searchGridAdapter = new SearchGridAdapter(getActivity(), cardsArr, prefs,
                        rateCardInterface, delegate, filtered_searched_cards, true, null,
                        editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                card_recyclerView.setAdapter(searchGridAdapter);
                layout_see_more.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
                break;

            // Same flow as the Kids case, but it reads the quick-send config and gives the
            // adapters the type "quicktopicSearch"; with more than three cards it also hides the
            // action bar.
            case "kidsquicktopicSearch":
                if (subListIndex != -1) {
                    if (SubjectConfig.getQuickSend().getCircle().getTopics().size() > 0) {
                        cards = SubjectConfig.getQuickSend().getCircle().getTopics().get(subListIndex).getCards();
                    } else {
                        cards = SubjectConfig.getQuickSend().getCircle().getCards();
                    }
                } else {
                    cards = SubjectConfig.getQuickSend().getCircle().getCards();
                }
                if (cards.size() > 0) {
                    if (cards.size() <= 3) {
                        display_index = cards.size();
                        searchGridAdapter = new SearchGridAdapter(getActivity(), cards, prefs, rateCardInterface, delegate, cards, false, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, "quicktopicSearch");
                        card_recyclerView.setAdapter(searchGridAdapter);

                        for (int i = 0; i < cards.size(); i++) {
                            if (SubjectConfig.getQuickSend().getCircle().getTopics().size() > 0) {
                                String message = SubjectConfig.getQuickSend().getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle();
                                search_kids_keywords.add(message);
                            } else {
                                String message = SubjectConfig.getQuickSend().getCircle().getName();
                                search_kids_keywords.add(message);
                            }
                        }
                    }
                    if (cards.size() > 3) {
                        for (int i = 0; i < cards.size(); i++) {
                            if (i == DISPALY_COUNT) {
                                break;
                            }
                            display_index = i + 1;
                            display_cards.add(cards.get(i));
                            if (SubjectConfig.getQuickSend().getCircle().getTopics().size() > 0) {
                                String message = SubjectConfig.getQuickSend().getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle();
                                search_kids_keywords.add(message);
                            } else {
                                String message = SubjectConfig.getQuickSend().getCircle().getName();
                                search_kids_keywords.add(message);
                            }
                        }
                        searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, false, null,
                                editoral_pick, mListIndex, subListIndex, editorialClickInterface, "quicktopicSearch");
                        card_recyclerView.setAdapter(searchGridAdapter);
                        layout_see_more.setVisibility(View.VISIBLE);
                        actionbar_rl.setVisibility(View.GONE);

                    }
                } else {
                    holder.setVisibility(View.VISIBLE);
                    email_bt.setVisibility(View.GONE);
                    holder.setText(PLACEHOLDER);
                    layout_see_more.setVisibility(View.GONE);
                    noSearchMatchKeyword(chipsInput.getEditText().getText().toString());
                }
                break;

            // Topic list: SearchGridAdapters gets the whole subject config list plus both indexes
            // and topic_id and builds its rows from them.
            case "topicSearch":
                topBar.setVisibility(View.GONE);
                setPlaceholder(false);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                params2.bottomMargin = 140;
                layout_card_recyclerview.setLayoutParams(params2);
                card_items = SubjectConfig.getSubjectConfigs();
                searchGridAdapters = new SearchGridAdapters(getActivity(), card_items, prefs,
                        rateCardInterface, mListIndex, subListIndex, id, type);
                card_recyclerView.setAdapter(searchGridAdapters);
                layout_see_more.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
                break;

            // Quick-send list: SearchGridAdapters gets a one-element list holding the quick-send
            // config, and all search chrome and the action bar are hidden.
            case "quicktopicSearch":
                topBar.setVisibility(View.GONE);
                setPlaceholder(false);
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                params3.bottomMargin = 0;
                params3.topMargin = 0;
                layout_card_recyclerview.setLayoutParams(params3);
                card_items = new ArrayList<>();
                card_items.add(SubjectConfig.getQuickSend());
                searchGridAdapters = new SearchGridAdapters(getActivity(), card_items, prefs,
                        rateCardInterface, mListIndex, subListIndex, id, type);
                card_recyclerView.setAdapter(searchGridAdapters);
                layout_see_more.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                holder.setVisibility(View.GONE);
                email_bt.setVisibility(View.GONE);
                actionbar_rl.setVisibility(View.GONE);
                topBar.setPadding(0, 0, 0, 0);
                break;

            // Both event types share one layout built from event_obj.
            case "eventSearch":
                eventSearchUpdates();
                break;

            case "publiceventSearch":
                eventSearchUpdates();
                break;

            default:
                holder.setVisibility(View.VISIBLE);
                email_bt.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the views used by the search modes, then applies the mode for the current type.
     */
    public void myInit(View view) {
        llSearch = view.findViewById(R.id.llSearch);
        ivSearch = view.findViewById(R.id.ivSearch);
        rlSearch = view.findViewById(R.id.rlSearch);
        llCardsMain = view.findViewById(R.id.llCardsMain);
        llExplore = view.findViewById(R.id.llExplore);
        tvTypeKeyboard = view.findViewById(R.id.tvTypeKeyboard);
        ivSearchType = view.findViewById(R.id.ivSearchType);
        mSearchTapView = view.findViewById(R.id.mSearchTapView);
        rvExplore = view.findViewById(R.id.rvExplore);

        mySearchScreensHandler(type);
    }

    /**
     * Maps a type string to a mode number; any other type leaves -1 and no case runs, so kids,
     * topic and event screens keep the layout init gave them. The parameter shadows the field, so
     * callers set the field first.
     */
    public void mySearchScreensHandler(String type) {
        int temp = -1;
        switch (type) {
            case "SearchAndFind":
                temp = 0;
                break;
            case "SearchWord":
                temp = 1;
                break;
            case "SearchPreview":
                temp = 2;
                break;
            case "Shuffle":
                temp = 3;
                break;
            case "SearchTag":
                temp = 4;
                break;
        }

        switch (temp) {
            // Search-and-find landing: shows the explore list and the tap strip with a keyword
            // prompt, hides the grid and clears the chip text. The tap strip leads to word search
            // through onClick, and any chosen tags are dropped.
            case 0:
                HomeActivity.setTabBarIcons("keyword search", getActivity());
                Constants.FragmentTile = getString(R.string.search_and_find);
                ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
                llSearch.setVisibility(View.GONE);
                tags_recyclerView.setVisibility(View.GONE);
                tvTypeKeyboard.setVisibility(View.VISIBLE);
                llExplore.setVisibility(View.VISIBLE);
                mSearchTapView.setVisibility(View.VISIBLE);
                mSearchTapView.setOnClickListener(this);
                llCardsMain.setVisibility(View.GONE);
                tvTypeKeyboard.setText(R.string.type_a_keyword);
                rlSearch.setBackground(getContext().getDrawable(R.drawable.et_pink_bg));
                tvTypeKeyboard.setTextColor(getContext().getResources().getColor(R.color.grey));
                ivSearchType.setVisibility(View.VISIBLE);
                Util.hideSoftInputKeyboard(getContext(), llSearch);
                layout_see_more.setVisibility(View.GONE);
                card_recyclerView.setVisibility(View.GONE);
                setExploreAdapter();
                setPlaceholder(false);

                chipsInput.getEditText().setText("");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 130;
                layout_card_recyclerview.setLayoutParams(params);
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                card_recyclerView.setLayoutManager(mLayoutManager);

                // Replaced with a new list rather than cleared.
                if (tagsTobeSearchedList != null && !tagsTobeSearchedList.isEmpty()) {
                    tagsTobeSearchedList = new ArrayList<>();
                }
                break;
            // Word search: shows the chip input and suggestion list. openKeyboard registers a
            // layout listener, but isKeyboardShowing is read right away and still holds the result
            // of earlier layout passes, so on first entry it is false and the keyboard is forced
            // open.
            case 1:
                Constants.FragmentTile = getString(R.string.word_search);
                ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
                layout_see_more.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                tags_recyclerView.setVisibility(View.VISIBLE);
                tvTypeKeyboard.setVisibility(View.GONE);
                llExplore.setVisibility(View.GONE);
                llCardsMain.setVisibility(View.GONE);
                mSearchTapView.setVisibility(View.GONE);
                mSearchTapView.setOnClickListener(null);
                card_recyclerView.setVisibility(View.GONE);
                rlSearch.setBackground(getContext().getDrawable(R.drawable.et_bg));
                tvTypeKeyboard.setTextColor(getContext().getResources().getColor(R.color.grey));
                ivSearchType.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                params1.topMargin = 0;
                params1.bottomMargin = 130;
                layout_card_recyclerview.setLayoutParams(params1);
                GridLayoutManager mmLayoutManager = new GridLayoutManager(getActivity(), 3);
                mmLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                card_recyclerView.setLayoutManager(mmLayoutManager);
                openKeyboard();
                if (!isKeyboardShowing) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(llSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }

                chipsInput.getEditText().setEnabled(true);
                chipsInput.requestFocus();
                break;
            // Preview of results: the cards area is visible, typing is disabled and the tap strip
            // returns to word search. setPreviewText fills the strip text once cards arrive.
            case 2:
                Constants.FragmentTile = getString(R.string.search_preview);
                ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
                llCardsMain.setVisibility(View.VISIBLE);
                tags_recyclerView.setVisibility(View.GONE);
                chipsInput.getEditText().setEnabled(false);
                mSearchTapView.setVisibility(View.VISIBLE);
                mSearchTapView.setOnClickListener(this);
                Util.hideSoftInputKeyboard(getContext(), llSearch);
                llSearch.setVisibility(View.GONE);
                tvTypeKeyboard.setVisibility(View.VISIBLE);
                tvTypeKeyboard.setText("");
                rlSearch.setBackground(getContext().getDrawable(R.drawable.et_bg));
                tvTypeKeyboard.setTextColor(getContext().getResources().getColor(R.color.grey));
                ivSearchType.setVisibility(View.GONE);
                break;
            // Shuffle: the strip text is set to tap_to_shuffle_randomly, which onClick compares
            // against to decide that a tap reshuffles, and the full list is requested.
            case 3:
                Constants.FragmentTile = getString(R.string.explore);
                ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
                llCardsMain.setVisibility(View.VISIBLE);
                tags_recyclerView.setVisibility(View.GONE);
                llExplore.setVisibility(View.GONE);
                mSearchTapView.setVisibility(View.VISIBLE);
                mSearchTapView.setOnClickListener(this);
                tvTypeKeyboard.setVisibility(View.VISIBLE);
                tvTypeKeyboard.setText(R.string.tap_to_shuffle_randomly);
                Util.hideSoftInputKeyboard(getContext(), llSearch);
                rlSearch.setBackground(getContext().getDrawable(R.drawable.et_bg));
                tvTypeKeyboard.setTextColor(getContext().getResources().getColor(R.color.grey));
                ivSearchType.setVisibility(View.GONE);
                FabricEvents.shuffleEvent(getContext());
                getCards();
                break;
            // Tag preview: like mode 2 but without the tap strip and with no bottom margin. If the
            // arguments hold a "keywordTag", that tag alone is searched at once.
            case 4:
                Constants.FragmentTile = getString(R.string.search_preview);
                ((ActionbarFragment) actionBarFragment).title.setText(Constants.FragmentTile);
                layout_see_more.setVisibility(View.GONE);
                setExploreAdapter();
                setPlaceholder(false);

                chipsInput.getEditText().setText("");
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                params2.topMargin = 0;
                params2.bottomMargin = 0;
                layout_card_recyclerview.setLayoutParams(params2);
                GridLayoutManager mmmLayoutManager = new GridLayoutManager(getActivity(), 3);
                mmmLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                card_recyclerView.setLayoutManager(mmmLayoutManager);

                if (tagsTobeSearchedList != null && !tagsTobeSearchedList.isEmpty()) {
                    tagsTobeSearchedList = new ArrayList<>();
                }

                llExplore.setVisibility(View.GONE);
                llCardsMain.setVisibility(View.VISIBLE);
                tags_recyclerView.setVisibility(View.GONE);
                chipsInput.getEditText().setEnabled(false);
                mSearchTapView.setVisibility(View.GONE);
                mSearchTapView.setOnClickListener(null);
                Util.hideSoftInputKeyboard(getContext(), llSearch);
                llSearch.setVisibility(View.GONE);
                tvTypeKeyboard.setVisibility(View.VISIBLE);
                tvTypeKeyboard.setText("");
                rlSearch.setBackground(getContext().getDrawable(R.drawable.et_bg));
                tvTypeKeyboard.setTextColor(getContext().getResources().getColor(R.color.grey));
                ivSearchType.setVisibility(View.GONE);

                // Reads the fragment's own arguments, so this needs the bundle set when the
                // fragment was created.
                Bundle args = this.getArguments();
                if (args.containsKey("keywordTag")) {
                    tagsTobeSearchedList.add(args.getString("keywordTag"));
                    FabricEvents.logSearchEvent(args.getString("keywordTag"), getActivity());
                    tagsSearch();
                }
        }
    }

    /**
     * Updated by the global layout listener; starts false until a layout pass finds the keyboard
     * open.
     */
    boolean isKeyboardShowing = false;
    /**
     * Kept so the next openKeyboard can unregister it before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Removes the previous listener first, so entering word search again does not stack listeners
     * on the view tree.
     */
    private void openKeyboard() {
        if (keyboardLayoutListener != null) {
            llSearch.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }

        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                llSearch.getWindowVisibleDisplayFrame(r);
                // Example: a root height of 2000 and r.bottom of 1200 gives 800, over the 300
                // threshold, so the keyboard counts as open; r.bottom of 1900 gives 100 and counts
                // as closed.
                int screenHeight = llSearch.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d("TAG", "keypadHeight = " + keypadHeight);

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                    }
                } else {
                    // keyboard is closed
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                    }
                }
            }
        };
        llSearch.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Both lists must be non-null. Example: 17 cards loaded out of 40 shows "Previewing 17 to 40
     * results"; once all 40 are loaded it shows "Previewing word matches".
     */
    private void setPreviewText() {
        if (cardsArr.size() != filtered_searched_cards.size()) {
            tvTypeKeyboard.setText("Previewing " + cardsArr.size() + " to " + filtered_searched_cards.size() + " results");
        } else {
            tvTypeKeyboard.setText("Previewing word matches");
        }
    }

    /**
     * Appends the next page of up to 17 cards from filtered_searched_cards to cardsArr. Example
     * with 40 results: the first call adds 0 to 16, the next adds 17 to 33, then 34+17 exceeds 40
     * so the limit shrinks to 6 and 34 to 39 are added; after that the sizes match and nothing is
     * added. Both lists must exist before the call.
     */
    private void seeMoreCards() {
        if (!filtered_searched_cards.isEmpty()) {
            if (filtered_searched_cards.size() > cardsArr.size()) {
                int limit = 17;
                if (filtered_searched_cards.size() < 17) {
                    limit = filtered_searched_cards.size();
                }
                if (filtered_searched_cards.size() < cardsArr.size() + limit) {
                    limit = filtered_searched_cards.size() - cardsArr.size();
                }
                int i = cardsArr.size();
                int initialSize = i;
                for (; i < initialSize + limit; i++) {
                    cardsArr.add(filtered_searched_cards.get(i));
                }
            }
        }
        if (type == "SearchPreview" || type == "SearchTag") {
            setPreviewText();
        }
    }

    /**
     * Lets the see-more handler serve both kids screens: the quick-send config for
     * kidsquicktopicSearch, otherwise the subject config at mListIndex.
     */
    private SubjectConfig getKidsConfig() {
        if (type.equalsIgnoreCase("kidsquicktopicSearch")) {
            return SubjectConfig.getQuickSend();
        }
        return SubjectConfig.getSubjectConfigs().get(mListIndex);
    }

    /**
     * Builds a new explore adapter each time from the search topics, so the list reflects the
     * current SubjectConfig data.
     */
    private void setExploreAdapter() {
        rvExplore.setNestedScrollingEnabled(true);
        rvExplore.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        exploreAdapter = new ExploreAdapter(getContext(), SubjectConfig.getSearch().getTopic(), exploreClickInterface);
        rvExplore.setAdapter(exploreAdapter);
    }

    /**
     * Only the tap strip is handled. Its shown text decides the action: the shuffle prompt
     * reshuffles, and any other text switches to word search.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mSearchTapView) {
            if (getString(R.string.tap_to_shuffle_randomly).equals(tvTypeKeyboard.getText().toString())) {
                FabricEvents.shuffleEvent(getContext());
                schuffleCards();
            } else {
                type = "SearchWord";
                mySearchScreensHandler(type);
            }
        }
    }

    /**
     * Clears the chips by editing the chip adapter's list directly, clears the tags and the typed
     * text, then reloads the full list.
     */
    public void schuffleCards() {
        chipsInput.mChipsAdapter.mChipList.clear();
        tagsTobeSearchedList.clear();
        chipsInput.getEditText().setText("");
        chipsInput.mChipsAdapter.notifyDataSetChanged();
        tagsSuggestionList.removeAll(tagsTobeSearchedList);
        getCards();
    }

    /**
     * Joins the tags with commas, for example ["red","blue"] becomes "red,blue", and formats them
     * into the email body template; with no tags the raw chip text is used. The recipient URI
     * comes from the stored "contact" value, and any exception, such as no app handling the
     * intent, is printed and ignored.
     */
    public void cardnotFound() {
        try {
            String csv = "";
            Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.setType("text/plain");
            if (tagsTobeSearchedList.size() > 0) {
                csv = tagsTobeSearchedList.get(0);
                for (int i = 1; i < tagsTobeSearchedList.size(); i++) {
                    csv = csv + "," + tagsTobeSearchedList.get(i);
                }
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Constants.text.get(0).getApp_card_request_via_email_body(), csv));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Constants.text.get(0).getApp_card_request_via_email_body(), chipsInput.getEditText().getText().toString()));
            }
            intent.setData(Uri.parse(prefs.getValue("contact", "")));
            intent.putExtra(Intent.EXTRA_SUBJECT, Constants.text.get(0).getApp_card_request_via_email_subject());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the "event_obj" argument. All of the event's cards are shown at once in a three-column
     * grid with no paging and no see-more button.
     */
    private void eventSearchUpdates() {
        topBar.setVisibility(View.GONE);
        holder.setVisibility(View.GONE);
        email_bt.setVisibility(View.GONE);
        actionbar_rl.setVisibility(View.GONE);
        topBar.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 130;
        layout_card_recyclerview.setLayoutParams(params);
        cards = event_obj.getCards();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        card_recyclerView.setLayoutManager(mLayoutManager);
        search_bottom_bar.setVisibility(View.GONE);
        see_more.setVisibility(View.GONE);
        kid_title.setVisibility(View.GONE);
        searchGridAdapter = new SearchGridAdapter(getActivity(), cards, prefs, rateCardInterface,
                delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
        card_recyclerView.setAdapter(searchGridAdapter);
    }

    /**
     * true shows the email-request message and button and hides the info text; false hides the
     * message and button and leaves the info text as it is.
     */
    private void setPlaceholder(boolean hideCards) {
        if (hideCards) {
            holder.setVisibility(View.VISIBLE);
            holder.setText(Constants.text.get(0).getApp_card_request_email_msg());
            email_bt.setVisibility(View.VISIBLE);
            info_text_rl.setVisibility(View.GONE);
        } else {
            holder.setVisibility(View.GONE);
            email_bt.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the full browse list with the token and has_sfx as "true" or "false"; the reply
     * arrives in searchCardInterface.
     */
    private void getCards() {
        new SearchCardTask(searchCardInterface).execute(Constants.SERVER_URL + "browse/list", prefs.getValue("token",
                ""), String.valueOf(has_sfx));
    }

    /**
     * Reports a keyword that found nothing; this request has no reply handler.
     */
    private void noSearchMatchKeyword(String keyword) {
        new NoKeywordTask().execute(Constants.SERVER_URL + "browse/search/no_keywords", prefs.getValue("token",
                ""), keyword);
    }

    /**
     * With no tags it falls back to the full list. Otherwise it calls browse/search_exact when
     * every tag is a known tag, and browse/search with matched_indexes when some are not. The
     * local type holds the endpoint name and shadows the field.
     */
    private void tagsSearch() {
        if (tagsTobeSearchedList.size() > 0) {
            String type = checkSearchType();
            if (type.equalsIgnoreCase("search_exact")) {
                new SearchCardTask(searchCardInterface, tagsTobeSearchedList).execute(Constants.SERVER_URL + "browse/" + type,
                        prefs.getValue("token", ""), String.valueOf(has_sfx));
            } else {
                new SearchCardTask(searchCardInterface, tagsTobeSearchedList, matched_indexes).execute(Constants.SERVER_URL + "browse/" + type,
                        prefs.getValue("token", ""), String.valueOf(has_sfx));
            }
        } else {
            getCards();
        }
    }

    /**
     * Checks each tag case-insensitively against the retail list, then the keyword list (the kids
     * keywords on kids screens), then the Creative list, stopping at the first hit, so each tag
     * counts at most once. Example: ["Red","zzz"] with Red in keywords gives matchedCount 1 and
     * indexes [0]; 1 is not 2, so "search".
     */
    private String checkSearchType() {
        matched_indexes = new ArrayList<>();
        int matchedCount = 0;
        if (tagsTobeSearchedList.size() > 0) {
            for (int i = 0; i < tagsTobeSearchedList.size(); i++) {
                String tagName = tagsTobeSearchedList.get(i);
                boolean existKeywords = false;
                List<String> searched_list = new ArrayList<>();
                if (type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
                    searched_list = search_kids_keywords;
                } else {
                    searched_list = keywords;
                }

                if (Constants.retail != null) {
                    for (String item : Constants.retail) {
                        if (item.equalsIgnoreCase(tagName)) {
                            matchedCount++;
                            matched_indexes.add(i);
                            existKeywords = true;
                            break;
                        }
                    }
                }
                if (!existKeywords) {
                    for (String item : searched_list) {
                        if (item.equalsIgnoreCase(tagName)) {
                            matchedCount++;
                            matched_indexes.add(i);
                            existKeywords = true;
                            break;
                        }
                    }
                    if (!existKeywords) {
                        if (Constants.Creative != null) {
                            for (String item : Constants.Creative) {
                                if (item.equalsIgnoreCase(tagName)) {
                                    matchedCount++;
                                    matched_indexes.add(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (matchedCount == tagsTobeSearchedList.size()) {
            return "search_exact";
        } else {
            return "search";
        }
    }

    /**
     * Set from the "from" argument; "artist" limits suggestions to the Creative list.
     */
    public String from = "";
    /**
     * Time of the last "artist" explore tap, in uptime milliseconds, used to drop repeated taps.
     */
    long mLastClickTime = 0;

    /**
     * Walks backwards so removing a row does not shift rows not yet checked. It needs tagsAdapter
     * to exist, which searchTags provides by running first at each call site.
     */
    private void removeSelectedTags() {
        for (int i = tagsSuggestionList.size() - 1; i >= 0; i--) {
            if (tagsTobeSearchedList.contains(tagsSuggestionList.get(i).getTagName())) {
                tagsSuggestionList.remove(i);
            }
        }
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds suggestions and hides the grid while they show. Outside artist mode the list reads:
     * selections header, retail matches, a line, descriptors header, keyword matches, a line; the
     * counts let the adapter find each section. If neither section matched, the list is emptied
     * and the email placeholder shows. Empty text leaves an empty list and reloads the full list
     * when no chip is selected.
     */
    private void searchTags(String item) {
        tagsSuggestionList = new ArrayList<>();
        card_recyclerView.setVisibility(View.GONE);
        info_text_rl.setVisibility(View.GONE);
        if (item.length() > 0) {
            List<String> searched_list = new ArrayList<>();
            if (type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
                searched_list = search_kids_keywords;
            } else {
                searched_list = keywords;
            }
            selectionCount = 0;
            descriptorsCount = 0;
            if (from.equals("artist")) {
                if (Constants.Creative != null) {
                    for (String tag : Constants.Creative) {
                        if (tag.toLowerCase().contains(item.toLowerCase())) {
                            TagsModel tagsModel = new TagsModel(tag, "creative");
                            tagsSuggestionList.add(tagsModel);
                        }
                    }
                }
                sortTagsSuggestions(0, item);
            } else {
                tagsSuggestionList.add(new TagsModel("", "selections"));
                if (Constants.retail != null) {
                    for (String tag : Constants.retail) {
                        if (tag.toLowerCase().contains(item.toLowerCase())) {
                            TagsModel tagsModel = new TagsModel(tag, "retail");
                            tagsSuggestionList.add(tagsModel);
                            selectionCount++;
                        }
                    }
                }
                // Sorts from index 1 to skip the selections header; at this point the list holds
                // only the retail matches after it.
                sortTagsSuggestions(1, item);
                tagsSuggestionList.add(new TagsModel("", "bottomLine"));
                tagsSuggestionList.add(new TagsModel("", "descriptors"));
                for (String tag : searched_list) {
                    if (tag.toLowerCase().contains(item.toLowerCase())) {
                        TagsModel tagsModel = new TagsModel(tag, "keyword");
                        tagsSuggestionList.add(tagsModel);
                        descriptorsCount++;
                    }
                }
                // Starts after the retail section, so the line and header rows, whose empty names
                // never contain the text, stay ahead of the keyword matches.
                sortTagsSuggestions(1 + selectionCount, item);
                tagsSuggestionList.add(new TagsModel("", "bottomLine"));
                if (selectionCount == 0 && descriptorsCount == 0){
                    tagsSuggestionList.clear();
                }
            }

            if (tagsSuggestionList != null && tagsSuggestionList.size() != 0) {
                setPlaceholder(false);
            } else {
                setPlaceholder(true);
            }
            setTagsSuggestionListAdapter();
        } else {
            info_text_rl.setVisibility(View.GONE);
            setTagsSuggestionListAdapter();
            if (chipsInput.getSelectedChipList().size() == 0) {
                getCards();
            }
        }
    }

    /**
     * Exchange sort over the rows from firstIterator to the end: a lower position of the searched
     * text comes first, and on a tie the shorter name comes first. Example for "art": "art" (0,3),
     * then "artist" (0,6), then "smart" (2,5).
     */
    private void sortTagsSuggestions(int firstIterator, String searchedText) {
        for (int i = firstIterator; i < tagsSuggestionList.size() - 1; i++) {
            for (int j = i + 1; j < tagsSuggestionList.size(); j++) {
                int searchedIndex = tagsSuggestionList.get(i).getTagName().indexOf(searchedText);
                int wordLength = tagsSuggestionList.get(i).getTagName().length();
                int searchedIndex1 = tagsSuggestionList.get(j).getTagName().indexOf(searchedText);
                int wordLength1 = tagsSuggestionList.get(j).getTagName().length();
                if (searchedIndex1 < searchedIndex) {
                    TagsModel temp = tagsSuggestionList.get(i);
                    tagsSuggestionList.set(i, tagsSuggestionList.get(j));
                    tagsSuggestionList.set(j, temp);
                } else if (searchedIndex1 == searchedIndex && wordLength1 < wordLength) {
                    TagsModel temp = tagsSuggestionList.get(i);
                    tagsSuggestionList.set(i, tagsSuggestionList.get(j));
                    tagsSuggestionList.set(j, temp);
                }
            }
        }
    }

    /**
     * Filters loaded kids cards by a case-insensitive prefix match on their keywords and maps each
     * match to the card at the same position in display_cards. Example: keywords
     * ["Cat","Car","Dog"] and "ca" show the first two. No match shows an empty grid with the
     * holder; empty text restores display_cards and the see-more bar.
     */
    private void searchKids(String item) {
        if (item.length() > 0) {
            List<String> searched_list = new ArrayList<>();
            ArrayList<Cards> display_kids_cards = new ArrayList<>();
            if (type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
                searched_list = search_kids_keywords;
            } else {
                searched_list = keywords;
            }
            for (String tag : searched_list) {
                if (tag.toUpperCase().startsWith(item.toUpperCase())) {
                    int indixe = searched_list.indexOf(tag);
                    display_kids_cards.add(display_cards.get(indixe));
                    // Rebuilt on every match, so the adapter from the last match holds them all.
                    searchGridAdapter = new SearchGridAdapter(getActivity(), display_kids_cards, prefs, rateCardInterface, delegate, display_kids_cards, false,
                            null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                    card_recyclerView.setAdapter(searchGridAdapter);
                    searchGridAdapter.notifyDataSetChanged();
                    layout_see_more.setVisibility(View.GONE);
                }
            }
            if (display_kids_cards.size() == 0) {
                searchGridAdapter = new SearchGridAdapter(getActivity(), display_kids_cards, prefs, rateCardInterface, delegate, display_kids_cards,
                        false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                card_recyclerView.setAdapter(searchGridAdapter);
                searchGridAdapter.notifyDataSetChanged();
                holder.setVisibility(View.VISIBLE);
                email_bt.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
            }
        } else {
            searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, false,
                    null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
            card_recyclerView.setAdapter(searchGridAdapter);
            searchGridAdapter.notifyDataSetChanged();
            layout_see_more.setVisibility(View.VISIBLE);
            holder.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter and layout manager each time, carrying the current section counts.
     */
    private void setTagsSuggestionListAdapter() {
        tags_recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tagsAdapter = new SearchTagsAdapter(getActivity(), tagsSuggestionList, tagsClickInterface, selectionCount, descriptorsCount);
        tags_recyclerView.setAdapter(tagsAdapter);
    }

    /**
     * A position of 0 or more adds the tapped suggestion as a tag, switches to preview and
     * searches. -2 searches the current tags, then switches to preview. Any other value makes the
     * typed text a tag and a chip with an empty info string; the tag is added before the chip so
     * the search fired by onChipAdded includes it.
     */
    private void addChip(int position) {
        if (position >= 0) {
            TagsModel tag = tagsSuggestionList.get(position);
            tagsTobeSearchedList.add(tag.getTagName());
            FabricEvents.logSearchEvent(tag.getTagName(), getActivity());
            type = "SearchPreview";
            mySearchScreensHandler(type);
            tagsSearch();
        } else if (position == -2) {
            tagsSearch();
            type = "SearchPreview";
            mySearchScreensHandler(type);
        } else {
            tagsTobeSearchedList.add(searchText);
            chipsInput.addChip(searchText, "");
        }
        info_text_rl.setVisibility(View.GONE);
    }

    /**
     * Info dialog whose texts all come from the first Constants.text entry; the transparent window
     * background lets the layout draw its own shape. Its button dismisses the dialog and calls
     * cardnotFound on the fragment tagged "search", which must exist.
     */
    private void setupinfoDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.tag_info_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = dialog.findViewById(R.id.title_label);
        title.setText(Constants.text.get(0).getApp_search_result_format_title());
        TextView subject_title_label = dialog.findViewById(R.id.subject_title_label);
        subject_title_label.setText(Constants.text.get(0).getApp_search_result_subject_example());
        TextView subject_desc_label = dialog.findViewById(R.id.subject_desc_label);
        subject_desc_label.setText(Constants.text.get(0).getApp_search_result_subject_desc());
        TextView title_tv_label = dialog.findViewById(R.id.title_tv_label);
        title_tv_label.setText(Constants.text.get(0).getApp_search_result_title_example());
        TextView title_desc_label = dialog.findViewById(R.id.title_desc_label);
        title_desc_label.setText(Constants.text.get(0).getApp_search_result_title_desc());
        TextView curated_title_label = dialog.findViewById(R.id.curated_title_label);
        curated_title_label.setText(Constants.text.get(0).getApp_search_result_curated_example());
        TextView curated_desc_label = dialog.findViewById(R.id.curated_desc_label);
        curated_desc_label.setText(Constants.text.get(0).getApp_search_result_curated_desc());

        Button finder = dialog.findViewById(R.id.finder);
        finder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SearchAndExploreFragment fragment = (SearchAndExploreFragment) getActivity().getSupportFragmentManager().findFragmentByTag("search");
                fragment.cardnotFound();
            }
        });
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only "ok" on the "complimentaryNotRegister" dialog acts, opening registration with type
     * "previous"; cancel and other dialogs do nothing.
     */
    @Override
    public void DialogClicked(String button, String dialog) {
        if (dialog.equalsIgnoreCase("complimentaryNotRegister")) {
            if (!button.equals("cancel")) {
                if (button.equals("ok")) {
                    Intent intent = new Intent(getActivity(), RegisterHereActivity.class);
                    intent.putExtra("type", "previous");
                    getActivity().startActivity(intent);
                }
            }
        }
    }
}
