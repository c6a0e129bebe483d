/*
 * Shows completed payment records from a list of PaymentEntity in order_list_item rows, caching
 * each row's views in a WaterPaymentHolder tag. Each row lists bill number, amount, time, payer,
 * payee and note. Its button opens AddNewAccountActivity prefilled from that payment.
 */
package com.braviria.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braviria.entity.payment.PaymentEntity;
import com.braviria.jft.R;
import com.braviria.jft.accounting.AddNewAccountActivity;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private int itemViewResource; // 指定Layout
    private LayoutInflater listContainer; // 视图容器
    private List<PaymentEntity> listItems;
    private Context context;
    private Handler handler;

    public PaymentAdapter(Context context, List<PaymentEntity> data, Handler handler) {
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
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        WaterPaymentHolder listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.order_list_item, null);
            listItemView = new WaterPaymentHolder();
            listItemView.paymentNo = (TextView) convertView.findViewById(R.id.order_item_Text);
            listItemView.paymentNums = (TextView) convertView.findViewById(R.id.order_item_totalPrice);
            listItemView.paymentTime = (TextView) convertView.findViewById(R.id.order_item_subtime);
            listItemView.orderDesc  = (TextView) convertView.findViewById(R.id.order_desc);
            listItemView.payer = (TextView) convertView.findViewById(R.id.order_payer_name);
            listItemView.collectionUnit = (TextView) convertView.findViewById(R.id.order_commu_unit);
            listItemView.payState = (TextView) convertView.findViewById(R.id.order_item_status);
            listItemView.toAccount = (Button) convertView.findViewById(R.id.order_item_payment_button);
            convertView.setTag(listItemView);
        } else {
            listItemView = (WaterPaymentHolder) convertView.getTag();
        }

        final PaymentEntity bill = listItems.get(position);
        listItemView.paymentNo.setText(bill.getBillNo());
        listItemView.paymentNums.setText(bill.getMoney());
        listItemView.paymentTime.setText(bill.getTransTime());
        listItemView.payer.setText(bill.getPayerName());
        listItemView.collectionUnit.setText(bill.getPayeeName());
        // The status text is the same for every row; no field of the entity is read for it.
        listItemView.payState.setText("缴费成功");
        listItemView.orderDesc.setText(bill.getTransNote());
        // A new listener on each bind captures this row's bill, so a recycled row never opens the
        // form with the previous item's amount.
        listItemView.toAccount.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Extras for the form: accountFrom "0", the amount as accountSum and the bill
                // number. The amount is the same string shown in the row.
                intent.putExtra("accountFrom", "0");
                intent.putExtra("accountSum", bill.getMoney());
                intent.putExtra("billNo", bill.getBillNo());
                intent.setClass(context, AddNewAccountActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

}
