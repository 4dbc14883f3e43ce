/*
 * Feeds full-size product pictures to a gallery: each item is a plain ImageView filling the
 * gallery, loaded from the value of the KVBean at that position with a large default picture.
 * Views the gallery returns are reused and only get a new image.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.MyGallery;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 商品大图浏览适配器，显示KVBean.value的大图
 */
public class ProductPicsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<KVBean> picList;
	private yLogicProcess logicProcess;

	// gallery参数未用到
	public ProductPicsAdapter(Context context, ArrayList<KVBean> picList, MyGallery gallery) {
		this.context = context;
		this.picList = picList;
		this.logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives the position, not the KVBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			ImageView view = new ImageView(context);
			// FILL_PARENT both ways makes each picture take the whole gallery frame, and
			// FIT_CENTER scales it to fit while keeping its proportions.
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView = view;
		}
		// Needs a BaseActivity as context for the cast; the value of the pair is the URL handed to
		// the loader with the "big" size key.
		logicProcess.setImageView((BaseActivity) context, (ImageView) convertView, picList.get(position).value, R.drawable.detail_big_default, "big");
		return convertView;
	}

}
