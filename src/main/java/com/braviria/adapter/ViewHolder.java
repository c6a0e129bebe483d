package com.braviria.adapter;

import android.widget.TextView;

/**
 * ViewHolder holds references to UI elements for performance reasons
 * 
 */
public class ViewHolder {
	/** The UI elements. */
	public TextView keyView;
	/**
	 * Holds the key and text views of one row, so findViewById is not repeated.
	 */
	public TextView textView;
}
