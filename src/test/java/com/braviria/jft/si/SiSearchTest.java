/*
 * Tests the insurance search: binding an ID card on QueryByIDCardActivity, the cells of the menu
 * grid, the personal summary and its detail, and the redirect to login once the session has ended.
 * bound() logs in and binds a card, and SiRecordsTest shares it. menu() builds the menu and waits
 * for its lookup of the bound card, cell() clicks a grid position and names what it started, and
 * value() reads a row's item_value from the map-backed lists.
 */
package com.braviria.jft.si;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.jft.si.pay.FamilyInfoActivity;
import com.braviria.jft.si.pay.FamilyMemberInfoActivity;
import com.braviria.jft.si.pay.PayOnlineActivity;
import com.braviria.jft.si.search.GrqyActivity;
import com.braviria.jft.si.search.GrqyDetailActivity;
import com.braviria.jft.si.search.MainMenuActivity;
import com.braviria.jft.si.search.QueryByIDCardActivity;
import com.braviria.jft.si.search.XfmxActivity;
import com.braviria.jft.si.search.XfmxDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 医保查询: binding the ID card, the personal insurance menu, the summary and its detail. */
@RunWith(RobolectricTestRunner.class)
public class SiSearchTest {
	/**
	 * A well-formed 18-digit number with an insured person behind it on the server; the second
	 * test also binds a valid number that has none.
	 */
	public static final String INSURED = "220102198001010012";

	/** logs in and binds the card through QueryByIDCardActivity; returns the app */
	public static UserApp bound(String user, String card) throws Exception {
		// Every caller logs in with the same password, so only the user number has to differ
		// between tests.
		UserApp app = TestSupport.login(user, "secret7");
		QueryByIDCardActivity bind = Robolectric.buildActivity(QueryByIDCardActivity.class).setup().get();
		TestSupport.type(bind, R.id.idcard_tx, card);
		TestSupport.click(bind, R.id.btn_next);
		assertEquals(MainMenuActivity.class.getName(), TestSupport.waitForStart(bind).getComponent().getClassName());
		return app;
	}

	/** MainMenuActivity once its personId reply has been handled */
	static MainMenuActivity menu(UserApp app) throws Exception {
		ShadowToast.reset();
		// Clearing siCardId and the toast record first means only this menu's reply can meet the
		// wait below: either it sets siCardId or, with no insured person, it shows a toast.
		app.setSiCardId(null);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		TestSupport.waitFor(() -> app.getSiCardId() != null || ShadowToast.getLatestToast() != null);
		return menu;
	}

	static String cell(MainMenuActivity menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		grid.performItemClick(null, position, position);
		Intent next = TestSupport.started(menu);
		// An explicit intent gives its class name, the dial cell's implicit intent gives its
		// action, and null means the click started nothing.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void bindRefusesBadNumbersThenBindsAndOpensMenu() throws Exception {
		UserApp app = TestSupport.login("13970000101", "secret7");
		QueryByIDCardActivity bind = Robolectric.buildActivity(QueryByIDCardActivity.class).setup().get();
		TestSupport.click(bind, R.id.btn_next);
		assertEquals("请填写身份证号!", TestSupport.waitForToastText());
		// This number differs from INSURED only in its last character, the check digit, so it
		// fails validation.
		TestSupport.type(bind, R.id.idcard_tx, "220102198001010013");
		TestSupport.click(bind, R.id.btn_next);
		assertEquals("身份证无效，不是合法的身份证号码。", TestSupport.waitForToastText());
		assertNull(TestSupport.started(bind));

		TestSupport.type(bind, R.id.idcard_tx, INSURED);
		TestSupport.click(bind, R.id.btn_next);
		assertEquals(MainMenuActivity.class.getName(), TestSupport.waitForStart(bind).getComponent().getClassName());
		assertEquals(INSURED, app.getCardId());
	}

