/*
 * Converts a JSON array into list rows, each a map whose six textView keys pair fixed labels with
 * the record's values.
 */
package com.braviria.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgItem {

	public ArrayList<HashMap<String, String>> listItem(JSONArray list) {
		ArrayList<HashMap<String, String>> mylistItem = new ArrayList<HashMap<String, String>>();
		// A missing key or non-object element throws, stops the loop and returns the rows built so
		// far; a null array gives an empty list.
		try {

			if (null != list) {
				for (int i = 0; i < list.length(); i++) {

					JSONObject item = list.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("textView1", "变更类型："); 
					map.put("textView2", String.valueOf(item.get("aac050")));

					map.put("textView3", "变更时间：");
					map.put("textView4", String.valueOf(item.get("aae035")));

					map.put("textView5", "单位名称："); 
					map.put("textView6", String.valueOf(item.get("unit")));

					mylistItem.add(map);

				}
			}
		} catch (Exception e) {

		}
		return mylistItem;
	}
}
