/*
 * Shows one product's detail page. It fetches the product by its code on a worker thread, then
 * fills in a colour strip, an image gallery, prices, a size picker, promotions and rating stars,
 * and lets the user add the chosen colour and size to the cart or to favourites. Worker threads
 * report results by posting message codes to the handler, which updates the page on the main
 * thread and cancels the wait dialog after every message. The field position holds the selected
 * colour index and drives the gallery, prices, size list and SKU lookup. Clicks are ignored until
 * the first successful load.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import alrinor.vjia.yek.adapter.ProductDetailAdapter;
import alrinor.vjia.yek.base.GalleryFlow;
import alrinor.vjia.yek.bean.AddFavoriteBean;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ProductColorBean;
import alrinor.vjia.yek.bean.ProductDetailBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.db.BrowseNoteDbHelper;
import alrinor.vjia.yek.db.ShopCarDbHelper;
import alrinor.vjia.yek.json.AddFavoriteJson;
import alrinor.vjia.yek.json.ProductDetailJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yPageInfo;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

/**
 * 商品详情界面。
 */
public class ProductDetailActivity extends BaseActivity {
	/**
	 * The cart line built by the most recent saveBuyInfo call; addShopcar reads it afterwards for
	 * the click event string.
	 */
	private ShopCarItemBean shopCarItemBean;
	//标记页面是否成功获得了服务器数据
	private boolean isGetDataSuccess;
	private ScrollView productDetailContent;
	private GalleryFlow productImageGallery;
	private ImageView pagePoint;
	private LinearLayout selectColorLayout;
	/**
	 * Replaced with an empty bean before each fetch, then overwritten by the worker with the
	 * parsed response, which may be null.
	 */
	private ProductDetailBean theDataBackFromServer;
	private ArrayList<KVBean> myGalleryImageURLList = new ArrayList<KVBean>();
	private ArrayList<ProductColorBean> colorList;
	private ArrayList<String> promotionList;
	/**
	 * One entry per colour swatch, each a single-entry map whose key is the swatch's own index as
	 * a string, so entry i is always read with get(String.valueOf(i)).
	 */
	private ArrayList<Map<String, TextView>> colorPieceList = new ArrayList<Map<String, TextView>>();
	/**
	 * Downloaded swatch bitmaps in colour order; an index with no bitmap falls back to the default
	 * swatch when all swatches are redrawn.
	 */
	private ArrayList<Bitmap> colorPieceImageList;
	private int colorListSize = 0;
	private ProductDetailAdapter myGalleryImageAdapter;
	/**
	 * Together with bd, the swatch index and drawable from the last successful download, sent with
	 * each SET_PRODUCT_COLOR_IMAGE message.
	 */
	private int colorPosition = 0;
	private TextView productName;
	private TextView productCodes;
	private TextView marketPriceValue;
	private TextView priceValue;
	private TextView saveMoneyValue;
	private TextView getPointValue;
	private TextView buyCountValue;
	private ImageView selectSizeButton;
	private TextView selectSizeText;
	private View addToShopCarLayout;
	private View address_submit_layout;
	/**
	 * Index of the selected colour in colorList; starts at 0 and changes only when a swatch is
	 * tapped.
	 */
	private int position = 0;
	View productDescription;
	View privilegeInfoLayout;
	private LinearLayout totalPointsValueCompositeScore;
	private LinearLayout totalPointsValueAppearenceScore;
	private LinearLayout totalPointsValueComfort;
	private RelativeLayout sale;
	private View productQetial;
	private View productComment;
	private TextView productCommentValue;
	View lastview;
	/**
	 * Gallery position last reported as selected, or -1 before any selection; a tap enlarges an
	 * image only when it hits this position.
	 */
	int lastposition=-1;
	private Drawable bd;
	private String productCode;
	//尺寸列表
	private String[] productSizeList;
	/**
	 * Index preselected in the size dialog: -1 leaves none checked (several sizes), 0 checks the
	 * only size.
	 */
	private int selectedSize=-1;
	/**
	 * True when the current colour has at least one size; false makes the size label show sold out
	 * and disables the size button.
	 */
	private boolean setSelectSizeFlag = false;
	private boolean checkBuyInfoFlag = true;
	//添加购物车key
	private boolean addShopCar;
	private RelativeLayout privilegeview;
	private TextView productdetialprivilege;
	/**
	 * Cleared at the start of an add-to-cart tap and set back by TimeThread after 2.5 seconds, so
	 * further taps in that window do nothing.
	 */
	private boolean processFlag = true;
	/**
	 * Index of the chosen quantity in buyCountChoices, so index 2 means a quantity of "3".
	 */
	private int existCount;
	/**
	 * The quantity choices "1" through "10", filled in findViews.
	 */
	private String[] buyCountChoices=new String[10];
	private RelativeLayout relFavorite;
	private boolean isPoint;
	private AddFavoriteBean addbean;
	//评分
	private int colligationscore;
	//推荐人id
	private String promoteeid;
	//是否是推荐有礼分享过来的商品
	private boolean ispresent;
	//重试的请求
	private int failedRequest;
	/**
	 * Views must be found before getDataFromIntent and initPage run, because initPage scrolls the
	 * content view and the load paths write into the views. isGetDataSuccess is cleared first so
	 * that onClick ignores taps until the product arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetail);
		findViews();
		setListener();
		isGetDataSuccess = false;
		getDataFromIntent();
		initPage();	
	}
	
	/**
	 * Created on the thread that builds the activity, so every case below runs on the UI thread
	 * whichever thread posted the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Records the visit in the browse history from the first colour, builds the colour
			// strip, fills the page and stars, logs a view event of the form "name|code", and only
			// then unlocks clicks.
			case Constant.GET_TEXTDATA_OK:
				//连接服务器成功
				browsenotedbHelper=new BrowseNoteDbHelper(ProductDetailActivity.this,1);
				if(colorList!=null&&colorList.size()>0){
					browsenotedbHelper.insertBrowsenote(colorList.get(0).productname,colorList.size()+"",colorList.get(0).marketPrice,colorList.get(0).price,colorList.get(0).productcode, colorList.get(0).Img80,colligationscore+"");
				}
				initSelectColor();
				setDataToPage();
				initTotalPoint();
				String param = colorList.get(0).productname+"|"+colorList.get(0).productcode;
				EventHelp.eventDirect(ProductDetailActivity.this,param);
				isGetDataSuccess = true;
				break;
			// Shows the server's message, which the worker copied into errorMesg before posting,
			// and leaves the page.
			case Constant.GET_TEXTDATA_ERROR:
				//服务器返回错误信息
				Toast.makeText(ProductDetailActivity.this, errorMesg, Toast.LENGTH_LONG).show();
				GuidPage.context.backPage();
				break;
			case Constant.ISNOTNET:
				//没有网络连接
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				// The retry dialog shows only when isLeave is true. arg1 names the request to repeat:
				// 1 the favourite, 2 the cart line, 0 the product.
				failedRequest=msg.arg1;
				if(isLeave)loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
				break;
			// Sent when the product has no colours, in which case there is nothing to show.
			case Constant.PRODUCT_DOWNLINE:
				Toast.makeText(ProductDetailActivity.this, R.string.productInvalid, Toast.LENGTH_LONG).show();
				GuidPage.context.backPage();
				break;
			case Constant.PRODUCT_SELLOUT:
				Toast.makeText(ProductDetailActivity.this, R.string.productSellOut, Toast.LENGTH_LONG).show();
				break;
			case Constant.PRODUCT_INFO_IS_NULL:
				Toast.makeText(ProductDetailActivity.this, R.string.getProductInfoFailAndTryAgain, Toast.LENGTH_LONG).show();
				break;
			// Marks the user as logged in and shows the message parsed from the favourite
			// response.
			case Constant.ADD_FAVORITE_OK:
				Constant.IS_LOGIN=true;
				Constant.FAVADD_SUCESS=true;
				Toast.makeText(ProductDetailActivity.this, addbean.msg, Toast.LENGTH_SHORT).show();
				break;
			// Posted when the favourite call returns response value 5.
			case Constant.ADD_FAVORITE_ERROR:
				Toast.makeText(ProductDetailActivity.this, "您好，该商品已经添加到收藏夹，请不要重复添加", Toast.LENGTH_SHORT).show();
				break;
			// arg1 is the swatch index; the drawable in obj replaces that swatch's left icon.
			case Constant.SET_PRODUCT_COLOR_IMAGE:
				colorPieceList.get(msg.arg1)
						.get(String.valueOf(msg.arg1))
						.setCompoundDrawablesWithIntrinsicBounds((Drawable) msg.obj, null,
								null, null);
				break;
			// Sent once after the download loop, even if the loop threw, so that every swatch ends
			// up with a downloaded bitmap or the default image.
			case Constant.SET_PRODUCT_ALL_COLOR_IMAGE:
				if (colorPieceList != null) {
					int colorNum=colorPieceList.size();
					for (int i = 0; i < colorNum; i++) {
						Drawable dTemp = null;
						if (colorPieceImageList == null
								|| colorPieceImageList.size() == 0
								|| i >= colorPieceImageList.size()
								|| colorPieceImageList.get(i) == null) {
							dTemp = new BitmapDrawable(
									BitmapFactory.decodeResource(
											getResources(),
											R.drawable.detail_color));
						} else {
							dTemp = new BitmapDrawable(
									colorPieceImageList.get(i));
						}
						colorPieceList.get(i).get(
								String.valueOf(i))
								.setCompoundDrawablesWithIntrinsicBounds(dTemp,
										null, null, null);
					}
				}
				break;
			// Posted by addShopToServer on success. The counter and the success dialog appear only
			// while pageState is at most yPageInfo.onResume.
			case 10:
				if(pageState<=yPageInfo.onResume){
					//添加购物车
					changeShopcarNum();
					addShopCarSucess();
				}
				break;
			default:
				break;
			}			
		// Runs for every message code, so any result, including errors and the no-network case,
		// closes the wait dialog.
		if(dialog!=null) dialog.cancel();
		}
	};

	/**
	 * 从intent中获取数据。
	 */
	private void getDataFromIntent(){
		// A missing or empty product code becomes "0", so the request path is never
		// "product/detail/null".
		Intent intent = getIntent();
		productCode = intent.getStringExtra("productcode");
		ispresent=intent.getBooleanExtra("ispresent", false);
		// The recommender id is read only for shared products; otherwise promoteeid stays null and
		// saveBuyInfo leaves it unset.
		if(ispresent)
		{
			promoteeid=intent.getStringExtra("promoteeid");
		}
		colligationscore=intent.getIntExtra("colligationscore", 0);
		if(productCode==null||productCode.length()==0)productCode="0";
		isPoint = intent.getBooleanExtra("ispoint", false);
		if(!isPoint){
			isPoint = false;
		}
	}

