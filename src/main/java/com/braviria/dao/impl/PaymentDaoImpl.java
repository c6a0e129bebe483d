/*
 * Loads one page of a user's payment transactions from the remote service and maps each JSON
 * record to a PaymentEntity. Only the user id and the page number are posted. The reply's
 * "resCode" chooses the path, and any exception is printed and returns the list built so far.
 */
package com.braviria.dao.impl;

import android.util.Log;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.BaseDao;
import com.braviria.dao.IPaymentDao;
import com.braviria.entity.payment.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDaoImpl extends BaseDao implements IPaymentDao{
	@Override
	public ArrayList<PaymentEntity> loadPaymentData(String type, String statue,String userId,int page) {
		ArrayList<PaymentEntity> result = new ArrayList<PaymentEntity>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("pageNo",page+""));
		
		try {
			JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.LIST_ORDER_TRANS), params);
			Log.d("mark",json.toString());
			// resCode is compared as a String, so only the text "04" or "00" matches; "04" and
			// every other code return an empty list, and only "00" reads the "data" array.
			if ("04".equals(json.get("resCode"))) {
			}else if("00".equals(json.get("resCode"))){
				JSONArray jsonArr = json.getJSONArray("data");
				if (jsonArr == null || jsonArr.length() == 0) {
				}else {
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo = jsonArr.getJSONObject(j);
						PaymentEntity entity = new PaymentEntity();
						// A record missing any of these keys makes jo.get throw, which ends the
						// loop and keeps the records read before it.
						entity.setTransId(super.getValue(jo.get("transId")));
						entity.setBillNo(super.getValue(jo.get("billNo")));
						entity.setMoney(super.getValue(jo.get("money")));
						entity.setPayeeAccNo(super.getValue(jo.get("payeeAccNo")));
						entity.setPayeeName(super.getValue(jo.get("payeeName")));
						entity.setPayerAccNo(super.getValue(jo.get("payerAccNo")));
						entity.setPayerName(super.getValue(jo.get("payerName")));
						entity.setTransNote(super.getValue(jo.get("transNote")));
						entity.setTransStatus(super.getValue(jo.get("transStatus")));
						entity.setTransTime(super.getValue(jo.get("transTime")));
						entity.setTransType(super.getValue(jo.get("transType")));
						entity.setUserId(super.getValue(jo.get("userId")));
						
						result.add(entity);
					}
				}
			}else{
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	

	
}
