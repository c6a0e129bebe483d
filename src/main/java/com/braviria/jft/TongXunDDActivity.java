/*
 * Shows an order summary built from the extras that TongXunActivity sends, stamped with the
 * current time. It also copies the carrier, price, product id and number into static Variable
 * fields, and TongXunCZMXActivity later reads the product id and number from there. The pay button
 * opens a confirmation dialog whose positive button calls checkLogin with this class and
 * ZFTActivity.
 */
package com.braviria.jft;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.common.Variable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TongXunDDActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tongxunfei_dd);
		setTitle("通讯费订单");
		setBackInfo(this, TongXunActivity.class);

		Button zfBtn = (Button) findViewById(R.id.button1);
		zfBtn.setOnClickListener(cxEvent);

		// The time shown is taken when this screen opens, not when payment happens.
		SimpleDateFormat dateFormat=new   SimpleDateFormat( "yyyy-MM-dd hh:mm:ss" );
        String datetime= dateFormat.format(new Date()); 
		
		TextView text = (TextView) findViewById(R.id.textView9);
		text.setText(datetime);

		text = (TextView) findViewById(R.id.textView10);
		text.setText(getIntent().getStringExtra("sjh"));

		text = (TextView) findViewById(R.id.textView11);
		text.setText(getIntent().getStringExtra("yys"));

		text = (TextView) findViewById(R.id.textView12);
		text.setText(getIntent().getStringExtra("miane"));

		text = (TextView) findViewById(R.id.textView13);
		text.setText(getIntent().getStringExtra("jiage"));

		text = (TextView) findViewById(R.id.textView14);
		text.setText(getIntent().getStringExtra("daozhang"));
		
		
		// These statics outlive this screen, and the result screen sends proID and mobileNum with
		// the order id, so they must be set here before payment starts.
		Variable.yYS = getIntent().getStringExtra("yys");
		Variable.payMoney = getIntent().getStringExtra("jiage");
		Variable.proID = getIntent().getStringExtra("id");
		Variable.mobileNum = getIntent().getStringExtra("sjh");
	}

	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认并支付！");

		builder.setPositiveButton("立即付款",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						checkLogin(TongXunDDActivity.class,ZFTActivity.class);
					}
				});

		// Cancel only closes the dialog, and the order data stays in Variable.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private View.OnClickListener cxEvent = new View.OnClickListener() {
		public void onClick(View v) {
			dialog();
		}
	};
}
