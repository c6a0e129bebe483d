/*
 * Runs a quick-pay checkout screen: it shows a loading layout for two seconds, then swaps in the
 * payment form and fills a bank spinner from the DAO. A click checks the entered pay password with
 * a POST on a background thread. On success that thread starts the recharge POST, whose thread in
 * turn starts the order-record save POST, so the three requests always run in that order. Each
 * stage posts an integer code to `handler`, and `switchDo` turns codes 0–4 into navigation or
 * dialogs. The stages share `mThread`, `orderId` and the static `Variable` fields.
 */
package com.braviria.jft;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.adapter.BankSpinnerAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.Variable;
import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.IUtilDao;
import com.braviria.dao.impl.UtilDaoImpl;
import com.braviria.entity.BankEntity;
import com.braviria.jft.trans.TransIndexActivity;
import com.braviria.util.Util;
import com.braviria.widget.spinner.UIBankSpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Desc 支付通
 */
@TargetApi(5)
public class ZFTActivity extends BaseActivity {
	private TextView cardNo;
	/**
	 * Assigned in `initView` and handed to the spinner in `initSpinner`, so both must exist before
	 * the spinner is set up.
	 */
	private RelativeLayout cardNoLayout;
	private Button button;
	// 支付密码栏
	private EditText payKeyText;
	private ProgressDialog progressDialog;
	// 本次充值的订单号，每个收银台一个
	private String orderId = String.valueOf(System.currentTimeMillis());
	/**
	 * Static, so one DAO is created lazily in `initSpinner` and then reused by every later
	 * instance of this activity.
	 */
	public static IUtilDao utilDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载LoadingBar
		super.setContent(R.layout.progress);
		super.setTitle("收银台-快捷支付");
		TextView text = (TextView) findViewById(R.id.textView1);
		// This text view belongs to the progress layout and disappears when `onFinish` replaces
		// the content.
		text.setText("正在加载支付通......");
		text.setVisibility(View.VISIBLE);
		// 两秒
		new CountDownTimer(2000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				setContent(R.layout.zft);
				// `initView` must come first because it assigns `cardNoLayout` and `cardNo`, which
				// `initSpinner` passes to the spinner; in the reverse order the spinner would
				// receive nulls.
				initView();
				// 加载卡BIN
				initSpinner();
			}
		}.start();
	}

	// 初始化银行卡BIN栏
	public void initSpinner() {
		utilDao = utilDao == null ? new UtilDaoImpl() : utilDao;
		ArrayList<BankEntity> list = new ArrayList<BankEntity>();
		// The DAO's list replaces the empty one just created, and that same list instance feeds
		// both the spinner and its adapter.
		list = utilDao.getAllBankList();
		UIBankSpinner spinner = (UIBankSpinner) findViewById(R.id.spinner_sel_bank);
		spinner.setTitle("请选择银行");
		spinner.setList(list);
		spinner.setCardNoLayout(cardNoLayout);
		spinner.setCardNo(cardNo);
		BankSpinnerAdapter adapter = new BankSpinnerAdapter(this, list);
		spinner.setAdapter(adapter);

	}

	// 初始化栏
	public void initView() {
		payKeyText = (EditText) findViewById(R.id.editText3);
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(clickEvent);

		TextView textView4 = (TextView) findViewById(R.id.textView4);
		textView4.setText(getUserApp().getUsername());
		TextView textView7 = (TextView) findViewById(R.id.textView7);
		// Shows `Variable.payMoney`, the same static value later sent as `payMoney` when the order
		// record is saved.
		textView7.setText(Variable.payMoney);
		// 卡BIN栏
		cardNoLayout = (RelativeLayout) this.findViewById(R.id.card_no_layout);
		// The card-number row starts hidden; only the spinner gets a reference to it.
		cardNoLayout.setVisibility(View.GONE);
		cardNo = (TextView) this.findViewById(R.id.tx_card_no);
	}

	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 判断字符串非空
			if (payKeyText.getText() == null
					|| "".equals(payKeyText.getText().toString().trim())) {
				Util.dialog(ZFTActivity.this, "请填写支付密码！");
			} else {
				// 验证支付密码
				progressDialog = ProgressDialog.show(ZFTActivity.this, null,
						"正在支付,请稍候！");
				// The runnable runs on the main thread. `checkPayKey` only starts a worker thread
				// and returns, so the progress dialog is dismissed as soon as the request starts,
				// and the outcome arrives later as a message code.
				Handler revHandler = new Handler();
				Runnable run = new Runnable() {
					public void run() {
						checkPayKey(payKeyText.getText().toString().trim());
						progressDialog.dismiss();
					}
				};
				revHandler.post(run);
			}
		}
	};

	// 验证密码
	public void checkPayKey(final String payKey) {
		// A click while the thread held in `mThread` is still alive is ignored. `chongZhi` and
		// `saveOrderFormPhone` reassign `mThread`, so the guard follows whichever stage is
		// currently running.
		if (mThread != null && mThread.isAlive()) {
			return;
		}
		mThread = new Thread() {
			public void run() {
				try {
					// Any exception here, such as a failed request or a missing `res` key, is
					// reported the same way as a wrong password: code 1.
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userID",
								getUserApp().getUserID()));
						params.add(new BasicNameValuePair("payKey", payKey));
						JSONObject rt = HttpUtil.doPost(
								URLContent.getUrl(URLContent.CHECK_PAYKEY), params);
						String jsonItem = rt.getString("res");
						// Only the string `"true"` continues. `chongZhi` is called from this
						// worker thread and starts the next thread.
						if ("true".equals(jsonItem)) {
							// 密码验证成功，进行充值
							chongZhi();
						} else {
							Message mes = handler.obtainMessage(1);
							handler.sendMessage(mes);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message mes = handler.obtainMessage(1);
						handler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}

	// 处理消息
	@Override
	protected void switchDo(int witch) {
		// Codes: 0 opens the recharge detail screen with `orderId`, 1 wrong password, 2 recharge
		// failed, 3 recharge and record both succeeded, 4 record save failed.
		switch (witch) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(ZFTActivity.this, TongXunCZMXActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			// 销毁当前Activity
			this.finish();
			break;
		case 1:
			// 弹出验证失败提示
			Util.dialog(this, "支付密码错误！");
			break;
		// 充值失败
		case 2:
			Util.dialog(this, "充值失败！");
			break;
		// 充值成功
		case 3:
			// 弹出支付成功提示
			dialog();
			break;
		// 充值记录保存失败
		case 4:
			Util.dialog(this, "充值记录保存失败！");
			break;

		}
	}

	/**
	 * On success, OK closes the dialog, opens the transaction index and finishes this screen.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("支付成功！");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(ZFTActivity.this, TransIndexActivity.class);
				ZFTActivity.this.startActivity(intent);
				ZFTActivity.this.finish();
			}
		});
		builder.create().show();
	}


	// 充值
	public void chongZhi() {
		mThread = new Thread() {
			public void run() {
				try {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("prodId",Variable.proID));
						params.add(new BasicNameValuePair("orderId", orderId));
						params.add(new BasicNameValuePair("mobileNum", Variable.mobileNum));
						params.add(new BasicNameValuePair("userId", getUserApp()
								.getUserID()));
						params.add(new BasicNameValuePair("userName", getUserApp().getUsername()));
						JSONObject rt = HttpUtil.doPost(URLContent.getUrl(URLContent.TX_SJ_JF),
								params);
						// `getJSONObject` throws if `body` is missing or not an object; the catch
						// below turns that into code 2, as it does an empty body.
						JSONObject body = rt.getJSONObject("body");
						if (body == null || body.length() == 0) {
							// 充值失败
							Message mes = handler.obtainMessage(2);
							handler.sendMessage(mes);
						} else {
							// 获取记录信息保存到服务器
							Variable.orderID = body.getString("orderId");
							saveOrderFormPhone();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message mes = handler.obtainMessage(2);
						handler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}

	// 保存充值记录
	public void saveOrderFormPhone() {
		// This third thread sends the server order id together with static product, amount, mobile
		// and carrier values set elsewhere.
		mThread = new Thread() {
			public void run() {
				try {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userID", getUserApp()
								.getUserID()));
						params.add(new BasicNameValuePair("orderID",
								Variable.orderID));
						params.add(new BasicNameValuePair("prodId",
								Variable.proID));
						params.add(new BasicNameValuePair("payMoney",
								Variable.payMoney));
						params.add(new BasicNameValuePair("mobileNum",
								Variable.mobileNum));
						params.add(new BasicNameValuePair("yunYS", Variable.yYS));
						JSONObject rt = HttpUtil.doPost(
								URLContent.getUrl(URLContent.ORDER_FORM_PHONE_SAVE), params);
						String jsonItem = rt.getString("res");
						// Only `"true"` yields code 3, which shows the success dialog.
						if ("true".equals(jsonItem)) {
							// 充值记录保存成功
							Message mes = handler.obtainMessage(3);
							handler.sendMessage(mes);
						} else {
							// A rejected or failed save posts 4: the recharge itself went through.
							Message mes = handler.obtainMessage(4);
							handler.sendMessage(mes);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message mes = handler.obtainMessage(4);
						handler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}

}
