/*
 * Holds one water bill as fourteen string fields covering the bill, meter, card, customer contact,
 * arrears and booking details, each exposed by a getter and setter that store and return the value
 * unchanged. Nothing is validated or derived, so any field stays null until set and callers decide
 * the format of numbers and dates.
 */
package com.braviria.entity.bill;

import com.braviria.entity.BaseEntity;

public class WaterBillEntity extends BaseEntity
{

    /**
     * Fixed serialization version; altering it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 4025593673007988623L;
    
    /**账单编号*/
    private String billNo;
    
    /**水表编号*/
    private String watorNo;
    
    /**用户姓名*/
    private String userName;
    
    /**卡编号*/
    private String cardNo;
    
    /**水表编号*/
    private String watorTableNo;
    
    /**表户编号*/
    private String tableNum;
    
    /**欠费金额*/
    private String lessFee;
    
    /**记账人*/
    private String checkPersonName;
    
    /**记账点*/
    private String officeAddr;
    
    /**联系电话*/
    private String telephone;
    
    /**查询时间*/
    private String msgDate;
    
    /**单位名称*/
    private String compName;
    
    /**用户地址*/
    private String houseAddr;
    
    /**账单描述*/
    private String billDesc;

    public String getBillNo()
    {
        return billNo;
    }

    public void setBillNo(String billNo)
    {
        this.billNo = billNo;
    }

    /**
     * watorNo and watorTableNo are separate fields with the same description; setting one leaves
     * the other untouched, so callers must fill whichever one the reader expects.
     */
    public String getWatorNo()
    {
        return watorNo;
    }

    public void setWatorNo(String watorNo)
    {
        this.watorNo = watorNo;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getCardNo()
    {
        return cardNo;
    }

    public void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public String getWatorTableNo()
    {
        return watorTableNo;
    }

    public void setWatorTableNo(String watorTableNo)
    {
        this.watorTableNo = watorTableNo;
    }

    public String getTableNum()
    {
        return tableNum;
    }

    public void setTableNum(String tableNum)
    {
        this.tableNum = tableNum;
    }

    /**
     * The arrears amount is plain text; parse it before comparing or summing, and expect null if
     * it was never set.
     */
    public String getLessFee()
    {
        return lessFee;
    }

    public void setLessFee(String lessFee)
    {
        this.lessFee = lessFee;
    }

    public String getCheckPersonName()
    {
        return checkPersonName;
    }

    public void setCheckPersonName(String checkPersonName)
    {
        this.checkPersonName = checkPersonName;
    }

    public String getOfficeAddr()
    {
        return officeAddr;
    }

    public void setOfficeAddr(String officeAddr)
    {
        this.officeAddr = officeAddr;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }

    /**
     * msgDate is stored as given with no date parsing, so its format is whatever the caller
     * supplied.
     */
    public String getMsgDate()
    {
        return msgDate;
    }

    public void setMsgDate(String msgDate)
    {
        this.msgDate = msgDate;
    }

    public String getCompName()
    {
        return compName;
    }

    public void setCompName(String compName)
    {
        this.compName = compName;
    }

    public String getHouseAddr()
    {
        return houseAddr;
    }

    public void setHouseAddr(String houseAddr)
    {
        this.houseAddr = houseAddr;
    }

    public String getBillDesc()
    {
        return billDesc;
    }

    /**
     * Stores the description reference as passed, null included.
     */
    public void setBillDesc(String billDesc)
    {
        this.billDesc = billDesc;
    }

}
