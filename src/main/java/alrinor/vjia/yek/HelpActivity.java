/*
 * Shows the help pages in a WebView, keeps link navigation inside the view and shows a progress
 * dialog while a page loads. isSuccess marks whether the current page has finished: each
 * navigation or back step clears it so the next resource load raises the dialog, and
 * onPageFinished sets it and dismisses the dialog. The back key steps through the WebView history
 * before leaving the activity.
 */
package alrinor.vjia.yek;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpActivity extends BaseActivity {
	boolean isSuccess;
	/**
	 * Counts only link loads routed through shouldOverrideUrlLoading, not back steps or the first
	 * page.
	 */
	int urlLoadCount=0;
	private WebView webview;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpactivity);
		webview = (WebView) findViewById(R.id.WebView);
		webview.getSettings().setJavaScriptEnabled(true);// 支持js
		webview.setInitialScale( 150 );
		webview.getSettings().setSupportZoom( false );
		webview.getSettings().setBuiltInZoomControls( false );
		webview.requestFocus();// 获得页面焦点
		webview.canGoBack();

		// 跳转时的页面处理
		webview.setWebViewClient(new WebViewClient() {
			// 跳转事件
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Clearing the flag lets onLoadResource raise the dialog for the new page;
				// returning true means this view loads the URL itself rather than handing it
				// elsewhere.
				isSuccess = false;
				view.loadUrl(url);
				urlLoadCount++;
				return true;
			}

			@Override
			// 加载资源
			public void onLoadResource(WebView view, String url) {
				// 页面加载完后（如图片延迟加载）的资源不再弹出进度框
				if (progressDialog == null && !isSuccess) {
					// Created only while the field is null, so at most one dialog shows; the view
					// stays disabled until onPageFinished.
					progressDialog = new ProgressDialog(HelpActivity.this);
					progressDialog.setMessage(getString(R.string.LoadContent));
					progressDialog.show();
					webview.setEnabled(false);//加载动画化时，屏蔽webview
				}

			}

			
			@Override
			// 跳转结束
			public void onPageFinished(WebView view, String url) {
				// 对取得页面处理
				isSuccess = true;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Reset to null so the next page creates a fresh dialog.
					progressDialog = null;
					webview.setEnabled(true);
				}
			}

		});
		webview.setOnKeyListener(new View.OnKeyListener() {// webview可以回退

					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean handled = false;
						// 只在按下时回退一页，抬起不再回退
						if (webview.canGoBack() && KeyEvent.KEYCODE_BACK == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							isSuccess = false;
							webview.goBack();
							handled = true;
						}
						return handled;
					}
				});
		//阻止用户锁屏
		webview.setKeepScreenOn(true);

		webview.loadUrl("http://www.shop.example/mobilehelp/helplist.html");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back when the WebView itself lacks focus; either path steps back one page and
		// clears isSuccess.
		if ((webview.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK))) {
			isSuccess = false;
			webview.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}
