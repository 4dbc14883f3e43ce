/*
 * Shows the home page's list of HomeListBean entries, each a text label with an icon chosen by the
 * entry's id. Rows are inflated from home_item, and each is given a HomeItemWrapper as its tag so
 * it can be reused. The wrapper field is reassigned on every getView call, so it always refers to
 * the row being bound. Only id "7" loads an image through the shared yLogicProcess.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.HomeListBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/*****
*首页“热门关键词”适配器
*/
public class HomeItemAdapter extends ArrayAdapter<HomeListBean>{
	
	/**
	 * Shared by all rows. It holds only the wrapper of the row currently being bound and is not
	 * read outside getView.
	 */
	private HomeItemWrapper wrapper;
	private ArrayList<HomeListBean> itemList;
	private yLogicProcess logicProcess;
	private Activity context;

	/**
	 * context must be an Activity for the inflater, and a BaseActivity for id "7".
	 */
	public HomeItemAdapter(Context context, ArrayList<HomeListBean> itemList) {
		super(context, R.layout.home_item, itemList);
		this.itemList = itemList;
		this.context = (Activity) context;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row always gets its wrapper in the same step that inflates it, so the getTag cast on
		// reuse finds a HomeItemWrapper.
		if(null == convertView){
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.home_item, parent,false);
			wrapper = new HomeItemWrapper(convertView);
			convertView.setTag(wrapper);
		}else{
			wrapper = (HomeItemWrapper) convertView.getTag();
		}
		// A null or empty list skips all binding, and the row is returned unchanged.
		if(null != itemList && itemList.size() > 0){
			wrapper.getContent().setText(itemList.get(position).name);
			// Ids "1" to "6" use bundled icons as background. "7" loads imgurl into the icon with
			// produce_num as default at "24x24". The image a recycled row showed is cleared first;
			// any other id leaves the background as it was, which on a recycled row is the
			// previous item's.
			wrapper.getIcon().setImageDrawable(null);
			if("1".equals(itemList.get(position).id))
				wrapper.getIcon().setBackgroundResource(R.drawable.icon_01);
			else if("2".equals(itemList.get(position).id))
				wrapper.getIcon().setBackgroundResource(R.drawable.icon_02);
			else if("3".equals(itemList.get(position).id))
				wrapper.getIcon().setBackgroundResource(R.drawable.icon_03);
			else if("4".equals(itemList.get(position).id))
				wrapper.getIcon().setBackgroundResource(R.drawable.icon_04);
			else if("5".equals(itemList.get(position).id))
				wrapper.getIcon().setBackgroundResource(R.drawable.icon_05);
			else if("6".equals(itemList.get(position).id))
				wrapper.getIcon().setBackgroundResource(R.drawable.icon_06);
			else if("7".equals(itemList.get(position).id))
				logicProcess.setImageView((BaseActivity)context, wrapper.getIcon(), itemList.get(position).imgurl, R.drawable.produce_num, "24x24");
		}
		return convertView;
	}

}
