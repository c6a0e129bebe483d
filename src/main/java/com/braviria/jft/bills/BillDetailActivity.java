/*
 * Shows one bill, looked up by the "orderId" extra of the starting intent, and offers a pay action
 * when the bill's deal status is "3". onCreate binds the views in initView and then calls
 * initData, which loads the bill behind a loading dialog and passes it to dataView. dataView fills
 * the text views and decides whether the pay button appears. Pressing pay on a bill of type "1"
 * looks up the owner name for the payer number and opens WaterPayBillActivity with the bill
 * attached.
 */
package com.braviria.jft.bills;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.dao.IBillsDao;
import com.braviria.dao.IWaterBusiDao;
import com.braviria.dao.impl.BillsDaoImpl;
import com.braviria.dao.impl.WaterBusiDaoImpl;
import com.braviria.entity.PayBillEntity;
import com.braviria.jft.R;
import com.braviria.jft.waterFee.WaterPayBillActivity;
import com.braviria.widget.UILoading;

import org.json.JSONException;

public class BillDetailActivity extends BaseActivity{
	private TextView orderIdTV;
	private TextView payNameTV;
	private TextView payNoTV;
	private TextView payMoneyTV;
	private TextView payStateTV;
	private TextView chargerTV;
	private Button okBtn;
	private Button payBtn;
	private UILoading loading;
	private IBillsDao billsDao;
	private PayBillEntity billEntity;
	private TextView payDateTV;
	
	/**
	 * Shared by every instance of this activity and created on the first pay click, so later
	 * clicks reuse the same DAO.
	 */
	public static IWaterBusiDao waterDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.activity_bill_details);
		this.setTitle("缴费单详细");
		// initView must run before initData, because dataView writes into the views it binds.
		this.initView();
		this.initData();
	}
	
	public void initData(){
		billsDao = new BillsDaoImpl();
		// Reuses an existing dialog if one was already created, so calling initData again does not
		// build a second one.
		loading = loading ==null?new UILoading(BillDetailActivity.this, "正在努力加载中...", 300, 150, 0.7f):loading;
		loading.show();
		// The posted task runs on the main thread after onCreate returns, so the bill lookup
		// happens there and the dialog is dismissed only once dataView has filled the screen.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					String orderId = getIntent().getStringExtra("orderId");
					// If parsing throws, billEntity keeps the value it had before, and dataView
					// still runs with it.
					billEntity = billsDao.billById(orderId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dataView();
				loading.dismiss();
			}
		});
		
	}
	
	public void initView(){
		orderIdTV = (TextView)this.findViewById(R.id.orderId);
		payNameTV = (TextView)this.findViewById(R.id.payName);
		payNoTV = (TextView)this.findViewById(R.id.payNo);
		payMoneyTV = (TextView)this.findViewById(R.id.payMoney);
		payStateTV = (TextView)this.findViewById(R.id.payState);
		chargerTV = (TextView)this.findViewById(R.id.charger);
		payDateTV = (TextView)this.findViewById(R.id.payDate);
		payBtn = (Button)this.findViewById(R.id.button1);
		okBtn = (Button)this.findViewById(R.id.button2);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BillDetailActivity.this.finish();
			}
		});
		
		
	}
	
	public void dataView(){
		orderIdTV.setText(billEntity.getBillNo());
		payNameTV.setText(billEntity.getBillType_TEXT());
		payNoTV.setText(billEntity.getBillPayer());
		payMoneyTV.setText(billEntity.getPaySum()+"元");
		payStateTV.setText(billEntity.getDealStatus_TEXT());
		chargerTV.setText(billEntity.getBillCharger());
		payDateTV.setText(billEntity.getTradeTime());
		
		// Only a deal status of "3" shows the pay button; every other status hides it, including a
		// null status.
		if("3".equals(billEntity.getDealStatus())){
			payBtn.setVisibility(View.VISIBLE);
			payBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click on a bill of any type other than "1" does nothing.
					if("1".equals(billEntity.getBillType())){
						String waterNo = billEntity.getBillPayer();
						waterDao = waterDao==null?new WaterBusiDaoImpl():waterDao;
						try {
							// The owner name is stored on the bill before the bill is serialized
							// into the intent; if the lookup throws, the bill keeps its old payer
							// text and the pay screen still opens.
							String userName = waterDao.queryWaterFee2Pay("", billEntity.getBillPayer(), "U043200000000024").getOwnerName();
							billEntity.setBillPayer_TEXT(userName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// WaterPayBillActivity receives the payer number under "waterNo" and the
						// whole bill under "payBill".
						Intent intent = new Intent();
						intent.putExtra("waterNo", waterNo);
						Bundle bundle = new Bundle();
						bundle.putSerializable("payBill", billEntity);
						intent.putExtras(bundle);
						intent.setClass(BillDetailActivity.this, WaterPayBillActivity.class);
						startActivity(intent);
					}
				}
			});
		}else{
			payBtn.setVisibility(View.GONE);
		}
	}
}
