/*
 * Filter page for a product list with three criteria: price, color and brand. initData turns the
 * option lists from the Intent into label arrays whose slot 0 is always "全部", followed by one
 * label per option. It also sets each index to the slot whose id matches the selection passed in.
 * Tapping a criterion opens a single-choice dialog that updates that index and its label. Tapping
 * layout_sift writes the three indexes, shifted back to option-list positions, into DataBridge
 * with resultCode 101 and returns to the previous page.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.BrandBean;
import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.ProductColor;
import alrinor.vjia.yek.bean.SiftBean;
import alrinor.vjia.yek.bean.Sprice;
import alrinor.vjia.yek.tools.yLog;

/**
 * <br>====================================
 * <br> 功能 筛选
 * <br>====================================
 */
public class SiftActivity extends BaseActivity {
	private LinearLayout layout_price;
	private LinearLayout layout_color;
	private LinearLayout layout_brand;
	private RelativeLayout layout_sift;
	
	private TextView textview_price_select;
	private TextView textview_color_select;
	private TextView textview_brand_select;
	
	/**
	 * The dialog callback uses these flags to choose which index field to update.
	 */
	private static final int BRAND = 0;
	private static final int COLOR = 1;
	private static final int PRICE = 2;
	
	private SiftBean siftBean;

	String[] list_price;
	String[] list_color;
	String[] list_brand;
	
	String select_price;
	
	
	String select_brand;
	String select_color;
	
	String command;
	String keyWord="";
	String title="";
	
	/**
	 * Each index points into its label array, where 0 is the "全部" slot and slot k is option k − 1
	 * of the bean list.
	 */
	private int mBrandIndex = 0;
	private int mColorIndex = 0;
	private int mPriceIndex = 0;
	
	private String mSelectColor;
	private String mSelectPrice;
	private String mSelectBrand;
	
