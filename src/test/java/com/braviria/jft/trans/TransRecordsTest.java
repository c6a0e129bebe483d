/*
 * Tests the transaction history tabs, grouped by type and by month. It uses a bill filed through
 * TransData.paidTopUp, a hand-built reply containing an empty group, and the cases of no
 * transactions and no user. tab() builds the activity behind the current tab, groups() waits for
 * that activity's adapter, and value() reads one field from a group or child map.
 */
package com.braviria.jft.trans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.login.NewLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** 交易记录: the user's transactions grouped by type and by month. */
@RunWith(RobolectricTestRunner.class)
public class TransRecordsTest {
	/** the current tab's screen (Robolectric's TabHost only records the tabs' intents) */
	@SuppressWarnings("unchecked")
	static ExpandableListActivity tab(TransIndexActivity index) throws Exception {
		// The tab spec's content intent names the screen; that class is loaded by reflection and
		// the activity is built from the same intent.
		Intent content = shadowOf(shadowOf(TransIndexActivity.tab_host).getCurrentTabSpec()).getContentAsIntent();
		Class<?> screen = Class.forName(content.getComponent().getClassName());
		return Robolectric.buildActivity((Class<ExpandableListActivity>) screen, content).setup().get();
	}

	/** the current tab's groups once loaded */
	static ExpandableListAdapter groups(TransIndexActivity index) throws Exception {
		final ExpandableListActivity tab = tab(index);
		TestSupport.waitFor(() -> tab.getExpandableListAdapter() != null);
		return tab.getExpandableListAdapter();
	}

	static String value(Object row, String key) {
		// String.valueOf turns a missing key into "null", so a missing field fails the comparison
		// instead of throwing.
		return String.valueOf(((Map<?, ?>) row).get(key));
	}

	@Test
	public void paidTopUpGroupedByTypeThenByMonth() throws Exception {
		UserApp app = TestSupport.login("13906000301", "pw6301");
		TransData.paidTopUp(app.getUserID(), "13906000301", "R6301");
		TransIndexActivity index = Robolectric.buildActivity(TransIndexActivity.class).setup().get();
		ExpandableListAdapter byType = groups(index);
		assertEquals("中国移动", value(byType.getGroup(0), "groupTextView"));
		assertEquals("1条", value(byType.getGroup(0), "groupTotalNums"));
		assertEquals("49.80元", value(byType.getGroup(0), "groupTotalSums"));
		assertEquals("已支付", value(byType.getChild(0, 0), "childPayStatus"));

		// The month button switches the current tab, so the next groups() call builds the month
		// screen.
		TestSupport.click(index, R.id.trans_month_btn);
		ExpandableListAdapter byMonth = groups(index);
		// The bill was filed during the test, so its group is the current month in yyyy-MM form,
		// for example 2024-03.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), value(byMonth.getGroup(0), "groupTextView"));
		assertEquals("中国移动 13906000301", value(byMonth.getChild(0, 0), "childTextView"));
	}

	@Test
	public void aGroupWithoutRowsLeavesTheNextGroupItsRows() throws Exception {
		TestSupport.app();
		// The group template puts its first argument into both typeName and month, so one reply
		// suits both tabs.
		String group = "{typeName:'%1$s',month:'%1$s',total:'%2$s',money:'%3$s',data:[%4$s]}";
		String row = "{transType:'05',transNote:'中国移动 13906000303',transTime:'2024-03-01 10:00:00',money:'49.80',transStatus:'已支付'}";
		// Group 0 has total 0 and empty data while group 1 has one row of 49.80, and that row must
		// stay with group 1.
		JSONObject reply = new JSONObject("{resCode:'00',msg:'共2组交易记录',data:[" + String.format(group, "2024-02", "0", "0.00", "")
				+ "," + String.format(group, "2024-03", "1", "49.80", row) + "]}");
		TransTypeRecordActivity byType = Robolectric.buildActivity(TransTypeRecordActivity.class).setup().get();
		TransMonthRecordActivity byMonth = Robolectric.buildActivity(TransMonthRecordActivity.class).setup().get();
		// praseResultJson is called directly with the reply instead of waiting for a server
		// answer.
		byType.praseResultJson(reply);
		byMonth.praseResultJson(reply);
		for (ExpandableListActivity tab : new ExpandableListActivity[] { byType, byMonth }) {
			ExpandableListAdapter groups = tab.getExpandableListAdapter();
			assertEquals(0, groups.getChildrenCount(0));
			assertEquals(1, groups.getChildrenCount(1));
			assertEquals("49.80", value(groups.getChild(1, 0), "childPaySum"));
		}
	}

	@Test
	public void noTransactionsShowTheEmptyPageAndNoUserTheLogin() throws Exception {
		UserApp app = TestSupport.login("13906000302", "pw6302");
		TransIndexActivity index = Robolectric.buildActivity(TransIndexActivity.class).setup().get();
		ShadowToast.reset();
		ExpandableListActivity tab = tab(index);
		assertEquals("暂无交易记录", TestSupport.waitForToastText());
		// With no records, the toast shows and the expandable list is set to GONE.
		assertEquals(View.GONE, tab.getExpandableListView().getVisibility());

		// With no user id, the screen starts login at once and records TransIndexActivity as the
		// app's tag class.
		app.setUserID(null);
		TransIndexActivity again = Robolectric.buildActivity(TransIndexActivity.class).setup().get();
		Intent login = TestSupport.started(again);
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(TransIndexActivity.class, app.getTagCls());
	}
}
