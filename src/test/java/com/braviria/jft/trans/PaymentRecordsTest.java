/*
 * Tests the payment-record screens on bills filed through TransData.paidTopUp. It covers the
 * record list and its bookkeeping button, paging by ten in PaymentIndexActivity, card paging by
 * six in NewTransActivity, and the pull-to-refresh list in TransQueryList with a bill type search.
 * popup() opens a screen's search popup and waits for its bill types; row counts and text reads
 * come from TransSearchTest.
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

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.accounting.AddNewAccountActivity;
import com.braviria.view.pulllist.PullToRefreshListView;
import com.braviria.widget.card.views.CardUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 交易记录 lists: the payment records and their "记一笔" button; the cards page by page; the pull list. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {
	@Test
	public void paidBillListedAndItsButtonOpensBookkeeping() throws Exception {
		UserApp app = TestSupport.login("13906000401", "pw6401");
		TransData.paidTopUp(app.getUserID(), "13906000401", "P6401");
		PaymentIndexActivity records = Robolectric.buildActivity(PaymentIndexActivity.class).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.xListView);
		TestSupport.waitFor(() -> list.getAdapter() != null && TransSearchTest.rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("49.80", TransSearchTest.text(row, R.id.order_item_totalPrice));
		assertEquals("中国移动", TransSearchTest.text(row, R.id.order_commu_unit));
		assertEquals("13906000401", TransSearchTest.text(row, R.id.order_payer_name));

		// The row's button opens bookkeeping with accountFrom "0", the bill's amount, and the bill
		// number shown in that row.
		row.findViewById(R.id.order_item_payment_button).performClick();
		Intent add = TestSupport.started(records);
		assertEquals(AddNewAccountActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("0", add.getStringExtra("accountFrom"));
		assertEquals("49.80", add.getStringExtra("accountSum"));
		assertEquals(TransSearchTest.text(row, R.id.order_item_Text), add.getStringExtra("billNo"));
	}

	@Test
	public void pullUpShowsTheSecondPageOfRecords() throws Exception {
		UserApp app = TestSupport.login("13906000403", "pw6403");
		// Eleven bills against a first page of ten leave exactly one for the second page.
		for (int i = 0; i < 11; i++) {
			TransData.paidTopUp(app.getUserID(), "13906000403", "P6403" + i);
		}
		PaymentIndexActivity records = Robolectric.buildActivity(PaymentIndexActivity.class).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.xListView);
		TestSupport.waitFor(() -> list.getAdapter() != null && TransSearchTest.rows(list) == 10);
		// Clicking the adapter's last view requests the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		TransSearchTest.runUntilAdapterHolds(list, 11);
		assertEquals(11, TransSearchTest.rows(list));
	}

	/** the search popup of a screen, once its bill types are loaded */
	static View popup(Activity screen, int searchButton) throws Exception {
		TestSupport.click(screen, searchButton);
		// The popup is not among the activity's views, so it is taken from the application's
		// record of the latest popup window.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final Spinner types = (Spinner) popup.findViewById(R.id.SelectBillType).findViewById(R.id.tx_spinner);
		// The bill type box must hold more than its first entry before a search, or a position
		// chosen in it would not exist yet.
		TestSupport.waitFor(() -> types.getCount() > 1);
		return popup;
	}

	@Test
	public void cardsPageByPageAndThePullList() throws Exception {
		UserApp app = TestSupport.login("13906000402", "pw6402");
		// Seven bills fill the card list's first page of six and leave one for load-more.
		for (int i = 0; i < 7; i++) {
			TransData.paidTopUp(app.getUserID(), "13906000402", "P6402" + i);
		}
		NewTransActivity cards = Robolectric.buildActivity(NewTransActivity.class).setup().get();
		final ListView list = (ListView) ((CardUI) cards.findViewById(R.id.cardsview)).getChildAt(0);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		TestSupport.click(cards, R.id.loadMore);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 7);
		// Letting a second of main-looper time pass shows that nothing posted later reloads or
		// repeats the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(7, list.getAdapter().getCount());
		// a search shows the first page again, and load-more the second
		popup(cards, R.id.sraech_btn).findViewById(R.id.do_search_btn).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		TestSupport.click(cards, R.id.loadMore);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 7);

		TransQueryList pull = Robolectric.buildActivity(TransQueryList.class).setup().get();
		final ListView rows = ((PullToRefreshListView) pull.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestSupport.waitFor(() -> TransSearchTest.rows(rows) == 7);
		// a search for unpaid bills finds none, and the page loaded before stays out
		View popup = popup(pull, R.id.search_btn);
		TransSearchTest.choose(popup, 2);
		ShadowToast.reset();
		popup.findViewById(R.id.do_search_btn).performClick();
		assertEquals("数据已经全部加载，没有新数据了", TestSupport.waitForToastText());
		assertEquals(0, TransSearchTest.rows(rows));
		// Three seconds of real time followed by an idle run let any delayed work from the earlier
		// load reach the list before it is checked again.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, TransSearchTest.rows(rows));
	}
}
