/*
 * Dialog-based spinner listing HouseEntity entries, drawn by HouseSpinnerAdapter. A click builds a
 * fresh SelectDialog around ui_spinner_list labelled with title. Picking a row selects that
 * position, stores the house name in text, writes the entry's getWaterNo value into the fillText
 * input box and dismisses the dialog. Both list and fillText are dereferenced on a pick, so they
 * must be set first, through the four-argument constructor or the setters.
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

import com.braviria.adapter.HouseSpinnerAdapter;
import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.view.UIInputBox;

import java.util.ArrayList;

/**
 * 水费户号
 *
 */
public class UIHouseSpinner extends Spinner implements AdapterView.OnItemClickListener{
    /**
     * This spinner's open dialog, dismissed and cleared on a pick.
     */
    public SelectDialog spinnerDialog = null;
    public static final String TAG = "UIHouseSpinner";
    
    private Context context;
    public ArrayList<HouseEntity> list;
	public String text;
	public String title;
	/**
	 * Input box that receives the picked entry's getWaterNo value.
	 */
	public UIInputBox fillText;

	
	public UIInputBox getFillText() {
		return fillText;
	}

	public void setFillText(UIInputBox fillText) {
		this.fillText = fillText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Leaves title and fillText null; set them before the dialog is opened or a row is picked.
	 */
	public UIHouseSpinner(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
	
	 public UIHouseSpinner(Context context, AttributeSet attrs, String title, UIInputBox fillText) {
		 super(context,attrs);
		 this.context = context;
		 this.title = title;
		 this.fillText = fillText;
	}

	@Override
    public boolean performClick() {
		final Context context = getContext(); 
		 LayoutInflater inflater = LayoutInflater.from(getContext());
		 View view = inflater.inflate(R.layout.ui_spinner_list, null);
		 ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		 TextView titleTx = (TextView) view.findViewById(R.id.label);
		 titleTx.setText(title);
		 HouseSpinnerAdapter adapters = new HouseSpinnerAdapter(context, list);  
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
		// The position indexes list directly, which matches the adapter built from the same list
		// in performClick.
		setText(list.get(position).getHouseName());
		fillText.setInputBoxValue(list.get(position).getWaterNo());
		if (null != spinnerDialog) {
            spinnerDialog.dismiss();
            spinnerDialog = null;
        }
	}

	public ArrayList<HouseEntity> getList() {
		return list;
	}

	public void setList(ArrayList<HouseEntity> list) {
		this.list = list;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	
}
