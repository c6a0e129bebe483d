/*
 * Confirms a water bill and pays it through the UnionPay plugin. onCreate reads the PayBillEntity
 * and the account number from the intent and fills the summary views. Two layouts act as a toggle
 * between UnionPay and wallet, and the choice is recorded in type. Pressing pay with UnionPay
 * chosen calls buildOrder, which asks the server for a transaction number and hands it to
 * turnToUnionPay to launch UPPayAssistEx. The plugin's outcome comes back in onActivityResult;
 * only a success, once its dialog is confirmed, calls saveOrder to record the transaction and
 * moves on to TransIndexActivity.
 */
package com.braviria.jft.waterFee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.dao.IUserDao;
import com.braviria.dao.IUtilDao;
import com.braviria.dao.IWaterBusiDao;
import com.braviria.dao.impl.UserDaoImpl;
import com.braviria.dao.impl.WaterBusiDaoImpl;
import com.braviria.entity.PayBillEntity;
import com.braviria.jft.R;
import com.braviria.jft.trans.TransIndexActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:查询支付信息<br>
 */
public class WaterPayBillActivity extends BaseActivity {
	/**
	 * Holds the UIAlert last built in BtnListener. Every click resets it to null before a new one
	 * may be created, and leftClick dismisses it.
	 */
	private UIAlert alert;

	private AQuery aq;
	/** 水费单实体 */
	private PayBillEntity payBill;
	/** 用户信息实体 */
	private UserApp app;
	/** 交易类型 */
	private TextView txPayType;
	/** 交易状态 */
	private TextView txPayStatus;
	/** 收款方 */
	private TextView txCharger;
	/** 支付金额 */
	private TextView payMoney;
	/** 交易时间 */
	private TextView txTradeTime;
	/** 户号 */
	private TextView txWaterNo;
	/** 用户名 */
	private TextView txUserName;
	/** 付款输入的金额 */
	private EditText payKey;
	/** 卡号 */
	private RelativeLayout cardNoLayout;
	private TextView cardNo;
	/** 确认按钮 */
	private Button btnPay;
	/** 稍后缴费 */
	private Button btnPayLater;

	private RadioGroup group;
	private UILoading loading;
	private RadioButton unionRd;
	private RadioButton walletRd;
	private RelativeLayout unionLayout;
	private RelativeLayout walletLayout;
	/**
	 * Chosen payment method: "union", "wallet", or null when neither is checked. Only BtnListener
	 * changes it, and the pay button reads it.
	 */
	private String type = null;
	private String waterNo;

	public static IUtilDao utilDao;
	public static IWaterBusiDao waterDao;
	public static IUserDao userDao;
	
	
	private HashMap<String, String> resultMap = new HashMap<String, String>();

    private static final String TN_URL_01 = "http://222.66.233.198:8080/sim/gettn";
	
	
	private Context mContext = null;

	

	private ProgressDialog mLoadingDialog = null;

	/**
	 * Server mode passed to UPPayAssistEx.startPay as its last argument.
	 */
	private String mMode = "01";
	
	/**
	 * Transaction number from buildOrder's reply. turnToUnionPay stores it and saveOrder later
	 * sends it as billNo, so saveOrder depends on an earlier buildOrder having supplied it.
	 */
	private String commonTn;

