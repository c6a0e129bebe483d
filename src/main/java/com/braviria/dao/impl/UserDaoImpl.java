/*
 * Checks a user's payment key against the remote service; login is answered locally.
 */
package com.braviria.dao.impl;

import android.util.Log;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.IUserDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserDaoImpl implements IUserDao{

	@Override
	public boolean doLogin(String userID, String passWord) {
		// Always returns false without contacting the server.
		return false;
	}

	@Override
	public boolean checkPayKey(String userID, String payKey) {
		boolean result = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",userID));
		params.add(new BasicNameValuePair("payKey",payKey));
		try {
			JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.CHECK_PAYKEY), params);
			String jsonItem=json.getString("res");
			Log.d("mark",json.getString("res"));
			// Only a "res" string equal to "true" gives true; any other value, a missing key or
			// any exception gives false.
			if("true".equals(jsonItem)){
				result = true;
			}else{
				
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

}
