package com.braviria.dao;

import com.braviria.entity.HouseEntity;
import com.braviria.entity.PayBillEntity;
import com.braviria.entity.WaterFeeEntity;
import com.braviria.entity.bill.WaterBillEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 水费数据服务接口
 * 
 */
public interface IWaterBusiDao {
	/**加载水费数据
	 * @param page 数据页编号
	 * @param userId
	 * @return
	 */
	public ArrayList<WaterBillEntity> loadWaterBillData(int page,String userId);

	/**
	 * 按照户号查询当前水费
	 * 
	 * @param userId
	 * @param houseId
	 * @param billMonth
	 * @return
	 * @throws JSONException
	 */
	public WaterFeeEntity queryWaterFee2Pay(String userId, String houseId, String billMonth)
			throws JSONException;

	/**
	 * 查询用户房产
	 * 
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<HouseEntity> queryUserBindHouse(String userId)
			throws JSONException;

	/**
	 * 直接缴费
	 * 
	 * @param bill
	 * @param userId
	 * @param houseId
	 * @param payKey
	 * @return
	 */
	public HashMap<String, String> payWaterMoney(PayBillEntity bill, String userId,
			String houseId, String payKey) throws JSONException;

	/**
	 * 打包参数到一个{@link PayBillEntity }实体对象中
	 * 
	 * @param waterFeeId
	 * @param userId
	 * @param houseId
	 * @param payType
	 * @return
	 */
	public PayBillEntity packagePayBill(String waterFeeId, String userId,
			String houseId, String payType);

	/**
	 * 保存水费稍后支付订单
	 * 
	 * @param userId
	 * @param houseId
	 * @param waterFeeId
	 * @param orderFormId
	 * @param orderFormSum
	 * @return
	 */
	public boolean saveWaterOrderPayLater(String userId, String houseId,
			String waterFeeId, String orderFormId, String orderFormSum);

	/**
	 * 打包参数到一个{@link PayBillEntity }实体对象中
	 * 
	 * @param fee
	 * @param userId
	 * @param houseId
	 * @param payType
	 * @return
	 */
	public PayBillEntity packagePayBill(WaterFeeEntity fee, String userId,
			String houseId, String payType);
}
