/*
 * Shows a product's large pictures in a swipeable gallery with previous and next buttons and a
 * "current / total" counter. onCreate reads the product code, the picture list and a 1-based
 * starting index from the launching Intent, then initPage posts a message whose handler builds the
 * adapter, jumps to the starting picture and sets the buttons and counter. Gallery selection and
 * both buttons all update currentImageNum and keep each button's clickable state and background in
 * step with it. Worker threads report back only through handler messages, and most result toasts
 * appear only while showShareProcessResultFlag is set between onResume and onStop.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import alrinor.vjia.yek.adapter.ProductPicsAdapter;
import alrinor.vjia.yek.base.MyGallery;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yRefresh;

/**
 * 查看商品大图
 * */
public class ProductPicsActivity extends BaseActivity implements yRefresh {

	private String productCode;
	private MyGallery productPicsGallery;
	private Button leftButton;
	private Button rightButton;
	private TextView currentPicNum;// 当前大图标号
	private TextView totalPicNum;// 总图标号
	private ProductPicsAdapter myGalleryImageAdapter;
	/**
	 * Replaced by the list passed in the Intent; each entry's value is used as that picture's
	 * download URL when saving.
	 */
	private ArrayList<KVBean> myGalleryImageURLList = new ArrayList<KVBean>();// 预览图的URL
	/**
	 * Equals the list size, set once in getDataFromIntent.
	 */
	private int totalImageNum;// 大图的总数
	/**
	 * 1-based, while gallery positions are 0-based, so the code converts with -1 and +1.
	 */
	private int currentImageNum = 1;// 当前大图的序号

	private Button favorite;// 加入收藏
	private Button email;// 发送email
	private Button savaSD;// 保存SDCard

	private Dialog dialog;// 等待对话框
	private View shareView;

	/**
	 * Cleared in onStop and set again in onResume, so results that arrive while the screen is not
	 * visible are dropped silently instead of toasted.
	 */
	private boolean showShareProcessResultFlag = true;

