/*
 * Builds the home screen. On resume, if no home data is held yet, a worker thread loads it and
 * reports the outcome through the shared Tools.responseValue code. The data comes from the cached
 * file index.vjia when the STATE preference reports a finished download, and otherwise from the
 * "homepage/gethomepage" request. The thread posts a message to the handler. On success the
 * handler fills the ad gallery, brand gallery and item list with adapters and then calls
 * addListener, so click listeners exist only after a successful load. Failures show a retry
 * dialog, a toast or a no-network dialog, and the ad gallery's timer runs only while the screen is
 * resumed.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.yek.order.statics.OrderStatisticsYekLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import alrinor.vjia.yek.adapter.HomeBrandGalleryAdapter;
import alrinor.vjia.yek.adapter.HomeGalleryAdapter;
import alrinor.vjia.yek.adapter.HomeItemAdapter;
import alrinor.vjia.yek.base.CustomHomeGallery;
import alrinor.vjia.yek.base.MyGallery;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.HomeBean;
import alrinor.vjia.yek.bean.HomeBrandBean;
import alrinor.vjia.yek.bean.HomeFocusBean;
import alrinor.vjia.yek.bean.HomeListBean;
import alrinor.vjia.yek.json.IndexJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

/**
 * 首页
 */
public class IndexActivity extends BaseActivity {
	/**
	 * Rotating ad gallery: it gets the focus list and a timer after loading, and its isTouch flag
	 * diverts every touch event of the screen to it.
	 */
	private CustomHomeGallery adGallery;
	private MyGallery brandGallery;
	private MyListView listView;
	private ScrollView home_content;
	/**
	 * Shows the dot indicator drawn by Tools.drawPoint for the ad gallery's current item.
	 */
	private ImageView adPoint;
	/**
	 * Written by the worker thread and read by the handler on the main thread. Null means nothing
	 * is loaded yet, which makes onResume fetch again.
	 */
	private HomeBean homeBean;
	private ArrayList<HomeFocusBean> homeFocusList;// 首页焦点图列表缓存
	private ArrayList<HomeBrandBean> homeBrandList;// 首页品牌图列表缓存
	private ArrayList<HomeListBean> homeList;// 首页列表缓存
	private HomeGalleryAdapter hgAdapter;
	private HomeBrandGalleryAdapter homeBrandGalleryAdapter;
	private HomeItemAdapter hiAdapter;
	/**
	 * Becomes true only when a load succeeds; the ad and list click handlers ignore taps until
	 * then.
	 */
	private boolean isOnClick = false;
	/**
	 * Cleared on the first onPause. Together with isLoadSuccess, it lets onResume restart the ad
	 * timer only on later resumes, because after the first load the handler starts it.
	 */
	private boolean isFirst = true;
	private boolean isLoadSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		initPage();
		// Registers the saved user name, or an empty string when none is saved, with the order
		// statistics library, along with fixed client parameters.
		OrderStatisticsYekLibrary.setParameter(this, pref.getString(Constant.USER_NAME, ""), "vjia", "android", Constant.SORUCEID, Constant.SORUCEID, "1.1.1", "1.0", getString(R.string.order), getString(R.string.client), getString(R.string.time));
	}

	// 初始化页面组键
	private void initPage() {
		adGallery = (CustomHomeGallery) this.findViewById(R.id.top_ad);
		brandGallery = (MyGallery) this.findViewById(R.id.top_brand);
		listView = (MyListView) this.findViewById(R.id.itemlist);
		home_content = (ScrollView) this.findViewById(R.id.home_content);
		adPoint = (ImageView) this.findViewById(R.id.ad_point);
	}

	/** 读取首页数据 **/
	private void readHomeData() {
		// Runs off the main thread because it sleeps and does file or network I/O. Results reach
		// the views only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Object object = null;
				String state = pref.getString("STATE", "");
				// Polls the STATE preference at most 10 times, half a second apart, then goes on
				// with whatever value it last read.
				if (state != null && "waiting".equals(state)) {
					try {
						int sleepTime = 0;
						while ("waiting".equals(state)
								&& sleepTime < 10) {
							Thread.sleep(500);
							state = pref.getString("STATE", "");
							sleepTime++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only "finish_success" reads the cached file. Any other state, including one
				// still "waiting" after the polling, falls back to the network request.
				if (state != null && "finish_success".equals(state)) {
					File xmlFile = new File(getCacheDir(), "index.vjia");
					FileInputStream in = null;
					try {
						in = new FileInputStream(xmlFile);
						// The buffer is sized from the file length and parsed with IndexJson. A
						// missing file sets code 2 and a read error sets code 5.
						byte[] b = new byte[(int) xmlFile.length()];
						in.read(b);
						object = Tools.getData(b, new IndexJson());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Tools.responseValue = 2;
					} catch (IOException e) {
						Tools.responseValue = 5;
					} finally {
						Tools.colseInputStream(in);
					}
				} else {
					object = Tools.getObject("homepage/gethomepage",
						null, new IndexJson());}
				// When the cache path was taken but did not yield code 1, the request is repeated
				// once over the network, so an unreadable cache still gets fresh data.
				if(Tools.responseValue != 1){
    				if(state != null && "finish_success".equals(state)){
    				    object = Tools.getObject("homepage/gethomepage",
        						null, new IndexJson());
    				}
    			}
				// Code 1 means success. Codes 2, 3 and 6 lead to the retry dialog. Code 5 shows
				// Tools.ERRORMESG as a toast. Any other code posts no message.
				if (Tools.responseValue == 1) {
					homeBean = (HomeBean) object;
					// Set before posting, so the listeners that the handler adds accept taps
					// straight away.
					isOnClick = true;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 6
						|| Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	// 统一管理Handler对象
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:// 加载数据成功

				// With no bean, the views stay empty and no listeners are attached.
				if (homeBean != null) {
					homeFocusList = homeBean.homeFocusList;
					homeBrandList = homeBean.homeBrandList;
					homeList = homeBean.homeList;
					adGallery.setFocusTopicList(homeFocusList);
					hgAdapter = new HomeGalleryAdapter(IndexActivity.this,
							homeFocusList);
					adGallery.setAdapter(hgAdapter);
					adGallery.startTimer();
					isLoadSuccess = true;
					homeBrandGalleryAdapter = new HomeBrandGalleryAdapter(
							IndexActivity.this, homeBrandList, brandGallery);
					brandGallery.setAdapter(homeBrandGalleryAdapter);
					// Starts the brand gallery at its third position.
					brandGallery.setSelection(2);
					// 按列表项数设置列表的高和宽
					listView.height = (int) (homeList.size() * 50 * displayMetrics.density) + 6;
					listView.width = (int) (320 * displayMetrics.density);
					hiAdapter = new HomeItemAdapter(IndexActivity.this, homeList);
					listView.setAdapter(hiAdapter);
					addListener();
				} 
				home_content.smoothScrollBy(0, 0);
				break;
			case Constant.GET_DATA_TIMEOUT: // 加载数据失败
				// The retry dialog appears only while isLeave is set.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
				break;
			case Constant.GET_TEXTDATA_ERROR: // 解析数据失败
				Toast.makeText(IndexActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			// Only refreshes the ad adapter, and only once it exists.
			case 102:
				if (hgAdapter != null) {
					hgAdapter.notifyDataSetChanged();
				} 
				break;
			case Constant.ISNOTNET: // 网络异常
				noNetDialog();
				break;
			default:
				break;
			}
			// Runs after every message, so any open wait dialog closes whatever the outcome.
			if (dialog != null) {
				dialog.cancel();
			}
		}
	};

	private void addListener() {
		// 控制点也动态生成
		adGallery.setOnItemChanged(new CustomHomeGallery.ItemChange() {
			@Override
			public void change(int index) {
				adPoint.setImageBitmap(Tools.drawPoint( homeFocusList.size(), (index % homeFocusList.size()),
						IndexActivity.this, R.drawable.dot_normal,R.drawable.dot_selected, 15));
			}
		});

		// Home广告项的点击事件
		adGallery.setOnItemClick(new CustomHomeGallery.OnItemClick() {
			@Override
			public void click(int index) {
				// Taps are wrapped the same way, and typeid picks the target. Value 1 opens the
				// nine-grid topic and 2 the topic product list, both by topicid. Values 3 and 4
				// open the category list by categoryid, 5 the product detail by productcode, and 6
				// a search by keyword. Any other value does nothing.
				index = index % homeFocusList.size();
				if (homeFocusList != null && homeFocusList.size() > 0 && isOnClick) {
					int p = index % homeFocusList.size();
					String id = homeFocusList.get(p).typeid;
					Intent intent = new Intent();
					intent.putExtra("path", "index");
					if ("1".equals(id)) { // 首页专题
						intent.putExtra("from", "home");
						intent.putExtra("activeid",homeFocusList.get(p).topicid);
						subStartActivity(intent,HomeNineGridActivity.class,yUtils.getSubActivityLabel(
							   "HomeNineGridActivity",true), false);
					} else if ("2".equals(id)) {
						intent.putExtra("from", "home");
						intent.putExtra("activeid",homeFocusList.get(p).topicid);
						subStartActivity(intent,HomeProductListActivity.class,yUtils.getSubActivityLabel(
							  "HomeProductListActivity",true), false);
					} else if ("3".equals(id)) { // 产品列表
						intent.putExtra("title", "\u4ea7\u54c1\u5217\u8868");
						intent.putExtra("button", "\u9996\u9875");
						intent.putExtra("keyword", "");
						intent.putExtra("command", "productByList");
						intent.putExtra("cateid",homeFocusList.get(p).categoryid);
						subStartActivity(intent,CategoryProductListActivity.class, yUtils.getSubActivityLabel(
								"CategoryProductListActivity",true), false);
					} else if ("4".equals(id)) {
						intent.putExtra("title", "\u4ea7\u54c1\u5217\u8868");
						intent.putExtra("button", "\u9996\u9875");
						intent.putExtra("keyword", "");
						intent.putExtra("command", "productByList");
						intent.putExtra("cateid",homeFocusList.get(p).categoryid);
						subStartActivity(intent,CategoryProductListActivity.class, yUtils.getSubActivityLabel(
								"CategoryProductListActivity",true), false);
					} else if ("5".equals(id)) { // 产品详情
						intent.putExtra("productcode",homeFocusList.get(p).productcode);
						intent.putExtra("ispoint", false);
						subStartActivity(intent,ProductDetailActivity.class,yUtils.getSubActivityLabel(
								"ProductDetailActivity",true), false);
					} else if ("6".equals(id)){ // 首页搜索
						intent.putExtra("title", "\u4ea7\u54c1\u5217\u8868");
						intent.putExtra("button", "\u9996\u9875");
						intent.putExtra("keyword", homeFocusList.get(p).keyword);
						intent.putExtra("command", "productBySearch");
						intent.putExtra("cateid", "");
						subStartActivity(intent,CategoryProductListActivity.class,yUtils.getSubActivityLabel(
								"CategoryProductListActivity",true), false);
					}
				}
			}
		});

		// Home品牌项的点击事件
		brandGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A brand opens the category product list, with the brand name as title
						// and brandnid passed as cateid.
						Intent intent = new Intent();
						intent.putExtra("path", "index");
						intent.putExtra("button", "\u9996\u9875");
						intent.putExtra("keyword", "");
						intent.putExtra("command", "productByList");
						intent.putExtra("title",homeBrandList.get(position).brandname);
						intent.putExtra("cateid", homeBrandList.get(position).brandnid);
						
						subStartActivity(intent,CategoryProductListActivity.class, yUtils.getSubActivityLabel(
								"CategoryProductListActivity" ,true), false);
					}
				});

		// Home列表项的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long index) {
				Intent intent = new Intent();
				// The row's id picks the screen. Value 1 opens hot sales, 2 new products, 3 and 4
				// the category list by cateid, and 5 the category screen. Value 6 opens the
				// account page when a user id is saved, and login otherwise.
				if (homeList != null && homeList.size() > position && isOnClick) {
					if ("1".equals(homeList.get(position).id)) {
						subStartActivity(intent,  HotSaleActivity.class,
								yUtils.getSubActivityLabel("HotSaleActivity",true), false);
					} else if ("2".equals(homeList.get(position).id)) {
						subStartActivity(intent, NewProductActivity.class,
								yUtils.getSubActivityLabel("NewProductActivity",true), false);
					} else if ("3".equals(homeList.get(position).id)) {
						intent.putExtra("title", "\u4ea7\u54c1\u5217\u8868");
						intent.putExtra("command", "productByList");
						intent.putExtra("cateid",homeList.get(position).cateid);
						subStartActivity(intent,
								CategoryProductListActivity.class, yUtils.getSubActivityLabel(
										"CategoryProductListActivity",true), false);
					} else if ("4".equals(homeList.get(position).id)) {
						intent.putExtra("title", "\u4ea7\u54c1\u5217\u8868");
						intent.putExtra("command", "productByList");
						intent.putExtra("cateid",homeList.get(position).cateid);
						subStartActivity( intent,
								CategoryProductListActivity.class, yUtils.getSubActivityLabel(
										"CategoryProductListActivity",true), false);
					} else if ("5".equals(homeList.get(position).id)) {
						subStartActivity(intent,CategoryActivity.class,yUtils.getSubActivityLabel(
								"CategoryActivity",true), false);
					} else if ("6".equals(homeList.get(position).id)) {
						if (pref.getString(Constant.USER_USERID, "").length() != 0) {
							intent.putExtra("access", "");
							subStartActivity(intent,MyAcountActivity.class,yUtils.getSubActivityLabel(
									"MyAcountActivity",true), false);
						} else {
							subStartActivity(intent,LoginActivity.class,yUtils.getSubActivityLabel(
									"LoginActivity",true), false);
						}
					}
				}
			}
		});
	}

	// 广告Gallery正在触摸时由其处理触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the ad gallery reports a touch in progress, events go straight to it and bypass
		// the normal dispatch to the scroll view and other children.
		return  adGallery.isTouch ? adGallery.dispatchTouchEvent(ev) : 
								    super.dispatchTouchEvent(ev);

	}

	// 加载数据失败重试对话框
	private void loadDataErrorDialog(String title, String des) {
		// adb is a shared builder, so each call sets its title, message and both buttons again
		// before showing it.
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry reloads with a wait dialog only when the network is reachable;
						// otherwise it goes through the no-network message.
						if (Tools.isAccessNetwork(IndexActivity.this)) {
							waitDialog();
							readHomeData();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}

					}
				});
		// The neutral button only dismisses; nothing is reloaded.
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		adb.show();
	}

	// 当Activity获取焦点的时候数据显示
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only while nothing is held, so returning from a sub-screen keeps the loaded
		// data.
		if (homeBean == null) {
			if (Tools.isAccessNetwork(this)) {
				waitDialog();
				readHomeData();
			} else {
				handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
			}
		}
		adGallery.setFocusable(true);
		adGallery.setFocusableInTouchMode(true);
		adGallery.requestFocus();
		// Redraws whatever adapters already exist.
		refresh();
		if(!isFirst && isLoadSuccess){
			adGallery.startTimer();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports an event to EventHelp each time the screen starts.
		EventHelp.eventDirect(this, "\u56fe\u8868\u578b");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records this screen with EventHelp, marks that the first resume is over, and stops the
		// ad timer so the gallery does not advance while hidden.
		EventHelp.setPreviousActivitytId(this);
		isFirst = false;
		adGallery.cancelTimer();
	}

	@Override
	public void refresh(Object...param) {// 界面刷新
		// Each adapter is notified only if it exists; before the first successful load all three
		// are null and nothing happens.
		if (hgAdapter != null) {
			hgAdapter.notifyDataSetChanged();
		}
		if (homeBrandGalleryAdapter != null) {
			homeBrandGalleryAdapter.notifyDataSetChanged();
		} 
		if (hiAdapter != null) {
			hiAdapter.notifyDataSetChanged();
		}
	}

}
