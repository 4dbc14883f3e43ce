/*
 * Holds one inflated home_item row and looks up its content text view and icon image view only on
 * first request. The views it finds are cached in fields, so repeated binds of a recycled row skip
 * findViewById.
 */
package alrinor.vjia.yek.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alrinor.vjia.yek.R;

/**
 * 首页热门关键词Item视图代理
 * 
 */
public class HomeItemWrapper {
	
	private View view;
	private TextView content;
	private ImageView icon;
	
	/**
	 * Nothing is looked up here; each getter does its own lookup the first time it is called.
	 */
	public HomeItemWrapper(View view){
		this.view = view;
	}
	
	public TextView getContent() {
		if(null == content)
			content = (TextView) view.findViewById(R.id.content);
		return content;
	}

	public ImageView getIcon() {
		if(null == icon)
			icon = (ImageView) view.findViewById(R.id.icon);
		return icon;
	}
	
}
