/*
 * Shows one bill passed in by the caller and, while that bill is unpaid, offers a pay button that
 * forwards its bill number to a payment screen. The bill arrives as the Serializable extra "bill"
 * and is read once in onCreate. onCreate fills six text views from it before deciding on the
 * button.
 */
package com.braviria.jft.trans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.entity.bill.BillEntity;
import com.braviria.jft.R;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.jft.waterFee.WaterPayConfirmActivity;
import com.braviria.widget.UILoading;

public class TransDetailActivity extends BaseActivity {
	// 详细信息对象
	private BillEntity bill;
	
	private AQuery aq;
	private UserApp app;
	// loading
	private UILoading loading;
	
	private TextView txPayee;
	private TextView txAddr;
	private TextView txBalance;
	private TextView txBillDesc;
	private TextView payMoney;
	private TextView payTime;
	// 支付按钮
	private Button btn;
	// 软键盘
	private InputMethodManager inputManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_trans_info);
		
		setTitle("详细信息");
		
		
		app = (UserApp) this.getApplication();
		loading = new UILoading(this, "请稍后...", 400, 200, 1.0f);
		aq = new AQuery(this);
		
		// The caller must supply this extra; without it, bill is null and the setText calls below
		// throw.
		bill = (BillEntity) getIntent().getSerializableExtra("bill");
		
		// View 绑定控件
		txPayee = (TextView)findViewById(R.id.tx_payee);
		txAddr = (TextView)findViewById(R.id.tx_addr);
		txBalance = (TextView)findViewById(R.id.tx_left_sum);
		txBillDesc = (TextView)findViewById(R.id.tx_bill_desc);
		payMoney = (TextView)findViewById(R.id.tx_bill_should_pay);
		payTime = (TextView)findViewById(R.id.tx_jft_time);
		// 赋值
		txPayee.setText(bill.getPayeeName());
		// The address view shows the bill type and the balance view shows the status, as these
		// getters read.
		txAddr.setText(bill.getBillType());
		txBalance.setText(bill.getStatus());
		txBillDesc.setText(bill.getBillDesc());
		// Amount and time are shown exactly as the strings the bill holds, with no formatting.
		payMoney.setText(bill.getAmt());
		payTime.setText(bill.getBillTime());
		
		// Only the exact status text "未支付" shows and wires the pay button; any other status leaves
		// the button as the layout declares it.
		if ("未支付".equals(bill.getStatus())) {
			btn = (Button)findViewById(R.id.btn_to_pay);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type code "01" goes to the water fee confirmation, every other type to the
					// payment choice screen; both pass only billNo and finish this screen so back
					// skips it.
					if ("01".equals(bill.getBillTypeCode())) {
						Intent intent = new Intent(TransDetailActivity.this, WaterPayConfirmActivity.class);
						String billNo = bill.getBillNo();
						intent.putExtra("billNo", billNo);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(TransDetailActivity.this, PayWayActivity.class);
						String billNo = bill.getBillNo();
						intent.putExtra("billNo", billNo);
						startActivity(intent);
						finish();
					}
				}
			});
		}
	}
}
