package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.view.View;

/**
 * Builds an offerwall row through APListRowContentView; its views carry the ids that
 * APListViewAdapter and APSocialCPIAdapter look up.
 */
public class RowListView {

	public static View MakeRowListView(Context context, int width, int height, ApListJsonArrayModel am,
			APListJsonParser jsonParser) {
		// The campaign's fields go in makeListRowView's order; a RemainDay of -1 reaches the row
		// unchanged, meaning no D-day.
		return new APListRowContentView(context, width, height).makeListRowView(am.getImageUrl(),
				am.getCampaignName(), am.getCampaignInfo(), am.getCampaignRewardInfo(), am.getBadgeTypeName(),
				am.getBadgeTypeNew(), "0", null, am.getLinkUrl(), am.getIsComplete(), am.getRemainDay(),
				am.getCompleteCount(), am.getEarnRewardString());
	}
}
