/*
 * Shows brands in a list, one HotBrandBean per row, with the brand id, the brand name and a logo
 * loaded through the shared yLogicProcess. Rows are recycled: the three child views are looked up
 * once, when a row is inflated, and kept in a HodlerView tag. The context must be a BaseActivity,
 * since getView casts it for the image loader.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.HotBrandBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class HotSaleBrandAdapter extends BaseAdapter {
	private ArrayList<HotBrandBean> list;
	private LayoutInflater layoutInflater;
	private ListView hotSaleBrandList;
	private yLogicProcess logicProcess;
	private Context context;
	
	public HotSaleBrandAdapter(ArrayList<HotBrandBean> list, Context context, ListView listView){
		this.list = list;
		// The inflater comes from the context's system service and is reused for every row.
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hotSaleBrandList = listView;
		logicProcess = yLogicProcess.getInstanceofLogic();
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position stands in as both item and id, so callers index the list themselves to get
		// the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView holder;
		// A new row is inflated only when no recycled view is given.
		if(convertView == null){
			holder = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.hotsalebranditem, parent, false);
			holder.brandId = (TextView)convertView.findViewById(R.id.brandId);
			holder.brandName = (TextView)convertView.findViewById(R.id.brandName);
			holder.brandLogo = (ImageView)convertView.findViewById(R.id.brandPic);
			convertView.setTag(holder);
		}else{
			holder = (HodlerView)convertView.getTag();
		}
		// Both the brand id and the name are shown as text, as they are.
		holder.brandId.setText(list.get(position).brandid);
		holder.brandName.setText(list.get(position).brandname);
		// The url, the home_brand_default drawable and the "106x42" string are handed to
		// yLogicProcess together.
		logicProcess.setImageView((BaseActivity)context, holder.brandLogo, list.get(position).imageurl,
				R.drawable.home_brand_default, "106x42");
		return convertView;
	}
	
	/**
	 * Caches one row's views for reuse through setTag and getTag.
	 */
	private class HodlerView{
		public TextView brandId;
		public TextView brandName;
		public ImageView brandLogo;
	}

}
