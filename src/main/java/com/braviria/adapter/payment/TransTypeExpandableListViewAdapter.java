/*
 * Adds nothing to SimpleExpandableListAdapter and passes every argument straight through, so
 * binding works as in the framework. Each groupFrom key fills the view whose id sits at the same
 * index of groupTo, and childFrom pairs with childTo in the same way. Each pair of arrays must
 * therefore line up index by index.
 */
package com.braviria.adapter.payment;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of transactions grouped by type or by month (TransTypeRecordActivity,
 * TransMonthRecordActivity): group rows show the group name, count and sum, child rows
 * the note, time, amount and status, each bound from the map key to the view id given.
 * childData must hold one list per group, in group order.
 */
public class TransTypeExpandableListViewAdapter extends SimpleExpandableListAdapter {

	public TransTypeExpandableListViewAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
	}
}
