/*
 * Lists the saved addresses. For each row it inflates the layout when there is no recycled view
 * and looks up every child view again on each bind. It shows the name, the joined address, the
 * postcode, and the phone and mobile numbers, with "无" when a number is empty. The type set at
 * construction decides the extra marks: type 3 shows a submit mark only on the row whose address
 * id equals location, and type 4 shows the address view image.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.AddressPojo;

/**
 *查询所有的地址 
 *
 */
public class AddressAdapter extends ArrayAdapter<AddressPojo> {

	Activity context;
	/**
	 * These fields are reassigned on every getView call, so they always refer to the row being
	 * bound at that moment, not to any fixed row.
	 */
	private TextView addresslistitem_name_msg, addresslistitem_add_msg,
			addresslistitem_postcode, addresslistitem_phone_msg,
			addresslistitem_phone_msg_;
	ImageView addressview;
	ImageView addressubmit;
	/**
	 * Compared with each row's addressid when type is 3, so it must be non-null in that mode.
	 */
	String location;
	ArrayList<AddressPojo> addressitems;
	int type;
	boolean isSelect;

	public AddressAdapter(Context c, ArrayList<AddressPojo> addressitems,
			String location, int type, boolean isSelect) {
		super(c, R.layout.addresslist_item, addressitems);
		this.context = (Activity) c;
		this.addressitems = addressitems;
		this.location = location;
		this.type = type;
		this.isSelect = isSelect;
	}
	
	@Override
	public int getCount() {
		return addressitems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(
					R.layout.addresslist_item, parent, false);
		addresslistitem_name_msg = (TextView) convertView
				.findViewById(R.id.addresslistitem_name_msg);
		addresslistitem_add_msg = (TextView) convertView
				.findViewById(R.id.addresslistitem_add_msg);
		addresslistitem_phone_msg = (TextView) convertView
				.findViewById(R.id.addresslistitem_phone_msg);
		addresslistitem_postcode = (TextView) convertView
				.findViewById(R.id.addresslistitem_postcode);
		addressview = (ImageView) convertView.findViewById(R.id.addressview);
		addressubmit = (ImageView) convertView.findViewById(R.id.addresSubmit);
		addresslistitem_phone_msg_ = (TextView) convertView
				.findViewById(R.id.addresslistitem_phone_msg_);
		if (type == 3) {
			// Exactly one row, the one whose id matches, keeps the mark visible; every other row
			// hides it, which also clears marks on recycled views.
			if (location.equals(addressitems.get(position).addressid))
				addressubmit.setVisibility(View.VISIBLE);
			else
				addressubmit.setVisibility(View.GONE);
		}

		// Only sets the view to visible; other types leave the layout's own setting.
		if (type == 4)
			addressview.setVisibility(View.VISIBLE);

		addresslistitem_name_msg.setText(addressitems.get(position).fullname);
		// The parts are joined with no separator, in the order province, city, area, detail. A
		// null part is appended as the text "null".
		addresslistitem_add_msg.setText(new StringBuilder().append(addressitems.get(position).province).append(
				addressitems.get(position).city).append(addressitems.get(position).area).append(
				addressitems.get(position).addressdetail).toString());
		addresslistitem_postcode.setText(addressitems.get(position).post);
		// The phone goes to the view ending in an underscore, and the mobile goes to the view
		// without it.
		String phone=addressitems.get(position).phone;
		if(phone!=null && !phone.equals(""))
			addresslistitem_phone_msg_.setText(phone);
		else{
			addresslistitem_phone_msg_.setText("无");
		}
		String mob=addressitems.get(position).mobile;
		if(mob!=null && !mob.equals(""))
			addresslistitem_phone_msg.setText(mob);
		else{
			addresslistitem_phone_msg.setText("无");
		}
		return convertView;
	}

	

}
