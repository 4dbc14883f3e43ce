/*
 * Shows gift cards in gifcardlist_item rows: a 1-based index and card id, the amount, an optional
 * password, a status label, a note block and a check mark. getView writes every lookup into
 * adapter fields, so those fields always describe the row bound last. The second constructor's
 * from argument hides passwords whenever it is non-empty. The card whose id matches
 * feighttypecard, ignoring case, gets the visible check mark.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.GiftCardListBean;
import alrinor.vjia.yek.tools.Tools;

/**
 * 礼品卡的Adapter
 * 
 */

public class GifCardListAdapter extends ArrayAdapter<GiftCardListBean> {
	ArrayList<GiftCardListBean> gifcardsitems;
	Activity context;
	TextView card_id;
	TextView card_id_msg;
	TextView card_id_money;
	/**
	 * Never assigned by this class.
	 */
	public String cardpassword;
	// 礼品卡未使用还是已使用
	TextView card_id_msg_ny;
	TextView gifcard_password_msg;
	TextView gifcard_mark_msg;
	// 是否被选中
	ImageView sel_ok;
	LinearLayout gifcard_linpass;
	ImageView gifcard_arrow;
	RelativeLayout gifcardlist_re1;
	/**
	 * starttime, endtime, note and validinfodesc are overwritten on each getView call and hold the
	 * last bound card's values.
	 */
	public String starttime;
	public String endtime;
	public String note;
	public String validinfodesc;
	// 非空时隐藏礼品卡密码
	private String isFrom;
	String feighttypecard;

	/**
	 * Turns null or an empty string into "", and returns any other string unchanged.
	 */
	public static String isNullgif(String input) {
		if (input == null) {
			return "";
		} else {
			if (input.length() == 0) {
				return "";
			}
		}
		return input;
	}

	/**
	 * Leaves isFrom null, so every card's password is shown.
	 */
	public GifCardListAdapter(Context context,ArrayList<GiftCardListBean> gifcardsitems,String feighttypecard) {
		super(context, R.layout.gifcardlist_item, gifcardsitems);
		this.context = (Activity) context;
		this.gifcardsitems = gifcardsitems;

		this.feighttypecard = feighttypecard;
	}
	public GifCardListAdapter(Context context,ArrayList<GiftCardListBean> gifcardsitems,String feighttypecard,String from) {
		super(context, R.layout.gifcardlist_item, gifcardsitems);
		this.context = (Activity) context;
		this.gifcardsitems = gifcardsitems;

		this.feighttypecard = feighttypecard;
		this.isFrom = from;
	}

