package com.igaworks.adbrixtracersdk.cores;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's id as sent with every request: Settings.Secure.ANDROID_ID, AES-encrypted and
 * Base64-encoded, so that the raw id never leaves the device.
 */
public class ATGetPUID {

	private static final byte[] PUID_KEY = "puid-aes-128-key".getBytes();

	public String getAESPuid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// ECB with a fixed key: the same device id always gives the same PUID, so every
			// request from a device carries the same value.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PUID_KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(String.valueOf(androidId).getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// A failure to encrypt sends an empty PUID instead of failing the request.
			return "";
		}
	}
}
