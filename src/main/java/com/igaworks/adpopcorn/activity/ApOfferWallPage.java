/*
 * A fullscreen dialog built from a parsed campaign list: a close button, an optional pager of
 * social campaigns, and a list whose adapter depends on bridge mode. Taps from both the pager's
 * handler and the list's item listener go to participate. participate may store a flag in the
 * "participateFlag" preferences and refresh the list before opening the link. The listAdapter
 * field is shared by participate and the dismiss listener, which recycles bitmaps and then
 * notifies AdPOPcornLauncher's listener if one is set.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.listview.APListViewAdapter;
import com.igaworks.adpopcorn.cores.listview.APListViewAdapterDialogType;
import com.igaworks.adpopcorn.cores.listview.APSocialCPIAdapter;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The offerwall page. In bridge-dialog mode every campaign is a row of APListViewAdapterDialogType;
 * otherwise the social campaigns (badge type 8 or 111) are pages of a ViewPager above a list of the
 * others. Tapping a campaign participates; closing recycles the adapters' bitmaps and tells the
 * event listener.
 */
public class ApOfferWallPage extends Dialog {

	private BaseAdapter listAdapter;

	public ApOfferWallPage(Context context, List<ApListJsonArrayModel> campaigns, APListJsonParser jsonParser,
			boolean bridgeDialog) {
		super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		APListImageDownloader.setContext(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		Button closeButton = new Button(context);
		closeButton.setText("닫기");
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(closeButton);

		// The item listener indexes this list, so it must be the same list the adapter was built
		// on; outside bridge mode it excludes the social campaigns.
		final List<ApListJsonArrayModel> rows;
		if (bridgeDialog) {
			rows = campaigns;
			listAdapter = new APListViewAdapterDialogType(context, width, height, rows, jsonParser);
		} else {
			final ArrayList<ApListJsonArrayModel> social = new ArrayList<ApListJsonArrayModel>();
			rows = new ArrayList<ApListJsonArrayModel>();
			// For badge types [3, 8, 111, 7], social gets the 8 and 111 campaigns and rows gets
			// the 3 and 7 ones, each in their original order.
			for (ApListJsonArrayModel am : campaigns) {
				(am.getBadgeTypeNew() == 8 || am.getBadgeTypeNew() == 111 ? social : rows).add(am);
			}
			// With no social campaigns no pager is added and the list fills the page under the
			// button.
			if (!social.isEmpty()) {
				ViewPager pager = new ViewPager(context);
				// APSocialCPIAdapter reports a tapped page as message 301 with its position.
				pager.setAdapter(new APSocialCPIAdapter(context, width, height, social, jsonParser, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 301) {
							// msg.arg1 is a position in social, the same list the pager adapter
							// was given.
							participate(social.get(msg.arg1));
						}
					}
				}));
				// 130 in the 720-pixel design; on a 1080-pixel-wide display the inverse scale is
				// 1.5, giving 195 pixels.
				root.addView(pager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						(int) (130 * ApDisplaySetter.getInverseOfScale(context))));
			}
			listAdapter = new APListViewAdapter(context, width, height, rows, jsonParser);
		}
		ListView listView = new ListView(context);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				participate(rows.get(position));
			}
		});
		// Height 0 with weight 1 lets the list take whatever height the button and pager leave.
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only these two adapter types are assigned in the constructor, so anything that
				// is not an APListViewAdapter is the dialog type.
				if (listAdapter instanceof APListViewAdapter) {
					((APListViewAdapter) listAdapter).recycleImageBitmap();
				} else {
					((APListViewAdapterDialogType) listAdapter).recycleImageBitmap();
				}
				IAdPOPcornEventListener listener = AdPOPcornLauncher.getAdEventListener();
				if (listener != null) {
					listener.OnClosedOfferWallPage();
				}
			}
		});
	}

	/**
	 * Badge types 3, 4, 7 and 9 are marked as participated under the campaign key, which the
	 * bridge rows read; then the campaign's link opens.
	 */
	private void participate(ApListJsonArrayModel am) {
		int badgeType = am.getBadgeTypeNew();
		if (badgeType == 3 || badgeType == 4 || badgeType == 7 || badgeType == 9) {
			// commit writes the flag before the list is told to redraw, so rows that read the flag
			// see it.
			getContext().getSharedPreferences("participateFlag", Context.MODE_PRIVATE).edit().putBoolean(am.getCampaignKey(), true).commit();
			listAdapter.notifyDataSetChanged();
		}
		// Other badge types skip the flag and only open the link.
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(am.getLinkUrl())));
	}
}
