/*
 * Shows the brand groups. Each row shows the group code, the number of brands in parentheses, and
 * a BrandView sized to fit them. getView sets the view's position, pixel size and word mode, and
 * then hands it the group's brand list.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.BrandActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.base.BrandView;
import alrinor.vjia.yek.bean.BitmapBean;
import alrinor.vjia.yek.bean.BrandBeans;

/**
 * 所有的品牌
 *
 */
public class BrandAdapter extends ArrayAdapter<BrandBeans> {
	private Activity context;
	private ArrayList<BrandBeans> brandList;
	TextView textView;
	ImageView brand_logo;
	BrandView brandView;
	TextView text_wordView;
	Bitmap bitmap;
	Canvas canvas;
	Paint paint;
	BitmapBean bitmapBean;
	File file;

	public BrandAdapter(Context c, ArrayList<BrandBeans> brandList) {
		super(c, R.layout.brand_item, brandList);
		this.brandList = brandList;
		this.context = (Activity) c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(
					R.layout.brand_item, parent, false);
		textView = (TextView) convertView.findViewById(R.id.brand_name);
		text_wordView = (TextView) convertView.findViewById(R.id.brand_name_word);
		brandView = (BrandView) convertView.findViewById(R.id.brand_icon);
		text_wordView.setText(brandList.get(position).code);
		textView.setText("("+brandList.get(position).getBrandList().size()+")");
		brandView.location = position;
		// The height in pixels is the brand count times 45 dp, rounded down to an integer before
		// multiplying, plus 30. For example, 3 brands at density 2.0 give 3 × 90 + 30 = 300.
		brandView.height = brandList.get(position).getBrandList().size()
				* (int) (45.0F * BaseActivity.displayMetrics.density) + 30;
		// The width is a fixed 320 dp turned into pixels, 640 at density 2.0.
		brandView.width = (int) (320.0F * BaseActivity.displayMetrics.density);
		brandView.imageOrword = BrandActivity.WORD;
		// The list is given last, after the position, size and word mode are set on the view.
		brandView.setBrandList(brandList.get(position).getBrandList());
		return convertView;
	}
}
