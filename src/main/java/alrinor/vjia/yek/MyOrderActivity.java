/*
 * Shows the user's orders for one of three time ranges as a paged list. A range tap goes through
 * onClick and onLayoutCheck to initData, which empties the list, resets the page counters, stamps
 * mOldTime and calls loadData. loadData fetches one page on a worker thread and posts the outcome
 * to handler, which runs refreshPage on the main thread to append rows and add or remove the
 * loading footer. Scrolling to the end asks for the next page only while canfresh is set. A
 * request started before the latest reset is dropped by comparing its start time with mOldTime.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.MyOrderAdapter;
import alrinor.vjia.yek.bean.OrderBean;
import alrinor.vjia.yek.bean.OrderBeans;
import alrinor.vjia.yek.json.OrderJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class MyOrderActivity extends BaseActivity{
	private RelativeLayout loadingView;//加载布局
	private TextView tvNullPage;//空数据布局
	private ImageView imgMonth;//当月订单标识
	private ImageView imgMonthAgo;//当月之前标识
	private ImageView imgInvalidOrder;//无效订单标识
	private final static int ORDER_MONTH = 1;//当月订单
	private final static int ORDER_MONTH_AGO = 2;//当月以前订单
	private final static int ORDER_INVALID = 3;//无效订单
	private RelativeLayout relMonth;//当月订单
	private RelativeLayout relMonthAgo;//当月以前订单
	private RelativeLayout relInvalidOrder;//无效订单
	private ArrayList<OrderBean> orderBeanArrayList;//订单数据集合
	private MyOrderAdapter myOrderAdapter;//订单适配器
	private OrderBeans orderBeans = null;//订单数据
	private ListView listOrder;//订单列表
	/**
	 * Holds ORDER_MONTH, ORDER_MONTH_AGO or ORDER_INVALID; loadData sends it as the "type"
	 * parameter.
	 */
	private int orderType;//时间区间
	/**
	 * One-based page last requested; it starts at 0 so that the first initData sees 0 ==
	 * totalPageCount and does not try to remove a footer.
	 */
	private int currentPage = 0;//当前页码
	private int totalPageCount = 0;//页码总数
	private boolean canfresh = false;//是否可以加载数据
	//记录操作时间即返回时刻时间间隔内主线程的最后一次接口请求时间
	private long mOldTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		initPage();
		initData();
	}
	/**
	 * 初始化页面
	 */
	public void initPage(){
		relMonth = (RelativeLayout)findViewById(R.id.relMonth);
		relMonthAgo = (RelativeLayout)findViewById(R.id.relMonthAgo);
		relInvalidOrder = (RelativeLayout)findViewById(R.id.relInvalidOrder);
		loadingView = (RelativeLayout) getLayoutInflater().inflate(R.layout.loading,null);
		tvNullPage = (TextView)findViewById(R.id.tvNullPage);
		imgMonth = (ImageView)findViewById(R.id.imgMonth);
		imgMonthAgo = (ImageView)findViewById(R.id.imgMonthAgo);
		imgInvalidOrder = (ImageView)findViewById(R.id.imgIinvalidOrder);
		listOrder = (ListView)findViewById(R.id.listOrder);
		relMonth.setOnClickListener(this);
		relMonthAgo.setOnClickListener(this);
		relInvalidOrder.setOnClickListener(this);
		orderBeanArrayList =  new ArrayList<OrderBean>();
		myOrderAdapter = new MyOrderAdapter(orderBeanArrayList,this,this,listOrder);
		orderType = ORDER_MONTH;
		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position >= orderBeanArrayList.size()) return;//加载更多的页脚
				Intent intent = new Intent();
				intent.putExtra("orderid", orderBeanArrayList.get(position).orderid);
				subStartActivity(intent, OrderDetailActivity.class, yUtils.getSubActivityLabel("OrderDetailActivity", true), false);
			}
		});
		listOrder.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The total count includes the footer view, so this fires when the footer or the
				// last row comes into view, and it fires repeatedly while scrolling.
				if(firstVisibleItem+visibleItemCount == totalItemCount){
					if(currentPage <totalPageCount && canfresh && 
							orderBeanArrayList != null && orderBeanArrayList.size()>0 && listOrder != null){
						// The counter is raised before loadData because the worker thread reads
						// currentPage as the page index.
						currentPage ++;
						if(Tools.isAccessNetwork(MyOrderActivity.this)){
							loadData();
						}else{
							currentPage --;//这一页没有请求，下次滚动再请求
							noNetDialog();
						}
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		});
	}
	/**
	 * 初始化页面数据
	 */
	private void initData(){
		// The wait dialog stays up until handler dismisses it after any result message.
		waitDialog();
		orderBeanArrayList.clear();
		// Any worker thread that started before this moment has an earlier time and will drop its
		// reply.
		mOldTime = System.currentTimeMillis();
		// The footer is still attached only if the last range stopped before its final page, e.g.
		// page 2 of 5 loaded gives 2 != 5, so it is removed before the reset.
		if(currentPage != totalPageCount){
			listOrder.removeFooterView(loadingView);
		}
		currentPage = 1;
		totalPageCount = 0;
		if(Tools.isAccessNetwork(MyOrderActivity.this)){
			loadData();
		}else{
			if(currentPage == 1){
				tvNullPage.setVisibility(View.VISIBLE);
			}
			if(dialog != null){
				dialog.dismiss();
			}
			noNetDialog();
		}
	}
	/**
	 * 读取订单数据
	 */
	private void loadData(){
		// Blocks further scroll-triggered pages until refreshPage or a failed later page sets it
		// again.
		canfresh = false;
		new Thread(new Runnable(){
			public void run() {
				// Taken before the network call, so a range switch during the call makes this
				// reply stale.
				long time = System.currentTimeMillis();
				Message msg;
				String url = "Order/GetOrderList";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", pref.getString(Constant.USER_USERID, ""));
				map.put("type", orderType+"");
				map.put("pageindex", currentPage+"");
				Object object = Tools.getObject(url, map, new OrderJson());
				if(time < mOldTime) return;//切换时间区间前发出的请求，回复不再用
				if(object != null && Tools.responseValue == 1){//读取数据成功
					orderBeans = (OrderBeans)object;
					if(orderBeans != null){
						// Set on the worker thread before the message is posted, so refreshPage
						// already sees the new page count.
						totalPageCount = orderBeans.pagecount;
	                    msg = handler.obtainMessage();
	                    // The start time travels with the message because a reset can also happen
	                    // between posting and handling.
	                    msg.obj = time;
	                    msg.what = Constant.GET_TEXTDATA_OK;
	    				handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(Constant.GET_TEXTDATA_ERROR);
					}
				}else if(Tools.responseValue == 2 || 
						Tools.responseValue == 6 ||
						Tools.responseValue == 3){//提示加载出错并可重试
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}else if(Tools.responseValue == 5){//显示空数据
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_ERROR);
				}
			}
		}).start();
	}
	/**
	 * 获取数据后刷新操作
	 */
	private void refreshPage(){
		if(orderBeans != null){
			tvNullPage.setVisibility(View.GONE);
			listOrder.setVisibility(View.VISIBLE);
			// Pages are appended, so the list grows in request order across scrolls.
			orderBeanArrayList.addAll(orderBeans.getOrderList());
			// On the first page the footer is added before setAdapter, which older ListView
			// versions require; with pagecount 1 no footer is added at all.
			if(currentPage == 1){
				if(currentPage != totalPageCount){
					listOrder.addFooterView(loadingView);
				}
				listOrder.setAdapter(myOrderAdapter);
			}
			// When the final page arrives the footer is taken away so scrolling stops asking for
			// more.
			if(currentPage == totalPageCount){
				listOrder.removeFooterView(loadingView);
			}
			myOrderAdapter.notifyDataSetChanged();
			canfresh = true;
		}else{
			tvNullPage.setVisibility(View.GONE);
			listOrder.setVisibility(View.VISIBLE);
		}
		// An empty result on the first page shows the empty-data text instead of the list.
		if(orderBeanArrayList.size() == 0){
			tvNullPage.setVisibility(View.VISIBLE);
			listOrder.setVisibility(View.GONE);
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage( Message msg){
			switch(msg.what){
				case Constant.GET_TEXTDATA_OK://数据加载成功
					long time = (Long)msg.obj;
					if(time >= mOldTime){
						refreshPage();
					}
					break;
				case Constant.GET_TEXTDATA_ERROR://空数据
					// A failed first page shows the empty text; a failed later page rolls the
					// counter back and re-enables paging so the next scroll asks for the same page
					// again.
					if(currentPage == 1){
						tvNullPage.setVisibility(View.VISIBLE);
					}else{//后面的页没取到，下次滚动再请求
						currentPage --;
						canfresh = true;
					}
					break;
				case Constant.ISNOTNET://无网络
					if(currentPage == 1){
						findViewById(R.id.tvNullPage).setVisibility(View.VISIBLE);
					}else{
						currentPage --;
						canfresh = true;
					}
					noNetDialog();
					break;
				case Constant.GET_DATA_TIMEOUT://加载出错
					if(currentPage == 1){
						findViewById(R.id.tvNullPage).setVisibility(View.VISIBLE);
					}
					// The retry dialog is shown only while isLeave is set.
					if(isLeave)
					{
						loadDataErrorDialog(getString(R.string.errorTitle),getString(R.string.errorContent));
					}
					break;
			}
			// Every message type ends the wait dialog.
			if(dialog != null){
				dialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.relMonth:
				// Tapping the range already shown does nothing.
				if(orderType != ORDER_MONTH){
					onLayoutCheck(R.id.relMonth);
				}
				break;//当月订单
			case R.id.relMonthAgo:
				if(orderType != ORDER_MONTH_AGO){
					onLayoutCheck(R.id.relMonthAgo);
				}
				break;//当月以前订单
			case R.id.relInvalidOrder:
				if(orderType != ORDER_INVALID){
					onLayoutCheck(R.id.relInvalidOrder);
				}
				break;//无效订单
		}
	};
	/**
	 * 切换时间区间
	 * @param id 时间区间id
	 */
	private void onLayoutCheck(int id){
		// orderType is set before initData so that the new request carries the chosen range.
		switch(id){
			case R.id.relMonth:
				imgMonth.setVisibility(View.VISIBLE);
				imgMonthAgo.setVisibility(View.GONE);
				imgInvalidOrder.setVisibility(View.GONE);
				orderType = ORDER_MONTH;
				break;
			case R.id.relMonthAgo:
				imgMonth.setVisibility(View.GONE);
				imgMonthAgo.setVisibility(View.VISIBLE);
				imgInvalidOrder.setVisibility(View.GONE);
				orderType = ORDER_MONTH_AGO;
				break;
			case R.id.relInvalidOrder:
				imgMonth.setVisibility(View.GONE);
				imgMonthAgo.setVisibility(View.GONE);
				imgInvalidOrder.setVisibility(View.VISIBLE);
				orderType = ORDER_INVALID;
				break;
		}
		initData();
	}
	/**
	 * 自定义错误提示框
	 * @param title 错误提示框标题
	 * @param des 错误提示框内容
	 */
	private void loadDataErrorDialog(String title, String des){
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Retry asks again for currentPage without resetting; with no network, ISNOTNET
				// rolls a later page back.
				if(Tools.isAccessNetwork(MyOrderActivity.this)){
					loadData();
				}else{
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
				}
			}
		});
		adb.setNeutralButton(getString(R.string.know), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		adb.show();
	}
	@Override
	public void refresh(Object... param) {
		// Redraws the rows from the current list without fetching.
		if(myOrderAdapter != null){
			myOrderAdapter.notifyDataSetChanged();
		}
	}
	
}
