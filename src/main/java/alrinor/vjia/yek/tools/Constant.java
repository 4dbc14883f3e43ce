/*
 * Holds app-wide values: integer result codes (100 to 117, each used once), product sort codes,
 * cache paths on external storage, the server base address with the command paths sent to it,
 * request parameter names with their fixed values, and shared flags and key names. Every member is
 * static. The final ones are fixed when the class loads, while non-final ones such as IS_LOGIN,
 * context, REQUEST_DATA_TIMEOUT and most command strings can be reassigned at run time, and every
 * reader sees the change.
 */
package alrinor.vjia.yek.tools;

import android.content.Context;
import android.os.Environment;

/**
 * Command values come in two forms: path-style strings such as "Order/GetOrderList" and numeric
 * strings such as "1020". Both are plain String constants.
 */
public class Constant {

	// 常用的
	// 获取文本数据成功
	public final static int GET_TEXTDATA_OK = 100;
	// 获取文本数据失败
	public final static int GET_TEXTDATA_ERROR = 101;
	// 获取图片数据成功
	public final static int GET_PICDATA_OK = 102;
	// 获取图片数据失败
	public final static int GET_PICDATA_ERROR = 103;
	// 无网络连接
	public final static int ISNOTNET = 104;
	// 请求时限到了
	public final static int GET_DATA_TIMEOUT = 105;
	// 该商品不存在了
	public final static int PRODUCT_DOWNLINE = 106;
	// 商品已经卖完了
	public final static int PRODUCT_SELLOUT = 107;
	// 商品的信息为空
	public final static int PRODUCT_INFO_IS_NULL = 108;
	// 品牌的信息为空
	public final static int BRAND_INFO_IS_NULL = 109;
	// 收藏成功
	public static final int ADD_FAVORITE_OK = 110;
	// 收藏失败
	public static final int ADD_FAVORITE_ERROR = 111;
	// 保存图片到本地SD卡失败
	public static final int SAVE_IMAGE_TO_LOCAL_FAIL = 113;
	// 处理图片失败
	public static final int SAVE_IMAGE_TO_LOCAL_ERROR = 114;
	// 填充颜色图片
	public static final int SET_PRODUCT_COLOR_IMAGE = 115;
	// 填充全部颜色图片
	public static final int SET_PRODUCT_ALL_COLOR_IMAGE = 116;
	// SDCARD不存在
	public static final int SDCARD_INEXISTENCE = 117;

	// 保存图片到本地SD卡成功
	public static final int SAVE_IMAGE_TO_LOCAL_OK = 112;
	/**
	 * Sort codes come in descending/ascending pairs for newness, sales and price. Each odd value
	 * sorts descending and the next even value sorts ascending, so 5 and 6 are price descending
	 * and price ascending.
	 */
	public static final int PRODUCT_SORT_BY_NEW_DESC = 1;
	public static final int PRODUCT_SORT_BY_NEW_ASC = 2;
	public static final int PRODUCT_SORT_BY_SALE_DESC = 3;
	public static final int PRODUCT_SORT_BY_SALE_ASC = 4;
	public static final int PRODUCT_SORT_BY_PRICE_DESC = 5;
	public static final int PRODUCT_SORT_BY_PRICE_ASC = 6;

	/**
	 * Read once when the class loads, so it keeps the external storage path seen at that moment.
	 * File.getPath returns it without a trailing slash.
	 */
	public static final String F_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Starts and ends with a slash, so F_SDCARD + F_CACHE_ROOTPATH + F_CACHE_INDEX_DATA forms a
	 * full file path with no doubled or missing separators.
	 */
	public static final String F_CACHE_ROOTPATH = "/acme/shopapp/cache/";
	public static final String F_CACHE_INDEX_DATA = "index.shopapp";
	/**
	 * Key under which the index data state is stored. It takes one of the three values below:
	 * waiting, finish_success or finish_false.
	 */
	public static final String F_INDEX_DATA_STATE = "STATE";
	// 等待
	public static final String F_INDEX_DATA_STATE_WAITING = "waiting";
	// 成功
	public static final String F_INDEX_DATA_STATE_SUCCESS = "finish_success";
	// 失败
	public static final String F_INDEX_DATA_STATE_FALSE = "finish_false";

	/**
	 * Null until some code assigns it, so anything that reads it earlier gets null.
	 */
	public static Context context;
	/**
	 * 0x80000 is 524288, which is 512 × 1024.
	 */
	public static long sdSize = 0x80000L;
	/**
	 * Equals TIMEOUT_TIME (30000) but is not final, so callers may change it while TIMEOUT_TIME
	 * stays fixed.
	 */
	public static int REQUEST_DATA_TIMEOUT = 30 * 1000;
	public static final int TIMEOUT_TIME = 30000;
	public static int nextTime = 500 * 1;
	// 提交订单
	public static final int SUBMITINDENT = 677;
	/**
	 * The base ends with "/" and the path-style commands below start without one. The JVM system
	 * property shop.server, when set, takes the place of the built-in address.
	 */
	public static final String SERVER = System.getProperty("shop.server", "http://mapi.shopapp.example/");
	/**
	 * YEK1 to YEK3 are absolute addresses on a separate host and port and are not built on SERVER,
	 * so the shop.server property does not change them.
	 */
	public static final String YEK1 = "http://api.devco.example:8181/shopapp/clientinfo.ashx";
	public static final String YEK2 = "http://api.devco.example:8181/acme/orderinfo.ashx";
	public static final String YEK3 = "http://api.devco.example:8181/acme/okorder.ashx";

