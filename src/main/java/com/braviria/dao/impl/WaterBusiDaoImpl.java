/*
 * Wraps the water-fee HTTP endpoints. Each networked method builds a list of form name-value
 * pairs, posts it through HttpUtil.doPost and maps the returned JSON into entities or a result
 * map. On request failure, queryUserBindHouse, queryWaterFee2Pay and payWaterMoney rethrow a
 * JSONException, saveWaterOrderPayLater returns false, and loadWaterBillData returns an empty
 * list. The two packagePayBill overloads build bill objects locally with no network call, and no
 * state is kept between calls.
 */
package com.braviria.dao.impl;

import android.util.Log;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.BaseDao;
import com.braviria.dao.IWaterBusiDao;
import com.braviria.entity.HouseEntity;
import com.braviria.entity.PayBillEntity;
import com.braviria.entity.WaterFeeEntity;
import com.braviria.entity.bill.WaterBillEntity;
import com.braviria.exception.JFTException;
import com.braviria.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 水费业务Dao实现类
 */
public class WaterBusiDaoImpl extends BaseDao implements IWaterBusiDao {
	private static final String TAG = "WaterBusiDao";

	@Override
	/**
	 * 查询用户绑定的房屋信息
	 * @param userId
	 * @return ArrayList<HouseEntity>
	 */
	public ArrayList<HouseEntity> queryUserBindHouse(String userId)
			throws JSONException {
		// The list always begins with a "请选择" row whose ids are empty, so real houses start at
		// index 1. A user with no houses gets a one-element list.
		ArrayList<HouseEntity> hoseList = new ArrayList<HouseEntity>();
		HouseEntity houseSel = new HouseEntity();
		houseSel.setHouseId("");
		houseSel.setHouseName("请选择");
		houseSel.setWaterNo("");
		hoseList.add(houseSel);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",userId));
		JSONObject json = null;
		try {
			// 发送http请求
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.QUERY_USER_HOUSE), params);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof JFTException) {
			} else if (e instanceof ConnectTimeoutException) {
			} 
			// Every failure, including the JFTException and timeout branches that do nothing,
			// becomes a JSONException carrying the original exception's text, so callers need only
			// one catch.
			throw new JSONException(e.toString());
		}
			// A missing or non-array "result" makes getJSONArray throw JSONException, which
			// reaches the caller.
			JSONArray jsonArr = json.getJSONArray("result");
			if (jsonArr != null &&jsonArr.length()!=0) 
			{
				for (int j = 0; j < jsonArr.length(); j++) {
					JSONObject jo = jsonArr.getJSONObject(j);
					HouseEntity house = new HouseEntity();
					// Each field is converted to a String through BaseDao.getValue; the response
					// key "shuiNO" fills waterNo.
					house.setHouseId(super.getValue(jo.get("houseID")));
					house.setHouseName(super.getValue(jo.get("houseName")));
					house.setWaterNo(super.getValue(jo.get("shuiNO")));
					hoseList.add(house);
				}
			}
		return hoseList;
	}

	@Override
	/**
	 * 查询费用
	 * @param areaNo 区域号
	 * @param waterNo 水号
	 * @param brcNo
	 * @return WaterFeeEntity 水费信息
	 */
	public WaterFeeEntity queryWaterFee2Pay(String areaNo, String waterNo,
			String brcNo) throws JSONException {
		WaterFeeEntity waterFee = new WaterFeeEntity();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("areaCode", areaNo));
		params.add(new BasicNameValuePair("waterNo", waterNo));
		params.add(new BasicNameValuePair("brcNo", brcNo));
		
		JSONObject json = null;
		try {
			// 发送http请求
			long pre = System.currentTimeMillis();
			// This is the only method here that posts to a fixed port-8004 path on URLContent.HOST
			// instead of going through URLContent.getUrl.
			json = HttpUtil.doPost("http://" + URLContent.HOST + ":8004/zlsd01.do", params);
			long pre2 = System.currentTimeMillis();
			// Logs the request round-trip time in milliseconds, for example 350 when the post took
			// 0.35 s.
			Log.d("YZD", "客户端从请求到返回json的时间+"+(pre2-pre));
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof JFTException) {
			} else if (e instanceof ConnectTimeoutException) {
				
			}
			throw new JSONException(e.toString());
		}
		Log.d(TAG, json.toString());
		//解析json
		long pre3 = System.currentTimeMillis();
		// The response must contain "body", or JSONException propagates. When it is present, the
		// fields below are set from fixed literals, not from the body's content.
		JSONObject head = json.getJSONObject("body");
		if(head!=null){
			waterFee.setBalance("0");
			waterFee.setWaterNo("8012216");
			waterFee.setOwnerName("王小明");
			waterFee.setThisMonthNums("12");
			waterFee.setLastMonthNums("8");
			waterFee.setWaterNums("4");
			waterFee.setWaterFee("12.80");
			waterFee.setEndDate("2013323232");
		
		}
		long pre4 = System.currentTimeMillis();
		Log.d("YZD", "客户端解析json的时间+"+(pre4-pre3));
		return waterFee;
	}

	/***
	 * 组装账单
	 * 
	 * @param waterFee
	 * @return
	 */
	@Override
	public PayBillEntity packagePayBill(WaterFeeEntity waterFee, 
			String brcNo,String waterNo,String payMoney) {
		PayBillEntity payBill = new PayBillEntity();
		// With a null waterFee the bill still gets a pay sum and trade time, but no type, status,
		// charger or payer.
		if (waterFee != null) {
			payBill.setBillType_TEXT("水费");
			payBill.setDealStatus_TEXT("等待付款");
			payBill.setBillCharger("长春水务公司");
			payBill.setBillPayer_TEXT(waterFee.getOwnerName());
		}
		payBill.setPaySum(payMoney);
		payBill.setTradeTime(DateUtils.getFullDate());
		return payBill;
	}
	
	/***
	 * 组装账单--缴费后的账单
	 * 
	 * @param payer
	 * @return
	 */
	@Override
	public PayBillEntity packagePayBill(String payer, 
			String brcNo,String waterNo,String payMoney) {
		PayBillEntity payBill = new PayBillEntity();
		// Unlike the other overload, every field is set unconditionally, with the payer name given
		// directly.
		payBill.setBillType_TEXT("水费");
		payBill.setDealStatus_TEXT("等待付款");
		payBill.setBillCharger("长春水务公司");
		payBill.setBillPayer_TEXT(payer);
		payBill.setPaySum(payMoney);
		payBill.setTradeTime(DateUtils.getFullDate());
		return payBill;
	}

	/***
	 * 水费缴费
	 * 
	 * @return HashMap<String, String> 返回信息map
	 * @throws JSONException
	 *             JSON解析异常
	 */
	@Override
	public HashMap<String, String> payWaterMoney(PayBillEntity payBill,String waterNo,String brcNo,String userNo)
			throws JSONException {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("waterNo", waterNo));
		params.add(new BasicNameValuePair("userNo", userNo));
		params.add(new BasicNameValuePair("brcNo", brcNo));
		// The amount sent is taken from the bill, so payBill must be non-null, typically the
		// result of packagePayBill.
		params.add(new BasicNameValuePair("payMoney", payBill.getPaySum()));
		JSONObject json = null;
		try {
			// 发送http请求
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.WATER_PAY_MONEY), params);
		} catch (Exception e) {
			if (e instanceof JFTException) {
			} else if (e instanceof ConnectTimeoutException) {
			} 
			throw new JSONException(e.toString());
		}
		Log.d(TAG, json.toString());
		// 解析json
		JSONObject jsonObj = json.getJSONObject("head");
		if (jsonObj != null) {
			returnMap.put("retCode", super.getValue(jsonObj.get("retCode")));
			returnMap.put("retMsg", super.getValue(jsonObj.get("retMsg")));
		}

		return returnMap;
	}
	
	@Override
	public boolean saveWaterOrderPayLater(String waterNo, String userNo,
			String comNo, String comName, String paySum) {
		// The result is true only when the server's "res" value reads "true". A failed request
		// returns false at once, and a missing "res" leaves jsonItem null, which also gives false.
		boolean rsult = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("waterNo", waterNo));
		params.add(new BasicNameValuePair("userNo", userNo));
		params.add(new BasicNameValuePair("comNo", comNo));
		params.add(new BasicNameValuePair("paySum", paySum));
		params.add(new BasicNameValuePair("comName", comName));
		JSONObject json = null;
		try {
			// 发送http请求
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.WATER_PAY_LATER), params);
		} catch (Exception e) {
			if (e instanceof JFTException) {
			} else if (e instanceof ConnectTimeoutException) {
			} 
			return rsult;
		}
		String jsonItem = null;
		try {
			jsonItem = json.getString("res");
		} catch (JSONException e) {
			rsult = false;
			e.printStackTrace();
		}
		if("true".equals(jsonItem)){
			rsult = true;
		}
		return rsult;
	}

	@Override
	public ArrayList<WaterBillEntity> loadWaterBillData(int page,String userId) {
		ArrayList<WaterBillEntity> result = new ArrayList<WaterBillEntity>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.d("jft", "page is "+page);
		// The page number is sent as its decimal string, for example "2" for page 2.
		params.add(new BasicNameValuePair("pageNo", ""+page));
		params.add(new BasicNameValuePair("memberId", userId));
		JSONObject json = null;
		try {
			// 发送http请求
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.JFT_WATER_BILL_LIST), params);
			Log.d("mark",json.toString());
			// Only "00" fills the list. The "04" and "05" codes, and any other code, return an
			// empty list.
			String returnCode = getValue(json.get("resCode"));
			if("00".equals(returnCode)){
				// Items are read from data.list. Only id, createDate and name come from each item;
				// the other bill fields are fixed literals.
				JSONArray jsonArr = json.getJSONObject("data").getJSONArray("list");
				if (jsonArr != null &&jsonArr.length()!=0) 
				{
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo = jsonArr.getJSONObject(j);
						WaterBillEntity entity = new WaterBillEntity();
						entity.setBillNo(super.getValue(jo.getString("id")));
						entity.setCheckPersonName("赵六");
						entity.setLessFee("12.08");
						entity.setMsgDate(super.getValue(jo.getString("createDate")));//设置消息时间
						entity.setTelephone("13800000000");
						entity.setWatorNo("8012216");
						entity.setUserName(jo.getString("name"));
						entity.setTableNum("4");
						entity.setHouseAddr("示例路1号1栋1单元101");
						result.add(entity);
					}
				}
			}else if("04".equals(returnCode)){
			
			}else if("05".equals(returnCode)){
			
			}
		} catch (Exception e) {
			// Any exception, including a missing field in one list item, is printed, and the
			// entries parsed before it are returned.
			e.printStackTrace();
		}
		return result;
	}

}
