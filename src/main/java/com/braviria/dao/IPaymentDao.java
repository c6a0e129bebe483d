package com.braviria.dao;

import com.braviria.entity.payment.PaymentEntity;

import java.util.ArrayList;

/**
 * 缴费数据层
 *
 */
public interface IPaymentDao {
	
	/**加载缴费数据
	 * @param userId 用户id
	 * @param payType
	 * @param page 数据页编号
	 * @param pageSize 每页数据条数
	 * @return
	 */
	public ArrayList<PaymentEntity> loadPaymentData(String userId,String payType,String page,int pageSize);

}
