/*
 * Drives the accounting screens against the server and AccountDaoImpl. It covers writing through
 * AddNewAccountActivity, month totals on AccountingIndexActivity, and the day list in
 * AccountingListActivity with modify, delete and paging, plus the amount checks. Each test logs in
 * as its own user so entries never mix. Outcomes are read from UIAlert dialogs and toasts, polled
 * through TestSupport.waitFor because the screens answer from background calls.
 */
package com.braviria.jft.accounting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.dao.impl.AccountDaoImpl;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.widget.spinner.UIKyeValueSpinner;
import com.braviria.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 记账: write an entry, the month's overview, another month, the day's list, modify and delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountingTest {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** waits for the alert (UIAlert) saying msg */
	static void waitForAlert(String msg) throws Exception {
		TestSupport.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the newest dialog's alert_content is checked. Its text begins with a newline,
			// hence the "\n" + msg comparison.
			View content = d == null ? null : d.findViewById(R.id.alert_content);
			return content != null && ("\n" + msg).equals(((TextView) content).getText().toString());
		});
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		final T a = Robolectric.buildActivity(screen, intent).setup().get();
		// A screen with a save button is ready once the time field is filled. A screen without
		// that button is returned after the first check.
		TestSupport.waitFor(() -> a.findViewById(R.id.btn_save_account) == null || text(a, R.id.tx_write_accont_time).length() > 0);
		return a;
	}

	@Test
	public void writtenEntryCountsInItsMonthNotInAnother() throws Exception {
		TestSupport.login("13906000501", "pw6501");
		final AccountingIndexActivity index = Robolectric.buildActivity(AccountingIndexActivity.class).setup().get();
		// Waiting for the zero total ensures the first load has finished before anything is
		// written.
		TestSupport.waitFor(() -> text(index, R.id.account_sum_tx).equals("0.00元"));
		TestSupport.click(index, R.id.btn_write_account);
		AddNewAccountActivity add = open(AddNewAccountActivity.class, TestSupport.started(index));
		((TextView) add.findViewById(R.id.ex_account_sum)).setText("12.5");
		((UIKyeValueSpinner) add.findViewById(R.id.account_type)).onItemClick(null, null, 4, 4);
		((TextView) add.findViewById(R.id.tx_other_info)).setText("话费");
		TestSupport.click(add, R.id.btn_save_account);
		waitForAlert("新增记账成功");

		final AccountingIndexActivity month = Robolectric.buildActivity(AccountingIndexActivity.class).setup().get();
		TestSupport.waitFor(() -> text(month, R.id.account_sum_tx).equals("12.50元"));
		assertEquals("12.50元", text(month, R.id.tx_communication));
		assertEquals("0.00元", text(month, R.id.tx_house_protect));
		// The comparison icon is checked by drawable resource id: icon_more_than after the entry,
		// and icon_equal for the empty month below.
		assertEquals(R.drawable.icon_more_than, shadowOf(month.findViewById(R.id.com_icon_im).getBackground()).getCreatedFromResId());

		// the same month a year before: nothing written
		TestSupport.click(month, R.id.accout_month_tx);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year_wheel)).setCurrentItem(4);
		// left_btn confirms the picker, which reloads the totals for the chosen month.
		picker.findViewById(R.id.left_btn).performClick();
		TestSupport.waitFor(() -> text(month, R.id.account_sum_tx).equals("0.00元"));
		assertEquals(R.drawable.icon_equal, shadowOf(month.findViewById(R.id.com_icon_im).getBackground()).getCreatedFromResId());
	}

	@Test
	public void dayListShowsModifiesAndDeletesAnEntry() throws Exception {
		UserApp app = TestSupport.login("13906000502", "pw6502");
		AccountDaoImpl dao = new AccountDaoImpl();
		// Both entries are written directly through the DAO with type "7", bypassing the add
		// screen.
		dao.saveAccount(dao.packageAccountEntity(app.getUserID(), "20", "7", "停车费", "0", null));
		dao.saveAccount(dao.packageAccountEntity(app.getUserID(), "30", "7", "物业费", "0", null));
		AccountingListActivity day = Robolectric.buildActivity(AccountingListActivity.class).setup().get();
		final ListView list = (ListView) day.findViewById(R.id.xListView);
		// In this list getCount() is always the shown entries plus two: 2 entries give 4, 1 gives
		// 3, and 10 or 12 give 12 or 14 in the next test.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
		View row = list.getAdapter().getView(1, null, list);
		// Position 1 is the first entry row, and it holds the 30 entry saved last, so the list
		// shows newest first. The click makes that row's bill_info visible.
		list.performItemClick(row, 1, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bill_info).getVisibility());
		assertEquals("居家物业", ((TextView) row.findViewById(R.id.account_type_tx)).getText().toString());

		row.findViewById(R.id.btn_account_modify).performClick();
		ModifyAccountActivity modify = open(ModifyAccountActivity.class, TestSupport.started(day));
		assertEquals("30.00", text(modify, R.id.ex_account_sum));
		((TextView) modify.findViewById(R.id.ex_account_sum)).setText("35");
		TestSupport.click(modify, R.id.btn_save_account);
		waitForAlert("修改记账成功");
		// Reads back through the DAO for the date shown in sel_accout_time_tx. Index 0 is the
		// modified entry, again newest first.
		assertEquals("35.00", dao.getAccountList(app.getUserID(), null, text(day, R.id.sel_accout_time_tx), 0, 10).get(0).getAccountSum());

		// a pull-up past the last page, then a delete: the list reloads from its first page
		ShadowToast.reset();
		// Both entries already fit on the first page, so load-more finds nothing and shows the
		// toast. idleFor lets its delayed work run.
		day.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("数据已经全部加载，没有新数据了", TestSupport.waitForToastText());
		// Position 2 holds the other entry. After row 1 is deleted and the list reloads, it must
		// appear at position 1.
		String left = ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.account_other_tx)).getText().toString();
		row.findViewById(R.id.btn_account_delete).performClick();
		waitForAlert("请确认是否要删除账目?");
		ShadowToast.reset();
		// left_btn confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		assertEquals("记账单删除成功", TestSupport.waitForToastText());
		TestSupport.waitFor(() -> list.getCount() == 3);
		assertEquals(left, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.account_other_tx)).getText().toString());
	}

	@Test
	public void secondPageShowsAndAnotherDateStartsAtTheFirst() throws Exception {
		UserApp app = TestSupport.login("13906000504", "pw6504");
		AccountDaoImpl dao = new AccountDaoImpl();
		// Twelve entries are more than one page of ten.
		for (int i = 1; i <= 12; i++) {
			dao.saveAccount(dao.packageAccountEntity(app.getUserID(), String.valueOf(i), "7", "停车费", "0", null));
		}
		AccountingListActivity day = Robolectric.buildActivity(AccountingListActivity.class).setup().get();
		final ListView list = (ListView) day.findViewById(R.id.xListView);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 12);
		day.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The first page shows ten entries (count 12). Load-more adds the last two, for a count of
		// 14.
		TestSupport.waitFor(() -> list.getCount() == 14);

		// the date picker confirmed: the date's list again from its first page
		TestSupport.click(day, R.id.sel_accout_time_tx);
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		// Confirming the date reloads that date from its first page, so the count drops back to
		// 12.
		TestSupport.waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void amountRulesAndRefusedSave() throws Exception {
		TestSupport.login("13906000503", "pw6503");
		AddNewAccountActivity add = open(AddNewAccountActivity.class, new Intent().putExtra("accountFrom", "0"));
		TextView sum = (TextView) add.findViewById(R.id.ex_account_sum);
		TestSupport.click(add, R.id.btn_save_account);
		waitForAlert("请输入金额");
		// The field rejects an amount with three decimals and is left empty. "0" is accepted by
		// the field, but the save fails.
		sum.setText("1.234");
		assertEquals("", sum.getText().toString());
		sum.setText("0");
		TestSupport.click(add, R.id.btn_save_account);
		waitForAlert("新增记账失败");
	}
}
