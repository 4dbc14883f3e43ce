/*
 * Plain mutable holder that groups an image URL, its target view, zoom and cache settings, and the
 * owning page; tag refresh defaults to true.
 */
package alrinor.vjia.yek.tools;

import android.widget.ImageView;

import alrinor.vjia.yek.BaseActivity;

public class yTask {
	public String kImageUrl;
	public ImageView imgIcon;
	public boolean isZoomBmp;
	public String cachePath;
	public BaseActivity kBasePage;
	public boolean isTagRefresh = true;

	public yTask(BaseActivity page) {
		kBasePage = page;
	}
}
