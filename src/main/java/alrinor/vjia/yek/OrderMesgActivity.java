/*
 * Edits the message attached to an order. onCreate prefills the text field with the optional
 * summary passed in the intent. On confirm, text longer than 50 characters raises an alert and
 * keeps the page open. Empty text goes back without storing anything, and any other text is stored
 * in DataBridge with result code 501 before going back. Cancel goes back without storing, and
 * tapping the content area asks for the soft keyboard.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import alrinor.vjia.yek.bean.DataBridge;

public class OrderMesgActivity extends BaseActivity {
	private EditText ordermesg_et;
	private ImageView ordermesg_edit2;
	private ImageView ordermesg_edit1;
	private RelativeLayout ordermesg_edit1re,ordermesg_edit2re;
	private LinearLayout addcontentlayout;
	private String summary;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermesgactivity);
		summary = this.getIntent().getStringExtra("summary");
		initPage();
	}

	private void initPage() {
		ordermesg_et = (EditText) findViewById(R.id.ordermesg_et);
		ordermesg_edit2 = (ImageView)findViewById(R.id.ordermesg_edit2);
		ordermesg_edit1 = (ImageView)findViewById(R.id.ordermesg_edit1);
		ordermesg_edit1.setOnClickListener(this);
		ordermesg_edit2.setOnClickListener(this);
		
		ordermesg_edit1re = (RelativeLayout)findViewById(R.id.ordermesg_edit1re);
		ordermesg_edit1re.setOnClickListener(this);
		ordermesg_edit2re = (RelativeLayout)findViewById(R.id.ordermesg_edit2re);
		ordermesg_edit2re.setOnClickListener(this);
		addcontentlayout = (LinearLayout)findViewById(R.id.addcontentlayout);
		addcontentlayout.setOnClickListener(this);
		if(summary!=null){
			ordermesg_et.setText(summary);
		}
	}
	public void onClick(View v) {
		super.onClick(v);
		// Both the confirm image and its surrounding layout trigger this path; e.g. 51 characters
		// shows the alert and the page stays open.
		if(v.getId() == R.id.ordermesg_edit2 || v.getId()==R.id.ordermesg_edit2re){
			String content = ordermesg_et.getText().toString();
			if(content.length()>50){
				new AlertDialog.Builder(this).setTitle("留言不能超过50个字")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}else if(content.length()==0){
				// Empty input leaves DataBridge as it was before going back.
				GuidPage.context.backPage();
			}else{
				DataBridge.summary = content;
				DataBridge.resultCode = 501;
				GuidPage.context.backPage();
			}
			
		}else if(v.getId() == R.id.ordermesg_edit1 || v.getId()==R.id.ordermesg_edit1re){
			// Cancel leaves DataBridge as it was before going back.
			GuidPage.context.backPage();
		}else if(v.getId() == R.id.addcontentlayout){
				// The keyboard is requested only when some view in the window has focus, and it is
				// always requested for the text field.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = getCurrentFocus();
				if (view != null) {
					imm.showSoftInput(ordermesg_et, 0);
				}
		}
	}
	
	
}
