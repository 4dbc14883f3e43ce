/*
 * Lists the names of the promotions that apply to the shopping cart, one text row per
 * ShopCarPromotion.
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
import alrinor.vjia.yek.bean.ShopCarPromotion;

public class ShopCarPrivilegeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShopCarPromotion> shopcar;
	private LayoutInflater inflater;
	public ShopCarPrivilegeAdapter(Context context,ArrayList<ShopCarPromotion> shopcar){
		this.context=context;
		this.shopcar=shopcar;
		inflater=LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		// There is one row per promotion, so an empty list yields no rows.
		return shopcar.size();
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
		// A new row is inflated on each call, without reusing convertView or attaching to a
		// parent. The row shows only the promotion's promoteename.
		View view = inflater.inflate(R.layout.shopcarprivilege, null);
        TextView textview = (TextView) view.findViewById(R.id.privilege_promptings);
        textview.setText(shopcar.get(position).promoteename);
        return view;
	}

}
