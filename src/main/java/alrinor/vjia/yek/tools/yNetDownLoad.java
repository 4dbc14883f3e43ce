/*
 * Runs a two-thread image loader fed by the queue that addTask fills. A polling handler on one
 * HandlerThread takes tasks in order, reads the cached file from external storage when it exists,
 * and otherwise hands the task to a second HandlerThread for an HTTP download, with isLoadingImage
 * allowing one download at a time and extra tasks parked in netTask. Decoded bitmaps enter
 * yImageCache.sHardBitmapCache only while their key is still pending in ImageStateList, and the
 * pending mark is cleared on success, failure or a stopped page. A handler on the constructing
 * thread then updates the view or refreshes the page.
 */
package alrinor.vjia.yek.tools;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import alrinor.vjia.yek.BaseActivity;

public class yNetDownLoad {
	/**
	 * Tasks waiting for a disk read or a download, in arrival order; addTask appends under this
	 * list's lock.
	 */
	public static ArrayList<yTask> allTask = new ArrayList<yTask>();
	/**
	 * Tasks held back because a download was already running; served only once allTask is empty.
	 */
	public static ArrayList<yTask> netTask = new ArrayList<yTask>();
	public static yNetDownLoad imageDownLoad = new yNetDownLoad();

	public String SDPath = Environment.getExternalStorageDirectory() + "/alrinor/vjia/cache/";
	/**
	 * Counts idle polls so the state is logged only now and then.
	 */
	private int count;
	/**
	 * Set by the polling thread before a download is handed off; cleared by the what==1 message,
	 * on download failure, when the page has stopped, or by endDownLoadThread.
	 */
	private volatile boolean isLoadingImage = false;// 当前是否正在与网络进行交互
	public boolean isExit = true;

	private MainHandler mainHandler;
	private TimeHandler timeHandler;
	private HandlerThread mainThread;
	private HandlerThread timeThread;
	private Looper mainLooper;
	private Looper timeLooper;

