/*
 * Feeds a spinner from a caller-owned list of bank entities. getView inflates the row layout only
 * when no recycled view is passed in, then sets the bank name and a logo that getLogo looks up
 * from the bank code. Rows are recycled, so both branches of the logo step set the image and the
 * visibility, and no logo from an earlier row is left behind.
 */
package com.braviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviria.entity.BankEntity;
import com.braviria.jft.R;

import java.util.ArrayList;

/**
 * Rows of the bank spinner (ZFTActivity, UIBankSpinner): the bank's logo, chosen by
 * its bank code, and its name.
 */
public class BankSpinnerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied. A caller that changes the list must call notifyDataSetChanged
	 * for the spinner to see the change.
	 */
	private ArrayList<BankEntity> list;

	public BankSpinnerAdapter(Context context, ArrayList<BankEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id stays the same only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_listview, parent, false);
		}
		BankEntity bank = list.get(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.bank_img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		int logoRes = getLogo(bank.getBankCode());
		// When getLogo returns 0, the image is cleared and made INVISIBLE rather than GONE. The
		// slot keeps its space and the names stay aligned across rows; for example, code "04"
		// gives 0 and leaves a blank slot.
		if (logoRes != 0) {
			logo.setImageResource(logoRes);
			logo.setVisibility(View.VISIBLE);
		} else {
			logo.setImageDrawable(null);
			logo.setVisibility(View.INVISIBLE);
		}
		name.setText(bank.getBankName());
		return convertView;
	}

	/**
	 * Logo for a bank code of UtilDaoImpl ("01" 吉林银行 … "09" 中国光大银行); 0 for a
	 * bank without one ("04" 中国农业银行) or an unknown code.
	 */
	private static int getLogo(String bankCode) {
		// The literal is on the left of equals, so a null bank code matches nothing and falls
		// through to 0 instead of throwing.
		if ("01".equals(bankCode)) {
			return R.drawable.bk_jlb_h;
		} else if ("02".equals(bankCode)) {
			return R.drawable.bk_boc_h;
		} else if ("03".equals(bankCode)) {
			return R.drawable.bk_icbc_h;
		} else if ("05".equals(bankCode)) {
			return R.drawable.bk_ccb_h;
		} else if ("06".equals(bankCode)) {
			return R.drawable.bk_cmb_h;
		} else if ("07".equals(bankCode)) {
			return R.drawable.bk_bcm_h;
		} else if ("08".equals(bankCode)) {
			return R.drawable.bk_psbc_h;
		} else if ("09".equals(bankCode)) {
			return R.drawable.bk_ceb_h;
		}
		return 0;
	}
}
