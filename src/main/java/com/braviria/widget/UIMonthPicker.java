/*
 * A year-and-month picker dialog with two wheels. Construction first fills the year list from the
 * current year, then builds each wheel's adapter and preselects it from the "year-MM" defaultVal.
 * A failed match falls back to the middle entry. The left button writes the selection into the
 * caller's TextView as "year-MM", sends message 0 to the caller's Handler and dismisses the
 * dialog; the right button only dismisses it.
 */
package com.braviria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.adapter.wheel.ArrayWheelAdapter;
import com.braviria.jft.R;
import com.braviria.widget.wheel.WheelView;

import java.util.Calendar;

public class UIMonthPicker extends Dialog {
	
	private static final String TAG = "UIMonthPicker";
	
	private Context context;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams layoutParams;
	private TextView alertTitle;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Eleven year labels, filled by getLimitMonth before the year adapter wraps this array.
	 */
	private String[] years = new String[11];
	/**
	 * Labels and confirmed output share this zero-padded form, so a defaultVal month must be
	 * written with two digits, such as "03", to match.
	 */
	private final String[] months = {"01","02","03","04","05","06","07","08","09","10","11","12"};
	/**
	 * The TextView passed to this picker, which confirming writes to.
	 */
	private TextView monthText;

	public UIMonthPicker(Context context, String title, String leftBtnTxt, String rightBtnTxt,int width,int height,
			TextView date, final Handler mHandler,String defaultVal) {  
        super(context, R.style.alert_style);  
        // Field initializers have already run here, so years exists, and it must be filled before
        // adapter1 is built from it below.
        getLimitMonth();
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.widget_month_picker, null);
        setContentView(alertLayout);  
        
        //wheel
        final WheelView pick_year = (WheelView)findViewById(R.id.year_wheel);
		pick_year.setVisibleItems(9);  
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(context, years);
		adapter1.setTextSize(20);
		pick_year.setViewAdapter(adapter1);  
		//设定默认时间
		pick_year.setCurrentItem(getDefaultSel(defaultVal.split("-")[0],years));
		// defaultVal must contain a dash, or split("-")[1] below throws
		// ArrayIndexOutOfBoundsException.
		final WheelView pick_month = (WheelView) findViewById(R.id.month_pick);
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(context, months);
		adapter2.setTextSize(20);
		pick_month.setViewAdapter(adapter2);
		//设定默认时间
		pick_month.setCurrentItem(getDefaultSel(defaultVal.split("-")[1],months));
		
        monthText = date;
        //  layout
        leftBtn = (Button)alertLayout.findViewById(R.id.left_btn);
        leftBtn.setText(leftBtnTxt);
        leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wheel positions index straight into the label arrays: with the current year Y, a
				// year wheel at 5 and a month wheel at 2 give "Y-03".
				monthText.setText(years[pick_year.getCurrentItem()]+"-"+months[pick_month.getCurrentItem()]);
				
		    	// Message 0 carries no data, so the handler must read the chosen value from the
		    	// TextView, which is already updated at this point.
		    	Message msg = mHandler.obtainMessage(0);
		    	mHandler.sendMessage(msg);
		    	dismiss();
			}
        });
        rightBtn = (Button)alertLayout.findViewById(R.id.right_btn);
        rightBtn.setText(rightBtnTxt);
        rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
        });
        
        alertTitle = (TextView)alertLayout.findViewById(R.id.alert_title);
        alertTitle.setText(title);
        
        layoutParams = getWindow().getAttributes();  
        layoutParams.gravity = Gravity.CENTER;  
        getWindow().setAttributes(layoutParams);  
    }  

	/***
	 * 取得前5年，后5年的list
	 */
	public void getLimitMonth(){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// With current year Y, i = 0..4 give Y-5 through Y-1.
		for (int i=0;i<5;i++){
			years[i]=(year-(5-i))+"";
		}
		// i = 5..10 give Y through Y+5, so the current year lands at index 5, the middle of the 11
		// slots.
		for (int i=5;i<11;i++){
			years[i]=(year+(i-5))+"";
		}
	}
	
	/**
	 * Returns the first index whose label equals val, or arrs.length / 2 when none does: 11 / 2 =
	 * 5 (the current year) for years and 12 / 2 = 6 ("07") for months. A null val throws
	 * NullPointerException.
	 */
	public int getDefaultSel(String val , String[] arrs){
		int pos = -1;
		for(int i = 0;i < arrs.length;i++){
			if(val.equals(arrs[i])) {
				pos = i;
				break;
			}
		}
		if(pos == -1) {
			pos = arrs.length / 2;
		}
		return pos;
	}
}
