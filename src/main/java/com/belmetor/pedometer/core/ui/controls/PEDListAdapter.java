/*
 * Counts and items are read straight from the list given to the constructor, which is kept rather
 * than copied; subclasses build the rows with the shared inflater.
 */
package com.belmetor.pedometer.core.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of records; subclasses make the rows.
 */
public abstract class PEDListAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected LayoutInflater mInflater;

	protected PEDListAdapter(Context context, List<T> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, and the id of a row is its position, so ids shift when
		// rows are inserted or removed.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
