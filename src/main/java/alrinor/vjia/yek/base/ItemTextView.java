/*
 * A TextView with only the layout-inflation constructor; it adds nothing to TextView.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 网格项的名称文字 */
public class ItemTextView extends TextView {

	public ItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
