/*
 * Backs the account menu with a fixed set of eight rows built from the id and the count strings
 * passed to the constructor. getView reuses row views through a tag-stored holder and fills each
 * row by its position. Some rows embed the counts in small HTML text, and one row draws a
 * new-answers badge.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.MyTextView;
import alrinor.vjia.yek.tools.Tools;

public class AcountAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context con;
	/**
	 * The counts stay as strings: most are pasted into HTML, and only the two answer counts are
	 * parsed as integers.
	 */
	String ID, order1, order2, saveNum, addNum, gifNum, answerNum, answerNum0;

	public AcountAdapter(String ID, String order1, String order2,
			String saveNum, String addNum, String gifNum, String answerNum,
			String answerNum0, Context con) {
		this.ID = ID;
		this.order1 = order1;
		this.order2 = order2;
		this.saveNum = saveNum;
		this.addNum = addNum;
		this.gifNum = gifNum;
		this.answerNum = answerNum;
		this.answerNum0 = answerNum0;
		this.layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.con = con;
	}

	@Override
	public int getCount() {
		// Always eight, one for each case 0 through 7 in getView.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodler = null;
		if (convertView == null) {
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.acountmanage_list, parent,
					false);
			hodler.iv = (ImageView) convertView.findViewById(R.id.imageview);
			hodler.tv = (TextView) convertView.findViewById(R.id.tv1);
			hodler.count = (MyTextView) convertView.findViewById(R.id.num);
			convertView.setTag(hodler);
		} else {
			hodler = (HodlerView) convertView.getTag();
		}
		// Reset on every bind because a recycled view may come from row 0, which hides the icon.
		hodler.iv.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			hodler.tv.setText(ID);
			hodler.iv.setVisibility(View.INVISIBLE);
			break;
		case 1:
			hodler.tv.setText(Html.fromHtml("我的订单" + "<small>(共" + order1
					+ "个订单，<font color=\"#fff0000\">" + order2
					+ "</font>个未送达)</small>"));
			break;
		case 2:
			hodler.tv.setText(Html.fromHtml("收藏夹" + "<small>(" + saveNum
					+ ")</small>"));
			break;
		case 3:
			hodler.tv.setText(Html.fromHtml("地址管理" + "<small>(" + addNum
					+ ")</small>"));
			break;
		case 4:
			hodler.tv.setText(Html.fromHtml("礼品卡" + "<small>(<font color=\"#fff0000\">"
					+ gifNum + "</font>张可用)</small>"));
			break;
		case 5:
			hodler.tv.setText(Html
					.fromHtml("我的提问" + "<small>(<font color=\"#fff0000\">"
							+ answerNum + "</font>个回答)</small>"));
			// The new-answer badge shows the current count minus the earlier one. For example, "5"
			// and "3" give 2, and "5" with an empty earlier count gives 5. Each count that gets
			// parsed must be a valid integer, or parseInt throws NumberFormatException.
			int newAnswers;
			if (answerNum0 == null || answerNum0.length() == 0) {
				//早先0条回答
				newAnswers = Integer.parseInt(answerNum);
			} else {
				newAnswers = Integer.parseInt(answerNum)
						- Integer.parseInt(answerNum0);
			}
			// Drawn only for a positive difference; zero or fewer new answers draw no badge.
			if (newAnswers > 0) {
				Tools.DrawShopCarNum(hodler.count, newAnswers,
						con);
			}
			break;
		case 6:
			hodler.tv.setText("帮助中心");
			break;
		case 7:
			hodler.tv.setText("联系客服");
			break;
		}
		return convertView;
	}

	class HodlerView {
		TextView tv;
		ImageView iv;
		MyTextView count;
	}

}
