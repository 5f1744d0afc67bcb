/*
 * Drives the coupon dialog that ADBrixUnityPlugin shows the way a user would: type a code, press
 * the first button, then wait for the progress bar to go. It then checks the dialog, the toast and
 * what Unity received against the test server's answer. That server accepts each valid code once
 * and refuses empty and unknown codes, each with its own message.
 */
package com.igaworks.adbrix.unity_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends StandInTestBase {

	private Dialog enter(String code) throws Exception {
		ADBrixUnityPlugin.showCouponDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		views(root, EditText.class).get(0).setText(code);
		views(root, Button.class).get(0).performClick();
		// The spinner must appear on the click, so the wait below marks the end of the request and
		// cannot pass at once.
		assertFalse(views(root, ProgressBar.class).isEmpty());
		await(() -> views(root, ProgressBar.class).isEmpty());
		return dialog;
	}

	@Test
	public void validCodeClosesTheDialogAndTellsUnity() throws Exception {
		Dialog dialog = enter("WELCOME2026");
		assertFalse(dialog.isShowing());
		assertEquals("쿠폰이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(unityReceived("OnClosedCouponBox"));
		assertEquals("unity-example-app", request("/coupon", "code", "WELCOME2026").get("appkey"));
	}

	@Test
	public void refusedCodesKeepTheDialogOpen() throws Exception {
		assertTrue(enter("NO-SUCH-CODE").isShowing());
		assertEquals("유효하지 않은 쿠폰입니다.", ShadowToast.getTextOfLatestToast());
		// An empty field, the harmless mistake, is refused the same way.
		assertTrue(enter("").isShowing());
		assertEquals("쿠폰 번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(unityReceived("OnClosedCouponBox"));
	}

	@Test
	public void failedRequestOnlyRemovesTheSpinner() throws Exception {
		// With the server stopped the request fails, and the test expects neither a toast nor a
		// closed dialog, unlike a refused code.
		stopServer();
		Dialog dialog = enter("WELCOME2026");
		assertTrue(dialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
