/*
 * Reads and changes a user's saved houses through the remote service and supplies a fixed list of
 * house icons. Reads map each "data" record to a HouseEntity. Writes post the entity's fields as
 * form parameters and ignore the reply. Transport failures in the write methods and in myHouse are
 * rethrown as JSONException, while houseById swallows every error and returns the entity as far as
 * it was filled.
 */
package com.braviria.dao.impl;

import android.util.Log;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.dao.BaseDao;
import com.braviria.dao.IUserHouseDao;
import com.braviria.entity.HouseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHouseDaoImpl extends BaseDao implements IUserHouseDao{

	@Override
	public HouseEntity houseById(String houseId) throws JSONException {
		HouseEntity house = new HouseEntity();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("houseID",houseId));
		try {
			
			JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.USER_HOUSE_ID), params);
			Log.d("mark", json.toString());
			// Only the first record of "data" is used; a missing key or a null reply throws and is
			// caught, so the caller may get a blank or partly filled house.
			JSONArray jsonArr = json.getJSONArray("data");
			if (jsonArr != null && jsonArr.length() != 0) {
				JSONObject jo = jsonArr.getJSONObject(0);
				house.setHouseId(super.getValue(jo.get("houseID")));
				house.setHouseName(super.getValue(jo.get("houseName")));
				house.setWaterNo(super.getValue(jo.get("waterNO")));
				house.setDianNo(super.getValue(jo.get("electricNO")));
				house.setGongreNo(super.getValue(jo.get("heatNO")));
				house.setHouseCity(super.getValue(jo.get("city")));
				house.setRanqiNo(super.getValue(jo.get("gasNO")));
				house.setYouxianNo(super.getValue(jo.get("tvNO")));
				house.setWuyeNo(super.getValue(jo.get("broadbandNo")));
				house.setHouseIcon(super.getValue(jo.get("iconId")));
			}else {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return house;
	}

	@Override
	public void addHouse(HouseEntity house) throws JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// These keys (waterNO, electricNO and so on) match the names houseById reads back; no
		// house id is sent, and wuyeNo is not posted.
		params.add(new BasicNameValuePair("houseName",house.getHouseName()));
		params.add(new BasicNameValuePair("waterNO",house.getWaterNo()));
		params.add(new BasicNameValuePair("electricNO",house.getDianNo()));
		params.add(new BasicNameValuePair("gasNO",house.getRanqiNo()));
		params.add(new BasicNameValuePair("tvNO",house.getYouxianNo()));
		params.add(new BasicNameValuePair("heatNO",house.getGongreNo()));
		params.add(new BasicNameValuePair("userID",house.getUserId()));
		params.add(new BasicNameValuePair("city",house.getHouseCity()));
		params.add(new BasicNameValuePair("iconId",house.getHouseIcon()));
		try {
			// The reply is ignored; a failed request reaches the caller as a JSONException.
			HttpUtil.doPost(URLContent.getUrl(URLContent.ADD_USER_HOUSE), params);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
	}

	@Override
	public void deleteHouse(String houseId) throws JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("houseID",houseId));
		try {
			// The reply is ignored, and any failure is rethrown as a JSONException whose message
			// is the original exception's text, so that text is the only trace of the cause.
			HttpUtil.doPost(URLContent.getUrl(URLContent.DEL_USER_HOUSE), params);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
	}

	@Override
	public void updateHouse(HouseEntity house) throws JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("houseID",house.getHouseId()));
		params.add(new BasicNameValuePair("houseName",house.getHouseName()));
		// Utility numbers are posted under shuiNO, dianNO, ranqiNO, youxianNO and gongreNO, not
		// the waterNO-style keys that addHouse uses, and houseID identifies the record to change.
		params.add(new BasicNameValuePair("shuiNO",house.getWaterNo()));
		params.add(new BasicNameValuePair("dianNO",house.getDianNo()));
		params.add(new BasicNameValuePair("ranqiNO",house.getRanqiNo()));
		params.add(new BasicNameValuePair("youxianNO",house.getYouxianNo()));
		params.add(new BasicNameValuePair("gongreNO",house.getGongreNo()));
		params.add(new BasicNameValuePair("userID",house.getUserId()));
		params.add(new BasicNameValuePair("city",house.getHouseCity()));
		params.add(new BasicNameValuePair("iconId",house.getHouseIcon()));
		try {
			HttpUtil.doPost(URLContent.getUrl(URLContent.EDIT_USER_HOUSE), params);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
	}

	@Override
	public ArrayList<HouseEntity> myHouse(String userId) throws JSONException {
		ArrayList<HouseEntity> hoseList = new ArrayList<HouseEntity>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",userId));
		JSONObject json = null;
		try {
			// Only the post is wrapped. A reply without "data", or a record missing a key, throws
			// JSONException straight out of the method, and a null reply throws
			// NullPointerException at getJSONArray.
			json = HttpUtil.doPost(URLContent.getUrl(URLContent.USER_HOUSE), params);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
		JSONArray jsonArr = json.getJSONArray("data");
		
		if (jsonArr == null || jsonArr.length() == 0) {
		}else {
			for (int j = 0; j < jsonArr.length(); j++) {
				JSONObject jo = jsonArr.getJSONObject(j);
				HouseEntity house = new HouseEntity();
				house.setHouseId(super.getValue(jo.get("houseID")));
				house.setHouseName(super.getValue(jo.get("houseName")));
				house.setWaterNo(super.getValue(jo.get("waterNO")));
				house.setDianNo(super.getValue(jo.get("electricNO")));
				house.setGongreNo(super.getValue(jo.get("heatNO")));
				house.setHouseCity(super.getValue(jo.get("city")));
				house.setRanqiNo(super.getValue(jo.get("gasNO")));
				house.setYouxianNo(super.getValue(jo.get("tvNO")));
				house.setWuyeNo(super.getValue(jo.get("broadbandNo")));
				house.setHouseIcon(super.getValue(jo.get("iconId")));
				
				hoseList.add(house);
			}
		}
		//无论如何都添加一个添加新房屋项
		HouseEntity house = new HouseEntity();
		// The appended entry carries only the id "0000", so a user with two houses gets a list of
		// three whose last item has every other field left at HouseEntity's defaults.
		house.setHouseId("0000");
		hoseList.add(house);
		return hoseList;
	}

	@Override
	public ArrayList<Map<String, String>> iconList() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "别墅");
		map.put("path", "myHouse/bieshu.png");
		list.add(map);
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "公寓");
		map1.put("path", "myHouse/gongyu.png");
		list.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "商户");
		map2.put("path", "myHouse/shanghu.png");
		list.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "住宅");
		map3.put("path", "myHouse/zhuzhai.png");
		list.add(map3);
		return list;
	}

}