	private ArrayList<BrandBean> brandBeans = null;
	private ArrayList<ProductColor> productColors = null;
	private ArrayList<Sprice> sprices = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siftactivity);
        
        initData();
        
        initpage();
    }
	
	/**
	 * 工具 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		yLog.e("msg","sift intent:"+intent.toString());
		keyWord=intent.getStringExtra("keyword");
		title=intent.getStringExtra("title");
		command = intent.getStringExtra("command");
		
		mSelectColor = intent.getStringExtra("selectColor");
		mSelectPrice = intent.getStringExtra("selectPrice");
		mSelectBrand = intent.getStringExtra("selectBrand");
		
		yLog.i("fhy",mSelectBrand);
		yLog.i("fhy",mSelectPrice);
		yLog.i("fhy",mSelectColor);
		
		if(mSelectColor == null){
			mSelectColor = "";
		}
		if(mSelectPrice == null){
			mSelectPrice = "";
		}
		if(mSelectBrand == null){
			mSelectBrand = "";
		}
		
		
		// The label arrays are built from these lists, which the confirm handler later reads back
		// through DataBridge by position.
		brandBeans = (ArrayList<BrandBean>) intent.getSerializableExtra("brand");
		productColors = (ArrayList<ProductColor>) intent.getSerializableExtra("color");
		sprices = (ArrayList<Sprice>) intent.getSerializableExtra("sprice");
		if(sprices != null){
			list_price = new String[sprices.size() + 1];
			list_price[0] = "全部";
			// Option i goes to slot i + 1. For example, with two price options where the second
			// one's stylesprice equals mSelectPrice, list_price becomes ["全部", p0, p1] and
			// mPriceIndex becomes 2. If several options match, the last one wins.
			for(int i = 0;i < list_price.length - 1;i++){
				list_price[i + 1] = sprices.get(i).sprice;
				
				if(sprices.get(i).stylesprice.equals(mSelectPrice)){
					mPriceIndex = i + 1;
				}
			}
		}else{
			// With no option list, only the "全部" slot exists, so index 0 is still valid when
			// initpage reads the array.
			list_price = new String[1];
			list_price[0] = "全部";
			mPriceIndex = 0;
		}
		
		if(productColors != null){
			list_color = new String[productColors.size() + 1];
			list_color[0] = "全部";
			for(int i = 0;i < list_color.length - 1;i++){
				list_color[i + 1] = productColors.get(i).color;
				
				if(productColors.get(i).stylecolor.equals(mSelectColor)){
					mColorIndex = i + 1;
				}
			}
		}else{
			list_color = new String[1];
			list_color[0] = "全部";
			mColorIndex = 0;
		}
		
		if(brandBeans != null){
			list_brand = new String[brandBeans.size() + 1];
			list_brand[0] = "全部";
			for(int i = 0;i < list_brand.length - 1;i++){
				list_brand[i + 1] = brandBeans.get(i).name;
				// Matches on brandid but shows name, so the selection is passed in by id while the
				// user sees the brand name.
				if(brandBeans.get(i).brandid.equals(mSelectBrand)){
					mBrandIndex = i + 1;
				}
			}
		}else{
			list_brand = new String[1];
			list_brand[0] = "全部";
			mBrandIndex = 0;
		}
		
		yLog.i("fhy",mBrandIndex+"");
		yLog.i("fhy",mColorIndex +"");
		yLog.i("fhy",mPriceIndex +"");
		
	}
	
	private void initpage(){
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		layout_price.setOnClickListener(onClickListener);
		layout_color = (LinearLayout) findViewById(R.id.layout_color);
		layout_color.setOnClickListener(onClickListener);
		layout_brand = (LinearLayout) findViewById(R.id.layout_brand);
		layout_brand.setOnClickListener(onClickListener);
		layout_sift = (RelativeLayout) findViewById(R.id.layout_sift);
		layout_sift.setOnClickListener(onClickListener);
		
		textview_price_select = (TextView) findViewById(R.id.textview_price_select);
		textview_color_select = (TextView) findViewById(R.id.textview_color_select);
		textview_brand_select = (TextView) findViewById(R.id.textview_brand_select);
		
		// initpage indexes the arrays built in initData, so initData must run first.
		textview_brand_select.setText(list_brand[mBrandIndex]);
		textview_color_select.setText(list_color[mColorIndex]);
		textview_price_select.setText(list_price[mPriceIndex]);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_price:
				createDialog("筛选价格", list_price,mPriceIndex, textview_price_select , PRICE);
				
				break;
			case R.id.layout_color:
				createDialog("筛选颜色", list_color,mColorIndex, textview_color_select , COLOR);
				break;
			case R.id.layout_brand:
				createDialog("筛选品牌", list_brand,mBrandIndex, textview_brand_select , BRAND);
				break;
			case R.id.layout_sift://根据筛选条件查询商品
				// Subtracting one maps "全部" to -1 and every other slot back to its position in the
				// bean list; for example, mPriceIndex 2 becomes priceIndex 1, meaning
				// sprices.get(1).
				DataBridge.priceIndex = mPriceIndex - 1;
				DataBridge.brandIndex = mBrandIndex - 1;
				DataBridge.colorIndex = mColorIndex - 1;
				DataBridge.resultCode = 101;
				// The DataBridge fields are written before backPage so the previous page finds
				// them when it resumes.
				GuidPage.context.backPage();
				
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * The current index is preselected. Picking an item stores which in the field chosen by flag,
	 * shows list[which] in the given TextView, and closes the dialog. The "关闭" button closes it
	 * without changing anything.
	 */
	private void createDialog(String title, final String[] list, int selectedIndex ,final TextView textview ,final int flag) {
		new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(list, selectedIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (flag) {
								case PRICE:
									mPriceIndex = which;
									break;
								case COLOR:
									mColorIndex = which;
									break;
								case BRAND:
									mBrandIndex = which;
									break;

								default:
									break;
								}
								textview.setText(list[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}
	
}
