/*
 * Checks APListImageDownloader against images served by the test server. A first fetch fills the
 * memory and disk caches, and a repeat without the memory cache reads from disk. A prefetch with
 * no view fills both caches, and null or missing URLs report a failure to the handler.
 */
package com.igaworks.adbrix.unity_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloaderTest extends StandInTestBase {

	private final List<Message> reports = new ArrayList<Message>();

	private ImageView download(String url) {
		ImageView view = new ImageView(activity);
		APListImageDownloader.download(url, view, false, new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// Each report is copied because the looper recycles a message once handleMessage
				// returns, which would leave the list holding reused objects.
				reports.add(Message.obtain(msg));
			}
		});
		return view;
	}

	@Test
	public void thumbnailIsShownAndCachedOnDisk() throws Exception {
		// The memory cache is static and shared across tests, so it is cleared before the first
		// download to keep another test's images out.
		AdPOPcornLauncher.save_resource_path(activity, "assets");
		APListImageDownloader.setContext(activity);
		APListImageDownloader.mImageCache.clear();
		String url = address + "/image/thumb_teal.png";
		ImageView view = download(url);
		// The loading placeholder shows until the image has come.
		assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
		await(() -> reports.size() == 1);
		// The test expects 201 for a shown image, with arg1 0 after a network fetch here and 1
		// after a disk read below.
		assertEquals(201, reports.get(0).what);
		assertEquals(0, reports.get(0).arg1);
		// The pixel at (50, 50) has the served image's colour, so the placeholder is no longer
		// showing.
		assertEquals(0xFF009688, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(50, 50));
		// The disk copy lies under adpopcorn/cache on external storage, named by computeHashedName
		// of the URL, so the test finds it the same way.
		File cached = new File(Environment.getExternalStorageDirectory(), "adpopcorn/cache/" + APListImageDownloader.computeHashedName(url));
		assertTrue(cached.exists());

		// Asked again without the memory cache, it comes from the disk.
		APListImageDownloader.mImageCache.clear();
		ImageView again = download(url);
		await(() -> reports.size() == 2);
		assertEquals(201, reports.get(1).what);
		assertEquals(1, reports.get(1).arg1);
		assertEquals(0xFF009688, ((BitmapDrawable) again.getDrawable()).getBitmap().getPixel(50, 50));
	}

	@Test
	public void prefetchFillsBothCaches() throws Exception {
		String url = address + "/image/thumb_purple.png";
		APListImageDownloader.mImageCache.clear();
		APListImageDownloader.download(url, false);
		await(() -> APListImageDownloader.mImageCache.containsKey(url));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "adpopcorn/cache/" + APListImageDownloader.computeHashedName(url)).exists());
	}

	@Test
	public void nullAndMissingUrlsReportAFailure() throws Exception {
		download(null);
		download(address + "/image/no_such_image.png");
		await(() -> reports.size() == 2);
		// Both failures arrive as 202, so the order of the two reports does not matter.
		assertEquals(202, reports.get(0).what);
		assertEquals(202, reports.get(1).what);
	}
}
