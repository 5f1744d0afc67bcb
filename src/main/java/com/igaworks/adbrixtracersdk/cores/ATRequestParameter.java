package com.igaworks.adbrixtracersdk.cores;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * What every request carries: the app key and the server address from the manifest's meta-data
 * (read once), the user id, age and gender as set, and the SDK version.
 */
public class ATRequestParameter {

	private static final String APP_KEY = "app_key";
	private static final String SERVER_ADDRESS = "server_address";

	/**
	 * One shared instance; the static setters write to it without needing a context.
	 */
	private static ATRequestParameter parameter = new ATRequestParameter();

	private String appKey, serverAddress, userId;
	// -1 while the game has not set them.
	private int age = -1, gender = -1;

	public static ATRequestParameter getATRequestParameter(Context context) {
		// Until a server address has been read, every call reads the manifest again. A missing key
		// leaves its field null without an exception.
		if (parameter.serverAddress == null) {
			try {
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				parameter.appKey = metaData.getString(APP_KEY);
				parameter.serverAddress = metaData.getString(SERVER_ADDRESS);
			} catch (Exception e) {
				Log.e("ATRequestParameter", "the manifest has no " + APP_KEY + " or " + SERVER_ADDRESS, e);
			}
		}
		return parameter;
	}

	/**
	 * Kept for all later requests; a null id is sent as an empty value.
	 */
	public static void setUserId(String userId) {
		parameter.userId = userId;
	}

	public static void setAge(int age) {
		parameter.age = age;
	}

	public static void setGender(int gender) {
		parameter.gender = gender;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public String getUserId() {
		return userId;
	}

	public int getAge() {
		return age;
	}

	public int getGender() {
		return gender;
	}

	public String getVersion() {
		return ATUpdateLog.VERSION;
	}
}
