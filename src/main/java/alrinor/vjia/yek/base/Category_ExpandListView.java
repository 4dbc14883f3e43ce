/*
 * Wraps an ExpandableListView of categories in a FrameLayout and lays a pinned header over it that
 * shows the currently expanded group's name, icon and arrow. setAdapter must be called first: it
 * adds the list and installs all listeners; setMaskAdapter then adds the header view above the
 * list. Expanding a group collapses the one opened before, records it in proGroupPosition and
 * fills the header. While scrolling, the child positions of the first three visible rows decide
 * whether the header is hidden, pushed up by the next group, or shown at rest. Tapping a child
 * records the selection in static fields, logs an event and opens the product list for that
 * subcategory.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.CategoryProductListActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.adapter.CategoryExpandListviewAdapter;
import alrinor.vjia.yek.bean.CategoryListBean;
import alrinor.vjia.yek.tools.yLogicProcess;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

public class Category_ExpandListView extends FrameLayout {
	private CategoryExpandListviewAdapter myAdapter;
	
	/**
	 * Static, so shared by every instance; both are -1 until a child is tapped, then hold that
	 * child's group and child index.
	 */
	public static int selectedGroup = -1 ; //分组被选中 ,一级目录调用
	public static int selectedChild = -1 ;     // 分组中的项被选中，二级目录调用

	private Context context;
	
	private ExpandableListView expandableListView; 
	/**
	 * Last expanded group, -1 until the first expansion; the header text, icon and the header's
	 * collapse click all use it.
	 */
	public int proGroupPosition = -1;
		
	/**
	 * Container for the pinned header; it stays GONE until a group expands or scrolling brings a
	 * child row to the top.
	 */
	private LinearLayout linMaskView;
	
	private View maskView;
	private TextView textView;
	private ImageView imageView;
	private ImageView imageArrow;
	private yLogicProcess logicProcess;//业务逻辑
	
	private ArrayList<CategoryListBean> categoryList;
	
	public Category_ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		expandableListView = new ExpandableListView(context);
		expandableListView.setGroupIndicator(null);
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		expandableListView.setDivider(getResources().getDrawable(R.drawable.list_line));
		expandableListView.setDividerHeight(1);
		expandableListView.setSelector(getResources().getDrawable(R.drawable.product_list_bg));
		expandableListView.setChildDivider(getResources().getDrawable(R.drawable.list_line));
		
		linMaskView = new LinearLayout(context);
		linMaskView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linMaskView.setVisibility(View.GONE);
		
		this.context = context;
		
		logicProcess = yLogicProcess.getInstanceofLogic();
	}
	
	private void setListener(){
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,View v, int groupPosition, long id) {
				// Returning false leaves expanding and collapsing to the list itself, which then
				// calls the expand listener below.
				return false;
			}
		});
		
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open by collapsing the previous one before the new one
				// is recorded.
				if(proGroupPosition!=groupPosition){
					expandableListView.collapseGroup(proGroupPosition);
				}
				linMaskView.setVisibility(View.VISIBLE);
				
				if(textView!=null){
					textView.setText(categoryList.get(groupPosition).name);
				}
				if(imageView!=null){
					logicProcess.setImageView((BaseActivity)context, 
							imageView, 
							categoryList.get(groupPosition).icon, 
							R.drawable.category_default, "40x40");
				}
				if(imageArrow!=null){
					imageArrow.setImageResource(R.drawable.arrow_down);
				}
				
				linMaskView.postInvalidate();
				proGroupPosition = groupPosition;
				
				// Moves the expanded group to the top so the pinned header sits over its own row.
				expandableListView.setSelection(groupPosition);
				
				
			}
		});
		
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Both fields are cleared and the adapter notified before the new indexes are
				// stored.
				selectedGroup = -1;
				selectedChild = -1;
				myAdapter.notifyDataSetChanged();    // 清空选定的项
				
				selectedGroup = groupPosition;
				selectedChild = childPosition;
				
				// The event tag is the group name and child name joined by "|".
				String param = categoryList.get(groupPosition).name+"|"+categoryList.get(groupPosition).cateList.get(childPosition).name;
				EventHelp.eventDirect(context, param);
				
				Intent intent = new Intent();
				String cateid = categoryList.get(groupPosition).cateList.get(childPosition).cateId;
				intent.putExtra("cateid", cateid);
				intent.putExtra("title", categoryList.get(groupPosition).cateList.get(childPosition).name);
				intent.putExtra("command", "productByList");
				((BaseActivity)context).subStartActivity(intent, CategoryProductListActivity.class, yUtils.getSubActivityLabel("CategoryProductListActivity",true), false);
				return false;
			}
		});
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				ExpandableListView listView = (ExpandableListView) view; 
				// getPackedPositionChild gives -1 for a group row and the child index for a child
				// row; cid, nid and tid describe the first three visible rows.
				int cid = ExpandableListView.getPackedPositionChild(listView.getExpandableListPosition(firstVisibleItem));
				int nid = ExpandableListView.getPackedPositionChild(listView.getExpandableListPosition(firstVisibleItem+1));
				int tid = ExpandableListView.getPackedPositionChild(listView.getExpandableListPosition(firstVisibleItem+2));
				if(maskView!=null){
					
					// When the first two visible rows are both group headers, no pinned header is
					// needed.
					if(cid == -1 && nid == -1){
						linMaskView.setVisibility(View.GONE);
					}else {
						View vnid = myAdapter.child;
						if(nid == -1 && cid >=0){//只能移动到看不到分组
							// Pushes the header up by the overlap: if the header ends at 60 px and
							// the held child view at 40 px, scrollTo(0, 20) shifts the header 20
							// px upward.
							linMaskView.scrollTo(0, maskView.getBottom() - vnid.getBottom());
						}else if(nid >= 0 && tid == -1){//下一分组可见
							// The next group is visible two rows down; the header is only pushed
							// once that view's bottom has moved above the header's bottom,
							// otherwise it rests at 0.
							if(vnid.getBottom() <= maskView.getBottom()){
								linMaskView.scrollTo(0, maskView.getBottom() - vnid.getBottom());
							}else {
								linMaskView.scrollTo(0, 0);
							}
						}else if(nid >= 0 && cid >= 0 && vnid != null){//一二分组不可见
							linMaskView.scrollTo(0, 0);
						}
						// Re-shows the header after it was hidden, filling it from
						// proGroupPosition rather than from the scrolled position.
						if(linMaskView.getVisibility() == View.GONE){
							linMaskView.setVisibility(View.VISIBLE);
							if(textView!=null){
								textView.setText(categoryList.get(proGroupPosition).name);
							}
							if(imageView!=null){
								logicProcess.setImageView((BaseActivity)context, 
										imageView, 
										categoryList.get(proGroupPosition).icon, 
										R.drawable.category_default, "40x40");
							}
							if(imageArrow!=null){
								imageArrow.setImageResource(R.drawable.arrow_down);
							}
							
							linMaskView.postInvalidate();
						}
						
					}
				}
				
			}
		});
	  
  } 
	
	/**
	 * Adds the list as the first child; since FrameLayout draws later children on top, this must
	 * come before setMaskAdapter.
	 */
	public void setAdapter(CategoryExpandListviewAdapter mAdapter, ArrayList<CategoryListBean> categoryList){
		this.myAdapter = mAdapter;
		this.categoryList = categoryList;
		
		expandableListView.setAdapter(mAdapter);
		addView(expandableListView);
		
		setListener();
	}
	
	public void setMaskAdapter(View view){
		maskView = view;
		// These ids must exist in the header layout for its text, icon and arrow to be updated;
		// missing ones stay null and are skipped.
		textView = (TextView)maskView.findViewById(R.id.parendTextview);//当前展开列的文字
		imageView = (ImageView)maskView.findViewById(R.id.parendImageview);//当前展开列的图片
		imageArrow = (ImageView)maskView.findViewById(R.id.parendExpand);
		
		linMaskView.addView(maskView,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		// Added after the list, so the header is drawn over it; tapping the header collapses the
		// group it shows.
		addView(linMaskView);
		
		maskView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expandableListView.collapseGroup(proGroupPosition);
			}
		});
	}

}
