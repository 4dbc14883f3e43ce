/*
 * Collects a feedback message with an 11-digit mobile number and posts both to the server's
 * user/feedback endpoint. The submit click validates the phone first and the message second, and
 * only then calls sendMessage, which checks connectivity before sendData. sendData shows the wait
 * dialog and posts the two fields from a background thread. It then reads the static
 * Tools.responseValue and reports the outcome to the handler. The handler runs the matching UI
 * action and then dismisses the dialog.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alrinor.vjia.yek.json.FeedbackJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

/**
 * @Description: 意见反馈的主Activity
 * @File :MindActivity.java
 */
public class MindActivity extends BaseActivity {
	EditText phone_edittext,mind_edittext;
	RelativeLayout submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mind);
		phone_edittext=(EditText) findViewById(R.id.phone_edittext);
		mind_edittext=(EditText) findViewById(R.id.mind_edittext);
		submit=(RelativeLayout) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone must be exactly 11 characters and pass isNumber. Only when it does is
				// the message checked, so only one field gets an error and focus per click.
				if(phone_edittext.getText().toString()!=null && (phone_edittext.getText().toString().length()==11)
						&& isNumber(phone_edittext.getText().toString()) ){
					// The trim makes a message of only spaces count as empty.
					if(mind_edittext.getText()!=null && (mind_edittext.getText().toString().trim()).length()!=0){
						sendMessage(); 
					}else{
						mind_edittext.setError("请输入反馈信息");
						mind_edittext.requestFocus();
					}
				}else{
					phone_edittext.setError("手机号码输入有误请重新输入");
					phone_edittext.requestFocus();
				}
			}
		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each branch reacts to one code that sendData or the retry dialog posts. The dialog
			// dismissal after the switch runs for every message, including unknown codes.
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				onSuccess(msg.obj);
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// The retry dialog is shown only while isLeave is true; otherwise a timeout just
				// closes the wait dialog.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				}
				break;
			case Constant.GET_TEXTDATA_ERROR:
				Toast.makeText(MindActivity.this, errorMesg, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	};

	private void onSuccess(Object obj) {
		// The parsed result of FeedbackJson is used as the text of the toast, so it must be a
		// String or this cast throws.
		String message = (String)obj;
		Toast.makeText(MindActivity.this,message,
				Toast.LENGTH_LONG).show();
		GuidPage.context.backPage();
	}
	
	private void sendMessage() {
		if (Tools.isAccessNetwork(this)) {
			sendData();
		} else {
			// No network request starts on this path; the dismissal only matters if a wait dialog
			// is already open, such as during a retry.
			if(dialog!=null){
				dialog.dismiss();
			}
			noNetDialog();
		}
	}

	private void sendData() {
		super.waitDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone",phone_edittext.getText().toString());
				params.put("content",mind_edittext.getText().toString());
				Object object = Tools.getObjectByPost("user/feedback", params,new FeedbackJson());
				// responseValue is a static field set by the request call, so it is read right
				// after that call on the same thread. A value of 1 posts success, 2, 3 or 6 posts
				// the timeout path, and 5 posts the error path. Any other value posts no message.
				if (Tools.responseValue == 1) {
					Message msg = handler.obtainMessage(Constant.GET_TEXTDATA_OK);
					msg.obj = object;
					handler.sendMessage(msg);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue==3){
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					// errorMesg is set before the message is sent, so the handler's toast reads
					// the new text.
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}
	
	private void loadDataErrorDialog(String title, String des) {
		// adb is the shared dialog builder, so each call overwrites its earlier title, message and
		// buttons.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry checks the network again and either repeats the whole request or
						// routes to the no-network dialog through the handler.
						if (Tools.isAccessNetwork(MindActivity.this)) {
							sendData();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		adb.show();
	}

	/**
	 * 验证输入是否为11位手机号码
	 * @param mobiles
	 * String
	 */
	boolean isNumber(String mobiles){
		/**
		 * 允许的号段：
		 * 130、131、132、133、134、135、136、137、138、139、145、
		 * 147、150、151、152、153、155、156、157、158、159、
		 * 180、182、185、186、187、188、189
		 */
		String regExp="^[1]([3][0-9]{1}|45|47|50|51|52|53|55|56|57|58|59|80|82|85|86|87|88|89)[0-9]{8}$";
		// The ^ and $ anchors make find() accept only a whole-string match. The pattern needs 1,
		// then either 3 with any digit or one of the listed pairs, then eight digits, which is 11
		// digits in all. For example, 13812345678 matches (1, 38, 12345678), while 14612345678
		// fails because 46 is not listed.
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.find();
	}
	
}
