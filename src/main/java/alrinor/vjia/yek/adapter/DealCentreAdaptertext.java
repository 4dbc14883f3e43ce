/*
 * Shows each KVBean as a key/value row, with the key followed by " : " and the value beside it. Of
 * the public view fields, only deal_good_all and deal_good_allmsg are assigned, on every bind, so
 * they hold the last bound row's views. getCount is inherited from ArrayAdapter, which counts the
 * list handed to super.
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
import alrinor.vjia.yek.bean.KVBean;

public class DealCentreAdaptertext extends ArrayAdapter<KVBean> {
	Activity context;
	ArrayList<KVBean> dealtextitems;

	public TextView deal_good_all;
	public TextView deal_good_allmsg;
	public TextView deal_good_money;
	public TextView deal_good_moneymsg;
	public TextView deal_balance;
	public TextView deal_balancemsg;
	public TextView deal_freight;
	public TextView deal_freightmsg;
	public TextView deal_pay;
	public TextView deal_paymsg;
	public TextView deal_giveaway_point;
	public TextView deal_giveaway_pointmsg;
	public TextView deal_card;
	public TextView deal_cardmsg;

	public DealCentreAdaptertext(Context context,
			ArrayList<KVBean> dealtextitems) {
		super(context, R.layout.dealcentreitem_text, dealtextitems);// 绑定到所操作的列表正式资源上。
		// The cast throws for a non-Activity Context; getView uses this Activity's layout
		// inflater.
		this.context = (Activity) context;
		this.dealtextitems = dealtextitems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.dealcentreitem_text, parent, false);
		}
		deal_good_all = (TextView) convertView
				.findViewById(R.id.deal_good_all);
		deal_good_allmsg = (TextView) convertView
				.findViewById(R.id.deal_good_allmsg);

		// A key "Total" with value "99" shows "Total : " in one view and "99" in the other.
		deal_good_all.setText(dealtextitems.get(position).getkey() + " : ");
		deal_good_allmsg.setText(dealtextitems.get(position).getvalue());
		return convertView;
	}
}
