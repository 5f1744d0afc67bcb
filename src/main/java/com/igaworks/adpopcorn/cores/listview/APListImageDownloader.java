/*
 * Shows images in ImageViews by looking first in a static in-memory map keyed by URL, then in an
 * external-storage cache folder whose file names are the MD5 of the URL, and only then starting an
 * asynchronous download task. setContext should run before any download: it decodes the rounded
 * and plain loading placeholders and stores them in the same map under fixed keys. On a full miss,
 * the view shows a placeholder and the task gets a DownloadedDrawable that holds only a weak link
 * to it. Before the task starts, any task for a different URL found on the view is cancelled.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.HashMap;

public class APListImageDownloader {

	
	/**
	 * A call that starts a download first clears the whole map once it holds more than this many
	 * entries. For example, at 151 entries the next miss empties it, placeholder keys included,
	 * though the placeholder fields keep their own references.
	 */
	public static final int IMAGE_CACHE_LIMIT_SIZE = 150;
	
	/**
	 * Shared by every call and never evicted one entry at a time. Keys are URLs plus the two
	 * placeholder keys written by setContext.
	 */
	public static HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
	public static Context context = null;
	
	private static Bitmap loadingImage = null;
	private static Bitmap loadingImage_notRounded = null;
	
	
	/**
	 * Each placeholder is reused from the map if present. Otherwise the PNG is read from the class
	 * path when the resource path is null, or from assets when it equals "assets". Any other path
	 * leaves the field as it was.
	 */
	public static void setContext(Context ctx){
		context = ctx;
		
		String relative_path = AdPOPcornLauncher.get_resource_path(context);
		AssetManager assetmanager = ctx.getResources().getAssets();
		
		try{
			Bitmap cached = mImageCache.get("loadingImage");
			
			if(cached != null){
				loadingImage = cached;
			}else{
				if(relative_path == null){
					loadingImage = APListImageDownloaderTask.getRoundedCornerBitmap(decodeAndClose(ctx.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_loading.png")));		
					mImageCache.put("loadingImage", loadingImage);
				}else if(relative_path.equals("assets")){								
					loadingImage = APListImageDownloaderTask.getRoundedCornerBitmap(decodeAndClose(assetmanager.open("res/adpopcorn_loading.png")));		
					mImageCache.put("loadingImage", loadingImage);
				}	
			}
			
		}catch (Exception e) {
			loadingImage = null;
		}
		
		
		// A separate try block means a failure while loading the rounded image still lets the
		// plain image load, and the reverse.
		try{
			Bitmap cached = mImageCache.get("loadingNoRoundImage");
			
			if(cached != null){
				loadingImage_notRounded = cached;
			}else{
				if(relative_path == null){
					loadingImage_notRounded = decodeAndClose(ctx.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_loading.png"));						
					mImageCache.put("loadingNoRoundImage", loadingImage_notRounded);
				}else if(relative_path.equals("assets")){								
					loadingImage_notRounded = decodeAndClose(assetmanager.open("res/adpopcorn_loading.png"));			
					mImageCache.put("loadingNoRoundImage", loadingImage_notRounded);
				}	
			}
		
			
		}catch (Exception e) {
			loadingImage_notRounded = null;
		}				
	}
	
	/**
	 * Decodes the image and closes its stream; a null stream gives null.
	 */
	static Bitmap decodeAndClose(InputStream inputStream) {
		Bitmap bm = BitmapFactory.decodeStream(inputStream);
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// A close failure is only logged, so the decoded bitmap is still returned.
				e.printStackTrace();
			}
		}
		return bm;
	}
	
	/**
	 * Defaults to rounded display.
	 */
	public static void download(String url, ImageView img) {
    	APListImageDownloader.download(url, img, true);
	}
	
	/**
	 * A disk hit is copied into the map unrounded. Rounding happens again at each display, so one
	 * cached bitmap serves both styles.
	 */
	public static void download(final String url, ImageView img, boolean isRounded) {
		
		try {
			Bitmap bitmap = mImageCache.get(url);
	       
	        if (bitmap == null) {
	        	bitmap = getBitmap(url);
	        	if (bitmap != null) {
					mImageCache.put(url,bitmap);
				}
	        }
	        
	        if (bitmap != null) {
	        	img.setScaleType(ImageView.ScaleType.FIT_XY);			
				if(isRounded)
					img.setImageBitmap(APListImageDownloaderTask.getRoundedCornerBitmap(bitmap));
				else{
					img.setImageBitmap(bitmap);
				}
	
			} else {
				// This is false when the view's task already loads this URL, so no duplicate
				// download starts.
				if (cancelPotentialDownload(url, img)) {
					
					if(mImageCache.size() > IMAGE_CACHE_LIMIT_SIZE){
						mImageCache.clear();
					}
					
					img.setScaleType(ImageView.ScaleType.FIT_XY);	
					final APListImageDownloaderTask task = new APListImageDownloaderTask(url, img, isRounded);
					DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
					if(isRounded){
						img.setImageBitmap(loadingImage);	
					}else{
						img.setImageBitmap(loadingImage_notRounded);	
					}					
					task.setDownloadedDrawable(downloadedDrawable);
									
					
					// From Honeycomb on, plain execute runs tasks one at a time, so the thread
					// pool executor lets several list images download in parallel.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {					    
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
					} else {					    
						task.execute(url);
					}	
					
				}
			}
		}catch (Exception e) {
			
		}
	}

	/**
	 * Follows the same flow but reports through the handler. A null URL sends what 202 with arg1
	 * 0, and a memory or disk hit sends 201 with arg1 1. A started download passes the handler to
	 * the task, and a skipped duplicate sends nothing. This variant starts its task with plain
	 * execute.
	 */
	public static void download(final String url, ImageView img, boolean isRounded, Handler handler) {
		
		try {
			
			if(url == null){
				if(handler != null){
					handler.sendMessage(Message.obtain(handler, 202, 0, 0));
				}
			}else{
				
				Bitmap bitmap = mImageCache.get(url);
		       
		        if (bitmap == null) {
		        	bitmap = getBitmap(url);
		        	if (bitmap != null) {
						mImageCache.put(url,bitmap);
					}
		        }
		        
		        if (bitmap != null) {
		        	img.setScaleType(ImageView.ScaleType.FIT_XY);			
					if(isRounded)
						img.setImageBitmap(APListImageDownloaderTask.getRoundedCornerBitmap(bitmap));
					else{
						img.setImageBitmap(bitmap);
					}
					
					if(handler != null){
						handler.sendMessage(Message.obtain(handler, 201, 1, 0));
					}
					
				} else {
					if (cancelPotentialDownload(url, img)) {
						
						if(mImageCache.size() > IMAGE_CACHE_LIMIT_SIZE){
							mImageCache.clear();
						}
						
						img.setScaleType(ImageView.ScaleType.FIT_XY);	
						final APListImageDownloaderTask task = new APListImageDownloaderTask(url, img, isRounded, handler);
						DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
						
						if(isRounded){
							img.setImageBitmap(loadingImage);	
						}else{
							img.setImageBitmap(loadingImage_notRounded);	
						}					
						
						task.setDownloadedDrawable(downloadedDrawable);
						task.execute(url);
										
					}
				}
				
			}
			
		}catch (Exception e) {
			
		}
	}

	/**
	 * Fills the cache without a view. When memory and disk both miss, it starts a task built
	 * without an ImageView, and nothing is cancelled or displayed.
	 */
	public static void download(final String url, boolean isRound) {
		try {						
	        Bitmap bitmap = mImageCache.get(url);
	        
	        if (bitmap == null) {

	        	bitmap = getBitmap(url);
	        			        
	        	if (bitmap != null) {
	        		mImageCache.put(url, bitmap);
	        	}
	        }
	        
	        if (bitmap == null) {
				APListImageDownloaderTask task = new APListImageDownloaderTask(url, isRound);
				DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);

				task.setDownloadedDrawable(downloadedDrawable);
				task.execute(url);
	        }
	        
		}catch (Exception e) {
			
		}
		
	}
	
	/**
	 * A transparent drawable that only carries its task, held weakly so the drawable never keeps a
	 * finished task alive.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<APListImageDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(APListImageDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);

			bitmapDownloaderTaskReference = new WeakReference<APListImageDownloaderTask>(bitmapDownloaderTask);
		}

		public APListImageDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	
	/**
	 * Worked cases: if the view's task loads A and B is requested, A's task is cancelled with
	 * interruption and the result is true. If A is requested again, the result is false. With no
	 * task found, the result is true.
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
		APListImageDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a null view, for a drawable that is not a DownloadedDrawable, or when the
	 * task was already collected.
	 */
	private static APListImageDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}
	
	/**
	 * Reads only the disk copy. RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, and
	 * inSampleSize 1 keeps full resolution. Returns null when there is no file or on any error.
	 */
	private static Bitmap getBitmap(String url)
	{
		Bitmap bitmap = null;
		try{
		
			 BitmapFactory.Options option = new BitmapFactory.Options();
	         option.inPreferredConfig = Bitmap.Config.RGB_565;
	         option.inSampleSize = 1;
	         option.inDither = true;

			 String localfilepath = getLocalFilePath(url);
		
			 if(localfilepath != null)
					bitmap = BitmapFactory.decodeFile(localfilepath,option);
					
		}catch (Exception e) {
		}
		
		return  bitmap;	
	}
	
	private static String getLocalFilePath(String url)
	{
		String filepath = null;
		
		try{
			
			// The folder is created if it is absent, even on a plain lookup. A path is returned
			// only when the hashed file already exists there.
			File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/adpopcorn/cache");
			
			
			if (path.exists() == false){
				path.mkdirs();						
			}
		
			
			
			// A null or empty name, as when hashing fails, leaves the result null.
			String localfilename = computeHashedName(url);
			if(localfilename != null){
				
				if(localfilename.length() >0){
					
					File file = new File(path, localfilename);
				
								
					if(file.exists()){
						filepath = file.getAbsolutePath();
					}
					
				}
				
			}
			

		}catch (Exception e) {
		}
		
		return filepath;
	}
	
	/**
	 * Builds 32 uppercase hex characters, two per digest byte, from the input's bytes in the
	 * platform default charset. %02X prints a negative byte such as -1 as FF. A null input throws
	 * inside the try block, so the method returns null.
	 */
	public  static String computeHashedName(String inputName)
	{
		String hashname = null;
		byte[] digest;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(inputName.getBytes());
			digest = messageDigest.digest();
			
			hashname  = String.format( "%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", digest[0], digest[1], digest[2], digest[3], digest[4], digest[5], digest[6], digest[7], digest[8], digest[9], digest[10]
			     , digest[11], digest[12], digest[13], digest[14], digest[15]);	
		    
		}catch (Exception e) {
		}		
		
		 return hashname;
	}
		
}
