/*
 * Shows each ShopCarItemBean of an order as a row with its name, size, color, count, unit price
 * and discounted subtotal, plus a promotion marker and an 80x80 product image. Unlike the
 * holder-based adapters, getView runs findViewById on every bind and stores the views in fields,
 * so those fields always refer to the most recently bound row. Both constructors store the same
 * state. The Context must be an Activity that is also a BaseActivity.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class DealCentreAdapter extends ArrayAdapter<ShopCarItemBean> {
	private Context context;
	/**
	 * 列表中显示的商品信息
	 */
	private ArrayList<ShopCarItemBean> dealcentreitems;

	/**
	 * Public fields overwritten by each getView call; they hold the views of the last bound row,
	 * not of any fixed position.
	 */
	public TextView deal_jpg_title;
	public TextView deal_size_msg;
	public TextView deal_colour_msg;
	public TextView deal_num_msg;
	public TextView deal_price_msg;
	public TextView deal_sumprice_sum;
	public ImageView deal_item_icon;

	private ImageView dealcenterPromotion;
	MyListView lv;
	private yLogicProcess logicProcess;

	public DealCentreAdapter(Context context,
			ArrayList<ShopCarItemBean> dealcentreitems, MyListView lv) {
		super(context, R.layout.dealcentreitem_jpg, dealcentreitems);// 绑定到所操作的列表正式资源上。
		// The cast throws for a non-Activity Context, and getView later casts the same object to
		// BaseActivity for image loading.
		this.context = (Activity) context;
		this.dealcentreitems = dealcentreitems;
		this.lv = lv;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	public DealCentreAdapter(Context context,
			ArrayList<ShopCarItemBean> dealcentreitems, MyListView lv,
			String selorderarrow) {
		super(context, R.layout.dealcentreitem_jpg, dealcentreitems);// 绑定到所操作的列表正式资源上。
		this.context = (Activity) context;
		this.dealcentreitems = dealcentreitems;
		this.lv = lv;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return dealcentreitems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dealcentreitem_jpg, parent, false);
		}
		deal_jpg_title = (TextView) convertView
				.findViewById(R.id.deal_jpg_title);
		deal_size_msg = (TextView) convertView.findViewById(R.id.deal_size_msg);
		deal_colour_msg = (TextView) convertView
				.findViewById(R.id.deal_colour_msg);
		deal_num_msg = (TextView) convertView.findViewById(R.id.deal_num_msg);
		deal_price_msg = (TextView) convertView
				.findViewById(R.id.deal_price_msg);
		deal_sumprice_sum = (TextView) convertView
				.findViewById(R.id.deal_sumprice_sum);
		deal_item_icon = (ImageView) convertView
				.findViewById(R.id.deal_item_icon);
		dealcenterPromotion = (ImageView) convertView
				.findViewById(R.id.dealcenterPromotion);

		// ispresent decides whether the promotion marker shows, and the else branch hides it again
		// on recycled rows.
		if (dealcentreitems.get(position).ispresent) {
			dealcenterPromotion.setVisibility(View.VISIBLE);
		} else {
			dealcenterPromotion.setVisibility(View.GONE);
		}
		deal_jpg_title.setText(dealcentreitems.get(position).getName());
		deal_size_msg.setText(dealcentreitems.get(position).getSize());
		deal_colour_msg.setText(dealcentreitems.get(position).color);
		deal_num_msg.setText(dealcentreitems.get(position).getCount());
		// Both amounts get the 元 suffix, and the row total shown is discountedSubtotal as supplied
		// by the bean, not computed here.
		deal_price_msg.setText(dealcentreitems.get(position).getPrice() + "元");
		deal_sumprice_sum.setText(dealcentreitems.get(position).discountedSubtotal + "元");
		// Loads the product image at 80x80, showing product_default until it arrives.
		logicProcess.setImageView((BaseActivity)context, deal_item_icon, dealcentreitems
				.get(position).getImageURL(), R.drawable.product_default, "80x80");
		return convertView;
	}
}
