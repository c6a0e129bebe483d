package com.braviria.dao;

import com.braviria.entity.BankEntity;

import java.util.ArrayList;

/**
 * 工具类接口
 * 
 */
public interface IUtilDao {
	/**
	 * 获取银行列表
	 * @return
	 */
	public ArrayList<BankEntity> getAllBankList();
}
