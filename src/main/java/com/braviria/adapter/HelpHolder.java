package com.braviria.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ViewHolder holds references to UI elements for performance reasons
 * 
 */
public class HelpHolder {
	/** The UI elements. */
	public TextView helpNo;
	public TextView helpDesc;
	/**
	 * The row container, whose background TableListAdapter picks by the row's position.
	 */
	public RelativeLayout lay;

}
