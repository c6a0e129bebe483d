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

		TestSupport.click(index, R.id.trans_month_btn);
		ExpandableListAdapter byMonth = groups(index);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), value(byMonth.getGroup(0), "groupTextView"));
		assertEquals("中国移动 13906000301", value(byMonth.getChild(0, 0), "childTextView"));
	}

	@Test
	public void noTransactionsShowTheEmptyPageAndNoUserTheLogin() throws Exception {
		UserApp app = TestSupport.login("13906000302", "pw6302");
		TransIndexActivity index = Robolectric.buildActivity(TransIndexActivity.class).setup().get();
		ShadowToast.reset();
		ExpandableListActivity tab = tab(index);
		assertEquals("暂无交易记录", TestSupport.waitForToastText());
		assertEquals(View.GONE, tab.getExpandableListView().getVisibility());

		app.setUserID(null);
		TransIndexActivity again = Robolectric.buildActivity(TransIndexActivity.class).setup().get();
		Intent login = TestSupport.started(again);
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(TransIndexActivity.class, app.getTagCls());
	}
}
