/*
 * Shows the payment service agreement as a web page. onCreate sets the layout and title, then
 * initViews configures a WebView with JavaScript and zoom enabled and loads the agreement URL. The
 * remaining interface hooks are empty.
 */
package com.braviria.jft.setting;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;

public class PayProtecolActivity extends BaseActivity implements IBaseActivity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.activity_pay_protecol);
		this.setTitle("缴费通服务协议");
		initViews();
	}

	@Override
	public void initViews() {
		mWebView = (WebView) this.findViewById(R.id.protecol_web_view);
		// 设置WebView属性，能够执行Javascript脚本
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultFontSize(15);
		// The address is built from URLContent with the ".do" suffix, plus the query parameter
		// type=3.
		mWebView.loadUrl(URLContent.getUrl(URLContent.JFT_PAY_PROTECOL, ".do") + "?type=3");
		// Attached after loadUrl, so it only affects page events that arrive afterwards.
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void initButtons() {

	}

	@Override
	public void loadDatas() {

	}

	@Override
	public void initViewValue() {

	}

}
