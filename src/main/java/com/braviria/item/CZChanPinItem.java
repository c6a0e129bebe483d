/*
 * Holds four TextView references for one row; it stores views rather than their text and neither
 * creates nor fills them, so callers must set each before use.
 */
package com.braviria.item;

import android.widget.TextView;

public class CZChanPinItem {
	private TextView cpid;
	private TextView miane;
	private TextView jiage;
	private TextView daozhang;

	public TextView getCpid() {
		return cpid;
	}

	public void setCpid(TextView cpid) {
		this.cpid = cpid;
	}

	public TextView getMiane() {
		return miane;
	}

	public void setMiane(TextView miane) {
		this.miane = miane;
	}

	public TextView getJiage() {
		return jiage;
	}

	public void setJiage(TextView jiage) {
		this.jiage = jiage;
	}

	public TextView getDaozhang() {
		return daozhang;
	}

	public void setDaozhang(TextView daozhang) {
		this.daozhang = daozhang;
	}

}
