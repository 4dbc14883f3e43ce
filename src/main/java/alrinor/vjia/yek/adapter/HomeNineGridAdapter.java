/*
 * Fills a GridView with image cells, one per SalesRankBean, inflating ninegrid_item only when no
 * recycled cell is passed in. Each bind looks up the cell's image view again and has the shared
 * yLogicProcess load the item's image URL, with product_default as the fallback.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * 首页九宫格的适配器
 * 
 */
public class HomeNineGridAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<SalesRankBean> salesRanksList;
	/**
	 * Overwritten on each getView call, so it holds the cell bound last.
	 */
	private ImageView griditem_img;
	private GridView gridView;
	private yLogicProcess logicProcess;

	public HomeNineGridAdapter(Context context, ArrayList<SalesRankBean> salesRanksList, GridView gridView) {
		// The cast to Activity supplies the layout inflater, and getView further casts the context
		// to BaseActivity.
		this.context = (Activity) context;
		this.salesRanksList = salesRanksList;
		this.gridView=gridView;
		this.logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return salesRanksList.size();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflating with a null root drops the layout_* attributes of the item's root.
			convertView = inflater.inflate(R.layout.ninegrid_item,null);
		}
		griditem_img = (ImageView) convertView.findViewById(R.id.ninegrid_img);
		// Runs on every bind, so a recycled cell is pointed at this item's URL, with the size
		// string "80x80".
		logicProcess.setImageView((BaseActivity) context, griditem_img, salesRanksList.get(position).imgurl, R.drawable.product_default, "80x80");
		return convertView;
	}
}
