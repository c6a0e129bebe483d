/*
 * Builds fixed demo rows for the unit (school) payment screens: a unit summary and a payment
 * breakdown, each returned as a fresh list of label/value maps.
 */
package com.braviria.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 单位（学校）缴费的行数据，和 SiAccountItem 一样是演示数据：
 * 还没有接口提供单位信息，参数不被读取。每行 item_title / item_value 一组。
 */
public class SiUnitItem {

	/**
	 * 单位信息。
	 */
	public ArrayList<HashMap<String, String>> listItem(JSONObject jsonItem){
		// Each label already ends with a full-width colon, so nothing needs to append one.
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "单位名称："); map.put("item_value","长春市*某学校");listItem.add(map);
		HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "单位编号："); map1.put("item_value","22010000001");listItem.add(map1);
		HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "业务类型："); map2.put("item_value","单位(学校)");listItem.add(map2);
		HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "缴费人数："); map3.put("item_value","1");listItem.add(map3);
		HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "缴费年月："); map4.put("item_value","2011-04");listItem.add(map4);
		return listItem;
	}

	/**
	 * 单位缴费明细，各险种金额之和等于页面上固定显示的合计 187.89 元。
	 */
	public ArrayList<HashMap<String, String>> infoOkItem(JSONObject jsonItem){
		// Values are preformatted with the currency sign and two decimals; they are display text,
		// not numbers.
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// The five insurance amounts add up as 120.00 + 50.00 + 10.00 + 4.89 + 3.00 = 187.89, so
		// changing any one of them means changing that fixed total as well.
		HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "养老保险："); map.put("item_value","￥120.00");listItem.add(map);
		HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "医疗保险："); map1.put("item_value","￥50.00");listItem.add(map1);
		HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "失业保险："); map2.put("item_value","￥10.00");listItem.add(map2);
		HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "工伤保险："); map3.put("item_value","￥4.89");listItem.add(map3);
		HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "生育保险："); map4.put("item_value","￥3.00");listItem.add(map4);
		// This last row names the payee and is not an amount, so it is not part of the 187.89 sum.
		HashMap<String, String> map5 = new HashMap<String, String>();map5.put("item_title", "收款方："); map5.put("item_value","长春市社会医疗保险管理局");listItem.add(map5);
		return listItem;
	}

}
