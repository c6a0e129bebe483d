/*
 * Replaces the platform dropdown with a dialog listing bank entries from list. A click inflates
 * ui_spinner_list, fills it through BankSpinnerAdapter and shows it in a fresh SelectDialog, with
 * this spinner as the row listener. Picking a row selects that position and stores the bank name
 * in text. If the entry's card number is not empty, the number is shown in cardNo and cardNoLayout
 * becomes visible; otherwise the layout is hidden. The dialog is then dismissed, and cardNo,
 * cardNoLayout and list must be set before any row is picked.
 */
package com.braviria.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.adapter.BankSpinnerAdapter;
import com.braviria.entity.BankEntity;
import com.braviria.jft.R;

import java.util.ArrayList;

public class UIBankSpinner extends Spinner implements AdapterView.OnItemClickListener{
    /**
     * This spinner's open dialog, dismissed and cleared on a pick.
     */
    public SelectDialog spinnerDialog = null;
    public static final String TAG = "UIBankSpinner";
    
    /**
     * Only the four-argument constructor sets this; performClick reads getContext() instead.
     */
    private Context context;
    public ArrayList<BankEntity> list;
	/**
	 * Bank name of the last pick, written by this class's own setText rather than by any TextView.
	 */
	public String text;
	public TextView cardNo;
	public RelativeLayout cardNoLayout;
	public String title;
	public TextView getCardNo() {
		return cardNo;
	}

	public void setCardNo(TextView cardNo) {
		this.cardNo = cardNo;
	}
	public RelativeLayout getCardNoLayout() {
		return cardNoLayout;
	}

	public void setCardNoLayout(RelativeLayout cardNoLayout) {
		this.cardNoLayout = cardNoLayout;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public UIBankSpinner(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
	
	 /**
	  * The fillText argument is not kept; only context and title are stored.
	  */
	 public UIBankSpinner(Context context, AttributeSet attrs, String title, TextView fillText) {
		 super(context,attrs);
		 this.context = context;
		 this.title = title;
	}

	@Override
    public boolean performClick() {
		final Context context = getContext(); 
		 LayoutInflater inflater = LayoutInflater.from(getContext());
		 View view = inflater.inflate(R.layout.ui_spinner_list, null);
		 ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		 TextView titleTx = (TextView) view.findViewById(R.id.label);
		 titleTx.setText(title);
		 BankSpinnerAdapter adapters = new BankSpinnerAdapter(context, list);  
	     listview.setAdapter(adapters); 
	     listview.setOnItemClickListener(this);
	     
	     spinnerDialog = new SelectDialog(context, R.style.spinner_dialog);
	     // 450 pixels wide, full parent height.
	     LayoutParams params = new LayoutParams(450, LayoutParams.FILL_PARENT);
	     spinnerDialog.setCanceledOnTouchOutside(true);
         spinnerDialog.show(); 
         spinnerDialog.addContentView(view, params); 
		return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.setSelection(position);
		// A null card number is not equal to "", so it also takes the visible branch.
		if(!"".equals(list.get(position).getCardNo()))
		{
			cardNo.setText(list.get(position).getCardNo());
			cardNoLayout.setVisibility(VISIBLE);
		} else {
			cardNoLayout.setVisibility(GONE);
		}
		setText(list.get(position).getBankName());
		// The field is null after a pick, so a second pick before the next click skips the
		// dismiss.
		if (null != spinnerDialog) {
            spinnerDialog.dismiss();
            spinnerDialog = null;
        }
	}

	public ArrayList<BankEntity> getList() {
		return list;
	}

	public void setList(ArrayList<BankEntity> list) {
		this.list = list;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	
}
