/*
 * Static helpers for an Android client that sends signed requests to the server, unwraps the JSON
 * reply and also reads device, network, file, bitmap and source-id data. A typical request runs
 * getObject, then getDataByGet, which merges default parameters, signs them with getSign and sends
 * a GET, then getData, which reads the "root" node and hands it to a JsonParse or to
 * getDataByCommand. The outcome of each request is left in the shared static fields responseValue,
 * ERRORMESG and ERRORCODE, so callers must read them right after the call. Concurrent requests
 * overwrite the same fields. The telephony and connectivity managers are fetched once and cached
 * in static fields.
 */
package alrinor.vjia.yek.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

import alrinor.vjia.yek.BaseActivity;
import alrinor.vjia.yek.base.MyTextView;
import alrinor.vjia.yek.bean.AnswerBean;
import alrinor.vjia.yek.bean.EventBean;
import alrinor.vjia.yek.bean.FAQbean;
import alrinor.vjia.yek.bean.FAQbeans;
import alrinor.vjia.yek.json.CXJson;
import alrinor.vjia.yek.json.CXJsonNode;
import alrinor.vjia.yek.json.JsonParse;

/***
 * 
 * @类名: Tools
 * @功能描述: 工具类
 *
 */
public class Tools {
	/** 申明电话管理器 */
	private static TelephonyManager telephonyManager = null;
	/** 申明连接管理器 */
	private static ConnectivityManager connManager = null;
	/** 申明公用的返回码 */
	public static int responseValue = 0;
	/** 用于公用消息变量 */
	public static String ERRORMESG = "";
	/** 用于公用消息错误吗 */
	public static String ERRORCODE = "";
	/** 申明字符数组 */
	private final static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 根据接口名拼出完整的url
	 * 
	 * @return
	 */
	public static String getUrl(String port) {
		// Plain concatenation with no separator added, so port must carry any leading slash; an
		// empty port yields Constant.SERVER itself.
		return Constant.SERVER + port;
	}

