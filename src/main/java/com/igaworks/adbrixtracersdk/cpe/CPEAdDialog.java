package com.igaworks.adbrixtracersdk.cpe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;

/**
 * Shows a space's ad: its image, 300 x 250 dp. A tap opens the ad's link and closes the dialog;
 * back or a touch outside closes it too.
 */
public class CPEAdDialog extends Dialog {

	public CPEAdDialog(final Context context, String imageUrl, final String linkUrl) {
		super(context);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);

		ImageView adImage = new ImageView(context);
		adImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
				// Closed after the link's activity starts, so the player comes back to the game,
				// not to the ad.
				dismiss();
			}
		});
		// 300 x 250 dp, for example 600 x 500 pixels at density 2.
		setContentView(adImage, new ViewGroup.LayoutParams(CPEConstant.calculateDpSize(context, 300f),
				CPEConstant.calculateDpSize(context, 250f)));

		APListImageDownloader.setContext(context);
		APListImageDownloader.download(imageUrl, adImage, false);
	}
}
