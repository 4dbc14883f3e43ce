/*
 * Shows an error screen whose text comes from the "errorMsg" intent extra, with one button that
 * restarts at GuidPage and one that only closes the screen. Layout, view lookup, listeners and
 * text are all set up in onResume in that order. The screen is therefore rebuilt each time the
 * activity resumes, not once in onCreate.
 */
package alrinor.vjia.yek.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import alrinor.vjia.yek.GuidPage;
import alrinor.vjia.yek.R;

public class DataExceptionActivity extends Activity {

	private Button retry;
	private Button know;
	
	private TextView errorMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	
	public void refresh(Object... param)
	{
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadLayout();
		// Must follow loadLayout: before setContentView, findViewById returns null and setListener
		// would fail on the null buttons.
		findViewById();
		setListener();
		processBiz();
	}

	protected void findViewById() {
		retry = (Button) this.findViewById(R.id.retry);
		know = (Button) this.findViewById(R.id.know);
		errorMsg = (TextView) this.findViewById(R.id.errorMsg);
	}

	protected void loadLayout() {
		this.setContentView(R.layout.data_exception);
	}

	protected void processBiz() {
		// A missing extra shows "null" after the label, because Java string concatenation turns a
		// null reference into the text "null".
		this.errorMsg.setText("错误原因:" + this.getIntent().getStringExtra("errorMsg"));
	}

	protected void setListener() {
		this.retry.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Retry starts GuidPage and then finishes this activity, so pressing back does not
				// return to the error screen.
				intent.setClass(DataExceptionActivity.this, GuidPage.class);
				DataExceptionActivity.this.startActivity(intent);
				DataExceptionActivity.this.finish();
			}
		});
		
		this.know.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DataExceptionActivity.this.finish();	
			}
		});
	};
}
