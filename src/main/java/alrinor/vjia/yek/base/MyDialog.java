/*
 * A Dialog built with a caller-chosen theme resource and nothing else added.
 */
package alrinor.vjia.yek.base;

import android.app.Dialog;
import android.content.Context;

/** 使用自定义样式的对话框 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
