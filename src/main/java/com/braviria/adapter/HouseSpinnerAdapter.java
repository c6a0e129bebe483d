/*
 * Adapts a caller-owned list of houses to a spinner. getView inflates the one-line spinner row
 * when no recycled view is given and writes the house name into itemText. getDropDownView is not
 * overridden, so BaseAdapter uses the same view for the drop-down list.
 */
package com.braviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;

import java.util.ArrayList;

/**
 * Rows of the house spinner (UIHouseSpinner): one line per house, showing its name.
 */
public class HouseSpinnerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HouseEntity> list;

	public HouseSpinnerAdapter(Context context, ArrayList<HouseEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HouseEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_spinner, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.itemText);
		// Only the name is shown; callers get the whole entity back through getItem(position).
		text.setText(list.get(position).getHouseName());
		return convertView;
	}
}
