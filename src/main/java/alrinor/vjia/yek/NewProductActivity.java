/*
 * Lists products for a chosen date range (today, yesterday or earlier), loading more pages as the
 * user scrolls. A tap on a range tab goes through ocl and onRadioChecked, which sets day and calls
 * initData to clear the list and request page one. loadData fetches on a worker thread and tags
 * each success message with a sequence number, so handler can ignore replies from an older
 * request. handler copies the page index and page count from the reply and calls initList to
 * append rows and manage the loading footer. canfresh gates scroll paging while a request is
 * pending.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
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

import alrinor.vjia.yek.adapter.NewProductAdapter;
import alrinor.vjia.yek.bean.NewProductBean;
import alrinor.vjia.yek.bean.Product;
import alrinor.vjia.yek.json.NewProductJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class NewProductActivity  extends BaseActivity{
	
	private ListView listView;
	private ArrayList<Product> productList = new ArrayList<Product>();
	private NewProductAdapter adapter;
	private NewProductBean newproducts;
	private RelativeLayout relYesterday,relToday,relMore;
	private View loadView;
	private TextView nullpage;
	/**
	 * Sent as "whatDate"; onRadioChecked sets it to one fixed string per range.
	 */
	private String day="-1";
	private ImageView imageview_arrow1,imageview_arrow2,imageview_arrow3;
	private final int IS_TODAY = 0;		//今天
	private final int IS_YESTERDAY = 1;	//昨天
	private final int IS_MORE = 2;		//更早
	
	private int type = IS_TODAY;//默认为今天
	private int currentPage = 1;
	private int totalPageNum = 0;
	private boolean canfresh = false;
	/**
	 * Raised by every loadData call and read on the main thread by handler.
	 */
	private int request = 0;//最近一次请求的序号，旧请求的结果不再显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_product_activity);
		initPage();
		// Shows the indicator for the default IS_TODAY range.
		imageview_arrow1.setVisibility(View.VISIBLE);
		imageview_arrow2.setVisibility(View.GONE);
		imageview_arrow3.setVisibility(View.GONE);
	}
	/**
	 * 初始化页面
	 */
	private void initPage(){
		
		imageview_arrow1 = (ImageView) findViewById(R.id.imageview_arrow1);
		imageview_arrow2 = (ImageView) findViewById(R.id.imageview_arrow2);
		imageview_arrow3 = (ImageView) findViewById(R.id.imageview_arrow3);
		relToday = (RelativeLayout) findViewById(R.id.relToday);
		relYesterday = (RelativeLayout) findViewById(R.id.relYesterday);
		relMore = (RelativeLayout) findViewById(R.id.relMore);
		loadView = getLayoutInflater().inflate(R.layout.loading, null);
		
		nullpage = (TextView) findViewById(R.id.nullpage);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,
					long id) {
				if(position<productList.size()){
					Intent intent = new Intent();
					intent.putExtra("ispoint", productList.get(position).isIspoint());
					intent.putExtra("productcode", productList.get(position).getProductcode());
					subStartActivity(intent, ProductDetailActivity.class, yUtils.getSubActivityLabel("ProductDetailActivity", true), false);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem+visibleItemCount == totalItemCount){
					if(currentPage <totalPageNum && canfresh && 
							productList != null && productList.size()>0 && listView != null){
						// currentPage is raised only when a request will really be made, so a
						// missing network needs no rollback here.
						if(Tools.isAccessNetwork(NewProductActivity.this)){
							currentPage ++;
							loadData();
						}else{
							noNetDialog();
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
		});
		relToday.setOnClickListener(ocl);
		relYesterday.setOnClickListener(ocl);
		relMore.setOnClickListener(ocl);
		adapter = new NewProductAdapter(NewProductActivity.this, productList,listView);
		// Set true before the first load; loadData clears it again when the network is available.
		canfresh = true;
		if(Tools.isAccessNetwork(this)){
			waitDialog();
			loadData();
		}
	}
	/**
	 * 加载数据
	 */
	private void initData(){
		if(productList != null){
			productList.clear();
		}
		currentPage = 1;
		totalPageNum = 0;
		if(Tools.isAccessNetwork(this)){
			waitDialog();
			loadData();
		}
	}
	/**
	 * 读取数据
	 */
	private void loadData(){
		canfresh = false;
		// Each request captures its own number, e.g. a today load gets 3, then a tap on yesterday
		// makes request 4, and the late reply tagged 3 is ignored.
		final int asked = ++request;
		new Thread(new Runnable(){
			public void run() {
				String url = "homepage/getproductlistbydate";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("whatDate", day);
				map.put("pageIndex", currentPage+"");
				Object obj = Tools.getObject(url, map, new NewProductJson());
				// Only the success message carries the request number; error messages are handled
				// whatever request produced them.
				if(Tools.responseValue == 1){ // 数据加载数据成功
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK, asked, 0, obj));
				}else if(Tools.responseValue == 2|| Tools.responseValue == 6
						|| Tools.responseValue == 3){ // 提示加载出错并可重试
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}else if(Tools.responseValue == 5){ // 显示错误信息
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}
	/**
	 * 初始化列表
	 */
	private void initList(){
		// A page is shown only if it has at least one product; otherwise the empty-data text
		// replaces the list.
		if(newproducts != null && newproducts.productList != null && newproducts.productList.size() > 0){
			nullpage.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			productList.addAll(newproducts.productList);
			// The footer is added before setAdapter on the first page, which older ListView
			// versions require.
			if(1 ==currentPage){//第一次加载并且加载更多状态取消
				if(currentPage != totalPageNum){
					listView.addFooterView(loadView);
				}
				listView.setAdapter(adapter);
			} 
			// A page count of 0 also removes the footer, so paging stops when the server gives no
			// count.
			if(currentPage == totalPageNum || totalPageNum == 0){//取消加载更多
				listView.removeFooterView(loadView);
			}
			adapter.notifyDataSetChanged();
			// Lets the next scroll to the end request another page.
			canfresh = true;
		}else{
			nullpage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE); 
		}
		if(dialog != null){
			dialog.dismiss();
		}
	}
	Handler handler = new Handler(){
		public void handleMessage( Message msg){
			switch(msg.what){
				case Constant.GET_TEXTDATA_OK://数据加载成功
					if(msg.arg1 != request){//另一区间已在加载
						return;
					}
					newproducts = (NewProductBean) msg.obj;
					// The server's page index and count replace the local values; Integer.parseInt
					// throws if either string is not a decimal integer.
					currentPage = Integer.parseInt(newproducts.pageindex);
					totalPageNum = Integer.parseInt(newproducts.pagecount);
					initList();
					break;
				case Constant.GET_TEXTDATA_ERROR://显示错误信息
					// A failed later page rolls the counter back so the next scroll requests it
					// again; page one is never rolled back.
					if(currentPage > 1){
						currentPage--;
						canfresh = true;
					}
					 new AlertDialog.Builder(NewProductActivity.this)
					.setMessage(Tools.ERRORMESG)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
					break;
				case Constant.ISNOTNET://无网络
					noNetDialog();
					break;
				case Constant.GET_DATA_TIMEOUT://加载出错
					if(currentPage > 1){
						currentPage--;
						canfresh = true;
					}
					if(isLeave)
					{
						loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
					}
					break;
			}
			// Every message closes the wait dialog, including a stale reply that is otherwise
			// ignored.
			if(dialog != null){
				dialog.cancel();
			}
		}
	};
	/**
	 * 设置区间点击按钮
	 * @param flag
	 */
	private void onRadioChecked(int flag){
		// Updates type, the request string and the tab indicator, then restarts loading from page
		// one.
		switch(flag){
			case IS_TODAY:
				type = IS_TODAY;
				day = "-1";
				imageview_arrow1.setVisibility(View.VISIBLE);
				imageview_arrow2.setVisibility(View.GONE);
				imageview_arrow3.setVisibility(View.GONE);
				break;
			case IS_YESTERDAY:
				type = IS_YESTERDAY;
				day = "-2";
				imageview_arrow1.setVisibility(View.GONE);
				imageview_arrow2.setVisibility(View.VISIBLE);
				imageview_arrow3.setVisibility(View.GONE);
				break;
			case IS_MORE:
				type = IS_MORE;
				day = "m";
				imageview_arrow1.setVisibility(View.GONE);
				imageview_arrow2.setVisibility(View.GONE);
				imageview_arrow3.setVisibility(View.VISIBLE);
				break;
		}
		initData();
	}
	/***
	 * 区间tab按键监听事件
	 */
	private View.OnClickListener ocl = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.relToday:
					// A tap on the current range is ignored while a load is pending; when idle it
					// reloads that range, e.g. type IS_TODAY with canfresh true triggers a fresh
					// load.
					if(!(type==IS_TODAY && !canfresh)){
						onRadioChecked(IS_TODAY);
					}
					break;
				case R.id.relYesterday:
					if(!(type==IS_YESTERDAY && !canfresh)){
						onRadioChecked(IS_YESTERDAY);
					}
					break;
				case R.id.relMore:
					if(!(type==IS_MORE && !canfresh)){
						onRadioChecked(IS_MORE);
					}
					break;
			}
		}
		
	};
	/**
	 * 自定义错误提示框
	 * @param title
	 * @param des
	 */
	private void loadDataErrorDialog(String title, String des){
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Retry restarts the current range from page one through initData.
				if(Tools.isAccessNetwork(NewProductActivity.this)){
					initData();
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
		// Redraws the existing rows without a new request.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
}
