/*
 * Shows the gift products of one promotion and lets the user pick a color and size and add one to
 * the cart. Intent extras become the request parameters of a background post to
 * shopping/PromotionProduct. The result lands in the shared list field and is passed to the
 * main-thread handler, which builds the adapter. The adapter's clicks then drive the color and
 * size dialogs and the add-to-cart path. A signed-in user's choice is posted to the server, and
 * anyone else's is stored in the local cart database.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import alrinor.vjia.yek.adapter.SalePromotionAdapter;
import alrinor.vjia.yek.bean.Product4Sale;
import alrinor.vjia.yek.bean.SalePromotionBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.json.SalePromotionJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

public class SalePromotionActivity extends BaseActivity {

	private SalePromotionAdapter adapter;

	private ListView salelistview;

	private TextView saleproid;

	private TextView layoutsales;

	private ArrayList<SalePromotionBean> list;

	private String promoteeid;

	private String promoteename;

	private String index;

	private boolean quotaMet;

	/**
	 * Counts blocked clicks while the quota is unmet; values 1 to 4 block with a toast, 5 lets
	 * clicks through until the Reminder resets it to 1.
	 */
	private int clickCount = 1;

	private String sku;

	private String giveaways;

	/**
	 * Reply text from the add-to-cart post, written on the worker thread and shown by the handler
	 * for message 10.
	 */
	private String fromMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salepromotionactivity);
		salelistview = (ListView) findViewById(R.id.salelistview);
		saleproid = (TextView) findViewById(R.id.saleproid);
		layoutsales = (TextView) findViewById(R.id.layoutsales);
		promoteeid = getIntent().getStringExtra("promoteeid");
		promoteename = getIntent().getStringExtra("promoteename");
		index = getIntent().getStringExtra("index");
		sku = getIntent().getStringExtra("sku");
		giveaways = getIntent().getStringExtra("giveaways");
		// 加载数据
		if (Tools.isAccessNetwork(this)) {
			waitDialog();
			readSalePromotionData();
		} else {
			handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// The clicked view must carry its list position as an Integer tag.
		final int position = (Integer) v.getTag();
		// Trace with willpresent above zero: clicks one to three raise clickCount to 2, 3 and 4
		// with the quota toast. The fourth raises it to 5 and starts a 10-second Reminder. Later
		// clicks fall through to the dispatch below until the timer sets it back to 1.
		if (list.get(0).willpresent > 0) {
			if ( clickCount <= 3) {
				clickCount++;
				Toast.makeText(this, "商品额度不够，请继续购买商品吧。",
						Toast.LENGTH_SHORT).show();
				return;
			} else if ( clickCount == 4 ) {
				clickCount++;
				Toast.makeText(this, "您点得太频繁了，歇会吧！",
						Toast.LENGTH_SHORT).show();
				new Reminder(10);
				return;
			}
		}
		if (id == R.id.salepromotionview1) {
			showDialogColor(position);
		} else if (id == R.id.salepromotionview2) {
			showDialogSale(position);
		} else if (id == R.id.saleShopCarLayout) {
			addShopCar(position);
		}

	}

	/**
	 * Lists the color of every style, preselecting colorIndex. Picking a different color stores
	 * it, flags isColorResetd and calls reset(). Picking the current color only closes the dialog.
	 */
	private void showDialogColor(final int position) {
		Product4Sale product4Sale = list.get(0).products.get(position);
		String[] data = new String[product4Sale.productstyles.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = new String(product4Sale.productstyles.get(i).color);
		}
		new AlertDialog.Builder(this)
				.setTitle("请选择颜色")
				.setSingleChoiceItems(data, product4Sale.colorIndex,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								if (list.get(0).products.get(position).colorIndex != which) {
									list.get(0).products.get(position).colorIndex = which;
									list.get(0).products.get(position).isColorResetd = true;
									list.get(0).products.get(position).reset();
								}
								dialog.dismiss();
								adapter.notifyDataSetChanged();
							}

						})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Sizes come from the style at colorIndex, so a color must be chosen first; otherwise only a
	 * toast is shown.
	 */
	private void showDialogSale(final int position) {
		final Product4Sale product4Sale = list.get(0).products.get(position);
		if (product4Sale.colorIndex >= 0) {
			String[] data = new String[product4Sale.productstyles.get(
					product4Sale.colorIndex).productsizes.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = new String(
						product4Sale.productstyles.get(product4Sale.colorIndex).productsizes
								.get(i).key);
			}
			new AlertDialog.Builder(this)
					.setTitle("请选择尺寸")
					.setSingleChoiceItems(data, product4Sale.sizeIndex,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									list.get(0).products.get(position).sizeIndex = which;
									dialog.dismiss();
									adapter.notifyDataSetChanged();
								}

							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		} else {
			Toast.makeText(this, "请选择颜色", Toast.LENGTH_SHORT).show();
		}
	}

	/** 存储至服务端 */
	private void addShopToServer(final String userid,
			final Product4Sale product4Sale) {
		// Cleared first so a reply from an earlier add is never shown again.
		fromMsg = "";
		waitDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("userid", userid);
				// The sku is the value of the chosen size within the chosen color; colorIndex and
				// sizeIndex were checked as non-negative by addShopCar.
				maps.put(
						"sku",
						Tools.isNull(product4Sale.productstyles.get(
								product4Sale.colorIndex).productsizes
								.get(product4Sale.sizeIndex).value));
				maps.put("presentId", list.get(0).presentid);
				maps.put("presentPromoteeId", list.get(0).promoteeid);
				maps.put("presentIndex", String.valueOf(list.get(0).index));
				maps.put("productCode",
						product4Sale.productstyles.get(product4Sale.colorIndex).productcode);

				Object msg = Tools.getObjectByPost(
						"shopping/AddUserShoppingCartNotMustPresent", maps,
						null);
				// 1 with a reply goes to 10, then 2, 3 or 6 go to 105, and 5 goes to 101 with the
				// server's message. Any other code sends no message, so the wait dialog stays.
				if (Tools.responseValue == 1 && msg != null) {
					fromMsg = (String) msg;
					handler.sendMessage(handler.obtainMessage(10));
				} else if (Tools.responseValue == 2
						|| Tools.responseValue == 3
						|| Tools.responseValue == 6) {
					handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
				} else if (Tools.responseValue == 5) {
					errorMesg = Tools.ERRORMESG;
					handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
				}
			}
		}).start();
	}

	/**
	 * Checks run in a fixed order: unmet quota, then missing color, then missing size. Only after
	 * all three pass is the cart target chosen by whether a user id is stored.
	 */
	private void addShopCar(int position) {
		String userid = pref.getString(Constant.USER_USERID, "");
		Product4Sale product4Sale = list.get(0).products.get(position);
		if (list.get(0).willpresent > 0) {
			Toast.makeText(this, "商品额度不够，请继续购买商品吧。",
					Toast.LENGTH_SHORT).show();
		} else if (product4Sale.colorIndex < 0) {
			Toast.makeText(this, "请选择颜色", Toast.LENGTH_SHORT).show();
		} else if (product4Sale.sizeIndex < 0) {
			Toast.makeText(this, "请选择尺码", Toast.LENGTH_SHORT).show();
		} else if (userid.length() > 0) {
			// Signed-in users need the network because their cart entry is posted to the server
			// instead of the local database.
			if (Tools.isAccessNetwork(this)) {
				addShopToServer(userid, product4Sale);
			} else {
				Toast.makeText(this, "您的网络不正常！添加失败", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Guest path: the item is saved locally and the page goes back right away; any
			// exception is only printed, so the user sees no failure message.
			try {
				shopcardbHelper.insertProduct(saveBuyInfo(product4Sale));
				Toast.makeText(this, R.string.addProductSccess,
						Toast.LENGTH_SHORT).show();
				GuidPage.context.backPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ShopCarItemBean saveBuyInfo(Product4Sale product) {
		ShopCarItemBean shopCarItemBean = new ShopCarItemBean();
		shopCarItemBean.productCode = product.productcode;
		shopCarItemBean.name = product.name;
		String prices = product.price;
		// Keeps the price string from its second character up to four characters before the end,
		// so a 7-character "X128.00" becomes "128".
		shopCarItemBean.price = prices.substring(1, prices.length() - 3);
		// The image always comes from the first style, whatever color was chosen.
		shopCarItemBean.imageURL = product.productstyles.get(0).image;
		shopCarItemBean.color = product.productstyles.get(product.colorIndex).color;
		shopCarItemBean.size = product.productstyles.get(product.colorIndex).productsizes
				.get(product.sizeIndex).key;
		shopCarItemBean.sku = product.productstyles.get(product.colorIndex).productsizes
				.get(product.sizeIndex).value;
		// A gift entry always starts with quantity 1 and is marked as a promotion tied to this
		// present, promotee and index.
		shopCarItemBean.count = "1";
		shopCarItemBean.isPromotion = "true";
		shopCarItemBean.presentid = list.get(0).presentid;
		shopCarItemBean.promoteeid = list.get(0).promoteeid;
		shopCarItemBean.presentindex = new StringBuilder(String
				.valueOf(list.get(0).index)).toString();
		return shopCarItemBean;
	}

	/**
	 * 读取促销数据
	 */
	public void readSalePromotionData() {
		// Runs on a worker thread; list is assigned there before the OK message is sent, so the
		// handler reads it only afterwards on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("promoteeid", promoteeid);
				map.put("index", index);
				map.put("sku", Tools.isNull(sku));
				map.put("giveaways", Tools.isNull(giveaways));
				String userid = pref.getString(Constant.USER_USERID, "");
				// 判断userid是否为空否则参数为0
				if ((userid == null) || (userid.length() == 0)) {
					map.put("userid", "0");
				} else {
					map.put("userid", userid);
				}
				Object obj = Tools.getObjectByPost("shopping/PromotionProduct",
						map, new SalePromotionJson());

				if (Tools.responseValue == 1) {
					list = (ArrayList<SalePromotionBean>) obj;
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GET_TEXTDATA_OK) {
				// Every level from the list down to the first product's styles must exist.
				// Anything else means the gift is no longer offered, and the page goes back.
				if ((list != null) && (list.size() > 0)
						&& (list.get(0) != null)
						&& (list.get(0).products != null)
						&& (list.get(0).products.size() > 0)
						&& (list.get(0).products.get(0) != null)
						&& (list.get(0).products.get(0).productstyles != null)) {
					saleproid.setText(promoteename);
					int willpresent = list.get(0).willpresent;
					// quotaMet tells the adapter whether the quota is met (willpresent <= 0).
					if (willpresent <= 0) {
						quotaMet = true;
					} else {
						layoutsales.setVisibility(View.VISIBLE);
						layoutsales.setText("您需要购买" + willpresent
								+ "元的商品，才可以获得此优惠");
						quotaMet = false;
					}

					// Every product is reset before the adapter is built, so the rows start from a
					// fresh state.
					int tempSize = list.get(0).products.size();
					for (int i=0;i<tempSize;i++) {
						list.get(0).products.get(i).reset();
					}
					adapter = new SalePromotionAdapter(SalePromotionActivity.this,
							list, quotaMet);
					salelistview.setAdapter(adapter);
				} else {
					Toast.makeText(SalePromotionActivity.this, "此赠品已经下架，请选择其它赠品",
							Toast.LENGTH_SHORT).show();
					GuidPage.context.backPage();
				}
			} else if (msg.what == Constant.GET_TEXTDATA_ERROR) {
				Toast.makeText(SalePromotionActivity.this, errorMesg, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == Constant.ISNOTNET) {// 网络不正常
				noNetDialog();
			} else if (msg.what == Constant.GET_DATA_TIMEOUT) {// 数据不正常
				// The retry dialog appears only while isLeave is true; the wait dialog is still
				// cancelled below either way.
				if (isLeave) {
					loadDataErrorDialog(getString(R.string.errorTitle),
							getString(R.string.errorContent));
				}
			} else if (msg.what == 10) { // 添加到服务端
				Toast.makeText(SalePromotionActivity.this, fromMsg,
						Toast.LENGTH_SHORT).show();
				GuidPage.context.backPage();
			}

			// Runs after every message type, closing the wait dialog opened before each request.
			if (dialog != null) {
				dialog.cancel();
			}
		};
	};

	/**
	 * Reuses the shared adb builder. Retry checks the network again and then repeats the same load
	 * with a new wait dialog, or reports no network through the handler.
	 */
	private void loadDataErrorDialog(String title, String des) {
		adb.setMessage(des);
		adb.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (Tools.isAccessNetwork(SalePromotionActivity.this)) {
							waitDialog();
							readSalePromotionData();
						} else {
							handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
						}
					}
				});
		adb.setNeutralButton(getString(R.string.know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		adb.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void refresh(Object... param) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starting a Reminder schedules a one-shot task on its own Timer thread.
	 */
	class Reminder {
		Timer timer;

		public Reminder(int seconds) {
			timer = new Timer();
			// The delay is in milliseconds, so 10 seconds becomes 10000.
			timer.schedule(new RemindTask(), seconds * 1000); // 延时seconds秒
		}

		class RemindTask extends TimerTask {
			public void run() {
				// Reopens the click counter; cancelling the timer afterwards ends its thread after
				// this single run.
				clickCount = 1;
				timer.cancel(); // 终止此计时器调度
			}
		}
	}
}
