/*
 * Every session, ad and event request goes through one ADBrixTracer, created lazily from the
 * application context by the first call that passes an Activity (startSession or showAD). The user
 * id, age and gender setters bypass the tracer and write straight into the shared
 * ATRequestParameter. Coupon dialogs also bypass the tracer.
 */
package com.igaworks.adbrixtracersdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.adbrixtracersdk.coupon.CouponDialog;
import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;

/**
 * The tracking SDK's static API. The methods without a context send through the tracer that the
 * first call with one (startSession, as a rule) created; before that they are dropped.
 */
public class ADBrixManager {

	private static ADBrixTracer tracer;

	/**
	 * The lock keeps two first calls on different threads from creating two tracers; any later
	 * context passed here is ignored.
	 */
	public static synchronized ADBrixTracer getTracer(Context context) {
		if (tracer == null) {
			tracer = new ADBrixTracer(context.getApplicationContext());
		}
		return tracer;
	}

	public static void startSession(Activity activity) {
		getTracer(activity).startSession();
	}

	/**
	 * With no tracer yet this returns silently, unlike the event methods, which log.
	 */
	public static void endSession() {
		if (tracer != null) {
			tracer.endSession();
		}
	}

	public static void showAD(String spaceName, Activity activity) {
		getTracer(activity).showAD(spaceName, activity);
	}

	public static void showCouponDialog(Activity activity, ADBrixCallbackListener listener) {
		new CouponDialog(activity, ATRequestParameter.getATRequestParameter(activity).getAppKey(), listener).show();
	}

	public static void firstTimeExperience(String name) {
		sendEvent("first_time_experience", name, null);
	}

	public static void retention(String name, String param) {
		sendEvent("retention", name, param);
	}

	public static void buy(String name, String param) {
		sendEvent("buy", name, param);
	}

	/**
	 * Events read age, gender and user id when they are built, so set these before the events that
	 * should carry them.
	 */
	public static void setAge(int age) {
		ATRequestParameter.setAge(age);
	}

	public static void setGender(int gender) {
		ATRequestParameter.setGender(gender);
	}

	public static void setUserId(String userId) {
		ATRequestParameter.setUserId(userId);
	}

	/**
	 * The event is lost, not queued, until a tracer exists.
	 */
	private static void sendEvent(String type, String name, String param) {
		if (tracer == null) {
			Log.w("ADBrixManager", type + " " + name + " dropped: no session has started");
			return;
		}
		tracer.sendEvent(type, name, param);
	}
}
