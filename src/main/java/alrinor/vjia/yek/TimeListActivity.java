/*
 * Lets the user pick a delivery time from a list of TimeListPojo passed in the Intent. The adapter
 * receives feighttimetype as the currently chosen id. Picking a row hands that row's id to a new
 * adapter, stores the pojo and its id in DataBridge with resultCode 505, and returns through
 * GuidPage.context.backPage().
 */
package alrinor.vjia.yek;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import alrinor.vjia.yek.adapter.TimeListAdapter;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.TimeListPojo;

/**
 * <br>====================================
 * <br> 功能 购物车――填写收货信息-运送时间
 * <br>====================================
 */
public class TimeListActivity  extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView listView;
	private ArrayList<TimeListPojo> list;
	TimeListAdapter adapter;
	
	private ImageView timelist_edit1;
	private RelativeLayout timelist_edit1re;
	private String feighttimetype;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timelist);
		
		//获取传入参数
		feighttimetype=this.getIntent().getStringExtra("feighttimetype");
		list=(ArrayList<TimeListPojo>)this.getIntent().getSerializableExtra("TimeList");
		initPage();
	}
	
	/**
	 * 攻能 初始化页面
	 */
	private void initPage()
	{
		listView = (ListView) findViewById(R.id.timelist_list);
		
		timelist_edit1= (ImageView) findViewById(R.id.timelist_edit1);
		timelist_edit1.setOnClickListener(this);
		timelist_edit1re=(RelativeLayout) findViewById(R.id.timelist_edit1re);
		timelist_edit1re.setOnClickListener(this);
		
		if (list!=null&&list.size()>0) {
			listView.setVisibility(View.VISIBLE);
			// feighttimetype is passed as the selected id, so the adapter can mark the current
			// choice.
			adapter =new TimeListAdapter(this,list,feighttimetype);
			listView.setAdapter(adapter);
			// The item listener is attached only for a non-empty list, so onItemClick always
			// indexes an existing entry.
			listView.setOnItemClickListener(this);
		}
		else
		{
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 攻能 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.timelist_edit1
	       ||v.getId() == R.id.timelist_edit1re
			){
			GuidPage.context.backPage();	
			
		}
				
	}

	/**
	 * 攻能 设置传回数据
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		
		// Rebuilding the adapter with the tapped row's id updates which row is shown as chosen
		// before the page closes.
		adapter =new TimeListAdapter(this,list,list.get(position).getId());
		listView.setAdapter(adapter);
		
		DataBridge.sendTimePojo=list.get(position);
		DataBridge.timeid=list.get(position).getId();
		DataBridge.resultCode=505;
		GuidPage.context.backPage();
	}
}
