/*
 * Binds a list of HelpEntity items to item_help rows, reusing views through a HelpHolder kept in
 * each row's tag. Each row shows the entry's number followed by an enumeration mark, then its
 * title. Its background selector depends on where the row sits, so the rows together look like one
 * table. A lone row gets the normal shape; otherwise the first row gets the top shape, the last
 * the bottom, and the rest the center.
 */
package com.braviria.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.entity.HelpEntity;
import com.braviria.jft.R;

import java.util.List;

/**
 * 帮助列表适配器
 */
public class TableListAdapter extends BaseAdapter {
	private Context context;
	private List<HelpEntity> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private Handler handler;

	public TableListAdapter(Context context, List<HelpEntity> data,
			Handler handler) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = data;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpHolder listItemView = null;
		// Only new rows are inflated and looked up. A recycled row brings back its holder through
		// getTag.
		if (convertView == null) {
			// 获取list__item布局文件的视图
			convertView = listContainer.inflate(R.layout.item_help,
					null);
			listItemView = new HelpHolder();
			listItemView.helpNo = (TextView) convertView
					.findViewById(R.id.no_txt);
			listItemView.helpDesc = (TextView) convertView
					.findViewById(R.id.help_title);
			// 获取控件对象
			listItemView.lay = (RelativeLayout) convertView.findViewById(R.id.help_lay);

			convertView.setTag(listItemView);
		} else {
			listItemView = (HelpHolder) convertView.getTag();
		}
		HelpEntity help = listItems.get(position);
		// Concatenating the number with a string turns it into text, so setText gets the string
		// overload rather than a resource id.
		listItemView.helpNo.setText(help.getHelpNo()+"、");
		listItemView.helpDesc.setText(help.getHelpTitle());
		
		// Worked cases: with 3 items, position 0 takes top, 1 takes center, and 2 takes bottom
		// because 2+1 equals 3. With 1 item the size test wins before position 0 is checked, so
		// that row gets normal, not top.
		if (listItems.size() == 1) {// 当只有一个时
			// The background is set on every bind, so a recycled row never keeps the shape from
			// its earlier position.
			listItemView.lay.setBackgroundResource(R.drawable.table_normal_selector);
		} else if (position == 0) {// 头
			listItemView.lay.setBackgroundResource(R.drawable.table_top_selector);
		} else if ((position + 1) == listItems.size()) {// 为集合的最后一条记录,添加底部背景样式
			listItemView.lay.setBackgroundResource(R.drawable.table_bottom_selector);
		} else {// 中间
			listItemView.lay.setBackgroundResource(R.drawable.table_center_selector);
		}
		return convertView;
	}
}
