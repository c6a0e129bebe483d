package com.braviria.entity.account;

import com.braviria.entity.BaseEntity;

/**
 * Pairs an account with its check result, both as plain strings.
 */
public class GraphData extends BaseEntity
{

    private static final long serialVersionUID = -2990418801957158862L;

    /**
     * 账户
     */
    private String acct;
    
    
    /**
     * 对账结果
     */
    private String thisValue;

    /**
     * An explicit no-argument constructor. Keep it if other constructors are added, so that code
     * creating instances without arguments still compiles.
     */
    public GraphData()
    {
        
    }

    /**
     * @return the acct
     */
    public String getAcct()
    {
        return acct;
    }

    /**
     * @param acct the acct to set
     */
    public void setAcct(String acct)
    {
        this.acct = acct;
    }

    /**
     * @return the thisValue
     */
    public String getThisValue()
    {
        return thisValue;
    }

    /**
     * @param thisValue the thisValue to set
     */
    public void setThisValue(String thisValue)
    {
        this.thisValue = thisValue;
    }

    
}
