/*
 * Shows one web page full-screen: onCreate loads the URL from the intent extra "bannerUrl" into
 * the WebView, and tapping the back text view closes the activity.
 */
package com.yz.youzhenappandroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @category 首页广告详情: 显示"bannerUrl"的网页
 *
 */
public class YouZhenBannerActivity extends FragmentActivity implements View.OnClickListener {

	private WebView bannerWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; once content has been added,
		// requesting a window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.banner_layout);
		findViewById(R.id.banner_back_tv).setOnClickListener(this);
		bannerWeb = (WebView) findViewById(R.id.banner_web);
		// 链接在本WebView里打开
		bannerWeb.setWebViewClient(new WebViewClient());
		// If the extra is missing, a null URL reaches loadUrl.
		bannerWeb.loadUrl(getIntent().getStringExtra("bannerUrl"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.banner_back_tv:
			finish();
			break;

		default:
			break;
		}
	}
}
