/*
 * Builds fixed demo rows for the urban-resident family payment screens: a summary of label/value
 * pairs and a member list. Both are returned as lists of string maps that are ready for list
 * adapters.
 */
package com.braviria.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城镇居民（家庭）缴费的行数据，和 SiAccountItem 一样是演示数据：
 * 还没有接口提供居民家庭信息，参数不被读取，传 null 也返回同样的行。
 */
public class SiFamilyItem {

	/**
	 * 居民信息汇总，每行 item_title / item_value 一组（Column2NoLineAdapter）。
	 */
	public ArrayList<HashMap<String, String>> listItem(JSONObject jsonItem){
		// A new list and new maps are built on every call, so a caller may change the result
		// without affecting later calls.
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "户主姓名："); map.put("item_value","*某");listItem.add(map);
		HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "业务类型："); map1.put("item_value","城镇居民");listItem.add(map1);
		HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "家庭人数："); map2.put("item_value","3");listItem.add(map2);
		HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "缴费年度："); map3.put("item_value","2013");listItem.add(map3);
		HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "年缴费用："); map4.put("item_value","￥540.00");listItem.add(map4);
		return listItem;
	}

	/**
	 * 家庭成员，每个成员一行：textView1/textView2 为姓名标签和值，textView3/textView4 为
	 * 与户主关系标签和值，id 为成员编号（显示在隐藏的 itemId 上，点击时读回）。
	 * 只有这一个 memberItem，调用方传 null 时不会有重载歧义。
	 */
	public ArrayList<HashMap<String, String>> memberItem(JSONArray array){
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// Each member row is {id, name, relation}; the loop below reads these by index 0, 1 and 2
		// in that order.
		String[][] members = new String[][]{
				{"1", "*某", "户主"},
				{"2", "*某某", "配偶"},
				{"3", "*小某", "子女"}};
		for (String[] m : members) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("textView1", "姓名："); map.put("textView2", m[1]);
			map.put("textView3", "与户主关系："); map.put("textView4", m[2]);
			// The ids stay distinct (1, 2, 3), so they identify a member even when display names
			// coincide.
			map.put("id", m[0]);
			listItem.add(map);
		}
		return listItem;
	}

}
