/*
 * Dialog-based spinner for house icon rows held as string maps and drawn by MyHouseIconAdapter. A
 * click builds a fresh SelectDialog around ui_spinner_list, with the static title as its label. A
 * pick selects the position, copies the clicked row's name text into the static text field and
 * dismisses the dialog. Because title and text are static, every instance shares them, so setting
 * either on one spinner changes what all of them show or report.
 */
package com.braviria.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.adapter.MyHouseIconAdapter;
import com.braviria.jft.R;

import java.util.ArrayList;
import java.util.Map;

public class UIHouseIconSpinner extends Spinner implements AdapterView.OnItemClickListener{
    public SelectDialog spinnerDialog = null;
    private LayoutInflater inflater;
    private Context context;
    private TextView alertTitle;
    private WindowManager.LayoutParams layoutParams;
    private ListView listView;
    private ArrayList<Map<String, String>> list;
	/**
	 * Static, so it is shared by every instance and the last setTitle call labels all dialogs.
	 */
	public static String title;
	public static String text;
	public static final String TAG = "UISpinner";
	
	public static String getTitle() {
		return title;
	}

	public static void setTitle(String title) {
		UIHouseIconSpinner.title = title;
	}

	public UIHouseIconSpinner(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
	
	 /**
	  * The title argument is ignored; only the static setTitle sets the label.
	  */
	 public UIHouseIconSpinner(Context context, AttributeSet attrs, String title) {
		 super(context,attrs);
		 this.context = context;
	}

	@Override
    public boolean performClick() {
		final Context context = getContext(); 
		 LayoutInflater inflater = LayoutInflater.from(getContext());
		 View view = inflater.inflate(R.layout.ui_spinner_list, null);
		 ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		 TextView titleTx = (TextView) view.findViewById(R.id.label);
		 titleTx.setText(title);
		 MyHouseIconAdapter adapters = new MyHouseIconAdapter(context, getList());  
	     listview.setAdapter(adapters); 
	     listview.setOnItemClickListener(this);
	     
	     spinnerDialog = new SelectDialog(context, R.style.spinner_dialog);
	     // 650 pixels wide, full parent height.
	     LayoutParams params = new LayoutParams(650, LayoutParams.FILL_PARENT);
	     spinnerDialog.setCanceledOnTouchOutside(true);
         spinnerDialog.show(); 
         spinnerDialog.addContentView(view, params); 
		return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		this.setSelection(position);
		// The label comes from the clicked row view, so the adapter's row layout must contain
		// R.id.name.
		TextView text = (TextView)view.findViewById(R.id.name);
		setText(text.getText().toString());
		// Null check because the dialog may already have been dismissed and cleared.
		if (null != spinnerDialog) {
            spinnerDialog.dismiss();
            spinnerDialog = null;
        }
	}

	public ArrayList<Map<String, String>> getList() {
		return list;
	}

	public void setList(ArrayList<Map<String, String>> list) {
		this.list = list;
	}

	/**
	 * Instance getter over the static field, so it returns the last pick made in any instance.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		UIHouseIconSpinner.text = text;
	}

	
}
