/*
 * Shows a water-fee arrears notice. onCreate inflates the layout and reads the WaterBillEntity
 * passed under the intent extra "waterBill". initView then copies nine of its fields into
 * read-only TextViews. Nothing on the screen is editable and no network call is made, so it shows
 * only what the caller put in the intent.
 */
package com.braviria.jft.waterFee;

import android.os.Bundle;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.entity.bill.WaterBillEntity;
import com.braviria.jft.R;

/**
 * Description: 水费催缴单<br>
 */

public class WaterFeeReminderActivity extends BaseActivity{
	/**水费实体*/
	private WaterBillEntity entity;
	
    /**姓名*/
	private TextView txUserName;
	/**户号*/
	private TextView txWaterNo;
	/**用户地址*/
	private TextView txAddr;
	/**卡号*/
	private TextView txCardNo;
	/**表号*/
	private TextView txTableNum;
	/**催缴金额*/
	private TextView txLessfee;
	/**查表人*/
	private TextView txCheckPerson;
	/**手机号*/
	private TextView txPhone;
	/**查表日期*/
	private TextView txCheckTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_water_fee_reminder);
		setTitle("水费催缴单");
		// The caller must put a serializable WaterBillEntity under "waterBill" before starting
		// this screen. initView reads it for every field, so it has to be assigned before initView
		// runs.
		entity=(WaterBillEntity)getIntent().getSerializableExtra("waterBill");
		initView();
	}
	
	/**
	 * Each view is looked up by its layout id and filled directly from the matching getter of
	 * entity.
	 */
	public void initView(){
		txUserName=(TextView)findViewById(R.id.fx_user_name);
		txUserName.setText(entity.getUserName());
		
		txWaterNo=(TextView)findViewById(R.id.fx_water_no);
		txWaterNo.setText(entity.getWatorNo());
		
		txAddr=(TextView)findViewById(R.id.fx_user_addr);
		txAddr.setText(entity.getHouseAddr());
		
		txCardNo=(TextView)findViewById(R.id.fx_card_id);
		txCardNo.setText(entity.getCardNo());
		
		txTableNum=(TextView)findViewById(R.id.fx_table_num);
		txTableNum.setText(entity.getTableNum());
		
		txLessfee=(TextView)findViewById(R.id.fx_water_fee);
		txLessfee.setText(entity.getLessFee());
		
		txCheckPerson=(TextView)findViewById(R.id.fx_check_user);
		txCheckPerson.setText(entity.getCheckPersonName());
		
		txPhone=(TextView)findViewById(R.id.fx_phone_num);
		txPhone.setText(entity.getTelephone());
		
		txCheckTime=(TextView)findViewById(R.id.fx_date);
		txCheckTime.setText(entity.getMsgDate());
	}
	
}
