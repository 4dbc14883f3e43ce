/*
 * Lists OrderStateBean delivery records as rows of time and record text, in the order of the list
 * it is given. Views are recycled through a holder kept as the view tag, so findViewById runs only
 * when a row is first inflated. getItem and getItemId return the position itself.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.OrderStateBean;

public class DisPatchInfoAdapter extends BaseAdapter{
	LayoutInflater layoutInflater;
	ArrayList<OrderStateBean> list;
	
	public DisPatchInfoAdapter(ArrayList<OrderStateBean> list,Context con) {
		layoutInflater=(LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		HodlerView hodler;
		
		if(convertView==null){
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.dispatchinfo_list,
					parent, false);

			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(hodler);
			
		}else{
			hodler=(HodlerView) convertView.getTag();
		}
		// Both texts are set on every bind so a recycled row never keeps a previous record.
		hodler.time.setText(list.get(position).deliveryTime);
		hodler.content.setText(list.get(position).deliveryRecord);		
		return convertView;
		
	}	
	class HodlerView{
		TextView time;
		TextView content;
	}
}
