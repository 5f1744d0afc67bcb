package com.igaworks.adbrix.unity_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;

/**
 * Plays Unity's part under Robolectric, the Android host here: a plain Activity stands for the
 * game's, and ADBrixUnityPlugin is called as a game calls it. The stand-ins print what the server
 * and Unity receive. Not a test: it asserts nothing. Run it with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityGameExample {

	@Test
	public void play() throws Exception {
		// setup() takes the activity through create, start and resume, so it can host dialogs.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		StandInServer server = new StandInServer(
				Uri.parse(ATRequestParameter.getATRequestParameter(game).getServerAddress()).getPort());

		ADBrixUnityPlugin.init(game);
		ADBrixUnityPlugin.startSession(game);
		ADBrixUnityPlugin.setUserId("player-1", game);
		ADBrixUnityPlugin.setAge(30);
		ADBrixUnityPlugin.setGender(1);
		ADBrixUnityPlugin.firstTimeExperience("tutorial");
		ADBrixUnityPlugin.retention("stage_clear", "stage=1");
		ADBrixUnityPlugin.buy("gem_pack", "price=1200");

		ADBrixUnityPlugin.showAD("main_banner", game);
		settle();
		// The ad dialog is posted to the UI thread after the reply comes back, so it is the latest
		// dialog only after settle().
		System.out.println("The game shows " + ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().dismiss();

		ADBrixUnityPlugin.showOfferwall(game);
		settle();
		System.out.println("The game shows " + ShadowDialog.getLatestDialog() + "; the player closes it");
		ShadowDialog.getLatestDialog().dismiss();
		settle();

		ADBrixUnityPlugin.showCouponDialog(game);
		System.out.println("The player types a coupon code and taps the button");
		ArrayList<View> controls = new ArrayList<View>();
		// The code is typed only if the EditText comes before the Button in focus order.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().addFocusables(controls, View.FOCUS_FORWARD, View.FOCUSABLES_ALL);
		for (View view : controls) {
			if (view instanceof EditText) {
				((EditText) view).setText("EXAMPLE-777");
			} else if (view instanceof Button) {
				view.performClick();
			}
		}
		settle();

		ADBrixUnityPlugin.endSession();
		settle();
		// Stopped last, after endSession's request has had time to go out.
		server.stop();
	}

	/** Lets the requests go out and their replies reach the UI thread. */
	private static void settle() throws InterruptedException {
		// Up to 50 rounds of 20 ms, about one second: idle() runs what reached the main looper,
		// and the sleep lets the sender thread get its replies.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
