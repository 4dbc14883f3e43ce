/*
 * Shows a brand directory fetched from the server, either as one row per letter group (word mode)
 * or as a flat list of letter headers, each followed by rows of up to two brand logos (image
 * mode). onResume starts loadData on a background thread only when no data is held; the thread
 * stores brandList and posts a status to handler, which on success calls updateData. updateData
 * regroups the image-mode rows once per load and attaches a fresh adapter for the current mode. A
 * touch bar on the right maps the finger's y position to a letter group and scrolls the list
 * there, and the top button toggles the two modes; both stay inert until a load has set isOnClick.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.BrandAdapter;
import alrinor.vjia.yek.adapter.BrandImageAdapter;
import alrinor.vjia.yek.bean.BrandBean;
import alrinor.vjia.yek.bean.BrandBeans;
import alrinor.vjia.yek.json.BrandJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yLog;
import alrinor.vjia.yek.tools.yUtils;

public class BrandActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private RelativeLayout brand_azLayout;
	private RelativeLayout word_layout;
	private ImageView imgTopButton;
	private TextView letter;
	private BrandAdapter brandAdapter;
	private BrandImageAdapter brandImageAdapter;
	private TextView nullpage;
	/**
	 * Values for imageOrWord; it starts as WORD in initPage and is flipped by onViewChange.
	 */
	public static final int IMAGE = 1;
	public static final int WORD = 2;
	private int imageOrWord;

	private ArrayList<BrandBeans>   brandList;   //数据源
	private ArrayList<BrandBeans>   brandImageList;  //分成2组数据源

	/**
	 * Maps a letter group's index in brandList to the row of its header in brandImageList; filled
	 * by initPageData and used only in image mode to turn a touched group into a list position.
	 */
	private HashMap<Integer, Integer> letterTable = new HashMap<Integer, Integer>();
	
	/**
	 * Running total of brands across all groups, restarted from zero on each initPageData pass.
	 */
	private int size = 0 ;
	private boolean isOnClick = false;  //点击顶部按钮是否可以刷新页面
	private boolean isFirstInit = true;  //是否第一次加载页面
	
	/**
	 * False while the finger is down or moving on the letter bar, set back to true when it lifts.
	 */
	public boolean downOrUp=true;
	/**
	 * Last group index shown under the finger; a move scrolls the list only when the index
	 * differs, so repeated events within one letter don't call setSelection again.
	 */
	private int oldNumber = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.brand);
		
		initPage();
	}
	
	
	private void initPage(){
		listView = (ListView) findViewById(R.id.brand_list);
		brand_azLayout = (RelativeLayout) findViewById(R.id.brand_azLayout);
		word_layout = (RelativeLayout) findViewById(R.id.word_layout);
		imgTopButton = (ImageView) findViewById(R.id.top_button);
		letter =(TextView)findViewById(R.id.letter);
		nullpage = (TextView) findViewById(R.id.nullpage);
		brand_label = (TextView) findViewById(R.id.brand_label);
		
		imgTopButton.setOnClickListener(this);
		word_layout.setOnClickListener(this);
		letter.setVisibility(View.GONE);
		addListener();
		// Word mode is the starting layout; no adapter is attached until the first successful load
		// reaches updateData.
		imageOrWord =WORD;
		
	}

	@Override
	public void refresh(Object... param) {
		
		if (brandAdapter != null) {
			brandAdapter.notifyDataSetChanged();
		}
		
		if (brandImageAdapter != null) {
			brandImageAdapter.notifyDataSetChanged();
		}

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The mode toggle is ignored until a load has succeeded, since before that brandList and
		// the image rows are not built.
		if(v.getId()==R.id.top_button || v.getId()==R.id.word_layout){
			if(isOnClick){
				onViewChange();
			}
			
		}else if(v.getId()==R.id.relLogo1 || v.getId()==R.id.relLogo2){
			// Logo rows carry their BrandBean as the view tag; its brandid is sent as the category
			// id to the product list screen.
			BrandBean brandBean=(BrandBean) v.getTag();
			Intent intent=new Intent();
			intent.putExtra("title", "产品列表");
			intent.putExtra("button", "返回");
			intent.putExtra("keyword", "");
			intent.putExtra("command", "productByList");
			intent.putExtra("cateid", brandBean.brandid);
			subStartActivity(intent, CategoryProductListActivity.class, yUtils.getSubActivityLabel("CategoryProductListActivity", true), false);
		}
		
	}
	
	private void onViewChange() {
		if(imageOrWord==WORD){
			imageOrWord = IMAGE;
			imgTopButton.setImageResource(R.drawable.brand_list_icon);
		}else if(imageOrWord==IMAGE){
			imageOrWord =WORD;
			imgTopButton.setImageResource(R.drawable.brand_pic_icon);
		}
		
		updateData();

	}


	private void updateData() {
		// isFirstInit is set back to true by each successful loadData, so the image rows are
		// regrouped once per fresh brandList and not on every mode switch.
		if(isFirstInit){
			initPageData();
			isFirstInit=!isFirstInit;
		}
		
		if(imageOrWord==IMAGE){
			brandImageAdapter= new BrandImageAdapter(BrandActivity.this, brandImageList);
			listView.setAdapter(brandImageAdapter);
		}else{
			imageOrWord=WORD;
			// An empty list is substituted so BrandAdapter is never built over null.
			if(brandList==null){
				brandList=new ArrayList<BrandBeans>();
			}
			brandAdapter= new BrandAdapter(BrandActivity.this, brandList);
			listView.setAdapter(brandAdapter);
		}
		

	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// The handler is created on the UI thread with the activity, so its views can be
			// changed here; each status shows either the list or the empty-page text.
			if(msg.what==Constant.GET_TEXTDATA_OK){
				nullpage.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				updateData();
				
			}else if (msg.what == Constant.GET_TEXTDATA_ERROR) {
				nullpage.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Toast.makeText(BrandActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constant.ISNOTNET) {
				nullpage.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				noNetDialog();
			} else if (msg.what == Constant.GET_DATA_TIMEOUT) {
				nullpage.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// The retry dialog appears only when isLeave is true; the empty page is shown
				// either way.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				}
			}
			// The wait dialog opened before loading is cancelled after every status, success or
			// not.
			if (dialog != null)
				dialog.cancel();
			
			
		}
		
	};

	/**
	 * Runs the request off the UI thread and reports through the handler. Response 1 with a
	 * non-null result counts as success, 5 as a server message; anything else as failure.
	 */
	private void loadData() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> requestData = new HashMap<String, String>();
				BrandJson brandJson = new BrandJson();
				Object obj = Tools.getObject("homepage/GetProductListbyTopic", requestData, brandJson);
				// brandList and both flags are written before the message is sent, so the handler
				// finds the new data when it runs updateData.
				if (Tools.responseValue == 1 && obj != null) {
					isOnClick = true;
					isFirstInit =true;
					brandList=(ArrayList<BrandBeans>) obj;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
				} else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				} else {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}
			}
		});
		thread.start();
	}

	

	private void addListener() {
		brand_azLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent ev) {
				// Touches before the first successful load do nothing; returning true keeps this
				// listener receiving the rest of the gesture.
				if(isOnClick){
					float a,b;
					// The group index is computed as (y - a) / b, so a is the bar's top offset and
					// b one letter's height in pixels; densities 1, 1.5 and 0.75 use fixed pairs,
					// and any other density scales the density-1 pair.
					if(displayMetrics.density==1){
						a = 30;
						b= (float) 12.54;
					}else if(displayMetrics.density==1.5){
						a = 45;
					
						float y1 = ev.getY();
						b= 19.54f;
						// At density 1.5 the slot height depends on the finger's position: above
						// 100 px and below 400 px use different values from the middle band.
						if(y1<100){
							b=18.54f;
						}
						if(y1> 400){
							b=21.84f;
						}
					}else if(displayMetrics.density ==0.75){
						a= 23;
						b= (float) 7.805;
					}else{
						a=30*displayMetrics.density;
						b=12.54f*displayMetrics.density;
					}
					
					onRightWordBarEvent(a, b, ev);
				}
				return true;
			}
			
		});
		
	}
	
	private void onRightWordBarEvent(float a, float b,  MotionEvent ev) {


		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			yLog.i("msg", "up");
			float y = ev.getY();
			// Example at density 1: y = 80 gives (80 - 30) / 12.54 = 3.98, truncated to group 3.
			int number = (int) ((y - a) / b);
			// A negative index makes get throw; the exception is caught and the earlier letter
			// text stays.
			try {
				if (number < brandList.size()) {
					letter.setText(brandList.get(number).code );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			letter.setVisibility(View.VISIBLE);
			oldNumber = number;

			// In image mode a group index is translated to its header row; in word mode it is used
			// as the list position directly.
			if (imageOrWord== IMAGE) {
				if (number >= 0 && number < letterTable.size() && letterTable.get(number) != null) {
					number = letterTable.get(number);
				}
			}
			listView.setSelection(number);
			// The letter overlay is shown and hidden within the same event, so after a lift it
			// ends up hidden.
			letter.setVisibility(View.GONE);
			downOrUp=true;
			break;
		case MotionEvent.ACTION_DOWN:
			// No break follows, so a down event also runs the move handling below and can scroll
			// at once.
			listView.onWindowFocusChanged(false);
			yLog.i("msg", "down");
		case MotionEvent.ACTION_MOVE:
			downOrUp=false;
			yLog.i("msg", "move");
			float y1 = ev.getY();
			int number1 = (int) ((y1 - a) / b);
			// Positions outside brandList are ignored here rather than caught.
			if (number1 >= 0 && number1 < brandList.size()&&brandList.get(number1)!=null) {
				letter.setText(brandList.get(number1).code );
				if (oldNumber != number1) {
					yLog.i("fhy", "number:" + number1);
					// During a drag only word mode scrolls; image mode jumps only when the finger
					// lifts.
					if(imageOrWord== WORD){
						listView.setSelection(number1);
					}
					
				}
				oldNumber = number1;
				letter.setVisibility(View.VISIBLE);
			}

			break;
		}
	
		
	}
	
	
	/**
	 * Retry re-checks the network before showing the wait dialog and reloading; the neutral button
	 * only closes the dialog.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (Tools.isAccessNetwork(BrandActivity.this)) {
					waitDialog();
					loadData();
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
	
	
	/**
	 * 初始化页面数据
	 */
	private  void initPageData() {
		// Each letter group becomes a header entry holding its code and brand count, then one
		// entry per pair of brands, with a lone last brand in its own entry. Example: group A with
		// 3 brands and B with 1 give rows A-header, [a1,a2], [a3], B-header, [b1], and letterTable
		// {0:0, 1:3}.
		if(brandList!=null){
		// 得到字母在list中的位置
		 size = 0 ;
		 brandImageList = new ArrayList<BrandBeans>();
		ArrayList<BrandBean> imageList=null;
		for(int i = 0; i < brandList.size();i++){
			ArrayList<BrandBean> templist = brandList.get(i).getBrandList();
			BrandBeans brandBeans=new BrandBeans();
			brandBeans.code=brandList.get(i).code;
			brandBeans.size=templist.size();
			size = size +brandBeans.size;
			brandImageList.add(brandBeans);
			letterTable.put(i,brandImageList.size()-1);
			for (int j = 0; j < templist.size(); j++) {
				// An even index opens a new pair and is emitted at once only if it is the group's
				// last brand; otherwise the next odd index completes and emits the pair.
				if(j%2==0){
					imageList=new ArrayList<BrandBean>();
					if(j==templist.size()-1){
						BrandBeans brandBeans2=new BrandBeans();
						imageList.add(templist.get(j));
						brandBeans2.setBrandList(imageList);
						brandImageList.add(brandBeans2);
					}else{
						imageList.add(templist.get(j));
					}
					
				}else if(j%2==1){
					BrandBeans brandBeans2=new BrandBeans();
					imageList.add(templist.get(j));
					brandBeans2.setBrandList(imageList);
					brandImageList.add(brandBeans2);
				}
			
			}

		}
		}
	}


	@Override
	  protected void onPause() {
	    super.onPause();

	  }

	@Override
	  protected void onResume() {
	    super.onResume();
	    // Data is fetched only while nothing is held, so coming back to this screen after a
	    // successful load does not fetch again.
	    if (brandList == null || (brandList != null && brandList.size() == 0)) {
	      if (Tools.isAccessNetwork(BrandActivity.this)) {
	        waitDialog();
	        loadData();
	      } else {
	        handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
	      }
	    }
	  }
	
	
}
