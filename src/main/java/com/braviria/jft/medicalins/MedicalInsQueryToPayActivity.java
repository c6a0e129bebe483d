/*
 * Shows a fixed medical-insurance bill summary and lets the user pick a payment method, then, for
 * the union option, asks the server for a payment tn and hands it to the UnionPay plugin through
 * UPPayAssistEx.startPay. BtnListener keeps the chosen method in type; a pay click calls
 * buildOrder, whose async callback passes the tn to turnToUnionPay. The plugin's outcome comes
 * back in onActivityResult, which on success calls saveOrder and then opens TransIndexActivity.
 * commonTn is the shared state that links the tn request to the saved record, so saveOrder depends
 * on turnToUnionPay having run first.
 */
package com.braviria.jft.medicalins;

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

public class MedicalInsQueryToPayActivity extends BaseActivity{
	
	
	   // 银联tn网络请求地址
    private static final String TN_URL_01 = "http://203.0.113.10:8080/sim/gettn";

	// 提示更新控件
	private static final int PLUGIN_NOT_INSTALLED = -1;
	/**
	 * Compared with the return value of UPPayAssistEx.startPay in turnToUnionPay; only
	 * PLUGIN_NOT_INSTALLED (-1) and PLUGIN_NEED_UPGRADE (2) lead to the install prompt.
	 */
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_VALID = 0;

	private TextView txPayType;
	private TextView txUserName;
	private TextView txTotalNums;
	 private  EditText payKey;

	
	/**
	 * Holds "union", "wallet", or null when nothing is chosen; only BtnListener writes it, and the
	 * pay click reads it.
	 */
	private String type = null;
	private TextView txSum;
	
	private TextView cardNo;
	private RadioGroup group;
	
	private RadioButton unionRd;
	private RadioButton walletRd;
	
	private UIAlert alert;
	private UILoading loading;
	
	private RelativeLayout unionLayout;
	private RelativeLayout walletLayout;

	private HashMap<String, String> resultMap = new HashMap<String, String>();
	
	private UserApp app;
	private AQuery aq;
	/**
	 * The tn from the latest buildOrder response; turnToUnionPay overwrites it even with null, and
	 * saveOrder sends it as billNo.
	 */
	private String commonTn;
	
	
	private Context mContext = null;
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "01";
	
	
	/**
	 * Static, so every instance shares them; they are created lazily on the first pay click and
	 * then kept.
	 */
	public static IWaterBusiDao waterDao;
	public static IUserDao userDao;
	public static IUtilDao utilDao;
	
	private Button btnPay;
	private RelativeLayout cardNoLayout;//新增银行账户
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//插入布局
		super.setContent(R.layout.activity_medical_pay_bill);
		//设置标题
		super.setTitle("医保账单支付");
		
		mContext = this;
		
		aq = new AQuery(this);
		
		app = super.getUserApp();
    	
