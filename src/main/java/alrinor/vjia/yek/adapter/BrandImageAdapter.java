/*
 * Renders a brand list in which each BrandBeans row is one of two kinds. A row with a non-zero
 * size is a letter header showing the code and the count in parentheses. A row with size zero is a
 * filler row holding one or two brand logos with names. getView reuses inflated rows through a
 * Holder kept as the view tag and toggles the two layouts so only one is visible. The Context must
 * be an Activity that is also a BrandActivity, a BaseActivity and a View.OnClickListener, because
 * the code casts it to each. The tapped brand bean reaches that listener as the logo container's
 * tag, and logos load through the shared yLogicProcess only while the activity's downOrUp flag is
 * true.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.BrandActivity;
import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.BrandBeans;
import alrinor.vjia.yek.tools.yLogicProcess;

public class BrandImageAdapter extends ArrayAdapter<BrandBeans> {

	private ArrayList<BrandBeans> brandList;
	private Activity context;
	private yLogicProcess logicProcess;

	public BrandImageAdapter(Context context, ArrayList<BrandBeans> brandList) {
		super(context, R.layout.brand_image_item, brandList);
		this.brandList = brandList;
		// The cast throws ClassCastException for a non-Activity Context, and getView relies on
		// this Activity's layout inflater.
		this.context = (Activity) context;
		logicProcess = yLogicProcess.getInstanceofLogic();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.brand_image_item, parent, false);
			holder.brandname_layout = (LinearLayout) convertView
					.findViewById(R.id.brandname_layout);
			holder.bradTable = (LinearLayout) convertView
					.findViewById(R.id.bradTable);
			holder.textView = (TextView) convertView
					.findViewById(R.id.brand_name);
			holder.text_wordView = (TextView) convertView
					.findViewById(R.id.brand_name_word);
			holder.relLogo1 = (RelativeLayout) convertView
					.findViewById(R.id.relLogo1);
			holder.relLogo2 = (RelativeLayout) convertView
					.findViewById(R.id.relLogo2);
			// The holder rides on the view as its tag so recycled rows skip these lookups; the
			// logo and brand-name views are not fetched here but in the filler branch below.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// brand_image(填充) brand_name(首字母) brand_num（品牌数量）
		if (brandList.get(position).size != 0)// 正式数据
		{
			// Header row: hides the logo table and shows the count and initial, e.g. size 12 with
			// code "A" shows "(12)" and "A".
			holder.bradTable.setVisibility(View.GONE);
			holder.brandname_layout.setVisibility(View.VISIBLE);
			holder.textView.setText("(" + brandList.get(position).size + ")");
			holder.text_wordView.setText(brandList.get(position).code);
		} else if (brandList.get(position).size == 0)// 填充数据
		{
			// These lookups run on every filler bind and are stored into the holder, since the
			// creation path above does not fetch them.
			holder.brandLogo1 = (ImageView) convertView
					.findViewById(R.id.brand_logo1);
			holder.brandLogo2 = (ImageView) convertView
					.findViewById(R.id.brand_logo2);
			holder.textBrandName_1 = (TextView) convertView
					.findViewById(R.id.textBrandName_1);
			holder.textBrandName_2 = (TextView) convertView
					.findViewById(R.id.textBrandName_2);

			holder.relLogo1.setOnClickListener((View.OnClickListener) context);
			// The first brand bean becomes the tag so the activity's click handler can tell which
			// brand was tapped; getBrandList() must hold at least one entry here, or get(0)
			// throws.
			holder.relLogo1.setTag(brandList.get(position).getBrandList()
					.get(0));
			// downOrUp chooses between fetching the remote image at 83x49 and showing only the
			// default logo; a row bound while it is false keeps the placeholder until it is bound
			// again.
			if( ((BrandActivity) context).downOrUp )
			{
				logicProcess.setImageView((BaseActivity)context, holder.brandLogo1, brandList.get(position).getBrandList().get(0).brandimg, R.drawable.brand_default_logo_pic, "83x49");
			}
			else
			{
				holder.brandLogo1.setImageResource(R.drawable.brand_default_logo_pic);
			}

			holder.textBrandName_1.setText(cutString(brandList.get(position)
					.getBrandList().get(0).name));

			if (brandList.get(position).getBrandList().size() > 1) {
				holder.relLogo2.setOnClickListener((View.OnClickListener) context);
				holder.relLogo2.setTag(brandList.get(position).getBrandList()
						.get(1));
				holder.relLogo2.setVisibility(View.VISIBLE);
				
				if( ((BrandActivity) context).downOrUp )
				{
					logicProcess.setImageView((BaseActivity)context, holder.brandLogo2, brandList.get(position).getBrandList().get(1).brandimg, R.drawable.brand_default_logo_pic, "83x49");
				}
				else
				{
					holder.brandLogo2.setImageResource(R.drawable.brand_default_logo_pic);
				}

				holder.textBrandName_2.setText(cutString(brandList
						.get(position).getBrandList().get(1).name));
			}
			else
			{
				// INVISIBLE rather than GONE keeps the empty second slot's space in the layout.
				holder.relLogo2.setVisibility(View.INVISIBLE);
			}
			// Both visibilities are set on every bind because a recycled view may last have shown
			// the other kind of row.
			holder.bradTable.setVisibility(View.VISIBLE);
			holder.brandname_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 截取品牌名称
	private String cutString(String name) {
		String string = name;
		// Names longer than 11 characters keep their first 9 plus "...", so a 14-character name
		// becomes 12 characters, while names of 10 or 11 characters pass unchanged; a null name
		// throws here.
		if (name.length() > 11)
			string = name.substring(0, 9) + "...";

		return string;
	}

	class Holder {
		private TextView textView;
		private TextView text_wordView;
		private ImageView brandLogo1;
		private ImageView brandLogo2;
		private TextView textBrandName_1;
		private TextView textBrandName_2;
		private LinearLayout brandname_layout;
		private LinearLayout bradTable;
		private RelativeLayout relLogo1;
		private RelativeLayout relLogo2;
	}
}
