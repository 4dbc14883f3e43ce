/*
 * Binds Product objects to the same categoryproduct_list row layout, reading each field through
 * its getter. A row gets the name, style count, struck-through market price, sale price and an
 * image from the shared yLogicProcess. Rows are recycled, with child views looked up once and
 * cached in a HodlerView tag. The context must be an Activity, as the constructor casts it, and a
 * BaseActivity for image loading.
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
import alrinor.vjia.yek.bean.Product;
import alrinor.vjia.yek.tools.yLogicProcess;

public class NewProductAdapter extends BaseAdapter
{

	private ArrayList<Product> list;
	private LayoutInflater layoutInflater;
	private yLogicProcess logicProcess;
	
	Activity context;

	public NewProductAdapter(Context con, ArrayList<Product> arr, ListView lv)
	{
		// A context that is not an Activity throws ClassCastException here, at construction.
		context=(Activity)con;
		list = arr;
		layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// The position serves as both item and id, so no Product is returned.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View layout, ViewGroup parent)
	{
		HodlerView hodlerView;
		if (layout == null)
		{
			hodlerView = new HodlerView();
			// Inflation and lookups happen only for a fresh row. Recycled rows reuse the tagged
			// holder.
			layout = layoutInflater.inflate(R.layout.categoryproduct_list,parent,false);
			hodlerView.name = (TextView) layout.findViewById(R.id.name);
			hodlerView.colorNum = (TextView) layout.findViewById(R.id.colornum);
			hodlerView.price = (TextView) layout.findViewById(R.id.price);
			hodlerView.salePrice = (TextView) layout.findViewById(R.id.saleprice);
			hodlerView.img = (ImageView) layout.findViewById(R.id.image);
			hodlerView.categoryText = (TextView) layout.findViewById(R.id.categoryText);
			hodlerView.categotyValueCompositeScore = (LinearLayout) layout.findViewById(R.id.categotyValueCompositeScore);
			layout.setTag(hodlerView);
		} else
		{
			hodlerView = (HodlerView) layout.getTag();
		}
		hodlerView.name.setText(list.get(position).getName());
		hodlerView.colorNum.setText(list.get(position).getStylecount() + " 种");
		// market price shown struck through
		SpannableString markPriceString = new SpannableString("￥" + list.get(position).getMarketprice()+" ");
	 	// getMarketprice() must not be null. For "59.9" the text "￥59.9 " has six characters, and
	 	// the strike runs from 0 to 6, covering symbol, digits and trailing space.
	 	markPriceString.setSpan(new StrikethroughSpan() , 0, list.get(position).getMarketprice().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	 	hodlerView.price.setText(markPriceString);
		hodlerView.salePrice.setText("￥" + list.get(position).getPrice());
		// Shown before the image call and hidden after it, so the category text ends up hidden on
		// every row.
		hodlerView.categoryText.setVisibility(View.VISIBLE);
		logicProcess.setImageView((BaseActivity)context, hodlerView.img,
				list.get(position).getImgurl(), R.drawable.product_default, "80x80");
		// categotyValueCompositeScore is never touched here, so it keeps whatever visibility the
		// layout or a past binding gave it.
		hodlerView.categoryText.setVisibility(View.GONE);
		return layout;
	}
	
	/**
	 * Caches one inflated row's child views.
	 */
	class HodlerView
	{
		TextView name;
		TextView colorNum;
		TextView price;
		TextView salePrice;
		ImageView img;
		TextView categoryText;
		LinearLayout categotyValueCompositeScore;
	}

}
