package com.igaworks.adpopcorn.cores.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one offerwall row, looked up once when the row is built and kept as its tag.
 */
public class APListViewHolder {

	/**
	 * Every field is public and starts as null or 0; nothing here fills or checks them, so a view
	 * that was not found stays null.
	 */
	public View cached_view;
	public int position;
	public int badgeType;

	public LinearLayout listRowLinearLayout, ivLinearLayout, infoLayout, typeLinearLayout;
	public LinearLayout completeLayout, socialFriendLayout, socialD_dayLayout;
	public RelativeLayout socialLayout;
	public ImageView thumbImageView, couponBadgeImageView, badgeIv, arrowIv;
	public TextView campaignNameText, campaignInfoText, campaignRewardInfo1, campaignRewardText, campaignTypeImage;
	public TextView friendText, d_dayText, completeTv1, completeTv2;
}
