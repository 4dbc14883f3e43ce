/*
 * Shows the detail of a split order: a price summary list taken from the SplitOrderBean and a
 * product list built by matching cart items to the split products by SKU. onCreate reads the
 * extras, initPage wires the price list and the item-click handler, and getOrdernumlistData then
 * builds and shows the product rows. Each MyListView gets an explicit pixel height of row count ×
 * a fixed dp value × screen density. Tapping a product row opens ProductDetailActivity for that
 * product code, and refresh redraws whichever adapters exist.
 */
package alrinor.vjia.yek;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import alrinor.vjia.yek.adapter.DealCentreAdapter;
import alrinor.vjia.yek.adapter.DealCentreAdaptertext;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.SplitOrderBean;
import alrinor.vjia.yek.tools.yUtils;

/**
 * <br>====================================
 * <br> 功能 拆单详情
 * <br>====================================
 */
public class SelectOrderdetailActivity extends BaseActivity{
	
	private MyListView selectorder_list;
	private MyListView selectorder_list_text;
	
	private ArrayList<ShopCarItemBean> ordernumList;
	private ArrayList<ShopCarItemBean> normalList;
	/**
	 * Stays null when there are no matched rows, which refresh checks for.
	 */
	DealCentreAdapter adapter;
	DealCentreAdaptertext adaptertext;
	
	 Thread t;
	 private ImageView select_detail_edit1;
	 
	 private RelativeLayout select_deatail_edit1re;
	
	private SplitOrderBean spilitOrderList;	
	public ArrayList<KVBean> priceList;	
	public ArrayList<ShopCarItemBean> productList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.selectdetail);
		 // These empty lists are replaced with the bean's own lists a few lines below, and those
		 // may be null; the later code checks for null before use.
		 ordernumList=new ArrayList<ShopCarItemBean>();
		 priceList=new ArrayList<KVBean>();
		 productList=new ArrayList<ShopCarItemBean>();
		 
		 adb=new AlertDialog.Builder(this);
		 
		//获取传入参数
		 spilitOrderList=(SplitOrderBean) this.getIntent().getSerializableExtra("getoderList");
		 normalList=(ArrayList<ShopCarItemBean>) this.getIntent().getSerializableExtra("normalList");
		 
		 priceList=spilitOrderList.getPriceList();
		 productList=spilitOrderList.getProductList();
		 
		 
		 // initPage must run first, because getOrdernumlistData uses selectorder_list, which is
		 // only assigned in initPage.
		 initPage();
		 getOrdernumlistData();
	}
	
	private void initPage()
	{
		select_detail_edit1= (ImageView) findViewById(R.id.select_detail_edit1);
		select_detail_edit1.setOnClickListener(this);
		select_deatail_edit1re=(RelativeLayout) findViewById(R.id.select_deatail_edit1re);
		select_deatail_edit1re.setOnClickListener(this);
		
		selectorder_list_text=(MyListView) findViewById(R.id.selectorder_list_text);
		selectorder_list_text.setDividerHeight(0);
		if (priceList!=null&&priceList.size()>0) {
			selectorder_list_text.setVisibility(View.VISIBLE);
			// Each price row takes 20 dp: 3 rows at density 2.0 give a height of 60 dp × 2 = 120
			// px, and the width is fixed at 320 dp.
			selectorder_list_text.height=(int) (priceList.size()*20*displayMetrics.density);
			selectorder_list_text.width=(int) (320*displayMetrics.density);
			adaptertext =new DealCentreAdaptertext(this,priceList);
			selectorder_list_text.setAdapter(adaptertext);
		}else
		{
			selectorder_list_text.setVisibility(View.GONE);
		}
		
		selectorder_list=(MyListView) findViewById(R.id.selectorder_list);
		selectorder_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes ordernumList, the list the adapter shows, so it matches the
				// tapped row.
				if(ordernumList!=null&&ordernumList.size()>0)
				{
					String code=ordernumList.get(position).getProductCode();
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("productcode",code);
					bundle.putString("ispoint","0");
					intent.putExtras(bundle);
					subStartActivity(intent, ProductDetailActivity.class,
							yUtils.getSubActivityLabel("ProductDetailActivity",
									true), false);
				}
			}});
	}
		/**
		 * 攻能 数据处理
		 */
		private void  stockOutManage()
		{
			// Starting a fresh list means repeated calls replace the rows instead of adding to
			// them.
			ordernumList=new ArrayList<ShopCarItemBean>();
			if(normalList!=null&&productList!=null)
			{
				int listsize=normalList.size();
				int pricesize=productList.size();
				for (int i = 0; i < listsize; i++) {
					for (int j = 0; j < pricesize; j++) {
						// Every cart item is compared with every split product, and each matching
						// pair adds a row, so a SKU that appears twice in productList gives two
						// rows. getSku() is called on each cart item, so it must be non-null.
						if(normalList.get(i).getSku().equals(productList.get(j).sku))
						{
							ShopCarItemBean shopbean=normalList.get(i);
							// A new bean is filled so the items in normalList are left unchanged:
							// count and discounted subtotal come from the split product and the
							// display fields come from the cart item.
							ShopCarItemBean newshopbean=new ShopCarItemBean();
							newshopbean.setCount(productList.get(j).count);
							newshopbean.setDiscountedSubtotal(productList.get(j).discountedSubtotal);
							CopyAToB(newshopbean, shopbean);
							ordernumList.add(newshopbean);
						}
					}
				}
			}
		}
		/**
		 * 攻能 加载数据
		 */
		private void getOrdernumlistData()
		{
			stockOutManage();
			if (ordernumList!=null&&ordernumList.size()>0) {
				selectorder_list.setVisibility(View.VISIBLE);
				// Each product row takes 103 dp: 2 rows at density 1.5 give 206 dp × 1.5 = 309 px.
				selectorder_list.height=(int) (ordernumList.size() * 103 * displayMetrics.density);
				selectorder_list.width=(int) (320*displayMetrics.density);
				adapter =new DealCentreAdapter(this,ordernumList,selectorder_list,"select");
				selectorder_list.setAdapter(adapter);
			}else
			{
				selectorder_list.setVisibility(View.GONE);
			}
		}
		

	/**
	 * 攻能 转移数据
	 * 
	 * @param newshopbean
	 *            目标
	 * @param shopbean
	 *            来源
	 * @return newshopbean
	 */

	private ShopCarItemBean CopyAToB(ShopCarItemBean newshopbean,
			ShopCarItemBean shopbean) {
		// Copies only the display and identity fields, so the count and discounted subtotal
		// already set on newshopbean are kept; the same object is returned.
		newshopbean.setProductCode(shopbean.getProductCode());
		newshopbean.setImageURL(shopbean.getImageURL());
		newshopbean.setName(shopbean.getName());
		newshopbean.setPrice(shopbean.getPrice());
		newshopbean.setSize(shopbean.getSize());
		newshopbean.setSku(shopbean.getSku());
		newshopbean.setColor(shopbean.getColor());
		newshopbean.setLocalImage(shopbean.getLocalImage());

		return newshopbean;
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.select_detail_edit1||v.getId() == R.id.select_deatail_edit1re
	       )
		{
			GuidPage.context.backPage();
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 攻能 刷新页面
	 */
	@Override
	public void refresh(Object... param) {
		// Either adapter can be null when its list was empty or missing, which is why each one is
		// checked.
		if(adapter!=null)
		adapter.notifyDataSetChanged();
		if(adaptertext!=null)
		adaptertext.notifyDataSetChanged();
	}
}
