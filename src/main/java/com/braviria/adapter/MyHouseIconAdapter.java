/*
 * Binds one-entry maps to icon rows. getView reads the single entry, writes its key (an asset
 * path) into the path view and its value into name, and decodes the icon through
 * Util.getImageFromAssets. The decoding runs on every bind, on the thread that calls getView.
 */
package com.braviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.util.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the house-icon spinner (UIHouseIconSpinner). Each map holds one entry,
 * asset path → label (e.g. "myHouse/zhuzhai.png" → "住宅"); the row shows the icon
 * loaded from assets and the label in R.id.name, which the spinner reads on a pick.
 */
public class MyHouseIconAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;

	public MyHouseIconAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.house_icon_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.ImageItemId);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The path view keeps the asset key inside the row, next to the label.
		TextView path = (TextView) convertView.findViewById(R.id.path);
		// An empty map writes nothing, so a recycled row keeps its old text and image. With
		// several entries each overwrites the one before, and the last in the map's iteration
		// order is shown.
		for (Map.Entry<String, String> entry : list.get(position).entrySet()) {
			path.setText(entry.getKey());
			name.setText(entry.getValue());
			image.setImageBitmap(Util.getImageFromAssets(context, entry.getKey()));
		}
		// FIT_CENTER scales the decoded bitmap to fit inside the ImageView without cropping.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return convertView;
	}
}
