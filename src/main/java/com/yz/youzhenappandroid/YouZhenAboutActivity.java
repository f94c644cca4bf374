/*
 * Shows a server-hosted page in a WebView, built from AbConstant.HTTP_HOME plus a fixed path and
 * query. A progress dialog covers loading and is dismissed by the WebView client when a page
 * finishes. The header image and the back key both close the screen.
 */
package com.yz.youzhenappandroid;

import com.yz.youzhenappandroid.global.AbConstant;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ab.util.AbDialogUtil;

public class YouZhenAboutActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView leftImg;
	private WebView aboutWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youzhen_about_layout);
		leftImg = (ImageView) findViewById(R.id.about_left_image);
		aboutWeb = (WebView) findViewById(R.id.about_web);
		leftImg.setOnClickListener(this);
		if(aboutWeb != null){
			// onPageFinished fires once for each completed load, so the dialog shown in loadUrl is
			// removed after the initial load or the reload.
			aboutWeb.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					if (YouZhenAboutActivity.this != null) {
						AbDialogUtil.removeDialog(YouZhenAboutActivity.this);
					}
				}
			});
		}
		loadUrl(AbConstant.HTTP_HOME + "/back/agree/toAgree?type=2");
	}

	public void loadUrl(String url) {
        // If the layout has no web view, nothing loads and no dialog appears, so nothing is left
        // to dismiss.
        if (null != aboutWeb) {
        	aboutWeb.loadUrl(url);
            AbDialogUtil.showProgressDialog(this, 0, "数据加载中...");
            // This starts a second load after the one above; its onPageFinished also calls
            // removeDialog.
            aboutWeb.reload();
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.about_left_image:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes on the key press, but the event still passes to super below.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
			}
		}
		// The menu key is consumed here, so default handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

}
