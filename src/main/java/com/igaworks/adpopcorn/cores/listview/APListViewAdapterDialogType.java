/*
 * Renders a list of campaign rows in a dialog-style layout and picks a badge label and icon for
 * each row. getView builds a row through RowListBridgeDialog only when no recycled view is passed
 * in. It keeps the row's child views in an APListViewHolder stored as the view's tag, then rebinds
 * text, colours and the badge on every call. The badge depends on badgeType, on the completion
 * state and on a boolean read from the "participateFlag" SharedPreferences file under the campaign
 * key. Icons come from getImageByCodeAlertBridge, which decodes a bundled PNG once per code into a
 * static map shared by every instance. recycleImageBitmap releases the bitmaps this instance
 * decoded and empties that map.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APListViewAdapterDialogType extends BaseAdapter {

	private String TAG = "APListViewAdapterDialogType";

	private Context context;
	private List<ApListJsonArrayModel> data;
	private APListJsonParser jsonParser;
	private int width, height;
	
	/**
	 * Per-row values copied from the model at the start of each getView call and read only later
	 * in that same call.
	 */
	private String imageUrl, campaignName, campaignInfo, campaignRewardInfo;
	private int badgeType;
	private boolean isComplete;
	private String campaignKey;
	/**
	 * Holds each bitmap this instance decoded and cached. A bitmap served from the shared cache
	 * after another instance loaded it is not added here.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	
	// 배지 코드별 이미지 캐시
	private static HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	/**
	 * When not empty, replaces the badge label unless the row is marked as participated.
	 */
	private String badgeTypeName = "";
	
	/**
	 * The list is kept by reference. width sets the reward text's maximum width, and both sizes
	 * are handed to the row builder.
	 */
	public APListViewAdapterDialogType(Context context, int width, int height, List<ApListJsonArrayModel> list, APListJsonParser jsonParser) {
		super();
		this.context = context;
		data = list;
		this.jsonParser = jsonParser;

		this.width = width;
		this.height = height;
	}	
	
	/**
	 * The list view only picks up the new list after notifyDataSetChanged, which this method does
	 * not call.
	 */
	public void setList(List<ApListJsonArrayModel> list){
		this.data = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		boolean earnInfo = true; //보상 필드 안에 상세 텍스트가 있는지
		ApListJsonArrayModel am = data.get(position);
		
		imageUrl = am.getImageUrl();
		campaignName = am.getCampaignName();
		campaignInfo = am.getCampaignInfo();
		campaignRewardInfo = am.getCampaignRewardInfo();
		badgeType = am.getBadgeTypeNew();
		isComplete = am.getIsComplete();
		campaignKey = am.getCampaignKey();
		badgeTypeName = am.getBadgeTypeName();
		
		// earnInfo is false only when the reward item list has exactly one entry; a null list or
		// any other size keeps it true.
		if(am.getRewardItem() != null)
		{
			int rewardItemSize = am.getRewardItem().size();
			if(rewardItemSize == 1 )earnInfo = false;
		}

		APListViewHolder LVHolder;
		
		// A row and its holder are built only when no recycled view is supplied. The holder's
		// position and badgeType record the first row bound to it and are not updated when the
		// view is reused.
		if(v == null){			

			LVHolder = new APListViewHolder();

			//listRow
			v = RowListBridgeDialog.MakeRowListView(context, width, height, am, jsonParser, false);
			// Assumes the built row exposes children with the numeric ids 1 to 7; the casts fail
			// if a child is missing or has another type.
			LVHolder.listRowLinearLayout = (LinearLayout) v.findViewById(1);
			LVHolder.ivLinearLayout = (LinearLayout) v.findViewById(2);
			LVHolder.thumbImageView	 = (ImageView) v.findViewById(3);
			LVHolder.campaignNameText	 = (TextView) v.findViewById(4);
			LVHolder.campaignInfoText	 = (TextView) v.findViewById(5);
			LVHolder.campaignRewardText	 = (TextView) v.findViewById(6);
		
			LVHolder.campaignTypeImage = (TextView) v.findViewById(7);
	

			LVHolder.cached_view = v;
			LVHolder.position = position;
			LVHolder.badgeType = badgeType;
			

			v.setTag(LVHolder);
		}else{
			LVHolder = (APListViewHolder)v.getTag();
		}
		
		// 19. listRow background color listRow LinearLayout
		LVHolder.listRowLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		LVHolder.ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);

		// 20. IV Radius Drawable
		PaintDrawable ivpd = new PaintDrawable();
		// Alpha 10 out of 255 gives a faint rounded backing behind the thumbnail.
		ivpd.setCornerRadius(15);
		ivpd.setAlpha(10);
		
		LVHolder.thumbImageView.setBackgroundDrawable(ivpd);
		
		// 21. Title Text
		makeTextView(LVHolder.campaignNameText, campaignName, 22, 0, Color.parseColor("#000000"), null, Typeface.NORMAL,
				true, TextUtils.TruncateAt.END);
		
		// 22. SUBTITLE Text
		makeTextView(LVHolder.campaignInfoText, campaignInfo, 16, 0, Color.parseColor("#959b9b"), null, Typeface.NORMAL,
				true, TextUtils.TruncateAt.END);
		
		// 23. Reward Text
		if(earnInfo == true){	
			// With several rewards, rewardInfo1 is prefixed and the width cap is half the adapter
			// width, for example 360 px at width 720. A single reward shows plain text capped at
			// 40%, which is 288 px.
			makeTextView(LVHolder.campaignRewardText, jsonParser.rewardInfo1 + campaignRewardInfo, 18, (int)(width * 0.5),
					Color.parseColor("#ff8d6c"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		}else{
			
			makeTextView(LVHolder.campaignRewardText, campaignRewardInfo, 18, (int)(width * 0.4),
					Color.parseColor("#ff8d6c"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		}
		
		
		// 24. Type Text
		if(!isComplete){
			// Reset for every row. It becomes true only for badge types 7, 9, 4 and 3, when the
			// stored flag for campaignKey is set; a missing key reads as false.
			boolean participateFlag = false;
			if (badgeType == 6) {
				LVHolder.campaignTypeImage.setText(jsonParser.cpe_type);
			} else if (badgeType == 7 || badgeType == 9) {
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);				
				participateFlag =  localPref.getBoolean(campaignKey, false);
				
				if(participateFlag)
					LVHolder.campaignTypeImage.setText(jsonParser.install_check);
				else
					LVHolder.campaignTypeImage.setText(jsonParser.cpi_type);
			} else if(badgeType == 1) {
				LVHolder.campaignTypeImage.setText(jsonParser.cpc_type);
			} else if (badgeType == 5) {
				LVHolder.campaignTypeImage.setText(jsonParser.tweeter_type);
			} else if (badgeType == 4) {
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);				
				participateFlag =  localPref.getBoolean(campaignKey, false);
				
				if(participateFlag)
					LVHolder.campaignTypeImage.setText(jsonParser.participate_check);
				else
					LVHolder.campaignTypeImage.setText(jsonParser.like_type);
			} else if (badgeType == 3) {
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);				
				participateFlag = localPref.getBoolean(campaignKey, false);
				
				if(participateFlag)
					LVHolder.campaignTypeImage.setText(jsonParser.participate_check);
				else
					LVHolder.campaignTypeImage.setText(jsonParser.cpv_type);
				
			} else if (badgeType == 2) {
				LVHolder.campaignTypeImage.setText(jsonParser.cpa_type);
			} else if (badgeType == 8) {
				LVHolder.campaignTypeImage.setText(jsonParser.social_couponType);
			} else {
				LVHolder.campaignTypeImage.setText(jsonParser.cType);
			}
			// A non-empty badgeTypeName from the model overrides the label chosen above, but only
			// for rows not marked as participated.
			if (!participateFlag) {
				if (badgeTypeName != null && badgeTypeName.length() > 0) {
					LVHolder.campaignTypeImage.setText(badgeTypeName);
				}
			}
			
			if (!participateFlag) {
				
				Drawable d = new BitmapDrawable(getImageByCodeAlertBridge(badgeType));
				// The icon is a square of 30 times the inverse display scale, so an inverse scale
				// of 1.5 gives 45 px per side.
				d.setBounds(0, 0, (int) (30 * ApDisplaySetter.getInverseOfScale(context)),(int) (30 * ApDisplaySetter.getInverseOfScale(context)));
				LVHolder.campaignTypeImage.setCompoundDrawables(d, null, null, null);
				LVHolder.campaignTypeImage.setBackgroundColor(Color.parseColor("#71a3f5"));
			} else {
				
				Drawable d ;
				// Participated install-type badges (7 and 9) switch to the completion icon, code
				// 1000. Participated types 3 and 4 keep their own type icon, and all of them get
				// the lighter blue background.
				if(badgeType == 7 || badgeType == 9){
					d = new BitmapDrawable(getImageByCodeAlertBridge(1000));
				}
				else{
					d = new BitmapDrawable(getImageByCodeAlertBridge(badgeType));
				}
				
				if(d != null){					
					d.setBounds(0, 0, (int) (30 * ApDisplaySetter.getInverseOfScale(context)),(int) (30 * ApDisplaySetter.getInverseOfScale(context)));
					LVHolder.campaignTypeImage.setCompoundDrawables(d, null, null, null);
				}
				LVHolder.campaignTypeImage.setBackgroundColor(Color.parseColor("#21c5e3"));
				
			}
		}else{
			// Completed rows ignore badgeType entirely: the completion label, the completion icon
			// and a grey background.
			LVHolder.campaignTypeImage.setText(jsonParser.completeInfo);
			
			Drawable d = new BitmapDrawable(getImageByCodeAlertBridge(1000));
			d.setBounds(0, 0, (int) (30 * ApDisplaySetter.getInverseOfScale(context)),(int) (30 * ApDisplaySetter.getInverseOfScale(context)));
			LVHolder.campaignTypeImage.setCompoundDrawables(d, null, null, null);
			LVHolder.campaignTypeImage.setBackgroundColor(Color.parseColor("#585858"));
		}
		// Text size is set in raw pixels, pre-scaled by the inverse display scale, so it matches
		// the icon sizing above.
		LVHolder.campaignTypeImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(15 * ApDisplaySetter.getInverseOfScale(context)));
		LVHolder.campaignTypeImage.setTextColor(Color.parseColor("#ffffff"));
		LVHolder.campaignTypeImage.setGravity(Gravity.CENTER_VERTICAL);
		

		// Runs on every bind so that a recycled row shows the thumbnail of its current campaign.
		APListImageDownloader.download(imageUrl, LVHolder.thumbImageView, false);
		
		return v;
	}
	

	/**
	 * fontSize is multiplied by the inverse display scale and applied in pixels, so 22 at 1.5
	 * becomes 33 px. A maxWidth of 0 leaves the view's existing maximum width untouched.
	 */
	private void makeTextView(TextView textView, String txt, int fontSize, int maxWidth, int fontColor, Typeface tf,
			int tfStyle, boolean isSingleLine, TextUtils.TruncateAt ellipsize) {

		textView.setText(txt);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(fontSize * ApDisplaySetter.getInverseOfScale(context)));
		if(maxWidth != 0)
			textView.setMaxWidth(maxWidth);
		textView.setTextColor(fontColor);
		textView.setTypeface(tf, tfStyle);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
	}
	
	/**
	 * Returns the cached bitmap for the code if there is one. Otherwise it maps the code to a PNG:
	 * the codes within each case group share one file, and 1000 is the completion icon. An
	 * unlisted code leaves the path empty and no stream open.
	 */
	private Bitmap getImageByCodeAlertBridge(int badgeType){
		AssetManager assetmanager = context.getResources().getAssets();
		InputStream inputStream = null;
		String path = "";
		// A null result means the PNG is read from the class loader under
		// com/igaworks/adpopcorn/res/. "assets" means it is read from the app's assets under res/.
		// Any other value loads no image and returns null.
		String relative_path = AdPOPcornLauncher.get_resource_path(context);

		Bitmap bm;
		
		if(mImageCache.containsKey(badgeType)){
			//이미 만들어진 이미지가 있으면 그냥 가져옴
			
			bm = mImageCache.get(badgeType);
		}else{
			switch (badgeType) {
			case 999:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
				}else if(relative_path.equals("assets")) {
					try {
						// On IOException the trace is printed and inputStream stays null, so
						// decoding below gets no stream.
						inputStream = assetmanager.open("res/adpopcorn_loading.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
			case 101:
			case 103:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/cpc_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/cpc_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
			case 100:
			case 102:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/cpa_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/cpa_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
			case 7:
			case 9:
			case 105:
			case 107:
			case 108:
			case 110:			
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/cpi_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/cpi_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
			case 104:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/cpv_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/cpv_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
			case 106:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/fb_like_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/fb_like_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 5:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/follow_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/follow_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
	
			case 1000:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/ad_complete_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/ad_complete_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
	
			default:
				break;
			}

			bm = null;
			if(relative_path == null) {
				// Only the loading image, code 999, gets rounded corners after decoding.
				if(badgeType == 999)
				{
					bm = APListImageDownloaderTask.getRoundedCornerBitmap(APListImageDownloader.decodeAndClose(context.getClassLoader().getResourceAsStream(path)));
				}else
				{
					bm = APListImageDownloader.decodeAndClose(context.getClassLoader().getResourceAsStream(path));
				}
			}else if(relative_path.equals("assets")) {
				if(badgeType == 999)
				{
					bm = APListImageDownloaderTask.getRoundedCornerBitmap(APListImageDownloader.decodeAndClose(inputStream));
				}else
				{
					bm = APListImageDownloader.decodeAndClose(inputStream);
				}
			}
			
			// Only successful decodes are cached, so a failed code is attempted again on the next
			// call.
			if(bm != null)
			{
				bitmaps.add(bm);
				mImageCache.put(badgeType, bm);
			}
		}

		return bm;
	}
	
	/**
	 * Recycles every bitmap in this instance's list, then clears the static cache so later lookups
	 * decode fresh copies. If any call in the try block throws, the remaining recycles and the
	 * cache clear are skipped and nothing is reported.
	 */
	public void recycleImageBitmap()
	{
		try{
			Log.d(TAG, "bitmaps size : " + bitmaps.size());
			for(int i=0; i<bitmaps.size();i++)
			{
				bitmaps.get(i).recycle();
			}
			mImageCache.clear();
		}catch(Exception e){
			
		}

	}
}
