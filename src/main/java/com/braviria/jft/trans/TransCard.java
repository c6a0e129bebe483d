package com.braviria.jft.trans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.widget.card.objects.Card;

/**
 * 交易记录卡片（NewTransActivity 的卡片列表中的一张）：左侧类型图标，
 * 标题（如 "水费"）、账单描述和一行明细（收款方、金额、状态、时间）。
 */
public class TransCard extends Card {

	private final String cardTitle;
	private final int iconResId;
	private final String cardDesc;
	private final String cardInfo;

	public TransCard(String title, int iconResId, String desc, String info) {
		this.cardTitle = title;
		this.iconResId = iconResId;
		this.cardDesc = desc;
		this.cardInfo = info;
	}

	@Override
	public View getCardContent(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.card_trans, null);
		((TextView) view.findViewById(R.id.title)).setText(cardTitle);
		((ImageView) view.findViewById(R.id.imageView1)).setImageResource(iconResId);
		((TextView) view.findViewById(R.id.trans_desc)).setText(cardDesc);
		((TextView) view.findViewById(R.id.description)).setText(cardInfo);
		return view;
	}

}
