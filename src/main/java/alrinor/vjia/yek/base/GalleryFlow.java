/*
 * A Gallery with only the layout-inflation constructor, so it is built from XML and adds no
 * behaviour.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 商品详情页顶部图片的Gallery */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
