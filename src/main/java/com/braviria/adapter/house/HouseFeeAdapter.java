/*
 * Binds a list of HouseFeeEntity records to item_house_fee rows, reusing row views through a
 * HouseFeeHolder stored as each view's tag. Each row shows the company or area name, the fee
 * number and a type icon chosen by getCatName, with up to three actions: paying in
 * NewWaterPayActivity, toggling the bill subscription and deleting the binding. The subscription
 * and delete actions are not handled here. They post messages to the Handler supplied by the
 * owner, what 0 for subscription and what 1 for delete, each carrying the fee ID in a Bundle.
 */
package com.braviria.adapter.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.entity.house.HouseFeeEntity;
import com.braviria.jft.R;
import com.braviria.jft.waterFee.NewWaterPayActivity;

import java.util.List;

public class HouseFeeAdapter extends BaseAdapter {

    private int itemViewResource; // 指定Layout
    private LayoutInflater listContainer; // 视图容器
    /**
     * The caller's list is assigned, not copied, so the owner's later edits show once it calls
     * notifyDataSetChanged.
     */
    private List<HouseFeeEntity> listItems;
    private Context context;
    /**
     * Receives the subscription and delete messages. If this is BaseActivity's handler, both reach
     * switchDo(what, bundle), because their data is never empty.
     */
    private Handler handler;

    public HouseFeeAdapter(Context context, List<HouseFeeEntity> data, Handler handler) {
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
        HouseFeeHolder listItemView;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.item_house_fee, null);
            listItemView = new HouseFeeHolder();
            listItemView.feeTypeImg = (ImageView) convertView.findViewById(R.id.fee_img);
            listItemView.feeCom = (TextView) convertView.findViewById(R.id.companyName);
            listItemView.feeNo = (TextView) convertView.findViewById(R.id.billID);
            listItemView.payTx = (TextView) convertView.findViewById(R.id.tx_to_pay);
            listItemView.toPay = (RelativeLayout) convertView.findViewById(R.id.to_pay_lay);
            listItemView.delFeeBind = (ImageButton) convertView.findViewById(R.id.fee_del_btn);
            listItemView.readNoticeSett = (RelativeLayout) convertView.findViewById(R.id.rl_notice_bill);
            listItemView.redDesc = (TextView) convertView.findViewById(R.id.notice_alert);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HouseFeeHolder) convertView.getTag();
        }

        final HouseFeeEntity houseFee = listItems.get(position);
        listItemView.feeCom.setText(houseFee.getCompanyAreaName());
        listItemView.feeNo.setText(houseFee.getFeeNo());
        // getCatName gives 0 for an unknown type, and a zero resource removes the background, so
        // such rows show no icon.
        listItemView.feeTypeImg.setBackgroundResource(getCatName(houseFee.getFeeType()));

        // Entries whose type is not "reg" show the pay label. Tapping opens NewWaterPayActivity
        // with the fee number as "waterNo"; a recycled row of a "reg" entry loses that listener.
        if(!"reg".equals(houseFee.getType())){
            listItemView.payTx.setVisibility(View.VISIBLE);
            listItemView.toPay.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inte = new Intent(context, NewWaterPayActivity.class);
                    inte.putExtra("waterNo",houseFee.getFeeNo());
                    context.startActivity(inte);
                }
            });
        }else{
            listItemView.payTx.setVisibility(View.INVISIBLE);
            listItemView.toPay.setOnClickListener(null);
        }
        // Only screens that load the subscription state (isTake) show the bill subscription row.
        // A tap sends message what 0 with the wanted state under "isTake" and the fee ID.
        if (houseFee.getIsTake() != null) {
            listItemView.readNoticeSett.setVisibility(View.VISIBLE);
            listItemView.redDesc.setText("1".equals(houseFee.getIsTake()) ? "已订阅账单" : "未订阅账单");
            listItemView.readNoticeSett.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage(0);
                    Bundle b = new Bundle();
                    // The bundle carries the state to switch to, not the current one: isTake "1"
                    // sends "0", and any other value sends "1".
                    b.putCharSequence("isTake", "1".equals(houseFee.getIsTake()) ? "0" : "1");
                    b.putCharSequence("feeId", houseFee.getFeeId());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            });
        } else {
            // A hidden row keeps its old listener but cannot be tapped while it is GONE.
            listItemView.readNoticeSett.setVisibility(View.GONE);
        }
        // Bound on every row, whatever its type or subscription state; the owner decides what to
        // do with the fee ID.
        listItemView.delFeeBind.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(1);
                Bundle b = new Bundle();
                b.putCharSequence("feeId", houseFee.getFeeId());
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Maps a fee type code to a drawable: "01" water, "02" electricity, and each of the three
     * carrier names to its logo. It compares after trimming, so " 02 " still matches. No match
     * leaves 0, and a null code throws NullPointerException at trim. The checks are not chained
     * with else, but the strings are distinct, so at most one assigns.
     */
    public int getCatName(String payType) {
        int catName = 0;
        if (payType.trim().equals("01")) {
            catName = R.drawable.history_item_water;
        }
        if (payType.trim().equals("02")) {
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
