/*
 * Phone-fee payment screen built on BaseActivity. onCreate sets the layout with setContent and
 * then runs the IBaseActivity hooks in a fixed order: initViews, initButtons, loadDatas,
 * initViewValue. The views must be looked up before any listener that reads them can run. Each
 * button gets its own BtnListener, which dispatches on the clicked view's id. The next button
 * checks the phone number and shows an alert when it is empty or malformed, and the agreement link
 * opens PayProtecolActivity. leftClick closes that alert.
 */
package com.braviria.jft.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.jft.R;
import com.braviria.jft.setting.PayProtecolActivity;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

public class CommunicationFeeActivity extends BaseActivity implements
		IBaseActivity {
	private InputMethodManager inputManager;
	private AQuery aq;
	private UILoading loading;
	/**
	 * Holds the alert from the last next-button click; it is reset to null on every click and set
	 * only when validation fails.
	 */
	private UIAlert alert;

	private UIInputBox phoneNum;
	private UISelectBox procSelect;
	private ImageView phoneBook;
	private Button nextBtn, phoneBookBtn;
	private TextView paySum;
	private TextView succTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_communication_fee);

		this.setTitle("话费缴费");
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		// initButtons reads views and attaches listeners, so initViews must run first for the
		// controls to exist.
		initViews();
		initButtons();
		loadDatas();
		initViewValue();
	}

	@Override
	public void initViews() {
		phoneNum = (UIInputBox) this.findViewById(R.id.PucNumEditText_tx);
		procSelect = (UISelectBox) this.findViewById(R.id.select_proc);

		paySum = (TextView) this.findViewById(R.id.sell_money);
		succTime = (TextView) this.findViewById(R.id.sell_time);
	}

	@Override
	public void initButtons() {
		nextBtn = (Button) this.findViewById(R.id.btn_next);
		phoneBookBtn = (Button) this.findViewById(R.id.btn_scan_phone);
		nextBtn.setOnClickListener(new BtnListener());
		this.findViewById(R.id.PucRead).setOnClickListener(new BtnListener());
	}

	@Override
	public void loadDatas() {

	}

	@Override
	public void initViewValue() {

	}

	class BtnListener implements View.OnClickListener {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				alert = null;
				// 获取屏幕宽度
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// The screen width is passed to UIAlert so the alert is sized to the display.
				int screenWidth = wm.getDefaultDisplay().getWidth();
				// The empty check comes first, so a blank field gets the "not null" message rather
				// than the format message. For example, "" matches here and never reaches
				// isMobileNO.
				if (StringUtils.isEmpty(phoneNum.getInputBoxValue())) {
					alert = new UIAlert(CommunicationFeeActivity.this,
							screenWidth,
							"提示",
							"\n"
									+ CommunicationFeeActivity.this
											.getString(R.string.sys_pay_input_commnication_phone_not_null),
							"知道了", "取消", 16, true);
					alert.show();
				} else if (!StringUtils.isMobileNO(phoneNum.getInputBoxValue())) {
					alert = new UIAlert(CommunicationFeeActivity.this,
							screenWidth, "提示",
							"\n"
									+ CommunicationFeeActivity.this
											.getString(R.string.sys_pay_input_commnication_phone_not_formath),
							"知道了", "取消", 16, true);
					alert.show();
				}
				break;
			// The agreement link opens the legal-statement screen on top of this one without
			// finishing it, so back returns here.
			case R.id.PucRead:
				// 显示法律声明窗口
				Intent intent = new Intent(CommunicationFeeActivity.this,
						PayProtecolActivity.class);
				CommunicationFeeActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	// 关闭提示框
	public void leftClick(View v) {
		// Dismisses the alert created by the last failed validation on the next button.
		alert.dismiss();
	}
}
