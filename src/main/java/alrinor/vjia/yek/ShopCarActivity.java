/*
 * Shows the shopping cart and keeps it in step with the server. On each resume, onResume builds
 * two long-press popups on GuidPage.context. It reads the guest cart from the local database and
 * encodes it into the shared data and pdata strings, then posts them from a worker thread. Every
 * request stores its result in shopCarBean and posts a message to handler, which runs on the main
 * thread. The handler redraws the normal items, off-shelf items, discount and promotion hints.
 * Long-press records the pressed item in shopCar and pressedList. The popup buttons then reach
 * onClick, which rebuilds data and pdata before each change request.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import alrinor.vjia.yek.adapter.ShopCarPrivilegeAdapter;
import alrinor.vjia.yek.adapter.ShopcarAdapter;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ShopCarBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.ShopCarPromotion;
import alrinor.vjia.yek.json.ShopCarJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yPageInfo;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

/**
 * 购物车页
 */
public class ShopCarActivity extends BaseActivity {
	private MyListView listView;
	private ShopcarAdapter adapter;
	/**
	 * Content views inflated by disposeShopCar and disposeShopCar2 for the two popups: the
	 * modify-and-delete menu and the delete-only menu.
	 */
	private View shopcardispose,shopcardispose1;
	private View shopcardelete2;
	private View  shopcarmodify,shopcardelete;
	/**
	 * Latest parsed server response. Worker threads write it and handler reads it on the main
	 * thread.
	 */
	private ShopCarBean shopCarBean;
	/**
	 * Item chosen by the last long-press; the modify and delete actions in onClick act on it.
	 */
	private ShopCarItemBean shopCar;
	private TextView shopcarmodifytext,shopcardeletetext,cart_empty;
	public TextView priviledge,off_tip2;
	private ImageView shopcarmodifyimg,shopcardeleteimg,cart_empty_pic;
	/**
	 * Off-shelf items, taken from shopCarBean.productNumList; null when the server returns none.
	 */
	private ArrayList<ShopCarItemBean> offShopCarList;
	private MyListView offsell_list;
	private ShopcarAdapter offadapter;
	private LinearLayout shop_pay_lin;
	private TextView shop_num,shop_money,shop_score,cart_empty_go;
	/**
	 * Guest cart rows read from the local database by readDataFromDb; the input to encapsData and
	 * the scratch list manageShopHelp refills.
	 */
	private ArrayList<ShopCarItemBean> shopCarAllList;
	private RelativeLayout offsel_layout;
	/**
	 * Normal items, the same list object as shopCarBean.provilegeList; null when that list is
	 * empty.
	 */
	private ArrayList<ShopCarItemBean> normalShopCarList;
	/**
	 * Encoded non-gift items and gift rows sent as the "sku" and "giveaways" parameters. They are
	 * rebuilt on the main thread before each request and read by the worker thread.
	 */
	private StringBuffer data;
	private StringBuffer pdata;
	private RelativeLayout privilege_discount,privilege_prompting;
	private TextView discountkey1,discountkey2,privilege_discountview;
	private MyListView list_items;
	private ScrollView shop_scview;
	private ShopCarPrivilegeAdapter shopcarprivilegeadapter;
	private RelativeLayout shop_pay_re;
	public TextView shop_edit2;
	/**
	 * Either "nomalshop" or "offshop", set by the long-press listeners. It picks the list a delete
	 * removes from and whether encapsData2 adds off-shelf items.
	 */
	private String pressedList;
	/**
	 * Choice labels "1" to "99" for the quantity dialog, filled in initPage; entry i holds i+1.
	 */
	private String[] shopcarnum=new String[99];
	private int numIndex = -1;
	/**
	 * Sku and amount of the last quantity change, stored by the worker in changeSingleProduct. The
	 * handler compares them with the returned counts.
	 */
	private String changeSKU=null;
	private String changeAmount=null;
	String   giveaways;
	/**
	 * True after a successful quantity change until the stock check has run or the page pauses. It
	 * gates the stock-shortage toast.
	 */
	private boolean isout;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcaractivity);
		// Only finds views here; data loading waits for onResume, so it also runs again on each
		// return to this page.
		initPage(); // 初始化界面
		addListener();
	}

	/**
	 * Fills the coupon row from the first two entries of discountList: the first entry's value in
	 * red with a yuan suffix, the second as key followed by value.
	 */
	protected void discountList(ArrayList<KVBean> discountList) {
		privilege_discount.setVisibility(View.VISIBLE);
		privilege_discountview.setVisibility(View.VISIBLE);
		discountkey1.setText(Html.fromHtml("<font color=\"red\">"+discountList.get(0).value+"元</font>"));
		discountkey2.setText(discountList.get(1).key+""+discountList.get(1).value);
	}

	private void addListener(){
		// Any touch on the scroll area closes an open popup. Returning false lets the scroll view
		// still handle the gesture.
		shop_scview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup();
				return false;
			}
		});
		// 正常商品去详情项
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				dismissPopup();
				Intent intent = new Intent();
				// Reads shopCarBean.provilegeList, the list the handler also assigns to
				// normalShopCarList, so positions match the long-press listener. Gift items also
				// pass their promotion id to the detail page.
				if(shopCarBean.provilegeList.get(postion).ispresent){
					intent.putExtra("ispresent", shopCarBean.provilegeList.get(postion).ispresent);
					intent.putExtra("promoteeid", shopCarBean.provilegeList.get(postion).promoteeid);
				}
				intent.putExtra("productcode", shopCarBean.provilegeList.get(postion).productCode);
				subStartActivity(intent, ProductDetailActivity.class,
						yUtils.getSubActivityLabel("ProductDetailActivity", true), false);
			}
		});
		// 给正常商品长按Item添加事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int postion, long id) {
				pressedList = "nomalshop";
				shopCar = normalShopCarList.get(postion);
				// Gift items get the delete-only popup (popWindow1) and other items get the
				// modify-and-delete popup. The other popup is closed first. Pressing while the
				// matching popup is open closes it instead of reopening it.
				if(shopCar.ispresent){
					if (GuidPage.context.popWindow.isShowing()) {
						GuidPage.context.popWindow.dismiss();
					}
					if (GuidPage.context.popWindow1.isShowing()) {
						GuidPage.context.popWindow1.dismiss();
					} else {
						GuidPage.context.popWindow1.showAsDropDown(view, 0, 0);
					}
				}else{
					if (GuidPage.context.popWindow1.isShowing()) {
						GuidPage.context.popWindow1.dismiss();
					}
					if (GuidPage.context.popWindow.isShowing()) {
						GuidPage.context.popWindow.dismiss();
					} else {
						GuidPage.context.popWindow.showAsDropDown(view, 0, 0);
					}
				}
				return true;
			}
		});
		// 下架商品
		offsell_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				dismissPopup();
				Intent intent = new Intent();
				intent.putExtra("productcode", offShopCarList.get(position).productCode);
				subStartActivity(intent, ProductDetailActivity.class,
						yUtils.getSubActivityLabel("ProductDetailActivity", true), false);
			}
		});
		offsell_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				pressedList = "offshop";
				// Off-shelf items can only be deleted, so they always use popWindow1, offset by
				// -30 pixels on each axis.
				shopCar = offShopCarList.get(position);
				if (GuidPage.context.popWindow.isShowing()) {
					GuidPage.context.popWindow.dismiss();
				}
				if (GuidPage.context.popWindow1.isShowing()) {
					GuidPage.context.popWindow1.dismiss();
				} else {
					GuidPage.context.popWindow1.showAsDropDown(view, -30, -30);
				}
				return true;
			}
		});
		// 促销提示
		list_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				dismissPopup();
				//促销提示
				if(shopCarBean!=null){
					// The position indexes shopcarpromotion, the list behind list_items' adapter.
					ShopCarPromotion shopcarpromotion = shopCarBean.shopcarpromotion.get(position);
					// Re-encodes the current cart so the promotion page receives the same sku and
					// giveaways strings a server request would send.
					encapsData2();
					Intent intent = new Intent();
					intent.putExtra("promoteeid", shopcarpromotion.promoteeid);
					intent.putExtra("promoteename", shopcarpromotion.promoteename);
					intent.putExtra("presentid", shopcarpromotion.presentid);
					intent.putExtra("index", shopcarpromotion.index+"");
					intent.putExtra("sku", data.toString());
					intent.putExtra("giveaways", pdata.toString());
					subStartActivity(intent, SalePromotionActivity.class,
							yUtils.getSubActivityLabel("SalePromotionActivity", true), false);
				}
			}
		});
	}

	// 购物车为空
	private void nullShopCar() {
		shop_pay_re.setVisibility(View.GONE);
		cart_empty_pic.setVisibility(View.VISIBLE);
		cart_empty.setVisibility(View.VISIBLE);
		cart_empty_go.setVisibility(View.VISIBLE);
		offsel_layout.setVisibility(View.GONE);
		offsell_list.setVisibility(View.GONE);
		// Also wipes the local cart table, so an empty server cart leaves no guest rows behind.
		delAllShopCar();
	}
	
	private void setTopData(){
		shop_pay_re.setVisibility(View.VISIBLE);
		cart_empty_pic.setVisibility(View.GONE);
		cart_empty.setVisibility(View.GONE);
		cart_empty_go.setVisibility(View.GONE);
		// productcount is shown as returned; the handler separately strips its last character to
		// get the badge number.
		shop_num.setText(shopCarBean.productcount);
		shop_money.setText(shopCarBean.discountedproductTotal);
		shop_score.setText(shopCarBean.givenpoint);
	}
	
	private void updateShopCarNum(int num){
		// Stores the count under "shopcarnum" and redraws the badge on GuidPage with the same
		// number.
		pref.edit().putInt("shopcarnum", num).commit();
		GuidPage.context.drawShopNum(num);
	}

	private void initPage() {
		shop_scview = (ScrollView) findViewById(R.id.shop_scview);
		shop_pay_lin = (LinearLayout) findViewById(R.id.shop_pay_lin);
		shop_pay_lin.setOnClickListener(this);
		shop_num = (TextView) findViewById(R.id.shop_num);
		shop_money = (TextView) findViewById(R.id.shop_money);
		shop_score = (TextView) findViewById(R.id.shop_score);
		off_tip2 = (TextView) findViewById(R.id.off_tip2);
		cart_empty_pic = (ImageView) findViewById(R.id.cart_empty_pic);
		cart_empty = (TextView) findViewById(R.id.cart_empty);
		offsel_layout = (RelativeLayout) findViewById(R.id.offsel_layout);
		cart_empty_go = (TextView) findViewById(R.id.cart_empty_go);
		privilege_discount = (RelativeLayout) findViewById(R.id.privilege_discount);
		privilege_discountview = (TextView) findViewById(R.id.privilege_discountview);
		discountkey1 = (TextView) findViewById(R.id.discountkey1);
		discountkey2 = (TextView) findViewById(R.id.discountkey2);
		cart_empty_go.setOnClickListener(this);
		list_items = (MyListView) findViewById(R.id.list_items);
		shop_pay_re = (RelativeLayout) findViewById(R.id.shop_pay_re);
		listView = (MyListView) findViewById(R.id.shop_itemlist);
		offsell_list = (MyListView) findViewById(R.id.offsell_list);
		privilege_prompting = (RelativeLayout) findViewById(R.id.privilege_prompting);
		privilege_prompting.setOnClickListener(this);
		// Choice index i maps to quantity i+1, so setSelectShopNum preselects count−1; a count of
		// 3 preselects index 2.
		for(int i=0;i<99;i++){
			shopcarnum[i]=String.valueOf(i+1);
		}
	}

	// 从数据库获得数据
	private void readDataFromDb() {
		try {
			// Exceptions are only logged, and shopCarAllList then keeps its previous value, which
			// may be null.
			shopCarAllList = shopcardbHelper.getAllShopCar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request strings from the local database rows for a guest cart. data holds
	 * non-gift items as "sku|count" joined by "|$", so two items give "A|2|$B|1". pdata holds gift
	 * rows as "sku_promoteeid_presentindex_presentid_productCode_sel", joined by commas. A
	 * separator goes in front of every entry but the first of its string.
	 */
	private void encapsData() {
		data = new StringBuffer();
		pdata=new StringBuffer();
		if(shopCarAllList!=null){
			for (int i = 0; i < shopCarAllList.size(); i++) {
				// isPromotion is a string; only the exact value "false" counts as a normal item.
				// manageShopHelp writes ispresent as "true" or "false".
				if(shopCarAllList.get(i).isPromotion.equals("false")){
					if (data.length() == 0) {
						data.append(shopCarAllList.get(i).getSku() + "|"
								+ shopCarAllList.get(i).getCount());
					} else {
						data.append("|$" + shopCarAllList.get(i).getSku() + "|"
								+ shopCarAllList.get(i).getCount());
					}
				}else{
					if(pdata.length()==0){
						pdata.append(shopCarAllList.get(i).getSku()).append("_").append(shopCarAllList.get(i).promoteeid).append("_").append(shopCarAllList.get(i).presentindex).append("_").append(shopCarAllList.get(i).presentid).append("_").append(shopCarAllList.get(i).productCode).append("_").append("sel");
					}else{
						pdata.append(",").append(shopCarAllList.get(i).getSku()).append("_").append(shopCarAllList.get(i).promoteeid).append("_").append(shopCarAllList.get(i).presentindex).append("_").append(shopCarAllList.get(i).presentid).append("_").append(shopCarAllList.get(i).productCode).append("_").append("sel");
					}
				}
			}
		}
	}
	
	/**
	 * Same encoding as encapsData, but taken from the in-memory lists, using the ispresent flag
	 * instead of the stored string. Logged-in users and the promotion link use it.
	 */
	private void encapsData2(){
		data = new StringBuffer();
		pdata=new StringBuffer();
		if(normalShopCarList!=null&&normalShopCarList.size()>0){
			for (int i = 0; i < normalShopCarList.size(); i++) {
				if(!normalShopCarList.get(i).ispresent){
					if (data.length() == 0) {
						data.append(normalShopCarList.get(i).getSku() + "|"
								+ normalShopCarList.get(i).getCount());
					} else {
						data.append("|$" + normalShopCarList.get(i).getSku() + "|"
								+ normalShopCarList.get(i).getCount());
					}
				}else{
					if(pdata.length()==0){
						pdata.append(normalShopCarList.get(i).getSku()).append("_").append(normalShopCarList.get(i).promoteeid).append("_").append(normalShopCarList.get(i).presentindex).append("_").append(normalShopCarList.get(i).presentid).append("_").append(normalShopCarList.get(i).productCode).append("_").append("sel");
					}else{
						pdata.append(",").append(normalShopCarList.get(i).getSku()).append("_").append(normalShopCarList.get(i).promoteeid).append("_").append(normalShopCarList.get(i).presentindex).append("_").append(normalShopCarList.get(i).presentid).append("_").append(normalShopCarList.get(i).productCode).append("_").append("sel");
					}
				}
			}
		}
		// Off-shelf non-gift items are appended only after a long-press on the off-shelf list. For
		// normal A×2 plus off-shelf C×1 that gives "A|2|$C|1". Off-shelf gifts are never encoded.
		if("offshop".equals(pressedList)&&offShopCarList!=null&&offShopCarList.size()>0){
			for (int i = 0; i < offShopCarList.size(); i++) {
				if(!offShopCarList.get(i).ispresent){
					// The first off-shelf entry needs the "|$" separator only when normal items
					// were already written. Later entries always get it.
					if (i == 0) {
						if(data.length()>0){
							data.append("|$" + offShopCarList.get(i).getSku() + "|"
									+ offShopCarList.get(i).getCount());
						}else{
							data.append(offShopCarList.get(i).getSku() + "|"
									+ offShopCarList.get(i).getCount());
						}
					} else {
						data.append("|$" + offShopCarList.get(i).getSku() + "|"
								+ offShopCarList.get(i).getCount());
					}
				}
			}
		}
	}

	// 删除购物车商品
	private void deleteShopCarServer(final String delSku) {
		// Runs the request off the main thread. data and pdata must already be rebuilt, because
		// the worker reads them when it starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				String userid = pref.getString(Constant.USER_USERID, "");
				// An empty stored user id means a guest, which is sent as "0".
				if (userid.length() == 0) {
					map.put("userid", "0");
				} else {
					map.put("userid", userid);
				}
				map.put("skuCode", delSku);
				map.put("sku", Tools.isNull(data.toString()));
				map.put("giveaways", Tools.isNull(pdata.toString()));
				map.put("isuse", "0");
				Object obj = Tools.getObjectByPost(
						"shopping/DeleteSingleProduct", map, new ShopCarJson());
				// Tools.responseValue is read right after the call. 1 is success, 2, 3 and 6
				// become a timeout, and 5 carries Tools.ERRORMESG. Any other value posts no
				// message.
				if (Tools.responseValue == 1) {
					shopCarBean = (ShopCarBean) obj;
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

	private void changeSingleProduct(final String changesku,final String amount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				String userid = pref.getString(Constant.USER_USERID, "");
				if (userid.length() == 0) {
					map.put("userid", "0");
				} else {
					map.put("userid", userid);
				}
				map.put("skuCode", changesku);
				// The sku and amount are stored before the request, so the handler can compare
				// them with what the server returns.
				changeSKU=changesku;
				map.put("amount", amount);
				changeAmount=amount;
				map.put("sku", Tools.isNull(data.toString()));
				map.put("giveaways", Tools.isNull(pdata.toString()));
				map.put("isuse", "0");
				Object obj = Tools.getObjectByPost(
						"shopping/ChangeSingleProduct", map, new ShopCarJson());
				if (Tools.responseValue == 1) {
					shopCarBean = (ShopCarBean) obj;
					// isout is set only on success, so the stock check runs only for responses to
					// this call.
					isout=true;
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
	
	/**
	 * Removes a gift entry by its presentIndex rather than by sku; onClick uses it when the
	 * pressed item has ispresent set.
	 */
	private void deleteShopCarServerPromotion(final String presentindex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				String userid = pref.getString(Constant.USER_USERID, "");
				if (userid.length() == 0) {
					map.put("userid", "0");
				} else {
					map.put("userid", userid);
				}
				map.put("presentIndex", presentindex);
				map.put("sku", Tools.isNull(data.toString()));
				map.put("giveaways", Tools.isNull(pdata.toString()));
				map.put("isuse", "0");
				Object obj = Tools.getObjectByPost(
						"shopping/DeleteNotMustPresentFromShoppingCart", map, new ShopCarJson());
				if (Tools.responseValue == 1) {
					shopCarBean = (ShopCarBean) obj;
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
	
	/**
	 * Loads the whole cart from the encoded data and pdata; onResume and the retry button call it.
	 */
	private void getCartInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				String userid = pref.getString(Constant.USER_USERID, "");
				map.put("sku", Tools.isNull(data.toString()));
				map.put("giveaways", Tools.isNull(pdata.toString()));
				if (userid.length() == 0) {
					map.put("userid", "0");
				} else {
					map.put("userid", userid);
				}
				Object obj = Tools.getObjectByPost("shopping/GetCartInfo", map, new ShopCarJson());
				if (Tools.responseValue == 1) {
					shopCarBean = (ShopCarBean) obj;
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

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, after
	 * the worker has assigned shopCarBean.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While a child page covers this one, results only close the wait dialog. After
			// onDestroy they are ignored completely.
			if (pageState == yPageInfo.onPause) {
				// 进入子页面的加载处理结束
				if (dialog != null) {
					dialog.cancel();
				}

			} else if (pageState == yPageInfo.onDestroy) {
				// 页面已销毁，不再处理
			} else {
				if (msg.what == Constant.GET_TEXTDATA_OK) { // 购物车查询成功
					if(shopCarBean!=null){
						// The summary shows if either the normal or the off-shelf list has
						// entries; otherwise the empty-cart state shows.
						if ((shopCarBean.provilegeList != null && shopCarBean.provilegeList.size() != 0)
								|| (shopCarBean.productNumList != null && shopCarBean.productNumList.size() != 0)) {
							setTopData();
						} else {
							nullShopCar();
						}
						String userid = pref.getString(Constant.USER_USERID, "");
						// For logged-in users the local table is cleared after each successful
						// load, so later requests from onResume start from an empty local cart.
						if(userid.length()>0){
							delAllShopCar();
							shopCarAllList=null;
						}
						
						if (shopCarBean.provilegeList != null && shopCarBean.provilegeList.size() > 0) {
							normalShopCarList = shopCarBean.provilegeList;
							// Stock check: if the server's count for the changed non-gift sku
							// differs from the requested amount, the toast shows the server's
							// count. isout is then cleared so the toast does not repeat.
							if(isout&&changeSKU!=null&&changeAmount!=null){
								for(ShopCarItemBean item:normalShopCarList){
									if(!item.ispresent){
										if(changeSKU.equals(item.sku)){
											if(!changeAmount.equals(item.count)){
												isout=false;
												Toast.makeText(ShopCarActivity.this, "此商品库存不足，已经强制修改为"+item.count+"件", Toast.LENGTH_SHORT).show();
											}
										}
									}
								}
							}
						} else {
							normalShopCarList = null;
						}
						if (shopCarBean.productNumList != null && shopCarBean.productNumList.size() > 0) {
							offShopCarList = shopCarBean.productNumList;
						} else {
							offShopCarList = null;
						}
						String productcount = shopCarBean.productcount;
						// The last character is dropped before parsing, so productcount must be
						// digits plus one trailing character; "12" followed by one suffix
						// character gives 12.
						productcount = productcount.substring(0, productcount.length()-1);
						updateShopCarNum(Integer.parseInt(productcount));
						// 一般商品
						if (normalShopCarList!=null&&normalShopCarList.size()>0) {
							listView.setVisibility(View.VISIBLE);
							// The list gets a fixed size of 120 units per row and 320 wide, scaled
							// by density; three rows at density 2.0 give 720 by 640 pixels.
							listView.height = (int) (120 * normalShopCarList.size() * BaseActivity.displayMetrics.density);
							listView.width = (int) (320 * BaseActivity.displayMetrics.density);
							// A new adapter is built on each response, so refresh only notifies
							// the adapters from the latest one.
							adapter = new ShopcarAdapter(ShopCarActivity.this,normalShopCarList,listView);
							listView.setAdapter(adapter);
						} else {
							listView.setVisibility(View.GONE);
						}

						// 下架商品
						if (offShopCarList != null && offShopCarList.size() > 0) {
							offsel_layout.setVisibility(View.VISIBLE);
							offsell_list.setVisibility(View.VISIBLE);
							offsell_list.height = (int) (120 * offShopCarList.size() * BaseActivity.displayMetrics.density);
							offsell_list.width = (int) (320 * BaseActivity.displayMetrics.density);
							offadapter = new ShopcarAdapter(ShopCarActivity.this, offShopCarList,offsell_list);
							offsell_list.setAdapter(offadapter);
						} else {
							offsel_layout.setVisibility(View.GONE);
							offsell_list.setVisibility(View.GONE);
						}
						// 优惠券
						if (shopCarBean.discountList != null && shopCarBean.discountList.size()>0) {
							discountList(shopCarBean.discountList);
						} else {
							privilege_discount.setVisibility(View.GONE);
							privilege_discountview.setVisibility(View.GONE);
						}
						// 促销提示
						if (shopCarBean.shopcarpromotion != null && shopCarBean.shopcarpromotion.size()>0) {
							privilege_prompting.setVisibility(View.VISIBLE);
							list_items.setVisibility(View.VISIBLE);
							list_items.width = (int) (320 * BaseActivity.displayMetrics.density);
							// Promotion rows use 30 units each, so two rows at density 1.5 give 90
							// pixels.
							list_items.height = (int) (30 * shopCarBean.shopcarpromotion.size()* BaseActivity.displayMetrics.density);
							shopcarprivilegeadapter = new ShopCarPrivilegeAdapter(ShopCarActivity.this, shopCarBean.shopcarpromotion);
							list_items.setAdapter(shopcarprivilegeadapter);
						} else {
							privilege_prompting.setVisibility(View.GONE);
							list_items.setVisibility(View.GONE);
						}

						// 如果正常商品为空，但下架商品不为空 结算按钮不可点击
						if ((normalShopCarList == null || normalShopCarList.size() == 0)
								&& (offShopCarList != null && offShopCarList.size() > 0)) {
							shop_pay_lin.setClickable(false);
							shop_pay_lin
									.setBackgroundResource(R.drawable.quit_normal);
						} else {
							shop_pay_lin.setClickable(true);
							shop_pay_lin
									.setBackgroundResource(R.drawable.button_orenge);
						}
						if ((normalShopCarList!=null&&normalShopCarList.size() > 0) ||(offShopCarList != null && offShopCarList.size() > 0)) {
							// isToast comes from the base class; the long-press hint shows once
							// and the flag is then cleared.
							if(isToast){
								final Toast toast = Toast.makeText(ShopCarActivity.this,"长按商品 可编辑商品",Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER,0, 0);
								toast.show();
								isToast = false;
							}
						}
					}
				} else if (msg.what == Constant.GET_TEXTDATA_ERROR) { // 服务端返回错误
					// Server errors and timeouts show a dialog and reset the badge to 0 only when
					// isLeave is true; the no-network case always does both.
					if (isLeave) {
						new AlertDialog.Builder(ShopCarActivity.this)
						.setMessage(Tools.ERRORMESG)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface d, int which) {
										d.dismiss();
									}
								}).show();
						updateShopCarNum(0);
					}
				} else if (msg.what == Constant.ISNOTNET) {
					noNetDialog();
					updateShopCarNum(0);
				} else if (msg.what == Constant.GET_DATA_TIMEOUT) {
					if (isLeave) {
						loadDataErrorDialog(getString(R.string.errorTitle),
								getString(R.string.errorContent));
						updateShopCarNum(0);
					}
				}
				// Every message handled while the page is active closes the wait dialog, whatever
				// its type.
				if (dialog != null) {
					dialog.cancel();
				}
			}
		}
	};

	// 删除数据库表
	private void delAllShopCar() {
		try {
			shopcardbHelper.delShopCarData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The base class handles the click first; the cases below then react to this page's views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shop_pay_lin: // 去结算

			dismissPopup();
			// Logged-in users go straight to checkout with the normal items. Guests go to login
			// with the same bundle plus login_from "1".
			if (!"".equals(pref.getString(Constant.USER_USERID, ""))) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("shopcarList", normalShopCarList);
				bundle.putSerializable("datasource", "shopcar");
				intent.putExtras(bundle);
				subStartActivity(intent, DealCentreActivity.class,yUtils.getSubActivityLabel("DealCentreActivity", true), false);
			} else {
				Bundle bundle = new Bundle();
				intent.putExtra("login_from", "1");
				bundle.putSerializable("datasource", "shopcar");
				bundle.putSerializable("shopcarList", normalShopCarList);
				intent.putExtras(bundle);
				subStartActivity(intent, LoginActivity.class,yUtils.getSubActivityLabel("LoginActivity", true), false);
			}
			break;
		case R.id.cart_empty_go: // 购物车为空时 点击逛逛
			dismissPopup();
			subStartActivity(intent, IndexActivity.class,yUtils.getSubActivityLabel("IndexActivity", false), false);
			break;
		case R.id.shopcarmodify:
		case R.id.shopcarmodifytext:
		case R.id.shopcarmodifyimg:
			// Both popups close before the quantity dialog opens, so neither stays over it.
			GuidPage.context.popWindow.dismiss();
			GuidPage.context.popWindow1.dismiss();
			setSelectShopNum();
			break;
		case R.id.shopcardelete:
		case R.id.shopcardeletetext:
		case R.id.shopcardeleteimg:
		case R.id.shopcardelete2:
			// adb is a shared builder, so its message and buttons are set again before each show.
			adb.setMessage("您确认删除此商品吗？");
			adb.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						dismissPopup();
						// 遍历集合 找到对应的item 并移除 更新数据库
						if ("nomalshop".equals(pressedList)) {
							// Removes the pressed item from the in-memory list it came from before
							// anything is sent, so the encoded strings already omit it.
							normalShopCarList.remove(shopCar);
							int num=0;
							for(ShopCarItemBean sb:normalShopCarList){
								if(!sb.ispresent){
									num++;
								}
							}
							// 只剩赠品时一并清空
							if(num==0){
								// removeAll with the list itself empties it, dropping gifts that
								// have no paid item left.
								if (normalShopCarList != null && normalShopCarList.size() > 0) {
									normalShopCarList.removeAll(normalShopCarList);
								}
							}
						} else if ("offshop".equals(pressedList)) {
							offShopCarList.remove(shopCar);
						}
						
						String userid = pref.getString(Constant.USER_USERID, "");
						// Logged-in users encode straight from the lists. Guests first rewrite the
						// local table from the lists, then re-read and encode it, so the local
						// cart matches the removal.
						if(userid.length()>0){
							encapsData2();
						}else{
							manageShopHelp();
							readDataFromDb();
							encapsData();
						}
						// With no network no request is sent: a guest's removal is kept only in
						// the local table, and the screen is not redrawn.
						if (Tools.isAccessNetwork(ShopCarActivity.this)) {
							waitDialog();
							//判断是否是顶目的删除
							if(shopCar.ispresent){
								//是顶目的删除
								deleteShopCarServerPromotion(shopCar.presentindex);
							}else{
								//不是顶目的删除
								deleteShopCarServer(shopCar.sku); // 网络接口删除
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The confirm dialog closes even if the steps above threw.
					dialog.dismiss();
				}
			});
			adb.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			adb.show();
			break;
		default:
			break;
		}
	}

	// 用当前列表重写本地购物车数据库
	private void manageShopHelp(){
		try {
			shopcardbHelper.delShopCarData();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// shopCarAllList is reused as scratch space, so after this it holds the in-memory items
		// rather than database rows until readDataFromDb reloads it.
		if(shopCarAllList !=null){
			shopCarAllList.clear();
		}
		if(normalShopCarList!=null&&normalShopCarList.size()>0){
			shopCarAllList.addAll(normalShopCarList);			
		}
		if(offShopCarList!=null&&offShopCarList.size()>0){
			shopCarAllList.addAll(offShopCarList);		
		}
		if(shopCarAllList!=null&&shopCarAllList.size()>0){		
			for(ShopCarItemBean scb:shopCarAllList){
				ShopCarItemBean shopCarItemBean = new ShopCarItemBean ();
				shopCarItemBean.name = scb.name;
				shopCarItemBean.productCode = scb.productCode;
				shopCarItemBean.color = scb.color;
				shopCarItemBean.count = scb.count;
				shopCarItemBean.price = scb.price;
				shopCarItemBean.privilegeInfo = scb.privilegeInfo;
				shopCarItemBean.sku = scb.sku;
				shopCarItemBean.imageURL = scb.imageURL;
				shopCarItemBean.localImage = scb.localImage;
				shopCarItemBean.size = scb.size;
				shopCarItemBean.discountedSubtotal = scb.discountedSubtotal;
				shopCarItemBean.isPromotion = scb.ispresent+"";
				shopCarItemBean.presentindex = scb.presentindex;
				shopCarItemBean.presentid = scb.presentid;
				shopCarItemBean.promoteeid = scb.promoteeid;
				try {
					shopcardbHelper.insertProduct(shopCarItemBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//修改数量
	private void setSelectShopNum() {
		// shopCar.count must be a number from 1 to 99, because the preselected index is count−1
		// into shopcarnum.
		new AlertDialog.Builder(this).setTitle("请选择数量")
		.setSingleChoiceItems(shopcarnum,
				Integer.valueOf(shopCar.count) - 1,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				numIndex = which;
				String userid = pref.getString(Constant.USER_USERID, "");
				// Logged-in users change the in-memory count; guests update the local row by sku
				// and re-read the table. Both then re-encode before the request.
				if(userid.length()>0){
					shopCar.count = shopcarnum[numIndex];
					encapsData2();
				}else{
					updateShopCar(shopCar.sku, shopcarnum[numIndex]);
					readDataFromDb();
					encapsData();
				}
				// The request carries the new amount separately from the encoded strings; without
				// a network the handler shows the no-network dialog instead.
				if(Tools.isAccessNetwork(ShopCarActivity.this)){
					waitDialog();
					changeSingleProduct(shopCar.sku,shopcarnum[numIndex]);
				}else{
					handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
				}
				dialog.cancel();
			}
		}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	// 更新数据库
	private void updateShopCar(String sku, String number) {
		try {
			shopcardbHelper.updateCount(sku, number);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only des is shown. Retry reloads the cart with the current data and pdata, or reports no
	 * network; the neutral button does nothing beyond closing the dialog.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(ShopCarActivity.this)) {
							waitDialog();
							getCartInfo();	
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		adb.show();
	}
	
	/**
	 * The popups live on GuidPage.context. Each cart screen builds them again when it is shown
	 * (onResume), so their buttons act on the screen in front. This must run before any listener
	 * that calls dismissPopup, which expects both popups to exist.
	 */
	private void disposeShopCar(){
		shopcardispose  = getLayoutInflater().inflate(R.layout.shopcardispose, null);
		shopcarmodify = shopcardispose.findViewById(R.id.shopcarmodify);
		shopcarmodifytext = (TextView) shopcardispose.findViewById(R.id.shopcarmodifytext);
		shopcarmodifyimg = (ImageView) shopcardispose.findViewById(R.id.shopcarmodifyimg);
		shopcardeletetext = (TextView) shopcardispose.findViewById(R.id.shopcardeletetext);
		shopcardeleteimg = (ImageView) shopcardispose.findViewById(R.id.shopcardeleteimg);
		shopcardelete = shopcardispose.findViewById(R.id.shopcardelete);
		shopcarmodify.setOnClickListener(this);
		shopcardelete.setOnClickListener(this);
		shopcarmodifytext.setOnClickListener(this);
		shopcarmodifyimg.setOnClickListener(this);
		shopcardeletetext.setOnClickListener(this);
		shopcardeleteimg.setOnClickListener(this);
		GuidPage.context.popWindow = new PopupWindow(shopcardispose, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Builds the delete-only popup used for gift items and off-shelf items. Its single button
	 * joins the delete branch of onClick.
	 */
	private void disposeShopCar2(){
		shopcardispose1 = getLayoutInflater().inflate(R.layout.shopcardispose2, null);
		shopcardelete2 = shopcardispose1.findViewById(R.id.shopcardelete2);
		shopcardelete2.setOnClickListener(this);
		GuidPage.context.popWindow1= new PopupWindow(shopcardispose1, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The popups are rebuilt before any loading, so dismissPopup and the long-press listeners
		// find both and their buttons point at this screen.
		disposeShopCar();
		disposeShopCar2();
		String isExist = pref.getString("isExist", "");
		// A non-empty "isExist" preference clears the in-memory lists once and is then reset to
		// empty.
		if (isExist.length() > 0) {
			if (normalShopCarList != null) {
				normalShopCarList.clear();
			}
			if (offShopCarList != null) {
				offShopCarList.clear();
			}
			if (shopCarAllList != null) {
				shopCarAllList.clear();
			}
			pref.edit().putString("isExist", "").commit();
		}
		// The local table is re-read and encoded before getCartInfo, whose worker sends those
		// strings.
		readDataFromDb();
		encapsData();
		if(Tools.isAccessNetwork(this)){
			waitDialog();
			getCartInfo();
		}else{
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");	
	}
	
	@Override
	protected void onPause() {
		// pageState is set before super.onPause, so results that arrive later only close the
		// dialog. Clearing isout stops a stale quantity change from triggering the stock toast.
		pageState = yPageInfo.onPause;
		super.onPause();
		isout=false;
		dismissPopup();
		EventHelp.setPreviousActivitytId(this);	
	}
	
	@Override
	protected void onDestroy() {
		// Marks the page destroyed so the handler ignores any request that finishes afterwards.
		pageState = yPageInfo.onDestroy;
		super.onDestroy();
	}
	
	@Override
	public void refresh(Object... param) {
		// Each adapter exists only after a response had entries for its list, hence the null
		// checks.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (offadapter != null) {
			offadapter.notifyDataSetChanged();
		}
		if (shopcarprivilegeadapter != null) {
			shopcarprivilegeadapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both popups must already exist; onResume creates them through disposeShopCar and
	 * disposeShopCar2.
	 */
	private void dismissPopup(){
		if(GuidPage.context.popWindow.isShowing()){
			GuidPage.context.popWindow.dismiss();
		}
		if(GuidPage.context.popWindow1.isShowing()){
			GuidPage.context.popWindow1.dismiss();
		}
	}

}
