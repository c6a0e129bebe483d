/*
 * Declares login and payment-key checks, each reporting success as a boolean.
 */
package com.braviria.dao;

/**
 * 用户服务相关
 *
 */
public interface IUserDao {

	public boolean doLogin(String userName,String password);
	
	public boolean checkPayKey(String userId,String payKey);
	
}
