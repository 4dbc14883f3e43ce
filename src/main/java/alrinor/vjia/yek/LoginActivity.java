/*
 * Handles account login: it checks the input, demands a four-letter code after repeated failures,
 * posts the credentials on a worker thread and reacts on the main thread through handler.
 * submitLogin checks the fields and the network, then calls initData. initData calls
 * Tools.getObjectByPost and maps Tools.responseValue to a message: 1 is success, 5 is failure, and
 * 2, 3 or 6 are a timeout. On success the handler saves the user fields and the auto-login flag to
 * preferences and stores a question count from AskQDbHelper. It then routes by loginFrom: "1" goes
 * to DealCentreActivity with the cart, "2" goes back with result code 214, and anything else goes
 * to MyAcountActivity.
 */
package alrinor.vjia.yek;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.User;
import alrinor.vjia.yek.db.AskQDbHelper;
import alrinor.vjia.yek.json.UserLoginJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class LoginActivity extends BaseActivity {
	private RelativeLayout login;//登录
    private RelativeLayout register;//注册
    private ImageView yanzheng_line;//分界线
    private ImageView auto_login;//自动登录
    private EditText username,pwd,yanzheng_edittext;//用户名、密码、验证码
    private TextView yanzheng_yanzhengma,yanzheng_change;//验证码、换验证码
    private RelativeLayout yanzheng_layout;//验证码布局
    /**
     * Counts failed logins (response 5) for the life of this activity; the shown code never resets
     * it.
     */
    private int count_login=0;//登录次数
    /**
     * Flipped by the auto-login check box and saved as "isautologin" only on a successful login.
     */
    private Boolean isAutologin=true;
    private Intent intent;//页面跳转意图
    private User user;//用户
    private ShopCarItemBean shopCarItemBean;//商品信息
    private String loginFrom;//跳转来源
    private ArrayList<ShopCarItemBean> shopCarAllList;//商品列表
    private String nowBuy;
    private Context con;
    private Random random;
    /**
     * The current verification code; it stays null until createYanzhengma first runs, which only
     * happens once the code layout is made visible.
     */
    private StringBuffer yanzhengma;//验证码
    private AskQDbHelper askDB;//数据库操作
    private LinearLayout linAutoLogin;//自动登录复选框父布局
    private InputMethodManager imm;//键盘管理器
    /**
     * Tracks whether the soft keyboard is believed to be shown, so that a tap on a field can
     * toggle it.
     */
    private boolean isInput=false;
    /**
     * Built with no looper argument, so it runs on the thread that creates the activity. The
     * worker thread in initData posts here so that views and toasts are touched on the UI thread.
     * The wait dialog is dismissed after every case.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				// user is assigned by the worker just before GET_TEXTDATA_OK is sent.
				if(user!=null){
					SharedPreferences.Editor editor=pref.edit();
					editor.putString(Constant.USER_CLASS, user.classs);
					editor.putString(Constant.USER_NAME, user.username);
					editor.putString(Constant.USER_POINT, user.point);
					editor.putString(Constant.USER_USERID, user.userid);
					editor.putBoolean("isautologin", isAutologin);
					editor.commit();
				}
				//存储问答根据账号存储到SharedPreferences
				String num_ask = "0";
				// The name is read back from preferences, so a null user falls back to the name
				// stored by an earlier login, or "".
				String name = pref.getString(Constant.USER_NAME, "");
				try {
					 // If the database lookup throws, the stored count stays "0".
					 num_ask = askDB.getCount(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pref.edit().putString(Constant.USER_ASK_NUM, num_ask).commit();//存储问答
				
				intent=new Intent();
				// loginFrom is never null, because getDataFromAhead appends "", so a missing extra
				// becomes "null" and takes the last branch.
				if(loginFrom.equals("1")){
					Bundle bundle=new Bundle();
					bundle.putSerializable("buyInfo", shopCarItemBean);
					bundle.putSerializable("shopcarList", shopCarAllList);
					Constant.IS_LOGIN=true;
					intent.putExtras(bundle);
					intent.putExtra("datasource", nowBuy);
					// The stack is popped before DealCentreActivity is started with the buy item,
					// the cart list and the data source.
					ActivityStack.popStack();
					subStartActivity(intent, DealCentreActivity.class, yUtils.getSubActivityLabel("DealCentreActivity", true), false);
				}else if(loginFrom.equals("2")){
					Constant.IS_LOGIN=true;
					Constant.IS_LOGIN=true;
					DataBridge.resultCode = 214;
					ActivityStack.removeStack("RegisterActivity");
					GuidPage.context.backPage();
				}else{
					ActivityStack.removeStack("LoginActivity");
					ActivityStack.removeStack("RegisterActivity");
					intent.putExtra("access", "login");
					subStartActivity(intent, MyAcountActivity.class, yUtils.getSubActivityLabel("MyAcountActivity", true), false);
				}
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
				break;
			case Constant.GET_TEXTDATA_ERROR://登录错误数字递增
				++count_login;
				// From the fifth failure on, the code row is shown and a fresh code is made on
				// every further failure.
				if (count_login >= 5) {
					yanzheng_line.setVisibility(View.VISIBLE);
					yanzheng_layout.setVisibility(View.VISIBLE);
					createYanzhengma();
				}
				Toast toast = Toast.makeText(LoginActivity.this, errorMesg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case Constant.ISNOTNET:
				Toast noNetToast = Toast.makeText(LoginActivity.this, "当前无网络，请检查网络后再登录", Toast.LENGTH_LONG);
				noNetToast.setGravity(Gravity.CENTER, 0, 0);
				noNetToast.show();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// The timeout toast appears only while isLeave, inherited from BaseActivity, is
				// true.
				if(isLeave){//登录超时
					Toast timeoutToast = Toast.makeText(LoginActivity.this, "登录超时，请检查网络后再登录", Toast.LENGTH_LONG);
					timeoutToast.setGravity(Gravity.CENTER, 0, 0);
					timeoutToast.show();
				}
				break;
			}
			if(dialog!=null){
				dialog.dismiss();
			}
		};
	};
    View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.login:
					if (yanzheng_layout.getVisibility() == View.VISIBLE) {
						// The typed code is trimmed, stripped of spaces and upper-cased before the
						// comparison, so "ab cd" matches "ABCD". A mismatch makes a new code and
						// clears the field.
						if (yanzheng_edittext.getText().toString().trim().replaceAll(" ", "").length() != 0
								&& yanzheng_edittext.getText().toString().trim() != null) {
							if (yanzheng_edittext.getText().toString().trim().replaceAll(" ","").toUpperCase().equals(yanzhengma.toString().trim())) {
								submitLogin();
							} else {
								createYanzhengma();
								yanzheng_edittext.setError("验证码输入有误，请重新输入！");
								yanzheng_edittext.setText("");
							}
						} else {
							yanzheng_edittext.setError("为了您的账户安全，请输入验证码");
						}
					} else {
						submitLogin();
					}
					break;
				case R.id.yanzheng_change:
					createYanzhengma();
					break;
				case R.id.register:
					intent=new Intent();
					// Source "1" forwards the cart data to registration; source "2" forwards only
					// the source marker; any other source sends no extras.
					if(loginFrom.equals("1")){
						Bundle bundle=new Bundle();
						bundle.putSerializable("buyInfo", shopCarItemBean);
						bundle.putSerializable("shopcarList", shopCarAllList);
						intent.putExtra("login_from", loginFrom);
						intent.putExtra("datasource", nowBuy);
						intent.putExtras(bundle);
					}else if(loginFrom.equals("2")){
						Constant.IS_LOGIN=true;
						Bundle bundle=new Bundle();
						intent.putExtra("login_from", loginFrom);
						intent.putExtras(bundle);
					}
					subStartActivity(intent, RegisterActivity.class, yUtils.getSubActivityLabel("RegisterActivity", true), false);
					break;
				case R.id.choose_login:
				case R.id.linAutoLogin:
					// The check box image and its parent row share this toggle, which swaps the
					// drawable to match isAutologin.
					if(isAutologin){//当前为自动登录
						auto_login.setImageResource(R.drawable.singed_in_no_choose);
						isAutologin=false;
					}else{
						auto_login.setImageResource(R.drawable.singed_in_choose);
						isAutologin=true;
					}
					break;
				}
			
		}
	};
   //登录提交
	private void submitLogin() {
		// Blank or all-space input counts as empty; the field is cleared, focused and flagged.
		if(username.getText().toString().trim().length()==0){
			username.setError("请输入账号！");
			username.setText("");
			username.requestFocus();
		}else if(pwd.getText().toString().trim().length()==0){
			pwd.setText("");
			pwd.requestFocus();
			pwd.setError("请输入密码！");
		}else{
			closeSoftInput();//收起软键盘
			// The network is checked before the wait dialog opens, so offline taps only show a
			// toast.
			if(!Tools.isAccessNetwork(con)){
	  			// 无网情况
	  			Toast noNetToast = Toast.makeText(getApplicationContext(), "当前无网络，请检查网络后再登录", Toast.LENGTH_LONG);
	  			noNetToast.setGravity(Gravity.CENTER, 0, 0);
	  			noNetToast.show();
	  		}else{
	  			initData();
	  		}
		}
	}
	//收起软键盘
	private void closeSoftInput() {
		isInput=false;
		imm.hideSoftInputFromWindow(username.getWindowToken(),0);
		imm.hideSoftInputFromWindow(pwd.getWindowToken(),0);
	}
	/**
	 * Shows the wait dialog, then posts on a new thread. The worker reads the static
	 * Tools.responseValue and Tools.ERRORMESG right after the call and passes the outcome to
	 * handler via errorMesg and user.
	 */
	private void initData() {
		waitDialog();
		new Thread(new Runnable() {
	    	public void run() {
				HashMap<String, String> param = new HashMap<String, String>();
	    		// The raw, untrimmed text is sent, although the emptiness checks used trimmed
	    		// text.
	    		param.put("username", username.getText().toString());
				param.put("password", pwd.getText().toString());
				param.put("source",Constant.SORUCEID);
				Object obj=Tools.getObjectByPost("user/getuserlogin", param, new UserLoginJson());
				if (Tools.responseValue == 1) {
					user=(User) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
    	   		}else if(Tools.responseValue == 2||Tools.responseValue == 6||Tools.responseValue == 3){
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
    	   		}else if(Tools.responseValue == 5){//登录失败
    	   			errorMesg = Tools.ERRORMESG;
    	   			handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
    	   		}
	    	}
	    }).start();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获得键盘管理器
		con=this;
		setContentView(R.layout.login);
		askDB = new AskQDbHelper(this,1);//打开数据库
		initPage();//初始化界面
		getDataFromAhead();
	}

	private void getDataFromAhead() {
		shopCarItemBean=(ShopCarItemBean) getIntent().getSerializableExtra("buyInfo");
		// Appending "" turns a missing extra into the string "null" instead of null.
		loginFrom=getIntent().getStringExtra("login_from")+"";
		nowBuy=getIntent().getStringExtra("datasource");//数据来源
		shopCarAllList=(ArrayList<ShopCarItemBean>)getIntent().getSerializableExtra("shopcarList");//获得购物车列表
	}

	private void initPage() {
		register =(RelativeLayout)findViewById(R.id.register);
		login=(RelativeLayout)findViewById(R.id.login);
		username=(EditText)findViewById(R.id.userID);
		pwd=(EditText)findViewById(R.id.userPassword);
		linAutoLogin=(LinearLayout)findViewById(R.id.linAutoLogin);
		register.setOnClickListener(clickLis);
		login.setOnClickListener(clickLis);
		linAutoLogin.setOnClickListener(clickLis);
		pwd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of Enter submits; returning false lets the key event go on to
				// the field.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					submitLogin();
				}
				return false;
			}
		});
		//验证码
		yanzheng_line=(ImageView)findViewById(R.id.yanzheng_line);
		yanzheng_layout=(RelativeLayout)findViewById(R.id.yanzheng_layout);
		// The verification row starts hidden and is shown only after repeated failures.
		yanzheng_line.setVisibility(View.GONE);
		yanzheng_layout.setVisibility(View.GONE);
		yanzheng_edittext=(EditText)findViewById(R.id.yanzheng_edittext);
		yanzheng_yanzhengma=(TextView)findViewById(R.id.yanzheng_yanzhengma);
		yanzheng_change=(TextView)findViewById(R.id.yanzheng_change);
		yanzheng_change.setOnClickListener(clickLis);
		random=new Random();			
		//自动登陆
		auto_login=(ImageView)findViewById(R.id.choose_login);
		auto_login.setOnClickListener(clickLis);
		//密码框软键盘
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				LoginActivity.this.isInput=true;
				// Each edit marks the keyboard as shown and forces it open.
				imm.showSoftInput(pwd, InputMethodManager.SHOW_FORCED);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap toggles the keyboard according to isInput rather than the keyboard's real
				// state.
				if(!LoginActivity.this.isInput){
					LoginActivity.this.isInput=true;
					imm.showSoftInput(pwd, InputMethodManager.SHOW_FORCED);
				}else{
					LoginActivity.this.isInput=false;
					imm.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
				}
			}
		});
		//用户名软键盘
		username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				LoginActivity.this.isInput=true;
				imm.showSoftInput(username, InputMethodManager.SHOW_FORCED);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginActivity.this.isInput){
					LoginActivity.this.isInput=true;
					imm.showSoftInput(username, InputMethodManager.SHOW_FORCED);
				}else{
					LoginActivity.this.isInput=false;
					imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
				}
			}
		});
	}
	//生成验证码
	private void createYanzhengma() {
		// Builds four letters, each drawn uniformly from A to Z, giving 26^4 = 456976 possible
		// codes. It shows the new code and clears the input.
		yanzhengma = new StringBuffer();
		String[] ch = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K","L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V","W", "X", "Y", "Z" };
		for (int i = 0; i < 4; i++) {
			int index = random.nextInt(ch.length);
			yanzhengma.append(""+ch[index]);
		}
		yanzheng_yanzhengma.setText(yanzhengma);
		yanzheng_edittext.setText("");
	}
	protected void onPause() {
		super.onPause();
		// The fields are hidden and the keyboard closed while paused; onResume makes them visible
		// again.
		username.setVisibility(View.GONE);
		pwd.setVisibility(View.GONE);
		closeSoftInput();
	}
	protected void onResume() {
		super.onResume();
		username.setVisibility(View.VISIBLE);
		pwd.setVisibility(View.VISIBLE);
	}
}
