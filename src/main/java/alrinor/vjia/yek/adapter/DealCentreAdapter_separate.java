/*
 * Lists split-order parts as rows numbered by position. Each row shows the part's name, its min
 * and max values and the last entry of its price list. Views are looked up on every bind and kept
 * in public fields, which therefore hold the most recently bound row's views. The Context must be
 * an Activity, since its layout inflater is used.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.SplitOrderBean;

public class DealCentreAdapter_separate extends ArrayAdapter<SplitOrderBean> {
	Activity context;
	ArrayList<SplitOrderBean> dealtextitems;

	public TextView dealcentre_order_add_msg;
	public TextView dealcentre_order_money_msg;
	public TextView dealcentre_order_msg;
	public TextView minday;
	public TextView maxday;

	public DealCentreAdapter_separate(Context context,
			ArrayList<SplitOrderBean> dealtextitems) {
		super(context, R.layout.dealcentreitem_separate, dealtextitems);// 绑定到所操作的列表正式资源上。
		this.context = (Activity) context;
		this.dealtextitems = dealtextitems;
	}

	@Override
	public int getCount() {
		return dealtextitems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.dealcentreitem_separate, parent, false);
		}
		dealcentre_order_add_msg = (TextView) convertView
				.findViewById(R.id.dealcentre_order_add_msg);
		dealcentre_order_money_msg = (TextView) convertView
				.findViewById(R.id.dealcentre_order_money_msg);
		dealcentre_order_msg = (TextView) convertView
				.findViewById(R.id.dealcentre_order_msg);
		minday = (TextView) convertView.findViewById(R.id.minday);
		maxday = (TextView) convertView.findViewById(R.id.maxday);

		dealcentre_order_add_msg.setText(dealtextitems.get(position).name);
		minday.setText(dealtextitems.get(position).min);
		maxday.setText(dealtextitems.get(position).max);
		// Numbering is 1-based: position 0 shows 订单1.
		dealcentre_order_msg.setText("订单" + (position + 1));
		
		// A null price list counts as empty, so the money text falls back to "" instead of
		// throwing; with three entries, index 2 is shown.
		int priceCount= (dealtextitems.get(position).getPriceList()!=null)?dealtextitems.get(position).getPriceList().size():0;

		// 显示价格列表中最后一项的值
		dealcentre_order_money_msg.setText(priceCount > 0 ? dealtextitems.get(position)
				.getPriceList().get(priceCount - 1).getvalue() : "");

		return convertView;
	}
}
