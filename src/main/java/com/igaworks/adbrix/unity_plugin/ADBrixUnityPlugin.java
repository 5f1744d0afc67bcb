/*
 * Bridges a Unity game to two Android SDKs: static methods called from Unity forward to
 * ADBrixManager and AdPOPcornLauncher, while the two static listeners send SDK events back to
 * Unity through UnityPlayer.UnitySendMessage to the object named adbrix_plugin.
 * firstTimeExperience also reads the referrer that GetReferrerChecker stores in static fields and
 * reports it once per process.
 */
package com.igaworks.adbrix.unity_plugin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.igaworks.adbrixtracersdk.interfaces.ADBrixCallbackListener;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;
import com.unity3d.player.UnityPlayer;

public class ADBrixUnityPlugin {
	
    /**
     * Every callback passes an empty string as the Unity message argument, so Unity learns only
     * which event fired; the popicon info text and bitmap are not forwarded.
     */
    static IAdPOPcornEventListener adpopcornListener = new IAdPOPcornEventListener() {
		
		@Override
		public void OnRequestedGetPopicon(IRequestGetPopiconResult result) {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnRequestedGetPopicon", "");
		}
		
		@Override
		public void OnCompletedEvent() {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnCompletedEvent", "");
		}
		
		@Override
		public void OnClosedOfferWallPage() {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnClosedOfferWallPage", "");
		}
		
		@Override
		public void OnClosedAdPage() {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnClosedAdPage", "");
		}
		
		@Override
		public void OnClickedPopicon() {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnClickedPopicon", "");
		}
		
		@Override
		public void Onpopicon_info(String info, Bitmap icon) {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "Onpopicon_info", "");
		}

		@Override
		public void OnClosedCouponWindow() {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnClosedCouponWindow", "");			
		}
	};
	
	/**
	 * Handed to ADBrixManager.showCouponDialog; whenever the SDK runs it, Unity receives
	 * OnClosedCouponBox.
	 */
	static ADBrixCallbackListener adbrixCouponListener = new ADBrixCallbackListener() {
		
		@Override
		public void run() {
			UnityPlayer.UnitySendMessage("adbrix_plugin", "OnClosedCouponBox", "");
		}
	};
	
	/**
	 * AdPOPcorn events reach Unity through adpopcornListener, which is registered here.
	 */
	public static void init(Activity activity){
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.useBridgeDialogPage(activity, true);
		AdPOPcornLauncher.setAdEventListener(activity, adpopcornListener);
		AdPOPcornLauncher.save_resource_path(activity, "assets");
	}
	
	public static void startSession(Activity activity) {
		ADBrixManager.startSession(activity);
	}
	
	public static void endSession() {
		ADBrixManager.endSession();
	}
	
	public static void showAD(String spaceName, Activity activity) {
		ADBrixManager.showAD(spaceName, activity);
	}
	
	public static void showOfferwall(Activity activity) {
		// The bridge dialog page is switched on again before every offer wall opening, in addition
		// to the call in init.
		AdPOPcornLauncher.useBridgeDialogPage(activity, true);
		AdPOPcornLauncher.openOfferWall(activity);
	}

	public static void showCouponDialog(Activity activity) {
		ADBrixManager.showCouponDialog(activity, adbrixCouponListener);
	}
	
	public static void firstTimeExperience(String activityName) {
		ADBrixManager.firstTimeExperience(activityName);
		// Reports the install referrer as a retention event named Android.referrer the first time
		// it is available: if no broadcast has stored one yet, a later call sends it, and isSend
		// then blocks repeats until the process restarts, since both fields are static.
		if (GetReferrerChecker.isSend == false && GetReferrerChecker.referrerString != null) {
			ADBrixManager.retention("Android.referrer", GetReferrerChecker.referrerString);
			GetReferrerChecker.isSend = true;
		}
	}
	
	public static void retention(String activityName, String param) {
		ADBrixManager.retention(activityName, param);
	}
	
	public static void buy(String activityName, String param) {
		ADBrixManager.buy(activityName, param);
	}
	
	public static void setAge(int age) {
		ADBrixManager.setAge(age);
	}
	
	public static void setGender(int genderCode) {
		ADBrixManager.setGender(genderCode);
	}
	
	public static void setUserId(String id, Activity activity) {
		// The same id goes to both SDKs, as the user id for ADBrix and the usn for AdPOPcorn.
		ADBrixManager.setUserId(id);
		AdPOPcornLauncher.setUsn(activity, id);
	}
}