	/**
	 * Binds every view and registers this activity as the click handler for the clickable ones. It
	 * also fills the quantity choices, so it must run before the quantity dialog can open.
	 */
	private void findViews() {		
		productDetailContent = (ScrollView) findViewById(R.id.productDetailContent);
		productImageGallery = (GalleryFlow) findViewById(R.id.productImageGallery);
		pagePoint = (ImageView) findViewById(R.id.pagePoint);
		selectColorLayout = (LinearLayout) findViewById(R.id.selectColorLayout);
		productDescription = findViewById(R.id.productDescription);
		productName = (TextView) findViewById(R.id.productName);
		productCodes = (TextView) findViewById(R.id.productCodes);
		marketPriceValue = (TextView) findViewById(R.id.marketPriceValue);
		priceValue = (TextView) findViewById(R.id.priceValue);
		saveMoneyValue=(TextView) findViewById(R.id.saveMoneyValue);
		getPointValue = (TextView) findViewById(R.id.getPointValue);
		buyCountValue = (TextView) findViewById(R.id.buyCountValue);
		buyCountValue.setOnClickListener(this);
		addToShopCarLayout=findViewById(R.id.addToShopCarLayout);
		address_submit_layout=findViewById(R.id.address_submit_layout);
		selectSizeButton = (ImageView) findViewById(R.id.selectSizeButton);
		selectSizeText = (TextView) findViewById(R.id.selectSizeText);
		sale=(RelativeLayout) findViewById(R.id.sale);
		productQetial=findViewById(R.id.productQetial);
		productComment=findViewById(R.id.productComment);
		totalPointsValueCompositeScore=(LinearLayout) findViewById(R.id.totalPointsValueCompositeScore);
		totalPointsValueAppearenceScore=(LinearLayout) findViewById(R.id.totalPointsValueAppearenceScore);
		totalPointsValueComfort=(LinearLayout) findViewById(R.id.totalPointsValueComfort);
		productCommentValue=(TextView) findViewById(R.id.productCommentValue);
		privilegeview=(RelativeLayout)findViewById(R.id.privilegeview);
		productdetialprivilege=(TextView)findViewById(R.id.productdetialprivilege);
		relFavorite=(RelativeLayout)findViewById(R.id.relFavorite);
		relFavorite.setClickable(true);
		for(int i=0;i<10;i++)
		{
			buyCountChoices[i]=String.valueOf(i+1);
		}
		relFavorite.setOnClickListener(this);
		selectSizeButton.setOnClickListener(this);
		addToShopCarLayout.setOnClickListener(this);
		address_submit_layout.setOnClickListener(this);
		productQetial.setOnClickListener(this);
		sale.setOnClickListener(this);
		productComment.setOnClickListener(this);
		buyCountValue.setOnClickListener(this);
		selectSizeText.setOnClickListener(this);
	}	
	
