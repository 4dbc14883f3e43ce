/*
 * Handles uncaught exceptions. It builds a text report from the stack trace plus image cache
 * figures and stops the download service. It then writes the report to a log file on a separate
 * thread, sends an exit statistic and, when yLog.isDebug is set, opens the error screen with the
 * report. Finally it waits for the writer thread and kills its own process. Several of these steps
 * go through GuidPage.context, so that context must already be set.
 */
package alrinor.vjia.yek.exception;

import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import alrinor.vjia.yek.GuidPage;
import alrinor.vjia.yek.tools.Tools;
import alrinor.vjia.yek.tools.yImageCache;
import alrinor.vjia.yek.tools.yLog;

import yek.event.EventHelp;
import yek.statistics.envent.AppExitEvent;

public class UEHandler implements Thread.UncaughtExceptionHandler {

	public void uncaughtException(Thread t, Throwable ex) {
		
			String temp = null;
			ByteArrayOutputStream bo = null;
			PrintStream p = null;
			try {
				bo = new ByteArrayOutputStream();
	            p = new PrintStream(bo);
	            ex.printStackTrace(p);
	            // new String decodes the captured trace with the platform default charset.
	            temp = new String(bo.toByteArray());
	            // Appends yImageCache.BmpSize divided by 1024 and the number of entries in the
	            // hard bitmap cache.
	            temp = temp + "\n目前缓存中的图片大小："+yImageCache.BmpSize/1024L+"字节\n目前缓存中的图片个数："+yImageCache.sHardBitmapCache.size()+"张";
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if(p!=null){
						p.close();
					}
					if(bo!=null){
						bo.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 	
			ClearApp();
			
			// Copied into a final local so the anonymous Runnable can read it.
			final String report = temp;
			Thread writer = new Thread(new Runnable() {
				public void run() {
					Tools.writeFile(report, "vjia.txt", true);
					Tools.SaveExceptionLog("vjia.txt", GuidPage.context);
				}
			});
			writer.start();
			ex.printStackTrace();
			
			try {
			//统计平台
				EventHelp.eventExitApp(GuidPage.context, AppExitEvent.App_ExitNormal);
			} catch (Exception e) {
				Log.e("devlog", "退出统计信息异常:"+e.getMessage());
			}
			
			if(yLog.isDebug)
			{
				Intent intent = new Intent();
				intent.putExtra("errorMsg",temp);
				// The report goes both into the intent extra and into the static bridge field.
				RetryLoadDataBrige.reasonText = temp;
				intent.setClass(GuidPage.context, DataExceptionActivity.class);
				GuidPage.context.startActivity(intent);
			}
			
			GuidPage.context.endSLoadImageService();
			
			// The log is written before the process is killed.
			try {
				writer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// No earlier handler is called; the process is ended directly after the log thread
			// finishes.
			android.os.Process.killProcess(android.os.Process.myPid());
			
	}
	
	public void ClearApp(){
		Intent it=new Intent("com.alrinor.frame.yNetDownLoad");
		it.setPackage(GuidPage.context.getPackageName());
		GuidPage.context.stopService(it);
	}
}
