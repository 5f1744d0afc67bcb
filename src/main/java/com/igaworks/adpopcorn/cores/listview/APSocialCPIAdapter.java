/*
 * Supplies one social campaign card per page to a ViewPager. instantiateItem builds the page with
 * RowListView and stores its position as the view's tag. It binds name, info, reward, a
 * friend-count badge and an optional D-day badge, adds the page to the pager, and attaches a click
 * listener that posts the position to clickHandler. destroyItem removes that same view.
 * getImageByCode loads bundled PNGs from the class loader or from assets and caches each result by
 * code in a static map shared by all instances.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APSocialCPIAdapter extends PagerAdapter {
	
	private String TAG = "socialCPIAdapter";

	private Context context;
	private List<ApListJsonArrayModel> data;
	private APListJsonParser jsonParser;
	private int width, height;
	/**
	 * May be null, in which case clicks are only logged.
	 */
	private Handler clickHandler;
	
	private String imageUrl, campaignName, campaignInfo, campaignRewardInfo;
	private int remainDay, completeCount;
	/**
	 * Overwritten on every instantiateItem call and meaningful only during that call.
	 */
	private TextView campaignNameText, campaignInfoText, campaignRewardText, campaignRewardInfo1;
	
	// 이미지 코드별 캐시
	private static HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	/**
	 * Every page instantiation appends its background, badge, friend and D-day bitmaps. Because
	 * they come from the shared cache, the same bitmap, or a null, can appear here many times.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();	
	
	public APSocialCPIAdapter(Context context, int width, int height, ArrayList<ApListJsonArrayModel> list, APListJsonParser jsonParser, Handler clickHandler) {
		super();
		this.context = context;
		data = list;
		this.jsonParser = jsonParser;
		this.width = width;
		this.height = height;
		this.clickHandler = clickHandler;
	}	
	
	@Override
	public int getCount() {
		// Requires a non-null list.
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page's key object is its view, as returned by instantiateItem.
		return (view == obj);
	}
	
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		boolean earnInfo = true; //보상 필드 안에 상세 텍스트가 있는지
		ApListJsonArrayModel am = data.get(position);
		View v = RowListView.MakeRowListView(context, this.width, this.height, am, jsonParser);
		 // The position tag is what the click listener reads to report which card was tapped.
		 v.setTag(position);
		 
		 campaignName = am.getCampaignName();
		 campaignInfo = am.getCampaignInfo();
		 campaignRewardInfo = am.getCampaignRewardInfo();
		 remainDay = am.getRemainDay();
		 completeCount = am.getCompleteCount();
		 imageUrl = am.getImageUrl();
		 
		 if(am.getRewardItem() != null)
		 {
			 int rewardItemSize = am.getRewardItem().size();
			 
			 if(rewardItemSize == 1 )
				 earnInfo = false;
		 }
		 
		LinearLayout listRowLinearLayout = (LinearLayout) v.findViewById(1);
		listRowLinearLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));

		RelativeLayout socialLayout = (RelativeLayout) v.findViewById(2);
		ImageView couponBadgeImageView = (ImageView) v.findViewById(3);
		
		// This transparent colour is the one that remains on the row; it replaces the grey set a
		// few lines above.
		listRowLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// Codes 96 and 97 select the coupon list background and the coupon badge images.
		Bitmap socialLayoutBG = getImageByCode(96);
		Bitmap couponBadgeImg = getImageByCode(97);
		
		socialLayout.setBackgroundDrawable(new BitmapDrawable(socialLayoutBG));
		bitmaps.add(socialLayoutBG);
		
		couponBadgeImageView.setImageBitmap(couponBadgeImg);
		bitmaps.add(couponBadgeImg);

		LinearLayout ivLinearLayout = (LinearLayout) v.findViewById(4);
		ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView thumbImageView = (ImageView) v.findViewById(5);
		
		// 20. IV Radius Drawable
		PaintDrawable ivpd = new PaintDrawable();
		ivpd.setCornerRadius(15);
		ivpd.setAlpha(10);

		thumbImageView.setBackgroundDrawable(ivpd);
		
		// 21. Title Text
		campaignNameText = (TextView) v.findViewById(7);
		// 22. SUBTITLE Text
		campaignInfoText = (TextView) v.findViewById(8);
		// 23. rewardInfo1
		campaignRewardInfo1 = (TextView) v.findViewById(9);
		// 23. Reward Text
		campaignRewardText = (TextView) v.findViewById(11);

		// Sizes here go through the one-argument setTextSize, so they are scaled pixel units
		// rather than pre-scaled raw pixels.
		makeTextView(campaignNameText, campaignName, 15, 0, Color.parseColor("#4c332d"), null, Typeface.BOLD,
				true, TextUtils.TruncateAt.END);
		
	
		makeTextView(campaignInfoText, campaignInfo, 12, 0, Color.parseColor("#5c4c48"), null, Typeface.NORMAL,
				true, TextUtils.TruncateAt.END);
		
		// 23. Reward Text
		if(earnInfo){

			// Reward width capped at half the page width when several rewards exist, for example
			// 360 px at width 720; a single reward gets 40%, which is 288 px.
			makeTextView(campaignRewardText, jsonParser.rewardInfo1 + campaignRewardInfo, 13, (int)(width * 0.5),
					Color.parseColor("#E5566A"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		}else{

			makeTextView(campaignRewardText, campaignRewardInfo, 13, (int)(width * 0.4),
					Color.parseColor("#E5566A"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END);
		}
		
		TextView friendText = (TextView) v.findViewById(12);
		Bitmap friendBG = getImageByCode(94);
		// Shows the completion count with a plus sign, so 3 becomes "+3".
		friendText.setText("+"+String.valueOf(completeCount));
		friendText.setBackgroundDrawable(new BitmapDrawable(friendBG));
		friendText.setTextColor(Color.WHITE);
		friendText.setTypeface(null, Typeface.BOLD);
		bitmaps.add(friendBG);
		

		
		// Only a non-negative remainDay fills the D-day view, so 0 shows "D-0". A negative value
		// leaves that view as the row builder made it.
		if(remainDay >= 0)
        {
			TextView d_dayText = (TextView) v.findViewById(13);
			d_dayText.setText("D-"+String.valueOf(remainDay));
			
			Bitmap dDayBG = getImageByCode(95);
			d_dayText.setLines(1);
			d_dayText.setBackgroundDrawable(new BitmapDrawable(dDayBG));
			d_dayText.setTextColor(Color.parseColor("#5B4D43"));
			d_dayText.setTypeface(null, Typeface.BOLD);
			bitmaps.add(dDayBG);
        }
		
		 ((ViewPager) pager).addView(v, 0);
		 
		 v.setOnClickListener(new View.OnClickListener() {
	         
	            public void onClick(View v) {
	                // The position is read from the tag set at creation rather than captured from
	                // the enclosing call.
	                int position = (Integer) v.getTag();
	                Log.d(TAG, "position : " + position + "clicked");
	                if(clickHandler != null){
	                	// The message carries what 301, the page position as arg1, and 0 as arg2.
	                	clickHandler.sendMessage(Message.obtain(clickHandler, 301, position, 0));
	                }
	            }
	        
	        });

		APListImageDownloader.download(imageUrl, thumbImageView);
		
		return v;
	}
	private void makeTextView(TextView textView, String txt, int fontSize, int maxWidth, int fontColor, Typeface tf,
			int tfStyle, boolean isSingleLine, TextUtils.TruncateAt ellipsize) {

		textView.setText(txt);
		// The one-argument setTextSize interprets fontSize as scaled pixels.
		textView.setTextSize(fontSize);
		if(maxWidth != 0)
			textView.setMaxWidth(maxWidth);
		textView.setTextColor(fontColor);
		textView.setTypeface(tf, tfStyle);
		textView.setSingleLine(isSingleLine);	
		textView.setEllipsize(ellipsize);
		
	}
	
	/**
	 * Maps the four codes from 94 to 97 to PNGs under the social resource folder. An unlisted code
	 * opens nothing and yields null. The source is the class loader when the resource path is
	 * null, and assets when it is "assets".
	 */
	private Bitmap getImageByCode(int code) {
		AssetManager assetmanager = context.getResources().getAssets();
		InputStream inputStream = null;
		String path = "";
		String relative_path = AdPOPcornLauncher.get_resource_path(context);
		
		Bitmap bm;
		if(mImageCache.containsKey(code)){
			//이미 만들어진 이미지가 있으면 그냥 가져옴
			
			bm = mImageCache.get(code);
		}else{
			switch (code) {
			case 94:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_friend_icon.png";
				}else if(relative_path.equals("assets")) {
					try {
						// On IOException the stream stays null and decoding below gets no data.
						inputStream = assetmanager.open("res/social/adpopcorn_friend_icon.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 95:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_d_day_bg.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/social/adpopcorn_d_day_bg.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 96:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_list_bg.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/social/adpopcorn_coupon_list_bg.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 97:
				if(relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_badge.png";
				}else if(relative_path.equals("assets")) {
					try {
						inputStream = assetmanager.open("res/social/adpopcorn_coupon_badge.png");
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
				bm = APListImageDownloader.decodeAndClose(context.getClassLoader().getResourceAsStream(path));
			}else if(relative_path.equals("assets")) {
				bm = APListImageDownloader.decodeAndClose(inputStream);
			}
			
			// The result is cached even when it is null, so a failed load keeps returning null for
			// that code from then on, because this class never clears the map.
			mImageCache.put(code, bm);
		}
		
		return bm;
	}

}