	public yNetDownLoad() {
		
		
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs this instance and
	 * its callbacks run there. Only network results (what 1) clear isLoadingImage; local reads
	 * send what 0.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if (msg.what == 1) 
			{
				yLog.i("loadnet", "--------------------1");
				yLog.i(yLog.LOG_TAG, "图片下载完成，开始刷新页面");
				isLoadingImage = false;
			}

			if (msg.obj != null) 
			{

				yTask atask = (yTask) msg.obj;
				// Acts only when a bitmap was stored for the key; if the view's tag no longer
				// equals the key, the view now shows another image, so the page is refreshed
				// instead.
				if (yImageCache.sHardBitmapCache.containsKey(atask.kImageUrl)) 
				{
					BaseActivity page = atask.kBasePage;
					if (page != null) 
					{
						if (!atask.isTagRefresh) 
						{
							String tagUrl = (String) atask.imgIcon.getTag() ;
							if(tagUrl !=null&& tagUrl.equals(atask.kImageUrl)){
								atask.imgIcon.setImageBitmap(yImageCache.sHardBitmapCache.get(tagUrl)) ;
								yLog.i("url", "tagUrl:"+tagUrl) ;
							yLog.i("url", "task.kImageUrl:"+atask.kImageUrl) ;
							}else{
								page.refresh();	
								yLog.i("url", "=============位置换了") ;
							}
						} else 
						{
							page.refresh();
						}
					}
				}
			}
		}
	};

	/**
	 * Drops tasks from the head until at most yPageInfo.pageType remain, clearing their pending
	 * marks so those keys can be requested again. Example: pageType 20 with 23 tasks drops the
	 * oldest 3.
	 */
	public void removeTasks(ArrayList<yTask> tasks) 
	{
		int maxBmp = yPageInfo.pageType;
		while (tasks.size() > maxBmp) 
		{
			yLog.i(yLog.LOG_TAG,  maxBmp+"+++++++++---"+tasks.size());
			yTask removeTask = null;
			synchronized (tasks) 
			{
				removeTask = tasks.get(0);
				tasks.remove(removeTask);
			}

			synchronized (yImageCache.ImageStateList) 
			{
				yImageCache.ImageStateList.remove(removeTask.kImageUrl);
			}

		}
	}

	public void doTaskForNet(yTask mTask) 
	{
		// 如果本地没有缓存图片，则去网络缓存
		yLog.i("loadnet", "--------------------1");
		Message message = new Message();
		message.what = 1;
		message.obj = mTask;
		long starTime = System.currentTimeMillis();
		yLog.i("loadnet", "--------------------2");
		try 
		{

			// Sets the shared timeout that loadByteFromUrl reads: 15000 ms on wifi,
			// Constant.TIMEOUT_TIME for every other network type.
			int type = yUtils.getNetWorkType(mTask.kBasePage);
			if (type == yUtils.TYPE_WIFI) 
			{
				Constant.REQUEST_DATA_TIMEOUT = 15000;
			}
			else if (type == yUtils.TYPE_MOBILE_CMNET
					|| type == yUtils.TYPE_MOBILE_CMWAP) 
			{
				Constant.REQUEST_DATA_TIMEOUT = Constant.TIMEOUT_TIME;
			}
			else 
			{
				Constant.REQUEST_DATA_TIMEOUT = Constant.TIMEOUT_TIME;
			}
			byte[] data;
			Proxy mProxy = yUtils.detectProxy(Constant.context);
			yLog.i("loadnet", "--------------------3");
			// Both branches download the part of the key after "@@@"; the debug branch only adds
			// logging.
			if (yLog.isDebug) 
			{
				String image_url = mTask.kImageUrl.split("@@@")[1];
				yLog.i(yLog.LOG_TAG, "正在下载网络图片------------------@@");

				data = loadByteFromUrl(image_url, mProxy);
				
				yLog.i(yLog.LOG_TAG, "网络图片下载完成------------------@@");
				yLog.i("loadnet", "--------------------4");
			}
			else
			{

			yLog.i("loadnet", "--------------------5");
			String image_url = mTask.kImageUrl.split("@@@")[1];
			data = loadByteFromUrl(image_url, mProxy);
			}
			yLog.i("loadnet", "--------------------6");
			if (data != null && data.length > 0) 
			{
				yLog.i("loadnet", "--------------------7");
				synchronized (yImageCache.sHardBitmapCache) 
				{
					yLog.i("loadnet", "--------------------8");
					// The bitmap is stored only if the key is still pending; if removeTasks or a
					// stopped page already cleared it, the file is still saved but nothing is
					// cached.
					if (yImageCache.ImageStateList.get(mTask.kImageUrl) != null) 
					{
						yLog.i("loadnet", "--------------------9");
						yImageCache.sHardBitmapCache.put(mTask.kImageUrl, yUtils.Bytes2Bimap(data));
					}
				}
				yLog.i("loadnet", "--------------------10");
				// The path is SDPath + cachePath + "/" + getFileName of the prefixed key +
				// ".alrinor", the same path MainHandler checks before choosing a local read.
				String path1 = SDPath + mTask.cachePath + "/";
				String name = yUtils.getFileName(mTask.kImageUrl)+ ".alrinor" ;
				yUtils.saveBytes(data, path1, name);
				yImageCache.ImageStateList.remove(mTask.kImageUrl);
				yLog.i(yLog.LOG_TAG, "从网络下载图片完成");
				// Sent with what 1, so the UI handler clears isLoadingImage; until then the
				// polling thread starts no other download.
				handler.sendMessage(message);
			} 
			else 
			{
				yLog.i("loadnet", "---------------------11");
				// With no data the flag is cleared here so the next task can download, and the
				// pending mark is dropped so the key can be retried.
				isLoadingImage = false;
				long endTime = System.currentTimeMillis();
				long tempTiem = endTime - starTime;

				yLog.i(yLog.LOG_TAG, allTask.size()+"下载数据失败@@" + tempTiem);
				yLog.i(yLog.LOG_TAG, allTask.size()+"下载数据失败@@" + mTask.kImageUrl);
				synchronized (yImageCache.ImageStateList) 
				{
					yImageCache.ImageStateList.remove(mTask.kImageUrl);
				}
			}
		} 
		catch (Exception e) 
		{
			yLog.i("loadnet", "--------------------12");
			isLoadingImage = false;
			long endTime = System.currentTimeMillis();
			long tempTiem = endTime - starTime;

			yLog.i(yLog.LOG_TAG, allTask.size()+"下载数据失败@@" + tempTiem);
			yLog.i(yLog.LOG_TAG, allTask.size()+"下载数据失败@@" + mTask.kImageUrl);
			synchronized (yImageCache.ImageStateList) 
			{
				yImageCache.ImageStateList.remove(mTask.kImageUrl);
			}

			e.printStackTrace();
		}
	}

	/**
	 * Reads the cached file on the polling thread itself, without touching isLoadingImage; empty
	 * data or an exception goes through processError.
	 */
	public void doTaskForLocal(yTask mTask) 
	{
		Message message = new Message();
		message.what = 0;
		message.obj = mTask;
		try 
		{
			String path = SDPath + mTask.cachePath + "/";
			String name = yUtils.getFileName(mTask.kImageUrl)+".alrinor";
			byte[] data = yUtils.readBytesFromLocal(path + name);
			if (data != null && data.length > 0) 
			{
				synchronized (yImageCache.sHardBitmapCache) 
				{
					if (yImageCache.ImageStateList.get(mTask.kImageUrl) != null) 
					{
						yImageCache.sHardBitmapCache.put(mTask.kImageUrl, yUtils.Bytes2Bimap(data));
					}
				}
				yLog.i(yLog.LOG_TAG, allTask.size()+"从本地下载图片完成");
				synchronized (yImageCache.ImageStateList) 
				{
					yImageCache.ImageStateList.remove(mTask.kImageUrl);
				}
				handler.sendMessage(message);
			}
				 else {
					// 当本地有缓存的图片 但没有读取成功 也删除
					processError(mTask, 0);
				}
			 
		} 		 
		 
		catch (Exception e) 
		{
			// 当本地有缓存的图片 但没有读取成功 也删除
			processError(mTask, 0);

			e.printStackTrace();
		}
	}

	/**
	 * Logs the failure and clears the pending mark so a later setImageView call can queue the key
	 * again.
	 */
	private void processError(yTask mTask, long starTime) {
		long endTime = System.currentTimeMillis();
		long tempTiem = endTime - starTime;

		yLog.i(yLog.LOG_TAG, allTask.size()+"下载数据失败@@" + tempTiem);
		yLog.i(yLog.LOG_TAG, allTask.size()+"下载数据失败@@" + mTask.kImageUrl);
		synchronized (yImageCache.ImageStateList) 
		{
			yImageCache.ImageStateList.remove(mTask.kImageUrl);
		}		
	}

	/**
	 * Returns the body only for a 200 response; any other status or any exception returns null,
	 * which doTaskForNet treats as failure. The stream is closed in finally.
	 */
	public byte[] loadByteFromUrl(String imageUrl, Proxy proxy) 
	{
		InputStream in = null;
		byte[] data = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 开始加载网络图片
		long startTime = System.currentTimeMillis();
		yLog.i("loadimageTime", startTime + "毫秒start");
		try {
			// When a proxy is detected, the client is routed through a fixed host on port 80; the
			// Proxy object's own address is not read.
			if (proxy != null) {
				 HttpHost proxyipHost = new HttpHost("10.0.0.172",80);
				 httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyipHost);

			}
			HttpGet request = new HttpGet(imageUrl);

			// Connection and read timeouts both take the value doTaskForNet set for the current
			// network type.
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, Constant.REQUEST_DATA_TIMEOUT);

			HttpConnectionParams.setSoTimeout(httpParameters, Constant.REQUEST_DATA_TIMEOUT);

			request.setParams(httpParameters);

			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				in = httpEntity.getContent();
				data = getBytes(in);

				long nEndTime = System.currentTimeMillis();
				yLog.i("loadimageTime", nEndTime + "毫秒over");
				long ntempTime = nEndTime - startTime;
				
				yLog.i("loadimageTime", ntempTime + "毫秒间隔");
			}
		} catch (Exception e) {

			long nEndTime = System.currentTimeMillis();
			long ntempTime = nEndTime - startTime;
			yLog.i("loadimageTime", ntempTime + "毫秒超时");

			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks; returns null if reading throws, and an
	 * empty array for an empty stream.
	 */
	public byte[] getBytes(InputStream is) {
		byte[] b = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			b = new byte[1024];
			int len = -1;
			while ((len = is.read(b, 0, b.length)) != -1) {
				baos.write(b, 0, len);
				baos.flush();
			}
			b = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		} finally {
			if (baos != null) {
				try {
					baos.close();
					baos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

	/**
	 * getLooper blocks until each thread's looper exists, so the handlers can be built right away;
	 * the empty message starts the polling loop.
	 */
	public void startDownLoadThread() {
	  
		
		isExit = false;
		mainThread = new HandlerThread("mainThread");
		mainThread.start();
		mainLooper = mainThread.getLooper();
		mainHandler = new MainHandler(mainLooper);
		mainHandler.sendEmptyMessage(0);

		timeThread = new HandlerThread("timeThread");
		timeThread.start();
		timeLooper = timeThread.getLooper();
		timeHandler = new TimeHandler(timeLooper);
	}

	/**
	 * Quitting the loopers stops polling; startDownLoadThread must run again to resume. A download
	 * still queued is dropped, so the flag is cleared for the next threads.
	 */
	public void endDownLoadThread() {
		isExit = true;
		isLoadingImage = false;
		if (mainLooper != null) {
			mainLooper.quit();
		}
		if (timeLooper != null) {
			timeLooper.quit();
		}
	}

	/**
	 * Tasks added here are processed only after startDownLoadThread has started the polling loop.
	 */
	static public void addTask(yTask mTask) {
		synchronized (allTask) {
			allTask.add(mTask);
		}
	}

	/**
	 * Runs the download only while the page is not stopped, paused or destroyed; otherwise it
	 * clears isLoadingImage and the pending mark so the next task can go ahead.
	 */
	private class TimeHandler extends Handler 
	{
		public TimeHandler(Looper looper) 
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) 
		{
			yTask mTask = (yTask) msg.obj;
			
			BaseActivity activityPage = mTask.kBasePage;
			if(activityPage !=null   
			   && activityPage.pageState != yPageInfo.onStop 
			   && activityPage.pageState != yPageInfo.onPause 
			   && activityPage.pageState != yPageInfo.onDestroy
			  )
			{
				doTaskForNet(mTask);
			}
			else
			{
				isLoadingImage = false ;
				yLog.i(yLog.LOG_TAG, "页面跳转了@@") ;
				yImageCache.ImageStateList.remove(mTask.kImageUrl) ;
			}
		}
	}

	private class MainHandler extends Handler {
		private MainHandler() {
		}

		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				// Each poll handles at most one task: allTask first, trimmed by removeTasks, then
				// netTask when no download is running.
				int nTaskSize = allTask.size();
				yTask mTask = null;
				if (nTaskSize > 0) {// 首先执行需要加载的图片队列
					removeTasks(allTask);
					synchronized (allTask) {
						mTask = allTask.get(0);
						allTask.remove(mTask);
					}
					yLog.i(yLog.LOG_TAG, "---@allTask.size:" + allTask.size());

					// An existing file is read at once even during a download; a missing file goes
					// to the network only when isLoadingImage is false, otherwise it waits in
					// netTask.
					File file = new File(SDPath + mTask.cachePath + "/"+ yUtils.getFileName(mTask.kImageUrl)+".alrinor");
					if (file.exists()) {
						yLog.i(yLog.LOG_TAG, "说明本地有缓存文件 ，读取本地缓存数据 ");
						BaseActivity activityPage = mTask.kBasePage;
						if (mTask != null
								&& activityPage != null
								&& activityPage.pageState != yPageInfo.onStop
								&& activityPage.pageState != yPageInfo.onPause
								&& activityPage.pageState != yPageInfo.onDestroy)
						{
							doTaskForLocal(mTask);
						} 
						else 
						{
							yLog.i(yLog.LOG_TAG, "页面跳转了@@");
							yImageCache.ImageStateList.remove(mTask.kImageUrl);
						}
					} 
					else if (!isLoadingImage) 
					{
						yLog.i(yLog.LOG_TAG,"说明本地没有缓存文件，并且没有网络数据正在下载，读取网络缓存数据 ");
						isLoadingImage = true;// 当前正在下载图片

						Message newMessage = new Message();
						newMessage.obj = mTask;
						timeHandler.sendMessage(newMessage);
					} 
					else 
					{
						netTask.add(mTask);
					}
				} 
				else 
				{

					if (!isLoadingImage && netTask.size() > 0) {// 当批量图片加载队列执行完后，去执行需要正在加载的队列
						
						removeTasks(netTask);
						synchronized (netTask) {
							mTask = netTask.get(0);
						}
						netTask.remove(mTask);
						isLoadingImage = true;// 当前正在下载图片
						yLog.i(yLog.LOG_TAG, "wwwwwwwwwwwww正在下载等待列表中的任务 ");

						Message newMessage = new Message();
						newMessage.obj = mTask;
						timeHandler.sendMessage(newMessage);
					} 
					else 
					{
						// After 1000 idle polls in a row the state is logged and the counter
						// restarts.
						if (count > 1000) 
						{
							count = 0;
							yLog.i(yLog.LOG_TAG, "---@isLoadingImage:"
									+ isLoadingImage + "@netTask.size():"
									+ netTask.size());
						}
						else
						{
							count++;
						}
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			
			}
			
			// Reposted after every poll, even after an exception, so polling goes on every
			// millisecond until endDownLoadThread quits the looper.
			mainHandler.sendEmptyMessageDelayed(0, 1);
		}
	}

}
