/*
 * Checks the change-record and consumption screens for a user whose card was bound through
 * SiSearchTest.bound, with a separate login in each test. The lists fill from server replies, so
 * each test waits on the adapter before counting rows. The consumption test then follows a row's
 * detail button to a detail screen, which is built from the intent carrying the record id.
 */
package com.braviria.jft.si;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.si.search.BgActivity;
import com.braviria.jft.si.search.XfmxActivity;
import com.braviria.jft.si.search.XfmxDetailActivity;
import com.braviria.util.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 变更情况 and 消费明细 of the insured person bound to the account. */
@RunWith(RobolectricTestRunner.class)
public class SiRecordsTest {
	@Test
	public void changeRecordsListed() throws Exception {
		SiSearchTest.bound("13970000201", SiSearchTest.INSURED);
		BgActivity bg = Robolectric.buildActivity(BgActivity.class).setup().get();
		ListView list = (ListView) bg.findViewById(R.id.listView1);
		// The adapter is set only once the reply has been handled, so a null check serves as the
		// wait condition.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("单位变更", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		assertEquals("长春市示例科技有限公司", ((TextView) row.findViewById(R.id.textView6)).getText().toString());
	}

	@Test
	public void consumptionBetweenTwoMonthsThenDetail() throws Exception {
		SiSearchTest.bound("13970000202", SiSearchTest.INSURED);
		XfmxActivity xf = Robolectric.buildActivity(XfmxActivity.class).setup().get();
		ListView list = (ListView) xf.findViewById(R.id.listView1);
		((EditText) xf.findViewById(R.id.startdate_tx)).setText("2024-01");
		((EditText) xf.findViewById(R.id.enddate_tx)).setText("2024-12");
		TestSupport.click(xf, R.id.btn_next);
		// Here the adapter already exists before the query, so the wait is on its count instead.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2024-11-05", ((KeyValue) list.getAdapter().getItem(1)).getKey());
		// The detail button sits inside the row view made for position 1, so clicking it carries
		// that record's id, XF0002, to the detail screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.detailBtn).performClick();
		Intent next = TestSupport.started(xf);
		assertEquals(XfmxDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("XF0002", next.getStringExtra("id"));

		XfmxDetailActivity detail = Robolectric.buildActivity(XfmxDetailActivity.class, next).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("住院", SiSearchTest.value(rows, 2));
	}

	@Test
	public void consumptionRefusesEndBeforeStart() throws Exception {
		SiSearchTest.bound("13970000203", SiSearchTest.INSURED);
		XfmxActivity xf = Robolectric.buildActivity(XfmxActivity.class).setup().get();
		((EditText) xf.findViewById(R.id.startdate_tx)).setText("2025-03");
		((EditText) xf.findViewById(R.id.enddate_tx)).setText("2025-01");
		// Resetting the toast record ensures the toast read afterwards comes from this click,
		// whose start month 2025-03 falls after the end month 2025-01.
		ShadowToast.reset();
		TestSupport.click(xf, R.id.btn_next);
		assertEquals("开始月份不能晚于结束月份", TestSupport.waitForToastText());
	}
}
