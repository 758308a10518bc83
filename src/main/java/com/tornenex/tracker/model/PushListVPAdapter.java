/*
 * Pages through a given list of ready-made Views. instantiateItem adds the page's View to the
 * container and returns it as the page key, destroyItem removes it again, and isViewFromObject
 * matches pages by identity.
 */
package com.tornenex.tracker.model;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PushListVPAdapter extends PagerAdapter {
    private ArrayList views;

    public PushListVPAdapter(ArrayList views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        // A null list means there are no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = (View) views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
