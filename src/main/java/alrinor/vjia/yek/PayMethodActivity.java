/*
 * Shows the payment-method screen for order submission. onCreate reads the cashType extra, and
 * initPage binds the views and registers the activity as click listener on each image and row. The
 * marker image that matches cashType is made visible, and clicks are passed straight to the base
 * activity's handler.
 */
package alrinor.vjia.yek;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 提交订单选择支付方式的界面
 */
public class PayMethodActivity extends BaseActivity {
	private String cashType;
	private ImageView paymeth_edit1, hdfk, possk;
	private TextView pay_centtext;
	private RelativeLayout hdfk_layout, pos_layout, paymeth_edit1re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymethodactivity);
		// May be null when the extra is absent; initPage compares constant-first, so null leaves
		// both markers as the layout defines them.
		cashType = getIntent().getStringExtra("cashType");
		initPage();
		// Must follow initPage, which is where pay_centtext is bound.
		pay_centtext.setText("选择支付方式");
	}

	private void initPage() {
		paymeth_edit1 = (ImageView) findViewById(R.id.paymeth_edit1);
		pay_centtext = (TextView) findViewById(R.id.pay_centtext);
		paymeth_edit1.setOnClickListener(this);
		hdfk = (ImageView) findViewById(R.id.hdfk);
		possk = (ImageView) findViewById(R.id.possk);
		hdfk_layout = (RelativeLayout) findViewById(R.id.hdfk_layout);
		pos_layout = (RelativeLayout) findViewById(R.id.pos_layout);
		hdfk.setOnClickListener(this);
		possk.setOnClickListener(this);
		hdfk_layout.setOnClickListener(this);
		pos_layout.setOnClickListener(this);

		paymeth_edit1re = (RelativeLayout) findViewById(R.id.paymeth_edit1re);
		paymeth_edit1re.setOnClickListener(this);
		// Only "1" shows hdfk and only "2" shows possk; any other value shows neither.
		if ("1".equals(cashType)) {// 现金支付
			hdfk.setVisibility(View.VISIBLE);
		} else if ("2".equals(cashType)) {// POS 支付
			possk.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
