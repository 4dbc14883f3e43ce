/*
 * Fills a sales-ranking list. Each row shows the product name, code, image and rank (position plus
 * one), the market price struck through, the sale price, and a row of star icons. Rows are
 * recycled through a holder kept in the view tag. Images go through the shared loader, which
 * requires the context to be a BaseActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 销量排行的适配器
 */
public class SaleRankAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	ArrayList<SalesRankBean> list;
	private Context context;
	ListView listView;
	private yLogicProcess logicProcess;

	public SaleRankAdapter(ArrayList<SalesRankBean> list, Context context,
			ListView listView) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.listView = listView;
		logicProcess = yLogicProcess.getInstanceofLogic();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodler;
		if (convertView == null) {
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.salerank_list,
					parent, false);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.code = (TextView) convertView.findViewById(R.id.colornum);
			hodler.price = (TextView) convertView.findViewById(R.id.price);
			hodler.salePrice = (TextView) convertView
					.findViewById(R.id.saleprice);
			hodler.image = (ImageView) convertView.findViewById(R.id.image);
			hodler.num = (TextView) convertView.findViewById(R.id.num);
			hodler.saleValueCompositeScore = (LinearLayout) convertView
					.findViewById(R.id.saleValueCompositeScore);
			convertView.setTag(hodler);
		} else {
			hodler = (HodlerView) convertView.getTag();
		}
		hodler.name.setText(list.get(position).name);
		// The trailing space is part of the struck span. For marketprice 199 the string is ￥199
		// plus a space, length 5, and the span runs from 0 to 3+2=5, covering all of it.
		SpannableString ss = new SpannableString("￥"
				+ list.get(position).marketprice + " ");
		ss.setSpan(new StrikethroughSpan(), 0, list.get(position).marketprice
				.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hodler.price.setText(ss);
		hodler.salePrice.setText("￥" + list.get(position).price);
		hodler.code.setText(list.get(position).productcode);
		// Rank is 1-based, so the first row shows 1.
		hodler.num.setText(String.valueOf(position + 1));
		logicProcess.setImageView((BaseActivity)this.context, hodler.image,
				list.get(position).imgurl, R.drawable.product_default,"80x80");
		float starLevel = 0;
		try {
			// The star level is parsed from the fixed text 2.2, so every row gets the same value.
			starLevel = Float.parseFloat("2.2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stars are added only to a star layout that has no children yet, so a recycled row keeps
		// the stars it already shows instead of gaining more. The level must also exceed 0.5.
		if (!(hodler.saleValueCompositeScore.getChildCount() > 0)
				&& !(starLevel < 0.5) && starLevel > 0.5) {
			// The whole part gives full stars, and a fractional part of at least 0.5 adds a half
			// star. For 2.2 this gives two full stars and, with a remainder of about 0.2, no half
			// star.
			int fullStars = (int) starLevel;
			float remainder = starLevel - fullStars;
			for (int i = 0; i < fullStars; i++) {
				TextView tV = new TextView(context);
				tV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star, 0,
						0, 0);
				tV.setPadding(0, 0, 3, 0);
				hodler.saleValueCompositeScore.addView(tV);
			}
			if (remainder >= 0.5f) {
				TextView tV = new TextView(context);
				tV.setBackgroundResource(R.drawable.star_half);
				hodler.saleValueCompositeScore.addView(tV);
			}
		}
		return convertView;
	}

	class HodlerView {
		// 商品名称
		TextView name;
		// 价格
		TextView price;
		// 编号
		TextView code;
		// 图片
		ImageView image;
		// 名次
		TextView num;
		// 星星
		LinearLayout saleValueCompositeScore;
		// 折后价格
		TextView salePrice;
	}
}
