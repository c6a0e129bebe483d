/*
 * Fetches billing data from a remote HTTP service and maps the JSON replies into maps,
 * PayBillEntity objects and a Page. Each method builds a list of form parameters, posts it with
 * HttpUtil.doPost to the address for a URLContent key, and reads every field through
 * BaseDao.getValue. Any exception during the request or parsing is printed and swallowed, so
 * callers get whatever was built before the failure instead of an error.
 */
package com.braviria.dao.impl;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.BaseDao;
import com.braviria.dao.IBillsDao;
import com.braviria.entity.Page;
import com.braviria.entity.PayBillEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillsDaoImpl extends BaseDao implements IBillsDao{

	/**
	 * Returns two lists under the keys "types" and "states"; each entry is a one-pair map from a
	 * dictionary key to its label.
	 */
	@Override
	public Map<String, ArrayList<Map<String, String>>> typesAndStates()
			throws JSONException {
		Map<String, ArrayList<Map<String,String>>> map = new HashMap<String, ArrayList<Map<String,String>>>();
		ArrayList<Map<String, String>> typeList = new ArrayList<Map<String,String>>();
		ArrayList<Map<String, String>> stateList = new ArrayList<Map<String,String>>();
		// The "0000" entries are added before the request, so each list holds at least that
		// catch-all item even when the post fails or the reply is null; a dictionary item missing
		// a key makes jo.get throw, and the items read up to that point are kept.
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("0000", "全部缴费");
		typeList.add(temp);
		Map<String, String> temp1 = new HashMap<String, String>();
		temp1.put("0000", "全部状态");
		stateList.add(temp1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.BILL_TYPE_STATE), params);
			if (json != null) {
				JSONArray types = json.getJSONArray("types");
				JSONArray states = json.getJSONArray("states");
				for (int i = 0; i < types.length(); i++) {
					JSONObject jo = types.getJSONObject(i);
					Map<String, String> temp2 = new HashMap<String, String>();
					temp2.put(super.getValue(jo.get("dictKey")), super.getValue(jo.get("dicValue")));
					typeList.add(temp2);
				}
				for (int i = 0; i < states.length(); i++) {
					JSONObject jo = states.getJSONObject(i);
					Map<String, String> temp2 = new HashMap<String, String>();
					temp2.put(super.getValue(jo.get("dictKey")), super.getValue(jo.get("dicValue")));
					stateList.add(temp2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("states", stateList);
		map.put("types", typeList);
		return map;
	}

	/**
	 * Posts the id as "orderID" and copies the "result" object into a new entity; on a null reply
	 * or any failure, the entity comes back with only the fields set before that point.
	 */
	@Override
	public PayBillEntity billById(String orderId) throws JSONException {
		PayBillEntity billEntity = new PayBillEntity();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderID",orderId));
		try {
			JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.ORDER_FORM),params);
			if (json != null) {
				JSONObject jo = json.getJSONObject("result");
				billEntity.setBillNo(super.getValue(jo.get("orderID")));
				billEntity.setBillCharger(super.getValue(jo.get("charger")));
				billEntity.setBillPayer(super.getValue(jo.get("payNo")));
				billEntity.setBillType(super.getValue(jo.get("orderType")));
				billEntity.setBillType_TEXT(super.getValue(jo.get("orderType_TEXT")));
				billEntity.setDealStatus(super.getValue(jo.get("orderState")));
				billEntity.setPaySum(super.getValue(jo.get("payMoney")));
				billEntity.setTradeTime(super.getValue(jo.get("orderDate")));
				billEntity.setDealStatus_TEXT(super.getValue(jo.get("orderState_TEXT")));
				billEntity.setBillChargerNum(super.getValue(jo.get("chargerNum")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return billEntity;
	}

	/**
	 * All five arguments are sent as strings, so start 0 and page 10 are posted as "0" and "10";
	 * page is also stored as the Page's page size.
	 */
	@Override
	public Page bills(String userID, String type, String state, int start,
			int page) throws JSONException {
		Page myPage = new Page();
		ArrayList<PayBillEntity> list = new ArrayList<PayBillEntity>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",userID));
		params.add(new BasicNameValuePair("type",type));
		params.add(new BasicNameValuePair("state",state));
		params.add(new BasicNameValuePair("start",start+""));
		params.add(new BasicNameValuePair("page",page+""));
		try {
			JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.ORDER_FORM_LIST), params);
			// A null reply or a missing "total" throws here and is caught, which gives a Page with
			// an empty list; total and page size are set only when total is above zero.
			int total = json.getInt("total");
			if (total > 0) {
				myPage.setTotal(total);
				myPage.setPageSize(page);
				JSONArray jsonArr = json.getJSONArray("result");
				if (jsonArr == null || jsonArr.length() == 0) {
				}else {
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo = jsonArr.getJSONObject(j);
						PayBillEntity billEntity = new PayBillEntity();
						billEntity.setBillNo(super.getValue(jo.get("orderID")));
						billEntity.setBillCharger(super.getValue(jo.get("charger")));
						billEntity.setBillPayer(super.getValue(jo.get("payNo")));
						// List entries fill only the text setters from orderType and orderState,
						// while billById sets both the raw and the _TEXT values, and list entries
						// add the isAccounts value.
						billEntity.setBillType_TEXT(super.getValue(jo.get("orderType")));
						billEntity.setDealStatus_TEXT(super.getValue(jo.get("orderState")));
						billEntity.setPaySum(super.getValue(jo.get("payMoney")));
						billEntity.setTradeTime(super.getValue(jo.get("orderDate")));
						billEntity.setIsAccount(super.getValue(jo.get("isAccounts")));
						list.add(billEntity);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including after a caught failure, so the Page always holds a list,
		// which may be empty.
		myPage.setList(list);
		return myPage;
	}

}
