/*
 * Shows a list of HouseEntity items and inflates a fresh houseitem view on every getView call,
 * never reusing convertView. An entry whose id is "0000" is drawn with the add_house image and a
 * blank title. Every other entry shows its name, its id, and an icon that Util.getImageFromAssets
 * loads by the entry's icon name.
 */
package com.braviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.util.Util;

import java.util.ArrayList;

public class MyHouseAdapter extends BaseAdapter {
	/** Item */

	private View[] itemViews;
	private Context context;
	private ArrayList<HouseEntity> list;

	public MyHouseAdapter(Context context, ArrayList<HouseEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {// 获取数据项数
		return list.size();
	}

	@Override
	public HouseEntity getItem(int position) {// 获取数据项指定序号的数据内容
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {// 获取数据项指定序号的标识符
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating a new view on each call means no state can carry over from a row shown earlier
		// at another position.
		View itemView = inflater.inflate(R.layout.houseitem, null);

		ImageView image = (ImageView) itemView.findViewById(R.id.ImageItemId);
		TextView title = (TextView) itemView.findViewById(R.id.TextItemId);

		HouseEntity house = list.get(position);
		// Calling equals on the literal means a null house id falls into the else branch instead
		// of throwing.
		if ("0000".equals(house.getHouseId())) {
			image.setImageDrawable(context.getResources().getDrawable(
					R.drawable.add_house));
			title.setText(" ");
		} else {
			title.setText(house.getHouseName());
			// Only this branch fills the houseId view, so the "0000" entry's id view keeps
			// whatever text the layout gives it.
			TextView id = (TextView) itemView.findViewById(R.id.houseId);
			id.setText(house.getHouseId());
			image.setImageBitmap(Util.getImageFromAssets(context,house.getHouseIcon()));
		}
		// This runs for both branches, so the placeholder image and house icons are scaled the
		// same way.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);

		return itemView;
	}
}
