/*
 * Shows a fixed version label and, when the hotline view exists in the layout, turns a tap on it
 * into a dialer screen prefilled with the text that view shows at tap time.
 */
package alrinor.vjia.yek;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {
	/**
	 * 版本号
	 */
	private TextView textVersion;
	private TextView textPhone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		
		textVersion = (TextView) findViewById(R.id.aboutactivity_edition);
		textPhone = (TextView) findViewById(R.id.aboutactivity_hotline2);
		textVersion.setText("版本号:1.1.1");

		// findViewById returns null when the layout lacks this id, so the tap handler is attached
		// only when the view is present.
		if (textPhone != null) {
			textPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = textPhone.getText().toString();
					Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(call);

				}
			});
		}
	}
}
