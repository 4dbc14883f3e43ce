/*
 * Feeds a list view with product comments, one row per comment, showing the comment text and a
 * line built from the buyer's chosen color and size. Each row is inflated once, and later binds
 * reuse it through a holder stored as the view's tag.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.ProductComment;

public class ProductCommentAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	ArrayList<ProductComment> comments;

	public ProductCommentAdapter(ArrayList<ProductComment> comments,
			Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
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
		HodlerView hodler;
		// A new row is inflated and its text views are looked up once. A recycled row gets the
		// holder back from its tag, so those lookups are skipped.
		if (convertView == null) {
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.productcomment_list,
					parent, false);
			hodler.content = (TextView) convertView
					.findViewById(R.id.pro_context);
			hodler.name = (TextView) convertView.findViewById(R.id.pro_name);
			hodler.info = (TextView) convertView.findViewById(R.id.info);
			convertView.setTag(hodler);

		} else
			hodler = (HodlerView) convertView.getTag();

		hodler.content.setText(comments.get(position).text);

		String text = "";

		// For a comment with color 红 and Size XL, the text becomes Ta购买了:红  尺码:XL.
		text += "Ta购买了:" + comments.get(position).color + "  尺码:"
				+ comments.get(position).Size;

		hodler.name.setText(text);
		return convertView;
	}

	class HodlerView {
		TextView name;
		TextView content;
		TextView info;
	}
}
