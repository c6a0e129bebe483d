/*
 * Binds a list of string maps to two-column rows. getView inflates the layout from getRowLayout,
 * keeps the two TextViews in a ViewHolder stored as the view's tag, and renders both columns
 * through Html.fromHtml. A subclass changes only the layout by overriding getRowLayout, and its
 * layout must keep the textView1 and textView2 ids.
 */
package com.braviria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviria.jft.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-column list of label/value rows (the item/*Item convention: maps with
 * "item_title" and "item_value"), each with a divider line below. Both columns are
 * HTML, so values may carry &lt;b&gt; or &lt;font color&gt;; a section header is a row
 * with an HTML title and an empty value.
 */
public class Column2Adapter extends BaseAdapter {

	protected Context context;
	/**
	 * Protected so subclasses can share the data and context. The list is held by reference; after
	 * changing it, call notifyDataSetChanged.
	 */
	protected ArrayList<HashMap<String, String>> list;

	public Column2Adapter(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** Row layout; it has textView1 (title) and textView2 (value). */
	protected int getRowLayout() {
		return R.layout.listview_two_item;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in the tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getRowLayout(), parent, false);
			holder = new ViewHolder();
			holder.keyView = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> row = list.get(position);
		// Only the "item_title" and "item_value" keys are read; any other entries in the map are
		// ignored.
		holder.keyView.setText(Html.fromHtml(row.get("item_title")));
		holder.textView.setText(Html.fromHtml(row.get("item_value")));
		return convertView;
	}
}
