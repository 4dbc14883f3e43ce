/*
 * Customer service screen whose rows open the phone dialer with one of two fixed numbers or an
 * email chooser addressed to a fixed service address, while the back image and its surrounding
 * layout both return to the previous page through GuidPage.
 */
package alrinor.vjia.yek;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

// 客服中心界面
public class CSActivity extends BaseActivity {
	private RelativeLayout cs_service_layout ;//客户服务
	private RelativeLayout cs_afterservice_layout ;//售后服务
	private RelativeLayout cs_mail_layout ;//联系我们
	private  ImageView csactivity_edit1 ;
	private RelativeLayout csactivity_edit1re;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.csactivity);
		
		initPage();
	}
	
	
	private void initPage(){
		
		csactivity_edit1 = (ImageView) findViewById(R.id.csactivity_edit1);
		// Every clickable view registers this activity as its listener, so all taps are routed
		// through onClick below.
		csactivity_edit1.setOnClickListener(this);
		csactivity_edit1re =(RelativeLayout) findViewById(R.id.csactivity_edit1re);
		csactivity_edit1re.setOnClickListener(this);
		
		cs_service_layout = (RelativeLayout) findViewById(R.id.cs_service_layout);
		cs_service_layout.setOnClickListener(this);
		cs_afterservice_layout = (RelativeLayout) findViewById(R.id.cs_afterservice_layout);
		cs_afterservice_layout.setOnClickListener(this);
		
		cs_mail_layout = (RelativeLayout) findViewById(R.id.cs_mail_layout);
		cs_mail_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.csactivity_edit1 ||v.getId() == R.id.csactivity_edit1re){
			GuidPage.context.backPage();
		}else if(v.getId() == R.id.cs_service_layout){
			             // ACTION_DIAL only opens the dialer with the number filled in; the user
			             // still has to place the call.
			             Intent intent  = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"5550100")); 
			             startActivity(intent); 
		}else if(v.getId() == R.id.cs_afterservice_layout){
            Intent intent  = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"5550101")); 
            startActivity(intent);
		}else if(v.getId() == R.id.cs_mail_layout){
			// ACTION_SEND with text/plain and the address in EXTRA_EMAIL lets the user pick any
			// app that accepts the share; the chooser is given an empty title.
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.setType("text/plain");
            String[] emailReciver = new String[]{
            		"services@shop.example"                //邮件地址
            };
            email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
            startActivity(Intent.createChooser(email,""));
		}

		
	}

}
