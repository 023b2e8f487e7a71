/*
 * Builds the app's top bar: a title (text or image), a topic dropdown, a home/back button and a
 * settings button. The home button's back behaviour depends on which tagged fragment ("campaign",
 * "search" or "searchAndExplore") the activity's fragment manager holds, checked in that order. If
 * none is found, it clears the whole back stack and shows a new WheelFragment. The title and
 * dropdown read shared static state: Constants.SELECTEDCIRCLEINDEX and SubjectConfig's list.
 * Picking a dropdown topic scrolls SearchFragment's card list to the same position.
 */
package com.app.weavy.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.weavy.HomeActivity;
import com.app.weavy.PreferenceActivity;
import com.app.weavy.R;
import com.app.weavy.models.SubjectConfig;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ActionbarFragment extends Fragment {
    /**
     * The public view fields are set only in init, so they stay null until onCreateView has run.
     */
    public ImageView drop_down;
    TextView title;
    public ImageView title_iv;
    public ImageView home;
    public ImageView more;

    CustomDialog customDialog;
    Prefs prefs;
    Spinner spinner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.actionbar_layout, container, false);
        customDialog = new CustomDialog(getActivity());
        prefs = new Prefs(getActivity());
        init(view);
        return view;

    }


    /**
     * Both typefaces are loaded from assets in init, but only the bold one is applied, to the
     * title.
     */
    Typeface weavyTypeface, weavyTypeface_bold;

    private void init(View view) {
        title = view.findViewById(R.id.title);
        title_iv = view.findViewById(R.id.title_iv);
        spinner = view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("search");
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).card_recyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        drop_down = view.findViewById(R.id.drop_down);
        drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow has no menu of its own; it opens the spinner's popup by simulating a
                // click on it.
                spinner.performClick();
            }
        });
        weavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        weavyTypeface_bold = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_BEMOMENTFUL_PATH);
        title.setTypeface(weavyTypeface_bold);
        // Parsed once and reused for the title text and the tint of the settings icon.
        int mGreen = Color.parseColor(Constants.MID_NIGHT_BLUE);
        title.setTextColor(mGreen);
        home = view.findViewById(R.id.home);
        // Resets the shared flag whenever the bar is built; the home listener below is attached
        // either way.
        if (Constants.isBackNav) {
            Constants.isBackNav = false;
        }
                home.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 FabricEvents.MixPanelValueEvent("Back button clicked at any point", 1);
                 // Each handler step re-reads the fragments by tag; if more than one is present,
                 // the first match in the order campaign, search, searchAndExplore decides.
                 Fragment secondFragment = getActivity().getSupportFragmentManager()
                         .findFragmentByTag("campaign");

                 Fragment searchFragment = getActivity().getSupportFragmentManager()
                         .findFragmentByTag("search");
                 Fragment searchAndExploreFragment = getActivity().getSupportFragmentManager()
                         .findFragmentByTag("searchAndExplore");
                 if (secondFragment instanceof CampaignFragment) {
                     // Resets the tab bar icons with an empty key before leaving the campaign
                     // screen.
                     HomeActivity.setTabBarIcons("",getActivity());
                     getActivity().getSupportFragmentManager().popBackStack();

                 } else if (searchFragment instanceof SearchFragment) {
                     SearchFragment actionFragment = (SearchFragment) searchFragment;
                     // With pending search tags and no circle selected, back reshuffles the cards
                     // instead of leaving. For example, 2 tags and index -1 reshuffles, while the
                     // same tags with index 3 pop the stack.
                     if (actionFragment.tagsTobeSearchedList != null && actionFragment.tagsTobeSearchedList.size() > 0 && Constants.SELECTEDCIRCLEINDEX == -1) {
                         actionFragment.schuffleCards();

                     } else {
                         getActivity().getSupportFragmentManager().popBackStack();

                     }
                 } else if (searchAndExploreFragment instanceof SearchAndExploreFragment) {
                     SearchAndExploreFragment actionFragment = ((SearchAndExploreFragment) searchAndExploreFragment);

                     // Steps back through the search screens: SearchPreview goes to SearchWord,
                     // and SearchWord or Shuffle go to SearchAndFind. The exception is an origin
                     // of "artist", which ArtistFragment sets and which pops straight back to it.
                     // Any other type pops. Both type and from must be non-null here, since equals
                     // is called on them.
                     if (actionFragment.type.equals("SearchPreview")) {
                         actionFragment.type = "SearchWord";
                         actionFragment.mySearchScreensHandler(actionFragment.type);

                     } else if (actionFragment.type.equals("SearchWord") || actionFragment.type.equals("Shuffle")){
                         if (actionFragment.from.equals("artist")) {
                             getActivity().getSupportFragmentManager().popBackStack();
                         } else {
                             actionFragment.type = "SearchAndFind";
                             actionFragment.mySearchScreensHandler(actionFragment.type);
                         }
                     }else{
                         getActivity().getSupportFragmentManager().popBackStack();
                     }

                 } else {

                     // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack. The
                     // replace below is not added to the stack, so the wheel becomes the root
                     // screen.
                     getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                     Log.d("ContentValues", "ActionbarFragement: replace WheelFragmentCHECK");
                     WheelFragment wheelFragment = new WheelFragment();
                     getActivity().getSupportFragmentManager().beginTransaction()
                             .replace(R.id.frame_layout, wheelFragment, "wheel")
                             .commit();
                 }
             }
             
         });
        more = view.findViewById(R.id.more);
        more.setColorFilter(mGreen);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricEvents.MixPanelOnClick("Settings", true);
                Intent intent = new Intent(getActivity(), PreferenceActivity.class);
                startActivity(intent);
                // Must follow startActivity so the settings screen opens with the slide-up
                // animation.
                getActivity().overridePendingTransition(R.anim.slide_in_up,
                        R.anim.slide_out_up);
            }
        });
        // Runs last because both methods touch home, title, title_iv and drop_down, which are only
        // found above.
        setSettingVisibility();
        setTitleVisibility();

    }


    /**
     * Reads the fragment tagged "search" and changes the home background only if that fragment is
     * a WheelFragment.
     */
    public void setSettingVisibility() {
        Fragment Searchfragment = (Fragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("search");
        if (Searchfragment instanceof WheelFragment) {
            home.setBackgroundResource(R.drawable.bemomentful_tm);
        }
    }


    /**
     * On the campaign screen, shows the image title and hides the arrow. Otherwise it shows the
     * text title, and the arrow appears only when SearchFragment is present, a circle is selected
     * and that circle has at least one topic. The spinner is refilled in that case.
     */
    public void setTitleVisibility() {
        Fragment Searchfragment = (Fragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("campaign");
        if (Searchfragment instanceof CampaignFragment) {
            this.title.setVisibility(View.GONE);
            this.title_iv.setVisibility(View.VISIBLE);
            drop_down.setVisibility(View.GONE);
        } else {

            this.title.setVisibility(View.VISIBLE);
            this.title_iv.setVisibility(View.GONE);

            Fragment fragment = (Fragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("search");
            if (fragment instanceof SearchFragment && Constants.SELECTEDCIRCLEINDEX != -1) {
                // The index must fall inside SubjectConfig's list, or get throws.
                if (SubjectConfig.getSubjectConfigs().get(Constants.SELECTEDCIRCLEINDEX).
                        getCircle().getTopics().size() > 0) {
                    populateSpinner();
                    drop_down.setVisibility(View.VISIBLE);
                } else {
                    drop_down.setVisibility(View.GONE);
                }
            } else if (fragment instanceof SearchFragment) {
                drop_down.setVisibility(View.GONE);
            }else {
                drop_down.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds topic names in topic order, so spinner position i maps to topic i, which the selection
     * listener relies on.
     */
    private void populateSpinner() {
        List<String> spinnerArray = new ArrayList<String>();
        for (int i=0;i<SubjectConfig.getSubjectConfigs().get(Constants.SELECTEDCIRCLEINDEX).
                getCircle().getTopics().size();i++){
            spinnerArray.add(SubjectConfig.getSubjectConfigs().get(Constants.SELECTEDCIRCLEINDEX).
                    getCircle().getTopics().get(i).getName());
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);

        // Sets a separate row layout for the open list; the closed spinner keeps
        // simple_spinner_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }


    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
