/*
 * Shows year and month wheels in a dialog and writes the chosen "year-MM" into a caller's
 * TextView. The year wheel spans five years before and after the current one, and the month wheel
 * spans 01 to 12. Defaults come from parsing defaultVal, and an unmatched part falls back to the
 * middle item. The confirm button writes the text, sends message 0 to the handler and dismisses;
 * the other button only dismisses.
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
import com.braviria.widget.wheel.OnWheelScrollListener;
import com.braviria.widget.wheel.WheelView;

import java.util.Calendar;

public class UIDateYMPicker extends Dialog {

	private static final String TAG = "UIMonthPicker";
	private Context context;
	private LayoutInflater inflater;
	private TextView timeText;
	private Button leftBtn;
	private Button rightBtn;
	private WindowManager.LayoutParams layoutParams;
	private TextView alertTitle;
	private boolean scrolling = false;
	/**
	 * Holds nulls until getLimitMonth fills it during construction.
	 */
	private String[] years = new String[11];
	private final String[] months = getDays(12);

	/**
	 * @param context
	 *            内容器
	 * @param title
	 *            标题
	 * @param leftBtnTxt
	 *            左按钮显示文字
	 * @param rightBtnTxt
	 *            右按钮显示文字
	 * @param time
	 *            当前日期要显示的textview
	 * @param mHandler
	 *            回调
	 * @param defaultVal
	 *            默认值
	 */
	public UIDateYMPicker(Context context, String title, String leftBtnTxt,
			String rightBtnTxt, int width, int height, TextView time,
			final Handler mHandler, String defaultVal) {
		super(context, R.style.alert_style);
		// Runs ahead of the year adapter creation, which reads years.
		getLimitMonth();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		View alertLayout = inflater
				.inflate(R.layout.widget_date_ym_picker, null);
		setContentView(alertLayout);

		final WheelView pick_year = (WheelView) findViewById(R.id.year_wheel);
		pick_year.setVisibleItems(9);
		ArrayWheelAdapter arrayWheelAdapter1 = new ArrayWheelAdapter<String>(
				context, years);
		arrayWheelAdapter1.setTextSize(20);
		pick_year.setViewAdapter(arrayWheelAdapter1);
		// defaultVal needs at least one '-', or the [1] index below throws; a day part, if
		// present, is ignored.
		pick_year.setCurrentItem(getDefaultSel(defaultVal.split("-")[0], years));

		final WheelView pick_month = (WheelView) findViewById(R.id.month_pick);
		ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<String>(context,
				months);
		adapter2.setTextSize(20);
		pick_month.setViewAdapter(adapter2);
		pick_month.setCurrentItem(getDefaultSel(defaultVal.split("-")[1],
				months));

		// Only tracks the scroll state and logs the final item; nothing else depends on the month
		// here.
		pick_month.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				Log.i("onScrollingFinished", wheel.getCurrentItem() + "");
			}
		});

		timeText = time;
		leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
		leftBtn.setText(leftBtnTxt);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Joins year and zero-padded month, so year Y with the eleventh month gives
				// "Y-11"; the text is set before the handler message.
				timeText.setText(years[pick_year.getCurrentItem()] + "-"
						+ months[pick_month.getCurrentItem()]);
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);
				dismiss();
			}
		});
		rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
		rightBtn.setText(rightBtnTxt);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIDateYMPicker.this.dismiss();
			}
		});

		alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
		alertTitle.setText(title);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
	}

	public void getLimitMonth() {
		int cyear = Calendar.getInstance().get(Calendar.YEAR);
		// For current year Y, slots 0-4 get Y-5 to Y-1 and slots 5-10 get Y to Y+5.
		for (int i = 0; i < 5; i++) {
			years[i] = cyear - (5 - i) + "";
		}
		for (int i = 5; i < 11; i++) {
			years[i] = i - 5 + cyear + "";
		}
	}

	/**
	 * Returns the index of value in arrs, or the middle index if absent.
	 */
	public int getDefaultSel(String value, String[] arrs) {
		int pos = -1;
		for (int i = 0; i < arrs.length; i++) {
			if (value.equals(arrs[i])) {
				pos = i;
				break;
			}
		}
		// An unmatched value selects index 6 ("07") for months or index 5, the current year, for
		// years.
		if (pos == -1) {
			pos = arrs.length / 2;
		}
		return pos;
	}

	public String[] getDays(int days) {
		String[] result = new String[days];
		for (int i = 0; i < days; i++) {
			// Only the first nine entries get a leading "0", giving "01" to "09", then "10", "11",
			// "12".
			if (i < 9) {
				result[i] = ("0" + (i + 1));
			} else {
				result[i] = ("" + (i + 1));
			}
		}
		return result;
	}

}