	/**
	 * Every branch depends on the fetched product, so all taps are dropped until isGetDataSuccess
	 * is set in the GET_TEXTDATA_OK case.
	 */
	@Override
	@SuppressWarnings("all")
	public void onClick(View v) {
		super.onClick(v);
		//isGetDataSuccess 用于判断数据是否成功从服务器端获得
		if(isGetDataSuccess){
			int id=v.getId();
			Intent intent=new Intent();
			switch (id) {
			case R.id.selectSizeText:
			case R.id.selectSizeButton:
				//尺寸列表控件事件
				showSelectSizeDialog();
				break;
			case R.id.addToShopCarLayout:
			case R.id.address_submit_layout:
				//"加入购物车"按钮事件
				if(processFlag){
					setProcessFlag();
					if (!Tools.isAccessNetwork(ProductDetailActivity.this)) {
						handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
					} else {
						try {
							if(checkBuyInfo()){
								addShopcar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					new TimeThread().start();
				}
				break;
			case R.id.relFavorite:
				// A non-empty stored user id counts as logged in. Otherwise the login screen opens
				// with login_from "2", and onResume retries the favourite if it comes back with
				// result code 214.
				if(pref.getString(Constant.USER_USERID, "").length()>0)
				{
					addFavorite();
				}
				else {
					Bundle bundle=new Bundle();
					intent.putExtra("login_from", "2");
					intent.putExtras(bundle);
					subStartActivity(intent, LoginActivity.class, yUtils.getSubActivityLabel("LoginActivity", true),false);
				}
				break;
			case R.id.productQetial:
				//进入商品介绍界面
				ArrayList<String> keys=new ArrayList<String>();
				ArrayList<String> value=new ArrayList<String>();
				for (KVBean kv : theDataBackFromServer.styleattributelist) {
					keys.add(kv.getkey());
					value.add(kv.getvalue());
				}
				intent.putExtra("size", theDataBackFromServer.styleattributelist.size());
				intent.putStringArrayListExtra("key", keys);
				intent.putStringArrayListExtra("value", value);
				intent.putExtra("productDescriptionValue", theDataBackFromServer.description);
				subStartActivity(intent, ProductIntroduceActivity.class, yUtils.getSubActivityLabel("ProductIntroduceActivity", true),false);
				break;
			case R.id.productComment:
				//进入商品评价界面
				intent.putExtra("styleid", theDataBackFromServer.styleid);
				intent.putExtra("count", theDataBackFromServer.commentnum);
				subStartActivity(intent,ProductCommentActivity.class, yUtils.getSubActivityLabel("ProductCommentActivity", true),false);
				break;
			case R.id.sale:
				//进入尺码表界面
				intent.putExtra("styleid", theDataBackFromServer.styleid);
				intent.putExtra("sizeData", theDataBackFromServer.sizedetail);
				subStartActivity(intent, SizeActivity.class, yUtils.getSubActivityLabel("SizeActivity", true),false);
				break;
			// The dialog checks the current existCount and writes back the picked label and index;
			// picking index 4, for example, shows "5".
			case R.id.buyCountValue:
				new AlertDialog.Builder(this)
						.setTitle("请选择数量")
						.setSingleChoiceItems(buyCountChoices, existCount,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										buyCountValue.setText(buyCountChoices[which]);
										existCount = which;
										dialog.dismiss();
									}
						}).show();
			}
		}
	}
	
	/**
	 * 页面事件监听器。
	 */
	private void setListener() {
		// The dot strip always has one dot per image of the current colour. For example, with 4
		// images and position 6 the dot at 6 % 4 = 2 is lit.
		productImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//设置当前位置点
				Bitmap bitmap=Tools.drawPoint(myGalleryImageURLList.size(), position%myGalleryImageURLList.size(), ProductDetailActivity.this, R.drawable.dot_normal,R.drawable.dot_selected,12);
				pagePoint.setImageBitmap(bitmap);
				ProductDetailActivity.this.lastposition=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Only a tap on the item already selected, which the selection listener stored in
		// lastposition, opens the viewer. The image number passed is 1-based, so position 5 with 4
		// images gives 5 % 4 + 1 = 2.
		productImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//放大图片
				if(ProductDetailActivity.this.lastposition==position){
					Intent intent = new Intent();
					intent.putExtra("productcode", productCode);
					intent.putExtra("myGalleryImageURLList", myGalleryImageURLList);
					intent.putExtra("currentImageNum", position%myGalleryImageURLList.size()+1);
					subStartActivity(intent, ProductPicsActivity.class, yUtils.getSubActivityLabel("ProductPicsActivity", true),false);
				}
			}
		});
	}
	
	/**
	 * 添加商品到购物车，点击“加入购物车”按钮事件。
	 */
	private void addShopcar(){
		//点击“加入购物车”事件
			String userid = pref.getString(Constant.USER_USERID, "");
			// Built before the branch so that both the server and local paths have a cart line,
			// and so that the event below can read shopCarItemBean.
			ShopCarItemBean sciBean=saveBuyInfo();
			if(userid.length()>0){
				waitDialog();
				addShopToServer();
			}else{
				// Without a login the line goes into the local cart database, and the counter and
				// dialog update straight away instead of waiting for message 10.
				shopcardbHelper=new ShopCarDbHelper(ProductDetailActivity.this,3);
				try
				{
					shopcardbHelper.insertProduct(sciBean);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				changeShopcarNum();
				addShopCarSucess();
			} 					
		if(shopCarItemBean!=null)
		{
			// Event payload of the form "1007|count|name|sku", taken from the line just saved.
			String parm = "1007|"+shopCarItemBean.count+"|"+shopCarItemBean.name+"|"+shopCarItemBean.sku;	
			EventHelp.eventClick(this,parm ,"ProductDetailActivityOnClick");
		}
	}
	
	/**
	 * Posts the product code and stored user id on a worker thread. Response value 1 counts as
	 * success, values 2, 3 and 6 go to the retry path with arg1 = 1, and value 5 means already
	 * added. Any other value posts nothing, so the wait dialog, if shown, stays up.
	 */
	private void addFavorite()
	{
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> requestData = new HashMap<String, String>();
				requestData.put("contenttype", "json");
				requestData.put("userid", pref.getString(Constant.USER_USERID, ""));
				requestData.put("productcode", productCode);
				Object object = Tools.getObject("user/AddFavorite", requestData,new AddFavoriteJson());
				if (Tools.responseValue == 1) {
					addbean=(AddFavoriteBean) object;
					handler.sendMessage(handler.obtainMessage(Constant.ADD_FAVORITE_OK));
				} else if (Tools.responseValue == 2 || Tools.responseValue == 3
						|| Tools.responseValue == 6) {
						handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT, 1, 0));
				} else if (Tools.responseValue == 5) {
					handler.sendMessage(handler.obtainMessage(Constant.ADD_FAVORITE_ERROR));
				}
			}
		}).start();
	}	
	
	
	/**
	 * 购物车中保存数据成功后的提示。
	 */
	private void addShopCarSucess(){
		// The positive button opens the cart screen; the negative one only closes the dialog.
		new AlertDialog.Builder(this)
					.setTitle("商品添加成功")
					.setMessage("您可直接进入购物车结算或继续购物")
					.setPositiveButton("去结算", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							subStartActivity(new Intent(),ShopCarActivity.class, yUtils.getSubActivityLabel("ShopCarActivity", false),false);
						}
					})
					.setNegativeButton("继续购物", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
	}
	
	/**
	 * 已登录时，添加商品到服务器端购物车。
	 */
	private void addShopToServer(){
		// Sends the SKU of the selected colour and size and the quantity label. Success posts code
		// 10, and values 2, 3 and 6 post a timeout with arg1 = 2 so that retry repeats this call.
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", pref.getString(Constant.USER_USERID, ""));
				map.put("skuCode", getPruductSku());
				map.put("amount", buyCountValue.getText().toString());
				Tools.getObject("shopping/AddSingleProduct", map, null);
				if (Tools.responseValue == 1) {
					handler.sendEmptyMessage(10);
				} else if (Tools.responseValue == 2 || Tools.responseValue == 3
						|| Tools.responseValue == 6) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT, 2, 0));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	/**
	 * 初始化页面，先从服务器获取数据，再设置数据显示到界面上。
	 */
	private void initPage() {
		// The wait dialog is shown only when a request actually starts; with no network only the
		// no-network dialog appears.
		if (Tools.isAccessNetwork(ProductDetailActivity.this)) {
			waitDialog();
			getDataFromServer();	
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
		//终止滚动，显示在ScrollView的顶部
		productDetailContent.smoothScrollBy(0, 0);
	}
	
	/**
	 * 从服务器获取数据。
	 */
	private void getDataFromServer(){
		theDataBackFromServer=new ProductDetailBean();
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ispoint", String.valueOf(isPoint));
				// isPoint is sent as "true" or "false" as a query value alongside the product code
				// in the path.
				Object obj= Tools.getObject("product/detail/"+productCode, map, new ProductDetailJson());
				if (Tools.responseValue == 1) {
					theDataBackFromServer=(ProductDetailBean) obj;
					if(theDataBackFromServer==null){
						handler.sendMessage(handler.obtainMessage(Constant.PRODUCT_INFO_IS_NULL));
					}else{
						colorList=theDataBackFromServer.colorList;
						// A null bean and an empty colour list are told apart: the first lets the
						// user stay and retry, the second leaves the page.
						if(colorList==null||colorList.size()==0)handler.sendMessage(handler.obtainMessage(Constant.PRODUCT_DOWNLINE));
						else{
							promotionList=theDataBackFromServer.discounts;
							// Size data is prepared on the worker before the OK message, so the
							// handler can fill the size label from it.
							setSelectedSizeListValue();
							handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
						}
					}	
				} else if (Tools.responseValue == 2 || Tools.responseValue == 3
						|| Tools.responseValue == 6) {
						// obtainMessage with only a code leaves arg1 at 0, so retry refetches the
						// product.
						handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}
	
	/**
	 * 初始化商品甩图数据。
	 */
	private void initGalleryData(){
		// The gallery shows the images of the currently selected colour, so it is rebuilt each
		// time setDataToPage runs after a colour change.
		myGalleryImageURLList=colorList.get(position).imageList;
		myGalleryImageAdapter = new ProductDetailAdapter(this,myGalleryImageURLList);
		productImageGallery.setAdapter(myGalleryImageAdapter);
		productImageGallery.setSpacing((int)displayMetrics.density);
	}
	
	/**
	 * 初始化处理颜色选择界面。
	 */
	private void initSelectColor(){
		// Each colour gets a TextView tagged with its product code and a placeholder swatch scaled
		// by 1.5 × density, for example 3× on a density-2 screen. Real swatches are then
		// downloaded on a worker thread.
		colorListSize=0;
		if(colorList!=null){
			colorListSize = colorList.size();
		}
		for (int i = 0; i < colorListSize; i++) {
			Map<String, TextView> colorPieceElementMap = new HashMap<String, TextView>();
			final String colorName = colorList.get(i).color;
			final String productCode=colorList.get(i).productcode;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.detail_color);
			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();		
			float scale = displayMetrics.density;
			float scaleWidth = (float) (1.5 * scale);
			float scaleHeight = (float) (1.5 * scale);
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap reSizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
			Drawable bd = new BitmapDrawable(reSizeBmp);
			TextView tv = new TextView(this);
			tv.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);
			tv.setCompoundDrawablePadding(2);
			tv.setPadding(11, 8,11, 0);
			tv.setTextColor(Color.BLACK);
			tv.setText(colorName);
			tv.setTag(productCode);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					//选中颜色块后的事件
					String selectedProductCode=v.getTag().toString();
					int j=colorPieceList.size();
					for(int i=0;i<j;i++)
					{
						//选择当前选择的色卡
						if(selectedProductCode.equals(colorPieceList.get(i).get(String.valueOf(i)).getTag().toString()))
						{
							colorPieceList.get(i).get(String.valueOf(i)).setBackgroundResource(R.drawable.color_taps);
							position=i;
							setSelectedSizeListValue();
							lastview=null;
							lastposition=i;
							setDataToPage();
						}else{
							colorPieceList.get(i).get(String.valueOf(i)).setBackgroundResource(0);
						}
					}
				}});
			colorPieceElementMap.put(String.valueOf(i), tv);
			colorPieceList.add(colorPieceElementMap);
		}
		// Highlights the swatch at position, which is 0 on first load, then adds every swatch to
		// the layout in list order.
		if (colorListSize > 0) {
			int j=colorPieceList.size();
			for(int i=0;i<j;i++)
			{
				if(i==position)
				{
					colorPieceList.get(i).get(String.valueOf(i)).setBackgroundResource(R.drawable.color_taps);
				}
				else
				{
					colorPieceList.get(i).get(String.valueOf(i)).setBackgroundResource(0);
				}
				selectColorLayout.addView(colorPieceList.get(i).get(String.valueOf(i)));
			}
		}
		//加载圆形色彩颜色的线程
		new Thread(new Runnable() {
			public void run() {
				if (colorListSize > 0) {
					try {
						colorPieceImageList = new ArrayList<Bitmap>();
						for (int i = 0; i < colorListSize; i++) {
							URL url = new URL(colorList.get(i).Img80);
							Bitmap bitmap = LoadImageByURL(url);
							if (bitmap != null) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								// Each downloaded swatch is scaled to 30 density-independent
								// pixels square, for example 60×60 pixels at density 2, whatever
								// its original size.
								int newWidth = (int) (30 * displayMetrics.density);
								int newHeight = (int) (30 * displayMetrics.density);
								float scaleWidth = ((float) newWidth) / width;
								float scaleHeight = ((float) newHeight) / height;
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								Bitmap resizedBitmap = Bitmap.createBitmap(
										bitmap, 0, 0, width, height, matrix,
										true);
								colorPieceImageList.add(resizedBitmap);
								bd = new BitmapDrawable(resizedBitmap);
								colorPosition = i;
								}else {
								Bitmap bitmapDefualt = BitmapFactory
										.decodeResource(getResources(),
												R.drawable.detail_color);
								colorPieceImageList.add(bitmapDefualt);
							}
							// Sent after each image with swatch (colorPosition, bd), so that it is
							// drawn as soon as it loads.
							handler.sendMessage(handler.obtainMessage(Constant.SET_PRODUCT_COLOR_IMAGE, colorPosition, 0, bd));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent after the try, so it follows the loop whether or not an exception cut
					// it short.
					handler.sendMessage(handler.obtainMessage(Constant.SET_PRODUCT_ALL_COLOR_IMAGE));
				}
			}
		}).start();
	}
	
	/**
	 * 初始化尺寸选择页面。
	 */
	private void initSelectSizeData(){
		// One size is shown directly since it is already preselected. Several sizes show the
		// select prompt. No sizes shows sold out and disables the button.
		if (setSelectSizeFlag) {
			if (productSizeList.length == 1) {
				selectSizeText.setText(productSizeList[0]);
			} else if (productSizeList.length > 1) {
				selectSizeText.setText(R.string.pleaseSelectSize);
			}
			selectSizeButton.setClickable(true);
		} else {
			selectSizeText.setText(R.string.sellOut);
			selectSizeButton.setClickable(false);
		}
	}
	
	/**
	 * Nothing opens while the label reads the sold-out string. Otherwise the list starts checked
	 * at selectedSize.
	 */
	private void showSelectSizeDialog(){
		boolean showFlag = true;
		String titles = selectSizeText.getText().toString();
		String showInfo;
		if(titles.equals(getString(R.string.sellOut))){
			titles = getString(R.string.sellOut);
			showFlag=false;
		}else{
			titles = getString(R.string.pleaseSelectSize);
		}
		if(showFlag){
			showInfo = titles;
			new AlertDialog.Builder(this)
					.setTitle(showInfo)
					.setSingleChoiceItems(productSizeList, selectedSize,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									selectedSize = which;
									selectSizeText.setText(productSizeList[selectedSize]);
									dialog.cancel();
									// addShopCar is true only when checkBuyInfo opened this
									// dialog, so picking a size continues the add and the flag is
									// then cleared.
									if(addShopCar){
										//添加进购物车
										addShopcar();
										addShopCar = false;
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling also clears the pending add, so a later size pick
									// does not add to the cart on its own.
									addShopCar = false;
								}
							}).show();
		}
	}
	
	/**
	 * 将当前颜色的商品数据显示到界面上。
	 */
	private void setDataToPage(){
		// All price and name fields come from the colour at position.
		if(colorList!=null&&colorList.size()>0){
			initGalleryData();
			productName.setText(colorList.get(position).productname);
			productCodes.setText(colorList.get(position).productcode);
			String marketPrice=colorList.get(position).marketPrice;
			//市场价加删除线
			SpannableString ss=new SpannableString("￥"+marketPrice+" ");
			ss.setSpan(new StrikethroughSpan(), 0, marketPrice.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			marketPriceValue.setText(ss);
			String price=colorList.get(position).price;
			//折扣
			double rebate=div(Double.parseDouble(price), Double.parseDouble(marketPrice), 2);
			rebate=div(rebate, 0.1, 1);
			priceValue.setText("￥"+price+" ("+rebate+"折)");
			// Float subtraction, so 99 and 59 show as "￥40.0".
			float saveMoney=Float.parseFloat(marketPrice)-Float.parseFloat(price);
			saveMoneyValue.setText("￥"+String.valueOf(saveMoney));
			getPointValue.setText(colorList.get(position).gavepoints+" 积分");
			initSelectSizeData();
		}
		int promotionListSize;
		if(promotionList!=null){
			promotionListSize=promotionList.size();
		}else{
			promotionListSize=0;
		}
		//优惠信息
		StringBuffer privilegeInfo=new StringBuffer();
		for(int i=0;i<promotionListSize;i++){
			privilegeInfo.append(promotionList.get(i));
			if(i+1!=promotionListSize){
				privilegeInfo.append("\n");
			}
		}
		if(privilegeInfo!=null&&privilegeInfo.length()>0){
			privilegeview.setVisibility(View.VISIBLE);
			productdetialprivilege.setVisibility(View.VISIBLE);
			productdetialprivilege.setText(privilegeInfo);
		}else{
			privilegeview.setVisibility(View.GONE);
			productdetialprivilege.setVisibility(View.GONE);
		}
		if(theDataBackFromServer!=null){
			String commentNum="0";
			try{
				commentNum=theDataBackFromServer.commentnum;
			}catch(Exception e){
				e.fillInStackTrace();
			}
			productCommentValue.setText(commentNum);
		}
	}
	
	/**
	 * 除法运算，按指定精度四舍五入。
	 */
	private double div(double v1,double v2,int scale){
		// Going through Double.toString keeps the decimal form the double prints as, so 0.6
		// divides as exactly 0.6 before rounding half-up to scale places.
		BigDecimal b1=new BigDecimal(Double.toString(v1));
		BigDecimal b2=new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 从网络上加载图片。
	 * @param url
	 * @return
	 */
	private Bitmap LoadImageByURL(URL url) {
		// Returns null when connecting or reading throws, or when the stream does not decode as an
		// image. The stream is closed in every case.
		Bitmap bm = null;
		InputStream is = null;		
		try {
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(is!=null) is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return bm;
	}
	
	/**
	 * 获得SKU值。
	 * @return
	 */
	private String getPruductSku(){
		// The SKU is found by matching the size label against the size keys of the current colour.
		// No match, such as while the label shows the prompt, gives "".
		String productSku="";
		String productSize=selectSizeText.getText().toString();
		ArrayList<KVBean> colorSizeList=colorList.get(position).colorSizeList;
		int size=colorSizeList.size();
		for (int i = 0; i < size; i++) {
			if(productSize.equals(colorSizeList.get(i).getkey())){
				productSku=colorSizeList.get(i).getvalue();
				break;
			}
		}		
		return productSku;
	}
	
	/**
	 * 获得颜色名称。
	 * @return
	 */
	private String getSelectedColor(){
		// Returns "" when there is no colour list.
		String selectedColor="";
		if(colorList!=null&&colorList.get(position)!=null)
		selectedColor = colorList.get(position).color;		 
		return selectedColor;
	}
	
	/**
	 * 选择尺寸列表赋值。
	 */
	private void setSelectedSizeListValue(){
		// Reads the sizes of the colour at position. When there are none, only the flag changes
		// and the old size array and selectedSize stay as they were.
		ArrayList<KVBean> colorSizeList=colorList.get(position).colorSizeList;
		if(colorSizeList==null||colorSizeList.size()==0){
			setSelectSizeFlag = false;
		}
		else {
			setSelectSizeFlag = true;
			int n=colorSizeList.size();
			productSizeList=new String[n];
			for(int m=0;m<n;m++){
				productSizeList[m]=colorSizeList.get(m).getkey();
			}
			if(productSizeList.length>1){
				selectedSize = -1;
			}else if(productSizeList.length==1){
				selectedSize = 0;
			}
		}
	}
	
	/**
	 * 修改购物车数量。
	 */
	private void changeShopcarNum(){
		// Adds the quantity label to the stored cart count and redraws the badge. For example, a
		// stored 3 plus a label of "2" saves 5. An empty label counts as 0 and changes nothing.
		int num=pref.getInt("shopcarnum", 0);
		String add = buyCountValue.getText().toString().trim();	
		if(add.length()<=0){
			add="0";
		}
		int addvalue = Integer.parseInt(add);
		if(addvalue!=0){
			int sum = num + addvalue;
			pref.edit().putInt("shopcarnum", sum).commit();
			GuidPage.context.drawShopNum(sum);
		}
	}
	
	/**
	 * 保存购买信息。
	 */
	private ShopCarItemBean saveBuyInfo(){
		// Collects the current colour, size, quantity and SKU from the page. Calling
		// saveImageToLocal here also starts the download of the colour's image. isPromotion is
		// always "false".
		shopCarItemBean =new ShopCarItemBean();
		shopCarItemBean.productCode = productCode;
		shopCarItemBean.name = productName.getText().toString();
		shopCarItemBean.price = colorList.get(position).price;
		shopCarItemBean.color = getSelectedColor();
		shopCarItemBean.imageURL = theDataBackFromServer.colorList.get(position).Img80;
		shopCarItemBean.sku = getPruductSku();
		shopCarItemBean.count = buyCountValue.getText().toString();
		shopCarItemBean.size = selectSizeText.getText().toString();
		shopCarItemBean.localImage = saveImageToLocal();
		//推荐来的产品
		if(ispresent)
		{
			shopCarItemBean.promoteeid=promoteeid;
		}
		shopCarItemBean.isPromotion="false";
		return shopCarItemBean;
	}
	
	/**
	 * Each score above 0.5 shows its value rounded half-up as stars, for example 3.5 gives 4. A
	 * score of 0.5 or below shows 5 stars. If any parse throws, all three star counts stay 0 and
	 * any score not yet parsed stays 0, so it takes the five-star branch.
	 */
	private void initTotalPoint() {
		 double colligation = 0;
		 int colligationint=0;
		 double appearance = 0;
		 int appearanceint=0;
		 double comfort = 0;
		 int comfortint=0;
		 try {
			 colligation=Double.parseDouble(theDataBackFromServer.colligation);
			 appearance=Double.parseDouble(theDataBackFromServer.appearance);
			 comfort=Double.parseDouble(theDataBackFromServer.comfort);
			 colligationint=(int)round(colligation,0);
			 appearanceint=(int)round(appearance,0);
			 comfortint=(int)round(comfort,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(colligation>0.5)
		{
			for(int i=0;i<colligationint;i++)
			{
				TextView tV=drawStar();
				totalPointsValueCompositeScore.addView(tV);
			}
		}
		else {
			for(int i=0;i<5;i++)
			{
				TextView tV=drawStar();
				totalPointsValueCompositeScore.addView(tV);
			}
		}
		if(appearance>0.5)
		{
			for(int i=0;i<appearanceint;i++)
			{
				TextView tV=drawStar();
				totalPointsValueAppearenceScore.addView(tV);
			}
		}
		else {
			for(int i=0;i<5;i++)
			{
				TextView tV=drawStar();
				totalPointsValueAppearenceScore.addView(tV);
			}
		}
		if(comfort>0.5)
		{
			for(int i=0;i<comfortint;i++)
			{
				TextView tV=drawStar();
				totalPointsValueComfort.addView(tV);
			}
		}
		else {
			for(int i=0;i<5;i++)
			{
				TextView tV=drawStar();
				totalPointsValueComfort.addView(tV);
			}
		}
	}

	/**
	 * Rounds half-up by dividing by one at the given scale. For example, round(2.45, 1) gives 2.5
	 * and round(2.5, 0) gives 3.0. A negative scale throws.
	 */
	public double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * One star icon per TextView, with 3 pixels of right padding as the gap to the next star.
	 */
	private TextView drawStar()
	{
		TextView tV = new TextView(this);
		tV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star, 0,
				0, 0);
		tV.setPadding(0, 0, 3, 0);
		return tV;
	}
	
	/**
	 * 从服务器获取数据，因异常失败时的处理事件。
	 */
	private void loadDataErrorDialog(String titles, String showInfo) {
		// adb is reused for each error, so the title, message and buttons are set again every time
		// before it is shown.
		adb.setTitle(titles);
		adb.setMessage(showInfo);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						// Retry checks the network again before repeating the request that failed.
						if (Tools.isAccessNetwork(ProductDetailActivity.this)) {
							waitDialog();
							if(failedRequest==1)addFavorite();
							else if(failedRequest==2)addShopToServer();
							else getDataFromServer();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		adb.show();
	}
	
	/**
	 * 保存商品主图到手机。
	 */
	@SuppressWarnings("unused")
	private String saveImageToLocal(){
		// The file name is the part of the swatch image URL after the last "/", so ".../img/a.jpg"
		// is stored as "a.jpg" in the app's external folder.
		String imagePath = Environment.getExternalStorageDirectory()+getString(R.string.savePicToLocalURL);
		File file = new File(imagePath);
		if(!file.exists()){
			file.mkdirs();
		}
		final String netURL = colorList.get(position).Img80;
		String imageFileURL =imagePath+netURL.substring(netURL.lastIndexOf("/")+1);
		final File imageFile = new File(imageFileURL);
		// The image is downloaded and written as PNG only when the file is missing or empty. The
		// path is returned at once, before the background write finishes.
		if(!imageFile.exists() || imageFile.length()==0){
			new Thread(new Runnable() {
				public void run() {
					BufferedOutputStream bos = null;
					try {
						Bitmap map = LoadImageByURL(new URL(netURL));
						if(map != null){
							bos = new BufferedOutputStream(new FileOutputStream(imageFile));
							map.compress(Bitmap.CompressFormat.PNG, 100, bos);
							bos.flush();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						try{
							if(bos!=null) bos.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
		return imageFileURL;
	}
	
	/**
	 * 检查购买信息的合法有效性。
	 */
	private boolean checkBuyInfo(){
		// Checks run in order and the first match wins: sold-out label, no-size label, select-size
		// label, then a quantity that is empty or "0".
		checkBuyInfoFlag = true;
		String buyCount = buyCountValue.getText().toString().trim();
		if(selectSizeText.getText().toString().equals("已售罄")){
			Toast.makeText(ProductDetailActivity.this, R.string.productSellOut, Toast.LENGTH_LONG).show();
			checkBuyInfoFlag=false;
		}
		else if(selectSizeText.getText().toString().equals("无尺码信息")){
			Toast.makeText(ProductDetailActivity.this, R.string.getProductInfoFail, Toast.LENGTH_LONG).show();
			checkBuyInfoFlag=false;
		}
		else if(selectSizeText.getText().toString().equals("请选择")){
			// Set only here, so that picking a size in the dialog goes straight on with the add.
			addShopCar=true;
			showSelectSizeDialog();
			checkBuyInfoFlag=false;
		}else if(buyCount.length()==0||buyCount.equals("0")){
			Toast.makeText(ProductDetailActivity.this, R.string.buyNumCanNotIsNullOrZero, Toast.LENGTH_LONG).show();
			checkBuyInfoFlag=false;
		}
		return checkBuyInfoFlag;
	}
	
	/**
	 * Only clears the flag; TimeThread sets it back, without synchronizing, after its sleep.
	 */
	private synchronized void setProcessFlag(){
		processFlag=false;
	}
	
	/**
	 * 加入购物车线程,2.5秒不能添加第二次.
	 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(2500);
				processFlag=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 等待数据加载的框处理。
	 */
	@Override
	public void waitDialog(){
		// The back key is swallowed while the dialog shows, so only a handler message, which
		// always cancels it, closes the dialog.
		dialog = new ProgressDialog(this){
          @Override 
          public boolean onKeyDown(int keyCode, KeyEvent event) { 
             if(dialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK){
                return true; 
             } 
             return super.onKeyDown(keyCode, event);
           }
		};
		dialog.setMessage(getString(R.string.LoadContent));
		dialog.show();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The shared result code is cleared as soon as it is read, so a single return from login
		// triggers the retried favourite at most once.
		int responecode=DataBridge.resultCode;
		DataBridge.resultCode=0;
		if(responecode==214&&pref.getString(Constant.USER_USERID, "").length()>0)
		{
			addFavorite();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Records this screen as the previous one for the event helper each time the page is left.
		EventHelp.setPreviousActivitytId(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void refresh(Object... param) {
		// Redraws the gallery only after initGalleryData has created the adapter; before that the
		// call does nothing.
		if(myGalleryImageAdapter!=null)myGalleryImageAdapter.notifyDataSetChanged();
	}
}
