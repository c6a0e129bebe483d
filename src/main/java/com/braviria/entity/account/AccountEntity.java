/*
 * Carries one bookkeeping record as nine string fields, each read and written through a plain
 * getter and setter with no checks, defaults or conversion, so every field starts as null and
 * accepts any string.
 */
package com.braviria.entity.account;

import com.braviria.entity.BaseEntity;

/**
 * 账户实体
 */
public class AccountEntity extends BaseEntity
{

    /**
     * Fixes the serialization version of this class; changing it makes instances serialized with
     * the old value fail to load.
     */
    private static final long serialVersionUID = 4941720112118375637L;
    
    /**账户编号*/
    private String accountId;
    
    /**用户ID*/
    private String userId;
    
    /**账户金额*/ 
    private String accountSum;
    
    /**账户类型(公用，专用)*/ 
    private String accountUseWay;
    
    /**账户用途*/
    private String whoUse;
    
    /**记账日期*/
    private String accountTime;
    
    /**收入或者支出*/
    private String other;
    
    /**记账点*/
    private String accoutFrom;
    
    /**记账流水号*/
    private String billNo;
    
    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * The amount is kept as text, so callers must parse it before any arithmetic and handle a null
     * or non-numeric value themselves.
     */
    public String getAccountSum()
    {
        return accountSum;
    }

    public void setAccountSum(String accountSum)
    {
        this.accountSum = accountSum;
    }

    public String getAccountUseWay()
    {
        return accountUseWay;
    }

    public void setAccountUseWay(String accountUseWay)
    {
        this.accountUseWay = accountUseWay;
    }

    public String getWhoUse()
    {
        return whoUse;
    }

    public void setWhoUse(String whoUse)
    {
        this.whoUse = whoUse;
    }

    public String getAccountTime()
    {
        return accountTime;
    }

    public void setAccountTime(String accountTime)
    {
        this.accountTime = accountTime;
    }

    /**
     * Whether the record is income or expense is held in this generic field, and no allowed values
     * are enforced here.
     */
    public String getOther()
    {
        return other;
    }

    public void setOther(String other)
    {
        this.other = other;
    }

    public String getAccoutFrom()
    {
        return accoutFrom;
    }

    public void setAccoutFrom(String accoutFrom)
    {
        this.accoutFrom = accoutFrom;
    }

    public String getBillNo()
    {
        return billNo;
    }

    public void setBillNo(String billNo)
    {
        this.billNo = billNo;
    }

}
