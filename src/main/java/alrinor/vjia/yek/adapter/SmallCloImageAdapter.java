/*
 * Shows bitmaps in a Gallery as 150x150 tiles, each framed with a border image by drawPic. A null
 * bitmap is shown as the singegrid drawable instead. The context must be an Activity.
 */
package alrinor.vjia.yek.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;

public class SmallCloImageAdapter extends BaseAdapter {
	private ArrayList<Bitmap> bitmaps;
	private Activity mContext;

	public SmallCloImageAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		mContext = (Activity) context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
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
		ImageView iv = null;
		// Each row is a bare ImageView with no surrounding layout, so a recycled view can be cast
		// and reused directly.
		if (convertView != null) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(mContext);
		}

		iv.setImageBitmap(drawPic(bitmaps.get(position)));
		iv.setLayoutParams(new Gallery.LayoutParams(150, 150));
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		return iv;
	}

	public Bitmap drawPic(Bitmap bitmap) {
		if (bitmap == null)
			return ((BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.singegrid)).getBitmap();
		// 在图片外加一个边框
		Bitmap mask = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.border_150)).getBitmap();
		// The canvas is 152 pixels square. The picture is drawn at offset 1,1, which leaves a
		// one-pixel margin around a 150-pixel picture. The border_150 mask is then drawn at 0,0,
		// so the frame lies on top.
		Bitmap pngBitmap = Bitmap.createBitmap(152, 152, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pngBitmap);
		canvas.drawBitmap(bitmap, 1, 1, null);
		canvas.drawBitmap(mask, 0, 0, null);
		return pngBitmap;
	}
}
