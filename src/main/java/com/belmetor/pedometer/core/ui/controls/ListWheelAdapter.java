/*
 * Adapts a list to a spinner wheel, building each item view through generateItem, which subclasses
 * must override because the base version returns null. With immediatelyLoad set, views are kept in
 * cacheViews by index. If cacheAllViewFirst is also set, the first getItem builds every item at
 * once. Otherwise items are built and cached one at a time as they are asked for.
 */
package com.belmetor.pedometer.core.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Wheel adapter backed by a list, with optional caching of the item views.
 */
public class ListWheelAdapter<T> extends AbstractWheelAdapter {

    protected boolean cacheAllViewFirst;
    protected boolean immediatelyLoad;
    protected HashMap<Integer, View> cacheViews;

    protected List<T> data;
    protected LayoutInflater inflater;

    public ListWheelAdapter(Context context, List<T> data, boolean cacheAllViewFirst, boolean immediatelyLoad) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;

        this.cacheAllViewFirst = cacheAllViewFirst;
        this.immediatelyLoad = immediatelyLoad;
        // When cacheAllViewFirst is true the map stays null here, and getItem treats null as
        // meaning the full build has not happened yet.
        if (!cacheAllViewFirst)
            cacheViews = new HashMap<Integer, View>();

    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index outside the list hands back convertView unchanged, which covers every index
        // when data is null or empty.
        if (index < 0 || index >= getItemsCount())
            return convertView;

        if (immediatelyLoad && cacheAllViewFirst) {

            if (cacheViews == null) {
                cacheViews = new HashMap<Integer, View>();
                for (int i = 0; i < getItemsCount(); i++) {
                    cacheViews.put(i, generateItem(i, convertView, parent, immediatelyLoad));
                }
            }
            return cacheViews.get(index);
        } else {
            // Without immediatelyLoad nothing is cached, and each call builds a fresh view. The &&
            // stops before the map is touched, so a null map is never read on this path.
            if (immediatelyLoad && cacheViews.containsKey(index))
                return cacheViews.get(index);
            else {
                View view = generateItem(index, convertView, parent, immediatelyLoad);
                if (immediatelyLoad)
                    cacheViews.put(index, view);
                return view;
            }

        }
    }

    public View generateItem(int index, View convertView, ViewGroup parent, boolean immediatelyLoad) {

        return null;
    }

    @Override
    public int getItemsCount() {
        return this.data == null ? 0 : data.size();
    }

}
