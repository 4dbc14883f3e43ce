/*
 * Runs the sign-up screen: it checks an email-style user name, a password and its repeat, then
 * posts them to the "user/getuserregister" service on a worker thread. The worker reads the shared
 * Tools.responseValue code and turns it into a Handler message, so all UI work, storage and
 * navigation happen on the main thread. The green tick image beside each field is the only record
 * of whether that field passed, and the register button reads those ticks. After a successful
 * sign-up, the "login_from" extra picks one of three next pages.
 */
package alrinor.vjia.yek;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.User;
import alrinor.vjia.yek.db.AskQDbHelper;
import alrinor.vjia.yek.json.UserRegisterJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * The tick images right_username, right_pwd1 and right_pwd2 double as validation state: VISIBLE
 * means the field last passed its check.
 */
public class RegisterActivity extends BaseActivity {
	private RelativeLayout register;
	private EditText username, pwd1, pwd2;
	private ImageView right_username, right_pwd1, right_pwd2;
	private Intent intent;
	private RelativeLayout login;
	private ShopCarItemBean shopCarItemBean;
	private ArrayList<ShopCarItemBean> shopCarAllList;
	private String loginFrom, nowBuy;
	private AskQDbHelper askDB;
	private Context con;
	InputMethodManager imm;
	/**
	 * Shared by every field's click and text listeners, so a click on one field can hide the
	 * keyboard opened by typing in another.
	 */
	private boolean isInput=false;
	private void closeSoftInput() {
		isInput = false;
		imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(pwd1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(pwd2.getWindowToken(), 0);
	}

	/**
	 * Receives the messages posted by initData and by the retry dialog, and always dismisses the
	 * loading dialog at the end.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				/** 注册成功后，保存用户的信息在本地 */

				SharedPreferences.Editor editor = pref.edit();
				// The user field is set by the worker thread just before it posts GET_TEXTDATA_OK,
				// so it is filled in by the time this runs.
				editor.putString(Constant.USER_CLASS, user.classs);
				editor.putString(Constant.USER_NAME, user.username);
				editor.putString(Constant.USER_POINT, user.point);
				editor.putString(Constant.USER_SESSIONID, user.sessionid);
				editor.putString(Constant.USER_SIGN, user.usersign);
				editor.putString(Constant.USER_USERID, user.userid);
				editor.commit();
				/** 获取提问的条数 */
				String  num="0";
				// If the count lookup throws, the stored ask count stays "0".
				try {
					num = askDB.getCount(pref.getString(Constant.USER_NAME, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				pref.edit().putString(Constant.USER_ASK_NUM, num).commit();
				intent = new Intent();
				// loginFrom is built with + "", so a missing extra becomes the text "null" rather
				// than null; that case falls through to the last branch.
				if (loginFrom != null && loginFrom.equals("1")) {
					// Coming from checkout ("1"), the cart item, the full cart list and the
					// datasource extra are handed on to the checkout page.
					Bundle bundle = new Bundle();
					bundle.putSerializable("buyInfo", shopCarItemBean);
					bundle.putSerializable("shopcarList", shopCarAllList);
					Constant.IS_LOGIN=true;
					intent.putExtras(bundle);
					intent.putExtra("datasource", nowBuy);
					// This page is popped, and the login page under it is removed, so Back from
					// the checkout returns to the cart.
					ActivityStack.popStack();
					ActivityStack.removeStack("LoginActivity");
					subStartActivity(intent, DealCentreActivity.class,
							yUtils.getSubActivityLabel("DealCentreActivity",
									true), false);
				}else if (loginFrom != null && loginFrom.equals("2")) {
					// Value "2": result code 214 is left in DataBridge, and the guide page steps
					// back instead of opening a new page.
					Constant.IS_LOGIN=true;
					DataBridge.resultCode=214;
					/**结束注册页面并返回上一页面*/
					ActivityStack.removeStack("RegisterActivity");
					GuidPage.context.backPage();
				} else{
					// Any other loginFrom value drops both the login and register pages and opens
					// the account page with access="register".
					ActivityStack.removeStack("LoginActivity");
					ActivityStack.removeStack("RegisterActivity");
					intent.putExtra("access", "register");
					subStartActivity(intent, MyAcountActivity.class,
							yUtils.getSubActivityLabel("MyAcountActivity",
									true), false);
				}
				Toast.makeText(RegisterActivity.this, "注册成功",
						Toast.LENGTH_LONG).show();
				break;
			case Constant.GET_TEXTDATA_ERROR:
				// 注册失败，显示返回的错误信息
				right_username.setVisibility(View.GONE);
				username.setError(Tools.ERRORMESG);
				break;
			
				case Constant.ISNOTNET:
					// 网络不可用
					noNetDialog();
					break;
				case Constant.GET_DATA_TIMEOUT:
					// 获取数据失败
					if (isLeave) {
						loadDataErrorDialog(getString(R.string.errorTitle),
								getString(R.string.errorContent));
					}
	
					break;
			
				default:
					break;
			}
			// 无论联网成功或者失败都隐藏进度条
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		con=this;
		setContentView(R.layout.register);
		// The database helper must exist before the success message arrives, because the handler
		// reads the ask count from it.
		askDB = new AskQDbHelper(this, 1);
		initPage();
		getDataFromAhead();
	}

	/**
	 * 获取从前一界面传递过来的数据
	 */
	private void getDataFromAhead() {
		shopCarItemBean = (ShopCarItemBean) getIntent().getSerializableExtra(
				"buyInfo");
		shopCarAllList = (ArrayList<ShopCarItemBean>) getIntent()
				.getSerializableExtra("shopcarList");
		// Appending "" turns an absent extra into the string "null", so the later loginFrom.equals
		// calls cannot throw.
		loginFrom = getIntent().getStringExtra("login_from") + "";
		nowBuy = getIntent().getStringExtra("datasource");
	}

	private void initPage() {
		register = (RelativeLayout) findViewById(R.id.register);
		register.setOnClickListener(clickLis);
		login = (RelativeLayout) findViewById(R.id.login);
		login.setOnClickListener(clickLis);
		username = (EditText) findViewById(R.id.userID);
		pwd1 = (EditText) findViewById(R.id.userPassword1);
		pwd2 = (EditText) findViewById(R.id.userPassword2);
		right_username = (ImageView) findViewById(R.id.right_username);
		right_pwd1 = (ImageView) findViewById(R.id.right_pwd1);
		right_pwd2 = (ImageView) findViewById(R.id.right_pwd2);

		//回车键检查    
		username.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN
				        && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
				{
					regUsername();
				}
				return false;
			}
		});
		pwd1.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN
				        && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
				{
					regPwd1();
				}
				return false;
			}
		});
		pwd2.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN
				        && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
				{
					regPwd2();
				}
				return false;
			}
		});
		//焦点处理
		pwd1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {//获得焦点
					regUsername();
				}
				
			}
		});
		pwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {//获得焦点
					regUsername();
					// The first password is checked only once the user name has passed, so only
					// one error is raised at a time.
					if(right_username.getVisibility()==View.VISIBLE)
						regPwd1();
				}
				
			}
		});
		initSoftInput();
	}
	
	/**
	 * 设置软键盘的弹出
	 */
	private void initSoftInput() {
		// Any edit forces the keyboard up and sets isInput, so the next click on a field hides it.
		pwd1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				isInput = true;
				imm.showSoftInput(pwd1, InputMethodManager.SHOW_FORCED);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwd1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click toggles the keyboard based on the shared isInput flag.
				if (!isInput) {
					isInput = true;
					imm.showSoftInput(pwd1, InputMethodManager.SHOW_FORCED);
				} else {
					isInput = false;
					imm.hideSoftInputFromWindow(pwd1.getWindowToken(), 0);
				}
			}
		});
		pwd2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				isInput = true;
				imm.showSoftInput(pwd2, InputMethodManager.SHOW_FORCED);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwd2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isInput) {
					isInput = true;
					imm.showSoftInput(pwd2, InputMethodManager.SHOW_FORCED);
				} else {
					isInput = false;
					imm.hideSoftInputFromWindow(pwd2.getWindowToken(), 0);
				}
			}
		});
		username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				isInput = true;
				imm.showSoftInput(username, InputMethodManager.SHOW_FORCED);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isInput) {
					isInput = true;
					imm.showSoftInput(username, InputMethodManager.SHOW_FORCED);
				} else {
					isInput = false;
					imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
				}
			}
		});
	}

	private View.OnClickListener clickLis = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login:
				intent = new Intent();
				// Only the checkout flow passes its cart data on to the login page; other flows
				// open login with no extras.
				if (loginFrom.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("buyInfo", shopCarItemBean);
					bundle.putSerializable("shopcarList", shopCarAllList);
					intent.putExtra("login_from", loginFrom);
					intent.putExtra("datasource", nowBuy);
					intent.putExtras(bundle);
				}
				subStartActivity(intent, LoginActivity.class, yUtils
						.getSubActivityLabel("LoginActivity", true), false);
				closeSoftInput(); //隐藏输入法
				break;
			case R.id.register:
				// The checks run in order and each one depends on the tick set by the one before.
				// For a bad user name, only that field shows an error.
				regUsername();
				if (right_username.getVisibility() == View.VISIBLE)
					regPwd1();
				if (right_pwd1.getVisibility() == View.VISIBLE)
					regPwd2();
				if (right_username.getVisibility() == View.VISIBLE
						&& right_pwd1.getVisibility() == View.VISIBLE
						&& right_pwd2.getVisibility() == View.VISIBLE) {
					closeSoftInput();
					//判断是否有网络
					if(!Tools.isAccessNetwork(RegisterActivity.this)){
						noNetDialog();
						return;
					}
					loadDialog(getResources().getString(R.string.regTitle), getResources().getString(R.string.LoadContent));
					initData();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 注册网络操作
	 */
	private void initData(){
		// The field text is read when the thread runs, not when the button is pressed.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("method",
						"user/getuserregister");
				params.put("contenttype", "json");
				params.put("username", username.getText().toString());
				params.put("password", pwd1.getText().toString());
				params.put("source", Constant.SORUCEID);
				Object object = Tools.getObjectByPost("user/getuserregister",
							params, new UserRegisterJson());
					
				// Tools.responseValue is a static value set by getObjectByPost. Codes 2, 3 and 6
				// become the timeout message, and 5 becomes the server-error message.
				if (Tools.responseValue == 1) {
					user = (User) object;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {// 注册失败，返回结果提示
					// errorMesg is saved here, but the handler reads Tools.ERRORMESG directly.
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		});
		thread.start();
	}
	/**
	 * This uses the inherited adb builder. Retry checks the network again and either reposts
	 * ISNOTNET or shows the wait dialog and starts a new request.
	 */
	private void loadDataErrorDialog(String title,String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 获取数据失败，点击重试
				if(Tools.isAccessNetwork(RegisterActivity.this)){
					waitDialog();
					initData();
				}else
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
			}
		});
		adb.setNeutralButton(getString(R.string.know), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 点击知道了
			}
		});
		adb.show();
	}
	private void regUsername() {
		//验证用户名
		String regEx = "[a-zA-Z0-9_.-]+@[a-zA-Z0-9_.-]+\\.[a-zA-Z]{2,4}";
		Pattern pat = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher mat = pat.matcher(username.getText().toString());
		// The empty check and the "@" check come before the pattern so that each case gets its own
		// message. Every failure clears the text and takes focus back.
		if (username.getText().toString().length() == 0) {
			username.setError("用户名不能为空");
			username.setText("");
			username.requestFocus();
			right_username.setVisibility(View.GONE);
		} else if(!username.getText().toString().contains("@")) {
			username.setError("账号为邮箱地址");
			username.setText("");
			username.requestFocus();
			right_username.setVisibility(View.GONE);
		}else if (!mat.matches() ) {
			username.setError("请输入正确的邮箱地址");
			username.setText("");
			username.requestFocus();
			right_username.setVisibility(View.GONE);
		} else {
			right_username.setVisibility(View.VISIBLE);
		}
	}
	
	private void regPwd1() {
		//验证密码1
		if (pwd1.getText().toString().length() == 0) {
			pwd1.setError("密码不能为空");
			pwd1.setText("");
			pwd1.requestFocus();
			right_pwd1.setVisibility(View.GONE);
		} else if (pwd1.getText().toString().length() < 6) {
			pwd1.setError("密码不能小于6位");
			pwd1.setText("");
			pwd1.requestFocus();
			right_pwd1.setVisibility(View.GONE);
		}else if (pwd1.getText().toString().length() > 20) {
			pwd1.setError("密码不能大于20位");
			pwd1.setText("");
			pwd1.requestFocus();
			right_pwd1.setVisibility(View.GONE);
		} else if (pwd1.getText().toString().contains(" ")) {
			pwd1.setError("密码不能包含特殊字符");
			pwd1.setText("");
			pwd1.requestFocus();
			right_pwd1.setVisibility(View.GONE);
		} else {
			right_pwd1.setVisibility(View.VISIBLE);
		}
	}
	private void regPwd2() {
		//验证密码2
		if (pwd2.getText().toString().length() == 0) {
			pwd2.setError("请再次输入密码");
			pwd2.setText("");
			pwd2.requestFocus();
			right_pwd2.setVisibility(View.GONE);
		} else if (!pwd2.getText().toString().equals(pwd1.getText().toString())) {
			pwd2.setError("密码输入不一致");
			pwd2.setText("");
			pwd2.requestFocus();
			right_pwd2.setVisibility(View.GONE);
		} else {
			right_pwd2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Filled by the worker thread from the parsed UserRegisterJson result and read by the handler
	 * on success.
	 */
	User user;
}
