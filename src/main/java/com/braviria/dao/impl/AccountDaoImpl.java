/*
 * Implements the account data interface by posting form parameters to backend endpoints with
 * HttpUtil.doPost and turning the JSON reply into entities or booleans. Each request method builds
 * a NameValuePair list and resolves its URL with the one-argument URLContent.getUrl, so every
 * address ends in .mobile. Any exception from the request is caught, and a null reply then yields
 * an empty entity, an empty list or false. getUseType and packageAccountEntity work locally and
 * make no request.
 */
package com.braviria.dao.impl;

import android.util.Log;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.BaseDao;
import com.braviria.dao.IAccountDao;
import com.braviria.entity.account.AccountDataEntity;
import com.braviria.entity.account.AccountEntity;
import com.braviria.exception.JFTException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户数据接口实现类
 * 
 */
public class AccountDaoImpl extends BaseDao implements IAccountDao {

	private static final String TAG = "AccountDao";

	/**
	 * Posts user, month and comType to the account-count endpoint and fills an AccountDataEntity
	 * with the month, this month's total, a name-to-sum map per type and a code comparing this
	 * month with last month.
	 */
	@Override
	public AccountDataEntity getAccountIndexData(String monthId, String userId, String comType) {
		
		AccountDataEntity accountData = new AccountDataEntity();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userId));
		params.add(new BasicNameValuePair("month", monthId));
		params.add(new BasicNameValuePair("comType", comType));
		
		// A failed request leaves json null, so the caller gets a fresh entity with none of the
		// fields below set.
		JSONObject json = null;
		try {
			json = HttpUtil.doPost(URLContent
					.getUrl(URLContent.QUERY_ACCOUNT_INDEX_DATA), params);
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof JFTException) {
				
			} else if(e instanceof ConnectTimeoutException) {
				
			}
		}
		// 请求失败时返回空数据
		if(json == null) {
			return accountData;
		}
		
		try {
			String thisMonth = null;
			// A missing, JSON-null or empty currentMonth becomes "0" so the parse below gets a
			// number; a non-numeric value is not caught here and NumberFormatException reaches the
			// caller.
			if(json.isNull("currentMonth") || "".equals(json.getString("currentMonth"))) {
				thisMonth="0";
			} else {
				thisMonth=json.getString("currentMonth");
			}
			String lastMonth = null;
			if(json.isNull("lastMonth") || "".equals(json.getString("lastMonth"))) {
				lastMonth="0";
			} else {
				lastMonth=json.getString("lastMonth");
			}
			// getJSONArray throws if countByType is missing or not an array, jumping to the catch
			// before any field of accountData is set.
			JSONArray jsonArr = json.getJSONArray("countByType");
			HashMap<String, String> tMap = new HashMap<String, String>();
			if (jsonArr != null&&jsonArr.length()!=0) {  
			    for (int j=0;j<jsonArr.length();j++){
			    	JSONObject jo = jsonArr.getJSONObject(j);
			    	// A later entry with the same name overwrites an earlier one. A JSON null is
			    	// JSONObject.NULL rather than Java null, so getValue turns it into the text
			    	// "null", not "".
			    	tMap.put(super.getValue(jo.get("name")), super.getValue(jo.get("sum")));
			    }  
			}
			accountData.setAcct(monthId);
			accountData.setAcctSum(thisMonth);
			double thisSUm = Double.parseDouble(thisMonth);
			double tlastSUm = Double.parseDouble(lastMonth);
			// 0 means below last month, 1 equal, 2 above; e.g. currentMonth "120.5" and lastMonth
			// "80" give 2. If either value parses to NaN, no branch matches and setTbReslut is
			// never called.
			if(thisSUm < tlastSUm) {
				accountData.setTbReslut(0);
			} else if(thisSUm == tlastSUm) {
				accountData.setTbReslut(1);
			}  else if(thisSUm > tlastSUm) {
				accountData.setTbReslut(2);
			}
			accountData.setDetailAccountMap(tMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountData;
	}

	/**
	 * Returns a new list of six single-entry maps on every call, each mapping a type code from "7"
	 * to "12" to its label, in fixed order; no request is made.
	 */
	@Override
	public ArrayList<Map<String, String>> getUseType() {
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Map<String, String> tMap1 = new HashMap<String, String>();
		tMap1.put("7", "居家物业");
		Map<String, String> tMap2 = new HashMap<String, String>();
		tMap2.put("8", "社会保险");
		Map<String, String> tMap3 = new HashMap<String, String>();
		tMap3.put("9", "医疗保健");
		Map<String, String> tMap4 = new HashMap<String, String>();
		tMap4.put("10", "交通出行");
		Map<String, String> tMap5 = new HashMap<String, String>();
		tMap5.put("11", "通讯交流");
		Map<String, String> tMap6 = new HashMap<String, String>();
		tMap6.put("12", "其他类目");
		result.add(tMap1);
		result.add(tMap2);
		result.add(tMap3);
		result.add(tMap4);
		result.add(tMap5);
		result.add(tMap6);
		return result;
	}

	/**
	 * Only copies arguments into a new AccountEntity. accoutType goes to accountUseWay and
	 * accountOther to other, which saveAccount and updateAccount later send as accountType and
	 * accountNote.
	 */
	@Override
	public AccountEntity packageAccountEntity(String userId, String accountSum,
			String accoutType, String accountOther, String accountFrom,
			String billNo) {
		AccountEntity accout = new AccountEntity();
		accout.setUserId(userId);
		accout.setAccountUseWay(accoutType);
		accout.setAccountSum(accountSum);
		accout.setOther(accountOther);
		accout.setAccoutFrom(accountFrom);
		accout.setBillNo(billNo);
		return accout;
	}

	@Override
	public boolean saveAccount(AccountEntity account) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountFrom", account
				.getAccoutFrom()));
		params.add(new BasicNameValuePair("accountNote", account.getOther()));
		params.add(new BasicNameValuePair("accountSum", account
				.getAccountSum()));
		params.add(new BasicNameValuePair("accountType", account
				.getAccountUseWay()));
		params.add(new BasicNameValuePair("userID", account.getUserId()));
		params.add(new BasicNameValuePair("orderFormID", account.getBillNo()));
		JSONObject json=null;
		try {
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.ADD_NEW_ACCOUNT),
					params);
		} catch (Exception e) {
			if(e instanceof JFTException) {
				
			} else if(e instanceof ConnectTimeoutException) {
				
			}
		}
		// True only when result is the string "true"; optString gives "" for a missing key instead
		// of throwing, so a failed request or any other reply means false.
		return json != null && "true".equals(json.optString("result"));
	}

	/**
	 * Posts the order id (sent as orderID) with state "1". The reply is ignored and failures are
	 * swallowed, so callers get no signal whether the update happened.
	 */
	@Override
	public void updateAutoAccount(String billNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderID", billNo));
		params.add(new BasicNameValuePair("state", "1"));
		try {
			HttpUtil.doPost(URLContent.getUrl(URLContent.UPDATE_ACCOUNT_STATE),
					params);
		} catch (Exception e) {
			if(e instanceof JFTException) {
				
			} else if(e instanceof ConnectTimeoutException) {
				
			}
		}
	}
	
	/**
	 * 获取指定时间范围内的账户数据<br>
	 * 
	 * @param userId
	 * @param accountType
	 * @param acct
	 * @param page
	 * @param pageNums
	 * @return
	 */
	@Override
	public ArrayList<AccountEntity> getAccountList(String userId, String accountType,
			String acct, int page, int pageNums) {
		ArrayList<AccountEntity> accountDataList = new ArrayList<AccountEntity>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userId));
		params.add(new BasicNameValuePair("accountType", accountType));
		params.add(new BasicNameValuePair("acctDay", acct));
		// The page argument is sent as start, and pageNums as page.
		params.add(new BasicNameValuePair("start", page+""));
		params.add(new BasicNameValuePair("page", pageNums+""));
		JSONObject json = null;
		try {
			json = HttpUtil.doPost(URLContent
					.getUrl(URLContent.DAY_ACCOUNT_LIST), params);
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof JFTException) {
				
			} else if(e instanceof ConnectTimeoutException) {
				
			}
		}
		// 请求失败时返回空列表
		if(json == null) {
			return accountDataList;
		}
		// Writes the whole reply to the debug log under the tag "mark".
		Log.d("mark",json.toString());
		try {
			// result must be a JSON array; otherwise the list stays empty. A failure partway
			// through keeps the entries already added, so a partial list is returned.
			JSONArray jsonArr = json.getJSONArray("result");
			AccountEntity account = null;
			if (jsonArr != null&&jsonArr.length()!=0) {  
			    for (int j=0;j<jsonArr.length();j++){
			    	JSONObject jo = jsonArr.getJSONObject(j);
			    	account = new AccountEntity();
			    	account.setAccountId(super.getValue(jo.get("accountID")));
			    	account.setUserId(super.getValue(jo.get("userID")));
			    	account.setAccountSum(super.getValue(jo.get("accountSum")));
			    	account.setAccountTime(super.getValue(jo.get("accountTime")));
			    	// Reads the type's text (accountType_TEXT) into accountUseWay, so listed
			    	// entries hold a label, while saveAccount sends accountUseWay as accountType.
			    	// billNo is never filled here.
			    	account.setAccountUseWay(super.getValue(jo.get("accountType_TEXT")));
			    	account.setOther(super.getValue(jo.get("accountNote")));
			    	account.setAccoutFrom(super.getValue(jo.get("accountFrom")));
			    	accountDataList.add(account);
			    }  
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountDataList;
	}

	/**
	 * Success uses the same "true" test as saveAccount, but through getString; a missing result
	 * throws, is caught, and leaves jsonItem null and the answer false.
	 */
	@Override
	public boolean deleteAccount(String accountId) {
		boolean rsult=false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountID", accountId));
		JSONObject json=null;
		try {
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.DELETE_ACCOUNT),
					params);
		} catch (Exception e) {
			if(e instanceof JFTException) {
				
			} else if(e instanceof ConnectTimeoutException) {
				
			}
		}
		if(json == null) {
			return rsult;
		}
		String jsonItem=null;
		try {
			jsonItem = json.getString("result");
		} catch (JSONException e) {
			rsult=false;
			e.printStackTrace();
		}
		if("true".equals(jsonItem)){
			rsult=true;
		}
		return rsult;
	}

	@Override
	public boolean updateAccount(AccountEntity account) {
		boolean rsult=false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// accountID selects the record to change; the remaining fields match those saveAccount
		// sends, and success follows the same "true" check as deleteAccount.
		params.add(new BasicNameValuePair("accountID", account.getAccountId()));
		
		params.add(new BasicNameValuePair("accountFrom", account
				.getAccoutFrom()));
		params.add(new BasicNameValuePair("accountNote", account.getOther()));
		params.add(new BasicNameValuePair("accountSum", account
				.getAccountSum()));
		params.add(new BasicNameValuePair("accountType", account
				.getAccountUseWay()));
		params.add(new BasicNameValuePair("userID", account.getUserId()));
		params.add(new BasicNameValuePair("orderFormID", account.getBillNo()));
		JSONObject json=null;
		try {
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.UPDATE_ACCOUNT),
					params);
		} catch (Exception e) {
			if(e instanceof JFTException) {
				
			} else if(e instanceof ConnectTimeoutException) {
				
			}
		}
		if(json == null) {
			return rsult;
		}
		String jsonItem=null;
		try {
			jsonItem = json.getString("result");
		} catch (JSONException e) {
			rsult=false;
			e.printStackTrace();
		}
		if("true".equals(jsonItem)){
			rsult=true;
		}
		return rsult;
		
	}
	
}
