/*
 * Shows the user's favorite products as a paged list: it loads the next page when the user scrolls
 * to the bottom, and it deletes an item after a long press and a confirmation. Each request runs
 * on a background thread that calls Tools.getObject, reads the shared Tools.responseValue and
 * posts a message to handler. The handler then updates list, the title count, the footer and the
 * empty page on the UI thread. currentOperator records whether the last request was a page load or
 * a delete, so the retry and error paths repeat or roll back the right one.
 */
package alrinor.vjia.yek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.FavoriteProductAdapter;
import alrinor.vjia.yek.bean.FavoriteBean;
import alrinor.vjia.yek.bean.FavoriteBeans;
import alrinor.vjia.yek.json.DeleteFavoriteJson;
import alrinor.vjia.yek.json.FavoriteProductJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yUtils;

/**个人中心-收藏
 */
public class FavoriteActivity extends BaseActivity
{
	private ListView listView;
	private View loadView;
	private TextView title;
	private FavoriteProductAdapter favoriteAdapter;
	private ArrayList<FavoriteBean> list;
	private FavoriteBean selectedFavorite;
	private FavoriteBeans favoriteBean;
	/**
	 * Values for currentOperator; the retry dialog uses them to choose between initData and
	 * delData.
	 */
	private final int GET_FAVORITE_LIST = 1;
	private final int DELETE_FAVORITE_ITEM = 2;
	
