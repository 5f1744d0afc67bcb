package com.igaworks.adbrix.unity_plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Plays Unity's part for a test: a plain Activity as the game's, the stand-in server at the
 * manifest's address (one per test class), and what Unity receives through the stand-in
 * UnityPlayer's printing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StandInTestBase {

	/**
	 * Shared by a class's tests: started by the first startGame, stopped by stopServer. Null means
	 * the next test starts a new one.
	 */
	protected static StandInServer server;
	protected Activity activity;
	/** The manifest's server address. */
	protected String address;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void startGame() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		address = ATRequestParameter.getATRequestParameter(activity).getServerAddress();
		if (server == null) {
			// Listens at the manifest's port, so the SDK's requests reach it unchanged.
			server = new StandInServer(Uri.parse(address).getPort());
		}
		// Cleared per test, so request() sees only this test's requests.
		server.received().clear();
		stdout = System.out;
		// Prints go both to this test's buffer, for unityReceived, and to the real output.
		final PrintStream both = stdout;
		System.setOut(new PrintStream(new OutputStream() {

			@Override
			public void write(int b) {
				printed.write(b);
				both.write(b);
			}
		}, true));
	}

	@After
	public void restoreOut() {
		// Restored, or the next test would wrap this test's stream and chain the copies.
		System.setOut(stdout);
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	protected boolean unityReceived(String method) {
		return printed.toString().contains("Unity received adbrix_plugin." + method + "(");
	}

	/** The newest request to the path whose parameter has that value, or null. */
	protected static Map<String, String> request(String path, String key, String value) {
		// The server thread adds while this reads, so the list is held for the whole scan.
		synchronized (server.received()) {
			for (int i = server.received().size() - 1; i >= 0; i--) {
				Map<String, String> request = server.received().get(i);
				// value must not be null. A missing key never matches.
				if (path.equals(request.get("path")) && value.equals(request.get(key))) {
					return request;
				}
			}
		}
		return null;
	}

	/** The views of that type in the tree, in drawing order. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks posted to the main looper. Background threads keep working during the
			// sleep below.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails with "timed out" once 10000 ms have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