		// Given to aq.progress in buildOrder and saveOrder, so the overlay shows while either
		// request runs.
		loading = new UILoading(this,"加载中...", 300, 150,0.7f);
		initView();
		initBtn();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView(){
		
		txPayType = (TextView)findViewById(R.id.tx_bill_type);//账单类型
		txPayType.setText("医保缴费");//账单类型
		
		txUserName = (TextView)findViewById(R.id.tx_bill_state);//用户姓名
		txUserName.setText("**三");
		
		txTotalNums = (TextView)findViewById(R.id.tx_charger);//包含账单期数
		txTotalNums.setText("1笔");
		
		txSum = (TextView)findViewById(R.id.tx_pay_money);//合计支付
		txSum.setText("2314.80");
		
	}
	
	
	public void initBtn(){
		
		btnPay = (Button)findViewById(R.id.btn_water_pay);
		btnPay.setOnClickListener(new BtnListener());
		
		unionRd = (RadioButton)findViewById(R.id.sel_uniob_rd);
		// Making the radio buttons unclickable leaves the row layouts' listeners as the only way
		// to change them, which keeps type in step with the checked state.
		unionRd.setClickable(false);
        walletRd = (RadioButton)findViewById(R.id.sel_wallet_rd);
        walletRd.setClickable(false);
      
        unionLayout = (RelativeLayout) findViewById(R.id.rl_union);
        unionLayout.setOnClickListener(new BtnListener());
        
        walletLayout = (RelativeLayout) findViewById(R.id.rl_wallet);
        walletLayout.setOnClickListener(new BtnListener());
        
        
	}

	
	////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 已经有订单号，请求获取银联tn并跳转支付
	 */
	public void buildOrder(){
		
		//请求共通接口获取tn
		String url = URLContent.getUrl(URLContent.JFT_UNION_PAY_TN);
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("orderDesc", "**三的医保缴费");
		params.put("orderNum", "234567854");	
		
		aq.progress(loading).ajax(url,params,JSONObject.class,new AjaxCallback<JSONObject>(){
            
        	public void callback(String url, JSONObject json, AjaxStatus status) {  
                
                Log.d("jft", "get tn:" + json);
                // A null body means the request failed; passing null reuses the error dialog in
                // turnToUnionPay instead of starting the plugin.
                if (json == null) {
                	// 无返回时按获取tn失败提示
                	turnToUnionPay(null);
                	return;
                }
            	try {
            		// If the response has no "data" key, json.get throws JSONException, which is
            		// only printed, so the user sees no dialog.
            		commonTn = getValue(json.get("data"));
            		turnToUnionPay(commonTn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
                
            }

       
        });
		
		
	}
	
	
	/**
	 * 跳转银联支付插件
	 * @param orderTn 银联订单号tn
	 */
	public void turnToUnionPay(String orderTn) {
		
		Log.d("jft", "get tn:" + orderTn);
		
		// Stored before the check, so a failed request also clears the previous tn.
		commonTn = orderTn;
		
		//如果返回有tn参数，继续，否则弹出错误信息框
		if (orderTn == null || orderTn.length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{

			/*************************************************
			 * 通过银联工具类启动支付插件
			 ************************************************/
			StringBuffer sb = new StringBuffer();
			// The plugin reports its outcome to onActivityResult as the "pay_result" extra; any
			// return value other than -1 or 2 is treated as a started payment.
			int ret = UPPayAssistEx.startPay(MedicalInsQueryToPayActivity.this, null, null, orderTn, mMode);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
		
				// The negative button, labelled confirm, starts the plugin install; the positive
				// button, labelled cancel, only closes the dialog.
				builder.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(mContext);
						dialog.dismiss();
					}

				});

				builder.setPositiveButton("取消",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}


	

	/**
	 * 存储保存订单交易记录
	 */
	public void saveOrder(){
		
		String url = URLContent.getUrl(URLContent.JFT_ADD_TRANS);
		
		Map<String,Object> params = new HashMap<String,Object>();
		// Every field is fixed except billNo, which is the stored tn, and memberId, which is the
		// logged-in user's ID.
		params.put("billNo", commonTn);	
		params.put("payeeName", "吉林省长春市医保");	
		params.put("payeeAccNo", "6222000000000000001");	
		params.put("payerName", "张三");	
		params.put("payerAccNo", "6222000000000000002");	
		params.put("payType", "1");	
		params.put("transStatus", "4");	
		params.put("memberId", app.getUserID());	
		params.put("transNote", "医保缴费单");	
		params.put("money", "2314.80");	
		
		aq.progress(loading).ajax(url,params,JSONObject.class,new AjaxCallback<JSONObject>(){
            
        	public void callback(String url, JSONObject json, AjaxStatus status) {  
               
                // praseResultJson handles every outcome here, including a null body from a failed
                // request.
                praseResultJson(json);
                
            }

       
        });
	}
	
	
	/**
	 * 解析保存订单的返回结果并提示
	 * @param json
	 */
	public void praseResultJson(JSONObject json){
		
		String returnCode = "";
		String returnMsg ="";
		if(json == null ){
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
			return;
		}
		try {
			
			// A missing "resCode" or "msg" key throws JSONException, which shows the parse-error
			// toast.
			returnCode = super.getValue(json.get("resCode"));
			returnMsg = super.getValue(json.get("msg"));
		
			// Codes "00", "04" and "05" all show the server's own message; any other code shows a
			// generic unknown-code toast.
			if("00".equals(returnCode)){
				BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
			}else if ("04".equals(returnCode)) {
				BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
			}else if ("05".equals(returnCode)) {
				BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
			}else{
				BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
			}
			
		} catch (JSONException e) {
			BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
			
		}
	}
	
	/**
	 * 成功对话框确定按钮监听
	 * @param v
	 */
	public void leftClick(View v){
		
		alert.dismiss();	
		
	}
	 
	/**
	 * 成功对话框取消按钮监听
	 * @param v
	 */
	public void rightClick(View v){
		

		// Returns to MedicalInsuranceActivity and closes this screen, so back does not return
		// here.
		Intent intent = new Intent();
        intent.setClass(this, MedicalInsuranceActivity.class);
        startActivity(intent);
        finish();     
		
	}
	
	
	
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // With no result data, no dialog is shown and no record is saved.
      if (data == null) {
          return;
      }
      String msg = "ok";  // 支付结果说明
      String payResult = data.getExtras().getString("pay_result");
      // "success" and "cancel" are matched case-insensitively; any other value, including null, is
      // reported as a failure.
      final boolean paySuccess = "success".equalsIgnoreCase(payResult);
      if (!paySuccess) {
          if ("cancel".equalsIgnoreCase(payResult)) {
              msg = "用户取消了支付";
          } else {
              msg = "支付失败！";
          }
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("支付结果通知");
      builder.setMessage(msg);
      builder.setInverseBackgroundForced(true);
      // saveOrder only starts its async request, and the screen moves to TransIndexActivity
      // whether the payment succeeded or not.
      builder.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          	
          	//存储该条 用户操作的交易订单信息
          	if (paySuccess) {
          		saveOrder();
          	}
          	//跳转至交易流水页面
          	Intent intent = new Intent(MedicalInsQueryToPayActivity.this, TransIndexActivity.class);
          	startActivity(intent);
          	finish();
              dialog.dismiss();
          }
      });
      builder.create().show();
  }

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}

	
    /**
     * 监听函数
     */
    class BtnListener implements View.OnClickListener{
    	Intent intent=new Intent();
		@Override
		public void onClick(View v) {
			
			int screenWidth;
			
			// Cleared on every click; only the pay branch creates a new alert, which leftClick
			// later dismisses.
			alert = null;
			switch (v.getId()) {
			
				case R.id.rl_union:
					// Clicking a checked row unchecks it and leaves type at the other method only
					// if that one is still checked. Example: with union checked and wallet
					// unchecked, a click gives type null; a second click checks union, clears
					// wallet, and sets type to "union".
					if (unionRd.isChecked()){
						unionRd.setChecked(false);
						
						if(walletRd.isChecked()){
							type = "wallet";
						}else{
							type = null;
						}
						
					}else{
						unionRd.setChecked(true);
						type = "union";
						walletRd.setChecked(false);
					}
					
					
					break;
					
				case R.id.rl_wallet:
					if (walletRd.isChecked()){
						walletRd.setChecked(false);
						
						if(unionRd.isChecked()){
							type = "union";
						}else{
							type = null;
						}
					}else{
						walletRd.setChecked(true);
						type= "wallet";
						unionRd.setChecked(false);
					}
					
					
					break;
				case R.id.btn_water_pay://支付
					
					
					waterDao = (waterDao == null)? new WaterBusiDaoImpl():waterDao;
					userDao = (userDao == null)? new UserDaoImpl():userDao;
				    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				    screenWidth = wm.getDefaultDisplay().getWidth();
				    
				    // isLogin comes from BaseActivity; when it is false, the pay click does
				    // nothing here.
				    if(isLogin()){//已登录
				    	if(type == null){
				        	
							alert = new UIAlert(MedicalInsQueryToPayActivity.this, screenWidth, "提示", "\n"+"请选择支付方式", "知道了", "取消",16, true);
				    		
							alert.show();
				    		
				    	}else if("union".equals(type)){
						    
				    		// Only the union choice moves on to payment; wallet just shows a
				    		// notice, and null asks the user to pick a method.
				    		buildOrder();
						    
				    		
				    	}else if("wallet".equals(type)){
				    		
				    		alert = new UIAlert(MedicalInsQueryToPayActivity.this, screenWidth, "提示", "\n"+"暂不支持钱包支付方式", "知道了", "取消",16, true);
				    		
							alert.show();
				    		
				    	}
						
				    	
				    }
					
					break;
				    
		
				default:
					break;
			}
			
			
		}
	
    	
    	
    }
	             
    
	
}
