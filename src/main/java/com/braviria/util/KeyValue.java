package com.braviria.util;

/**
 * 列表中的一行: 标题 (key)、内容 (value) 和记录 id (进入明细界面时传递)。
 * 消费明细 (XfmxActivity) 的行由 XfmxItem.keyValue 生成，由 Column2DownBtnAdapter 显示。
 */
public class KeyValue {

	private String key;

	private String value;

	private String id;

	public KeyValue() {
	}

	public KeyValue(String key, String value, String id) {
		this.key = key;
		this.value = value;
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
