package com.braviria.jft.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;

/**
 * 帮助详情：显示一条帮助的标题和内容。
 * 由 Intent 的 "titleStr"、"contentStr" 传入；内容若是服务器上的页面路径（如 "mobile/help/HowToPay.jsp"，
 * 相对于 URLContent.URL_PRE，或完整的 http 地址）就加载该页面，否则当作 HTML/文本直接显示。
 */
public class HelpDetail extends BaseActivity {

	private TextView titleView;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_help_detail);
		setTitle("帮助");

		titleView = (TextView) findViewById(R.id.detail_title);
		webView = (WebView) findViewById(R.id.news_detail_webview);
		progressBar = (ProgressBar) findViewById(R.id.blogcomments_progressbar);

		String title = getIntent().getStringExtra("titleStr");
		String content = getIntent().getStringExtra("contentStr");
		titleView.setText(title);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultFontSize(15);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});

		if (content == null) {
			content = "";
		}
		if (content.startsWith("http://") || content.startsWith("https://")) {
			webView.loadUrl(content);
		} else if (isPagePath(content)) {
			webView.loadUrl(URLContent.getUrl(content, ""));
		} else {
			progressBar.setVisibility(View.GONE);
			webView.loadDataWithBaseURL(URLContent.URL_PRE, content, "text/html", "UTF-8", null);
		}
	}

	/**
	 * 形如 "mobile/help/HowToPay.jsp"（可带查询串）的相对路径：只含 URL 字符，且带 '/'。
	 */
	private static boolean isPagePath(String content) {
		return content.indexOf('/') >= 0 && content.matches("[A-Za-z0-9_./%-]+(\\?\\S*)?");
	}

}
