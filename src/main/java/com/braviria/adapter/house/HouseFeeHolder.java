/*
 * Holds the views of one item_house_fee row, so HouseFeeAdapter can rebind a recycled row without
 * calling findViewById again.
 */
package com.braviria.adapter.house;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HouseFeeHolder {
    public ImageView feeTypeImg;
    public TextView feeCom;
    public TextView feeNo;
    public TextView feeArea;
    public TextView payTx;
    public TextView redDesc;
    public RelativeLayout toPay;
    public RelativeLayout readNoticeSett;
    public ImageButton delFeeBind;
}
