package com.igaworks.adpopcorn.cores.listview;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the server's campaign list: each campaign into an ApListJsonArrayModel, the label texts
 * into the public fields that the rows show. One parser serves the whole offerwall.
 */
public class APListJsonParser {

	/**
	 * One instance, whose label fields every row reads.
	 */
	private static final APListJsonParser jsonParser = new APListJsonParser();

	public String rewardInfo1 = "", rewardInfo2 = "", completeInfo = "", cType = "";
	public String cpc_type = "", cpa_type = "", cpi_type = "", cpe_type = "", cpv_type = "";
	public String like_type = "", tweeter_type = "", social_couponType = "";
	public String install_check = "", participate_check = "";

	public static APListJsonParser getAPListJsonParser() {
		return jsonParser;
	}

	/**
	 * {"Labels": {field name: text, …}, "Campaigns": [campaign, …]}; a label the reply lacks keeps
	 * its text.
	 */
	public synchronized ArrayList<ApListJsonArrayModel> parse(String json) throws Exception {
		JSONObject reply = new JSONObject(json);
		// Labels is required: without it nothing changes and parse throws.
		JSONObject labels = reply.getJSONObject("Labels");
		rewardInfo1 = labels.optString("rewardInfo1", rewardInfo1);
		rewardInfo2 = labels.optString("rewardInfo2", rewardInfo2);
		completeInfo = labels.optString("completeInfo", completeInfo);
		cType = labels.optString("cType", cType);
		cpc_type = labels.optString("cpc_type", cpc_type);
		cpa_type = labels.optString("cpa_type", cpa_type);
		cpi_type = labels.optString("cpi_type", cpi_type);
		cpe_type = labels.optString("cpe_type", cpe_type);
		cpv_type = labels.optString("cpv_type", cpv_type);
		like_type = labels.optString("like_type", like_type);
		tweeter_type = labels.optString("tweeter_type", tweeter_type);
		social_couponType = labels.optString("social_couponType", social_couponType);
		install_check = labels.optString("install_check", install_check);
		participate_check = labels.optString("participate_check", participate_check);

		// When Campaigns is missing, this throws after the labels have already been updated.
		JSONArray campaigns = reply.getJSONArray("Campaigns");
		ArrayList<ApListJsonArrayModel> list = new ArrayList<ApListJsonArrayModel>();
		for (int i = 0; i < campaigns.length(); i++) {
			// A single campaign without CampaignKey or BadgeType fails the whole parse; an empty
			// array gives an empty list.
			list.add(new ApListJsonArrayModel(campaigns.getJSONObject(i)));
		}
		return list;
	}
}
