/*
 * Shows a list of time options and marks with a check image the one whose id equals the location
 * string given at construction. The items are also passed to ArrayAdapter, so the superclass's
 * count follows this list.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.TimeListPojo;

public class TimeListAdapter extends ArrayAdapter<TimeListPojo>{
	Activity  context;
	ArrayList<TimeListPojo> items;
	TextView time;
	ImageView sel_ok;
	
	String location;
	
	public TimeListAdapter(Context context,ArrayList<TimeListPojo> items,String location){
    	super(context, R.layout.timelist_item,items);
    	this.context = (Activity) context;
    	this.items = items;
    	this.location=location;
 
    }
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		View item = convertView;
		if (item == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			item = inflater.inflate(R.layout.timelist_item, parent, false);
		}
		time=(TextView) item.findViewById(R.id.time);
		time.setText(items.get(position).getTimedes());
		sel_ok=(ImageView) item.findViewById(R.id.sel_ok);
		// getId() must not return null. The check is shown only on the matching row and hidden on
		// all others, so a recycled row loses any old mark.
		if(items.get(position).getId().equals(location)){
			sel_ok.setVisibility(View.VISIBLE);
		}else{
			sel_ok.setVisibility(View.GONE);
		}
		return item;
	}

	

}
