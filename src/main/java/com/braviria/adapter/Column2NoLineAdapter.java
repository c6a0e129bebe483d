/*
 * Reuses all of Column2Adapter's binding and changes only the row layout through getRowLayout; the
 * no-line layout must still contain textView1 and textView2.
 */
package com.braviria.adapter;

import android.content.Context;

import com.braviria.jft.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@link Column2Adapter} without the divider line under each row (the si/pay
 * summary screens).
 */
public class Column2NoLineAdapter extends Column2Adapter {

	public Column2NoLineAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		super(list, context);
	}

	@Override
	protected int getRowLayout() {
		return R.layout.listview_two_item_no_line;
	}
}
