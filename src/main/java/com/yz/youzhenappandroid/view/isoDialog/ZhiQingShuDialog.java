/*
 * Shows a web page in a styled Dialog that has a close icon. The constructor inflates the layout
 * and finds the web view and the close icon. It then installs a client that removes the progress
 * dialog when a page finishes, and loads the page at once from a URL built from the app's base
 * address. show, hide and dismiss only pass through to the dialog.
 */
package com.yz.youzhenappandroid.view.isoDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ab.util.AbDialogUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;

public class ZhiQingShuDialog {
	Context context;
	Dialog dialog;
	ImageView close;
	Dialogcallback dialogcallback;
	WebView zhiWbView;
	public ZhiQingShuDialog(Context con) {
		this.context = con;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.zhiqing_shu_dialog_layout);
		zhiWbView = (WebView) dialog.findViewById(R.id.webview);
		close = (ImageView) dialog.findViewById(R.id.guanbi);
		if (zhiWbView != null) {
			zhiWbView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					// Runs after every finished load, including the reload from loadUrl, and
					// closes the progress dialog that loadUrl opened.
					AbDialogUtil.removeDialog(context);
				}
			});
		}
		//加载质情书
		this.loadUrl(AbConstant.HTTP_HOME.replace("/youzhen", "") + "/app/front/agree/agree");
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Does nothing when the layout has no web view; otherwise it shows a progress dialog that
	 * stays open until onPageFinished fires.
	 */
	public void loadUrl(String url){
		if (zhiWbView != null) {
			//加载质情书
			zhiWbView.loadUrl(url);
			//显示加载图
			AbDialogUtil.showProgressDialog(context, 0, "数据加载中...");		
			//重新加载
			zhiWbView.reload();
		}	
	}
	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public interface Dialogcallback {
		public void dialogdo(String str);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		// Unlike dismiss, hide keeps the dialog so that a later show can bring it back.
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
