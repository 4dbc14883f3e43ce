/*
 * Supplies the home page Gallery with full-width image views 120 dp tall, one per HomeFocusBean.
 * Each bind first checks the shared bitmap cache for this screen's key. It records on the bean
 * whether the image is already loaded and then asks yLogicProcess to load the image URL. A cache
 * hit with a bitmap also sets Constant.nextTime to 3000.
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
import alrinor.vjia.yek.bean.HomeFocusBean;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.yImageCache;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 首页Gallery适配器
 * 
 */
public class HomeGalleryAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HomeFocusBean> itemList;
	private yLogicProcess logicProcess;
	
	public HomeGalleryAdapter(Context context, ArrayList<HomeFocusBean> itemList){
		this.context = context;
		this.itemList = itemList;
		this.logicProcess = yLogicProcess.getInstanceofLogic();
		
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * FILL_PARENT is deprecated, which is why the warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			ImageView view = new ImageView(context); 
			// The height scales with screen density. At density 1.5, 120 becomes 180 pixels.
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, (int) (120 * BaseActivity.displayMetrics.density)));
			view.setScaleType(ImageView.ScaleType.FIT_XY); 
			convertView = view;
		}
		
		// Positions are reduced modulo the list size, so a position past the end wraps around.
		// With 4 items, position 6 uses item 2. The key joins the activity's local class name,
		// "@@@" and the URL.
		String imageUrlForLoad = ((BaseActivity)context).getLocalClassName() + "@@@" + itemList.get(position % itemList.size()).imageurl;
		// isLoadImageOk is true only when the key is in the cache and maps to a non-null bitmap. A
		// missing key and a null entry both give false.
		if(yImageCache.sHardBitmapCache.containsKey(imageUrlForLoad)){
			if(null != yImageCache.sHardBitmapCache.get(imageUrlForLoad)){
				itemList.get(position % itemList.size()).isLoadImageOk = true;
				Constant.nextTime = 3000;
			}else{
				itemList.get(position % itemList.size()).isLoadImageOk = false;
			}
		}else{
			itemList.get(position % itemList.size()).isLoadImageOk = false;
		}
		
		logicProcess.setImageView((BaseActivity)context, (ImageView)convertView, itemList.get(position % itemList.size()).imageurl, R.drawable.home_top_default, "320x220");
		
		return convertView;
	}
	
}