	public static String SORUCEID = "";
	/**
	 * These hold key names such as "username" and "userid", not the user's own data. They are not
	 * final, so code may reassign them.
	 */
	public static String USER_NAME = "username";
	// 用户等级
	public static String USER_CLASS = "class";
	public static String USER_POINT = "point";
	public static String USER_USERID = "userid";

	/**
	 * These are key names as well, for the gift card number, its password and the address id.
	 */
	public static String GIF_CARDNUM = "gifcardid";
	public static String GIF_CARDPASS = "gifcardpass";
	public static String ADDRESID = "addresid";
	// 是否已登录
	public static boolean IS_LOGIN = false;
	// 订单成功提交
	public static boolean ORDER_SUCESS = false;
	/**
	 * Like IS_LOGIN and ORDER_SUCESS, this flag starts false and is shared by every reader.
	 */
	public static boolean FAVADD_SUCESS = false;

	// Result返回码
	public final static int RESULTCODE = 8888;
	// Request返回码
	public final static int REQUESTCODE = 9999;

	/**************************
	 * 服务
	 **************************/

	// 获取订单详情 输入商户订单号码，获取订单号详情
	public static String ORDERTAIL_COMMAND = "Order/GetOrderDetail";
	// 获取未到货商品 获取所有未到货的商品
	public static String NOARRIVALORDER_COMMAND = "1020";
	// 提交购物车信息到后台生成订单
	public static String SUBMITSHOCARDATA_COMMAND = "shopping/dealcart";
	// 提交购物车商品后对购物车商品进行更新
	public static String SUBMITSHOCARUPDATEDATA_COMMAND = "1022";
	// 購物卡可用性校验
	public static String GIFTCARCHECK_COMMAND = "shopping/CheckAndUpdateGiftCard";

	// 提交订单
	public static String SUBMITORDER_COMMAND = "shopping/createorder";
	// 获取热门搜索列表
	public static final String HOTSEARCH_COMMAND = "product/HotKeywords";
	// 获取收藏夹列表
	public static String GETFAVORITELIST_COMMAND = "1025";
	// 添加收藏
	public static String ADDFAVORITE_COMMAND = "1026";
	// 删除收藏
	public static String DELFAVORITE_COMMAND = "1027";
	// 获取购物车 获取购物车的数据
	public static String SHOPCAR_COMMAND = "1028";
	/**
	 * Final, unlike the numeric SHOPCAR_COMMAND above, which holds a different value.
	 */
	public static final String GETSHOPCAR_COMMAND = "shopping/GetCartInfo";
	/**
	 * A key name, not a command path.
	 */
	public static final String SHOPCARTNUM = "shopcarnum";
	// 品牌
	public static String BRANDLIST_COMMAND = "homepage/GetProductListbyTopic";
	// 礼品卡请求url
	public static String GIFT_COMMAND = "user/getusergiftcard";
	public static String MESG_COMMAND = "1031";
	public static String ANDROIDPUSH_COMMAND = "1033";
	// 账户激活检查
	public static String USERACTIVE_COMMAND = "user/UserActive";

	public static String VERSIONCHECK_COMMAND = "user/GetVersion";

	public static String LOG_COMMAND = "1036";
	public static String GETADVISE_COMMAND = "1037";

	public static String TOPIC_COMMAND = "1038";
	public static String HOTDANPIN_COMMAND = "homepage/gethotsale";

	public static String NEWPRODUCT_COMMAND = "homepage/getproductlistbydate";
	public static String ACTIVITY_COMMAND = "1041";

	public static String HOTBRAND_COMMAND = "homepage/gethotbrand";

	public static String HOSTSALE_COMMAND = "1043";

	public static String EXCITINGPRODUCT_COMMSND = "1044";

	public static String GETFOURCEPIC_COMMSND = "1045";

	// 我的礼品卡列表
	public static String GET_GIFT_LIST = "1050";
	// 账户信息
	public static String ACCOUNT_INFO = "1052";

	// 接口
	public static final String HOMEPAGE_COMMAND = "homepage/gethomepage";

	// 登录
	public static final String LOGIN_COMMAND = "user/getuserlogin";
	// 注册
	public static final String REGISTER_COMMAND = "user/getuserregister";
	// 获取单品详细信息
	public static final String GETPRODUCTDETAIL_COMMAND = "product/detail/";
	public static final String GETPRODUCTASK_COMMAND = "1013";

	// 获取用户的评论列表
	public static final String GETUSERCOMMENT_COMMAND = "1012";
	// 获取用户的提问列表
	public static final String GETUSERASK_COMMAND = "1051";
	// 获取用户的信息
	public static final String GETUSERINFO_COMMAND = "user/getuserinfo";

