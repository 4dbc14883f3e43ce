/*
 * Shows hot-sale items in a list, one HotSaleBean per row, in list order. getView reuses a
 * recycled row when it gets one. Child views are looked up only when a row is first inflated and
 * are kept in a HodlerView tag. Each row then gets a name, a style count, a struck-through market
 * price, the sale price and an image loaded through the shared yLogicProcess instance. The context
 * passed in must be a BaseActivity, because it is cast to Activity here and to BaseActivity for
 * image loading.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import alrinor.vjia.yek.base.ItemTextView;
import alrinor.vjia.yek.bean.HotSaleBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class HotSaleAdapter extends BaseAdapter {

	ArrayList<HotSaleBean> hotsaleitems;
	Activity context;
	private yLogicProcess logicProcess;

	public ImageView girditem_img;
	public ItemTextView girditem_textname;
	public TextView girditem_textprice;
	
	/**
	 * The list is kept by reference, so later changes to it appear once the adapter is notified.
	 * The ListView argument is not stored.
	 */
	public HotSaleAdapter(Context con, ArrayList<HotSaleBean> arr,	ListView lv) 
	{
		this.context = (Activity)con;
		this.hotsaleitems = arr;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		// One row per bean. An empty list gives an empty view, and a null list throws here.
		return hotsaleitems.size();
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
	public View getView(int position, View layview, ViewGroup parent) {
		HodlerView holder;
		// The row is inflated and its views are found only when nothing is recycled. A recycled
		// row brings its holder back through getTag.
		if (layview == null) {
			holder = new HodlerView();
			layview = LayoutInflater.from(context).inflate(R.layout.categoryproduct_list, parent, false);
			holder.name = (TextView) layview.findViewById(R.id.name);
			holder.colorNum = (TextView) layview.findViewById(R.id.colornum);
			holder.price = (TextView) layview.findViewById(R.id.price);
			holder.salePrice = (TextView) layview.findViewById(R.id.saleprice);
			holder.img = (ImageView) layview.findViewById(R.id.image);
			holder.categoryText = (TextView) layview.findViewById(R.id.categoryText);
			holder.categotyValueCompositeScore = (LinearLayout) layview.findViewById(R.id.categotyValueCompositeScore);
			layview.setTag(holder);
		} else {
			holder = (HodlerView) layview.getTag();
		}
		holder.name.setText(hotsaleitems.get(position).name);
		holder.colorNum.setText(hotsaleitems.get(position).count + " 种");
		// market price shown struck through
		SpannableString markPriceString = new SpannableString("￥" + hotsaleitems.get(position).maketPrice+" ");
		// The span end, maketPrice.length()+2, is the whole string. For "199" the text is "￥199 ",
		// five characters, so the strike covers 0 to 5, trailing space included. maketPrice must
		// not be null.
		markPriceString.setSpan(new StrikethroughSpan() , 0, hotsaleitems.get(position).maketPrice.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	 	holder.price.setText(markPriceString);
		holder.salePrice.setText("￥" + hotsaleitems.get(position).salePrice);
		// categoryText is shown before the image call and hidden after it, so it ends up hidden on
		// every row.
		holder.categoryText.setVisibility(View.VISIBLE);
		logicProcess.setImageView((BaseActivity)context, holder.img,
				hotsaleitems.get(position).imgurl, R.drawable.product_default, "80x80");
		holder.categoryText.setVisibility(View.GONE);
		// The composite score panel is hidden on every row of this list.
		holder.categotyValueCompositeScore.setVisibility(View.GONE);
		return layview;
	}
	/**
	 * Holds the child views of one inflated row, so a recycled row skips the findViewById calls.
	 */
	class HodlerView {
		TextView name;
		TextView colorNum;
		TextView price;
		TextView salePrice;
		ImageView img;
		TextView categoryText;
		LinearLayout categotyValueCompositeScore;
	}
}
