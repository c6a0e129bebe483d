/*
 * Caches the views of one order_list_item row, which PaymentAdapter fills again on each bind of a
 * recycled row.
 */
package com.braviria.adapter.payment;

import android.widget.Button;
import android.widget.TextView;

public class WaterPaymentHolder {

    public TextView paymentNo;
    public TextView paymentNums;
    public TextView paymentTime;
    public TextView billNo;
    public TextView payer;
    public TextView collectionUnit;
    public TextView payState;
    public Button toAccount;
    public TextView orderDesc;
}
