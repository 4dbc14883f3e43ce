/*
 * Binds a list of event beans into event_item rows, each showing the event's name and an image.
 * getView inflates a row only when there is no recycled view to reuse, then looks up both child
 * views on every call. The image first shows the bean's own bitmap, or the default drawable when
 * there is none, and is then handed to the shared yLogicProcess with the event's image URL.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.EventBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/*
 * 热门活动列表Adapter
 */
public class EventAdapter extends ArrayAdapter<EventBean>{
	private ListView listView;
	private Activity context;
	private ArrayList<EventBean> eventList;
	private yLogicProcess logicProcess;
	/**
	 * The context is cast to Activity here and to BaseActivity in getView, so it must be a
	 * BaseActivity.
	 */
	public EventAdapter(Context context,ArrayList<EventBean> eventList, ListView listView) {
		super(context,R.layout.event_item,eventList);
		this.context = (Activity) context;
		this.eventList  = eventList;
		this.listView = listView;
		this.logicProcess=yLogicProcess.getInstanceofLogic();
		  
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.event_item, parent, false);
		}
		
		ImageView image=(ImageView) convertView.findViewById(R.id.event_image);
		TextView name=(TextView) convertView.findViewById(R.id.event_name);
		name.setText(eventList.get(position).name);
		// Recycled rows keep the previous event's picture, so one of the two branches must always
		// reset the image before the loader runs.
		if(eventList.get(position).getBmp()!=null){
			image.setImageBitmap(eventList.get(position).getBmp());
		}else{
			image.setImageResource(R.drawable.event_default);
		}
		// Runs on every bind, even when the bean already holds a bitmap, and passes event_default
		// and the size string "268x96".
		logicProcess.setImageView((BaseActivity) context, image, eventList.get(position).imageurl, R.drawable.event_default, "268x96");
		return convertView;
	}

}
