/*
 * Builds only the empty views of a bridge row; the ids 1 to 7 are what APListViewAdapterDialogType
 * looks up to fill them, so renumbering them breaks that adapter. Heights and the thumbnail size
 * are design values multiplied by the inverse scale, but padding stays in raw pixels.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;

/**
 * Builds a row of the bridge-dialog offerwall, sized like the other rows for the 720-pixel design:
 * 1 row, 2 thumbnail box, 3 thumbnail, 4 name, 5 info, 6 reward, 7 type label.
 * APListViewAdapterDialogType fills in the campaign.
 */
public class RowListBridgeDialog {

	public static View MakeRowListView(Context context, int width, int height, ApListJsonArrayModel am,
			APListJsonParser jsonParser, boolean isFirstRow) {
		double inverseScale = ApDisplaySetter.getInverseOfScale(context);

		LinearLayout row = new LinearLayout(context);
		row.setId(1);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The width is used as passed, while the height scales: 130 design pixels become 195 at a
		// 1080-pixel-wide display (inverse scale 1.5).
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(width, (int) (130 * inverseScale));
		// As in APListRowContentView, rows after the first keep a pixel above them.
		rowParams.topMargin = isFirstRow ? 0 : 1;
		row.setLayoutParams(rowParams);
		row.setPadding(15, 5, 5, 5);

		LinearLayout ivLinearLayout = new LinearLayout(context);
		ivLinearLayout.setId(2);
		ivLinearLayout.setGravity(Gravity.CENTER);
		ImageView thumbImageView = new ImageView(context);
		thumbImageView.setId(3);
		ivLinearLayout.addView(thumbImageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 105 design pixels square; at 1.5 that is 157.5, truncated by the int cast to 157.
		row.addView(ivLinearLayout, new LinearLayout.LayoutParams((int) (105 * inverseScale), (int) (105 * inverseScale)));

		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setPadding(10, 0, 5, 0);
		// The ids 4, 5 and 6 are the name, info and reward texts, stacked top to bottom in that
		// order.
		for (int id = 4; id <= 6; id++) {
			TextView text = new TextView(context);
			text.setId(id);
			infoLayout.addView(text);
		}
		// Width 0 with weight 1 gives the info column all the space between the thumbnail and the
		// type label.
		row.addView(infoLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

		TextView campaignTypeImage = new TextView(context);
		campaignTypeImage.setId(7);
		campaignTypeImage.setPadding(5, 0, 5, 0);
		// 40 design pixels high, 60 at an inverse scale of 1.5; its width follows its text.
		row.addView(campaignTypeImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (40 * inverseScale)));
		return row;
	}
}
