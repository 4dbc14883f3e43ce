/*
 * Shows the questions and answers for one product style, one page at a time. The first page is
 * loaded at start. Later pages load when the user scrolls to the last row, using num as the page
 * index and totalNum from the response's pagecount. A worker thread stores each response in faqs.
 * The handler then appends its rows to the shared list, adds or removes the loading footer, and
 * sets canfresh back to true so the next page can be requested. Failures roll num back for later
 * pages, or show the empty page for the first.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.FAQAdapter;
import alrinor.vjia.yek.bean.FAQbean;
import alrinor.vjia.yek.bean.FAQbeans;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

public class FAQActivity extends BaseActivity {

	/**
	 * The footer row is shown under the list while more pages remain.
	 */
	private View loadView;
	private ArrayList<FAQbean> list;
	private FAQAdapter faqAdapter;
	private boolean canfresh;
	/**
	 * num is the 1-based index of the page most recently requested.
	 */
	private int num = 1;
	private ListView lv;
	/**
	 * totalNum is 0 until the first page arrives, so num<totalNum blocks scroll paging before
	 * then.
	 */
	private int totalNum;
	private FAQbeans faqs;
	private TextView title_top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		
		loadView = getLayoutInflater().inflate(R.layout.loading, null);
		title_top = (TextView)findViewById(R.id.title);
		// The count extra is shown in small type after the title.
		title_top.setText(Html.fromHtml("商品问答<small>("+getIntent().getStringExtra("count")+")</small>"));
		list=new ArrayList<FAQbean>();
		lv = (ListView) findViewById(R.id.list);
		faqAdapter=new FAQAdapter(list,this);
		canfresh = true;
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page when the last row is visible, more pages remain and no
				// request is pending. canfresh stays false until the page arrives or goes back, so repeated
				// scroll callbacks do not request the same page twice.
				if(firstVisibleItem+visibleItemCount == totalItemCount && num<totalNum && canfresh){
					// 翻页
					num++;
					// Paging starts only once the list has rows. Without a network, num goes back
					// to the page already shown.
					if (list != null && list.size()>0 && lv != null) {
						if (Tools.isAccessNetwork(FAQActivity.this)) {
							initData();
							canfresh = false;
						}else{
							num--;
							noNetDialog();// 无网提示
						}
					}
				}
			}
		});
		// 等待
		waitDialog();
		// Without a network on the first load, the empty page appears and the wait dialog is
		// dismissed at once.
		if(Tools.isAccessNetwork(this)){
			initData();
		}else{
			if(num==1)findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
			if(dialog!=null)dialog.dismiss();
			noNetDialog();
		}
		
	}
	// 加载当前页的问答数据
	private void initData() {
		// faqs is replaced by an empty FAQbeans before each request. Only a successful response
		// carrying a null result leaves it null, which the handler treats as no data.
		faqs = new FAQbeans();
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("method", "1013");
				params.put("contenttype", "json");
				params.put("styleid", getIntent().getStringExtra("styleid"));
				// The page index is read when the thread runs, so it uses the num value already
				// incremented by the scroll listener.
				params.put("pageindex", String.valueOf(num));
				Object obj = Tools.getObject("http://mapi.shop.example/", params, "1013");

				// The response codes are handled as in the event list: 2, 3 and 6 are a timeout, 5
				// carries a server message, and other values send nothing.
				if (Tools.responseValue == 1) {
					faqs = (FAQbeans)obj;

					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				} else {//数据异常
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
		tr.start();
	}

	/**
	 * Retry reloads the current num page.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(FAQActivity.this)) {
							waitDialog();
							initData();
						} else {
							handler
									.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});

		adb.setNeutralButton(getString(R.string.know), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		adb.show();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:// 拿到数据
				if (faqs != null) {
					// pagecount must be numeric text, because parseInt throws otherwise. Each
					// page's rows are appended to the shared list here, on the list's thread.
					totalNum = Integer.parseInt(faqs.pagecount);
					for(int i=0;i<faqs.getFaqList().size();i++){
						list.add(faqs.getFaqList().get(i));
					}
					// The footer is added only on page 1, before setAdapter, and only if more
					// pages exist. With pagecount "3", page 1 adds the footer and page 3 removes
					// it.
					if (num == 1) {
						if (num != totalNum) {
							lv.addFooterView(loadView);
						}
						lv.setAdapter(faqAdapter);
					}
					if (num == totalNum) {
						lv.removeFooterView(loadView);
					}
					faqAdapter.notifyDataSetChanged();
					canfresh = true;
				}else{
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				// A response with no rows on an empty list still shows the empty page, even when
				// faqs is not null.
				if(list.size()==0){
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}

				break;
			case Constant.GET_TEXTDATA_ERROR:// 数据异常
				if(num==1){
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				}else{
					// a later page failed: it goes back, so the next scroll asks for it again
					num--;
					canfresh = true;
				}
				Toast.makeText(FAQActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
				break;
			case Constant.ISNOTNET: 
				if(num==1){
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				}else{
					// the retry of a later page found no network: the page goes back
					num--;
					canfresh = true;
				}
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// A timeout shows the empty page only for the first page. The retry dialog appears
				// only while isLeave is true.
				if(num==1){
					findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				}
				if(isLeave){
					loadDataErrorDialog(
					getString(R.string.errorTitle), getString(R.string.errorContent));
				}
				break;
			}
			// Every message dismisses the wait dialog, whatever its outcome.
			if (dialog != null)
				dialog.dismiss();
		};
	};
}
