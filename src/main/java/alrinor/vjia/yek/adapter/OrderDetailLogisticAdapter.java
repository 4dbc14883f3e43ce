/*
 * Shows an order's delivery tracking history, one OrderStateBean per row, giving the delivery
 * record text and its time. Rows are recycled, with the two TextViews looked up once and kept in a
 * Holder tag. Entries appear in the list's own order, with no sorting by time here.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.OrderStateBean;

public class OrderDetailLogisticAdapter extends BaseAdapter {
	
	private ArrayList<OrderStateBean> orderStateLogisticList;
	private Context context;
	private ListView listLogistics;
	private LayoutInflater layoutInflater;
	
	public OrderDetailLogisticAdapter(ArrayList<OrderStateBean> arr, Context con, ListView lv) {
		// The list is held by reference. The ListView and context are stored but not read in this
		// class.
		orderStateLogisticList = arr;
		context = con;
		listLogistics = lv;
		layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orderStateLogisticList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows report a null item and id 0, so callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and view lookup happen only for a fresh row.
		if(convertView == null){
			holder = new Holder();
			convertView= layoutInflater.inflate(R.layout.orderdetail_state_item, parent,false);
			holder.textLogisticsEvent = (TextView)convertView.findViewById(R.id.textLogisticsEvent);
			holder.textLogisticsTime = (TextView)convertView.findViewById(R.id.textLogisticsTime);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Record and time are shown as stored, each in its own TextView.
		holder.textLogisticsEvent.setText(orderStateLogisticList.get(position).deliveryRecord);
		holder.textLogisticsTime.setText(orderStateLogisticList.get(position).deliveryTime);
		return convertView;
	}
	
	/**
	 * Caches the event and time views of a row.
	 */
	class Holder{
		TextView textLogisticsEvent;
		TextView textLogisticsTime;
	}

}
