/*
 * Static facade that turns page changes, clicks, app start and app exit into events sent through
 * one shared Statistics instance. setInstance must run first, because every send dereferences that
 * instance; the flip and click methods catch the resulting failure and only log it. Page and click
 * ids are numeric strings read from the app's string resources, keyed by the context's class name
 * or by a flag the caller passes, and are parsed as shorts. previousActId holds the source page
 * for flips and clicks and changes only through setPreviousActivitytId, so callers decide when the
 * current page becomes the previous one.
 */
package yek.event;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;

import yek.statistics.Statistics;
import yek.statistics.envent.ActivityFlipEvent;
import yek.statistics.envent.AppExitEvent;
import yek.statistics.envent.AppStartEvent;
import yek.statistics.envent.UserActionEvent;

/**
 * 行为统计接口：该类用于得到Statistics对象 <br>
 * 包括 <br>
 * 应用启动行为； <br>
 * 退出应用行为； <br>
 * 用户行为事件； <br>
 * 页面跳转事件； <br>
 * 其他事件；
 */
public final class EventHelp {
    /**
     * 静态Statistics对象该类所有接口均通过此对象完成行为统计
     */
    private static Statistics statistics;
    /**
     * Static and replaced on each call without locking, so concurrent sends can overwrite each
     * other's event before it is sent.
     */
    private static ActivityFlipEvent flipEvent;
    private static UserActionEvent userEvent;
    /**
     * Source page id for flips and clicks; it must parse as a short, and an empty value suppresses
     * both kinds of event until it is set again.
     */
    public static String previousActId = "1001";
    private static AppStartEvent appStartEvent;

    private EventHelp() {

    }

    /**
     * 初始化行为统计实例
     */
    public synchronized static Statistics setInstance(Context context,
                                                      String appName, String verValue, String sourceIDvalue,
                                                      String sourcesubID, boolean isDebug) {
        // Lazy singleton: only the first call's arguments are used, and later calls return that
        // instance and ignore theirs.
        if (statistics == null) {
            statistics = new Statistics(context, isDebug, appName, verValue,
                    sourceIDvalue, sourcesubID);
        }
        return statistics;
    }


    /**
     * 注册页面跳转事件
     *
     * @param activity
     * @param parm
     */
    public static void eventDirect(Context activity, final String parm) {
        // Reads the current page id from a string resource named after the context's fully
        // qualified class name and reports a flip from previousActId to it; it does not update
        // previousActId.
        if (activity != null) {
            try {
                String currentActId = getCurrentActivitytId(activity);
                // A missing resource yields "" and the event is skipped silently; a non-numeric id
                // or one outside -32768..32767 makes Short.valueOf throw, which the generic catch
                // logs.
                if (!"".equals(currentActId) && !"".equals(previousActId)) {
                    flipEvent = new ActivityFlipEvent(Short.valueOf(previousActId));
                    flipEvent.setActivityId(Short.valueOf(currentActId));
                    flipEvent.setExtendParam(parm);
                    statistics.sendEvent(flipEvent);
                }
            } catch (NullPointerException ex) {
                Log.e("空指针异常", "页面跳转");
            } catch (Exception e) {
                Log.e("行为统计", "eventDirect(Context activity, final String parm)");
            }
        }
    }


    /**
     * Same as the two-argument form, except the current page id comes from the string resource
     * named by pageFlag instead of the class name.
     */
    public static void eventDirect(Context activity, final String parm, final String pageFlag) {
        if (activity != null) {
            try {
                String currentActId = getCurrentActivitytId(activity, pageFlag);
                if (!"".equals(currentActId) && !"".equals(previousActId)) {
                    flipEvent = new ActivityFlipEvent(Short.valueOf(previousActId));
                    flipEvent.setActivityId(Short.valueOf(currentActId));
                    flipEvent.setExtendParam(parm);
                    statistics.sendEvent(flipEvent);
                }
            } catch (NullPointerException ex) {
                Log.e("空指针异常", "页面跳转");
            } catch (Exception e) {
                Log.e("行为统计", "eventDirect(Context activity, final String parm)");
            }
        }
    }

