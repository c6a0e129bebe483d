/*
 * Walks the online payment flow from PayOnlineActivity. With no account the screen refuses with a
 * toast. With an ID number typed, the payer type box sends the next button to the account, family
 * or unit pages, and each of those lists must hold a fixed row count. choose() sets that box,
 * open() follows a button and builds the screen it started from the started intent, and rows()
 * counts a screen's listView1 entries.
 */
package com.braviria.jft.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.si.pay.AccountInfoActivity;
import com.braviria.jft.si.pay.FamilyInfoActivity;
import com.braviria.jft.si.pay.FamilyMemberInfoActivity;
import com.braviria.jft.si.pay.InfoOkActivity;
import com.braviria.jft.si.pay.PayHistoryActivity;
import com.braviria.jft.si.pay.PayOnlineActivity;
import com.braviria.jft.si.pay.UnitInfoActivity;
import com.braviria.jft.si.pay.UnitInfoOkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 在线缴费: the payer type picks the page; the pages show their item rows. */
@RunWith(RobolectricTestRunner.class)
public class SiPayOnlineTest {
	/** the user picks position pos in the UISelectBox boxId */
	public static void choose(Activity a, int boxId, int pos) {
		Spinner spinner = (Spinner) a.findViewById(boxId).findViewById(R.id.tx_spinner);
		spinner.setSelection(pos);
		// setSelection alone does not deliver onItemSelected until layout runs, so the listener is
		// called directly to make the choice take effect before the next click.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, pos, pos);
	}

	static <T extends Activity> T open(Activity from, int button, Class<T> expected) {
		TestSupport.click(from, button);
		Intent next = TestSupport.started(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The next screen is built from the started intent rather than a bare one, so it receives
		// the extras the previous screen put there.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void payerTypeOpensAccountFamilyOrUnitPages() throws Exception {
		PayOnlineActivity online = Robolectric.buildActivity(PayOnlineActivity.class).setup().get();
		TestSupport.click(online, R.id.btn_next);
		assertEquals("请填写帐号!", TestSupport.waitForToastText());
		assertNull(TestSupport.started(online));

		TestSupport.type(online, R.id.idcard_tx, "220102198001010012");
		AccountInfoActivity account = open(online, R.id.btn_next, AccountInfoActivity.class);
		assertEquals(5, rows(account));
		assertEquals(1, rows(open(account, R.id.payHistoryBtn, PayHistoryActivity.class)));
		assertEquals(4, rows(open(account, R.id.btn_next, InfoOkActivity.class)));

		// The same online screen is reused here: position 1 of the payer type box leads to the
		// family pages and position 2 to the unit pages.
		choose(online, R.id.SelectKh, 1);
		FamilyInfoActivity family = open(online, R.id.btn_next, FamilyInfoActivity.class);
		assertEquals(5, rows(family));
		assertEquals(3, rows(open(family, R.id.memberInfo, FamilyMemberInfoActivity.class)));

		choose(online, R.id.SelectKh, 2);
		UnitInfoOkActivity ok = open(open(online, R.id.btn_next, UnitInfoActivity.class), R.id.btn_next,
				UnitInfoOkActivity.class);
		assertEquals(6, rows(ok));
		assertEquals("合计金额：187.89元", ((TextView) ok.findViewById(R.id.sum_tx)).getText().toString());
	}
}
