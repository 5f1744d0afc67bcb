/*
 * Opens the offerwall two ways and checks the rows, pages and clicks built from the campaign list
 * the test server returns. Then it builds rows and adapter views directly from hand-made
 * campaigns. Through ADBrixUnityPlugin the bridge page lists all seven campaigns and tells Unity
 * when it is closed. Through AdPOPcornLauncher without the bridge dialog, two campaigns become
 * ViewPager pages and five become list rows. Views inside a row are found by the small numeric ids
 * that the rows use.
 */
package com.igaworks.adbrix.unity_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallPage;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.listview.APListViewAdapter;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;
import com.igaworks.adpopcorn.cores.listview.RowListView;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.res.android.Registries;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OfferwallTest extends StandInTestBase {

	/**
	 * The page is shown only after the campaign request returns on a background thread. The wait
	 * therefore lasts until the newest dialog is the offerwall page and its first list has laid
	 * out a child.
	 */
	private View openPage() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() instanceof ApOfferWallPage
				&& views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).getChildCount() > 0);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bridgePageListsCampaignsParticipatesAndTellsUnityOnClose() throws Exception {
		ADBrixUnityPlugin.init(activity);
		ADBrixUnityPlugin.setUserId("player-7", activity);
		ADBrixUnityPlugin.showOfferwall(activity);
		View page = openPage();
		// The usn given through setUserId must reach the offerwall request's query.
		assertNotNull(request("/offerwall", "usn", "player-7"));
		ListView list = views(page, ListView.class).get(0);
		assertEquals(7, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("Puzzle Land", text(first, 4));
		assertEquals("설치", text(first, 7));
		assertEquals("참여완료", text(list.getChildAt(4), 7));

		// The click should open the campaign's link as an activity and then change the first row's
		// label. The await re-reads row 0 on each pass of the main looper.
		list.performItemClick(first, 0, 0);
		assertEquals("https://www.example.com/campaign/cpi-puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
		await(() -> "설치확인".equals(text(list.getChildAt(0), 7)));

		// The page's first button closes it, and Unity is told through UnitySendMessage, whose
		// printing unityReceived reads.
		views(page, Button.class).get(0).performClick();
		await(() -> unityReceived("OnClosedOfferWallPage"));
	}

	@Test
	public void withoutBridgeSocialCampaignsArePagesAndTheRestRows() throws Exception {
		// initAdPOPcorn has to run first, because openOfferWall builds its URL from the app key
		// and server address that this call stores.
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.save_resource_path(activity, "assets");
		AdPOPcornLauncher.useBridgeDialogPage(activity, false);
		AdPOPcornLauncher.openOfferWall(activity);
		View page = openPage();
		ViewPager pager = views(page, ViewPager.class).get(0);
		ListView list = views(page, ListView.class).get(0);
		// The same seven campaigns split here into two pages and five rows.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(5, list.getAdapter().getCount());

		View completed = list.getChildAt(4);
		assertEquals("Sign Up", text(completed, 7));
		assertEquals(Color.GRAY, ((TextView) completed.findViewById(7)).getCurrentTextColor());
		// The complete image is 120 pixels wide, the arrow 40.
		assertEquals(120, ((BitmapDrawable) ((ImageView) completed.findViewById(17)).getDrawable()).getBitmap().getWidth());

		// Pages are found by their position, which is used as the tag. The last test shows that
		// view 14 is visible only for a complete campaign.
		View socialPage = pager.findViewWithTag(0);
		assertEquals("D-3", text(socialPage, 13));
		assertEquals(View.VISIBLE, pager.findViewWithTag(1).findViewById(14).getVisibility());
		socialPage.performClick();
		// The click may start its activity only after the looper runs, so the test peeks until one
		// is queued before taking it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("https://www.example.com/campaign/social-coupon", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static ApListJsonArrayModel socialCampaign(boolean complete) throws Exception {
		// The JSON has unquoted keys and single-quoted strings, which org.json's lenient parser
		// accepts.
		return new ApListJsonArrayModel(new JSONObject("{CampaignKey: 'social', BadgeType: 8, RemainDay: 2, IsComplete: " + complete + "}"));
	}

	/** The host's id of a newly opened asset; ids count up. */
	private long nextAssetId() throws Exception {
		// Opens an asset only to read the id the host gave it, then closes it so the probe itself
		// leaves nothing open.
		AssetManager.AssetInputStream in = (AssetManager.AssetInputStream) activity.getAssets().open("res/adpopcorn_loading.png");
		long id = in.getNativeAsset();
		in.close();
		return id;
	}

	@Test
	public void buildingARowClosesTheImagesItOpens() throws Exception {
		AdPOPcornLauncher.save_resource_path(activity, "assets");
		long first = nextAssetId();
		RowListView.MakeRowListView(activity, 720, 1280, socialCampaign(true), APListJsonParser.getAPListJsonParser());
		long last = nextAssetId();
		// Every id strictly between the two probes belongs to an asset the row build opened. For
		// example, with first 10 and last 13, ids 11 and 12 are checked. last > first + 1 proves
		// that at least one was opened.
		assertTrue(last > first + 1);
		for (long id = first + 1; id < last; id++) {
			// A null registry entry means the asset with that id has been closed.
			assertNull(Registries.NATIVE_ASSET_REGISTRY.peekNativeObject(id));
		}
	}

	@Test
	public void aRecycledSocialRowShowsTheCompletionOnlyWhileItsCampaignIsComplete() throws Exception {
		AdPOPcornLauncher.save_resource_path(activity, "assets");
		List<ApListJsonArrayModel> social = new ArrayList<ApListJsonArrayModel>();
		social.add(socialCampaign(true));
		social.add(socialCampaign(false));
		APListViewAdapter adapter = new APListViewAdapter(activity, 720, 1280, social, APListJsonParser.getAPListJsonParser());
		ListView list = new ListView(activity);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(14).getVisibility());
		// The row built for the complete campaign is passed back as convertView for the incomplete
		// one, so view 14 must be hidden again rather than left visible from the reuse.
		assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(14).getVisibility());
	}
}
