/*
 * Lists the products in an order detail, one OrderProductBean per row. Each row gets an image
 * loaded through yLogicProcess, a description, a quantity and a size. Names longer than 30
 * characters are cut to 30 and end in "...". The context must be a BaseActivity for the image
 * loader.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.OrderProductBean;
import alrinor.vjia.yek.tools.yLogicProcess;

/**
 * <订单详情填充产品信息的适配器>
 */
public class OrderDetailProductInfoAdapter extends BaseAdapter {
	
	private Context context;
	private ListView listProductInfo;
	private ArrayList<OrderProductBean> orderDetailProductList;
	private LayoutInflater layoutInflater;
	private yLogicProcess logicProcess;

	public OrderDetailProductInfoAdapter(ArrayList<OrderProductBean> arr, 
			Context con, ListView lv) {
		context = con;
		listProductInfo = lv;
		orderDetailProductList = arr;
		// One inflater is fetched here and reused for every row.
		layoutInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public int getCount() {
		return orderDetailProductList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row reports a null item and id 0. Callers index the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		// The row is inflated and its four views found only when nothing is recycled.
		if(view == null){
			holder = new Holder();
			view= layoutInflater.inflate(R.layout.orderdetail_product_item, parent,false);
			holder.imgProduct = (ImageView)view.findViewById(R.id.imgProduct);
			holder.textProductDescription = (TextView)view.findViewById(R.id.textProductDescription);
			holder.textProductNum = (TextView)view.findViewById(R.id.textProductNum);
			holder.textProductSize = (TextView)view.findViewById(R.id.textProductSize);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		// The bean is fetched once per call and read for every field below.
		OrderProductBean orderProductBean = orderDetailProductList.get(position);
		logicProcess.setImageView((BaseActivity)context, holder.imgProduct, 
				orderProductBean.appImgPath,
				R.drawable.order_default, "98x98");
		String name = orderProductBean.name;
		// A null name passes through untouched. A 42-character name becomes its first 30
		// characters plus "...", 33 in all, and a name of exactly 30 stays whole.
		if(name!=null && name.length()>30){
			name = name.substring(0, 30)+"...";
		}
		holder.textProductDescription.setText(name);//产品描述
		// Amount and size are shown as stored, with no unit added.
		holder.textProductNum.setText(orderProductBean.amount);//产品数量
		holder.textProductSize.setText(orderProductBean.size);//产品规格
		return view;
	}
	
	/**
	 * Holds the four views of a recycled row.
	 */
	class Holder{
		ImageView imgProduct;
		TextView textProductDescription;
		TextView textProductNum;
		TextView textProductSize;
	}

}
