/*
 * Chooses what an ImageView shows for an image url: a bitmap already in the shared hard cache, or
 * the default resource while a download task is queued. Cache keys prefix the url with the
 * activity's local class name and "@@@", so each activity gets its own entry for the same url.
 * ErrorUrlList and ImageStateList act as shared sets that keep failed or already pending keys from
 * being queued again. startTask tags the view and hands a yTask to the yNetDownLoad queue.
 */
package alrinor.vjia.yek.tools;

import android.widget.ImageView;

import alrinor.vjia.yek.BaseActivity;

public class yLogicProcess 
{
	
	public static yLogicProcess ylogicProcess = null ;
	
	
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static yLogicProcess getInstanceofLogic()
	{
		if (ylogicProcess == null) 
		{
			ylogicProcess = new yLogicProcess() ;
		}
		return ylogicProcess ;
	}
	
	/**
	 * Shows the cached bitmap for the url, or the default image while a download task is queued.
	 */
	public void setImageView(BaseActivity basepage , ImageView imgIcon , String kImageUrl ,
			int kDefaultImageID ,String cachePath)
	{
		synchronized (yImageCache.sHardBitmapCache) 
		{
			// Slashes are stripped so the value can serve as one directory name under
			// yNetDownLoad's SD cache path.
			cachePath = cachePath.replaceAll("/", "") ;
			yLog.i("image", cachePath+"++--") ;
			// Urls that are null or lack "http" are recorded in ErrorUrlList under the raw url,
			// before the activity prefix is added.
			if (kImageUrl==null || !kImageUrl.contains("http")) 
			{
				imgIcon.setImageResource(kDefaultImageID);
				synchronized (yImageCache.ErrorUrlList) 
				{
					yImageCache.ErrorUrlList.put(kImageUrl, true);
				}
				
				yLog.i(yLog.LOG_TAG, "图片地址加载不成功的时候@@"+kImageUrl);
				return ;
			}
			kImageUrl = basepage.getLocalClassName()+"@@@"+kImageUrl ;
			if (yImageCache.sHardBitmapCache.containsKey(kImageUrl) 
					&& yImageCache.sHardBitmapCache.get(kImageUrl)!=null
					)
			{
				yLog.i(yLog.LOG_TAG, "设置强引用的图片@@" ) ;
				imgIcon.setImageBitmap(yImageCache.sHardBitmapCache.get(kImageUrl)) ;
			}
			else
			{
				imgIcon.setImageResource(kDefaultImageID);
				
				synchronized (yImageCache.ImageStateList) 
				{
					// The key is marked pending before startTask runs, so a second call for the
					// same key returns here until the download ends.
					if(yImageCache.ErrorUrlList.containsKey(kImageUrl))
					{
						return ;
					}
					if(yImageCache.ImageStateList.containsKey(kImageUrl))
					{
						return ;
					}
					yImageCache.ImageStateList.put(kImageUrl, true);
					startTask(basepage, kImageUrl,false,cachePath,imgIcon);
					yLog.i(yLog.LOG_TAG, "启动新的任务@@");
					
				}
			}
		}
	}

	public void setImageView(BaseActivity basepage , ImageView imageView , String image_path , String image_name , int kDefaultImageID,String cachePath )
	{
		synchronized (yImageCache.sHardBitmapCache) 
		{
			
			String kImageUrl = image_path + cachePath +image_name ;
			yLog.i("image", basepage.getLocalClassName()+"@"+kImageUrl+"++"+
					"@"+image_path+"@"+cachePath+"@"+image_name);
			
			cachePath = cachePath.replaceAll("/", "") ;
			
			if (kImageUrl==null || !kImageUrl.contains("http")) 
			{
				imageView.setImageResource(kDefaultImageID);
				synchronized (yImageCache.ErrorUrlList) 
				{
					yImageCache.ErrorUrlList.put(kImageUrl, true);
					yLog.i(yLog.LOG_TAG, "图片地址加载不成功的时候@@--"+kImageUrl);
				}
				return ;
			}
			kImageUrl = basepage.getLocalClassName()+"@@@"+kImageUrl ;
			
			if (yImageCache.sHardBitmapCache.containsKey(kImageUrl) 
					&& yImageCache.sHardBitmapCache.get(kImageUrl)!=null
					)
			{
				yLog.i("ccc" , "设置强引用的图片@@"+image_name+"@@@"+yImageCache.sHardBitmapCache.get(kImageUrl));
				imageView.setImageBitmap(yImageCache.sHardBitmapCache.get(kImageUrl)) ;
			}
			else
			{
				imageView.setImageResource(kDefaultImageID);
				
				if(yImageCache.ErrorUrlList.containsKey(kImageUrl))
				{
					return ;
				}
				if (yImageCache.ImageStateList.containsKey(kImageUrl)) 
				{
					return ;
				}
				
				synchronized (yImageCache.ImageStateList) 
				{
					yImageCache.ImageStateList.put(kImageUrl, true);
				}
				startTask(basepage, kImageUrl,false,cachePath,imageView);
				yLog.i(yLog.LOG_TAG, "启动新的任务@@");
			}
		}
	}	
	
	/**
	 * The tag lets the completion handler check whether the view still shows this key; keys with
	 * "BrandActivity" clear isTagRefresh, so the handler sets the bitmap directly instead of
	 * refreshing the whole page.
	 */
	public void startTask(BaseActivity basepage, String kImageUrl,
						  boolean isZoomBmp, String cachePath, ImageView imgIcon) 
	{
		yTask mTask = new yTask(basepage);
		imgIcon.setTag(kImageUrl) ;
		mTask.imgIcon = imgIcon ;
		mTask.kImageUrl = kImageUrl;
		mTask.kBasePage = basepage;
		mTask.isZoomBmp = isZoomBmp;
		mTask.cachePath = cachePath;
		
		if (kImageUrl.contains("BrandActivity")) 
		{
			mTask.isTagRefresh = false ;
		}
		
		yNetDownLoad.addTask(mTask);
	}
	
	
}
