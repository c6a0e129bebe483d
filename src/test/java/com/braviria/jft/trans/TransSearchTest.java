package com.braviria.jft.trans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.entity.bill.BillEntity;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.jft.waterFee.WaterPayConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 交易明细: the user's bills, the filter popup, a row's detail and its pay button. */
@RunWith(RobolectricTestRunner.class)
public class TransSearchTest {
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the pay screen the detail of bill opens */
	static Intent pay(BillEntity bill) {
		Activity detail = Robolectric.buildActivity(TransDetailActivity.class,
				new Intent().putExtra("bill", bill)).setup().get();
		TestSupport.click(detail, R.id.btn_to_pay);
		return TestSupport.started(detail);
	}

	@Test
	public void unpaidPhoneBillListedItsDetailPaysIt() throws Exception {
		TestSupport.login("13906000201", "pw6201");
		String billNo = TransData.topUp().getStringExtra("billNo");
		TransSearchActivity search = Robolectric.buildActivity(TransSearchActivity.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.xListView);
		TestSupport.waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("-29.90", text(row, R.id.childPaySum));
		assertEquals("未支付", text(row, R.id.childPayStatus));
		assertEquals(R.drawable.china_mobile, shadowOf(row.findViewById(R.id.type_img).getBackground()).getCreatedFromResId());

		list.performItemClick(row, 1, 0);
		Intent detail = TestSupport.started(search);
		BillEntity bill = (BillEntity) detail.getSerializableExtra("bill");
		assertEquals(billNo, bill.getBillNo());
		Intent pay = pay(bill);
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(billNo, pay.getStringExtra("billNo"));

		// the filter popup: no paid bill, then the unpaid one again
		TestSupport.click(search, R.id.search_btn);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final Spinner types = (Spinner) popup.findViewById(R.id.SelectBillType).findViewById(R.id.tx_spinner);
		TestSupport.waitFor(() -> types.getCount() > 1);
		choose(popup, 4);
		ShadowToast.reset();
		popup.findViewById(R.id.do_search_btn).performClick();
		assertEquals("没有符合条件的交易记录", TestSupport.waitForToastText());
		assertEquals(0, rows(list));
		choose(popup, 2);
		popup.findViewById(R.id.do_search_btn).performClick();
		TestSupport.waitFor(() -> rows(list) == 1);
	}

	static void choose(View popup, int state) {
		Spinner spinner = (Spinner) popup.findViewById(R.id.SelectBillState).findViewById(R.id.tx_spinner);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, state, state);
	}

	@Test
	public void detailPaysWaterBillsOnTheirConfirmScreenAndPaidBillsNot() {
		TestSupport.app();
		BillEntity bill = new BillEntity();
		bill.setBillNo("B00000777");
		bill.setBillType("水费");
		bill.setBillTypeCode("01");
		bill.setStatus("未支付");
		Intent pay = pay(bill);
		assertEquals(WaterPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("B00000777", pay.getStringExtra("billNo"));

		bill.setStatus("已支付");
		Activity detail = Robolectric.buildActivity(TransDetailActivity.class,
				new Intent().putExtra("bill", bill)).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.btn_to_pay).getVisibility());
		assertEquals("水费", text(detail, R.id.tx_addr));
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
