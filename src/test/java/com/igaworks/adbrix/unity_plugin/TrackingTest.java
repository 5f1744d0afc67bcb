/*
 * Sends tracking calls through ADBrixUnityPlugin and reads them back from the requests that the
 * test server records under /tracking, matching each one by type or name. It also checks that an
 * install-referrer broadcast reaches GetReferrerChecker through the manifest's receiver. Finally,
 * it checks that the referrer goes out once, as a retention event named Android.referrer, after
 * the first-time events.
 */
package com.igaworks.adbrix.unity_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;

import java.util.Map;

public class TrackingTest extends StandInTestBase {

	@Test
	public void referrerBroadcastReachesTheManifestReceiver() throws Exception {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
		// Naming the package makes the broadcast explicit to this app, so the receiver declared in
		// its manifest gets it.
		referrer.setPackage(activity.getPackageName());
		activity.getApplicationContext().sendBroadcast(referrer);
		await(() -> "utm_source=test".equals(GetReferrerChecker.referrerString));
	}

	@Test
	public void sessionStartAndEndReachTheServer() throws Exception {
		ADBrixUnityPlugin.startSession(activity);
		ADBrixUnityPlugin.endSession();
		// Only the end request is awaited, and the start request is expected to be recorded by the
		// time the end arrives.
		await(() -> request("/tracking", "type", "session_end") != null);
		assertNotNull(request("/tracking", "type", "session_start"));
		// The length must parse as a long, and a missing or non-numeric value fails the test
		// through the exception.
		Long.parseLong(request("/tracking", "type", "session_end").get("length"));
		assertEquals("unity-example-app", request("/tracking", "type", "session_start").get("appkey"));
	}

	@Test
	public void firstTimeExperienceSendsTheReferrerOnce() throws Exception {
		// Puts the checker in the state of a referrer that arrived but was never sent, so the
		// events below should send it.
		GetReferrerChecker.referrerString = "utm_source=once";
		GetReferrerChecker.isSend = false;
		ADBrixUnityPlugin.startSession(activity);
		ADBrixUnityPlugin.firstTimeExperience("tutorial");
		ADBrixUnityPlugin.firstTimeExperience("level1");
		await(() -> request("/tracking", "name", "level1") != null);
		assertEquals("first_time_experience", request("/tracking", "name", "tutorial").get("type"));
		Map<String, String> sent = request("/tracking", "name", "Android.referrer");
		assertEquals("retention", sent.get("type"));
		assertEquals("utm_source=once", sent.get("param"));
		// Counts over every recorded request: two first-time events must yield exactly one
		// referrer request.
		assertEquals(1, server.received().stream().filter(r -> "Android.referrer".equals(r.get("name"))).count());
	}

	@Test
	public void retentionAndBuyCarryNameAndParam() throws Exception {
		ADBrixUnityPlugin.startSession(activity);
		ADBrixUnityPlugin.retention("stage_clear", "stage=3");
		ADBrixUnityPlugin.buy("gem_pack", "price=1200");
		await(() -> request("/tracking", "type", "buy") != null);
		assertEquals("stage=3", request("/tracking", "name", "stage_clear").get("param"));
		assertEquals("retention", request("/tracking", "name", "stage_clear").get("type"));
		assertEquals("price=1200", request("/tracking", "name", "gem_pack").get("param"));
	}

	@Test
	public void userDataIsCarriedByTheNextEvent() throws Exception {
		ADBrixUnityPlugin.startSession(activity);
		// Age, gender and user id are set before the event and must ride on it as query
		// parameters, with the numbers turned into text.
		ADBrixUnityPlugin.setAge(27);
		ADBrixUnityPlugin.setGender(2);
		ADBrixUnityPlugin.setUserId("player-42", activity);
		ADBrixUnityPlugin.retention("after_login", "");
		await(() -> request("/tracking", "name", "after_login") != null);
		Map<String, String> event = request("/tracking", "name", "after_login");
		assertEquals("27", event.get("age"));
		assertEquals("2", event.get("gender"));
		assertEquals("player-42", event.get("user_id"));
	}
}
