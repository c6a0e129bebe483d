/*
 * Follows the bill centre. A pushed message raises the count on the water tile and starts
 * NoticeAlertActivity. Tapping the tile clears the count and opens BillQueryList, which pages
 * through owing accounts on pull. Houses and account bindings are created on the server through
 * Fees before the screens load them. ShadowConnectivityManager switches the network off for one
 * refresh.
 */
package com.braviria.jft.bills;

import static com.braviria.jft.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.view.pulllist.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillCenterTest {
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedNoticeCountsOnTheWaterTileAndOpensTheNoticeAndTheTileListsTheBills() throws Exception {
		UserApp app = TestSupport.login("13905001001", "secret5");
		String houseId = Fees.houseWith("01", "8012216");
		BillCenterActivity centre = Robolectric.buildActivity(BillCenterActivity.class).setup().get();
		GridView grid = (GridView) centre.findViewById(R.id.gridViewTop);
		// The grid adapter's items are the tile views themselves. The count badge is the second
		// child of bg_id and starts hidden.
		View water = (View) grid.getAdapter().getItem(0);
		final TextView badge = (TextView) ((ViewGroup) water.findViewById(R.id.bg_id)).getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());
		// Position 1 is requested with the water tile passed as the view to reuse, and it must
		// come back titled "电费".
		assertEquals("电费", text(grid.getAdapter().getView(1, water, grid), R.id.title_name));

		// The push payload names a bill and payType "01", the same type as the house's water
		// account, so the water tile's count becomes 1.
		app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE)
				.putExtra("message_string", "{\"billNo\":\"N8012216\",\"payType\":\"01\"}"));
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		final NoticeAlertActivity notice = Robolectric.buildActivity(NoticeAlertActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		waitFor(() -> "水费缴存通知".equals(text(notice.getWindow().getDecorView(), R.id.tx_bill_title)));
		assertTrue(text(notice.getWindow().getDecorView(), R.id.tx_bill_info).contains("长水号8012216,已欠费,欠费金额为36.50"));
		notice.findViewById(R.id.btn_to_pay).performClick();
		assertEquals("8012216", TestSupport.started(notice).getStringExtra("waterNo"));

		// six owing accounts: a page of five, then one more on the pull-up
		for (String no : new String[] { "8012220", "8012221", "8012222", "8012223", "8012224" }) {
			// Binds five more water accounts to the same house, making six owing accounts together
			// with 8012216.
			Fees.post("mobile/saveHouseBind", "houseId", houseId, "payType", "01", "userNo", no, "bindDesc", "厨房");
		}
		grid.performItemClick(water, 0, 0);
		assertEquals(View.GONE, badge.getVisibility());
		BillQueryList bills = Robolectric.buildActivity(BillQueryList.class, TestSupport.started(centre)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) bills.findViewById(R.id.pull_refresh_list);
		final ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 2);
		// The first bill row comes after the list's header rows, so its position is
		// getHeaderViewsCount().
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(text(row, R.id.tx_bill_info).contains("长水号8012216"));
		row.findViewById(R.id.btn_to_pay).performClick();
		assertEquals("8012216", TestSupport.started(bills).getStringExtra("waterNo"));

		final int firstPage = list.getAdapter().getCount();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// The refresh made while no network is active adds no rows. After the network info is
		// restored, the next refresh loads the sixth account, one row beyond the first page.
		net.setActiveNetworkInfo(null);
		pull.setRefreshing(true);
		net.setActiveNetworkInfo(online);
		pull.setRefreshing(true);
		waitFor(() -> list.getAdapter().getCount() == firstPage + 1);
		ShadowToast.reset();
		pull.setRefreshing(true);
		// A third refresh finds nothing left and shows the toast instead.
		assertEquals("数据已经全部加载，没有新数据了", TestSupport.waitForToastText());
	}
}
