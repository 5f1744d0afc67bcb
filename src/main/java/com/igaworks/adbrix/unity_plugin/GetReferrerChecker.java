/*
 * Receives a broadcast and keeps its referrer extra in a static field that
 * ADBrixUnityPlugin.firstTimeExperience reads and reports once.
 */
package com.igaworks.adbrix.unity_plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GetReferrerChecker extends BroadcastReceiver {
	public static String referrerString = null;
	public static Boolean isSend = false;
    
	public GetReferrerChecker(){
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A broadcast whose extras lack referrer stores null, replacing any earlier value.
			GetReferrerChecker.referrerString = extras.getString("referrer");
		}
	}
}