	/**
	 * 打印传入的链接
	 * 
	 * @param port
	 * @param requestData
	 */
	public static void printURL(String port, HashMap<String, String> requestData) {
		// Builds the same GET-style URL that getDataByGet sends, but only for the log.
		// getDefaultRequestData writes the default keys into requestData itself, so even this
		// logging call changes the caller's map.
		if (yLog.isDebug) {
			StringBuffer urlServer = new StringBuffer(getUrl(port));
			StringBuffer param = new StringBuffer();
			HashMap<String, String> maps = getDefaultRequestData(requestData);
			for (Map.Entry<String, String> m : maps.entrySet()) {
				param.append(URLEncoder.encode(isNull(m.getKey()))).append("=").append(URLEncoder.encode(isNull(m.getValue()))).append("&");
			}
			// Removes the trailing '&'. The map is never empty here because the defaults were just
			// merged, so the buffer always has at least one character.
			param.deleteCharAt(param.length() - 1);
			// The sign covers every entry after the defaults are merged, and getSign sorts the
			// entries, so HashMap iteration order does not affect it.
			String sign = getSign(maps);
			String url = "";
			try {
				url = urlServer.append("?").append(param).append("&").append("sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			yLog.i("msg", url);
		}
	}

	/**
	 * 打印传入的ITEMJSOBJECT
	 * 
	 * @param root
	 */
	public static void printData(CXJsonNode root) {
		// Logs the whole parsed tree; callers check yLog.isDebug before calling.
		yLog.i("msg", root.toNodeString());
	}

	/**
	 * 通过get的方式请求数据
	 * 
	 * @param port
	 * @param requestData
	 * @return
	 */
	public static byte[] getDataByGet(String port, HashMap<String, String> requestData) {
		// responseValue is 1 after a 200 reply, 2 after any other status and 6 after an
		// IOException. Only the 200 path returns bytes; the other two return null.
		InputStream is = null;
		try {
			StringBuffer urlServer = new StringBuffer(getUrl(port));
			StringBuffer param = new StringBuffer();
			// Default entries overwrite any caller values under the same keys, because
			// getDefaultRequestData puts them into the caller's map.
			HashMap<String, String> maps = getDefaultRequestData(requestData);
			for (Map.Entry<String, String> m : maps.entrySet()) {
				param.append(URLEncoder.encode(isNull(m.getKey()))).append("=").append(URLEncoder.encode(isNull(m.getValue()))).append("&");
			}
			param.deleteCharAt(param.length() - 1);
			String sign = getSign(maps);
			// The parameters are placed in the query string and "sign" is appended last. For
			// example, with entries a=1 and b=2 (among others), the URL ends in "...a=1&b=2&sign="
			// followed by the encoded hex digest.
			String url = urlServer.append("?").append(param).append("&").append("sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
			yLog.i("msg", url);

			yLog.i("TAG", url);
			HttpGet httpGet = new HttpGet(url);
			BasicHttpParams httpParams = new BasicHttpParams();
			// The same TIMEOUT_TIME is used for connecting and for each socket read.
			HttpConnectionParams.setConnectionTimeout(httpParams, Constant.TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, Constant.TIMEOUT_TIME);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				is = httpEntity.getContent();
				// The whole body is buffered in memory. The finally block below closes the stream
				// on every path.
				byte[] bs = readResponseBody(is);
				responseValue = 1;
				return bs;
			} else {
				responseValue = 2;
				return null;
			}
		} catch (IOException ex) {
			responseValue = 6;
			ex.printStackTrace();
		} finally {
			colseInputStream(is);
		}
		return null;
	}

	/**
	 * 解析出返回的数据
	 * 
	 * @param buffer
	 * @param jsonParse
	 * @return
	 */
	public static Object getData(byte buffer[], JsonParse jsonParse) {
		try {
			// A null or empty buffer sets responseValue to 2. This overwrites the code that
			// getDataByGet left, so after getObject the value reflects this stage.
			if (buffer != null && buffer.length > 0) {
				CXJson cXjson = new CXJson();
				CXJsonNode root = cXjson.Load(buffer);
				if (yLog.isDebug) {
					printData(root);
				}
				// The reply is expected to look like
				// {"root":{"state":...,"msg":...,"errorcode":...,...}}. The node passed to the
				// parser is "root", not the top object.
				CXJsonNode responseData = root.GetSubNode("root");
				boolean state = responseData.GetBool("state");
				if (state) {
					responseValue = 1;
					String s = responseData.GetValue("msg");
					if (jsonParse == null) {
						// With no parser the success message text is returned, so the caller gets
						// a String on success as well as on failure.
						return s;
					}
					return jsonParse.parse(responseData);
				} else {
					// On state false the server message is returned as the result. Callers can
					// tell success from failure only by checking responseValue for 5.
					responseValue = 5;
					ERRORMESG = responseData.GetValue("msg");
					ERRORCODE = responseData.GetValue("errorcode");
					return ERRORMESG;
				}
			} else {
				responseValue = 2;
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not valid JSON sets 3 and returns null.
			responseValue = 3;
			return null;
		}
	}

	/**
	 * 为了方便上层逻辑的调用
	 * 
	 * @param port
	 * @param request
	 * @param jsonObj
	 * @return
	 */
	public static Object getObject(String port, HashMap<String, String> request, Object jsonObj) {
		// Cleared first so that a failure message from an earlier request does not appear after
		// this one.
		ERRORMESG = "";
		ERRORCODE = "";
		if (jsonObj instanceof String) {
			// 命令号形式的调用(参数method=命令号)：port是旧网关的地址，请求发往Constant.SERVER，数据由getDataByCommand解析
			port = "";
			// A numeric String in jsonObj is a command number. Integer.parseInt throws
			// NumberFormatException for any other text. The command is final so the anonymous
			// parser can capture it.
			final int command = Integer.parseInt((String) jsonObj);
			jsonObj = new JsonParse() {
				public Object parse(Object obj) {
					try {
						// Any exception while mapping the data node, including a missing node, is
						// logged and turned into a null result. responseValue stays at 1, as
						// getData set it.
						return getDataByCommand((CXJsonNode) obj, command);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			};
		}
		byte[] buffer = getDataByGet(port, request);
		JsonParse jsonParse = null;
		if (jsonObj != null) {
			// Any non-null jsonObj that is not a String must be a JsonParse, otherwise this cast
			// throws ClassCastException.
			jsonParse = (JsonParse) jsonObj;
		}
		return getData(buffer, jsonParse);
	}

	/** 读取响应体的全部字节 */
	private static byte[] readResponseBody(InputStream is) throws IOException {
		// Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte body takes
		// three reads of 1024, 1024 and 452 bytes. The stream is left open for the caller to
		// close.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			outputStream.write(buf, 0, len);
		}
		return outputStream.toByteArray();
	}

	/**
	 * 释放流
	 * 
	 * @param is
	 */
	public static void colseInputStream(InputStream is) {
		// Null-safe; close failures are only printed, so this can run in finally blocks without
		// masking an earlier exception.
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放outputStream
	 * 
	 * @param os
	 */
	public static void colseOutputStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过post向服务器端上传数据
	 * 
	 * @param port
	 * @param requestData
	 * @param jsonObj
	 * @return
	 */
	public static Object getObjectByPost(String port, HashMap<String, String> requestData, Object jsonObj) {

		// When yLog.isDebug is on, printURL merges the default entries into requestData, so they
		// are also sent in the POST body below. When it is off, the body holds only the caller's
		// own entries.
		printURL(port, requestData);

		ERRORCODE = "";
		ERRORMESG = "";
		try {
			yLog.i("senddata", "body==============");
			ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			// requestData is iterated directly, so a null map is not accepted here, unlike in
			// getDataByGet.
			for (Map.Entry<String, String> m : requestData.entrySet()) {
				yLog.i("senddata", m.getKey() + ":" + m.getValue());
				postData.add(new BasicNameValuePair(m.getKey(), m.getValue()));
			}
			// Parameters are form-encoded as UTF-8 in the body. No sign parameter is added on this
			// path.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");
			String url = getUrl(port);
			yLog.i("TAG", url);

			HttpPost httpPost = new HttpPost(url);
			// 加入请求头
			httpPost.setHeader("platform_n", "android");// 平台标识 ios android wap car
			httpPost.setHeader("uid", Constant.UID);// uid
			httpPost.setHeader("client_v", "1.1.0");// 平台的版本号 如 1.0.0
			httpPost.setHeader("model", getModel());// 系统型号 如 ipad4
			// The device values are read through the cached TelephonyManager using
			// Constant.context. With a null context both helpers return "".
			httpPost.setHeader("imsi", readSimSerialNum(Constant.context));// sim卡的序列号
			httpPost.setHeader("imei", readTelephoneSerialNum(Constant.context));// 手机设备号
			httpPost.setHeader("source", Constant.SORUCEID);// 来源id
			httpPost.setHeader("language", getSysLanguage());
			httpPost.setHeader("cn_operator", getCarrier(Constant.context));// 运营商
			httpPost.setHeader("sms_center_number", "000");// 运营商短信接收号码
			yLog.i("senddata", "head==============");
			// Calls the same getters again only to log the header values that were just set.
			yLog.i("senddata", "head: " + "uid:" + Constant.UID + " " + "client_v:1.1.0" + " " + "model:" + getModel() + " " + "imsi:" + readSimSerialNum(Constant.context) + " " + "imei:" + readTelephoneSerialNum(Constant.context) + " " + "source:" + Constant.SORUCEID + " " + "language:"
					+ getSysLanguage() + " " + "cn_operator:" + getCarrier(Constant.context));
			httpPost.setEntity(entity);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, Constant.TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, Constant.TIMEOUT_TIME);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(httpPost);
			
			// From here the envelope handling repeats getData: a 200 reply is parsed, state true
			// sets 1 and returns the parser result or msg, and state false sets 5 and returns the
			// message.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				byte buffer[] = readResponseBody(is);
				CXJson cXjson = new CXJson();
				CXJsonNode root = cXjson.Load(buffer);
				if (yLog.isDebug) {
					printData(root);
				}
				JsonParse jsonParse = null;
				if (jsonObj != null) {
					jsonParse = (JsonParse) jsonObj;
				}
				CXJsonNode responseData = root.GetSubNode("root");
				boolean state = responseData.GetBool("state");
				// Logs the parsed state flag at error level, whether or not debug logging is on.
				yLog.e("msg", state + "  post");
				if (state) {
					responseValue = 1;
					String s = responseData.GetValue("msg");
					if (jsonParse == null) {
						return s;
					}
					return jsonParse.parse(responseData);
				} else {
					responseValue = 5;
					ERRORMESG = responseData.GetValue("msg");
					ERRORCODE = responseData.GetValue("errorcode");
					return ERRORMESG;
				}
			} else {
				responseValue = 2;
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			responseValue = 3;
		} catch (IOException e) {
			e.printStackTrace();
			responseValue = 6;
		}
		// Reached after a JSONException (responseValue 3) or an IOException (responseValue 6).
		return null;
	}

	/**
	 * 默认的请求nvvalue
	 * 
	 * @param requestData
	 * @return
	 */
	public static HashMap<String, String> getDefaultRequestData(HashMap<String, String> requestData) {
		// A null argument gets a fresh map. Otherwise the caller's own map is filled and returned,
		// and its values under these keys are overwritten.
		if (requestData == null) {

			requestData = new HashMap<String, String>();

		}
		requestData.put("ver", "1.1.1");
		requestData.put("AppId", "");
		requestData.put("sign", "");
		requestData.put("contenttype", "json");
		requestData.put("source", "");
		requestData.put("uid", "");
		requestData.put("ttid", "");
		requestData.put("usertoken", "");
		return requestData;
	}

	/** 得到请求参数的签名：按键值拼接排序后取md5 */
	public static String getSign(Map<String, String> data) {
		// Each entry becomes key immediately followed by value, with no separator. The strings are
		// sorted and joined, then hashed. For example, {b=2, a=1} gives ["b2","a1"], sorted to
		// ["a1","b2"], joined as "a1b2", and md5 of that is the sign.
		int length = data.size();
		String[] array = new String[length];
		StringBuffer stringBuffer = new StringBuffer();
		int x = 0;
		for (Map.Entry<String, String> m : data.entrySet()) {
			array[x] = m.getKey() + m.getValue();
			x++;
		}
		Arrays.sort(array);
		for (int i = 0; i < length; i++) {
			stringBuffer.append(array[i]);
		}
		return md5(stringBuffer.toString());
	}

	/**
	 * Writes each byte as two lowercase hex characters, high nibble first. For byte 0xA5 (-91 as a
	 * Java byte), (b & 0xf0) >>> 4 is 10, giving 'a', and b & 0x0f is 5, giving "a5". The mask
	 * stops sign extension from producing an index outside 0 to 15.
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Returns 32 lowercase hex characters. getBytes uses the platform default charset. If MD5 is
	 * unavailable, the input string is returned unchanged.
	 */
	public static String md5(String strObj) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strObj.getBytes());
			byte[] messageDigest = md.digest();
			strObj = toHexString(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strObj;
	}

	/**
	 * 根据命令号,数据
	 * 
	 * @param responseData
	 * @param command
	 * @return
	 * @throws Exception
	 */
	public static Object getDataByCommand(CXJsonNode responseData, int command) throws Exception {
		// All mapping works on the "data" child of the root node. Unknown command numbers return
		// null.
		CXJsonNode data = responseData.GetSubNode("data");
		if (command == 1041) {// 活动列表
			ArrayList<EventBean> events = new ArrayList<EventBean>();
			CXJsonNode array = data.getArray("events");
			// One EventBean is built per element of data.events. Every field is copied as a string
			// value.
			for (int i = 0; i < array.GetArrayLength(); i++) {
				CXJsonNode node = array.GetSubNode(i);
				EventBean event = new EventBean();
				event.id = node.GetValue("id");
				event.name = node.GetValue("name");
				event.typeid = node.GetValue("typeid");
				event.typename = node.GetValue("typename");
				event.imageurl = node.GetValue("imageurl");
				event.brandid = node.GetValue("brandid");
				event.categoryid = node.GetValue("categoryid");
				event.keyword = node.GetValue("keyword");
				event.productid = node.GetValue("productid");
				events.add(event);
			}
			return events;
		} else if (command == 1013 || command == 1051) {// 商品问答、我的提问
			FAQbeans faqs = new FAQbeans();
			// Page counters are kept as the strings the server sent, not parsed as numbers.
			faqs.pagecount = data.GetValue("total_pages");
			faqs.pageindex = data.GetValue("current_page");
			faqs.setFaqList(new ArrayList<FAQbean>());
			CXJsonNode array = data.getArray("questions");
			for (int i = 0; i < array.GetArrayLength(); i++) {
				CXJsonNode node = array.GetSubNode(i);
				FAQbean faq = new FAQbean();
				faq.setTitle(node.GetValue("title"));
				faq.setAskText(node.GetValue("asktext"));
				faq.setAskName(node.GetValue("askname"));
				faq.setDate(node.GetValue("date"));
				CXJsonNode answers = node.getArray("answers");
				// Answers are added to the list that the FAQbean already holds through
				// getAnswerList; no new list is set here.
				for (int j = 0; j < answers.GetArrayLength(); j++) {
					AnswerBean answer = new AnswerBean();
					answer.setAnswerName(answers.GetSubNode(j).GetValue("answername"));
					answer.setAnswerText(answers.GetSubNode(j).GetValue("answertext"));
					answer.setAnswertime(answers.GetSubNode(j).GetValue("answertime"));
					faq.getAnswerList().add(answer);
				}
				faqs.getFaqList().add(faq);
			}
			return faqs;
		}
		return null;
	}

	/** 得到指定活动的屏幕的高度 */
	public static int getRBW(Activity context) {
		// Returns the height of the activity's default display in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;

	}

	/** 保存字符流到指定的路径 */
	public static void saveFile(InputStream is, String path) throws IOException {
		writeFile(is, path);
	}

	/** 保存字符流到指定路径 */
	public static void saveFile(InputStream is) throws IOException {
		writeFile(is, "vanc/index.txt");
	}

	/** 保存字符流到指定的路径 */
	public static void writeFile(InputStream is, String path) throws IOException {
		// The path is taken relative to the external storage root.
		File cache = new File(getSDPath() + "/" + path);
		OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(cache));
		BufferedReader buffer = new BufferedReader(new InputStreamReader(is));

		while (true) {
			String line = buffer.readLine();
			if (line == null) {
				break;
			}
			// readLine removes line terminators and nothing adds them back, so all lines are
			// written end to end. For example, "a\nb\n" becomes "ab". Both streams use the
			// platform default charset.
			output.write(line);
		}
		output.flush();
		output.close();
	}

	/**
	 * 将内容添加时间后追加写入SD卡上的指定文件
	 **/
	public static void writeFile(String content, String path, boolean isAapend) {
		// Each call adds CRLF, the current local date-time text, CRLF and then the content. The
		// file is opened in append mode, so earlier entries are kept.
		File cache = new File(getSDPath() + "/" + path);
		OutputStreamWriter output = null;
		String d = new Date().toLocaleString();
		try {
			output = new OutputStreamWriter(new FileOutputStream(cache, true));
			output.write("\r\n" + d + "\r\n" + content);
			output.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** 将字节数组写入指定路径的文件 */
	public static void writeFile(byte[] data, String path) throws IOException {
		// Unlike the other writeFile overloads, path is used as given, not joined to the storage
		// root, and any existing file is replaced.
		File cache = new File(path);
		OutputStream os = new FileOutputStream(cache);
		os.write(data);
		os.flush();
		os.close();
	}

	/** 软件异常日志记录 */
	public static void SaveExceptionLog(String logPath, Context con) {
		try {
			// Appends the collected crash text plus CRLF. An empty result from printErrorLog still
			// adds a blank line.
			FileWriter fileWriter = new FileWriter(logPath, true);
			fileWriter.write(printErrorLog(con) + "\r\n");
			fileWriter.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	/**
	 * 读取错误流 输入到字符串里
	 * 
	 * @param context
	 * @return answer
	 */
	public static String printErrorLog(Context context) {
		String s = "";
		try {
			String packageName = context.getPackageName();
			String strTemp = "";
			boolean hasException = false;
			boolean hasPackage = false;
			ArrayList<String> arraylist = new ArrayList<String>();
			// Runs logcat as a one-shot dump (-d) in raw format, filtered to AndroidRuntime at
			// error level, with the package name passed as the last arguments.
			arraylist.add("logcat");
			arraylist.add("-d");
			arraylist.add("-v");
			arraylist.add("raw");
			arraylist.add("-s");
			arraylist.add("AndroidRuntime:E");
			arraylist.add("-p");
			arraylist.add(packageName);

			Process process = Runtime.getRuntime().exec(arraylist.toArray(new String[arraylist.size()]));
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			for (String line = bufferedreader.readLine(); line != null; line = bufferedreader.readLine()) {
				// Lines containing "thread attach failed" are left out of the text. They are still
				// checked for the exception and package markers below.
				if (line.indexOf("thread attach failed") < 0) {
					strTemp += line + '\n';
				}
				if (!hasException && line.toLowerCase().indexOf("exception") >= 0) {
					hasException = true;
				}
				if (!hasPackage && line.indexOf(packageName) >= 0) {
					hasPackage = true;
				}
			}
			// Text is returned only if some line mentions "exception" (in any case) and some line
			// mentions the package. Otherwise the result is "".
			if (strTemp.length() > 0 && hasException && hasPackage) {
				s = strTemp;
			}
			// Clears the log after reading so that the next call sees only newer entries. Any
			// failure in this method is silently ignored and "" is returned.
			Runtime.getRuntime().exec("logcat -c");
			return s;
		} catch (Exception exception) {
		}
		return s;
	}

	/**
	 * 删除缓存中的文件
	 * 
	 * @param file
	 */

	public static void deleteCacheFile(File file) {
		// 如果当前项是文件夹，递归删除下一级文件夹或者文件
		if (file.isDirectory()) {
			// Recurses into every child. Only plain files are deleted; the directories themselves
			// are left in place, empty.
			File[] files = file.listFiles();
			for (File f : files) {
				// 递归删除
				deleteCacheFile(f);
			}
		} else {
			file.delete();
		}
	}

	/** 得到缓存目录的路径 */
	public static String getCachePath(Context context) {
		File fileDir = context.getCacheDir();
		// Rebuilds the cache directory's own path from its parent and name, giving the same
		// directory as getCacheDir.
		return fileDir.getParent() + File.separator + (fileDir.getName());
	}

	/** 得到SD卡路径 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 判断传入进来的数值是否为空 */
	public static String isNull(String str) {
		// Turns null into "" so that URLEncoder.encode never receives null when building query
		// strings.
		if (str == null) {
			str = "";
		}
		return str;
	}

	/** 通过资源文件得到位图 */
	public static Bitmap getBmpFromResid(int resid, Context context) {
		Resources res = context.getResources();
		return BitmapFactory.decodeResource(res, resid);
	}

	/** 将drawable转化为位图 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap uses the drawable's intrinsic size. ARGB_8888 keeps the alpha channel for any
		// drawable that is not opaque; RGB_565 is used only when it reports OPAQUE.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		// Null or zero-length input returns null before decoding.
		if (b != null && b.length != 0) {
		return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
		
	}

	
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 100 has no effect on the output.
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
/** 将位图以PNG格式保存到指定路径 */
public static void saveFile(Bitmap bmp, String path,String fileName) {
	// The directory is created first if needed. The file path is path followed directly by
	// fileName, so path must end with a separator, for example "/x/pics/" plus "a.png".
	File file = new File(path);
	if (!file.exists()) {
		file.mkdirs();
	}
	File picPath = new File(path + fileName);
	BufferedOutputStream bos = null;
	try {
		// The file is created or truncated before the null check below, so a null bitmap leaves an
		// empty file.
		bos = new BufferedOutputStream(new FileOutputStream(picPath));
		if (bmp != null) {
			bmp.compress(CompressFormat.PNG, 100, bos);
			bos.flush();
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		colseOutputStream(bos);
	}
}
	
	/** 绘制num个指示点，position处的点使用选中的图片 */
	public static Bitmap drawPoint(int num, int position, Context context, int normalId, int selectedId, int value) {
		Bitmap normalBitmap = ((BitmapDrawable) context.getResources().getDrawable(normalId)).getBitmap();
		Bitmap selectedBitmap = ((BitmapDrawable) context.getResources().getDrawable(selectedId)).getBitmap();
		// The canvas is num slots wide, each value dp square. For example, num=3, value=10 and
		// density 2.0 give a 60x20 px bitmap.
		Bitmap bitmap = Bitmap.createBitmap((int) (num * value * BaseActivity.displayMetrics.density), (int) (value * BaseActivity.displayMetrics.density), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		int x = 0;
		for (int i = 0; i < num; i++) {
			if (i == position) {
				// Continuing that example, slot i starts at i*value*density px: 0, 20 and 40. A
				// position outside 0 to num-1 leaves every dot in the normal image.
				canvas.drawBitmap(selectedBitmap, x * BaseActivity.displayMetrics.density, 0, null);
			} else {
				canvas.drawBitmap(normalBitmap, x * BaseActivity.displayMetrics.density, 0, null);
			}
			x += value;
		}

		return bitmap;
	}

	/** 得到国家和语言 */
	public static String getSysLanguage() {
		// Returns only the language code, such as "zh", without the country.
		return Locale.getDefault().getLanguage();
	}

	/** 得到手机标识 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** 获取android当前版本号 */
	public static String getSysRelease() {
		return Build.VERSION.RELEASE;
	}

	/** 是否联网 */
	public static boolean isAccessNetwork(Context con) {
		// Cached from the first context passed in and reused for all later calls.
		if (connManager == null) {
			connManager = (ConnectivityManager) (con.getSystemService(Context.CONNECTIVITY_SERVICE));
		}

		// True only when there is an active network and it reports itself available.
		if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/** 获取SIM卡的序列号 */
	public static String readSimSerialNum(Context con) {
		// A null context returns "" before the shared TelephonyManager is touched.
		if (con == null) {
			return "";
		}

		// The same static TelephonyManager is shared by readSimSerialNum, readTelephoneSerialNum
		// and getCarrier; whichever runs first creates it.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getSimSerialNumber();
	}

	/** 读取电话的序列号 */
	public static String readTelephoneSerialNum(Context con) {
		if (con == null) {
			return "";
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager.getDeviceId();
	}

	/** 设备上使用网络运营商名称：中国移动、中国联通或中国电信 */
	public static String getCarrier(Context con) {
		if (con == null) {
			return "";
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String imsi = telephonyManager.getSubscriberId();
		if (null != imsi && !"".equals(imsi)) {
			// The subscriber ID is matched on its first five digits and mapped to a carrier name.
			// Any other prefix, or a missing ID, returns null.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				return "China Mobile";
			} else if (imsi.startsWith("46001")) {
				return "China Unicom";
			} else if (imsi.startsWith("46003")) {
				return "China Telecom";
			}
		}
		return null;
	}

	private static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			// Copies the whole stream, then decodes it with the default charset and trims
			// surrounding whitespace. After an IOException it still returns whatever was read up
			// to that point.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			colseInputStream(inputStream);

			// Closing a ByteArrayOutputStream has no effect, so the toString below still sees the
			// data.
			colseOutputStream(outputStream);
		}
		return outputStream.toString().trim();
	}

	public static String getSourcidByAsset(Context context) {
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		String s = null;
		try {
			// Returns null when the asset cannot be opened or read.
			inputStream = assetManager.open("sourid.txt");
			s = readTextFile(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			colseInputStream(inputStream);
		}
		return s;
	}

	public static String getSourcid(Context context) {
		// The lookup order is the preference value, then the first line of the file on external
		// storage, then the bundled asset. Only the asset value is saved back to the preference
		// and to the storage file.
		SharedPreferences pref = context.getSharedPreferences("publicfile", Context.MODE_PRIVATE);
		String sourceId = pref.getString("sourceId", "");
		if (sourceId.length() > 0)
			return sourceId;
		String s = getSourceIdFromSDcard();
		// A value read from the storage file is returned without being stored in the preferences.
		if (s!=null&&!"".equals(s)) {
			if (s.length() > 0)
				return s;
		}
		s = getSourcidByAsset(context);
		pref.edit().putString("sourceId", s).commit();

		// 把sourid保存到本地
		FileWriter fileWriter = null;
		// The file is written only when external storage is mounted. Write failures are caught and
		// logged, so the value is still returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 检测是否可以写
			try {
				File f = new File(Constant.F_SDCARD + "/" + "vjia/");
				if (!f.exists()) {
					f.mkdirs();
				}
				File me = new File(Constant.F_SDCARD + "/" + "vjia/" + "sourceId.txt");
				fileWriter = new FileWriter(me);
				// Replaces the file contents with the source id, with no line terminator.
				fileWriter.write(s, 0, s.length());
				fileWriter.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return s;
	}

	public static String getSourceIdFromSDcard() {
		// Returns "" when storage is not mounted or the file is missing. Only the first line is
		// read, and readLine gives null for an empty file.
		String sid = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// SD卡已挂载时读取
			try {
				File me = new File(Constant.F_SDCARD + "/" + "vjia/" + "sourceId.txt");
				if (me.exists()) {
					FileInputStream fis = new FileInputStream(me);
					InputStreamReader isr = new InputStreamReader(fis);
					BufferedReader br = new BufferedReader(isr);
					sid = br.readLine();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sid;
	}

	/**
	 * 显示购物车数量
	 */
	public static void DrawShopCarNum(MyTextView shopcar_num, int num, Context context) {
		String strNum = num + "";
		// Zero hides the badge. Any other value, negative ones included, shows it.
		if (num == 0) {
			shopcar_num.setVisibility(View.GONE);
		} else {
			shopcar_num.setVisibility(View.VISIBLE);
		}
		shopcar_num.width = (int) (20 * BaseActivity.displayMetrics.density);
		shopcar_num.height = (int) (20 * BaseActivity.displayMetrics.density);
		// Badge width grows with the digit count and height stays at 20 dp. Above 9999 a fixed
		// placeholder string is shown instead of the digits. For example, num=250 with density 1.5
		// gives width 24*1.5 = 36 px.
		if (num > 9999) {
			shopcar_num.width = (int) (20 * BaseActivity.displayMetrics.density);
			shopcar_num.height = (int) (20 * BaseActivity.displayMetrics.density);
			strNum = "\u00b7\u00b7\u00b7";
		} else if (num >= 1000) {
			shopcar_num.width = (int) (28 * BaseActivity.displayMetrics.density);
			shopcar_num.height = (int) (20 * BaseActivity.displayMetrics.density);
		} else if (num >= 100 && num < 1000) {
			shopcar_num.width = (int) (24 * BaseActivity.displayMetrics.density);
			shopcar_num.height = (int) (20 * BaseActivity.displayMetrics.density);
		} else if (num >= 10 && num < 100) {
			shopcar_num.width = (int) (20 * BaseActivity.displayMetrics.density);
			shopcar_num.height = (int) (20 * BaseActivity.displayMetrics.density);
		} else {
			shopcar_num.width = (int) (20 * BaseActivity.displayMetrics.density);
			shopcar_num.height = (int) (20 * BaseActivity.displayMetrics.density);
		}
		shopcar_num.setText(strNum);
	}

	/** 测得sdcard可用的空间 */
	public static long getSDSize() {
		String str = Environment.getExternalStorageDirectory().getPath();
		StatFs localStatFs = new StatFs(str);
		long blockSize = localStatFs.getBlockSize();
		// blockSize is a long, so the product is computed in long arithmetic. For example,
		// 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is more than an int can hold.
		return localStatFs.getAvailableBlocks() * blockSize;
	}

	public static String getAccessNetworkType(Context context) {
		int type = 0;
		if (connManager != null) {
			// -1 stands for no active network and falls through to null. The cached manager is
			// reused once it exists.
			type = connManager.getActiveNetworkInfo() == null ? -1 : connManager.getActiveNetworkInfo().getType();
		} else {
			connManager = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
			type = connManager.getActiveNetworkInfo() == null ? -1 : connManager.getActiveNetworkInfo().getType();
		}
		if (type == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			return "3G/GPRS";
		}
		return null;
	}

	public static String getNowTime() {
		// Returns a 14-digit local timestamp, year down to second, each field zero-padded.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(Calendar.getInstance().getTime());
	}

	public static DisplayMetrics getDisplayMetrics() {
		// dm is always null at the check, so each call returns a new DisplayMetrics that nothing
		// here fills with display values.
		DisplayMetrics dm = null;
		if (dm == null)
			dm = new DisplayMetrics();
		return dm;
	}
}
