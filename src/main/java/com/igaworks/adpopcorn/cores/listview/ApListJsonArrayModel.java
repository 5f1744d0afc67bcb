/*
 * Copies one campaign object into fields in the constructor, and the getters return them as they
 * are. CampaignKey and BadgeType are required: getString and getInt throw when they are missing,
 * which makes APListJsonParser.parse fail for the whole list. Missing text fields become "",
 * counts 0 and IsComplete false.
 */
package com.igaworks.adpopcorn.cores.listview;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One campaign of the offerwall list, as the server describes it.
 */
public class ApListJsonArrayModel {

	private String campaignKey, campaignName, campaignInfo, campaignRewardInfo, earnRewardString;
	private String imageUrl, linkUrl, badgeTypeName;
	private int badgeTypeNew, remainDay, completeCount;
	private boolean isComplete;
	private List<String> rewardItem;

	public ApListJsonArrayModel(JSONObject campaign) throws Exception {
		campaignKey = campaign.getString("CampaignKey");
		campaignName = campaign.optString("Name");
		campaignInfo = campaign.optString("Info");
		campaignRewardInfo = campaign.optString("RewardInfo");
		earnRewardString = campaign.optString("EarnReward");
		// Unlike the other texts, a missing ImageUrl or LinkUrl stays null rather than "".
		imageUrl = campaign.optString("ImageUrl", null);
		linkUrl = campaign.optString("LinkUrl", null);
		badgeTypeName = campaign.optString("BadgeTypeName");
		badgeTypeNew = campaign.getInt("BadgeType");
		// A negative remaining day count means the campaign has no D-day.
		remainDay = campaign.optInt("RemainDay", -1);
		completeCount = campaign.optInt("CompleteCount");
		isComplete = campaign.optBoolean("IsComplete");
		// Without a RewardItems array rewardItem stays null, not an empty list.
		JSONArray items = campaign.optJSONArray("RewardItems");
		if (items != null) {
			rewardItem = new ArrayList<String>();
			for (int i = 0; i < items.length(); i++) {
				rewardItem.add(items.getString(i));
			}
		}
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public String getCampaignInfo() {
		return campaignInfo;
	}

	public String getCampaignRewardInfo() {
		return campaignRewardInfo;
	}

	public String getEarnRewardString() {
		return earnRewardString;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getBadgeTypeName() {
		return badgeTypeName;
	}

	/**
	 * ApOfferWallPage uses this to split social campaigns (8, 111) from the list and to decide
	 * which campaigns get a participation flag (3, 4, 7, 9).
	 */
	public int getBadgeTypeNew() {
		return badgeTypeNew;
	}

	public int getRemainDay() {
		return remainDay;
	}

	public int getCompleteCount() {
		return completeCount;
	}

	public boolean getIsComplete() {
		return isComplete;
	}

	/**
	 * The list itself is returned, so callers share it and must handle null.
	 */
	public List<String> getRewardItem() {
		return rewardItem;
	}
}
