package com.igaworks.adpopcorn.cores.listview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Downloads one image for APListImageDownloader: writes it to the disk cache file that the
 * downloader reads, decodes it, keeps it in the memory cache and, unless cancelled, sets it on its
 * ImageView. With a handler it reports 201 (arg1 0) when done and 202 when the download fails.
 */
public class APListImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	public String url;
	/**
	 * Weak, so a pending download does not keep a discarded view alive.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private final boolean isRounded;
	private final Handler handler;
	private APListImageDownloader.DownloadedDrawable downloadedDrawable;

	public APListImageDownloaderTask(String url, ImageView imageView, boolean isRounded, Handler handler) {
		this.url = url;
		this.imageViewReference = new WeakReference<ImageView>(imageView);
		this.isRounded = isRounded;
		this.handler = handler;
	}

	public APListImageDownloaderTask(String url, ImageView imageView, boolean isRounded) {
		this(url, imageView, isRounded, null);
	}

	/**
	 * Only fills the caches.
	 */
	public APListImageDownloaderTask(String url, boolean isRounded) {
		this(url, null, isRounded, null);
	}

	public void setDownloadedDrawable(APListImageDownloader.DownloadedDrawable downloadedDrawable) {
		this.downloadedDrawable = downloadedDrawable;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			byte[] image = ADBrixTracer.httpGet(params[0]);
			// The image is written to the cache file even when it later fails to decode.
			File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache");
			path.mkdirs();
			// Named by the hashed URL, the name the downloader looks up.
			FileOutputStream out = new FileOutputStream(new File(path, APListImageDownloader.computeHashedName(params[0])));
			try {
				out.write(image);
			} finally {
				out.close();
			}
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		} catch (Exception e) {
			// Any failure, from an HTTP status to storage, returns null and so leads to message
			// 202.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// onPostExecute runs on the UI thread and is skipped for a cancelled task, so a cancelled
		// task neither caches nor sets its image.
		if (bitmap != null) {
			APListImageDownloader.mImageCache.put(url, bitmap);
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setImageBitmap(isRounded ? getRoundedCornerBitmap(bitmap) : bitmap);
			}
		}
		if (handler != null) {
			// Sends 201 even when the view is gone; arg1 and arg2 are 0.
			handler.sendMessage(Message.obtain(handler, bitmap != null ? 201 : 202, 0, 0));
		}
	}

	/**
	 * A copy of the bitmap with corners rounded by 15 pixels, as the thumbnails' backdrop; null
	 * stays null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 15f, 15f, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which cuts
		// off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
