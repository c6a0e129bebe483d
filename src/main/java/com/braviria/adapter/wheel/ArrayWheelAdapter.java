/*
 * Serves a wheel from a fixed array. The wheel asks getItemsCount for the number of items, then
 * calls getItem or getEmptyItem for each slot and passes back old views to reuse. Both calls go
 * through textView, so filled and empty slots share the same padding, size and one-line height.
 * Observers registered by the wheel receive onInvalidated when setTextSize changes how items look.
 */
package com.braviria.adapter.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is a centred TextView showing
 * {@code items[index].toString()}. Empty slots (beyond the ends of a non-cyclic
 * wheel) are blank TextViews of the same height.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/** Text size in sp when setTextSize is not called. */
	private static final int DEFAULT_TEXT_SIZE = 18;
	/**
	 * ARGB colour passed to setTextColor; the leading FF byte makes it fully opaque.
	 */
	private static final int TEXT_COLOR = 0xFF333333;

	private final Context context;
	/**
	 * Held by reference. Changing an element shows up on the next bind, but no observer is
	 * notified.
	 */
	private final T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Sets the item text size in sp. Wheels already showing this adapter redraw.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// The loop runs over a copy, so an observer that unregisters itself inside onInvalidated
		// does not cause a ConcurrentModificationException.
		for (DataSetObserver observer : new LinkedList<DataSetObserver>(observers)) {
			observer.onInvalidated();
		}
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		// String.valueOf shows a null element as "null" instead of throwing. An index outside
		// 0..length-1 throws ArrayIndexOutOfBoundsException.
		view.setText(String.valueOf(items[index]));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Reuses convertView when it is a TextView, otherwise makes one, and styles it. */
	private TextView textView(View convertView) {
		TextView view;
		// instanceof is false for null, so a null convertView also gets a new TextView.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
		}
		// Converts 6dp to pixels for the screen density; at density 2.0 that is 12px, top and
		// bottom. Styling runs on every call, so a reused view picks up a changed textSize.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				context.getResources().getDisplayMetrics());
		view.setPadding(0, pad, 0, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// One line, and blank slots as tall as text rows. (Not setSingleLine: its
		// horizontal scrolling only re-centres text in views attached to a window.)
		view.setLines(1);
		return view;
	}
}
