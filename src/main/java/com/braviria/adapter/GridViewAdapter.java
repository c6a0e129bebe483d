/*
 * Builds every grid cell up front. The constructor pairs each image id with the title at the same
 * index and inflates one activity_grid_view_item per pair. getView then just returns the stored
 * view for a position. The image array's length sets the cell count, so the title array must be at
 * least that long.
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

public class GridViewAdapter extends BaseAdapter {
	/** Item */

	private View[] itemViews;
	private Context context;

	public GridViewAdapter(Context context, int[] mImageIds, String[] TitleTexts) {
		// An empty image array gives an empty grid. A title array shorter than the image array
		// throws ArrayIndexOutOfBoundsException inside the loop.
		itemViews = new View[mImageIds.length];
		// context must be set before the loop runs, because makeItemView reads it to get the
		// inflater.
		this.context = context;
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = makeItemView(mImageIds[i], TitleTexts[i]);
		}
	}

	@Override
	public int getCount() {
		return itemViews.length;
	}

	@Override
	public View getItem(int position) {
		return itemViews[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, which matches the fixed order of itemViews.
		return position;
	}

	/** 创建Item View对象实例 */
	private View makeItemView(int imageId, String titleText) {
		// Item项的Layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflater.inflate(R.layout.activity_grid_view_item,
				null);

		// 设置名称
		TextView title = (TextView) itemView.findViewById(R.id.title);
		title.setText(titleText);

		// 设置图标
		ImageView image = (ImageView) itemView.findViewById(R.id.imageView1);
		image.setImageResource(imageId);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);

		return itemView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 所有的Item视图由构造方法创建，在该方法中直接返回
		// A recycled convertView may belong to another position, so it is not returned.
		return itemViews[position];
	}
}
