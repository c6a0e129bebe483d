package com.braviria.dao;

import com.braviria.entity.account.AccountDataEntity;
import com.braviria.entity.account.AccountEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 账户数据接口
 * 
 */
public interface IAccountDao {
	/**
	 * 查询账户(个人)主页数据，包括月份、总额、账户使用分布
	 * 
	 * @param monthId
	 * @param userId
	 * @param comType
	 * @return 数据封装类{@link AccountDataEntity}
	 */
	public AccountDataEntity getAccountIndexData(String monthId, String userId, String comType);

	/**
	 * 获得账户类型数据
	 * 
	 * @return
	 */
	public ArrayList<Map<String, String>> getUseType();
	
	/**
	 * 获取指定时间范围内的账户数据<br>
	 * @param userId
	 * @param accountType
	 * @param acct 
	 * @param page
	 * @param pageNums
	 * @return
	 */
	public ArrayList<AccountEntity> getAccountList(String userId,
			String accountType, String acct, int page, int pageNums);
	
	/**
	 * 打包账户实体对象AccountEntity
	 * 
	 * @param userId
	 * @param accountSum
	 * @param accoutType
	 * @param accountOther
	 * @param accountFrom
	 * @param billNo
	 * @return
	 */
	public AccountEntity packageAccountEntity(String userId, String accountSum,
			String accoutType, String accountOther, String accountFrom,String billNo);
	
	
	/**
	 * 保存用户账户消费记录
	 * 
	 * @param acountEntity
	 * @return
	 */
	public boolean saveAccount(AccountEntity acountEntity);

	/**
	 * 根据账单id，更新账单状态
	 * 
	 * @param billId
	 */
	public void updateAutoAccount(String billId);
	/**
	 * 根据账户ID，删除账户情况
	 * 
	 * @param accountId
	 * @return
	 */
	public boolean deleteAccount(String accountId);
	
	/**
	 * 更新账户记录
	 * 
	 * @param accountEntity
	 * @return
	 */
	public boolean updateAccount(AccountEntity accountEntity);	
	
	
}
