/*
 * Renders shopping-cart items. Each row shows the title, color, size, quantity, unit price and
 * discounted subtotal with a 元 suffix, the product image, and a promotion icon that appears only
 * for items marked as a present. The list is kept in its own field rather than given to
 * ArrayAdapter, so getCount is overridden to read it. The context must be an Activity that is also
 * a BaseActivity, for the inflater and the image loader.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class ShopcarAdapter extends ArrayAdapter<ShopCarItemBean> {

	Activity context;
	protected static final String EditText = null;
	ArrayList<ShopCarItemBean> shopcaritems;
	public ImageView img;
	private ImageView shop_item_icon,shopcarPromotion;
	
	private TextView shop_color_text,shop_size,shop_price_text,title;
	private TextView shop_nums,shop_discountedSubtotal_content;
	private String isPresent = "true";
	private yLogicProcess logicProcess;

	public ShopcarAdapter(Context context, ArrayList<ShopCarItemBean> list,
			ListView listView) {
		// The superclass gets only the layout id and no list, so its own item storage stays empty;
		// the count and row data come from shopcaritems.
		super(context, R.layout.shopcaritem);
		this.context = (Activity) context;
		this.shopcaritems = list;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	public int getCount() {
		return shopcaritems.size();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.shopcaritem, parent, false);
		}
	
		// No holder is used. Every bind looks the views up again and stores them in instance
		// fields, so those fields refer to whichever row was bound last.
		shopcarPromotion = (ImageView) convertView.findViewById(R.id.shopcarPromotion);
		title = (TextView) convertView.findViewById(R.id.title);
		shop_color_text = (TextView) convertView.findViewById(R.id.shop_color_text);
		shop_nums = (TextView) convertView.findViewById(R.id.shop_nums);
		shop_size = (TextView) convertView.findViewById(R.id.shop_size);
		shop_price_text = (TextView) convertView.findViewById(R.id.shop_price_text);
		shop_item_icon = (ImageView) convertView.findViewById(R.id.shop_item_icon);
		shop_discountedSubtotal_content = (TextView) convertView.findViewById(R.id.shop_discountedSubtotal_content);
		
        shop_size.setText(shopcaritems.get(position).size);
        title.setText(shopcaritems.get(position).name);
        shop_color_text.setText(shopcaritems.get(position).color);
		shop_nums.setText(shopcaritems.get(position).count);
		shop_price_text.setText(shopcaritems.get(position).price+"元");
		shop_discountedSubtotal_content.setText(shopcaritems.get(position).discountedSubtotal+"元");
    	// Visibility is set in both branches because a recycled row could still show the icon from
    	// an earlier item.
    	if(shopcaritems.get(position).ispresent){
    		shopcarPromotion.setVisibility(View.VISIBLE);
    	}else{
    		shopcarPromotion.setVisibility(View.GONE);
    	}
    	//图片
    	logicProcess.setImageView((BaseActivity)context,shop_item_icon,shopcaritems.get(position).imageURL, R.drawable.product_default,"80x80");
    	
		return convertView;
	}
}
