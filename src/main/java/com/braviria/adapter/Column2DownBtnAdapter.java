/*
 * Shows KeyValue records as two HTML text columns above a detail button. Every getView call
 * replaces the button's click listener, so a recycled row opens the record it shows now, not the
 * record it was first built for. The intent is started from the given context without
 * FLAG_ACTIVITY_NEW_TASK, so that context should be an Activity.
 */
package com.braviria.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.util.KeyValue;

import java.util.List;

/**
 * List of records with a detail button under each (消费明细): the row shows the
 * record's key and value as HTML, and the button starts the given detail activity
 * with the record's id as the String extra "id".
 */
public class Column2DownBtnAdapter extends BaseAdapter {

	private List<KeyValue> list;
	private Context context;
	/**
	 * The activity the detail button starts; whatever class is given here receives the record id.
	 */
	private Class<?> detailClass;

	public Column2DownBtnAdapter(List<KeyValue> list, Context context, Class<?> detailClass) {
		this.list = list;
		this.context = context;
		this.detailClass = detailClass;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KeyValue getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_down_btn, parent, false);
		}
		// Final so that the anonymous click listener below can capture this row's record.
		final KeyValue item = list.get(position);
		TextView key = (TextView) convertView.findViewById(R.id.textView1);
		TextView value = (TextView) convertView.findViewById(R.id.textView2);
		Button detailBtn = (Button) convertView.findViewById(R.id.detailBtn);
		key.setText(Html.fromHtml(item.getKey()));
		value.setText(Html.fromHtml(item.getValue()));
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, detailClass);
				// The extra is stored with the type that getId returns, and the detail activity
				// must read it with the matching getter.
				intent.putExtra("id", item.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
