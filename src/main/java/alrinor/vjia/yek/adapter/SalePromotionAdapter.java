/*
 * Builds the rows of a sale-promotion list from the products of the first promotion bean only.
 * Each row shows the product's name, the image of its first style, and the currently chosen color
 * and size. Rows reuse a holder from the view tag. The color, size and cart areas of each row send
 * clicks to the hosting SalePromotionActivity, tagged with the row position so that activity can
 * tell which product was tapped. When the flag is false, the cart area gets the quit_normal
 * background.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.SalePromotionActivity;
import alrinor.vjia.yek.bean.Product4Sale;
import alrinor.vjia.yek.bean.SalePromotionBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 优惠商品的适配器
 *
 */
public class SalePromotionAdapter extends BaseAdapter {
	private ArrayList<SalePromotionBean> list;
	private Context context;
	// 判断是否是活动开始前的适配器即判断按钮是否可用
	private boolean flag = true;
	private yLogicProcess logicProcess;

	public SalePromotionAdapter(Context context, ArrayList<SalePromotionBean> list,
			boolean flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		// Only the first bean's products are counted, so the list must hold at least one bean or
		// this call throws.
		return list.get(0).products.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.salepromorionitem, parent, false);
			holder.sale_item_icon = (ImageView) convertView
					.findViewById(R.id.sale_item_icon);
			holder.saletitle = (TextView) convertView
					.findViewById(R.id.saletitle);
			holder.colorText = (TextView) convertView
					.findViewById(R.id.salepromotioncolortext);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.salepromotionsaletext);
			holder.saleShopCarLayout = (LinearLayout) convertView
					.findViewById(R.id.saleShopCarLayout);
			holder.salepromotionview1 = (RelativeLayout) convertView
					.findViewById(R.id.salepromotionview1);
			holder.salepromotionview2 = (RelativeLayout) convertView
					.findViewById(R.id.salepromotionview2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The context is cast to SalePromotionActivity here, so the adapter works only inside that
		// activity.
		holder.salepromotionview1
				.setOnClickListener((SalePromotionActivity) context);
		holder.salepromotionview2
				.setOnClickListener((SalePromotionActivity) context);
		holder.saleShopCarLayout.setOnClickListener((SalePromotionActivity) context);
		Product4Sale proFa = list.get(0).products.get(position);
		// Positions are set again on every bind because a recycled row may still carry another
		// product's position.
		holder.salepromotionview1.setTag(position);
		holder.salepromotionview2.setTag(position);
		holder.saleShopCarLayout.setTag(position);
		if (!flag) {
			holder.saleShopCarLayout.setBackgroundResource(R.drawable.quit_normal);
		}
		String temp = " ";
		holder.saletitle.setText(proFa.name);
		// A colorIndex of -1 means no color has been picked yet. Otherwise the chosen style's
		// color is cut to its first 7 characters, so a 9-character color shows only 7.
		if (proFa.colorIndex ==-1) {
			temp = "请选择颜色";
			holder.colorText.setText(temp);
		} else {
			temp = proFa.productstyles.get(proFa.colorIndex).color;
			if (temp.length() > 7)
				holder.colorText.setText(temp.substring(0, 7));
			else
				holder.colorText.setText(temp);
		}
		// The size list belongs to the chosen color's style, so the prompt shows whenever either
		// index is -1. A chosen size key longer than 12 characters keeps only its first 12.
		if ((proFa.colorIndex ==-1) || (proFa.sizeIndex == -1)) {
			temp = "请选择尺码";
			holder.sizeText.setText(temp);
		} else {
			temp = proFa.productstyles.get(proFa.colorIndex).productsizes
					.get(proFa.sizeIndex).key;
			if (temp.length() > 12)
				holder.sizeText.setText(temp.substring(0, 12));
			else
				holder.sizeText.setText(temp);
		}
		// The picture always comes from style 0, not from the selected color, so productstyles
		// must be non-empty.
		logicProcess.setImageView((BaseActivity)context, holder.sale_item_icon, proFa.productstyles.get(0).image, R.drawable.product_default,"80x80");
		return convertView;
	}

	static class ViewHolder {
		// 图片
		ImageView sale_item_icon;
		// 标题
		TextView saletitle;
		// 颜色
		TextView colorText;
		// 尺码
		TextView sizeText;
		// 进入购物车按钮
		LinearLayout saleShopCarLayout;
		// 改变颜色布局
		RelativeLayout salepromotionview1;
		// 改变尺码布局
		RelativeLayout salepromotionview2;
	}
}
