/*
 * Loads the list of promotional events on a worker thread through Tools.getObject and shows it in
 * a ListView. The worker stores the result in the eventList field and then posts a message code to
 * the handler, which builds the adapter or reports the failure on the handler's thread. Each
 * handled message also cancels the wait dialog opened before the request. A tapped row is routed
 * by its typeid to a product, category, search or event page.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.EventAdapter;
import alrinor.vjia.yek.bean.EventBean;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

public class EventActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<EventBean> eventList;
	private ListView listView;
	private EventAdapter eventAdapter;

	/**
	 * The handler is created with the activity, so it handles messages on the main thread, the
	 * only place the adapter and views are touched. A timeout opens the retry dialog only while
	 * isLeave is true, and message 102 only redraws an existing adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GET_TEXTDATA_OK) {
				// The adapter is built only for a non-empty list, so an empty result leaves the
				// list view without an adapter.
				if (eventList != null && eventList.size() > 0) {
					eventAdapter = new EventAdapter(EventActivity.this,
							eventList, listView);
					listView.setAdapter(eventAdapter);
				}
			} else if (msg.what == Constant.GET_TEXTDATA_ERROR) {
				Toast.makeText(EventActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constant.ISNOTNET) {// 无网
				noNetDialog();
			} else if (msg.what == Constant.GET_DATA_TIMEOUT) {
				if(isLeave) loadDataErrorDialog(getString(R.string.errorTitle),
				getString(R.string.errorContent));
			} else if (msg.what == 102) {
				if(eventAdapter!=null){
				eventAdapter.notifyDataSetChanged();
				}
			}

			if (dialog != null) {
				dialog.cancel();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);
		initPage();
	}

	private void initPage() {
		listView = (ListView) findViewById(R.id.event_list);
		listView.setOnItemClickListener(this);
		// With no network the wait dialog is never opened, and the ISNOTNET message shows the
		// no-network prompt.
		if (Tools.isAccessNetwork(this)) {
			waitDialog();
			readEventData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	/**
	 * Clicks go straight to BaseActivity's handling.
	 */
	public void onClick(View v) {
		super.onClick(v);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes eventList directly, so rows must map one-to-one to list entries. Types
		// "3" and "4" open the same product list with command productByList, passing brandid or
		// categoryid as cateid. Type "6" passes the keyword with command productBySearch and an
		// empty cateid. Any other typeid does nothing.
		if (eventList != null && eventList.size() > 0) {
			String types=eventList.get(position).typeid;
			Intent intent=new Intent();
			if("1".equals(types)){
				intent.putExtra("from", "event");
				intent.putExtra("activeid", eventList.get(position).id);
				subStartActivity(intent, HomeNineGridActivity.class,
						yUtils.getSubActivityLabel("HomeNineGridActivity",true), false);
			}else if("2".equals(types)){
				intent.putExtra("from", "event");
				intent.putExtra("activeid", eventList.get(position).id);
				subStartActivity(intent, HomeProductListActivity.class,
						yUtils.getSubActivityLabel("HomeProductListActivity",true), false);
			}else if("3".equals(types)){
				intent.putExtra("title", "产品列表");
				intent.putExtra("button", "活动");
				intent.putExtra("keyword", "");
				intent.putExtra("command", "productByList");
				intent.putExtra("cateid", eventList.get(position).brandid);
				subStartActivity(intent, CategoryProductListActivity.class,
						yUtils.getSubActivityLabel("CategoryProductListActivity",true), false);
			}else if("4".equals(types)){
				intent.putExtra("title", "产品列表");
				intent.putExtra("button", "活动");
				intent.putExtra("keyword", "");
				intent.putExtra("command", "productByList");
				intent.putExtra("cateid", eventList.get(position).categoryid);
				subStartActivity(intent, CategoryProductListActivity.class,
						yUtils.getSubActivityLabel("CategoryProductListActivity",true), false);					
			}else if("5".equals(types)){
				// ispoint is sent as "0" for a detail page opened from an event.
				intent.putExtra("productcode", eventList.get(position).productid);
				intent.putExtra("ispoint", "0");
				subStartActivity(intent, ProductDetailActivity.class,
						yUtils.getSubActivityLabel("ProductDetailActivity",true), false);
			}else if("6".equals(types)){
				intent.putExtra("title", "产品列表");
				intent.putExtra("button", "活动");
				intent.putExtra("keyword", eventList.get(position).keyword);
				intent.putExtra("command", "productBySearch");
				intent.putExtra("cateid", "");
				subStartActivity(intent, CategoryProductListActivity.class,
						yUtils.getSubActivityLabel("CategoryProductListActivity",true), false);	
			}
		}
	}
	/**
	 * Each call starts a new thread and sends one request with the command as both the method
	 * parameter and the parse key. Tools.responseValue is read after getObject returns, and value
	 * 1 means obj holds the event list.
	 */
	private void readEventData(){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("method", Constant.ACTIVITY_COMMAND);
				params.put("contenttype", "json");
				Object obj = Tools.getObject("http://mapi.shop.example/", params, Constant.ACTIVITY_COMMAND);
				if (Tools.responseValue == 1) {
					// eventList is written before the message is sent, so the handler sees the new
					// list when it runs.
					eventList = (ArrayList<EventBean>) obj;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
				} else {
					// Codes 2, 3 and 6 are all handled as a timeout. Code 5 first copies
					// Tools.ERRORMESG into errorMesg for the toast. Any other value sends no
					// message.
					if (Tools.responseValue == 2
							|| Tools.responseValue == 6
							|| Tools.responseValue == 3) {
						handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
					} else if (Tools.responseValue == 5) {
						errorMesg = Tools.ERRORMESG;
						handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
					}
				}
			}
		});
		thread.start();
	}
	/**
	 * adb is a shared builder, so each call sets the title, message and both buttons again before
	 * showing it. Retry checks the network again and repeats the whole load. The neutral button's
	 * empty listener only closes the dialog.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(EventActivity.this)) {
							waitDialog();
							readEventData();
						} else {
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
		// Before the first successful load there is no adapter, and refresh does nothing.
		if(eventAdapter!=null){
			eventAdapter.notifyDataSetChanged();
		}
	}
}
