/*
 * Covers the screens under settings: the help list and its detail page, the suggestion form, and
 * the about and payment agreement pages. text and web are lookup helpers. A help row either
 * carries its own title and content, which the detail page loads as HTML data, or points to a page
 * on the server, which the detail page loads by URL. Both kinds are checked on the same list.
 */
package com.braviria.jft.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	@Test
	public void helpRowsOpenTheirTitleAndContentOrThePageOnTheServer() throws Exception {
		TestSupport.login("13904000801", "secret1");
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		final ListView list = (ListView) help.findViewById(R.id.help_list);
		// The test waits until the list has laid out all three rows, so getChildAt can reach them.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		// Rows are numbered from 1, so position 1 reads 2 followed by the enumeration comma.
		assertEquals("2、", ((TextView) list.getChildAt(1).findViewById(R.id.no_txt)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent row = TestSupport.waitForStart(help);
		HelpDetail detail = Robolectric.buildActivity(HelpDetail.class, row).setup().get();
		assertEquals("如何注册和登录?", text(detail, R.id.detail_title));
		// The first row's content is loaded as data with a base URL, so its text is checked in
		// that data.
		assertTrue(shadowOf(web(detail, R.id.news_detail_webview)).getLastLoadDataWithBaseURL().data.contains("注册成功后自动登录"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		detail = Robolectric.buildActivity(HelpDetail.class, TestSupport.waitForStart(help)).setup().get();
		// The second row loads a server page built on the URL prefix.
		assertEquals(URLContent.URL_PRE + "mobile/help/HowToPay.jsp",
				shadowOf(web(detail, R.id.news_detail_webview)).getLastLoadedUrl());
	}

	@Test
	public void aSuggestionNeedsContentAndContactAndIsSent() throws Exception {
		TestSupport.login("13904000802", "secret1");
		UserSuggestActivity suggest = Robolectric.buildActivity(UserSuggestActivity.class).setup().get();
		// Toasts are reset before each click so each wait sees only that click's toast. Content is
		// checked before contact.
		ShadowToast.reset();
		TestSupport.click(suggest, R.id.send_suggest);
		assertEquals("您还没有输入建议内容！", TestSupport.waitForToastText());
		((EditText) suggest.findViewById(R.id.suggest_content)).setText("希望增加燃气缴费");
		ShadowToast.reset();
		TestSupport.click(suggest, R.id.send_suggest);
		assertEquals("您还没有输入联系方式！", TestSupport.waitForToastText());
		((EditText) suggest.findViewById(R.id.user_communication)).setText("13904000802");
		ShadowToast.reset();
		TestSupport.click(suggest, R.id.send_suggest);
		assertEquals("感谢您的反馈", TestSupport.waitForToastText());
		// A sent suggestion finishes the form.
		assertTrue(suggest.isFinishing());
	}

	@Test
	public void aboutAndThePaymentAgreementShow() throws Exception {
		// Only the app is set up; these pages are opened without a login.
		TestSupport.app();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.subTitle));
		PayProtecolActivity agreement = Robolectric.buildActivity(PayProtecolActivity.class).setup().get();
		assertEquals("缴费通服务协议", text(agreement, R.id.subTitle));
		assertEquals(URLContent.URL_PRE + "mobile/content.do?type=3",
				shadowOf(web(agreement, R.id.protecol_web_view)).getLastLoadedUrl());
		// The agreement page stays open after loading.
		assertFalse(agreement.isFinishing());
	}
}
