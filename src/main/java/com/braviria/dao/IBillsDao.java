package com.braviria.dao;

import com.braviria.entity.Page;
import com.braviria.entity.PayBillEntity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 账单接口
 * 
 */
public interface IBillsDao {
	/**
	 * 获取账单类型和账单状态
	 * 
	 * @return
	 * @throws JSONException
	 */
	public Map<String, ArrayList<Map<String, String>>> typesAndStates()
			throws JSONException;

	/**
	 * 从数据查询账单列表
	 * 
	 * @param userId
	 * @param type
	 * @param state
	 * @param page
	 * @param pageSum
	 * @return
	 * @throws JSONException
	 */
	public Page bills(String userId, String type, String state, int page,
			int pageSum) throws JSONException;
	
	/**
	 * 根据账单id查询账单
	 * @param billId
	 * @return
	 * @throws JSONException
	 */
	public PayBillEntity billById(String billId) throws JSONException;
}
