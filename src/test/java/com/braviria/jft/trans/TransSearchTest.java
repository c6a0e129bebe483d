/*
 * Robolectric tests of the bill list screen against the backend that TestSupport logs into.
 * TransSearchActivity loads the user's bills asynchronously, so each check waits on rows() instead
 * of reading the list at once. A tapped row starts TransDetailActivity with the BillEntity as the
 * "bill" extra, and pay() rebuilds that detail screen to see which pay screen its button starts.
 * The filter popup is reached as the application's latest popup window, and choose() drives its
 * state spinner.
 */
package com.braviria.jft.trans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.common.UserApp;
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

import java.time.Duration;

/** 交易明细: the user's bills, the filter popup, a row's detail and its pay button. */
@RunWith(RobolectricTestRunner.class)
public class TransSearchTest {
	/**
	 * Counts bill rows only, since the list also holds header and footer views: with one of each,
	 * a getCount of 3 means a single bill.
	 */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** runs the main looper's tasks one at a time until the list's adapter holds n rows, told to the list or not */
	static void runUntilAdapterHolds(ListView list, int n) {
		// Reads the adapter because the ListView's own count changes only once the list is
		// notified. runOneTask steps one queued task at a time, so a brief state such as the empty
		// list during a refresh can be seen before the next task replaces it. It loops forever if
		// n is never reached.
		while (list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != n) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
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
		// Position 1 is the first bill because the adapter's position 0 is a header.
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
		// The bill-type spinner fills asynchronously, so waiting for more than one entry keeps the
		// search from running before the filter data is there.
		TestSupport.waitFor(() -> types.getCount() > 1);
		choose(popup, 4);
		// Clearing earlier toasts makes waitForToastText return only the one this search raises.
		ShadowToast.reset();
		popup.findViewById(R.id.do_search_btn).performClick();
		assertEquals("没有符合条件的交易记录", TestSupport.waitForToastText());
		assertEquals(0, rows(list));
		choose(popup, 2);
		popup.findViewById(R.id.do_search_btn).performClick();
		TestSupport.waitFor(() -> rows(list) == 1);
	}

	@Test
	public void pullUpLoadsTheNextPageAndRefreshOrAnExpiredSessionEmptyTheList() throws Exception {
		UserApp app = TestSupport.login("13906000202", "pw6202");
		// 201 orders fill a first page of 200 and leave exactly one for the next page.
		for (int i = 0; i < 201; i++) {
			TestSupport.call("mobile/createNewOrder", "mobileNum", "13906000202", "prodId", "P30");
		}
		TransSearchActivity search = Robolectric.buildActivity(TransSearchActivity.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.xListView);
		TestSupport.waitFor(() -> rows(list) == 200);
		// the footer row, as a pull-up, loads the bill after the first 200
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Advances the main looper's clock by two seconds so that tasks the load posted with a
		// delay can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.waitFor(() -> rows(list) == 201);

		// pull-down: the list shows its emptying at once, then the first page again
		search.onRefresh();
		// Steps tasks one by one so the empty adapter is caught before the first page is loaded
		// back into it.
		runUntilAdapterHolds(list, 0);
		assertEquals(0, rows(list));
		TestSupport.waitFor(() -> rows(list) == 200);

		// a search after the session ran out empties the list and opens the login
		TestSupport.click(search, R.id.search_btn);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final Spinner types = (Spinner) popup.findViewById(R.id.SelectBillType).findViewById(R.id.tx_spinner);
		TestSupport.waitFor(() -> types.getCount() > 1);
		app.setjSessionId("expired");
		popup.findViewById(R.id.do_search_btn).performClick();
		TestSupport.waitForStart(search);
		assertEquals(0, rows(list));
	}

	/**
	 * Calls the state spinner's listener directly, with position and id both equal to state and a
	 * null view. The popup therefore reacts at once, without a layout pass and without the
	 * spinner's own selection changing.
	 */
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
		// Unlike the phone bill in the first test, this water bill's pay button opens
		// WaterPayConfirmActivity, which still gets the bill number.
		assertEquals(WaterPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("B00000777", pay.getStringExtra("billNo"));

		bill.setStatus("已支付");
		Activity detail = Robolectric.buildActivity(TransDetailActivity.class,
				new Intent().putExtra("bill", bill)).setup().get();
		// For a paid bill the pay button is GONE, not merely disabled.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_to_pay).getVisibility());
		assertEquals("水费", text(detail, R.id.tx_addr));
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