	private int num = 1;//当前页号
	private int totalNum;//总页数
	private int currentOperator = GET_FAVORITE_LIST;
	private boolean canfresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		loadView= getLayoutInflater().inflate(R.layout.loading, null);
		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.list);
		title.setText(Html.fromHtml("收藏夹<small>(0)</small>"));
		list = new ArrayList<FavoriteBean>();
		favoriteAdapter = new FavoriteProductAdapter(list, this, listView);
		// The first page is in flight: the scroll listener waits until it is shown.
		canfresh = false;
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				
				// Fires when the last row, possibly the loading footer, is on screen and more
				// pages exist. For example, with firstVisibleItem 10, visibleItemCount 5 and
				// totalItemCount 15 on page 1 of 3, it loads page 2.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && (num < totalNum) && canfresh)
				{
					// num is raised before initData because the thread reads it as pageindex; the
					// offline branch lowers it again so the same page is asked for next time.
					num++;
					if (null != list && list.size() > 0)
					{
						if (null != listView)
						{
							if(Tools.isAccessNetwork(FavoriteActivity.this))
							{
								initData();
								// Blocks further loads while this page is in flight; the page's
								// arrival (message 100) or its going back sets it back to true.
								canfresh = false;
							}else
							{
								num--;
								noNetDialog();
							}
						}
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick (AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// When the loading footer is shown, its position equals list.size(), so taps on it
				// are ignored.
				if(position<list.size())
				{
					Intent intent = new Intent();
					intent.putExtra("ispoint", "0");
					intent.putExtra("productcode", list.get(position).productcode);
					subStartActivity(intent, ProductDetailActivity.class, yUtils.getSubActivityLabel(
						"ProductDetailActivity", true), false);
				}
				
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			
			@Override
			public boolean onItemLongClick (AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// the loading footer has no favorite behind it
				if (position >= list.size())
				{
					return false;
				}
				selectedFavorite = list.get(position);
				delFavorite();
				return true;
			}
		});
		// The wait dialog stays up until the handler dismisses it after any posted message.
		waitDialog();
		if(Tools.isAccessNetwork(this))
		{
			initData();
		}else
		{
			// Offline at start always means page 1, so the empty page is shown in place of the
			// list.
			if (num == 1)
			{
				findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
				
			}
			if(null != dialog)
			{
				dialog.dismiss();
			}
			noNetDialog();
		}
	}
	
	/**删除页面收藏商品*/
	private void delFavorite()
	{
		// adb is a shared builder, so every dialog overwrites the title, message and buttons
		// before show().
		adb.setTitle("删除收藏商品");
		adb.setMessage("是否删除该收藏商品?");
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				
			}
		});
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				waitDialog();
				if(Tools.isAccessNetwork(FavoriteActivity.this))
				{
					delData();
				}else
				{
					if (num == 1)
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
						
					}
					if(null != dialog)
					{
						dialog.dismiss();
					}
					noNetDialog();
				}
				
			}
		});
		adb.show();
	}
	/**删除数据*/
	private void delData()
	{
		// Set before the thread starts, so a timeout retry calls delData again for the same
		// selectedFavorite.
		currentOperator = DELETE_FAVORITE_ITEM;
		Thread tr = new Thread(new Runnable()
		{
			public void run()
			{
				HashMap<String, String> requestData = new HashMap<String, String>();
				requestData.put("userid", pref.getString(Constant.USER_USERID, ""));
				// selectedFavorite is read on the background thread; it was set by the long click
				// that opened the confirm dialog.
				requestData.put("productcode", selectedFavorite.productcode);
				Tools.getObject("user/DeleteFavorite", requestData, new DeleteFavoriteJson());
				// Response code 1 means success, and the other codes send the messages handled
				// below; a code not listed here posts nothing.
				if (Tools.responseValue == 1)
				{
					// What 0 is handled in the handler as a successful delete.
					handler.sendEmptyMessage(0);
				}
				else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3)
				{
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}
				else if (Tools.responseValue == 5)
				{
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			};
		});
		tr.start();
		
	}
	/**初始化数据*/
	private void initData()
	{
		// favoriteBean is replaced with the parsed result only when the response code is 1.
		favoriteBean = new FavoriteBeans();
		currentOperator = GET_FAVORITE_LIST;
		Thread tr = new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				HashMap<String, String> requestData = new HashMap<String, String>();
				requestData.put("userid", pref.getString(Constant.USER_USERID, ""));
				requestData.put("sessionid", pref.getString(Constant.USER_SESSIONID, ""));
				// pageindex is 1-based and follows num.
				requestData.put("pageindex", String.valueOf(num));
				Object obj = Tools.getObject("user/GetFavoriteList", requestData, new FavoriteProductJson());
				if (Tools.responseValue == 1)
				{
					favoriteBean = (FavoriteBeans) obj;
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				}
				else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3)
				{
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				}
				else if (Tools.responseValue == 5)
				{
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		});
		tr.start();
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// The count shown after a delete comes from the local list size, not the
					// server total.
					list.remove(selectedFavorite);
					Constant.IS_LOGIN = true;
					Constant.FAVADD_SUCESS = true;
					if (null == list || list.size() == 0)
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					
					title.setText(Html.fromHtml("收藏夹<small>(" + list.size() + ")</small>"));
					favoriteAdapter.notifyDataSetChanged();
					break;
				case Constant.GET_TEXTDATA_OK:
					if (null != favoriteBean)
					{
						// pagecount arrives as a string; a value that is not numeric makes
						// parseInt throw here.
						totalNum = Integer.parseInt(favoriteBean.pagecount);
						list.addAll(favoriteBean.favoriteList);
						// On the first page the footer is added before setAdapter, and only if
						// more pages follow. With totalNum 1 no footer is added; with totalNum 3
						// it is removed when num reaches 3.
						if (num == 1)
						{
							if (num != totalNum)
								listView.addFooterView(loadView);
							listView.setAdapter(favoriteAdapter);
						}
						if (num == totalNum)
							listView.removeFooterView(loadView);
						// The title shows the server's totalCount, not the number of rows loaded
						// so far.
						title.setText(Html.fromHtml("收藏夹<small>(" + favoriteBean.totalCount + ")</small>"));
						favoriteAdapter.notifyDataSetChanged();
						canfresh = true;
					}else
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					// Covers a successful response that holds no favorites.
					if (list.size() == 0)
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					break;
				case Constant.GET_TEXTDATA_ERROR:
					// A failed first page leaves nothing to show, so the empty page appears; a
					// failed delete on a later page changes no paging state.
					if (num == 1)
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
						
					}else if (GET_FAVORITE_LIST == currentOperator)
					{
						// a later page failed: it goes back, so the next scroll asks for it again
						num--;
						canfresh = true;
					}
					Toast.makeText(FavoriteActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
					break;
				// Posted by the retry dialog when it finds no network.
				case Constant.ISNOTNET:
					if (num == 1)
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
						
					}else if (GET_FAVORITE_LIST == currentOperator)
					{
						// the retry of a later page found no network: the page goes back
						num--;
						canfresh = true;
					}
					noNetDialog();
					break;
				case Constant.GET_DATA_TIMEOUT:
					if (num == 1)
					{
						findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
					}
					// The retry dialog appears only when isLeave is set; the empty page is shown
					// either way.
					if (isLeave)
					{
						loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
					}
					break;
				default :
					break;
			}
			// Runs for every message, so each request path ends by closing the wait dialog.
			if(null !=dialog)
			{
				dialog.dismiss();
			}
			
		};
	};
	
	/**错误重试
	 * @param title 出错标题
	 * @param des 出错描述
	 */
	private void loadDataErrorDialog(String title, String des)
	{
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (Tools.isAccessNetwork(FavoriteActivity.this))
				{
					waitDialog();
					// Repeats whichever request ran last, with the same num or selectedFavorite.
					if (GET_FAVORITE_LIST == currentOperator)
					{
						initData();
					}else if (DELETE_FAVORITE_ITEM == currentOperator)
					{
						delData();
					}
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
				}
			}
		});
		adb.setNeutralButton(getString(R.string.know), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		adb.show();
	}
	
	@Override
	public void refresh(Object...param)
	{
		// Redraws the rows without reloading; the adapter is null before onCreate has run.
		if(null != favoriteAdapter)
		{
			favoriteAdapter.notifyDataSetChanged();
		}
	}
}
