/*
 * Binds one-entry code→label maps to rows. getView inflates the key/value row once, keeps both
 * TextViews in a ViewHolder tag, and writes the code into itemKey and the label into itemText.
 * Each call depends only on position, so the same adapter instance can back both the Spinner and
 * the list in its dialog.
 */
package com.braviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviria.jft.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of one-entry maps, code → label (AccountDao.getUseType): each row shows the
 * label and keeps the code in a hidden view. Serves both a Spinner and the list in
 * the spinner's selection dialog.
 */
public class SpinnerKeyValueListviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;

	public SpinnerKeyValueListviewAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		// Returns the map itself, so callers read the code from its key.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_spinner_key_value, parent, false);
			holder = new ViewHolder();
			holder.keyView = (TextView) convertView.findViewById(R.id.itemKey);
			holder.textView = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map holds a single code → label entry.
		for (Map.Entry<String, String> entry : list.get(position).entrySet()) {
			// An empty map leaves a recycled row's previous code and label. Extra entries
			// overwrite earlier ones, so the last one iterated is shown.
			holder.keyView.setText(entry.getKey());
			holder.textView.setText(entry.getValue());
		}
		return convertView;
	}
}
