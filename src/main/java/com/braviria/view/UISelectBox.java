/*
 * Wraps a labelled Spinner, built from layout XML, that shows an array of display strings and
 * reports either the display string or a parallel key for the current choice. setKeysAndValuse
 * must run before any getter. It stores both arrays and builds the adapter from the display
 * strings. Unless isSetSelectListener was set beforehand, it also installs the inner listener that
 * keeps selectPos matched to the spinner. The getters index both arrays with selectPos, and
 * setSelectBoxValue maps a key back to a position through getPos.
 */
package com.braviria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.jft.R;

/**
 * 下拉选择框自定义组件
 *
 */
public class UISelectBox extends RelativeLayout {

	private static final String TAG = "UISelectBox";
	private Context mCcontext;
	private RelativeLayout mContainer;
	private TextView contentName;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	private TextView unitDesc;
	private RelativeLayout outLay;
	private String []keys;
	private String []valuse;
	/**
	 * Index of the last chosen item. It starts at 0 and changes only through
	 * SpinnerSelectedListener.
	 */
	public int selectPos = 0;
	public boolean isSetSelectListener = false;
	
	public UISelectBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCcontext = context;
		String labelName = attrs.getAttributeValue(null, "labelName");
		initView(context,labelName);
	}


	/**
	 * 界面初始化
	 */
	public void initView(Context context,String labelName) {
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.ui_spinner, null);
		this.addView(mContainer);
		this.contentName = (TextView) mContainer.findViewById(R.id.contentName);
		// A missing labelName attribute comes back null, and the concatenation then shows null:.
		this.contentName.setText(labelName + ":");
		this.unitDesc = (TextView) mContainer.findViewById(R.id.unit);
		this.spinner = (Spinner) mContainer.findViewById(R.id.tx_spinner);
		// Searched from this view rather than from mContainer; it still resolves because
		// mContainer was added above. A click anywhere on out_lay opens the dropdown.
		this.outLay = (RelativeLayout) findViewById(R.id.out_lay);
		outLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spinner.performClick();
			}
		});
	}
	

	public String getSelectBoxString(){
		// keys and valuse share positions, so valuse[i] is the text shown for keys[i] and both
		// need the same length.
		return valuse[this.selectPos];
	}
	
	public String getSelectBoxValue(){
		return keys[this.selectPos];
	}	

	public void setSelectBoxValue(String value){
		if (spinner != null) {
			// An unknown key selects position 0. When the position changes, the spinner calls its
			// listener, which updates selectPos only if the inner listener is installed.
			spinner.setSelection(getPos(value), true);
		}
	}

	
	public void setKeysAndValuse(String []keys,String [] valuse){
		this.keys = keys;
		this.valuse = valuse;
		adapter = new ArrayAdapter<String>(mCcontext,
				android.R.layout.simple_spinner_item, valuse);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Call setSetSelectListener(true) before this to keep the inner listener out. A listener
		// passed to setOnItemSelectedListener replaces it anyway, after which selectPos no longer
		// follows the spinner.
		if(isSetSelectListener == false){
			spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		}
	}
	
	public int getPos(String val){
		int pos = 0;
		if(null != this.keys && keys.length>0){
			for(int i = 0;i<keys.length;i++){
				// Returns the first match: keys {a, b, c} and val b give 1. No match, or null or
				// empty keys, gives 0.
				if(val.equals(keys[i])){
					pos = i;
					break;
				}
			}
		}
		return pos;
	}


	public void initValue(String contentNameVal, String unitDescVal) {
		this.unitDesc.setText(unitDescVal);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
		spinner.setOnItemSelectedListener(listener);
	}
	
	public boolean getIsSetSelectListener(){
		return this.isSetSelectListener ;
	}
	
	public void setSetSelectListener(boolean val){
		this.isSetSelectListener = val;
	}
	
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int positon,
                long id) {
        	// Stores the chosen index for getSelectBoxString and getSelectBoxValue.
        	selectPos=positon;
        }
        public void onNothingSelected(AdapterView<?> parent) {
        	//Do nothing
        }
}
	
	public void onClick(){
			// Opens the dropdown the way a tap on the spinner would.
			spinner.performClick();
    	}
}
