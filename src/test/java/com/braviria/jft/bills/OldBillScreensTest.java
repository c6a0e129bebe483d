/*
 * Drives the bill-center list, the water fee reminder, the bill detail page and the water pay
 * screen under Robolectric, with houses and bills first created on the server through Fees. The
 * first test follows one water bill from a list row to the reminder. It then creates an unpaid
 * bill and pays it with the UPPayAssistEx answer preset, checking the loading dialog, the result
 * alert, the jump to TransIndexActivity and the trade record the server keeps. The second test
 * binds seven more accounts to one house and checks how much two load-more rounds grow the list.
 */
package com.braviria.jft.bills;

import static com.braviria.jft.TestSupport.click;
import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.entity.bill.WaterBillEntity;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.jft.trans.TransIndexActivity;
import com.braviria.jft.waterFee.WaterFeeReminderActivity;
import com.braviria.jft.waterFee.WaterPayBillActivity;
import com.braviria.widget.UILoading;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OldBillScreensTest {
	/**
	 * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void waterBillListOpensTheReminderAndBillDetailPaysThroughUnionPay() throws Exception {
		TestSupport.login("13905001101", "secret5");
		Fees.houseWith("01", "8012216");
		// The list is filled asynchronously after setup, so nothing can be read from it until the
		// wait below succeeds.
		BillCenterDetailActivity list = Robolectric.buildActivity(BillCenterDetailActivity.class,
				new Intent().putExtra("tilte", "水费账单")).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.xListView);
		// Position 1 is the row clicked next, so the wait makes sure that row already holds a
		// WaterBillEntity before the click.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItem(1) instanceof WaterBillEntity);
		rows.performItemClick(null, 1, 0);
		// Robolectric does not launch the activity that was started, so the intent the list
		// started is handed to a freshly built reminder screen.
		WaterFeeReminderActivity reminder = Robolectric.buildActivity(WaterFeeReminderActivity.class,
				waitForStart(list)).setup().get();
		assertEquals("王小明", text(reminder, R.id.fx_user_name));

		// newBill asks the server for an unpaid bill owing 36.5 and passes its billNo to the
		// detail screen as the orderId extra.
		final BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class,
				new Intent().putExtra("orderId", Fees.newBill("8012216", "36.5"))).setup().get();
		// The pay state arrives asynchronously; clicking pay before it shows could act on an empty
		// page.
		waitFor(() -> "等待付款".equals(text(detail, R.id.payState)));
		click(detail, R.id.button1);
		WaterPayBillActivity pay = Robolectric.buildActivity(WaterPayBillActivity.class, waitForStart(detail)).setup().get();
		// The amount 36.5 given to newBill is shown with two decimals, as 36.50.
		assertEquals("36.50", text(pay, R.id.tx_pay_money));
		// The preset answer lasts beyond this test, so the finally block sets it back to cancel
		// even when a check inside the try fails.
		UPPayAssistEx.answerForTests("success");
		try {
			click(pay, R.id.rl_union);
			click(pay, R.id.btn_water_pay);
			// Checked right after the pay click, while the payment is still pending and before the
			// result alert appears.
			assertTrue(ShadowDialog.getLatestDialog() instanceof UILoading && ShadowDialog.getLatestDialog().isShowing());
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			UPPayAssistEx.answerForTests("cancel");
		}
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功", shadowOf(result).getMessage().toString());
		// The negative button of the success alert is the one that leads on to TransIndexActivity.
		result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(TransIndexActivity.class.getName(), waitForStart(pay).getComponent().getClassName());
		// Polled, because the trade record with this payee may be written on the server only after
		// the screen has moved on.
		waitFor(() -> Fees.post("mobile/queryTradeRecord").toString().contains("\"payeeName\":\"吉林省长春市水务集团供水服务公司\""));
	}

	@Test
	public void loadMoreAddsANextPageAsLongAsTheFirst() throws Exception {
		TestSupport.login("13905001102", "secret5");
		String houseId = Fees.houseWith("01", "8012216");
		for (String no : new String[] { "8012220", "8012221", "8012222", "8012223", "8012224", "8012225", "8012226" }) {
			Fees.post("mobile/saveHouseBind", "houseId", houseId, "payType", "01", "userNo", no, "bindDesc", "厨房");
		}
		BillCenterDetailActivity list = Robolectric.buildActivity(BillCenterDetailActivity.class,
				new Intent().putExtra("tilte", "水费账单")).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.xListView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItem(1) instanceof WaterBillEntity);
		// Row count after the first load, before any extra page is asked for.
		int first = rows.getAdapter().getCount();
		for (int i = 0; i < 2; i++) {
			list.onLoadMore();
			// Each round idles the main looper for two seconds so the asynchronous load can finish
			// before the next round starts.
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// Two rounds are expected to add four rows in total to the first count.
		assertEquals(first + 4, rows.getAdapter().getCount());
	}

	/**
	 * Returns the Robolectric shadow of the dialog typed as ShadowAlertDialog, which is what gives
	 * access to getMessage.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