	/** 自定义handler */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.GET_TEXTDATA_OK:// 适配器获取数据
				initGalleryData();
				// Converts the 1-based index to a gallery position, e.g. currentImageNum 3 selects
				// position 2.
				productPicsGallery.setSelection(currentImageNum - 1);
				if (currentImageNum == 1) {// 当前大图是第一张
					leftButton
							.setBackgroundResource(R.drawable.product_menu_left_no);
					leftButton.setClickable(false);
				}
				if (totalImageNum == 1) {// 当前商品图片数量为1张
					rightButton
							.setBackgroundResource(R.drawable.product_menu_right_no);
					rightButton.setClickable(false);
				}
				currentPicNum.setText(String.valueOf(currentImageNum));
				totalPicNum.setText(String.valueOf(totalImageNum));
				break;
			case Constant.GET_TEXTDATA_ERROR:// 网络不畅通
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this, Tools.ERRORMESG,
							Toast.LENGTH_LONG).show();
				}
				break;
			case Constant.ISNOTNET:
				noNetDialog();
				break;
			case Constant.GET_DATA_TIMEOUT:
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this,
							R.string.addInfoToFavoriteFail2, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case Constant.ADD_FAVORITE_OK:
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this,
							R.string.addInfoToFavoriteSccess, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case Constant.ADD_FAVORITE_ERROR:
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this,
							R.string.addInfoToFavoriteFail, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case Constant.SAVE_IMAGE_TO_LOCAL_OK:// 保存大图成功
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this, R.string.saveSccess,
							Toast.LENGTH_LONG).show();
				}
				break;
			case Constant.SAVE_IMAGE_TO_LOCAL_FAIL:// 保存大图失败
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this, R.string.saveFail,
							Toast.LENGTH_LONG).show();
				}
				break;
			case Constant.SAVE_IMAGE_TO_LOCAL_ERROR:
				if (showShareProcessResultFlag) {
					dialog.cancel();
					Toast.makeText(ProductPicsActivity.this,
							R.string.saveFail2, Toast.LENGTH_LONG).show();
				}
				break;
			// Unlike the other result cases, this one is not gated by showShareProcessResultFlag.
			case Constant.SDCARD_INEXISTENCE:
				dialog.cancel();
				Toast.makeText(ProductPicsActivity.this,
						R.string.sdCardInexistence, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		isHideToolBar = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.productpics);
		// Views must be found before listeners are attached, and the Intent data must be read
		// before initPage, because the handler uses the list and totalImageNum.
		findViews();
		setListener();
		getDataFromIntent();
		initPage();
	}

	protected void onResume() {
		super.onResume();
		showShareProcessResultFlag = true;
	}

	protected void onStop() {
		super.onStop();
		showShareProcessResultFlag = false;
	}

	private void findViews() {
		productPicsGallery = (MyGallery) findViewById(R.id.productPicsGallery);// 预览图
		leftButton = (Button) findViewById(R.id.leftButton);
		currentPicNum = (TextView) findViewById(R.id.currentPicNum);
		totalPicNum = (TextView) findViewById(R.id.totalPicNum);
		rightButton = (Button) findViewById(R.id.rightButton);
	}

	/** 设置监听器 */
	private void setListener() {
		productPicsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any picture leaves the screen the same way the back key does.
				GuidPage.context.backPage();
			}
		});

		productPicsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 becomes picture 1, so the counter shows 1-based numbers.
				currentImageNum = position + 1;
				currentPicNum.setText(String.valueOf(currentImageNum));
				// Three cases: first picture, a middle picture, and the last one; with a single
				// picture the first branch disables both buttons.
				if (currentImageNum == 1) {// 当前大图是第一张
					leftButton
							.setBackgroundResource(R.drawable.product_menu_left_no);
					leftButton.setClickable(false);
					if (totalImageNum == 1) {// 当前商品图片数量为1张
						rightButton.setClickable(false);
						rightButton
								.setBackgroundResource(R.drawable.product_menu_right_no);
					} else {
						rightButton.setClickable(true);
						rightButton.setBackgroundResource(R.anim.rightbg);
					}
				} else if (currentImageNum < totalImageNum) {
					leftButton.setClickable(true);
					leftButton.setBackgroundResource(R.anim.leftbg);
					rightButton.setClickable(true);
					rightButton.setBackgroundResource(R.anim.rightbg);
				} else if (currentImageNum == totalImageNum) {// 当前为最后一张
					rightButton
							.setBackgroundResource(R.drawable.product_menu_right_no);
					rightButton.setClickable(false);
					leftButton.setClickable(true);
					leftButton.setBackgroundResource(R.anim.leftbg);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The guard stops the index from going below 1.
				if (currentImageNum > 1) {
					currentImageNum = currentImageNum - 1;
					productPicsGallery.setSelection(currentImageNum - 1);// 定位到当前图片
					currentPicNum.setText(String.valueOf(currentImageNum));
					if (currentImageNum == 1) {// 当前大图是第一张
						leftButton
								.setBackgroundResource(R.drawable.product_menu_left_no);
						leftButton.setClickable(false);
					}
					// A disabled right button marks that the last picture was shown; stepping back
					// means a next picture exists again, so it is re-enabled.
					if (!rightButton.isClickable()) {// 当前为最后一张
						rightButton.setClickable(true);
						rightButton.setBackgroundResource(R.anim.rightbg);
					}
				}
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirror of the left button: stops at totalImageNum and re-enables the left button
				// once the first picture is left.
				if (currentImageNum < totalImageNum) {
					currentImageNum = currentImageNum + 1;
					productPicsGallery.setSelection(currentImageNum - 1);
					currentPicNum.setText(String.valueOf(currentImageNum));
					if (currentImageNum == totalImageNum) {// 当前为最后一张
						rightButton
								.setBackgroundResource(R.drawable.product_menu_right_no);
						rightButton.setClickable(false);
					}
					if (!leftButton.isClickable()) {// 当前大图是第一张
						leftButton.setClickable(true);
						leftButton.setBackgroundResource(R.anim.leftbg);
					}
				}
			}
		});
	}

	/** 从Intent中获取数据 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		productCode = intent.getStringExtra("productcode");
		myGalleryImageURLList = (ArrayList<KVBean>) intent
				.getSerializableExtra("myGalleryImageURLList");
		// The caller passes a 1-based index; 0 is used when the extra is absent.
		currentImageNum = intent.getIntExtra("currentImageNum", 0);
		// The list extra must be present, since its size is read right away.
		totalImageNum = myGalleryImageURLList.size();
	}

	/** 加载页面 */
	private void initPage() {
		// Even with network access, gallery setup is not done here: the thread only posts
		// GET_TEXTDATA_OK, so initGalleryData runs on the UI thread; without access only the
		// dialog is shown and the gallery stays empty.
		if (Tools.isAccessNetwork(this)) {
			new Thread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(Constant.GET_TEXTDATA_OK);
				}
			}).start();
		} else {
			handler.sendMessage(handler
					.obtainMessage(Constant.ISNOTNET));
		}
	}

	/** 初始化Gallery的数据 */
	private void initGalleryData() {
		myGalleryImageAdapter = new ProductPicsAdapter(this,
				myGalleryImageURLList, productPicsGallery);
		productPicsGallery.setAdapter(myGalleryImageAdapter);
		// Gallery spacing is given in pixels.
		productPicsGallery.setSpacing(15);
	}

	/** 将InputStream转换成byte数组 */
	private byte[] getBytes(InputStream is) throws IOException {
		// Reads in 1024-byte chunks until read returns -1, e.g. 2500 bytes arrive as 1024, 1024
		// and 452; the caller closes the stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		while (true) {
			len = is.read(b, 0, 1024);
			if (len == -1) {
				break;
			}
			baos.write(b, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}

	/** 通过URL导入图片 */
	private Bitmap LoadImageByURL(URL url) {
		// Returns null if connecting, reading or decoding throws, or if BitmapFactory cannot
		// decode the bytes.
		InputStream is;
		Bitmap bm = null;
		try {
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();

			byte[] bt = getBytes(is);
			bm = BitmapFactory.decodeByteArray(bt, 0, bt.length);

			is.close();
		} catch (Exception e) {
		}

		return bm;
	}

	/** 发送email */
	private void sendEmail() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("text/plain");
		// The recipient list holds one empty address, leaving the user to fill it in within the
		// chosen mail app.
		String[] emailReciver = new String[] { "" };
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, "我在V+的android应用里发现了宝贝！");
		email.putExtra(android.content.Intent.EXTRA_TEXT, "这件商品不错，看看吧。");
		startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
	}

	/**
	 * 保存当前图片到SDCard
	 */
	private void saveImageToSDCard() {
		// The resource text is appended directly to the storage directory, so it must supply its
		// own path separators.
		String shareImagePath = Environment.getExternalStorageDirectory()
				+ getString(R.string.svaeBigPicToLocalURL);

		// 如果存贮的文件夹不存在，则创建
		File file = new File(shareImagePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// 存储图片的文件路径
		String netURL = myGalleryImageURLList.get(currentImageNum - 1).value;
		String shareImageURL = shareImagePath
				+ netURL.substring(netURL.lastIndexOf("/") + 1);

		final File imageFile = new File(shareImageURL);
		// A zero-length file is treated as missing, so it is downloaded again rather than reported
		// as saved.
		if (!imageFile.exists() || imageFile.length() == 0) {// 图片不存在
			Thread getImageFromServerThread = new Thread(new Runnable() {
				public void run() {
					try {
						// Runs on a worker thread because it opens a network connection.
						Bitmap bitmap = LoadImageByURL(new URL(netURL));

						// Stays false when the download gives no bitmap or compress reports
						// failure, and both cases send SAVE_IMAGE_TO_LOCAL_FAIL.
						boolean successFlag = false;
						if (bitmap != null) {
							// 保存图片到SDCard
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(imageFile));
							successFlag = bitmap.compress(Bitmap.CompressFormat.PNG,
									100, bos);
							bos.flush();
							bos.close();
						}

						if (successFlag) {
							handler.sendMessage(handler
									.obtainMessage(Constant.SAVE_IMAGE_TO_LOCAL_OK));
						} else {
							handler.sendMessage(handler
									.obtainMessage(Constant.SAVE_IMAGE_TO_LOCAL_FAIL));
						}
					} catch (Exception e) {
						// Any exception, such as a malformed URL or a file that cannot be opened,
						// is reported as SAVE_IMAGE_TO_LOCAL_ERROR instead.
						handler.sendMessage(handler
								.obtainMessage(Constant.SAVE_IMAGE_TO_LOCAL_ERROR));
						e.printStackTrace();
					}
				}
			});
			getImageFromServerThread.start();// 先从服务器获取图片
		} else {// 图片已存在
			// An existing non-empty file counts as success without a download.
			handler.sendMessage(handler
					.obtainMessage(Constant.SAVE_IMAGE_TO_LOCAL_OK));
		}
	}

	/** 关闭窗口 */
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// Only the back key is handled; other keys return false, so this method does not consume
		// them.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退
			GuidPage.context.backPage();
			result = true;
		}
		return result;
	}

	/** 网络不畅通时的对话框 */
	@Override
	public void noNetDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(R.string.errorTitle));
		adb.setMessage(getString(R.string.nonetwork));
		// The button has no listener, so it only closes the dialog.
		adb.setPositiveButton(getString(R.string.sure), null);
		adb.show();
	}

	/** 刷新适配器 */
	public void refresh(Object... param) {
		// The parameters are ignored; before GET_TEXTDATA_OK builds the adapter this does nothing.
		if (myGalleryImageAdapter != null) {
			myGalleryImageAdapter.notifyDataSetChanged();
		}
	}
}
