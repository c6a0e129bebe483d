/*
 * Checks HttpUtil.doPost against the JftServer that TestSupport.app() starts. A form holding a
 * null value still gets a JSON reply. An HTTP error status and a refused connection both come back
 * as JFTException, but with different exception types. The failure helper turns an expected throw
 * into a returned value so each case can be inspected.
 */
package com.braviria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braviria.common.UserApp;
import com.braviria.exception.JFTException;
import com.braviria.jft.TestSupport;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	/**
	 * Posts an empty form and returns the JFTException it raises. If the call returns normally,
	 * the test fails with an AssertionError naming the URL.
	 */
	private static JFTException failure(String url) {
		try {
			HttpUtil.doPost(url, new ArrayList<NameValuePair>());
		} catch (JFTException e) {
			return e;
		}
		throw new AssertionError("no JFTException from " + url);
	}

	@Test
	public void formPostWithANullValueIsAnsweredAsJson() throws Exception {
		TestSupport.app();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("loginId", "13900003001"));
		form.add(new BasicNameValuePair("queryPwd", "pw3001"));
		// The null value is sent with the other pairs, and the reply must still parse as JSON with
		// resCode "00".
		form.add(new BasicNameValuePair("realName", null));
		assertEquals("00", HttpUtil.doPost(URLContent.getUrl("mobile/doRegist", ".do"), form).getString("resCode"));
	}

	@Test
	public void errorReplyAndDeadPortThrowJFTException() throws Exception {
		UserApp app = TestSupport.app();
		// The unknown path answers 404. That status becomes the exception code under the HTTP_CODE
		// type, and showInfo puts it into the toast text checked below.
		JFTException notFound = failure(URLContent.getUrl("mobile/noSuchEndpoint"));
		assertEquals(JFTException.HTTP_CODE, notFound.getExceptionType());
		assertEquals(404, notFound.getExceptionCode());
		notFound.showInfo(app);
		assertEquals("网络异常，错误码：404", ShadowToast.getTextOfLatestToast());

		// Binding port 0 lets the OS pick a free port on HOST. Closing the socket at once leaves
		// that port with nothing listening, so the post gets a ConnectException, which is kept as
		// the cause of a NETWORK_EXCPTION.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(URLContent.HOST));
		closed.close();
		JFTException dead = failure("http://" + URLContent.HOST + ":" + closed.getLocalPort() + "/iebpjft/x.do");
		assertEquals(JFTException.NETWORK_EXCPTION, dead.getExceptionType());
		assertTrue(dead.getCause() instanceof ConnectException);
	}
}
