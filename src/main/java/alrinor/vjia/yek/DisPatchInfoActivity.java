/*
 * Shows the shipping progress of one order. The order number and current state come from string
 * extras of the starting intent, and a serializable list of OrderStateBean entries under
 * "logistics" fills a MyListView; when that list is null or empty, the empty page is revealed
 * instead. The back control sets result code 13 only when the "from" extra is "true", then hands
 * navigation to GuidPage.context.backPage().
 */
package alrinor.vjia.yek;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.adapter.DisPatchInfoAdapter;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.OrderStateBean;

public class DisPatchInfoActivity extends BaseActivity  {

	private RelativeLayout back;
	private ScrollView scroll;
	private String orderID ; //订单号
	private String orderStateString ; //订单当前状态
	private TextView orderNum,state;
	private ArrayList<OrderStateBean> list;
	private MyListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatchinfo);
		orderID = getIntent().getStringExtra("orderid");
		orderStateString= getIntent().getStringExtra("state");
		orderNum = (TextView) findViewById(R.id.orderNum);
		orderNum.setText(orderID);
		state = (TextView)findViewById(R.id.state);
		state.setText(orderStateString);
		
		scroll  = (ScrollView) findViewById(R.id.scroll);
		list = new ArrayList<OrderStateBean>();
		list = (ArrayList<OrderStateBean>) getIntent().getExtras().getSerializable("logistics");
		// The list height below is 90 density-independent pixels per entry, so three entries at
		// density 2.0 give 3*90*2.0 = 540 pixels; a null list gives 0.
		listview = (MyListView)findViewById(R.id.list);
		//根据信息条数设置listview高度
		listview.height = (int)((list == null ? 0 : list.size())*90*displayMetrics.density);
		listview.width = (int)(280*displayMetrics.density);
		if(list!=null&&list.size()!=0){
			listview.setAdapter(new DisPatchInfoAdapter(list,DisPatchInfoActivity.this));
		}else{
			//没有找到物流信息，显示空页面
			findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
		}
		//返回列表页
		back =(RelativeLayout)findViewById(R.id.allOrder);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The null check runs first, so equals is never called on a missing extra.
				if(getIntent().getStringExtra("from")!=null && getIntent().getStringExtra("from").equals("true")){//从订单列表进入
					setResult(13);
				}
				
				GuidPage.context.backPage();
			}
		});

		scroll.smoothScrollBy(0, 0);
	}

}
