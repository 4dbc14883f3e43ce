/*
 * Shows a product's size information. HTML from the "sizeData" extra is rendered in a WebView.
 * When the extra is missing or empty, the WebView is hidden and the tvSize text view is shown
 * instead.
 */
package alrinor.vjia.yek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * <br>====================================
 * <br> 功能 商品尺寸加载页面
 * <br>====================================
 */
public class SizeActivity extends BaseActivity{
	WebView webView;
	TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.sizeactivity); 
		 webView=(WebView) findViewById(R.id.wvSize);
		 tv=(TextView) findViewById(R.id.tvSize);
		 Intent intent=getIntent();
		 String sizeData=intent.getStringExtra("sizeData");
		 if(sizeData!=null&&!"".equals(sizeData)){
			 // The HTML is loaded as a UTF-8 text/html string with no base URL.
			 webView.loadDataWithBaseURL(null, sizeData, "text/html", "utf-8",null);
		 }else
		 {
			 webView.setVisibility(View.GONE);
			 tv.setVisibility(View.VISIBLE);
		 }
	}

}
