/*
 * Tests the home page group: HomeGroupActivity hosts pages as embedded activities through its
 * LocalActivityManager, and the second page exists only once it is reached. The helpers work
 * together: swipe replays a touch gesture, flip turns a tile over to its GridView, and opens taps
 * a tile and names the screen it started. Each idles the main looper so the delayed work runs.
 */
package com.braviria.jft.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.electric.ElectricPayActivity;
import com.braviria.jft.heat.HeatMainActivity;
import com.braviria.jft.medicalins.MedicalInsQueryToPayActivity;
import com.braviria.jft.medicalins.MedicalInsuranceActivity;
import com.braviria.jft.netFee.NetFeeIndexActivity;
import com.braviria.jft.sb.SBPayActivity;
import com.braviria.jft.si.search.MainMenuActivity;
import com.braviria.jft.si.search.QueryByIDCardActivity;
import com.braviria.jft.telephone.TelephoneQueryActivity;
import com.braviria.jft.waterFee.NewWaterPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class HomePagesTest {
	/**
	 * Rebuilt before every test by openHome.
	 */
	private HomeGroupActivity home;

	@Before
	public void openHome() throws Exception {
		// The loginFlag preference is set before the home group is built, since it is read during
		// setup.
		TestSupport.login("13904000301", "secret1").getSharedPreferences("loginFlag", Context.MODE_PRIVATE).edit()
				.putString("loginFlag", "one").commit();
		home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
	}

	private static void idle() {
		// One second of main-looper time, enough for the delayed tile and page work to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Activity page(String id) {
		// Null until the page with that id has been created.
		return home.getLocalActivityManager().getActivity(id);
	}

	/** taps the view and returns the class name of the screen that opens */
	private static String opens(Activity from, View tap) throws Exception {
		tap.performClick();
		return TestSupport.waitForStart(from).getComponent().getClassName();
	}

	private static GridView flip(View tile) {
		tile.performClick();
		idle();
		// The flipped tile's first child is expected to be the GridView; the cast fails otherwise.
		return (GridView) ((android.view.ViewGroup) tile).getChildAt(0);
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// The gesture runs along the view's vertical middle.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves at 20 ms steps go from fromX to toX in equal parts; from 0.9 to 0.1 of
			// the width each step moves 0.16 of the width.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	@Test
	public void pagesSwitchByButtonAndSwipeAndPageOneTilesOpenTheirScreens() throws Exception {
		View pages = home.findViewById(R.id.scroll_layout);
		// The second page does not exist until it is first shown.
		assertNull(page("secondView"));
		swipe(pages, pages.getWidth() * 0.9f, pages.getWidth() * 0.1f);
		assertNotNull(page("secondView"));
		pages.computeScroll(); // as the next frame would
		// After a swipe to the left, the group rests exactly one page width to the right.
		assertEquals(pages.getWidth(), pages.getScrollX());
		TestSupport.click(home, R.id.first_page);
		idle();
		// computeScroll is called again so the scroll back to the first page is applied before the
		// check.
		pages.computeScroll();
		assertEquals(0, pages.getScrollX());

		Activity first = page("firstView");
		assertEquals(NewWaterPayActivity.class.getName(), opens(first, first.findViewById(R.id.water_view)));
		assertEquals(HeatMainActivity.class.getName(), opens(first, first.findViewById(R.id.fire_view)));
		assertEquals(ElectricPayActivity.class.getName(), opens(first, first.findViewById(R.id.light_view)));
		// The communication tile flips to a grid of two items: phone first, then net.
		GridView grid = flip(first.findViewById(R.id.communication_view));
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(TelephoneQueryActivity.class.getName(), TestSupport.waitForStart(first).getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(NetFeeIndexActivity.class.getName(), TestSupport.waitForStart(first).getComponent().getClassName());
	}

	@Test
	public void pageTwoTilesFlipOpenTheInsurancePayScreensAndCheckTheIdCardForMedical() throws Exception {
		// The second page is created by its button, which is why page can find it next.
		TestSupport.click(home, R.id.second_page);
		Activity second = page("secondView");
		// Each of these two tiles flips to a grid that has at least one item.
		assertTrue(flip(second.findViewById(R.id.edu_view)).getCount() > 0);
		assertTrue(flip(second.findViewById(R.id.trffic_view)).getCount() > 0);
		assertEquals(SBPayActivity.class.getName(), opens(second, second.findViewById(R.id.sb_view)));
		assertEquals(MedicalInsuranceActivity.class.getName(), opens(second, second.findViewById(R.id.sinary_view)));
		assertEquals(MedicalInsQueryToPayActivity.class.getName(), opens(second, second.findViewById(R.id.gongjijin_view)));
		View medical = second.findViewById(R.id.hosptal_view);
		// With no ID card bound, the medical tile first sends the user to the ID card query.
		assertEquals(QueryByIDCardActivity.class.getName(), opens(second, medical));
		TestSupport.call("mobile/boundIDCard", "idCard", "220102198001010012");
		// After the server binds an ID card, the same tile opens the main menu instead.
		assertEquals(MainMenuActivity.class.getName(), opens(second, medical));
	}
}
