/*
 * Binds a list of AccountEntity records to item_account_list rows, reusing each row's inflated
 * views through a ListItemView holder stored as the row's tag. Each row shows the sum, note, time
 * and use-way twice: once in its summary views and again in its child views. The modify button
 * opens ModifyAccountActivity carrying the record. The delete button only posts a message to the
 * supplied handler, so any removal is up to whoever handles that message.
 */
package com.braviria.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviria.entity.account.AccountEntity;
import com.braviria.jft.R;
import com.braviria.jft.accounting.ModifyAccountActivity;

import java.util.List;

/**
 * 账本列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private List<AccountEntity> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private Handler handler;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged. A null list makes getCount throw NullPointerException.
	 */
	public AccountListAdapter(Context context, List<AccountEntity> data,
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
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only a fresh row is inflated and looked up. A recycled convertView already carries its
		// holder in its tag, so the findViewById calls run once per row view, not once per bind.
		if (convertView == null) {
			// 获取list__item布局文件的视图
			convertView = listContainer.inflate(R.layout.item_account_list,
					null);
			listItemView = new ListItemView();
			listItemView.accountSum = (TextView) convertView
					.findViewById(R.id.account_sum_tx);
			listItemView.other = (TextView) convertView
					.findViewById(R.id.account_other_tx);
			listItemView.accountTime = (TextView) convertView
					.findViewById(R.id.account_time_tx);
			listItemView.accoutType = (TextView) convertView
					.findViewById(R.id.account_type_tx);
			listItemView.billDetail = (LinearLayout) convertView
					.findViewById(R.id.bill_info);

			listItemView.accountSumChild = (TextView) convertView
					.findViewById(R.id.tx_accout_sum_child);
			listItemView.otherChild = (TextView) convertView
					.findViewById(R.id.tx_accout_other_child);
			listItemView.accountTimeChild = (TextView) convertView
					.findViewById(R.id.tx_accout_time_child);
			listItemView.accoutTypeChild = (TextView) convertView
					.findViewById(R.id.tx_accout_type_child);

			listItemView.modifyButton = (Button) convertView
					.findViewById(R.id.btn_account_modify);

			listItemView.deleteButton = (Button) convertView
					.findViewById(R.id.btn_account_delete);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Everything from here runs on every bind, new or recycled. Each view must be set each
		// time, or a recycled row would keep the previous record's text.
		final AccountEntity account = listItems.get(position);
		listItemView.accountSum.setText(account.getAccountSum() + "元");
		// The account id is stored as the sum view's tag, so code that holds only that view can
		// read which record it shows.
		listItemView.accountSum.setTag(account.getAccountId());
		listItemView.other.setText(account.getOther());
		listItemView.accountTime.setText(account.getAccountTime());
		listItemView.accoutType.setText(account.getAccountUseWay());

		// 子节点数据
		listItemView.accountSumChild.setText(account.getAccountSum() + "元");
		listItemView.accoutTypeChild.setText(account.getAccountUseWay());
		listItemView.accountTimeChild.setText(account.getAccountTime());
		listItemView.otherChild.setText(account.getOther());

		// 修改
		listItemView.modifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole entity goes in under the key "account", so AccountEntity has to be
				// Serializable for putSerializable to accept it.
				bundle.putSerializable("account", account);
				intent.putExtras(bundle);
				intent.setClass(context, ModifyAccountActivity.class);
				context.startActivity(intent);
			}
		});
		// 删除
		listItemView.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The handler must match message code 0 with the id stored under "accountId".
				// Nothing is removed from listItems here, so the list changes only if the
				// handler's owner changes it and refreshes the adapter.
				Message msg = handler.obtainMessage(0);
				Bundle b = new Bundle();
				b.putCharSequence("accountId", account.getAccountId());
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
