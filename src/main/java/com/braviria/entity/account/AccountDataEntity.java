package com.braviria.entity.account;

import com.braviria.entity.BaseEntity;

import java.util.HashMap;

/**
 * Holds one account's check data. Numbers are kept as text and no field is validated, so null or 0
 * means not set.
 */
public class AccountDataEntity extends BaseEntity
{

    private static final long serialVersionUID = -3817561621651096083L;
    
    /**账户*/
    private String acct;
    
    /**收付总额*/
    private String acctSum;

    /**检验结果*/
    private int tbReslut;
    
    /**录入详单累计map*/
    HashMap<String, String> detailAccountMap;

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
     * @return the acctSum
     */
    public String getAcctSum()
    {
        return acctSum;
    }

    /**
     * @param acctSum the acctSum to set
     */
    public void setAcctSum(String acctSum)
    {
        this.acctSum = acctSum;
    }

    /**
     * @return the tbReslut
     */
    public int getTbReslut()
    {
        return tbReslut;
    }

    /**
     * @param tbReslut the tbReslut to set
     */
    public void setTbReslut(int tbReslut)
    {
        this.tbReslut = tbReslut;
    }

    /**
     * @return the detailAccountMap
     */
    public HashMap<String, String> getDetailAccountMap()
    {
        // Returns the stored map itself, not a copy, so changes made through it show here. It is
        // null until setDetailAccountMap is called.
        return detailAccountMap;
    }

    /**
     * @param detailAccountMap the detailAccountMap to set
     */
    public void setDetailAccountMap(HashMap<String, String> detailAccountMap)
    {
        this.detailAccountMap = detailAccountMap;
    }

}
