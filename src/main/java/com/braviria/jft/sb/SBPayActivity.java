/*
 * Collects the inputs for a social insurance payment: a contribution level from areaSelect, filled
 * with three keyed options, and a start and end month shown in two TextViews. Tapping either
 * TextView opens a UIMonthPicker dialog. btn_next reads the current selection and the text of both
 * month views, and forwards them to SBQueryToPayActivity together with a fixed payee code and
 * description.
 */
package com.braviria.jft.sb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.braviria.common.BaseActivity;
import com.braviria.jft.R;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UILoading;
import com.braviria.widget.UIMonthPicker;

public class SBPayActivity extends BaseActivity {

	private AQuery aq;
	private UILoading loading;
	private Button btnNext;
	private UIMonthPicker datePick;
	private Handler mHandler;

	private UIInputBox idcard_tx;
	private UIInputBox yxq_tx;
	
	
	private TextView txStart;
	private TextView txEnd;
	private String startDate;
	private String endDate;
	
	private UISelectBox areaSelect;
	private UISelectBox khSelect;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_sb_fee);
		aq = new AQuery(this);
		setTitle("社保缴费");
		mHandler = new Handler();
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);
		areaSelect = (UISelectBox) findViewById(R.id.SelectArea);
		// Default months shown before any pick; these fields only seed each picker and are never
		// reassigned, so a selection does not change them.
		startDate = "2014-01";
		endDate = "2014-12";
		txStart=(TextView) findViewById(R.id.tx_start);
		txStart.setText(startDate);
		txStart.setOnClickListener(new childViewClick());
		txEnd=(TextView) findViewById(R.id.tx_end);
		txEnd.setText(endDate);
		txEnd.setOnClickListener(new childViewClick());
		initSelectData();
	}

	public void initSelectData() {
		
		String[] khKey = { "1", "2", "3"};
		String[] khValue = { "抵档(按社平60%缴费)","中档(按社平80%缴费)","高档(按社平100%缴费)"};
		// Keys 1 to 3 pair by position with the three level labels, so both arrays must keep the
		// same length and order.
		areaSelect.setKeysAndValuse(khKey, khValue);
		
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new BtnListener());
	}
	
	class BtnListener implements View.OnClickListener {
		Intent intent = new Intent();

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				// The chosen level and months, and the social insurance payee, go to the bill query.
				Intent intent = new Intent();
				// Dates come from the TextViews rather than from startDate and endDate, so they
				// are whatever text the two views show when the button is tapped.
				intent.putExtra("level", areaSelect.getSelectBoxValue());
				intent.putExtra("startDate", txStart.getText().toString());
				intent.putExtra("endDate", txEnd.getText().toString());
				intent.putExtra("brcNo", "S043200000000001");
				intent.putExtra("brcDesc", "长春市社会保险事业管理局");
				intent.setClass(SBPayActivity.this, SBQueryToPayActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	class childViewClick implements View.OnClickListener {
		Intent intent = new Intent();

		public void onClick(View v) {
			// 获得屏幕宽度
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Screen width sizes the dialog; each tap builds a new picker that replaces datePick,
			// targets the tapped TextView and shares mHandler.
			int width = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.tx_start:
				datePick = new UIMonthPicker(SBPayActivity.this, "开始日期", "确认",
						"取消", width, 510, txStart,mHandler,startDate);
				datePick.show();
				break;
			case R.id.tx_end:
				datePick = new UIMonthPicker(SBPayActivity.this, "结束日期", "确认",
						"取消", width, 510, txEnd,mHandler,endDate);
				datePick.show();
				break;
			}
		}
	}
	
}