    /**
     * 注册页面点击事件
     */
    public static void eventClick(Context activity, final String parm) {
        // The source page is previousActId and the operation id comes from the resource named
        // after the class name plus "OnClick"; if that resource is missing, Short.valueOf("")
        // throws, the error is logged and nothing is sent.
        try {
            if (!"".equals(previousActId)) {
                userEvent = new UserActionEvent(Short.valueOf(previousActId));
                userEvent.setOperateId(Short
                        .valueOf(getCurrentOnclickId(activity)));
                userEvent.setExtendParam(parm);
                statistics.sendEvent(userEvent);
            }
        } catch (NullPointerException ex) {
            Log.e("空指针异常", "页面跳转");
        } catch (Exception e) {
            Log.e("行为统计", "eventClick(Context activity, final String parm)");
        }
    }

    /**
     * 注册页面点击事件，操作id按pageFlag读取
     */
    public static void eventClick(Context activity, final String parm, final String pageFlag) {
        // The operation id is read through the pageFlag resource lookup, the same lookup page ids
        // use.
        try {
            if (!"".equals(previousActId)) {
                userEvent = new UserActionEvent(Short.valueOf(previousActId));
                userEvent.setOperateId(Short.valueOf(getCurrentActivitytId(activity, pageFlag)));
                userEvent.setExtendParam(parm);
                statistics.sendEvent(userEvent);
            }
        } catch (NullPointerException ex) {
            Log.e("空指针异常", "页面跳转");
        } catch (Exception e) {
            Log.e("行为统计", "eventClick(Context activity, final String parm)");
        }
    }

    /**
     * Stores the page that later flips and clicks report as their source; a missing resource
     * stores "", which disables them until a later call succeeds.
     */
    public static void setPreviousActivitytId(Context activity) {
        previousActId = getCurrentActivitytId(activity);
    }


    public static void setPreviousActivitytId(Context activity, String pageFlag) {
        previousActId = getCurrentActivitytId(activity, pageFlag);
    }

    /**
     * 读取行为统计id
     *
     * @param activity
     * @return 行为统计id
     */
    private static String getCurrentActivitytId(Context activity) {
        // getIdentifier returns 0 when no resource matches, so the method returns "" in that case
        // or when the context is null.
        String actIdStr = "";
        if (activity != null) {
            int actResourceId = activity.getResources().getIdentifier(activity.getClass().getName(),
                    "string", activity.getPackageName());
            if (actResourceId > 0) {
                actIdStr = activity.getString(actResourceId);
            }
        }
        return actIdStr;
    }

    /**
     * 读取行为统计id
     *
     * @param activity
     * @param pageFlag
     * @return 行为统计id
     */
    private static String getCurrentActivitytId(Context activity, final String pageFlag) {
        String actIdStr = "";
        if (activity != null) {
            int actResourceId = activity.getResources().getIdentifier(pageFlag,
                    "string", activity.getPackageName());
            if (actResourceId > 0) {
                actIdStr = activity.getString(actResourceId);
            }
        }
        return actIdStr;
    }

    /**
     * 读取Onclick事件id
     *
     * @param context
     * @return Onclick事件id
     */
    private static String getCurrentOnclickId(Context context) {
        // Looks up a resource named like "com.x.HomeActivity" plus "OnClick" (for example
        // "com.x.HomeActivityOnClick") and returns "" when it is absent.
        String onclickID = "";
        if (context != null) {
            int onClickNum = context.getResources().getIdentifier(context.getClass().getName() + "OnClick",
                    "string", context.getPackageName());
            if (onClickNum > 0) {
                onclickID = context.getString(onClickNum);
            }
        }
        return onclickID;
    }


    /**
     * 注册应用启动事件
     */
    public static void eventStartApp(final Activity activity,
                                     final String appVersion) {
        // Start events always use id 1001, the same value previousActId starts with.
        appStartEvent = new AppStartEvent((short) 1001);
        // getPreferences is scoped to this activity, so the run count is kept per activity class;
        // a stored 4 is sent as 5 and 5 is written back.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        int runNum = preferences.getInt("RunNum", 0);
        // The incremented run count is sent and kept for the next start.
        appStartEvent.setRunNum(++runNum);
        preferences.edit().putInt("RunNum", runNum).commit();
        appStartEvent.setAppVersion(appVersion);
        // Sent with sendEventImmediately, not the sendEvent used for flips and clicks; with no
        // prior setInstance this throws, because no catch is present here.
        statistics.sendEventImmediately(appStartEvent);
    }

    /**
     * 注册应用退出事件
     */
    public static void eventExitApp(Activity activity, final byte state) {
        // Exit events always use id 1002 and carry the caller's state byte unchanged.
        AppExitEvent appExitEvent = new AppExitEvent((short) 1002);
        appExitEvent.setState(state);
        statistics.sendEventImmediately(appExitEvent);
    }


