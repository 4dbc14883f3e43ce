/*
 * Lists saved favourite products, one FavoriteBean per row, showing a shortened name, the saved
 * date, a price with a currency sign and an image. A HodlerView is built when a row is first
 * inflated and kept as its tag, so recycled rows reuse the looked-up views. The image goes through
 * the shared yLogicProcess with product_default as the fallback.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.FavoriteBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 *  我的商品收藏适配器 
 */
public class FavoriteProductAdapter extends BaseAdapter {

	private ArrayList<FavoriteBean> list;
	private LayoutInflater layoutInflater;
	private yLogicProcess logicProcess;
	private Context context;
	private ListView lv;
	
	/**
	 * con is cast to BaseActivity in getView, so it must be one.
	 */
	public FavoriteProductAdapter(ArrayList<FavoriteBean> list,Context con,ListView lv){
		layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list=list;
		this.lv=lv;
		this.context=con;
		this.logicProcess=yLogicProcess.getInstanceofLogic();
	
	}
	
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position rather than the bean.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodler;
		if(convertView==null){
			hodler = new HodlerView();
			convertView=layoutInflater.inflate(R.layout.favorite_list, parent,false);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.productCode = (TextView) convertView.findViewById(R.id.code);
			hodler.salePrice = (TextView) convertView.findViewById(R.id.saleprice);
			hodler.onlinetime = (TextView) convertView.findViewById(R.id.favorite_time);
			hodler.img = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(hodler);
		}else {
			hodler = (HodlerView) convertView.getTag();
		}
		// The name must be non-null because its length is read.
		String name = list.get(position).name;
		// Names of up to 28 characters are shown whole. Longer ones keep their first 26 characters
		// plus "...", so a 30-character name becomes 29 characters.
		if(name.length()>28){
			name = name.substring(0, 26)+"...";
		}
		hodler.name.setText(name);
		hodler.onlinetime.setText(list.get(position).date);
		// The price is shown as given, after a "￥" prefix, so a null price shows as "￥null".
		hodler.salePrice.setText("￥"+list.get(position).price);
		// Runs on every bind so a recycled row gets this product's image URL, with the size string
		// "80x80".
		logicProcess.setImageView((BaseActivity) context, hodler.img, list.get(position).imgurl, R.drawable.product_default, "80x80");
		return convertView;
	}

	class HodlerView {
		TextView name; 
		TextView productCode;
		TextView salePrice;
		TextView onlinetime;
		ImageView img;	
	}
}
