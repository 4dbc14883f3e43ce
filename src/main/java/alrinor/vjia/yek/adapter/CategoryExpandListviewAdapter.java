/*
 * Feeds a two-level expandable category list in which each CategoryListBean is a group with an
 * icon and a name, and its cateList entries are the children. Group and child views are recycled
 * through holder objects kept in the view tags, and both are repainted with a fixed
 * semi-transparent background on every bind. getGroup and getChild return positions rather than
 * beans, so callers look the data up in categoryList. While binding children, the adapter stores
 * in the public child field the view of the last child of the group whose index the
 * Category_ExpandListView keeps in proGroupPosition.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.Category_ExpandListView;
import alrinor.vjia.yek.bean.CategoryListBean;
import alrinor.vjia.yek.tools.yLogicProcess;

public class CategoryExpandListviewAdapter extends BaseExpandableListAdapter{
    public ArrayList<CategoryListBean> categoryList;
	private LayoutInflater layoutInflater;
	private Category_ExpandListView expandListView;
	private yLogicProcess logicProcess;
	private Context context;
	
	/**
	 * View of the final child of expandListView.proGroupPosition as last bound; it stays null
	 * until such a child has been bound.
	 */
	public View child;
	
	public CategoryExpandListviewAdapter(ArrayList<CategoryListBean> categoryList, Context context, Category_ExpandListView customExpandableListView) {
		this.categoryList=categoryList;
		layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.expandListView=customExpandableListView;
		this.context=context;
		logicProcess=yLogicProcess.getInstanceofLogic();
	}
	@Override
	public int getGroupCount() {
		return categoryList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return categoryList.get(groupPosition).cateList.size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the index boxed as an Integer, not the CategoryListBean.
		return groupPosition;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift if categoryList is reordered, so they are not
		// declared stable.
		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HodlerView_Parent hodler_parent;
		if(convertView==null){
			hodler_parent=new HodlerView_Parent();
			convertView=layoutInflater.inflate(R.layout.category_listview_parend, parent, false);

			hodler_parent.imagearrow=(ImageView)convertView.findViewById(R.id.parendExpand);
			hodler_parent.text=(TextView)convertView.findViewById(R.id.parendTextview);
			hodler_parent.image=(ImageView)convertView.findViewById(R.id.parendImageview);
			convertView.setTag(hodler_parent);
		}else{
			hodler_parent=(HodlerView_Parent)convertView.getTag();
		}
		
		// Set on every bind so recycled views keep the same color: alpha 200 of 255 over
		// near-white.
		convertView.setBackgroundColor(Color.argb(200, 250, 250, 250));
		if(isExpanded){
			hodler_parent.imagearrow.setImageResource(R.drawable.arrow_down);
		}else{
			hodler_parent.imagearrow.setImageResource(R.drawable.arrow);
		}
		hodler_parent.text.setText(categoryList.get(groupPosition).name);
		// The context is cast to BaseActivity, so the adapter must be built with one; the icon
		// loads at 40x40 with category_default as placeholder.
		logicProcess.setImageView((BaseActivity)context, hodler_parent.image, categoryList.get(groupPosition).icon, R.drawable.category_default, "40x40");
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		HodlerView_Child hodler_child;
		if(convertView==null){
			hodler_child=new HodlerView_Child();
			convertView=layoutInflater.inflate(R.layout.category_listview_child, parent, false);
         
			hodler_child.text=(TextView)convertView.findViewById(R.id.childTextview);
			hodler_child.imageviewshadow=(ImageView)convertView.findViewById(R.id.imageview_shadow);
			convertView.setTag(hodler_child);
		}else{
			hodler_child=(HodlerView_Child)convertView.getTag();
		}
		convertView.setBackgroundColor(Color.argb(200, 241, 242, 244));
		hodler_child.text.setText(categoryList.get(groupPosition).cateList.get(childPosition).name);
		// Only the first child of each group shows the shadow image; the else branch hides it
		// again on recycled views.
		if(childPosition==0){
			hodler_child.imageviewshadow.setVisibility(View.VISIBLE);
		}else{
			hodler_child.imageviewshadow.setVisibility(View.GONE);
		}
		
		// getChildrenCount(proGroupPosition) - 1 is that group's last child index, e.g. with
		// proGroupPosition 2 and 5 children, child 4 of group 2 is captured.
		if(groupPosition==expandListView.proGroupPosition&&childPosition==getChildrenCount(expandListView.proGroupPosition)-1)
		{
			child=convertView;
		}
		
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class HodlerView_Parent{
		ImageView imagearrow;
		ImageView image;
		TextView text;
	}
	class HodlerView_Child{
		TextView text;
		ImageView imageviewshadow;
	}

}
