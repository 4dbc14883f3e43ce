/*
 * A View subclass with the three standard constructors and no drawing, measuring or state of its
 * own, so it behaves as an empty View.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** 滚轮选择控件（监听接口用到的类型） */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
