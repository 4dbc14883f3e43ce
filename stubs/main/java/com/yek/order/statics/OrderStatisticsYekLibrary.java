// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package com.yek.order.statics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 订单统计 */
public class OrderStatisticsYekLibrary {
	private static final String TAG = "OrderStatistics";
	private static final OrderStatisticsYekLibrary instance = new OrderStatisticsYekLibrary();

	/** 最近一次 setParameter 的参数（Context 除外），按调用顺序 */
	public static List<String> parameters = new ArrayList<String>();
	/** 收到的全部订单 */
	public static final List<DefaultOrder> sentOrders = Collections.synchronizedList(new ArrayList<DefaultOrder>());

	public static void setParameter(Context context, String userName, String appName, String os,
			String sourceId, String subSourceId, String appVersion, String sdkVersion,
			String orderUrl, String clientUrl, String timeUrl) {
		List<String> p = new ArrayList<String>();
		Collections.addAll(p, userName, appName, os, sourceId, subSourceId, appVersion, sdkVersion,
				orderUrl, clientUrl, timeUrl);
		parameters = p;
		log("setParameter " + p);
	}

	public static OrderStatisticsYekLibrary getInstance() {
		return instance;
	}

	public void sendOrderInfo(Context context, DefaultOrder order, String userName, String extend) {
		sentOrders.add(order);
		log("sendOrderInfo " + userName + " " + order);
	}

	private static void log(String msg) {
		try {
			Log.i(TAG, msg);
		} catch (Exception e) {
		}
	}
}
