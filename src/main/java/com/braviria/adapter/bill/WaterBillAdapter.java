/*
 * Binds a list of WaterBillEntity records to item_bill rows, reusing views through a
 * BillViewHolder kept as each row's tag. Each row shows a fixed title, the message date, and a
 * message built from the house address, water number, amount owed and bill description. Tapping
 * the row's pay area opens NewWaterPayActivity with the bill's water number as its only extra.
 */
package com.braviria.adapter.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.entity.bill.WaterBillEntity;
import com.braviria.jft.R;
import com.braviria.jft.waterFee.NewWaterPayActivity;

import java.util.List;

/**
 * 水费账单列表适配器
 */
public class WaterBillAdapter extends BaseAdapter {
	private Context context;
	private List<WaterBillEntity> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private Handler handler;

	public WaterBillAdapter(Context context, List<WaterBillEntity> data, Handler handler) {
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
	public WaterBillEntity getItem(int pos) {
		return listItems.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillViewHolder listItemView = null;
		// Only new rows are inflated and have their four views looked up. A recycled row gets them
		// back from its tag.
		if (convertView == null) {
			// 获取list__item布局文件的视图
			convertView = listContainer.inflate(R.layout.item_bill, null);
			listItemView = new BillViewHolder();
			// 获取控件对象
			listItemView.billTypeDesc = (TextView) convertView
					.findViewById(R.id.tx_bill_title);
			listItemView.billInfo = (TextView) convertView
					.findViewById(R.id.tx_bill_info);
			listItemView.billDate = (TextView) convertView
					.findViewById(R.id.tx_bill_date);
			listItemView.toPay = (RelativeLayout) convertView
					.findViewById(R.id.btn_to_pay);

			convertView.setTag(listItemView);
		} else {
			listItemView = (BillViewHolder) convertView.getTag();
		}
		final WaterBillEntity bill = listItems.get(position);

		// The title is the same literal for every row and does not depend on the bill.
		listItemView.billTypeDesc.setText("水费缴存单");

		// The message is rebuilt by string concatenation on every bind, so any getter that returns
		// null shows up as the word null.
		listItemView.billInfo.setText("您好,您的房子:" + bill.getHouseAddr()
				+ ",长水号" + bill.getWatorNo() + ",已欠费,欠费金额为"
				+ bill.getLessFee() + "," + bill.getBillDesc());

		listItemView.billDate.setText(bill.getMsgDate());

		// The listener is set on every bind and captures the final bill, so a recycled row's pay
		// area opens the bill it now shows.
		listItemView.toPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, NewWaterPayActivity.class);
				// Only the water number is passed, under the key "waterNo"; no other part of the
				// bill is put in the intent.
				intent.putExtra("waterNo", bill.getWatorNo());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