	// 获取产品列表
	public static final String GETPRODUCTLIST_COMMAND = "productByList";
	/**
	 * Unlike most commands here, these have no slash-separated prefix.
	 */
	public static final String GETSEARCHLIST_COMMAND = "productBySearch";

	// 通过关键字检索商品
	public static final String SEARCH_STYLE = "product/SearchStyle";
	/**
	 * Same value as SEARCH_STYLE, so either name produces the same request path.
	 */
	public static final String SEARCH_COMMAND = "product/SearchStyle";

	// 获取类别列表
	public static final String GETCATEGORY_COMMAND = "product/getcategorylist";

	/**************************
	 * 收货地址
	 *************************/
	// 获取收货地址列表
	public static final String GETADDRESSLIST_COMMAND = "User/GetAddressList";
	// 修改购物车商品
	public static final String CHANGEPRODUCT_COMMAND = "shopping/ChangeSingleProduct";
	// 添加购物车
	public static final String ADD2SHOPCAR_COMAMAND = "shopping/AddSingleProduct";
	// 删除购物车商品
	public static final String DELETEPRODUCT_COMMAND = "shopping/DeleteSingleProduct";

	// 重要系统常量
	public static final String CLIENT_TEST = "";
	public static final String TTID = "ttid";
	// 客户端标志类型
	public static final String CLIENT_APP_NAME = "shopapp";
	public static final String APPKEYVALUE = "YOUR_APP_KEY";
	// 客户端的当前版本
	public static final String CLIENT_VER = "ver";
	/**
	 * CLIENT_VER_VALUE and CLIENT_VER_VALUE_FOR_UPDATE are separate constants that happen to hold
	 * the same value. CLIENT_V_VALUE below holds its own value, so changing any one of these three
	 * leaves the other two as they are.
	 */
	public static final String CLIENT_VER_VALUE = "1.1.1";
	public static final String CLIENT_VER_VALUE_FOR_UPDATE = "1.1.1";
	public static final String COMMUNICATION_VER = "1.0";
	// 渠道标志符
	public static final String SOURCE = "source";
	// 应用标志
	public static final String APP_ID = "AppId";
	// 标志用户手机唯一
	public static String UID = "000000000000000";
	// 端版本号
	public static final String CLIENT_V = "client_v";
	// 操作系统的平台
	public static final String PLATFORM_N = "platform_n";
	/**
	 * These are parameter names. Several have a matching value constant further down, such as
	 * CONTENT_TYPE with CONTENT_TYPE_VALUE ("json") and PLATFORM_N with PLATFORM_N_VALUE
	 * ("android").
	 */
	public static final String CONTENT_TYPE = "contenttype";
	public static final String USER_TOKEN = "usertoken";
	public static final String MODEL = "model";
	public static final String IMSI = "imsi";
	public static final String IMEI = "imei";
	public static final String CN_OPERATOR = "cn_operator";
	public static final String SIGN = "sign";
	public static final String LANGUAGE = "language";
	public static final String PUBLIC_FILE = "publicfile";
	public static final String LOGIN_FROM = "login_from";
	public static final String SMS_CENTER_NUMBER = "sms_center_number";
	// 登录的来源
	public static final String LOGIN_FROM_VALUE = "1";
	/**
	 * An alternative value for the LOGIN_FROM key, beside LOGIN_FROM_VALUE ("1").
	 */
	public static final String LOGIN_FROM_DETAIL_TOADDFAV = "2";
	// 增加收货地址
	public static final String ADDADDRESS_COMMAND = "User/AddAddress";
	// 编辑收货地址
	public static final String EDITADDRESS_COMMAND = "user/EditAddress";

	// 删除收货地址
	public static final String DELADDRESS_COMMAND = "user/DeleteAddress";

	// 提交用户反馈信息
	public static final String USERFEEDBACK_COMMAND = "user/feedback";

	// 获取订单列表接口
	public static final String ORDERLIST_COMMAND = "Order/GetOrderList";

	// 获取取消订单原因接口
	public static final String ORDERCANCELREASON_COMMAND = "Order/GetCancelReason";
	// 取消订单提交接口
	public static final String ORDERCANCEL_COMMAND = "Order/CancelOrder";
	// 获取商品评论列表接口
	public static final String PRODUCTCOMMENT_COMMAND = "product/GetProductCommentList";

	public static final String APP_ID_VALUE = "";

	public static final String SOURCESUBID = "devco_android_test";
	public static final String CLIENT_V_VALUE = "1.1.0";

	public static final String SIGN_VALUE = "";
	public static final String TTID_VALUE = "";
	// 操作系统的平台
	public static final String PLATFORM_N_VALUE = "android";

	// 内容类型
	public static final String CONTENT_TYPE_VALUE = "json";
	public static final String USER_TOKEN_VALUE = "";

	/**
	 * More key names, which can be reassigned because they are not final.
	 */
	public static String USER_ASK_NUM = "asknum";
	public static String USER_ASK_NUM_CASH = "asknumcash";
	public static String USER_SESSIONID = "sessionid";
	public static String USER_SIGN = "usersign";
}
