/*
 * Serializable set of four int counters, each starting at 0, read and written through plain
 * accessors.
 */
package com.braviria.entity;

/**
 * 未缴数量实体
 * 
 */
public class NoticeCountEntity extends BaseEntity{
	
	private static final long serialVersionUID = -5942226777483075196L;

	// 账单总数
	private int totalCnt = 0;
	
	//水费账单数目
	private int watorCnt = 0;
	
	//电费账单数目
	private int eleCnt = 0;
	
	//其他通知数目
	private int msgCnt = 0;
	
	public int getTotalCnt() {
		return totalCnt;
	}

	/**
	 * totalCnt is set on its own and is never summed from watorCnt, eleCnt and msgCnt, so the
	 * caller must keep it in step.
	 */
	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public int getWatorCnt() {
		return watorCnt;
	}

	public void setWatorCnt(int watorCnt) {
		this.watorCnt = watorCnt;
	}

	public int getEleCnt() {
		return eleCnt;
	}

	public void setEleCnt(int eleCnt) {
		this.eleCnt = eleCnt;
	}

	public int getMsgCnt() {
		return msgCnt;
	}

	public void setMsgCnt(int msgCnt) {
		this.msgCnt = msgCnt;
	}
	

}