	@Override
	public int getCount() {
		return gifcardsitems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// The context was cast to Activity in the constructor, which is what supplies the
			// inflater here.
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.gifcardlist_item, parent,
					false);
		}

		card_id_msg_ny = (TextView) convertView.findViewById(R.id.card_id_msg_ny);
		card_id = (TextView) convertView.findViewById(R.id.card_id);
		card_id_money = (TextView) convertView.findViewById(R.id.card_id_money);
		card_id_msg = (TextView) convertView.findViewById(R.id.card_id_msg);
		gifcard_password_msg = (TextView) convertView.findViewById(R.id.gifcard_password_msg);
		gifcard_mark_msg = (TextView) convertView.findViewById(R.id.gifcard_mark_msg);
		gifcardlist_re1 = (RelativeLayout) convertView.findViewById(R.id.gifcardlist_re1);
		// 关于gifcard密码的布局
		gifcard_linpass = (LinearLayout) convertView.findViewById(R.id.gifcard_linpass);

		// Example: position 0 is labelled "1 卡号:".
		card_id.setText((position + 1) + " " + "卡号:");
		card_id_msg.setText(gifcardsitems.get(position).cardid);
		// isNullgif maps both null and "" to "", so only a non-empty isFrom reaches the else
		// branch.
		if("".equals(isNullgif(isFrom))){
			gifcard_password_msg.setText(gifcardsitems.get(position).cardpassword);
		}
		else{
			// Both the password's layout and its text view are hidden.
			gifcard_linpass.setVisibility(View.GONE);
			gifcard_password_msg.setVisibility(View.GONE);
		}
		starttime=gifcardsitems.get(position).starttime;
		endtime=gifcardsitems.get(position).endtime;
		note=gifcardsitems.get(position).note;
		validinfodesc=gifcardsitems.get(position).validinfodesc;
		card_id_money.setText(gifcardsitems.get(position).money);
		
		// isused is matched exactly against "1", "2" and "0", each choosing its own string
		// resource in red. Null or any other value leaves the label as it was.
		if (gifcardsitems.get(position).isused == null){
		}else if(gifcardsitems.get(position).isused.equals("1")) {
			card_id_msg_ny.setVisibility(View.VISIBLE);
			card_id_msg_ny.setText(R.string.not_use);
			card_id_msg_ny.setTextColor(Color.RED);
		}
		else if(gifcardsitems.get(position).isused.equals("2")) {
			card_id_msg_ny.setVisibility(View.VISIBLE);
			card_id_msg_ny.setText(R.string.out_data);
			card_id_msg_ny.setTextColor(Color.RED);
		}
		else if(gifcardsitems.get(position).isused.equals("0")) {
			card_id_msg_ny.setVisibility(View.VISIBLE);
			card_id_msg_ny.setText(R.string.yes_use);
			card_id_msg_ny.setTextColor(Color.RED);
		}
		
		String msgnewcard = gifcardsitems.get(position).isusednew;
		
		// Any non-null isusednew, even an empty one, replaces the isused label with yes_use.
		if(msgnewcard != null){
			card_id_msg_ny.setVisibility(View.VISIBLE);
			card_id_msg_ny.setText(R.string.yes_use);
			card_id_msg_ny.setTextColor(Color.RED);
		}
		
		
		// The note block picks one of four cases. A non-empty isusednew shows the note alone.
		// Otherwise a real note or description, meaning non-null and not the text "null", is shown
		// with start and end times. When both are real, the description comes first with the note
		// right after it. When neither is real, no branch sets the text.
		if(msgnewcard!=null && msgnewcard.length() > 0){
			gifcard_mark_msg.setText(isNullgif(note));
		}else if((validinfodesc == null || validinfodesc.equals("null")) &&
				(note != null && !note.trim().equals("null"))){
			gifcard_mark_msg.setText(isNullgif(note) + "\n" + "礼品卡开始时间" + isNullgif(starttime) + "\n" + "礼品卡使用截止时间" + Tools.isNull(endtime));
		}
		else if((note == null || note.equals("null")) &&
				(validinfodesc != null && !validinfodesc.trim().equals("null"))){
			gifcard_mark_msg.setText(Tools.isNull(validinfodesc)+ "\n" + "礼品卡开始时间" + Tools.isNull(starttime) + "\n" + "礼品卡使用截止时间" + Tools.isNull(endtime) );
		}else if(note != null && !note.trim().equals("null") && validinfodesc != null && !validinfodesc.trim().equals("null")){
			gifcard_mark_msg.setText(Tools.isNull(validinfodesc)+Tools.isNull(note)+ "\n" + "礼品卡开始时间" + Tools.isNull(starttime) + "\n" + "礼品卡使用截止时间" + Tools.isNull(endtime) );
		}
		 
		sel_ok = (ImageView) convertView.findViewById(R.id.sel_ok);
		// cardid must be non-null. A null feighttypecard never matches, because equalsIgnoreCase
		// returns false for null.
		if (gifcardsitems.get(position).cardid.equalsIgnoreCase(feighttypecard)) {
			sel_ok.setVisibility(View.VISIBLE);
		}else {
			sel_ok.setVisibility(View.GONE);
		}
		return convertView;

	}
	
}
