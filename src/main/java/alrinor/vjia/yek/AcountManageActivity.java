/*
 * Builds the personal-centre menu. onCreate binds every menu row to one shared click listener, and
 * onResume switches between the account row and the login row depending on whether a user id is
 * stored in preferences. The listener routes each row by view id, either to a sub-activity through
 * subStartActivity or to a dialer intent for one of three phone numbers.
 */
package alrinor.vjia.yek;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.yUtils;

/**
 * 个人中心
 * 
 */
public class AcountManageActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acountmanage);
		initNotLogin();
	}

	/**
	 * Reassigned on every click, so extras from one tap never reach the next row's screen.
	 */
	private Intent intent;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any stored user id of nonzero length counts as logged in; a missing key falls back to
		// the default and shows the login row. Because this runs on each resume, coming back from
		// the login screen updates the rows.
		if (pref.getString(Constant.USER_USERID, "").length() != 0) {
			relMyAcount.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
		} else {
			relMyAcount.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	}
	/*
	 * 未登录时的处理
	 */
	void initNotLogin() {
		// Must run before onResume reads relMyAcount and login; onCreate calls it right after
		// setContentView so these ids resolve.
		relMyAcount = (RelativeLayout) findViewById(R.id.myacount);
		relMyAcount.setOnClickListener(clickLisOff);
		login = (RelativeLayout) findViewById(R.id.login);
		login.setOnClickListener(clickLisOff);
		
		browse = (RelativeLayout) findViewById(R.id.browse);
		browse.setOnClickListener(clickLisOff);
		help = (RelativeLayout) findViewById(R.id.help);
		help.setOnClickListener(clickLisOff);
		mind = (RelativeLayout) findViewById(R.id.mind);
		mind.setOnClickListener(clickLisOff);
		about = (RelativeLayout) findViewById(R.id.about);
		about.setOnClickListener(clickLisOff);
		button_telephone1 = (RelativeLayout) findViewById(R.id.button_telephone1);
		button_telephone1.setOnClickListener(clickLisOff);
		button_telephone2 = (RelativeLayout) findViewById(R.id.button_telephone2);
		button_telephone2.setOnClickListener(clickLisOff);
		button_telephone3 = (RelativeLayout) findViewById(R.id.button_telephone3);
		button_telephone3.setOnClickListener(clickLisOff);
	}

	private RelativeLayout relMyAcount;
	private RelativeLayout login;
	private RelativeLayout button_telephone1;// 拨打电话
	private RelativeLayout button_telephone2;// 拨打电话1
	private RelativeLayout button_telephone3;// 拨打电话2
	private RelativeLayout mind;
	private RelativeLayout browse;
	private RelativeLayout help;
	private RelativeLayout about;

	private View.OnClickListener clickLisOff = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent();
			
			// Rows are told apart by view id; an id matching no case does nothing.
			switch (v.getId()) {
			
			case R.id.myacount:
				// The account screen receives an "access" extra set to an empty string.
				intent.putExtra("access", "");
				subStartActivity(intent, MyAcountActivity.class, yUtils.getSubActivityLabel("MyAcountActivity", true), false);
				break;
			case R.id.login:
				subStartActivity(intent, LoginActivity.class, yUtils.getSubActivityLabel("LoginActivity", true), false);
				break;
			case R.id.browse:
				subStartActivity(intent, BrowseNoteActivity.class, yUtils.getSubActivityLabel("BrowseNoteActivity", true), false);
				break;
			case R.id.help:
				subStartActivity(intent, HelpActivity.class, yUtils.getSubActivityLabel("HelpActivity", true), false);
				break;
			case R.id.mind:
				subStartActivity(intent, MindActivity.class, yUtils.getSubActivityLabel("MindActivity", true), false);
				break;
			case R.id.about:
				subStartActivity(intent, AboutActivity.class, yUtils.getSubActivityLabel("AboutActivity", true), false);
				break;
			// The three phone rows use ACTION_DIAL, which opens the dialer with the number filled
			// in and places no call. The first two numbers come from string resources; the third
			// is written inline.
			case R.id.button_telephone1:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getString(R.string.phone_kefu)));
				startActivity(intent);
				break;
			case R.id.button_telephone2:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getString(R.string.phone_sale)));
				startActivity(intent);
				break;
			case R.id.button_telephone3:
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "01055501234"));
				startActivity(intent);
				break;
			}

		}
	};
}
