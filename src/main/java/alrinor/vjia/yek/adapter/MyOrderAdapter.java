/*
 * Lists the user's orders, one OrderBean per row. Each row shows the first product's image, the
 * order number, time, status, the total price in yuan, and a cancel control only when isCanCancel
 * is set. Tapping the cancel text builds an Intent with the parent order id, the order id, the
 * related order ids and the stored user id, then opens OrderCancelReasonActivity through the
 * BaseActivity sub-activity launcher. The context must be a BaseActivity for both the image load
 * and the launch.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.OrderCancelReasonActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.OrderBean;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.yLogicProcess;
import alrinor.vjia.yek.tools.yUtils;

public class MyOrderAdapter extends BaseAdapter {
	
	LayoutInflater layoutInflater;
	ArrayList<OrderBean> list;
	Context con;
	Activity act;
	ListView lv;
	private yLogicProcess logicProcess;
    private SharedPreferences pref;

	public MyOrderAdapter(ArrayList<OrderBean> arr, Context con, Activity ac, ListView lv) {

		layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = arr;
		this.con = con;
		this.act = ac;
		this.lv = lv;
		logicProcess = yLogicProcess.getInstanceofLogic();
		// The "publicfile" preferences are read only when the cancel text is tapped, so the user
		// id sent is whatever is stored at that moment.
		pref = con.getSharedPreferences("publicfile", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView = new HodlerView();
		
		// convertView is overwritten by a fresh inflation on every call, so the holder stays local
		// and is never tagged.
		convertView = layoutInflater.inflate(R.layout.myorder_item, parent, false);

		hodlerView.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
		hodlerView.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
		hodlerView.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
		hodlerView.tvOrderState = (TextView) convertView.findViewById(R.id.tvOrderState);
		hodlerView.tvOrderTotalPrice = (TextView) convertView.findViewById(R.id.tvOrderTotalPrice);
		hodlerView.tvIsCanCancel = (TextView) convertView.findViewById(R.id.tvIsCanCancel);
		hodlerView.relIsCanCancel = (RelativeLayout) convertView.findViewById(R.id.relIsCanCancel);
		hodlerView.relSpace = (RelativeLayout) convertView.findViewById(R.id.space);

		// Only the order's first product supplies the thumbnail. Each order's product list must
		// hold at least one entry, or get(0) throws.
		logicProcess.setImageView((BaseActivity)con, hodlerView.imgProduct, 
				list.get(position).getOrderProductList().get(0).appImgPath,
				R.drawable.order_default, "98x98");
		hodlerView.tvOrderNo.setText(list.get(position).orderid);
		hodlerView.tvOrderTime.setText(list.get(position).time);
		hodlerView.tvOrderState.setText(list.get(position).status);
		hodlerView.tvOrderTotalPrice.setText(list.get(position).totalprice + "元");
		// GONE rather than INVISIBLE, so orders that can't be cancelled give the control no space.
		hodlerView.relIsCanCancel.setVisibility(list.get(position).isCanCancel ? View.VISIBLE : View.GONE);
		
        // The listener captures the final position and reads whatever order sits at that index in
        // the list when tapped.
        hodlerView.tvIsCanCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                // For order "A1" with parentOrderId "0", parentId becomes "A1". With parentOrderId
                // "P9", it stays "P9". parentOrderId must be non-null for equals.
                OrderBean order = list.get(position);
                // a top-level order ("0") is its own parent
                if(order.parentOrderId.equals("0")) {
                	intent.putExtra("parentId", order.orderid);
                } else {
                	intent.putExtra("parentId", order.parentOrderId);                	
                }
                intent.putExtra("orderId", order.orderid);
                intent.putExtra("relatedOrderIds", order.relatedOrderIds);
                // If no user id is stored, an empty string is sent.
                intent.putExtra("userId", pref.getString(Constant.USER_USERID, ""));
				((BaseActivity)con).subStartActivity(intent, OrderCancelReasonActivity.class, yUtils.getSubActivityLabel("OrderCancelReasonActivity", true), false);

				
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's views for this one call only.
	 */
	class HodlerView{
		ImageView imgProduct;
		TextView tvOrderNo;
		TextView tvOrderTime;
		TextView tvOrderState;
		TextView tvOrderTotalPrice;
		TextView tvIsCanCancel;
		RelativeLayout relIsCanCancel;
		RelativeLayout relSpace;
	}

}
