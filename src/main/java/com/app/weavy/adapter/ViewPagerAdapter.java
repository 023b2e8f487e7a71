/*
 * Serves a ready-made list of card Views as ViewPager pages and uses each View itself as the page
 * key. Adding, identifying and removing pages all work on those same View objects.
 */
package com.app.weavy.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    ArrayList<View>cards;

    public ViewPagerAdapter(ArrayList<View>cards){
        this.cards=cards;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View card=cards.get(position);
        // Each card must have no parent before it is added here, because ViewGroup.addView throws
        // IllegalStateException for a child that already has one.
        container.addView(card);
        return card;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The lookup is by reference identity. A View no longer in cards yields POSITION_NONE,
        // which makes ViewPager destroy that page after notifyDataSetChanged.
        int N = getCount();
        for (int i = 0; i < N; i++) {
            if ((View) object == cards.get(i)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
