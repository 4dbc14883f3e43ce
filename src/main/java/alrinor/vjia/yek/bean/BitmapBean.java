/*
 * Groups a bitmap, a canvas, an x and y pair and a list position.
 */
package alrinor.vjia.yek.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapBean {
	/**位图*/
	public Bitmap bitmap;
	/**画布*/
	public Canvas canvas;
	public int x;
	public int y;
	/**该大图节点在编辑完之后放在productlist的位置*/
	public int position;
}
