package com.igaworks.adpopcorn.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;
import com.igaworks.adpopcorn.activity.ApOfferWallPage;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;

import java.util.ArrayList;

/**
 * The offerwall SDK's static API. The page mode, the resource path and the usn are kept per app in
 * SharedPreferences; the app key and the server address are the manifest's, as the tracking SDK
 * reads them.
 */
public class AdPOPcornLauncher {

	private static final String TAG = "AdPOPcornLauncher";
	private static final String PREFERENCES = "adpopcorn";

	/**
	 * Null until initAdPOPcorn runs. openOfferWall builds its URL from these on the calling
	 * thread, outside its try, so that call must come first.
	 */
	private static String appKey, serverAddress;
	private static IAdPOPcornEventListener eventListener;

	public static void initAdPOPcorn(Context context) {
		ATRequestParameter parameter = ATRequestParameter.getATRequestParameter(context);
		appKey = parameter.getAppKey();
		serverAddress = parameter.getServerAddress();
	}

	public static void useBridgeDialogPage(Context context, boolean use) {
		// commit writes before returning, so a following openOfferWall already reads the new mode.
		preferences(context).edit().putBoolean("bridge_dialog_page", use).commit();
	}

	/**
	 * One listener for the whole process; a later call replaces the earlier one.
	 */
	public static void setAdEventListener(Context context, IAdPOPcornEventListener listener) {
		eventListener = listener;
	}

	public static IAdPOPcornEventListener getAdEventListener() {
		return eventListener;
	}

	/**
	 * "assets" makes the images come from assets/res/; while no path is saved they come from the
	 * classpath.
	 */
	public static void save_resource_path(Context context, String path) {
		preferences(context).edit().putString("resource_path", path).commit();
	}

	public static String get_resource_path(Context context) {
		return preferences(context).getString("resource_path", null);
	}

	public static void setUsn(Context context, String usn) {
		preferences(context).edit().putString("usn", usn).commit();
	}

	/**
	 * Asks the server for the campaign list on a background thread, then shows the offerwall page
	 * on the UI thread. initAdPOPcorn must have run.
	 */
	public static void openOfferWall(final Context context) {
		// Read before the thread starts, so settings changed afterwards don't affect this opening.
		final boolean bridgeDialog = preferences(context).getBoolean("bridge_dialog_page", false);
		final String url = Uri.parse(serverAddress).buildUpon().appendPath("offerwall")
				.appendQueryParameter("appkey", appKey)
				.appendQueryParameter("usn", preferences(context).getString("usn", "")).build().toString();
		// Runs the request off the calling thread. The dialog is shown only through the main
		// looper, because views belong to the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final APListJsonParser jsonParser = APListJsonParser.getAPListJsonParser();
					// The reply body is decoded as UTF-8.
					final ArrayList<ApListJsonArrayModel> campaigns = jsonParser
							.parse(new String(ADBrixTracer.httpGet(url), "UTF-8"));
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							new ApOfferWallPage(context, campaigns, jsonParser, bridgeDialog).show();
						}
					});
				} catch (Exception e) {
					// Any failure, from the request or the parsing, is only logged. No page is
					// shown and no listener is called.
					Log.e(TAG, "the campaign list could not be had", e);
				}
			}
		}).start();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
