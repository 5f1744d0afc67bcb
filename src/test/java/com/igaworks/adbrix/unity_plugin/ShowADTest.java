/*
 * Asks ADBrixUnityPlugin for ads by space name and checks the CPEAdDialog that results. The test
 * server answers a known space with the image and link from ads.txt, and any other space with a
 * 404, after which no dialog is expected.
 */
package com.igaworks.adbrix.unity_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.igaworks.adbrixtracersdk.cpe.CPEAdDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShowADTest extends StandInTestBase {

	@Test
	public void knownSpaceShowsItsAdAndATapOpensTheLink() throws Exception {
		ADBrixUnityPlugin.showAD("main_banner", activity);
		await(() -> ShadowDialog.getLatestDialog() instanceof CPEAdDialog);
		CPEAdDialog dialog = (CPEAdDialog) ShadowDialog.getLatestDialog();
		ImageView image = views(dialog.getWindow().getDecorView(), ImageView.class).get(0);
		// The ad image is 300 pixels wide, the loading placeholder 105.
		await(() -> {
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			return shown != null && shown.getWidth() == 300;
		});

		// A tap should start a VIEW intent for the ad's link and dismiss the dialog.
		image.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.example.com/ads/main_banner", opened.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unknownSpaceShowsNothing() throws Exception {
		ADBrixUnityPlugin.showAD("no_such_space", activity);
		// The requests go out one after another, so once the known space's ad shows, the unknown
		// one's reply has been handled.
		ADBrixUnityPlugin.showAD("main_banner", activity);
		await(() -> ShadowDialog.getLatestDialog() instanceof CPEAdDialog);
		// Only the known space's dialog has been shown, so the unknown space's reply produced
		// none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
