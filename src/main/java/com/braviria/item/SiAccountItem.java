/*
 * Builds lists of string maps for an insurance payment screen entirely from string literals, so
 * repeated calls return equal lists. listItem and infoOkItem produce title/value pairs under
 * "item_title" and "item_value". historyItem instead puts a whole row into one map whose keys
 * textView1 to textView8 alternate between label and value.
 */
package com.braviria.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiAccountItem {


	/**
	 * Five summary entries in fixed order; as in the other methods, the list exists before the
	 * try, so a non-null list is returned.
	 */
	public ArrayList<HashMap<String, String>> listItem(JSONObject jsonItem){
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		try {
			HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "用户姓名："); map.put("item_value","*某");listItem.add(map);
			HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "业务类型："); map1.put("item_value","灵活就业");listItem.add(map1);
			HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "缴费开始时间："); map2.put("item_value","2013-01");listItem.add(map2);
			HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "缴费结束时间："); map3.put("item_value","2013-09");listItem.add(map3);
			HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "年缴费用："); map4.put("item_value","￥2017.00");listItem.add(map4);
		} catch (Exception e) {
		}
		return listItem;
	}

	/**
	 * Four entries describing one payment, with the status fixed to 待支付.
	 */
	public ArrayList<HashMap<String, String>> infoOkItem(JSONObject jsonItem){
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		try {
			HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "缴费名称："); map.put("item_value","*某");listItem.add(map);
			HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "金额："); map1.put("item_value","￥2017.00");listItem.add(map1);
			HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "缴费状态："); map2.put("item_value","待支付");listItem.add(map2);
			HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "收款方："); map3.put("item_value","长春市社会医疗保险管理局");listItem.add(map3);
		} catch (Exception e) {
		}
		return listItem;
	}

	/**
	 * One map holds a whole history row, so the list has exactly one element: keys textView1, 3, 5
	 * and 7 hold labels, and keys textView2, 4, 6 and 8 hold the matching values.
	 */
	public ArrayList<HashMap<String, String>> historyItem(JSONArray array){
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Dates here are six-digit year-month text such as "201107", unlike the dashed
			// "2013-01" form in listItem.
			map.put("textView1", "开始缴费日期："); map.put("textView2","201107");
			map.put("textView3", "结束缴费日期："); map.put("textView4","201109");
			map.put("textView5", "缴费金额："); map.put("textView6","999");
			map.put("textView7", "缴费状态："); map.put("textView8","欠缴");
			listItem.add(map);
		} catch (Exception e) {
		}
		return listItem;
	}

}
