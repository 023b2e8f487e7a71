/*
 * Shows cards in a layout picked by the "type" argument: free search with tag chips, a kids circle
 * or sub-topic paged in steps of 17 with local filtering, topic and quick-send lists, search
 * topics, and event cards. onCreateView reads the arguments and calls init, which wires views,
 * listeners and callbacks and then fills the grid for the type. After that, a wheel tag, the quick
 * search text or the default browse list may start a server search. Typed text goes to searchTags,
 * which builds suggestions from the shared keyword lists; a chosen suggestion becomes a chip and
 * an entry in tagsTobeSearchedList, and the chip listener runs tagsSearch. Results return through
 * searchCardInterface, which filters them by has_sfx and rebuilds the grid adapter, so fields such
 * as searchText, cards, display_cards, DISPALY_COUNT and display_index are shared state that these
 * listeners update in turn.
 */
package com.app.weavy.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.weavy.HomeActivity;
import com.app.weavy.R;
import com.app.weavy.RegisterHereActivity;
import com.app.weavy.adapter.SearchGridAdapter;
import com.app.weavy.adapter.SearchGridAdapters;
import com.app.weavy.adapter.TagsAdapter;
import com.app.weavy.interfaces.ClickInterface;
import com.app.weavy.interfaces.DialogClickInterface;
import com.app.weavy.interfaces.EditorialClickInterface;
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
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements DialogClickInterface {
    ChipsInput chipsInput;
    TagsAdapter tagsAdapter;
    ListClickInterface tagsClickInterface;
    ImageView info_iv;
    TextView tag_info_tv;
    /**
     * Points at the shared Constants.keywords list rather than a copy; searchTags, searchKids and
     * checkSearchType read it for every type except Kids and kidsquicktopicSearch.
     */
    public ArrayList<String> keywords;
    /**
     * Holds one keyword per card in display order: the card's title when the circle has topics,
     * otherwise the circle name. searchKids maps a matching keyword's index back into
     * display_cards, so the two lists must grow together.
     */
    public ArrayList<String> search_kids_keywords;
    TextView holder, kid_title, kids_title_top;
    /**
     * searched_cards keeps the last server result before filtering, so the has_sfx filter can be
     * reapplied without a request; display_cards is the slice of a kids circle shown so far.
     */
    ArrayList<Cards> searched_cards, display_cards;
    SearchGridAdapter searchGridAdapter;
    SearchGridAdapters searchGridAdapters;
    SearchCardInterface searchCardInterface;
    RateCardInterface rateCardInterface;
    CustomDialog customDialog;
    RelativeLayout info_text_rl, actionbar_rl;
    RelativeLayout search_bottom_bar;
    RelativeLayout topBar;
    ProgressBar progressbar;
    Button random_cards, email_bt;
    ImageView filter_iv;
    ChipsInput chips_input_kid;
    ClickInterface delegate;
    EditorialClickInterface editorialClickInterface;
    /**
     * editoral_pick comes from the child_category argument and goes to every grid adapter; has_sfx
     * flips with the filter icon and is sent as "true" or "false" with each browse request.
     */
    boolean editoral_pick, has_sfx;
    /**
     * Current tag suggestions. searchTags replaces the list object on each call, and
     * setTagsSuggestionListAdapter then binds a new TagsAdapter to it.
     */
    ArrayList<TagsModel> tagsSuggestionList;
    public ArrayList<String> userTypedList;
    public RecyclerView tags_recyclerView, card_recyclerView;
    Typeface weavyTypeface;
    /**
     * Labels of the chips in the search bar, in the order they were added; this list is the query
     * that tagsSearch sends.
     */
    public ArrayList<String> tagsTobeSearchedList;
    Prefs prefs;
    RelativeLayout card_list_layouts, layout_see_more, see_more_rl, layout_card_recyclerview;
    RelativeLayout see_more;
    String type = "";
    EditText et_serach, et_search_kids;
    public LinearLayoutManager linearLayoutManager;
    /**
     * mListIndex selects the subject config (for circleSearch, the search topic) and subListIndex
     * selects its topic, with -1 meaning none; id is the topic_id handed to SearchGridAdapters.
     */
    int mListIndex, subListIndex, end, start, id;
    /**
     * Upper bound for kids paging. The first page holds indexes 0 to 16, and the see-more control
     * and delegate raise the bound, by 17 or by what remains.
     */
    int DISPALY_COUNT = 17;
    /**
     * Index in cards of the next card not yet copied into display_cards.
     */
    int display_index = 0;
    Event event_obj;
    /**
     * Full card list of the current kids circle, topic or event; the paging handlers reload it
     * before each use.
     */
    ArrayList<Cards> cards;
    public ArrayList<SubjectConfig> card_items;
    /**
     * Positions in tagsTobeSearchedList of the tags found in a known list. checkSearchType fills
     * it, and the partial search sends it.
     */
    ArrayList<Integer> matched_indexes;
    /**
     * searchText is written by the text listeners of both chip inputs and read by addChip(-1);
     * searchQuick holds the quick search argument and stays empty when that argument is absent.
     */
    String searchText, searchKidText, searchQuick = "";
    ArrayList<Cards> filtered_searched_cards;

    /**
     * Text shown for a kids or quick-send circle that has no cards.
     */
    private final String PLACEHOLDER = "No matches, search again";
    String search_text_wf_empty = "";

    /**
     * These are static, so every instance and any other reader sees the values from the most
     * recently created instance; each is -1 when the arguments lack it.
     */
    public static int event_id;
    public static int event_index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_screen_layout, container, false);
        Bundle bundle = this.getArguments();
        type = bundle.getString("type");

        event_id = bundle.getInt("event_id", -1);
        event_index = bundle.getInt("event_index", -1);

        // eventSearchUpdates needs this object for the eventSearch and publiceventSearch types.
        if (bundle.containsKey("event_obj"))
            event_obj = bundle.getParcelable("event_obj");

        if (bundle.containsKey("search")) {
            searchQuick = bundle.getString("search");
        }

        id = bundle.getInt("topic_id");
        mListIndex = bundle.getInt("m_list_index", -1);
        subListIndex = bundle.getInt("sub_list_index", -1);

        // child_category set to true marks an editorial pick. When the key is present but false,
        // editoral_pick keeps its default of false.
        if (bundle.containsKey("child_category")) {
            if (bundle.getBoolean("child_category")) {
                editoral_pick = true;
                mListIndex = bundle.getInt("m_list_index", -1);
                subListIndex = bundle.getInt("sub_list_index", -1);
            }
        } else {
            editoral_pick = false;
        }

        prefs = new Prefs(getActivity());
        customDialog = new CustomDialog(getActivity());
        // chipsInput has to be found before init, because init registers its chip listener. The
        // hint comes from the first entry of Constants.text, so that list must not be empty.
        chipsInput = view.findViewById(R.id.chips_input);
        String search_text = Constants.text.get(0).getApp_search_bar_placeholder();
        chipsInput.mChipsAdapter.mEditText.setHint(search_text);
        tagsTobeSearchedList = new ArrayList<String>();


        // init creates tagsTobeSearchedList again, so nothing may be added to it before this call.
        init(view);

        // Free search and event lists never page, so the see-more control is hidden.
        if (type.equalsIgnoreCase("Search") || type.equalsIgnoreCase("events")) {
            layout_see_more.setVisibility(View.GONE);
        }
        // Event screens mark the calendar tab and the quick-topic types keep the current icons;
        // every other type clears the tab selection.
        if (type.equalsIgnoreCase("eventSearch") || type.equalsIgnoreCase("publiceventSearch") || type.equalsIgnoreCase("events")) {
            HomeActivity.setTabBarIcons("calendar", getActivity());
        } else if (type.equalsIgnoreCase("quicktopicSearch") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
            // quick topic screens keep the current tab icons
        } else {
            HomeActivity.setTabBarIcons("", getActivity());
        }
        if (type.equalsIgnoreCase("Search")) {

            // A wheel tag goes into tagsTobeSearchedList before its chip is added, so the
            // tagsSearch run by onChipAdded already includes it. The "Shake" value loads the
            // unfiltered browse list instead.
            if (bundle.getString("wheelFragmentSearch") != null) {

                String tag = bundle.getString("wheelFragmentSearch");
                if (!tag.equals("Shake")) {
                    tagsTobeSearchedList.add(tag);
                    chipsInput.addChip(tag, tag);
                } else {
                    getCards();
                }
            } else {
                getCards();
            }
        } else if (type.equalsIgnoreCase("events")) {
            getCards();
        }


        // Quick search text follows the same path as typing and pressing enter: suggestions are
        // built, tags already chosen are pruned, and a chip is added, which starts the search.
        if (!searchQuick.isEmpty()) {
            searchText = searchQuick;
            searchTags(searchText.trim());
            removeSelectedTags();
            if (searchText != null && searchText.length() > 0) {
                addChip(-1);
            }

            // A positive campaign_credits preference replaces the sign-up credit count and the
            // not-registered credit text in the shared Constants.text entry.
            if (prefs.getInt("campaign_credits", 0) > 0 && Constants.text != null) {
                Constants.text.get(0).setSignup_credits(prefs.getInt("campaign_credits", 0));
                Constants.text.get(0).setApp_get_credit_notreg(Constants.text.get(0).getApp_get_campaign_credit_notreg());
            }

        }

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible cards when the screen returns. The field can be null for topicSearch
        // and quicktopicSearch, which use SearchGridAdapters instead.
        if (searchGridAdapter != null)
            searchGridAdapter.notifyDataSetChanged();
    }


    /**
     * Finds views and creates listeners and callbacks, then sets layout and content by type. The
     * callbacks have to exist before any adapter or task that receives them is built, which is why
     * the per-type switch comes last.
     */
    private void init(View view) {
        weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        end = 0;
        start = 0;
        // Suggestions and exact-match checks for non-kids types read this shared list.
        keywords = Constants.keywords;
        tagsSuggestionList = new ArrayList<>();
        userTypedList = new ArrayList<>();
        tagsTobeSearchedList = new ArrayList<String>();
        display_cards = new ArrayList<>();
        search_kids_keywords = new ArrayList<>();
        holder = view.findViewById(R.id.holder);
        tag_info_tv = view.findViewById(R.id.tag_info_tv);
        tag_info_tv.setText(Constants.text.get(0).getApp_search_result_info());
        actionbar_rl = view.findViewById(R.id.actionbar_rl);
        info_text_rl = view.findViewById(R.id.info_text_rl);
        email_bt = view.findViewById(R.id.email_bt);
        // The email button under the placeholder sends a card request built from the current tags
        // or typed text.
        email_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardnotFound();
            }
        });

        tags_recyclerView = view.findViewById(R.id.tags_recycle_view);
        kid_title = view.findViewById(R.id.search_kid_title);
        kids_title_top = view.findViewById(R.id.top_kids_name);
        random_cards = view.findViewById(R.id.random_cards);
        holder.setTypeface(weavyTypeface);
        email_bt.setTypeface(weavyTypeface);
        layout_card_recyclerview = view.findViewById(R.id.layout_card_recyclerview);
        progressbar = view.findViewById(R.id.progressbar);
        topBar = view.findViewById(R.id.top_bar);
        search_bottom_bar = view.findViewById(R.id.kids_search);
        chips_input_kid = view.findViewById(R.id.chips_input_kids);
        et_serach = view.findViewById(R.id.et_serach);
        et_search_kids = view.findViewById(R.id.et_serach_kids);
        see_more = view.findViewById(R.id.layout_see_more_image);
        see_more_rl = view.findViewById(R.id.see_more_rl);
        layout_see_more = view.findViewById(R.id.layout_see_more_top);
        card_list_layouts = view.findViewById(R.id.card_list_layout);
        filter_iv = view.findViewById(R.id.filter_iv);
        info_iv = view.findViewById(R.id.info);
        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupinfoDialog();
            }
        });


        filter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the filter. With it on, only cards whose getSfx is true remain;
                // with it off, every card remains. Example: five results with two that have sound
                // show two cards after switching on and five after switching off.
                has_sfx = !has_sfx;
                if (has_sfx) {
                    FabricEvents.musicCardsEvent(getContext(), true);
                    filter_iv.setBackgroundResource(R.drawable.audio_filter);
                } else {
                    FabricEvents.musicCardsEvent(getContext(), false);
                    filter_iv.setBackgroundResource(R.drawable.sound);
                }
                // Acts only while no suggestions are listed. With chips present, the last server
                // result is refiltered locally without a request; otherwise the browse list is
                // fetched again with the new flag.
                if (tagsSuggestionList.size() == 0) {
                    if (tagsTobeSearchedList != null && tagsTobeSearchedList.size() > 0) {
                        // Before a response with cards, both lists start empty.
                        if (searched_cards == null) {
                            searched_cards = new ArrayList<Cards>();
                            filtered_searched_cards = new ArrayList<>();
                        }
                        filtered_searched_cards.clear();
                        for (int i = 0; i < searched_cards.size(); i++) {
                            if (!has_sfx) {
                                filtered_searched_cards.add(searched_cards.get(i));
                            } else {
                                if (has_sfx == searched_cards.get(i).getSfx()) {
                                    filtered_searched_cards.add(searched_cards.get(i));
                                }
                            }
                        } //for loop
                        // The refiltered list is bound through a new adapter as both the shown and
                        // the full list, and the email placeholder appears when no card passes the
                        // filter.
                        searchGridAdapter = new SearchGridAdapter(getActivity(), filtered_searched_cards, prefs, rateCardInterface, delegate, filtered_searched_cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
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
            public void onClick(View v) {
                FabricEvents.shuffleEvent(getContext());

                schuffleCards();

            }
        });

        // Called by the grid adapter with a card index. It appends the cards after that index to
        // display_cards and stops when its counter reaches DISPALY_COUNT, which then grows by 17.
        // Example: clickedIndex 16 with 40 cards appends indexes 17 to 32 (16 cards), sets
        // display_index to 33 and raises DISPALY_COUNT to 34.
        delegate = new ClickInterface() {
            @Override
            public void onClick(int clickedIndex) {
                // mListIndex must point into SubjectConfig.getSubjectConfigs(), except for quick send.
                // A subListIndex of -1 means the circle's own cards are used instead of a sub-topic's.
                if (subListIndex != -1) {
                    if (getKidsConfig().getCircle().getTopics().size() > 0) {
                        cards = getKidsConfig().getCircle().getTopics().get(subListIndex).getCards();
                        try {
                            // The analytics call is wrapped, so a failure to read the topic name
                            // does not stop the paging below it.
                            FabricEvents.mxpEventWithProperty("mxp_see_more", "Type", "sub_circle_" + getKidsConfig().getCircle().getTopics().get(subListIndex).getName());
                        } catch (Exception exception) {

                        }
                    } else {
                        cards = getKidsConfig().getCircle().getCards();
                    }
                } else {
                    cards = getKidsConfig().getCircle().getCards();
                }

                // An index at or past the end of the list changes nothing.
                if (cards.size() > clickedIndex) {
                    int count = 0;
                    for (int i = clickedIndex + 1; i < cards.size(); i++) {
                        count++;
                        if (count == DISPALY_COUNT) {
                            DISPALY_COUNT = DISPALY_COUNT + 17;
                            break;

                        } else {
                            display_index = i + 1;
                            display_cards.add(cards.get(i));
                            // A keyword is added with each card so searchKids can map a match back
                            // to that card by position.
                            if (getKidsConfig().getCircle().getTopics().size() > 0) {
                                search_kids_keywords.add(getKidsConfig().getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle());
                            } else {
                                search_kids_keywords.add(getKidsConfig().getCircle().getName());
                            }
                        }

                    }

                    // Only the existing adapter is notified, so the new cards appear only if that
                    // adapter is bound to display_cards.
                    searchGridAdapter.notifyDataSetChanged();


                }
            }
        };

        // Ignores the position and opens another Kids-type screen for the same circle and topic.
        // The screen is added over frame_layout under the tag "search" and put on the back stack,
        // so back returns here; the circle name is stored in Constants.FragmentTile first.
        editorialClickInterface = new EditorialClickInterface() {
            @Override
            public void clickedItem(int position) {
                Constants.FragmentTile = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName();
                SearchFragment searchFragment = new SearchFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "Kids");
                bundle.putInt("topic_id", subListIndex);
                bundle.putInt("m_list_index", mListIndex);
                bundle.putInt("sub_list_index", subListIndex);

                searchFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, searchFragment, "search").addToBackStack(null).commit();

            }
        };


        searchCardInterface = new SearchCardInterface() {
            @Override
            public void searchCardsResponse(ArrayList<Cards> searchCardList, String search_type) {
                if (searchCardList != null && searchCardList.size() > 0) {
                    searched_cards = new ArrayList<Cards>();
                    filtered_searched_cards = new ArrayList<>();
                    for (int j = 0; j < searchCardList.size(); j++) {
                        searched_cards.add(searchCardList.get(j));
                    }

                    for (int i = 0; i < searched_cards.size(); i++) {
                        if (!has_sfx) {
                            filtered_searched_cards.add(searched_cards.get(i));
                        } else {
                            if (has_sfx == searched_cards.get(i).getSfx()) {
                                filtered_searched_cards.add(searched_cards.get(i));
                            }
                        }
                    } //for loop

                    searchGridAdapter = new SearchGridAdapter(getActivity(), filtered_searched_cards, prefs, rateCardInterface, delegate, filtered_searched_cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                    card_recyclerView.setAdapter(searchGridAdapter);
                    card_recyclerView.setVisibility(View.VISIBLE);
                    tags_recyclerView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tags_recyclerView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    tags_recyclerView.setLayoutParams(layoutParams);


                    if (filtered_searched_cards.size() > 0) {
                        setPlaceholder(false);
                    } else {
                        setPlaceholder(true);
                    }
                } else {
                    // For a null or empty result, the previous results are cleared and the email
                    // placeholder is shown. The most recently added chip's tag is reported as a
                    // keyword with no matches, and both lists are hidden.
                    if (searched_cards != null) {
                        searched_cards.clear();
                    }
                    setPlaceholder(true);
                    card_recyclerView.setVisibility(View.GONE);
                    if (tagsTobeSearchedList != null && tagsTobeSearchedList.size() > 0) {
                        String tag_name = tagsTobeSearchedList.get(tagsTobeSearchedList.size() - 1);
                        noSearchMatchKeyword(tag_name);
                    }
                    tags_recyclerView.setVisibility(View.GONE);
                }
            }
        };

        rateCardInterface = new RateCardInterface() {
            @Override
            public void rateCardResponse(String response, String id) {

                new RatedCardTask(null).execute(Constants.SERVER_URL + "user/rated_items", prefs.getValue("token", ""));
            }
        };
        tagsClickInterface = new ListClickInterface() {
            @Override
            public void setOnClickItem(int position) {

            }

            @Override
            public void clickedItem(int position) {
                addChip(position);
            }
        };

        // Every chip added or removed reruns the search over the whole tag list, so each change
        // costs one request.
        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(final ChipInterface chip, int newSize) {

                // Chips are added only after their tag is in tagsTobeSearchedList, so this search
                // already includes the new tag.
                tagsSearch();

            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) { // size of the chip list after removing the chip

                // Drops the tag with the removed chip's label. It then searches again with the
                // rest, or loads the default list when none remain.
                tagsTobeSearchedList.remove(chip.getLabel());
                tagsSearch();
            }

            @Override
            public void onTextChanged(CharSequence text) {

                // Suggestions are built for any non-empty text. Empty text is acted on only while
                // the grid is hidden, and then searchTags shows the grid again or loads the browse
                // list. Example: clearing the text while the grid is visible does nothing.
                searchText = text.toString().trim();
                if (!searchText.isEmpty() || card_recyclerView.getVisibility() == View.GONE) {
                    searchText = searchText.trim();
                    searchTags(searchText);
                    removeSelectedTags();
                }
            }

            @Override // enter key pressed
            public void onNextButtonClicked() {
                // Enter adds the typed text itself as a tag, whether or not it matches a
                // suggestion.
                if (searchText != null && searchText.length() > 0) {
                    addChip(-1);
                }
            }

        });

        // Only text changes are handled here: each one filters the kids cards locally by keyword
        // prefix, with no request.
        chips_input_kid.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) { // size of the chip list after removing the chip
            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Writes the same searchText field that the main search bar uses.
                searchText = text.toString().trim();
                Log.d("com.app.weavy.tag", "searchText " + searchText);
                searchText = searchText.trim();
                searchKids(searchText);
            }

            @Override // enter key pressed
            public void onNextButtonClicked() {

            }

        });

        // Wrapping rows let suggestion tags flow across several lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());

        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);

        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);


        tags_recyclerView.setLayoutManager(flexboxLayoutManager);

        tagsAdapter = new TagsAdapter(getActivity(), tagsSuggestionList, tagsClickInterface);


        tags_recyclerView.setAdapter(tagsAdapter);


        card_recyclerView = view.findViewById(R.id.card_recyclerView);

        // Card types get a three-column grid and topic lists a single column. circleSearch and the
        // two event types set their grid in the switch below, and other types get no layout
        // manager here.
        if (type.equalsIgnoreCase("Search") || type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("events") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3); // set Number of columns
            mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

            card_recyclerView.setLayoutManager(mLayoutManager);
        } else if (type.equalsIgnoreCase("topicSearch") || type.equalsIgnoreCase("quicktopicSearch")) {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            card_recyclerView.setLayoutManager(linearLayoutManager);
            kids_title_top.setVisibility(View.GONE);
        }

        // Kids screens show the topic name, or the circle name when the circle has no topics, and
        // hide both search bars. Whenever topics exist, subListIndex must be a valid topic index.
        if (type.equalsIgnoreCase("Kids")) {
            RelativeLayout.LayoutParams layoutParamsc = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
            layoutParamsc.topMargin = 56;
            layoutParamsc.bottomMargin = 0;
            layout_card_recyclerview.setLayoutParams(layoutParamsc);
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
            RelativeLayout.LayoutParams layoutParamsc = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
            layoutParamsc.topMargin = 0;
            layoutParamsc.bottomMargin = 0;
            layout_card_recyclerview.setLayoutParams(layoutParamsc);
            topBar.setVisibility(View.GONE);
            search_bottom_bar.setVisibility(View.GONE);
            kids_title_top.setVisibility(View.GONE);
            actionbar_rl.setVisibility(View.GONE);
        }


        // Free search and events keep the top search bar and leave a bottom margin of 130; events
        // also hide the action bar and remove the bar's padding.
        if (type.equalsIgnoreCase("Search") || type.equalsIgnoreCase("events")) {
            RelativeLayout.LayoutParams layoutParamsc = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
            layoutParamsc.topMargin = 0;
            layoutParamsc.bottomMargin = 130;
            layout_card_recyclerview.setLayoutParams(layoutParamsc);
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


        see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises DISPALY_COUNT by 17 while at least 17 cards remain beyond it; otherwise
                // it adds the remainder and hides the control. Then it appends from display_index
                // up to and including DISPALY_COUNT. Example with 40 cards after the first page
                // (DISPALY_COUNT 17, display_index 17): the first tap sets 34 and appends indexes
                // 17 to 34, and the second sets 40, hides the control and appends 35 to 39.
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
                    int must_display_cards = cards.size() - DISPALY_COUNT;
                    if (must_display_cards >= 17) {
                        DISPALY_COUNT = DISPALY_COUNT + 17;
                    } else {
                        must_display_cards = cards.size() - DISPALY_COUNT;
                        DISPALY_COUNT = DISPALY_COUNT + must_display_cards;
                        layout_see_more.setVisibility(View.GONE);
                    }
                }

                if (cards.size() > display_index) {
                    for (int i = display_index; i < cards.size(); i++) {
                        display_index = i + 1;
                        // The loop stops at the first index past DISPALY_COUNT and leaves
                        // display_index there, so the next tap resumes at that card.
                        if (i > DISPALY_COUNT) {
                            display_index = i;
                            break;
                        } else {

                            display_cards.add(cards.get(i));
                            if (getKidsConfig().getCircle().getTopics().size() > 0) {
                                search_kids_keywords.add(getKidsConfig().getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle());
                            } else {
                                search_kids_keywords.add(getKidsConfig().getCircle().getName());
                            }
                        }
                    }

                    // The adapter gets the slice shown so far together with the full list.
                    searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);

                    card_recyclerView.setAdapter(searchGridAdapter);
                    searchGridAdapter.notifyDataSetChanged();

                }
            }
        });


        // Unlike the checks above, this switch matches type case-sensitively, so a value with
        // different casing falls through to default.
        switch (type) {
            // Lists every subject config through SearchGridAdapters, passing mListIndex,
            // subListIndex and the topic_id argument, with no search bar and no paging.
            case "topicSearch":
                topBar.setVisibility(View.GONE);
                setPlaceholder(false);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                layoutParams.bottomMargin = 140;
                layout_card_recyclerview.setLayoutParams(layoutParams);
                card_items = SubjectConfig.getSubjectConfigs();
                searchGridAdapters = new SearchGridAdapters(getActivity(), card_items, prefs, rateCardInterface, mListIndex, subListIndex, id, type);
                card_recyclerView.setAdapter(searchGridAdapters);
                layout_see_more.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
                break;
            // Lists only the quick-send config, hides all search controls and removes the card
            // list's margins.
            case "quicktopicSearch":
                topBar.setVisibility(View.GONE);
                setPlaceholder(false);
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                layoutParams4.bottomMargin = 0;
                layoutParams4.topMargin = 0;
                layout_card_recyclerview.setLayoutParams(layoutParams4);
                card_items = new ArrayList<>();
                card_items.add(SubjectConfig.getQuickSend());
                searchGridAdapters = new SearchGridAdapters(getActivity(), card_items, prefs, rateCardInterface, mListIndex, subListIndex, id, type);
                card_recyclerView.setAdapter(searchGridAdapters);
                layout_see_more.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                holder.setVisibility(View.GONE);
                email_bt.setVisibility(View.GONE);
                actionbar_rl.setVisibility(View.GONE);
                topBar.setPadding(0, 0, 0, 0);
                break;
            case "Kids":

                // Cards come from the topic at subListIndex when it is set and the circle has
                // topics; otherwise they come from the circle itself.
                if (subListIndex != -1) {
                    if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                        cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards();
                    } else {
                        cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getCards();
                    }
                } else {
                    cards = SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getCards();
                }
                // Up to 3 cards are shown whole, without paging. More than 3 shows the first
                // DISPALY_COUNT (17) cards and the see-more control.
                if (cards.size() > 0) {
                    if (cards.size() <= 3) {
                        // With the full list bound directly, display_cards stays empty and
                        // display_index marks the end of the list.
                        display_index = cards.size();
                        searchGridAdapter = new SearchGridAdapter(getActivity(), cards, prefs, rateCardInterface, delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);
                        for (int j = 0; j < cards.size(); j++) {
                            if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                                search_kids_keywords.add(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards().get(j).getTitle());
                            } else {
                                search_kids_keywords.add(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName());
                            }
                        }
                    }
                    if (cards.size() > 3) {
                        for (int i = 0; i < cards.size(); i++) {
                            if (i == DISPALY_COUNT) {
                                break;
                            } else {
                                display_index = i + 1;
                                display_cards.add(cards.get(i));
                                if (SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().size() > 0) {
                                    search_kids_keywords.add(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle());
                                } else {
                                    search_kids_keywords.add(SubjectConfig.getSubjectConfigs().get(mListIndex).getCircle().getName());
                                }
                            }
                        }
                        // The adapter gets the first 17 cards and the full list, and the see-more
                        // control pages through the rest.
                        searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, true, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                        card_recyclerView.setAdapter(searchGridAdapter);
                        layout_see_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty circle shows the no-match text and reports the current search field
                    // text as a keyword with no matches.
                    holder.setVisibility(View.VISIBLE);
                    email_bt.setVisibility(View.GONE);
                    holder.setText(PLACEHOLDER);
                    layout_see_more.setVisibility(View.GONE);
                    noSearchMatchKeyword(chipsInput.getEditText().getText().toString());

                }
                break;

            case "kidsquicktopicSearch":
                // Pages in the same way as Kids, but reads the quick-send config and passes
                // "quicktopicSearch" to the adapter as its type.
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
                        searchGridAdapter = new SearchGridAdapter(getActivity(), cards, prefs, rateCardInterface, delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, "quicktopicSearch");
                        card_recyclerView.setAdapter(searchGridAdapter);
                        for (int j = 0; j < cards.size(); j++) {
                            if (SubjectConfig.getQuickSend().getCircle().getTopics().size() > 0) {
                                search_kids_keywords.add(SubjectConfig.getQuickSend().getCircle().getTopics().get(subListIndex).getCards().get(j).getTitle());
                            } else {
                                search_kids_keywords.add(SubjectConfig.getQuickSend().getCircle().getName());
                            }
                        }
                    }
                    if (cards.size() > 3) {
                        for (int i = 0; i < cards.size(); i++) {
                            if (i == DISPALY_COUNT) {
                                break;
                            } else {
                                display_index = i + 1;
                                display_cards.add(cards.get(i));
                                if (SubjectConfig.getQuickSend().getCircle().getTopics().size() > 0) {
                                    search_kids_keywords.add(SubjectConfig.getQuickSend().getCircle().getTopics().get(subListIndex).getCards().get(i).getTitle());
                                } else {
                                    search_kids_keywords.add(SubjectConfig.getQuickSend().getCircle().getName());
                                }
                            }
                        }
                        searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, "quicktopicSearch");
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

            case "circleSearch":
                // Here mListIndex indexes the topics of the search config, not the subject
                // configs, and all of that topic's cards are shown at once without paging.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3); // set Number of columns
                mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                card_recyclerView.setLayoutManager(mLayoutManager);
                topBar.setVisibility(View.GONE);
                setPlaceholder(false);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
                layoutParams1.bottomMargin = 140;
                layout_card_recyclerview.setLayoutParams(layoutParams1);
                filtered_searched_cards = new ArrayList<>();
                SubjectConfig.getSearch();
                filtered_searched_cards = SubjectConfig.getSearch().getTopic().get(mListIndex).getCards();
                searchGridAdapter = new SearchGridAdapter(getActivity(), filtered_searched_cards, prefs, rateCardInterface, delegate, filtered_searched_cards, true, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                card_recyclerView.setAdapter(searchGridAdapter);
                layout_see_more.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
                break;
            case "eventSearch":
                // Both event types show the cards of the event_obj argument.
                eventSearchUpdates();
                break;
            case "publiceventSearch":
                eventSearchUpdates();
                break;
            default:
                // Any other type shows only the placeholder view, with no cards.
                holder.setVisibility(View.VISIBLE);
                email_bt.setVisibility(View.GONE);
                break;
        }


    }


    public void schuffleCards() {

        // Empties the chip bar through the library adapter's fields directly and clears
        // tagsTobeSearchedList in the same step so the two stay in step, then loads the browse
        // list.
        chipsInput.mChipsAdapter.mChipList.clear();
        tagsTobeSearchedList.clear();
        chipsInput.mChipsAdapter.mEditText.setText("");
        chipsInput.mChipsAdapter.notifyDataSetChanged();
        removeSelectedTags();
        getCards();

    }


    public void cardnotFound() {
        try {
            // Opens an email app with the chip tags joined by commas (tags cat and dog give
            // "cat,dog") placed into the request body template; with no chips, the typed text is
            // used. The URI comes from the "contact" preference, and any exception while starting
            // the activity is caught and printed.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            if (tagsTobeSearchedList.size() > 0) {
                String keywords = tagsTobeSearchedList.get(0);
                for (int i = 1; i < tagsTobeSearchedList.size(); i++) {
                    keywords = keywords + "," + tagsTobeSearchedList.get(i);
                }
                intent.putExtra(Intent.EXTRA_TEXT, String
                        .format(Constants.text.get(0).getApp_card_request_via_email_body(), keywords));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, String
                        .format(Constants.text.get(0).getApp_card_request_via_email_body(), chipsInput.mChipsAdapter.mEditText.getText().toString()));
            }
            intent.setData(Uri.parse(prefs.getValue("contact", "")));
            intent.putExtra(Intent.EXTRA_SUBJECT, Constants.text.get(0).getApp_card_request_via_email_subject());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void eventSearchUpdates() {
        // Shows event_obj's cards in a three-column grid with every search control hidden;
        // event_obj must be set before this runs.
        topBar.setVisibility(View.GONE);
        holder.setVisibility(View.GONE);
        email_bt.setVisibility(View.GONE);
        actionbar_rl.setVisibility(View.GONE);
        topBar.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_card_recyclerview.getLayoutParams();
        layoutParams2.topMargin = 0;
        layoutParams2.bottomMargin = 130;
        layout_card_recyclerview.setLayoutParams(layoutParams2);
        cards = event_obj.getCards();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3); // set Number of columns
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        card_recyclerView.setLayoutManager(mLayoutManager);
        search_bottom_bar.setVisibility(View.GONE);
        see_more.setVisibility(View.GONE);
        kid_title.setVisibility(View.GONE);
        searchGridAdapter = new SearchGridAdapter(getActivity(), cards, prefs, rateCardInterface, delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
        card_recyclerView.setAdapter(searchGridAdapter);
    }

    private void setPlaceholder(boolean isEmpty) {
        // true shows the card-request message with its email button and hides the info row; false
        // hides both but leaves the info row as it was.
        if (isEmpty) {
            holder.setVisibility(View.VISIBLE);
            holder.setText(Constants.text.get(0).getApp_card_request_email_msg());
            email_bt.setVisibility(View.VISIBLE);
            info_text_rl.setVisibility(View.GONE);

        } else {

            holder.setVisibility(View.GONE);
            email_bt.setVisibility(View.GONE);
        }

    }


    private void getCards() {
        // Requests the browse list with no tags, sending has_sfx as the string "true" or "false";
        // searchCardInterface receives the results.
        SearchCardTask searchCardTask = new SearchCardTask(searchCardInterface);
        searchCardTask.execute(Constants.SERVER_URL + "browse/list", prefs.getValue("token", ""),has_sfx+"");
    }


    private void noSearchMatchKeyword(String keyword) {
        //send to backend
        NoKeywordTask keywordTask = new NoKeywordTask();
        keywordTask.execute(Constants.SERVER_URL + "browse/search/no_keywords", prefs.getValue("token", ""), keyword);

    }


    /**
     * Search for tags term added in the Chip layout and list
     */
    private void tagsSearch() {
        // With tags present, checkSearchType picks the endpoint and refills matched_indexes, which
        // the partial search then sends; with no tags, the browse list loads instead.
        if (tagsTobeSearchedList.size() > 0) {
            String searchType = checkSearchType();
            if (searchType.equalsIgnoreCase("search_exact")) {
                SearchCardTask searchCardTask = new SearchCardTask(searchCardInterface, tagsTobeSearchedList);
                searchCardTask.execute(Constants.SERVER_URL + "browse/" + searchType, prefs.getValue("token", ""),has_sfx+"");
            } else {
                SearchCardTask searchCardTask = new SearchCardTask(searchCardInterface, tagsTobeSearchedList, matched_indexes);
                searchCardTask.execute(Constants.SERVER_URL + "browse/" + searchType, prefs.getValue("token", ""),has_sfx+"");
            }
        } else {
            getCards();
        }
    }


    private String checkSearchType() {
        // Each tag counts at most once if it matches, ignoring case, an entry in Constants.retail,
        // then the keyword list for this type, then Constants.Creative; its position is added to
        // matched_indexes. Example: tags red and xyz, where only red is a keyword, give a count of
        // 1 of 2, matched_indexes [0] and "search".
        int count = 0;
        matched_indexes = new ArrayList<>();
        if (tagsTobeSearchedList.size() > 0) {
            for (int i = 0; i < tagsTobeSearchedList.size(); i++) {
                String tag = tagsTobeSearchedList.get(i);
                boolean isListed = false;
                ArrayList<String> keywords = new ArrayList<>();
                if (type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
                    keywords = search_kids_keywords;
                } else {
                    keywords = this.keywords;
                }
                ArrayList<String> Retail = Constants.retail;
                if (Retail != null) {
                    for (String item : Constants.retail) {
                        if (item.equalsIgnoreCase(tag)) {
                            isListed = true;
                            count = count + 1;
                            matched_indexes.add(i);
                            break;
                        }
                    }
                }
                if (!isListed) {
                    for (String item : keywords) {
                        if (item.equalsIgnoreCase(tag)) {
                            isListed = true;
                            count = count + 1;
                            matched_indexes.add(i);
                            break;
                        }
                    }
                    if (!isListed) {
                        ArrayList<String> Creative = Constants.Creative;
                        if (Creative != null) {
                            for (String item : Constants.Creative) {
                                if (item.equalsIgnoreCase(tag)) {
                                    count = count + 1;
                                    matched_indexes.add(i);
                                    break;
                                }
                            }

                        }
                    }

                }
            }
        }
        // The result is "search_exact" only when every tag matched. An empty list would also give
        // it, but tagsSearch calls this only when tags exist.
        if (count == tagsTobeSearchedList.size()) {
            return "search_exact";
        } else {
            return "search";
        }

    }


    private SubjectConfig getKidsConfig() {
        // kidsquicktopicSearch reads the quick-send config; every other type reads the subject
        // config at mListIndex.
        if (type.equalsIgnoreCase("kidsquicktopicSearch")) {
            return SubjectConfig.getQuickSend();
        }
        return SubjectConfig.getSubjectConfigs().get(mListIndex);
    }

    /**
     * Removed the Tags added to the Chip layout from the list
     */
    private void removeSelectedTags() {
        // Walks backwards so that removing an item does not shift the items still to be checked.
        for (int i = tagsSuggestionList.size() - 1; i >= 0; i--) {
            if (tagsTobeSearchedList.contains(tagsSuggestionList.get(i).getTagName())) {
                tagsSuggestionList.remove(i);
            }
        }
        // Call this after searchTags, whose new adapter holds this same list, so the notify shows
        // the pruned suggestions.
        tagsAdapter.notifyDataSetChanged();
    }


    /**
     * search the Tags term in the text view
     *
     * @param searchText text to be compared in the tags
     */
    private void searchTags(String searchText) {
        // Each call builds a fresh list; the old adapter keeps the previous list until
        // setTagsSuggestionListAdapter binds the new one.
        tagsSuggestionList = new ArrayList<>(); // initiaite the list again
        // The grid stays hidden while suggestions are listed. A search result, getCards or clearing
        // the text with chips present shows it again.
        card_recyclerView.setVisibility(View.GONE);
        info_text_rl.setVisibility(View.VISIBLE);

        if (searchText.length() > 0) {
            ArrayList<String> keywords = new ArrayList<>();
            if (type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
                keywords = search_kids_keywords;
            } else {
                keywords = this.keywords;
            }
            // Matching is a case-insensitive substring test, and suggestions keep the order
            // retail, keyword, creative. Example: "ca" suggests both Cat and Vacation, and a word
            // found in two lists appears twice.
            if (Constants.retail != null) {
                for (String tag_item : Constants.retail) {
                    if (tag_item.toLowerCase().contains(searchText.toLowerCase())) {
                        TagsModel tagsModel = new TagsModel(tag_item, "retail");
                        tagsSuggestionList.add(tagsModel);
                    }
                }
            }

            for (String tag_item : keywords) {
                if (tag_item.toLowerCase().contains(searchText.toLowerCase())) {
                    TagsModel tagsModel = new TagsModel(tag_item, "keyword");
                    tagsSuggestionList.add(tagsModel);
                }
            }

            if (Constants.Creative != null) {
                for (String tag_item : Constants.Creative) {
                    if (tag_item.toLowerCase().contains(searchText.toLowerCase())) {
                        TagsModel tagsModel = new TagsModel(tag_item, "creative");
                        tagsSuggestionList.add(tagsModel);
                    }
                }
            }


            // When nothing matches, the card-request placeholder with its email button is shown.
            if (tagsSuggestionList == null || tagsSuggestionList.size() == 0) {
                setPlaceholder(true);
            } else {
                setPlaceholder(false);
            }
            setTagsSuggestionListAdapter();

        } else {
            // Empty text clears the suggestions. With no chips the browse list loads; with chips
            // and earlier results, the grid shows again.
            info_text_rl.setVisibility(View.GONE);
            setTagsSuggestionListAdapter();
            if (chipsInput.getSelectedChipList().size() == 0) {
                getCards();
            } else if (searched_cards != null && searched_cards.size() > 0) {
                card_recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Filters the shown kids cards to those whose keyword starts with the typed text
     *
     * @param searchText text to be compared with the keywords
     */
    private void searchKids(String searchText) {
        // Keeps the kids cards whose keyword starts with the text, ignoring case, so "ca" matches
        // Cat but not Vacation.
        if (searchText.length() > 0) {
            ArrayList<Cards> cards_list = new ArrayList<>();
            ArrayList<String> keywords = new ArrayList<>();
            if (type.equalsIgnoreCase("Kids") || type.equalsIgnoreCase("kidsquicktopicSearch")) {
                keywords = search_kids_keywords;
            } else {
                keywords = this.keywords;
            }
            for (String tag_item : keywords) {
                if (tag_item.toUpperCase().startsWith(searchText.toUpperCase())) {
                    // indexOf returns the first equal keyword, so equal keywords such as a
                    // repeated circle name all resolve to the same card.
                    int index = keywords.indexOf(tag_item);
                    cards_list.add(display_cards.get(index));
                    // The grid is rebuilt after each match, so it ends up showing every match
                    // found.
                    searchGridAdapter = new SearchGridAdapter(getActivity(), cards_list, prefs, rateCardInterface, delegate, cards_list, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                    card_recyclerView.setAdapter(searchGridAdapter);
                    searchGridAdapter.notifyDataSetChanged();
                    layout_see_more.setVisibility(View.GONE);
                }
            }
            // With no matches, an empty grid is bound, the holder view is shown and the bottom
            // search bar is hidden.
            if (cards_list.size() == 0) {
                searchGridAdapter = new SearchGridAdapter(getActivity(), cards_list, prefs, rateCardInterface, delegate, cards_list, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
                card_recyclerView.setAdapter(searchGridAdapter);
                searchGridAdapter.notifyDataSetChanged();
                holder.setVisibility(View.VISIBLE);
                email_bt.setVisibility(View.GONE);
                search_bottom_bar.setVisibility(View.GONE);
            }
        } else {
            // Empty text restores the cards shown so far together with the see-more control.
            searchGridAdapter = new SearchGridAdapter(getActivity(), display_cards, prefs, rateCardInterface, delegate, cards, false, null, editoral_pick, mListIndex, subListIndex, editorialClickInterface, type);
            card_recyclerView.setAdapter(searchGridAdapter);
            searchGridAdapter.notifyDataSetChanged();
            layout_see_more.setVisibility(View.VISIBLE);
            holder.setVisibility(View.GONE);
        }

    }


    /**
     * set adapter to show the suggested Tags searched from the text
     */
    private void setTagsSuggestionListAdapter() {
        // The 110 margin lifts the tags while suggestions are shown; searchCardInterface sets it
        // back to 0 when results arrive.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tags_recyclerView.getLayoutParams();
        layoutParams.bottomMargin = 110;
        tags_recyclerView.setLayoutParams(layoutParams);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        tags_recyclerView.setLayoutManager(flexboxLayoutManager);
        tagsAdapter = new TagsAdapter(getActivity(), tagsSuggestionList, tagsClickInterface);
        tags_recyclerView.setAdapter(tagsAdapter);

    }


    private void addChip(int position) {
        // -1 means the typed searchText; any other value indexes tagsSuggestionList. The tag goes
        // into tagsTobeSearchedList before the chip is added, so the onChipAdded search includes
        // it, and only suggestions are logged to analytics.
        if (position != -1) {
            TagsModel tagsModel = tagsSuggestionList.get(position);
            tagsTobeSearchedList.add(tagsModel.getTagName()); //add to the tags to be searched for
            chipsInput.addChip(tagsModel.getTagName(), "");            // add tag to the search bar

            // Fabric Events
            FabricEvents.logSearchEvent(tagsModel.getTagName(), getActivity());

        } else {
            tagsTobeSearchedList.add(searchText); //add to the tags to be searched for
            chipsInput.addChip(searchText, "");
        }
        info_text_rl.setVisibility(View.GONE);
    }


    private void setupinfoDialog() {
        // Explains the result formats in a dialog whose text all comes from the first entry of
        // Constants.text.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.tag_info_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = dialog.findViewById(R.id.title_label);
        title.setText(Constants.text.get(0).getApp_search_result_format_title());

        TextView subject_label = dialog.findViewById(R.id.subject_title_label);
        subject_label.setText(Constants.text.get(0).getApp_search_result_subject_example());

        TextView subject_desc_label = dialog.findViewById(R.id.subject_desc_label);
        subject_desc_label.setText(Constants.text.get(0).getApp_search_result_subject_desc());


        TextView title_tv = dialog.findViewById(R.id.title_tv_label);
        title_tv.setText(Constants.text.get(0).getApp_search_result_title_example());


        TextView title_desc = dialog.findViewById(R.id.title_desc_label);
        title_desc.setText(Constants.text.get(0).getApp_search_result_title_desc());


        TextView curated = dialog.findViewById(R.id.curated_title_label);
        curated.setText(Constants.text.get(0).getApp_search_result_curated_example());


        TextView curated_desc = dialog.findViewById(R.id.curated_desc_label);
        curated_desc.setText(Constants.text.get(0).getApp_search_result_curated_desc());


        Button let_finder = dialog.findViewById(R.id.finder);

        let_finder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Looks up the fragment added under the tag "search", which need not be this
                // instance when several are stacked, and sends that fragment's request email.
                SearchFragment searchFragment = (SearchFragment) getActivity().getSupportFragmentManager().findFragmentByTag("search");
                searchFragment.cardnotFound();
            }
        });

        dialog.show();
    }

    @Override
    public void DialogClicked(String result, String type) {
        // Only the "complimentaryNotRegister" dialog is handled: "ok" opens registration with type
        // "previous", and "cancel" or any other result does nothing.
        if (type.equalsIgnoreCase("complimentaryNotRegister")) {
            if (result.equals("cancel")) {

            } else if (result.equals("ok")) {
                Intent intent = new Intent(getActivity(), RegisterHereActivity.class);
                intent.putExtra("type", "previous");
                getActivity().startActivity(intent);
            }
        }
    }
}
