// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package yek.statistics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yek.statistics.envent.ActivityFlipEvent;
import yek.statistics.envent.AppExitEvent;
import yek.statistics.envent.AppStartEvent;
import yek.statistics.envent.UserActionEvent;

public class Statistics {
	private static final String TAG = "Statistics";
	/** 收到的全部事件，按发送顺序 */
	public static final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

	public final boolean isDebug;
	public final String appName;
	public final String verValue;
	public final String sourceIDvalue;
	public final String sourcesubID;

	public Statistics(Context context, boolean isDebug, String appName, String verValue,
			String sourceIDvalue, String sourcesubID) {
		this.isDebug = isDebug;
		this.appName = appName;
		this.verValue = verValue;
		this.sourceIDvalue = sourceIDvalue;
		this.sourcesubID = sourcesubID;
	}

	public void sendEvent(ActivityFlipEvent event) {
		keep(event);
	}

	public void sendEvent(UserActionEvent event) {
		keep(event);
	}

	public void sendEventImmediately(AppStartEvent event) {
		keep(event);
	}

	public void sendEventImmediately(AppExitEvent event) {
		keep(event);
	}

	private void keep(Object event) {
		events.add(event);
		try {
			Log.i(TAG, String.valueOf(event));
		} catch (Exception e) {
		}
	}
}
