/*
 * A date-and-time picker dialog with six wheels: year, month, day, hour, minute and second. All
 * label arrays are built as fields, and the year list is filled from the current year before the
 * adapters are made. Each wheel is then preselected from its defaultVal field. The day wheel's
 * list follows the month wheel: a month change replaces the day adapter, but while the month wheel
 * is being scrolled the shared scrolling flag holds that back until scrolling ends. The left
 * button joins the six selected labels, writes them to the caller's TextView, sends message 0 to
 * the Handler and dismisses; the right button only dismisses.
 */
package com.braviria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.adapter.wheel.ArrayWheelAdapter;
import com.braviria.jft.R;
import com.braviria.widget.wheel.OnWheelChangedListener;
import com.braviria.widget.wheel.OnWheelScrollListener;
import com.braviria.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * Six-wheel date-time dialog. defaultVal and the confirmed text both use six dash-separated
 * fields, "year-MM-dd-HH-mm-ss". Fewer fields make the constructor throw.
 */
public class UITimePicker extends Dialog {
	
	private static final String TAG = "UIMonthPicker";
	
	private Context context;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams layoutParams;
	private TextView alertTitle;
	
	private Button leftBtn;
	private Button rightBtn;
	private String[] years = new String[11];
	/**
	 * getDays(12) gives "01".."12"; calling it from a field initializer works because it reads no
	 * instance state.
	 */
	private final String[] months = getDays(12);
	/**
	 * One day-label array per month index 0..11; February's row always has 29 entries whatever the
	 * year.
	 */
	final String[][] days = {getDays(31),getDays(29),getDays(31),getDays(30),getDays(31),getDays(30),getDays(31),getDays(31),getDays(30),getDays(31),getDays(30),getDays(31)};
	
	/**
	 * getTimes(n) yields "00".."n-1", so hours run "00".."23" and minutes and seconds run "00".."59".
	 */
	private final String[] hours = getTimes(24);
	private final String[] minit = getTimes(60);
	private final String[] sec = getTimes(60);
	/**
	 * The TextView passed to this picker, which confirming writes to.
	 */
	private TextView timeText;
	/**
	 * Shared by the month wheel's change and scroll listeners; true from the start to the end of a
	 * scroll.
	 */
	private boolean scrolling = false;

	public UITimePicker(Context context, String title, String leftBtnTxt, String rightBtnTxt,int width,int height,
			TextView time, final Handler mHandler,String defaultVal) {  
        super(context, R.style.alert_style);  
        // years must be filled before adapter1 wraps it below.
        getLimitMonth();
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.widget_time_picker, null);
        setContentView(alertLayout);  
        
        //wheel
        final WheelView pick_year = (WheelView)findViewById(R.id.year_wheel);
		pick_year.setVisibleItems(9);  
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(context, years);
		adapter1.setTextSize(20);
		pick_year.setViewAdapter(adapter1);  
		//设定默认时间
		pick_year.setCurrentItem(getDefaultSel(defaultVal.split("-")[0],years));
		
		final WheelView pick_month = (WheelView) findViewById(R.id.month_pick);
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(context, months);
		adapter2.setTextSize(20);
		pick_month.setViewAdapter(adapter2);
		//设定默认月份
		pick_month.setCurrentItem(getDefaultSel(defaultVal.split("-")[1],months));
		
