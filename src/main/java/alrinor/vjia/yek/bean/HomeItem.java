/*
 * Home list entry: image, category id, content, and a Bitmap reachable both publicly and through
 * accessors.
 */
package alrinor.vjia.yek.bean;

import android.graphics.Bitmap;

/**首页下方数据*/
public class HomeItem {
	
	public String image;
	public String cateid;
	public String content;
	
	public Bitmap bmp;

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	
	
}
