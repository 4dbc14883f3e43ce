/*
 * Reports its width and height fields as its measured size, ignoring the parent's specs and the
 * text; both start at 0, so until set it measures 0 by 0.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 购物车数量角标，大小由width/height决定
 */
public class MyTextView extends TextView {
	public int width, height;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
}
