/*
 * Lists BillEntity payment records in item_child rows, inflating a new row and TransHolder on
 * every getView call. Each row shows the description, time, status, and amount with a leading
 * minus sign. Its icon background is chosen by getCatName from the bill type. getCatName compares
 * the trimmed type against five labels, returns a drawable id for a match, and returns 0 for
 * anything else.
 */
package com.braviria.adapter.bill;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braviria.entity.bill.BillEntity;
import com.braviria.jft.R;

import java.util.List;

/**
 * 缴费历史信息列表
 */
public class TransBillAdapter extends BaseAdapter {

	private Context context;
	private List<BillEntity> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private Handler handler;

	public TransBillAdapter(Context context, List<BillEntity> data,
			Handler handler) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = data;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public BillEntity getItem(int pos) {
		return listItems.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is inflated every time, so the tag set below is
		// never read back in this method.
		View view = listContainer.inflate(R.layout.item_child, null);
		TransHolder listItemView = new TransHolder();
		listItemView.setTypeImg((TextView) view.findViewById(R.id.type_img));
		listItemView.setTransDesc((TextView) view
				.findViewById(R.id.childTextView));
		listItemView.setOpDate((TextView) view
				.findViewById(R.id.childTextViewTime));
		listItemView.setPaySum((TextView) view
				.findViewById(R.id.childPaySum));
		listItemView.setPayState((TextView) view
				.findViewById(R.id.childPayStatus));
		view.setTag(listItemView);

		BillEntity tans = listItems.get(position);

		// For a type getCatName does not know, the result is 0, which setBackgroundResource takes
		// as no background.
		listItemView.getTypeImg()
				.setBackgroundResource(getCatName(tans.getBillType()));
		listItemView.getTransDesc().setText(tans.getBillDesc());
		listItemView.getOpDate().setText(tans.getBillTime());
		// The sign is text placed in front of getAmt's string form; for example, an amount of 35.5
		// shows as -35.5.
		listItemView.getPaySum().setText("-"+tans.getAmt());
		listItemView.getPayState().setText(tans.getStatus());

		return view;
	}

	/**
	 * 根据缴费类型获取图标资源
	 * 
	 * @param payType
	 *            缴费类型
	 * 
	 * @return 图标资源id，未知类型为0
	 */
	public int getCatName(String payType) {
		// The checks are separate ifs on distinct literals, so at most one can match. A null
		// payType throws NullPointerException at the first trim.
		int catName = 0;
		if (payType.trim().equals("水费")) {
			catName = R.drawable.history_item_water;
		}
		if (payType.trim().equals("电费")) {
			catName = R.drawable.history_item_elec;
		}
		if (payType.trim().equals("中国移动")) {
			catName = R.drawable.china_mobile;
		}
		if (payType.trim().equals("中国联通")) {
			catName = R.drawable.china_unicom;
		}
		if (payType.trim().equals("中国电信")) {
			catName = R.drawable.china_telecom;
		}
		return catName;
	}
}