		final WheelView pick_day = (WheelView) findViewById(R.id.day_pick);
		// The day list is picked by the default month's index: month "04" gives index 3 and
		// days[3] with 30 labels, and an unmatched month gives index 6, which has 31.
		ArrayWheelAdapter<String> adapter7 = new ArrayWheelAdapter<String>(context, days[getDefaultSel(defaultVal.split("-")[1],months)]);
		adapter7.setTextSize(20);
		pick_day.setViewAdapter(adapter7);
		//设定默认日期
		pick_day.setCurrentItem(getDefaultSel(defaultVal.split("-")[2],days[getDefaultSel(defaultVal.split("-")[1],months)]));
        // Changes that arrive mid-scroll are skipped, so the day adapter is not rebuilt for every
        // month passed over.
        pick_month.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) { 
					updateDays(pick_day, days ,newValue); 
				} 
			}
		});
		pick_month.addScrollingListener(new OnWheelScrollListener(){

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
				
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				Log.i("onScrollingFinished", wheel.getCurrentItem()+"");
				// One rebuild for the month the scroll stopped on, making up for the changes
				// skipped while scrolling was true.
				updateDays(pick_day, days ,pick_month.getCurrentItem());
			}
			
		});
		
		WheelView pick_hour = (WheelView)findViewById(R.id.hour_pick);
		pick_hour.setVisibleItems(9);  
		ArrayWheelAdapter<String> adapter4 = new ArrayWheelAdapter<String>(context, hours);
		adapter4.setTextSize(20);
		pick_hour.setViewAdapter(adapter4);  
		//设定默认时间
		pick_hour.setCurrentItem(getDefaultSel(defaultVal.split("-")[3],hours));
		
		WheelView pick_minu = (WheelView)findViewById(R.id.miniture_pick);
		pick_minu.setVisibleItems(9);  
		ArrayWheelAdapter<String> adapter5 = new ArrayWheelAdapter<String>(context, minit);
		adapter5.setTextSize(20);
		pick_minu.setViewAdapter(adapter5);  
		//设定默认时间
		pick_minu.setCurrentItem(getDefaultSel(defaultVal.split("-")[4],minit));
		
		WheelView pick_sec = (WheelView)findViewById(R.id.sec_pick);
		pick_sec.setVisibleItems(9);  
		// Labels come from minit while the confirmed text reads sec. Both are getTimes(60), so they
		// show the same strings.
		ArrayWheelAdapter<String> adapter6 = new ArrayWheelAdapter<String>(context, minit);
		adapter6.setTextSize(20);
		pick_sec.setViewAdapter(adapter6);  
		//设定默认时间
		pick_sec.setCurrentItem(getDefaultSel(defaultVal.split("-")[5],sec));
		
		
        // Keeps the caller's TextView as the only place the confirmed value goes.
        timeText = time;
        //  layout
        leftBtn = (Button)alertLayout.findViewById(R.id.left_btn);
        leftBtn.setText(leftBtnTxt);
        leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The day label is read from the row of the month now selected, so it stays
				// consistent with the adapter built by updateDays: month index 1 with day index 28
				// gives "29".
				timeText.setText(years[pick_year.getCurrentItem()]+"-"
						+months[pick_month.getCurrentItem()]+"-"
						+days[pick_month.getCurrentItem()][pick_day.getCurrentItem()]+"-"
						+hours[pick_hour.getCurrentItem()]+"-"
						+minit[pick_minu.getCurrentItem()]+"-"
						+sec[pick_sec.getCurrentItem()]
						);
				
		    	// Message 0 has no payload, so the handler has to read the new value from the
		    	// TextView.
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

	/**
	 * Replaces the day adapter with the list for month index newValue and resets the selection to
	 * its middle: 31 / 2 = 15 and 30 / 2 = 15 select "16", while 29 / 2 = 14 selects "15". The
	 * previous day choice is not kept.
	 */
	private void updateDays(WheelView day, String[][] days,
			int newValue) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, days[newValue]);  
		adapter.setTextSize(20);
		day.setViewAdapter(adapter);  
		day.setCurrentItem(days[newValue].length/2);
		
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
		// i = 5..10 give Y through Y+5, so the current year sits at index 5.
		for (int i=5;i<11;i++){
			years[i]=(year+(i-5))+"";
		}
	}
	
	/**
	 * Linear search for the first equal label; with no match it returns the middle index, 5 for
	 * years and 12 for 24 hours. A null val throws NullPointerException.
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
	
	/**
	 * Labels are 1-based: index i holds i+1, so the i < 9 test pads exactly 1..9, and getDays(31)
	 * gives "01".."31".
	 */
	public String[] getDays(int numOfDays){
		String[] days = new String[numOfDays];
		for (int i=0;i < numOfDays; i++){
			if (i < 9)
			days[i] = "0"+(i+1);
			else
			days[i] = ""+(i+1);
		}
		return days;
	}

	/**
	 * 0-based labels, zero-padded below 10: getTimes(24) gives "00".."23".
	 */
	public String[] getTimes(int num){
		String[] times = new String[num];
		for (int i=0;i < num; i++){
			times[i] = (i < 10 ? "0" : "") + i;
		}
		return times;
	}
}
