/*
 * Lists StyleBean items as product rows. Each row shows the default product's name, its style
 * count, a struck-through market price, the sale price and an 80x80 image loaded through
 * yLogicProcess. Row views are recycled through a holder kept as the view tag, and getItem and
 * getItemId both return the position rather than the bean. The Context passed in must be a
 * BaseActivity, since getView casts it for image loading.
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
import alrinor.vjia.yek.bean.StyleBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class CategoryProductAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<StyleBean> list;
	private Context context;
	private yLogicProcess logicProcess;
	ListView lv;


	public CategoryProductAdapter(ArrayList<StyleBean> list, Context con,
			ListView lv) {
		layoutInflater = (LayoutInflater) con
				.getSystemService(con.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.lv = lv;
		this.context=con;
		logicProcess=yLogicProcess.getInstanceofLogic();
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
			convertView = layoutInflater.inflate(R.layout.categoryproduct_list,
					parent, false);

			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.colorNum= (TextView) convertView.findViewById(R.id.colornum);
			hodler.price = (TextView) convertView.findViewById(R.id.price);
			hodler.salePrice = (TextView) convertView.findViewById(R.id.saleprice);
			hodler.img = (ImageView) convertView.findViewById(R.id.image);
			hodler.categoryText=(TextView) convertView.findViewById(R.id.categoryText);
			
			convertView.setTag(hodler);

		} else {
			hodler = (HodlerView) convertView.getTag();
		}

		hodler.name.setText(list.get(position).defaultProduct.getName());
		// The style count is followed by the measure word 种.
		hodler.colorNum.setText(list.get(position).defaultProduct.getStylecount()+" 种");
		SpannableString ss = new SpannableString("￥"+list.get(position).defaultProduct.getMarketprice()+" ");
		// The span end, price length + 2, equals the full string length, so the strike covers the
		// ￥ sign, the digits and the trailing space, e.g. "199" gives "￥199 " struck from 0 to 5.
		ss.setSpan(new StrikethroughSpan(), 0, list.get(position).defaultProduct.getMarketprice().length()+2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hodler.price.setText(ss);
		hodler.salePrice.setText("￥"+list.get(position).defaultProduct
						.getPrice());
		// categoryText is hidden on every row this adapter binds.
		hodler.categoryText.setVisibility(View.GONE);
		logicProcess.setImageView((BaseActivity)context, hodler.img, list.get(position).defaultProduct
				.getImgurl(), R.drawable.product_default, "80x80");
		
		return convertView;
	}

	class HodlerView {
		TextView name;
		TextView colorNum;
		TextView price;
		TextView salePrice;
		ImageView img;
		TextView categoryText;
		//精品专属评分
		LinearLayout categotyValueCompositeScore;
	}

}
