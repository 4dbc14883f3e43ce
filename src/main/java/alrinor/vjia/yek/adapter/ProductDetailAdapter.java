/*
 * Supplies image rows for a product's detail view, one per entry in a list of key-value beans.
 * Each entry's key is handed to the shared image loader as the picture source. Rows reuse a holder
 * kept in the view tag. The context must be a BaseActivity because the loader is called with one.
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
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class ProductDetailAdapter extends BaseAdapter {

	private ArrayList<KVBean> colorImageList;
	private Context context;
	private LayoutInflater mInflater;
	private yLogicProcess logicProcess;

	public ProductDetailAdapter(Context context,
			ArrayList<KVBean> colorImageList) {
		this.context = context;
		this.colorImageList = colorImageList;
		mInflater = LayoutInflater.from(context);
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return colorImageList.size();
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
		HodlerView hodlerView = null;

		// Only a freshly inflated row looks up its image view. A recycled row reads the holder
		// from its tag, and the tag is set again after either branch.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.product_detial_topimage,
					parent, false);
			hodlerView.imgProduct = (ImageView) convertView
					.findViewById(R.id.imgProduct);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}

		convertView.setTag(hodlerView);

		// The loader fills the image from the entry's key at size 150x150, with detail_top_default
		// passed as the default drawable.
		logicProcess.setImageView((BaseActivity) context,
				hodlerView.imgProduct, colorImageList.get(position).key,
				R.drawable.detail_top_default,"150x150");

		return convertView;
	}

	public static class HodlerView {
		public ImageView imgProduct;
	}
}
