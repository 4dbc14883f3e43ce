/*
 * Lists the orders created by a submitted checkout, one row per SubmitOrderOkBean. Each row shows
 * an order number and an HTML line with the bean's name, its order id in red, and the min to max
 * days until arrival.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.SubmitOrderOkBean;

public class SubmitOrderAdaper extends BaseAdapter {

	public SubmitOrderAdaper(Context context,ArrayList<SubmitOrderOkBean> dealtextitems){
		this.dealtextitems=dealtextitems;
		this.context=context;
	}
	ArrayList<SubmitOrderOkBean> dealtextitems;
	TextView order_store,order_name;
	Context context;
	
	@Override
	public int getCount() {
		return dealtextitems.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater comes from the context cast to Activity. Recycled rows skip inflation but
		// still look up their views on every bind.
		if(convertView==null){
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			convertView=inflater.inflate(R.layout.ordersubmitokitem, parent, false);
		}
			
			order_store=(TextView) convertView.findViewById(R.id.order_store);
			order_name=(TextView) convertView.findViewById(R.id.order_name);
			// Orders are numbered from 1, so position 0 shows 订单1.
			order_name.setText("订单"+(position+1)+"");
			// Html.fromHtml turns the font tag into red text. For min 2 and max 5, the line ends
			// with 货后预计2~5天到达.
			order_store.setText(Html.fromHtml(dealtextitems.get(position).name + "发货单号："+ "<font color=\"red\">" + dealtextitems.get(position).orderid+"</font>"+" 货后预计"+dealtextitems.get(position).min+"~"+dealtextitems.get(position).max+"天到达"));
		return convertView;
	}

	

	

}