	@Test
	public void menuCellsOpenTheirScreensAndRefuseWithoutInsurance() throws Exception {
		MainMenuActivity menu = menu(bound("13970000102", INSURED));
		assertEquals(GrqyActivity.class.getName(), cell(menu, 0));
		assertEquals(PayOnlineActivity.class.getName(), cell(menu, 4));
		assertEquals(Intent.ACTION_DIAL, cell(menu, 5));
		// a cell scrolled out and recycled for another position shows that position's item
		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		// A view made for position 0 is passed back as convertView for position 5, as a recycling
		// grid would do, and it must then show position 5's title.
		View recycled = grid.getAdapter().getView(0, null, grid);
		assertEquals("联系客服", ((TextView) grid.getAdapter().getView(5, recycled, grid).findViewById(R.id.title)).getText().toString());
		((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 3, 3);
		// Cell 3's intent carries from=payHistory; the member list is built from that intent, and
		// its first row must lead to FamilyInfoActivity.
		Intent family = TestSupport.started(menu);
		assertEquals("payHistory", family.getStringExtra("from"));
		FamilyMemberInfoActivity members = Robolectric.buildActivity(FamilyMemberInfoActivity.class, family).setup().get();
		ListView list = (ListView) members.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(FamilyInfoActivity.class.getName(), TestSupport.started(members).getComponent().getClassName());

		// a valid card with no insured person
		menu = menu(bound("13970000103", "220104198506120025"));
		assertEquals("无参保信息！", TestSupport.waitForToastText());
		ShadowToast.reset();
		// With no insured person, the menu shows a toast as it loads, and a cell click starts
		// nothing and shows another toast.
		assertNull(cell(menu, 1));
		assertEquals("无参保信息", TestSupport.waitForToastText());
	}

	@Test
	public void summaryThenDetailForUserBoundInAnEarlierRun() throws Exception {
		UserApp app = bound("13970000104", INSURED);
		// cardId is cleared before menu() runs, so the screens below have only what the menu's
		// server lookup leaves in the app.
		app.setCardId(null);
		menu(app);
		GrqyActivity grqy = Robolectric.buildActivity(GrqyActivity.class).setup().get();
		ListView rows = (ListView) grqy.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals(10, rows.getAdapter().getCount());
		assertEquals("张三", value(rows, 1));
		// The summary's next button starts the detail screen, which is built here from that intent
		// and lists 45 rows with the card number at row 3.
		TestSupport.click(grqy, R.id.btn_next);
		Intent next = TestSupport.started(grqy);
		GrqyDetailActivity detail = Robolectric.buildActivity(GrqyDetailActivity.class, next).setup().get();
		ListView all = (ListView) detail.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> all.getAdapter() != null);
		assertEquals(45, all.getAdapter().getCount());
		assertEquals(INSURED, value(all, 3));
	}

	@Test
	public void anEndedSessionSendsEachSearchScreenToLogin() throws Exception {
		// With the session id set to ENDED, each search screen starts the login screen as soon as
		// it is set up, without any click, and binding a card does the same.
		bound("13970000105", INSURED).setjSessionId("ENDED");
		List<Class<? extends Activity>> screens = Arrays.asList(GrqyDetailActivity.class, XfmxActivity.class,
				XfmxDetailActivity.class);
		for (Class<? extends Activity> screen : screens) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			assertEquals(NewLoginActivity.class.getName(), TestSupport.waitForStart(a).getComponent().getClassName());
		}
		QueryByIDCardActivity bind = Robolectric.buildActivity(QueryByIDCardActivity.class).setup().get();
		TestSupport.type(bind, R.id.idcard_tx, INSURED);
		TestSupport.click(bind, R.id.btn_next);
		assertEquals(NewLoginActivity.class.getName(), TestSupport.waitForStart(bind).getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	static String value(ListView list, int row) {
		// Rows of these lists are maps, and a missing key gives null.
		return ((java.util.Map<String, String>) list.getAdapter().getItem(row)).get("item_value");
	}
}
