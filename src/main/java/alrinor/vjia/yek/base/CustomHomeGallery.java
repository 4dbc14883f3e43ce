/*
 * A gallery that moves itself: startTimer posts nextTask every Constant.nextTime ms, and each run
 * selects the next position, wrapping to 0, unless a finger is down. dispatchTouchEvent sets
 * isTouch on press and clears it on release or cancel. Every selection change, from the timer or
 * the user, goes through notifyChange, which drops repeats of lastIndex so the ItemChange listener
 * hears each new position once.
 */
package alrinor.vjia.yek.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.HomeFocusBean;
import alrinor.vjia.yek.tools.Constant;

/**
 * 首页广告Gallery：定时自动切换到下一张（最后一张后回到第一张），
 * 触摸时暂停切换。
 */
@SuppressWarnings("deprecation")
public class CustomHomeGallery extends Gallery {

	public boolean isTouch = false;

	private ArrayList<HomeFocusBean> focusTopicList;
	private ItemChange itemChange;
	private OnItemClick onItemClick;
	private int lastIndex = -1;// 上次通知的位置

	private Handler handler = new Handler();
	private boolean isTimerRun = false;
	private Runnable nextTask = new Runnable() {
		@Override
		public void run() {
			// cancelTimer clears the flag and removes the callback; this check also stops a run
			// that had already been dequeued.
			if (!isTimerRun) {
				return;
			}
			int count = getCount();
			// While touched the selection holds but the task still reschedules, so moving resumes
			// at the first tick after release; with no items nothing is selected.
			if (!isTouch && count > 0) {
				int next = getSelectedItemPosition() + 1;
				// Example: three items with position 2 selected gives next 3, which wraps to 0.
				if (next >= count) {
					next = 0;
				}
				setSelection(next, true);
			}
			handler.postDelayed(this, Constant.nextTime);
		}
	};

	public CustomHomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				notifyChange(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClick != null) {
					onItemClick.click(position);
				}
			}
		});
	}

	private void notifyChange(int position) {
		// Negative positions, such as the gallery's -1 for no selection, are ignored.
		if (position < 0 || position == lastIndex) {
			return;
		}
		lastIndex = position;
		if (itemChange != null) {
			itemChange.change(position);
		}
	}

	public void setFocusTopicList(ArrayList<HomeFocusBean> focusTopicList) {
		this.focusTopicList = focusTopicList;
		// Resetting lastIndex makes the first selection after new data be reported even if it is
		// the same position as before.
		lastIndex = -1;
	}

	public void setOnItemChanged(ItemChange itemChange) {
		this.itemChange = itemChange;
		// 注册时通知当前显示的项
		lastIndex = -1;
		notifyChange(getSelectedItemPosition());
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/** 开始自动切换，重复调用只保留一个定时器 */
	public void startTimer() {
		if (isTimerRun) {
			return;
		}
		isTimerRun = true;
		handler.postDelayed(nextTask, Constant.nextTime);
	}

	public void cancelTimer() {
		isTimerRun = false;
		handler.removeCallbacks(nextTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer index bits, so actions from multi-touch still compare
		// equal.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			isTouch = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouch = false;
		}
		// Passing the event on keeps normal scrolling and clicks working.
		return super.dispatchTouchEvent(ev);
	}

	public interface ItemChange {
		void change(int index);
	}

	public interface OnItemClick {
		void click(int index);
	}
}
