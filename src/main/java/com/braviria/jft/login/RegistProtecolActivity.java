/*
 * Shows the registration agreement in a WebView. onCreate inflates the layout, sets the title and
 * calls initViews itself. initViews configures the view and loads a page from the server path
 * built by URLContent.
 */
package com.braviria.jft.login;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;

public class RegistProtecolActivity extends BaseActivity implements IBaseActivity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_pay_protecol);
		super.setTitle("缴费通注册协议");
		this.initViews();
	}

	@Override
	public void initButtons() {
	}

	@Override
	public void loadDatas() {
	}

	@Override
	public void initViews() {
		mWebView = (WebView) findViewById(R.id.protecol_web_view);
		// JavaScript and zoom are enabled before loading, so the page's scripts and pinch or
		// button zoom work from the first render.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultFontSize(15);
		mWebView.loadUrl(URLContent.getUrl("mobile/content", ".do") + "?type=1");
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void initViewValue() {

	}

}
