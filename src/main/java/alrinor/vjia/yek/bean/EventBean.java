/*
 * One promotion entry with brand, category, type and product ids, a keyword, an image URL and a
 * Bitmap that is reachable both as a public field and through accessors.
 */
package alrinor.vjia.yek.bean;

import android.graphics.Bitmap;

/**活动数据*/
public class EventBean {
	public String name;
    public String id;
    public String brandid;
    public String categoryid;
    public String typeid;
    public String typename;//促销名字;
    public String imageurl;
    public String keyword;
    public String productid;
    
    public Bitmap bmp;
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
    
}
