/*
 * Turns medical-insurance consumption JSON into display rows: one KeyValue per record for the
 * consumption list, and a list of label/value maps for a single record's detail page.
 */
package com.braviria.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.braviria.util.KeyValue;

/**
 * 医保消费明细的行数据。
 * mobile/xf 的 data 每个元素：{id, xfDate, hospital, amount}（记录ID、消费日期、医疗机构、消费金额）；
 * mobile/xfInfo 的 data：{xfDate, hospital, xfType, amount, tcPay, accountPay, cashPay}
 * （消费日期、医疗机构、消费类别、消费总额、统筹支付、个人账户支付、现金支付）。
 * 字段都按字符串读取（数字也可），缺字段时抛 JSONException，由调用方按“服务器解析异常”处理。
 */
public class XfmxItem {

	/**
	 * 消费列表的一行：key 为消费日期，value 为医疗机构和金额，id 为记录ID（明细页以 xfId 上送）。
	 */
	public KeyValue keyValue(JSONObject jsonItem) throws JSONException {
		// Example: xfDate "D", hospital "H", amount "12.5" and id "7" give key "D", value "H
		// 消费金额：12.5元" and id "7".
		return new KeyValue(jsonItem.getString("xfDate"),
				jsonItem.getString("hospital") + "  消费金额：" + jsonItem.getString("amount") + "元",
				jsonItem.getString("id"));
	}

	/**
	 * 一条消费的明细，每项 item_title / item_value 一组（Column2Adapter，按 HTML 显示）。
	 */
	public ArrayList<HashMap<String, String>> listItem(JSONObject jsonItem) throws JSONException {
		// A missing field makes getString throw before the list is returned, so a caller never
		// receives a partial detail list.
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();map.put("item_title", "消费日期："); map.put("item_value",jsonItem.getString("xfDate"));listItem.add(map);
		HashMap<String, String> map1 = new HashMap<String, String>();map1.put("item_title", "医疗机构："); map1.put("item_value",jsonItem.getString("hospital"));listItem.add(map1);
		HashMap<String, String> map2 = new HashMap<String, String>();map2.put("item_title", "消费类别："); map2.put("item_value",jsonItem.getString("xfType"));listItem.add(map2);
		// Only the total is wrapped in bold tags; each of the other money rows just gets the 元
		// suffix appended to its raw value.
		HashMap<String, String> map3 = new HashMap<String, String>();map3.put("item_title", "消费总额："); map3.put("item_value","<b>"+jsonItem.getString("amount")+"</b>元");listItem.add(map3);
		HashMap<String, String> map4 = new HashMap<String, String>();map4.put("item_title", "统筹支付："); map4.put("item_value",jsonItem.getString("tcPay")+"元");listItem.add(map4);
		HashMap<String, String> map5 = new HashMap<String, String>();map5.put("item_title", "个人账户支付："); map5.put("item_value",jsonItem.getString("accountPay")+"元");listItem.add(map5);
		// The amounts are copied as strings and never summed, so the three payment parts are not
		// checked against the total.
		HashMap<String, String> map6 = new HashMap<String, String>();map6.put("item_title", "现金支付："); map6.put("item_value",jsonItem.getString("cashPay")+"元");listItem.add(map6);
		return listItem;
	}

}
