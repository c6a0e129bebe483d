/*
 * Shows year, month and day wheels in a dialog and writes the chosen date into a caller's
 * TextView. The year wheel offers the current year and five years on each side, and the month
 * wheel offers 01 to 12. The day wheel shows the row of the days table picked by the month index,
 * and a month change rebuilds it, either at once or, during a scroll, when the scroll ends. The
 * confirm button writes the date, sends message 0 to the handler and closes the dialog.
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

public class UIDatePicker extends Dialog {

	private static final String TAG = "UIMonthPicker";
	private Context context;
	private LayoutInflater inflater;
	private TextView timeText;
	private Button leftBtn;
	private Button rightBtn;
	private WindowManager.LayoutParams layoutParams;
	private TextView alertTitle;
	/**
	 * While true, per-step month changes leave the day wheel alone, so it is rebuilt once when
	 * scrolling stops.
	 */
	private boolean scrolling = false;
	private String[] years = new String[11];
	private final String[] months = getDays(12);
	/**
	 * One row per month index; February's row always has 29 entries, whatever year is selected.
	 */
	final String days[][] = { getDays(31), getDays(29), getDays(31),
			getDays(30), getDays(31), getDays(30), getDays(31), getDays(31),
			getDays(30), getDays(31), getDays(30), getDays(31) };

	/**
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param leftBtnTxt
	 *            确定按钮显示的文本
	 * @param rightBtnTxt
	 *            取消按钮显示的文本
	 * @param time
	 *            要设置的textview
	 * @param mHandler
	 *            设置时间后的回调handler
	 * @param defaultVal
	 *            默认值
	 */
	public UIDatePicker(Context context, String title, String leftBtnTxt,
			String rightBtnTxt, int width, int height, TextView time,
			final Handler mHandler, String defaultVal) {
		super(context, R.style.alert_style);
		// Must run before the year adapter below is built, since that adapter is given the years
		// array.
		getLimitMonth();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		View alertLayout = inflater
				.inflate(R.layout.widget_date_picker, null);
		setContentView(alertLayout);

		final WheelView pick_year = (WheelView) findViewById(R.id.year_wheel);
		pick_year.setVisibleItems(9);
		ArrayWheelAdapter arrayWheelAdapter1 = new ArrayWheelAdapter<String>(
				context, years);
		arrayWheelAdapter1.setTextSize(20);
		pick_year.setViewAdapter(arrayWheelAdapter1);
		// defaultVal needs at least two '-' separators, or the [2] index below throws. Each part
		// must match the zero-padded strings exactly, so "3" does not match "03" and falls back to
		// the middle item.
		pick_year.setCurrentItem(getDefaultSel(defaultVal.split("-")[0], years));

		final WheelView pick_month = (WheelView) findViewById(R.id.month_pick);
		ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<String>(context,
				months);
		adapter2.setTextSize(20);
		pick_month.setViewAdapter(adapter2);
		pick_month.setCurrentItem(getDefaultSel(defaultVal.split("-")[1],
				months));

		final WheelView pick_day = (WheelView) findViewById(R.id.day_pick);
		// The day row follows the default month's index: a month part of "02" gives index 1 and
		// the 29-entry row.
		ArrayWheelAdapter adapter3 = new ArrayWheelAdapter<String>(context,
				days[getDefaultSel(defaultVal.split("-")[1], months)]);
		adapter3.setTextSize(20);
		pick_day.setViewAdapter(adapter3);
		pick_day.setCurrentItem(getDefaultSel(defaultVal.split("-")[2],
				days[getDefaultSel(defaultVal.split("-")[1], months)]));

		pick_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateDays(pick_day, days, newValue);
				}
			}
		});

		pick_month.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				Log.i("onScrollingFinished", wheel.getCurrentItem() + "");
				updateDays(pick_day, days, pick_month.getCurrentItem());
			}
		});

		timeText = time;
		leftBtn = (Button) alertLayout.findViewById(R.id.left_btn);
		leftBtn.setText(leftBtnTxt);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Joins the three wheel strings with '-', so year Y with month "03" and day "07"
				// gives "Y-03-07"; the text is set before the message is sent.
				timeText.setText(years[pick_year.getCurrentItem()] + "-"
						+ months[pick_month.getCurrentItem()] + "-"
						+ days[pick_month.getCurrentItem()][pick_day.getCurrentItem()]);
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);
				UIDatePicker.this.dismiss();
			}
		});

		rightBtn = (Button) alertLayout.findViewById(R.id.right_btn);
		rightBtn.setText(rightBtnTxt);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIDatePicker.this.dismiss();
			}
		});

		alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
		alertTitle.setText(title);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Updates day wheel. Sets max days according to selected month
	 */
	private void updateDays(WheelView days, String arr[][], int index) {

		ArrayWheelAdapter<String> aAdapter = new ArrayWheelAdapter<String>(
				context, arr[index]);
		aAdapter.setTextSize(20);
		days.setViewAdapter(aAdapter);
		// Resets the day to the middle of the new row: a 31- or 30-day row gives index 15 ("16"),
		// and the 29-day row gives index 14 ("15").
		days.setCurrentItem(arr[index].length / 2);
	}

	public void getLimitMonth() {
		int cyear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 5; i++) {
			// For current year Y, indexes 0-4 hold Y-5 to Y-1 and indexes 5-10 hold Y to Y+5, so
			// index 5, the middle fallback of getDefaultSel, is Y.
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
			// value must be non-null, or equals throws; on duplicates the first match wins.
			if (value.equals(arrs[i])) {
				pos = i;
				break;
			}
		}
		if (pos == -1) {
			// For the 12 months this is 6 ("07"); for the 11 years it is 5; for an empty array it
			// is 0.
			pos = arrs.length / 2;
		}
		return pos;
	}

	public String[] getDays(int days) {
		String[] result = new String[days];
		for (int i = 0; i < days; i++) {
			// Indexes 0-8 get a leading zero, so getDays(12) gives "01" to "09", then "10" to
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