	/**
	 * Return codes of UPPayAssistEx.startPay checked in turnToUnionPay; -1 or 2 lead to the
	 * install prompt.
	 */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_water_pay_bill);
		setTitle("确认支付");
		// The caller must supply the bill under "payBill", because initView, buildOrder and
		// saveOrder all read it. waterNo is shown on screen and later sent as the payer account.
		payBill = (PayBillEntity) getIntent().getSerializableExtra("payBill");
		waterNo = getIntent().getStringExtra("waterNo");
		mContext = this;
		aq = new AQuery(this);
		app = getUserApp();
		loading = new UILoading(this, "加载中...", 300, 150, 0.7f);
		initView();
		initBtn();
	}

	/**
	 * 初始化数据
	 */
	public void initView() {
		txPayType = (TextView) findViewById(R.id.tx_bill_type);
		txPayType.setText(payBill.getBillType_TEXT());

		txPayStatus = (TextView) findViewById(R.id.tx_bill_state);
		txPayStatus.setText(payBill.getDealStatus_TEXT());

		txCharger = (TextView) findViewById(R.id.tx_charger);
		txCharger.setText(payBill.getBillCharger());
		
		payMoney = (TextView) findViewById(R.id.tx_pay_money);
		payMoney.setText(payBill.getPaySum());
		txTradeTime = (TextView) findViewById(R.id.tx_trade_time);
		txTradeTime.setText(payBill.getTradeTime());
		
		txWaterNo = (TextView) findViewById(R.id.tx_water_no);
		txWaterNo.setText(waterNo);
		
		txUserName = (TextView) findViewById(R.id.tx_user_name);
		txUserName.setText(payBill.getBillPayer_TEXT());
		
		payKey = (EditText) findViewById(R.id.ex_pay_monney);

		cardNoLayout = (RelativeLayout) findViewById(R.id.card_no_layout);
		cardNoLayout.setVisibility(View.GONE);
		cardNo = (TextView) findViewById(R.id.tx_card_no);
	}

	/**
	 * 初始化支付按钮，缴费方式
	 */
	public void initBtn() {
		btnPay = (Button) findViewById(R.id.btn_water_pay);
		btnPay.setOnClickListener(new BtnListener());
		unionRd = (RadioButton) findViewById(R.id.sel_uniob_rd);
		// The radio buttons ignore taps themselves; only their surrounding layouts toggle them.
		// This way the check state and type are always changed together in BtnListener.
		unionRd.setClickable(false);
		walletRd = (RadioButton) findViewById(R.id.sel_wallet_rd);
		walletRd.setClickable(false);
		

		unionLayout = (RelativeLayout) findViewById(R.id.rl_union);
		unionLayout.setOnClickListener(new BtnListener());

		walletLayout = (RelativeLayout) findViewById(R.id.rl_wallet);
		walletLayout.setOnClickListener(new BtnListener());
	}
	
    /**
     * One listener class serves both method layouts and the pay button, switching on the clicked
     * view's id.
     */
    class BtnListener implements View.OnClickListener {
    	Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			alert = null;
			switch (v.getId()) {
			// Tapping the UnionPay row toggles it. Turning it on checks union, clears wallet and
			// sets type to "union". Turning it off falls back to "wallet" if that is checked,
			// otherwise to null.
			case R.id.rl_union:
				if (unionRd.isChecked()) {
					unionRd.setChecked(false);
					if (walletRd.isChecked()) {
						type = "wallet";
					} else {
						type = null;
					}
				} else {
					unionRd.setChecked(true);
					type = "union";
					walletRd.setChecked(false);
				}
				break;
			// Same as the UnionPay case with the two buttons swapped; checking one always clears
			// the other.
			case R.id.rl_wallet:
				if (walletRd.isChecked()) {
					walletRd.setChecked(false);
					if (unionRd.isChecked()) {
						type = "union";
					} else {
						type = null;
					}
				} else {
					walletRd.setChecked(true);
					type = "wallet";
					unionRd.setChecked(false);
				}
				break;

			case R.id.btn_water_pay:
				// The static DAOs are created on the first pay tap and then shared by every
				// instance of this class.
				waterDao = (waterDao == null) ? new WaterBusiDaoImpl() : waterDao;
				userDao = (userDao == null) ? new UserDaoImpl() : userDao;
				// The screen width sizes the UIAlert dialogs built below.
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();
				if (isLogin()) {
					if (type == null) {
						alert = new UIAlert(WaterPayBillActivity.this, screenWidth, "提示",
								"\n请选择支付方式", "知道了", "取消", 16, true);
						alert.show();
					} else {
						// Only UnionPay starts a payment; choosing wallet just shows a
						// not-supported notice.
						if ("union".equals(type)) {
							buildOrder();
						} else if ("wallet".equals(type)) {
							alert = new UIAlert(WaterPayBillActivity.this, screenWidth, "提示",
									"\n暂不支持钱包支付方式", "知道了", "取消",
									16, true);
							alert.show();
							
						}
					}
				}
				break;
			}
		}
	}
    
    /**
     * 生成交易流水号
     */
    public  void buildOrder(){
		// The order description is the payer's name plus a fixed suffix, and orderNum carries the
		// bill's pay sum; both come from payBill.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = null;
		params.put("orderDesc", payBill.getBillPayer_TEXT() + "的水费缴费");
		params.put("orderNum", payBill.getPaySum());
		url = URLContent.getUrl(URLContent.JFT_UNION_PAY_TN);
		aq.progress(loading).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						if (json == null) {
							// 无响应时按取不到流水号处理，提示网络错误
							turnToUnionPay(null);
							return;
						}
						Log.d("jft", "get tn:" + json.toString());
						try {
							// The reply's "data" field is taken as the transaction number. If
							// reading it throws JSONException, the error is only printed and
							// neither the plugin nor a dialog appears.
							commonTn  = getValue(json.get("data"));
							turnToUnionPay(commonTn);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
    }
    
    /**
     * Launches the UnionPay plugin for transaction number tn. A null or empty tn, as from a failed
     * buildOrder, shows a retry dialog and returns before startPay.
     */
    public void turnToUnionPay(String tn) {
		Log.d("jft", "get tn:" + tn);
		commonTn = tn;
		String serverMode = mMode;
		if (tn == null || tn.length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return;
		}
		StringBuffer message = new StringBuffer();
		// startPay is given this activity, no extra parameters, the number and the mode. Its
		// result arrives later in onActivityResult.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, serverMode);
		// When the plugin is missing or outdated, the user is offered an install. The "确定" button,
		// registered as the negative button, runs installUPPayPlugin, while "取消" only closes the
		// dialog. Other return codes, including 0, need no action here.
		if (ret == PLUGIN_NEED_UPGRADE
				|| ret == PLUGIN_NOT_INSTALLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成支付需要安装银联支付控件，是否安装？");

			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							UPPayAssistEx.installUPPayPlugin(mContext);
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							dialog.dismiss();

						}
					});
			builder.create().show();
			
		}
	}
    
    
    /**
     * Records the completed payment with the server. It sends commonTn as the bill number,
     * payBill's payer and sum, waterNo as the payer account and the logged-in user's id, plus
     * fixed payee and type values. The reply is handled by praseResultJson.
     */
    public void saveOrder(){
		Map<String, Object> params = new HashMap<String, Object>();
		String url = null;
		
		params.put("billNo", commonTn);
		params.put("payeeName", "吉林省长春市水务集团供水服务公司");
		params.put("payeeAccNo", "6222000000000000001");
		params.put("payerName", payBill.getBillPayer_TEXT());
		params.put("payerAccNo", waterNo);
		params.put("payType", "1");
		params.put("transStatus", "4");
		params.put("memberId", app.getUserID());
		params.put("transNote", "水费缴费单");
		params.put("money", payBill.getPaySum());
		url = URLContent.getUrl(URLContent.JFT_ADD_TRANS);
		aq.progress(loading).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						praseResultJson(json);
					}
				});
		
}
    
    
    /**
     * Turns the server's reply into a toast. Codes "00", "04" and "05" show the server's message
     * and any other code shows an unknown-code notice. A JSON error shows a parse notice and a
     * null reply a connection notice. No branch changes screen state.
     */
    public void praseResultJson(JSONObject json) {
		if(json!=null){
			try {
				String returnCode = this.getValue(json.get("resCode"));
				String returnMsg = this.getValue(json.get("msg"));
				if("00".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				}else if("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				}else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
			}
		}else{
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
		}
	}
    
    
    

    
	/**
	 * Dismisses the alert built by the last BtnListener click.
	 */
	public void leftClick(View v) {
		alert.dismiss();
	}

	/**
	 * Opens NewWaterPayActivity and finishes this screen, so Back does not return to the bill.
	 */
	public void rightClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, NewWaterPayActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}
	/**
	 * 处理银联手机支付控件返回的支付结果
	 * @param data
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// With no result data the call is ignored and no dialog is shown.
		if(data==null){
			return;
		}
		String message;
				
		// The plugin reports its outcome as the string extra "pay_result". The comparison ignores
		// case, so "SUCCESS" also counts as paid and "cancel" as a user cancel; anything else,
		// including null, counts as a failure.
		String result = data.getExtras().getString("pay_result");
		final boolean paid = "success".equalsIgnoreCase(result);
		if (paid) {
			message = "支付成功";
		} else if ("cancel".equalsIgnoreCase(result)) {
			message = "用户取消了支付";
		} else {
			message = "支付失败";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(WaterPayBillActivity.this);
		
		builder.setTitle("支付结果通知");
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Failed or cancelled payments just close the dialog and leave the user on this
				// screen.
				if (!paid) {
					dialog.dismiss();
					return;
				}
				
				// Only a paid result is recorded. saveOrder's request is sent before this screen
				// finishes and TransIndexActivity opens.
				saveOrder();

				Intent intent = new Intent(WaterPayBillActivity.this,TransIndexActivity.class);
				
				startActivity(intent);
				
				WaterPayBillActivity.this.finish();
				
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}
}
