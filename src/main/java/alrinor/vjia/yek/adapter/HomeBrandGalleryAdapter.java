/*
 * Supplies one brand logo per entry of brandList to a gallery, reusing views the gallery hands
 * back and letting yLogicProcess load each image URL into its ImageView with a default logo and a
 * size string. The list is held by reference, so later changes show once the gallery redraws.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.MyGallery;
import alrinor.vjia.yek.bean.HomeBrandBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 首页品牌Gallery适配器，每项一个品牌logo
 */
public class HomeBrandGalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HomeBrandBean> brandList;
	private MyGallery gallery;
	private yLogicProcess logicProcess;

	public HomeBrandGalleryAdapter(Context context, ArrayList<HomeBrandBean> brandList, MyGallery gallery) {
		this.context = context;
		this.brandList = brandList;
		this.gallery = gallery;
		this.logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives the position, not the bean, so callers look the brand up in brandList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflating against the gallery with attach false applies the root's layout params
			// without adding the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.index_brand_logo, gallery, false);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.imgBrandLogo);
		// The context is cast to BaseActivity, so the adapter must be built with one or this
		// throws; the image is set on every bind, so a reused view gets the new URL.
		logicProcess.setImageView((BaseActivity) context, logo, brandList.get(position).imageurl, R.drawable.brand_default_logo_pic, "83x49");
		return convertView;
	}

}
