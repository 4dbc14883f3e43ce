/*
 * Shows the page confirming that an order was submitted. onCreate sets Constant.ORDER_SUCESS,
 * reads the list of submitted orders from the intent and builds the list view. It then deletes the
 * shopping cart data, resets the stored cart and checkout preferences and sets the cart badge to
 * zero. One button leads to the index page and the other to the order list. onStart and onPause
 * report this activity to EventHelp.
 */
package alrinor.vjia.yek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.adapter.SubmitOrderAdaper;
import alrinor.vjia.yek.base.MyListView;
import alrinor.vjia.yek.bean.SubmitOrderOkBean;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.yUtils;

import yek.event.EventHelp;

/**
 * 描述：提交订单成功界面
 */
public class OrderSubmitOkActivity extends BaseActivity
{
	private MyListView submitok_list;
	private LinearLayout submitok_goshop;
	private LinearLayout maorder;
	private SubmitOrderAdaper adapter;
	ArrayList<SubmitOrderOkBean> list;
	private TextView order_prompt;
	private ScrollView submitok_scview;
	private StringBuffer orderIdList;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordersubmitokactivity);
		Constant.ORDER_SUCESS = true;
		// May be null if the extra is absent; getOrderIdList and initPage both handle that case.
		list = (ArrayList<SubmitOrderOkBean>) getIntent().getSerializableExtra("orderOkList");
		getOrderIdList();
		initPage();
		// Cleanup errors are caught and printed so the page still shows; any keys committed before
		// the failure stay cleared.
		try {
			shopcardbHelper.delShopCarData();
			pref.edit().putString("gifcardid", "").commit();
			pref.edit().putString("gifcardpass", "").commit();
			pref.edit().putString("note", "").commit();
			pref.edit().putString("money", "").commit();
			pref.edit().putString("isusednew", "").commit();
			// Sets the stored cart count to zero and the isExist marker in one commit.
			pref.edit().putInt("shopcarnum", 0).putString("isExist", "isExist").commit();
			GuidPage.context.drawShopNum(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the order ids in list order with no separator, e.g. ids A1 and B2 give "A1B2". With a
	 * null list, orderIdList stays null.
	 */
	private void getOrderIdList()
	{
		if(list != null)
		{
			orderIdList = new StringBuffer();
			for (int i = 0; i < list.size(); i++) 
			{
				orderIdList.append(list.get(i).orderid);
			}
		}
	}
	
	private void initPage()
	{
		order_prompt = (TextView) findViewById(R.id.order_prompt);
		submitok_scview = (ScrollView)findViewById(R.id.submitok_scview);
		submitok_scview.smoothScrollBy(0, 0);
		submitok_goshop = (LinearLayout)findViewById(R.id.addShopCarLayout);
		submitok_goshop.setOnClickListener(this);
		maorder = (LinearLayout)findViewById(R.id.immediatelyLayout);
		maorder.setOnClickListener(this);
		submitok_list = (MyListView)findViewById(R.id.submitok_list);
		if(list !=null && list.size()>0)
		{
			// Sized at 65 dp per order plus 5 px; e.g. 2 orders at density 1.5 give 2*65*1.5 + 5 =
			// 200 px high and 320*1.5 = 480 px wide.
			submitok_list.height = (int) (list.size()*65*displayMetrics.density) + 5;
			submitok_list.width = (int) (320*displayMetrics.density);
			adapter = new SubmitOrderAdaper(this, list);
			submitok_list.setDividerHeight(0);
			submitok_list.setAdapter(adapter);
		}
		else
		{
			// A null or empty list hides the view, and no adapter is created.
			submitok_list.setVisibility(View.GONE);
		}
		order_prompt.setText("提示：您可在我的订单查询物流情况，或取消订单!");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
	}
	public void onClick(View v) {
		super.onClick(v);
		// The same empty intent goes to whichever target is tapped; other ids start nothing.
		Intent intent = new Intent();
		if(v.getId() == R.id.addShopCarLayout)
		{
			subStartActivity(intent, IndexActivity.class, yUtils.getSubActivityLabel("IndexActivity", false), false);
		}
		else if(v.getId() == R.id.immediatelyLayout)
		{
			subStartActivity(intent, MyOrderActivity.class, yUtils.getSubActivityLabel("MyOrderActivity", true), false);
		}
	}
}
