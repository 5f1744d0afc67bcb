package com.igaworks.adbrixtracersdk.cores;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.igaworks.adbrixtracersdk.cpe.CPEAdDialog;
import com.igaworks.adbrixtracersdk.interfaces.HttpCallbackListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the tracking, coupon and ad requests and sends them one after another on a background
 * thread, never on the UI thread.
 */
public class ADBrixTracer {

	private static final String TAG = "ADBrixTracer";

	private final Context context;
	/**
	 * One thread, so requests leave in the order they were queued and never on the UI thread.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	// SystemClock.elapsedRealtime() at startSession; -1 while no session is open.
	private long sessionStart = -1;

	public ADBrixTracer(Context context) {
		this.context = context;
	}

	public void startSession() {
		sessionStart = SystemClock.elapsedRealtime();
		sendEvent("session_start", null, null);
	}

	/**
	 * Sends the session's length in milliseconds; without an open session nothing is sent.
	 */
	public void endSession() {
		if (sessionStart < 0) {
			return;
		}
		// The length is measured before sessionStart is reset: a start at 5000 and an end at 65000
		// send length=60000.
		Uri.Builder request = event("session_end", null, null)
				.appendQueryParameter("length", String.valueOf(SystemClock.elapsedRealtime() - sessionStart));
		// Reset so that a second endSession without a new startSession sends nothing.
		sessionStart = -1;
		send(request);
	}

	/**
	 * An event with the user's id, age and gender as they are set when it is called.
	 */
	public void sendEvent(String type, String name, String param) {
		// The URL is built now on the caller's thread, user fields included; a later setAge does
		// not change it.
		send(event(type, name, param));
	}

	public void validationCoupon(ATRequestParameter parameter, Context context, String code, String puid,
			final HttpCallbackListener<String> listener) {
		final String url = request(parameter, "coupon").appendQueryParameter("code", code)
				.appendQueryParameter("puid", puid).build().toString();
		sender.execute(new Runnable() {

			@Override
			public void run() {
				// On an IOException the listener still runs, with "".
				String reply = "";
				try {
					reply = new String(httpGet(url), "UTF-8");
				} catch (IOException e) {
					Log.e(TAG, "coupon request failed", e);
				}
				// Runs on the sender thread, so the listener must switch threads itself before it
				// touches views.
				listener.callback(reply);
			}
		});
	}

	/**
	 * Asks the server for the space's ad; when it has one, its dialog is shown over the activity.
	 */
	public void showAD(String spaceName, final Activity activity) {
		final String url = request(ATRequestParameter.getATRequestParameter(context), "ad")
				.appendQueryParameter("space", spaceName).build().toString();
		sender.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// A non-200 status or a body that is not a JSON object lands in the catch, and
					// no dialog appears. A missing image or link becomes "".
					final JSONObject ad = new JSONObject(new String(httpGet(url), "UTF-8"));
					// The dialog must be built and shown on the UI thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new CPEAdDialog(activity, ad.optString("image"), ad.optString("link")).show();
						}
					});
				} catch (Exception e) {
					Log.i(TAG, "no ad to show: " + e);
				}
			}
		});
	}

	private Uri.Builder event(String type, String name, String param) {
		ATRequestParameter parameter = ATRequestParameter.getATRequestParameter(context);
		String userId = parameter.getUserId();
		// A null name, param or user id goes out as an empty value; an unset age or gender goes
		// out as -1.
		return request(parameter, "tracking").appendQueryParameter("puid", new ATGetPUID().getAESPuid(context))
				.appendQueryParameter("type", type)
				.appendQueryParameter("name", name == null ? "" : name)
				.appendQueryParameter("param", param == null ? "" : param)
				.appendQueryParameter("user_id", userId == null ? "" : userId)
				.appendQueryParameter("age", String.valueOf(parameter.getAge()))
				.appendQueryParameter("gender", String.valueOf(parameter.getGender()));
	}

	private static Uri.Builder request(ATRequestParameter parameter, String path) {
		// appendPath adds after whatever path the server address already has.
		return Uri.parse(parameter.getServerAddress()).buildUpon().appendPath(path)
				.appendQueryParameter("appkey", parameter.getAppKey())
				.appendQueryParameter("version", parameter.getVersion());
	}

	private void send(Uri.Builder request) {
		final String url = request.build().toString();
		sender.execute(new Runnable() {

			@Override
			public void run() {
				try {
					httpGet(url);
				} catch (IOException e) {
					Log.e(TAG, "tracking request failed: " + url, e);
				}
			}
		});
	}

	/**
	 * The body of a GET request; any status but 200 is an IOException. Call it off the UI thread.
	 */
	public static byte[] httpGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may wait up to 10 seconds, and so may each read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toByteArray();
		} finally {
			// Runs on the error path too, so a failed request leaves no connection open.
			connection.disconnect();
		}
	}
}
