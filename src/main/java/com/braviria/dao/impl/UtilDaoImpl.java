/*
 * Builds a fixed list of nine banks without any network call, pairing each name with a two-digit
 * code.
 */
package com.braviria.dao.impl;

import com.braviria.dao.IUtilDao;
import com.braviria.entity.BankEntity;

import java.util.ArrayList;

public class UtilDaoImpl implements IUtilDao{

	@Override
	public ArrayList<BankEntity> getAllBankList() {
		ArrayList<BankEntity> banklist = new ArrayList<BankEntity>();
		String[] ss = new String[]{"吉林银行","中国银行","中国工商银行","中国农业银行","中国建设银行","招商银行","交通银行","中国邮政储蓄银行","中国光大银行" };
		String[] ss1 = new String[]{"01","02","03","04","05","06","07","08","09" };
		// Names and codes are matched by index, so the first name gets "01"; ss1 must be at least
		// as long as ss.
		for (int i = 0; i < ss.length; i++) {
			BankEntity bank = new BankEntity();
			bank.setBankName(ss[i]);
			bank.setBankCode(ss1[i]);
			banklist.add(bank);
		}
		return banklist;
	}

}
