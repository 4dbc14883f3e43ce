/*
 * Fills order-detail rows, one OrderProductBean per row, with name, price, amount, color, size and
 * an image loaded through yLogicProcess. Color and size longer than four characters are cut to
 * four and given an ellipsis. The context is cast to BaseActivity for the image loader.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.OrderProductBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * <订单详情中商品展示>
 * <里面存放每一个商品的具体信息>
 */
public class OrderDetailAdapter extends BaseAdapter {

	ArrayList<OrderProductBean> product;
	LayoutInflater layoutInflater;
	Context con;
	MyListView lv;
	private yLogicProcess logicProcess;

	public OrderDetailAdapter(ArrayList<OrderProductBean> arr, Context con,
			MyListView lv) {

		this.con = con;
		layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.product = arr;
		this.lv = lv;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return product.size();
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

		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView.setTag(hodlerView);
		} else
			hodlerView = (HodlerView) convertView.getTag();
		
		// long color and size values are cut to four characters
		String color = product.get(position).color;
		// "Navy Blue" becomes "Navy...", while "Red" or "Blue" is shown whole. color must not be
		// null.
		if(color.length() > 4) {
			color = color.substring(0, 4);
			color = color+"...";
		}
		
		String size = product.get(position).size;
		// Same rule as color. "XXXL-Long" becomes "XXXL...", and "M" stays "M". size must not be
		// null.
		if(size.length() > 4) {
			size = size.substring(0, 4);
			size = size+"...";
		}
		
		hodlerView.name.setText(product.get(position).name);
		hodlerView.color.setText(color);
		hodlerView.price.setText(product.get(position).price);

		// The amount goes straight to setText with no unit or formatting.
		hodlerView.num.setText(product.get(position).amount);
		
		hodlerView.size.setText(size);
		
		// The image url, the order_default drawable and the "98x98" string are passed to
		// yLogicProcess together.
		logicProcess.setImageView((BaseActivity)con, hodlerView.img, 
				product.get(position).appImgPath,
				R.drawable.order_default, "98x98");
		
		return convertView;
	}

	/**
	 * Holds one row's views. Two of its fields are named after the color and size values they
	 * show.
	 */
	class HodlerView {
		TextView name;

		TextView price;

		TextView color;

		TextView size;

		TextView num;

		ImageView img;
	}

}
