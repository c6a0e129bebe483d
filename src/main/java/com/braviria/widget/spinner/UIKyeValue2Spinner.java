/*
 * Dialog-based spinner whose rows are string maps shown by SpinnerKeyValueListviewAdapter. A click
 * builds a fresh SelectDialog around ui_spinner_list, labelled with the static title. A pick
 * selects the position, copies the picked map's key and value into the static textKey and
 * textValue fields, and dismisses the dialog. Because title, textKey and textValue are static, all
 * instances share them and read back the most recent pick from any spinner.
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

import com.braviria.adapter.SpinnerKeyValueListviewAdapter;
import com.braviria.jft.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UIKyeValue2Spinner extends Spinner implements AdapterView.OnItemClickListener{
    public SelectDialog spinnerDialog = null;
    private LayoutInflater inflater;
    private Context context;
    private TextView alertTitle;
    private WindowManager.LayoutParams layoutParams;
    private ListView listView;
    private ArrayList<Map<String, String>> list;
	/**
	 * Static fields, so every instance reads and writes the same values.
	 */
	public static String title;
	public static String textKey;
	public static String textValue;
	public static final String TAG = "UIKyeValueSpinner";
	
	public static String getTitle() {
		return title;
	}

	public static void setTitle(String title) {
		UIKyeValue2Spinner.title = title;
	}

	public UIKyeValue2Spinner(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
	
	 /**
	  * The title argument is ignored; the label comes from the static setTitle.
	  */
	 public UIKyeValue2Spinner(Context context, AttributeSet attrs, String title) {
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
		 SpinnerKeyValueListviewAdapter adapters = new SpinnerKeyValueListviewAdapter(context, getList());  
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
		// These locals start empty but only reach the fields inside the loop, so an empty map
		// leaves textKey and textValue as the previous pick left them.
		String key = "";String value="";
		Map<String,String> maps=list.get(position);
		Set<Entry<String,String>> set=maps.entrySet();
		Iterator<Entry<String,String>> it=set.iterator();
		// Each entry overwrites the fields, so with several entries the last one in the map's
		// iteration order wins; for a single entry a=x, textKey becomes a and textValue becomes x.
		while(it.hasNext()){
			Map.Entry<String,String> entry=it.next();
			key = entry.getKey();
			value = entry.getValue();
			setTextKey(key);
			setTextValue(value);
		}
		
		// Null check because the dialog may already have been cleared.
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

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		UIKyeValue2Spinner.textValue = textValue;
	}

	public static String getTextKey() {
		return textKey;
	}

	public static void setTextKey(String textKey) {
		UIKyeValue2Spinner.textKey = textKey;
	}

	
}
