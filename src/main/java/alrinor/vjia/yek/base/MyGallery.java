/*
 * A Gallery with only the layout-inflation constructor, so it is built from XML and adds no
 * behaviour.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 品牌条、大图浏览用的Gallery */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
