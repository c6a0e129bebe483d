/*
 * Tests the settings screen under Robolectric, each test logging in a fresh user first. The first
 * test flips the three switches and rebuilds the screen to see them restored, clears a cache file,
 * and follows each row to its screen. The second lowers the installed version code so that the
 * version row offers an update, then accepts the offer and checks the installer intent.
 */
package com.braviria.jft.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Clicks the row, waits for the activity that click starts, and returns that activity's class
	 * name.
	 */
	private static String opens(SettingActivity settings, int row) throws Exception {
		TestSupport.click(settings, row);
		return TestSupport.waitForStart(settings).getComponent().getClassName();
	}

	@Test
	public void switchesKeepTheirStateCacheClearsAndRowsOpenTheirScreens() throws Exception {
		UserApp app = TestSupport.login("13904000701", "secret1");
		File cached = new File(app.getCacheDir(), "page.html");
		// A 100-byte file in the cache directory gives the size label something to count and the
		// clear-cache row something to delete.
		Files.write(cached.toPath(), new byte[100]);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("(v_1.0)", ((TextView) settings.findViewById(R.id.version_code)).getText().toString());
		// The size label must be in parentheses, start with a digit and end in B; for example,
		// "(100B)" matches.
		assertTrue(((TextView) settings.findViewById(R.id.cache_size)).getText().toString().matches("\\(\\d.*B\\)"));
		int[] switches = { R.id.notice_switch, R.id.notice_time, R.id.notice_alert };
		// Each switch must start checked, and one click per switch turns it off; the three
		// properties below are what those clicks store.
		for (int id : switches) {
			assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
			TestSupport.click(settings, id);
		}
		assertEquals("no", app.getProperty("NOTICE_STATE_NAME"));
		assertEquals("day", app.getProperty("NOTICE_TIME_TYPE"));
		assertEquals("vibration", app.getProperty("NOTICE_ALERT_TYPE"));
		// A second instance of the screen reads the switches back from the stored properties, so
		// all three now start unchecked.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		for (int id : switches) {
			assertFalse(((CompoundButton) settings.findViewById(id)).isChecked());
		}

		TestSupport.click(settings, R.id.rl_clear_cache);
		assertFalse(cached.exists());
		// Clearing Robolectric's toast record makes the version check's toast the only one that
		// can be read afterwards.
		ShadowToast.reset();
		TestSupport.click(settings, R.id.rl_version);
		assertEquals("当前已经是最新版本", TestSupport.waitForToastText());
		assertEquals(UserSuggestActivity.class.getName(), opens(settings, R.id.rl_suggest));
		assertEquals(AboutActivity.class.getName(), opens(settings, R.id.rl_about_us));
		assertEquals(HelpActivity.class.getName(), opens(settings, R.id.rl_pay_help));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		UserApp app = TestSupport.login("13904000702", "secret1");
		// The shadow package manager serves this PackageInfo to the app, so changing it changes
		// the version the screen compares against.
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = 0; // the server's version file names version 1
		// setLongVersionCode also clears the high word, so both versionCode and getLongVersionCode
		// give 0.
		installed.setLongVersionCode(0);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.click(settings, R.id.rl_version);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("修复已知问题"));
		// Accepting the offer downloads the package and then starts a view intent on the
		// downloaded file; its type and its non-empty size are checked below.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = TestSupport.waitForStart(settings);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