    /**
     * 发送的参数格式化
     */
    class EventOnClickBean implements Serializable {
        /**
         * Holds order details whose field order matches the output order of onClickStatSuccess.
         */
        private static final long serialVersionUID = 1L;
        /**
         * 订单号
         */
        private String orderId;
        /**
         * 姓名
         */
        private String name;
        /**
         * 手机号
         */
        private String phone;

        /**
         * 省
         */
        private String province;
        /**
         * 市
         */
        private String city;

        /**
         * 收货地址
         */
        private String address;

        /**
         * 支付方式
         */
        private String defray;

        /**
         * 配送方式
         */
        private String sendTime;

        /**
         * 优惠券活动
         */
        private String preferentialActive;

        /**
         * 赠品活动
         */
        private String gift;

        /**
         * 积分支付
         */
        private String integral;
        /**
         * 留言
         */
        private String message;

        /**
         * 产品信息
         */
        private String[] products;

        /**
         * 成交金额
         */
        private String countPrice;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }


        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDefray() {
            return defray;
        }

        public void setDefray(String defray) {
            this.defray = defray;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getPreferentialActive() {
            return preferentialActive;
        }

        public void setPreferentialActive(String preferentialActive) {
            this.preferentialActive = preferentialActive;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String[] getProducts() {
            return products;
        }

        public void setProducts(String[] products) {
            this.products = products;
        }

        public String getCountPrice() {
            return countPrice;
        }

        public void setCountPrice(String countPrice) {
            this.countPrice = countPrice;
        }

    }


    /**
     * Joins the first twelve fields with "|", then the products in braces separated by commas,
     * then "|" and the price; for example products {"p1","p2"} and price "9" end with
     * "|{p1,p2}|9".
     */
    public static String onClickStatSuccess(EventOnClickBean eventOnClickBean) {
        StringBuilder sb = new StringBuilder();
        // String concatenation turns a null field into the text "null", not an empty slot.
        sb.append(eventOnClickBean.getOrderId() + "|");
        sb.append(eventOnClickBean.getName() + "|");
        sb.append(eventOnClickBean.getPhone() + "|");
        sb.append(eventOnClickBean.getProvince() + "|");
        sb.append(eventOnClickBean.getCity() + "|");
        sb.append(eventOnClickBean.getAddress() + "|");
        sb.append(eventOnClickBean.getDefray() + "|");
        sb.append(eventOnClickBean.getSendTime() + "|");
        sb.append(eventOnClickBean.getPreferentialActive() + "|");
        sb.append(eventOnClickBean.getGift() + "|");
        sb.append(eventOnClickBean.getIntegral() + "|");
        sb.append(eventOnClickBean.getMessage());
        sb.append("|{");
        // The comma is skipped after the last item, so one product gives "{p1}" and an empty array
        // gives "{}"; a null array throws.
        for (int i = 0; i < eventOnClickBean.getProducts().length; i++) {
            sb.append(eventOnClickBean.getProducts()[i]);
            if (i != eventOnClickBean.getProducts().length - 1) {
                sb.append(",");
            }
        }
        sb.append("}|");
        sb.append(eventOnClickBean.getCountPrice());
        return sb.toString();

    }

    /**
     * Produces the same format as the bean overload, with each field passed as its own argument in
     * the same order.
     */
    public static String onClickStatSuccess(String orderId, String name,
                                            String phone, String province,
                                            String city, String address, String defray, String sendTime,
                                            String preferentialActive, String gift, String integral,
                                            String message, String[] products, String countPrice) {
        StringBuilder sb = new StringBuilder();
        sb.append(orderId + "|");
        sb.append(name + "|");
        sb.append(phone + "|");
        sb.append(province + "|");
        sb.append(city + "|");
        sb.append(address + "|");
        sb.append(defray + "|");
        sb.append(sendTime + "|");
        sb.append(preferentialActive + "|");
        sb.append(gift + "|");
        sb.append(integral + "|");
        sb.append(message);
        sb.append("|{");
        for (int i = 0; i < products.length; i++) {
            sb.append(products[i]);
            if (i != products.length - 1) {
                sb.append(",");
            }
        }
        sb.append("}|");
        sb.append(countPrice);
        return sb.toString();

    }
}
