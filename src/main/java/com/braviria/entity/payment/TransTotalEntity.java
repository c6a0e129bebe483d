/*
 * Summarises one transaction type: its code, description, count and total as strings, plus the
 * list of PaymentEntity records behind it. The count and total are set independently of the list,
 * so nothing here keeps them consistent with its size or contents.
 */
package com.braviria.entity.payment;

import com.braviria.entity.BaseEntity;

import java.util.ArrayList;

public class TransTotalEntity extends BaseEntity
{

    private static final long serialVersionUID = 4684166736838586802L;
    
    /*交易类型*/
    private String settType;
    
    /*交易类型描述*/
    private String settDesc;
    
    /*笔数*/
    private String settNums;
    
    /*金额*/
    private String settSums;
    
    /*PaymentEntity集合*/
    private ArrayList<PaymentEntity> paymentList;

    public String getSettType()
    {
        return settType;
    }

    public void setSettType(String settType)
    {
        this.settType = settType;
    }

    public String getSettDesc()
    {
        return settDesc;
    }

    public void setSettDesc(String settDesc)
    {
        this.settDesc = settDesc;
    }

    public String getSettNums()
    {
        return settNums;
    }

    public void setSettNums(String settNums)
    {
        this.settNums = settNums;
    }

    public String getSettSums()
    {
        return settSums;
    }

    public void setSettSums(String settSums)
    {
        this.settSums = settSums;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * entity; it is null until set.
     */
    public ArrayList<PaymentEntity> getPaymentList()
    {
        return paymentList;
    }

    public void setPaymentList(ArrayList<PaymentEntity> paymentList)
    {
        this.paymentList = paymentList;
    }

}
