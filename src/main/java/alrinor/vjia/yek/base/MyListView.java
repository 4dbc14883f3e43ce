/*
 * Changes only measurement; width and height are public fields the caller sets, and a new value
 * takes effect at the next layout pass.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在ScrollView里的列表：大小由width/height决定，
 * width<=0时用父控件给的宽，height<=0时展开显示全部行。
 */
public class MyListView extends ListView {
	public int width, height;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two
			// bits carry the mode; AT_MOST with it makes ListView measure every row, so five 40 px
			// rows give a height of 200 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
