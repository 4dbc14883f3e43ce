/*
 * Lists best-selling products, one SalesRankBean per row, showing name, product code, market price
 * struck through, sale price and image. A HodlerView is built when a row is first inflated and
 * kept as its tag, so reused rows skip the lookups. Each bind sets all four texts and hands the
 * image URL to the shared yLogicProcess.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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
import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 首页热销榜适配器
 * 
 */
public class HomeProductListAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	ArrayList<SalesRankBean> list;
	ListView lv;
	private yLogicProcess logicProcess;
	private Context context;

	/**
	 * con is cast to BaseActivity in getView, so it must be one.
	 */
	public HomeProductListAdapter(ArrayList<SalesRankBean> list, Context con,
			ListView lv) {
		layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.logicProcess = yLogicProcess.getInstanceofLogic();
		this.context = con;
		this.list = list;
		this.lv = lv;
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
		if (convertView == null) {
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.homeproductlist_list,
					parent, false);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.code = (TextView) convertView.findViewById(R.id.code);
			hodler.price = (TextView) convertView.findViewById(R.id.price);
			hodler.salePrice = (TextView) convertView
					.findViewById(R.id.saleprice);
			hodler.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(hodler);
		} else {
			hodler = (HodlerView) convertView.getTag();
		}
		hodler.name.setText(list.get(position).name);
		/** 市场价加删除线，范围包括前面的￥和价格本身 */
		SpannableString ss = new SpannableString("￥"+list.get(position).marketprice+" ");
		ss.setSpan(new StrikethroughSpan(),0,list.get(position).marketprice.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hodler.price.setText(ss);
		// The sale price is shown plain, without the strikethrough.
		hodler.salePrice.setText("￥"+list.get(position).price);
		hodler.code.setText(list.get(position).productcode);
		// Passes the size string "80x80" and product_default as the fallback image.
		logicProcess.setImageView((BaseActivity) context, hodler.image, list.get(position).imgurl, R.drawable.product_default, "80x80");
		return convertView;
	}

	class HodlerView {
		TextView name; // 商品名
		TextView price; // 商品价格
		TextView code;
		TextView salePrice;
		ImageView image; // 图片
	}
}
