/*
 * Backs the A to Z list. It keeps the full item list and a filtered copy, and every count, item
 * and row reads the copy. filter rebuilds the copy from the full list and tells the list view to
 * redraw, and a tapped row hands its item to showInfoBox.
 */
package com.telralor.tga.shared.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The A-Z list: one row per item name, narrowed by filter. A row opens the item.
 */
public class clsAtoZAdapterv3 extends BaseAdapter
{
	private Activity _activity;
	// The given list is the database's own, so filtering works on a copy.
	private ArrayList<clsTownItem> _allItems;
	/**
	 * Starts as every item, in the given order.
	 */
	private ArrayList<clsTownItem> _shown;

	private View.OnClickListener businessClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			clsShared.showInfoBox(_activity, (clsTownItem) v.getTag(), true);
		}
	};

	public clsAtoZAdapterv3(Activity activity, ArrayList<clsTownItem> items)
	{
		_activity = activity;
		_allItems = items;
		_shown = new ArrayList<clsTownItem>(items);
	}

	public int getCount()
	{
		return _shown.size();
	}

	public Object getItem(int position)
	{
		return _shown.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are positions in the current filtered list, so they change with each filter.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are reused, so the tag and listener are set again for each position.
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(_activity).inflate(android.R.layout.simple_list_item_1, parent, false);

		clsTownItem item = _shown.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.get_name());
		row.setTag(item);
		row.setOnClickListener(businessClicked);
		return row;
	}

	/**
	 * Shows only the items whose name contains text, ignoring case; empty text shows all.
	 */
	public void filter(String text)
	{
		// Empty text is contained in every name, so filter("") brings back the full list. The text
		// "ab" keeps both "Abbey" and "Crab Shack".
		String find = text.toLowerCase(Locale.getDefault());
		_shown.clear();
		for (clsTownItem item : _allItems)
		{
			if (item.get_name().toLowerCase(Locale.getDefault()).contains(find)) _shown.add(item);
		}
		notifyDataSetChanged();
	}
}
