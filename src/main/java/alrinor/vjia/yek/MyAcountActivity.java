/*
 * Shows the logged-in user's name, level and points and opens the order, address, gift card and
 * favorites pages from one click listener. initLogin fills the labels at once from values cached
 * in SharedPreferences. onResume may then call initData once, which loads the user info on a
 * background thread. The handler writes that info back to preferences and refreshes the labels.
 * Logout clears the cached account fields and returns to the account manage page through
 * ActivityStack.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import alrinor.vjia.yek.bean.User;
import alrinor.vjia.yek.db.AskQDbHelper;
import alrinor.vjia.yek.json.UserInfoJson;
import alrinor.vjia.yek.tools.ActivityStack;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**
 * @Description: 我的账户页面MyAcountActivity
 * @File :MyAcountActivity.java
 */
public class MyAcountActivity extends BaseActivity{
	private RelativeLayout myorder,myaddress,mygiftcard,out_login,lfavourte;
	private TextView textview_username,textview_level,textview_point;
	private AskQDbHelper askDB;
	private User userInfo ;
	private boolean isFirst = true;//判断是否是第一次进入该界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myacountactivity);
		// Reset here so that a new instance allows one fetch in onResume.
		isFirst = true;
		initLogin();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:
				// A successful fetch saves four fields, so the next initLogin shows them without a
				// request. The cart badge is then redrawn from the stored count, which is 0 if
				// none is stored.
				SharedPreferences.Editor edit = pref.edit();
				// initData assigns whatever the parser returned, which the cast does not stop from
				// being null.
				if (userInfo != null) {
					edit.putString(Constant.USER_CLASS,userInfo.classs);
					edit.putString(Constant.USER_NAME, userInfo.username) ;
					edit.putString(Constant.USER_POINT,userInfo.point);
					edit.putString(Constant.USER_USERID, userInfo.userid);
					edit.commit();
				}
				int num = pref.getInt("shopcarnum", 0);
				GuidPage.context.drawShopNum(num);
				refreshPage();
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				}
				break;
			case Constant.GET_TEXTDATA_ERROR:
				Toast.makeText(MyAcountActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			}
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	};
	
	/**
	 * Updates only the labels from the fetched user; the cached values set in initLogin stay when
	 * userInfo is null.
	 */
	private void refreshPage(){
		if(userInfo!=null){
			textview_username.setText(userInfo.username);
			textview_level.setText(userInfo.classs);
			textview_point.setText(userInfo.point);
		}
	}
	
	private View.OnClickListener clickLisOff = new View.OnClickListener(){
		@Override
		public void onClick(View v) { 
			// A new Intent is built on every click, so extras added for one row never reach
			// another.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.out_login:
				AlertDialog.Builder ab = new AlertDialog.Builder(MyAcountActivity.this);
				ab.setMessage("您确定要退出吗？");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						// The ask count is saved under the current user name before that name is
						// cleared. Any failure is only printed, so logout still goes ahead.
						try{
							askDB.updateCount(pref.getString(Constant.USER_NAME, null),pref.getString(Constant.USER_ASK_NUM, "0"));
						}catch(Exception e){
							e.printStackTrace();
						}
						SharedPreferences.Editor edit = pref.edit();
						edit.putString(Constant.USER_CLASS,"");
						edit.putString(Constant.USER_NAME, "") ;
						edit.putString(Constant.USER_POINT,"");
						edit.putString(Constant.USER_USERID, "");
						// Clearing the four user fields and setting isautologin to false marks the
						// app as logged out.
						edit.putBoolean("isautologin", false);//当前未登录标识
						edit.putString("isExist", "isExist");
						edit.commit();
						// Each of these keys is written and committed on its own. They reset the
						// cart badge, address, gift card and order note data kept for the last
						// user.
						pref.edit().putInt("shopcarnum", 0).commit();
						GuidPage.context.drawShopNum(0);
						pref.edit().putString(Constant.ADDRESID, "").commit();
						pref.edit().putString("gifcardid", "").commit();
						pref.edit().putString("gifcardpass","").commit();
						pref.edit().putString("note", "").commit();
						pref.edit().putString("money", "").commit();
						pref.edit().putString("isusednew", "").commit();
						// The stack is popped and this page's entry removed before the account
						// manage page starts.
						ActivityStack.popStack();//退出到登陆页
						ActivityStack.removeStack("MyAcountActivity");//将该activity移出
						Intent intent = new Intent();
						subStartActivity(intent, AcountManageActivity.class, yUtils.getSubActivityLabel("AcountManageActivity", true), false);
					}
				});
	            ab.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				ab.show();
				break;
			case R.id.myorder:
				subStartActivity(intent, MyOrderActivity.class, yUtils.getSubActivityLabel("MyOrderActivity", true), false);
				break;
			case R.id.myaddress:
				// Address and gift card both receive the extra pathsource set to account, once
				// through a Bundle and once directly on the Intent.
				Bundle bundle=new Bundle();
				bundle.putString("pathsource", "account");
				intent.putExtras(bundle);
				subStartActivity(intent, AddressListActivity.class, yUtils.getSubActivityLabel("AddressListActivity", true), false);
				break;
			case R.id.mygiftcard:
				intent.putExtra("pathsource","account");
				subStartActivity(intent,GifCardListActivity.class,yUtils.getSubActivityLabel("GifCardListActivity", true),false);
				break;
			case R.id.lfavourte:
				subStartActivity(intent,FavoriteActivity.class,yUtils.getSubActivityLabel("FavoriteActivity", true),false);
				break;
			}
		}
	};
	
	/**
	 * askDB is created here because the logout path uses it.
	 */
	private void initLogin(){
		askDB = new AskQDbHelper(MyAcountActivity.this, 1);
		userInfo=new User();
		
		textview_username=(TextView)findViewById(R.id.textview_username);
		textview_level=(TextView)findViewById(R.id.textview_level);
		textview_point=(TextView)findViewById(R.id.textview_point);
		
		myorder = (RelativeLayout)findViewById(R.id.myorder);
		myaddress= (RelativeLayout)findViewById(R.id.myaddress);
		mygiftcard =(RelativeLayout)findViewById(R.id.mygiftcard);
		lfavourte = (RelativeLayout)findViewById(R.id.lfavourte);
		out_login =(RelativeLayout)findViewById(R.id.out_login);
		
		// Cached values appear at once, and an empty string is shown when a key was never stored.
		textview_username.setText(pref.getString(Constant.USER_NAME,""));
		textview_level.setText(pref.getString(Constant.USER_CLASS, ""));
		textview_point.setText(pref.getString(Constant.USER_POINT, ""));
		
		myorder.setOnClickListener(clickLisOff);
		myaddress.setOnClickListener(clickLisOff);
		mygiftcard.setOnClickListener(clickLisOff);
		out_login.setOnClickListener(clickLisOff);
		lfavourte.setOnClickListener(clickLisOff);
		
	}
	
	private void initData(){
		waitDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map =new HashMap<String, String>();
				// An empty userId is sent if none has been stored.
				map.put("userId", pref.getString(Constant.USER_USERID, ""));
				// This uses Tools.getObject rather than the POST call used for feedback. The same
				// responseValue codes are then checked: 1 for success, 2, 3 or 6 for timeout, and
				// 5 for an error message.
				Object object = Tools.getObject("user/getuserinfo", map, new UserInfoJson());
				if (Tools.responseValue == 1) {
					// userInfo is replaced on the worker thread before the success message is
					// sent, so the handler sees the new object.
					userInfo = (User) object;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
				} else if(Tools.responseValue==2 || Tools.responseValue==6 || Tools.responseValue==3){
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}
	
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(MyAcountActivity.this)) {
							// Retry repeats the whole user info request.
							initData();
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
	
	@Override
	protected void onResume() {
		String access=getIntent().getStringExtra("access");
		// A fetch needs an access extra that is neither login nor register, and this must be the
		// first resume. For example, access=order fetches on the first resume only, and a missing
		// extra never fetches.
		if(access!=null && !access.equals("login") && !access.equals("register") && isFirst){
			isFirst=false;
			initData();
		}
		super.onResume();
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}
}
