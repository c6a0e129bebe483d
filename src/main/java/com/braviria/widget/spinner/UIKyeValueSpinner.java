/*
 * Replaces the Spinner's own popup. performClick inflates a list layout, fills it from the map
 * list through SpinnerKeyValueListviewAdapter and shows it in a new SelectDialog. onItemClick,
 * registered on that list, copies the pick into the spinner and closes the dialog. setList must be
 * called before the first click, and its positions must line up with the spinner's own adapter for
 * setSelection to show the right row.
 */
package com.braviria.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.adapter.SpinnerKeyValueListviewAdapter;
import com.braviria.jft.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Spinner whose rows are one-entry maps, code → label (e.g. "7" → "居家物业"). A click
 * opens a {@link SelectDialog} listing the labels under the title; picking a row
 * selects it and keeps its code, read back with {@link #getTextKey()}.
 */
public class UIKyeValueSpinner extends Spinner implements AdapterView.OnItemClickListener {

	public static final String TAG = "UIKyeValueSpinner";

	private SelectDialog spinnerDialog;
	private ArrayList<Map<String, String>> list;
	private String title;
	/**
	 * Null until a row is picked or setTextKey is called.
	 */
	private String textKey;

	public UIKyeValueSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Title shown above the list in the dialog. */
	public void setTitle(String title) {
		this.title = title;
	}

	/** The rows the dialog lists; positions must match the spinner's adapter. */
	public void setList(ArrayList<Map<String, String>> list) {
		this.list = list;
	}

	/** Code of the chosen row (or the one set with setTextKey). */
	public String getTextKey() {
		return textKey;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	@Override
	public boolean performClick() {
		Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.ui_spinner_list, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		TextView titleTx = (TextView) view.findViewById(R.id.label);
		titleTx.setText(title);
		listview.setAdapter(new SpinnerKeyValueListviewAdapter(context, list));
		listview.setOnItemClickListener(this);

		spinnerDialog = new SelectDialog(context, R.style.spinner_dialog);
		// Same size as the sibling spinners: 650 px wide, full height.
		LayoutParams params = new LayoutParams(650, LayoutParams.MATCH_PARENT);
		spinnerDialog.setCanceledOnTouchOutside(true);
		spinnerDialog.show();
		spinnerDialog.addContentView(view, params);
		// Returns true without calling super, so the stock Spinner popup never opens; every click
		// builds a fresh view and dialog.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelection(position);
		// Takes the key of each entry in turn; with one-entry rows that is the row's code.
		for (Map.Entry<String, String> entry : list.get(position).entrySet()) {
			setTextKey(entry.getKey());
		}
		// Dropped after dismissing; the next click creates a new one.
		if (spinnerDialog != null) {
			spinnerDialog.dismiss();
			spinnerDialog = null;
		}
	}
}
