/*
 * Lists order-cancellation reasons as single text rows, one OrderCancelReasonBean per row, in list
 * order. Rows are recycled, with the reason TextView cached in a Hodler tag. The MyListView passed
 * in is stored but never read.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.OrderCancelReasonBean;

/**
 * <订单原因列表适配器>
 */
public class OrderCancelReasonAdapter extends BaseAdapter
{

	private ArrayList<OrderCancelReasonBean> orderCancelReasonBeans;
	private MyListView listOrderCancelReason;
	private LayoutInflater layoutInflater;
	
	public OrderCancelReasonAdapter(ArrayList<OrderCancelReasonBean> arr,
			Context con, MyListView lv)
	{
		orderCancelReasonBeans = arr;
		listOrderCancelReason = lv;
		layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// One row per reason. An empty list shows no rows.
		return orderCancelReasonBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Every row reports a null item and id 0, so a click handler must use the position to
		// index the list.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Hodler hodler;
		// The layout is inflated and its lookup run only for a fresh row.
		if (convertView == null)
		{
			hodler = new Hodler();
			convertView = layoutInflater.inflate(
					R.layout.order_cancel_reason_item, parent, false);
			hodler.textOrderCancelReason = (TextView) convertView
					.findViewById(R.id.textOrderCancelReason);
			convertView.setTag(hodler);
		} else
		{
			hodler = (Hodler) convertView.getTag();
		}
		// The reason text is shown exactly as stored in the bean.
		hodler.textOrderCancelReason
				.setText(orderCancelReasonBeans.get(position).reason);
		return convertView;
	}

	/**
	 * Keeps the single TextView for a recycled row.
	 */
	class Hodler
	{
		TextView textOrderCancelReason;
	}
}
