/*
 * Binds a list of campaign models to ListView rows. On first use getView builds a row with
 * RowListView and stores its child views in an APListViewHolder set as the row's tag. Each later
 * call fills the thumbnail, badges, texts and colors from the model at that position. Badge types
 * 8 and 111 get a coupon style with a friend count, a D-day label and a completion overlay; every
 * other type gets a badge and an arrow. Local images come from getImageByCode, which caches them
 * by numeric code in a static map shared by every adapter and lists what this adapter decoded so
 * recycleImageBitmap can free it.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 캠페인 리스트를 뿌려주는 listView 를 위한 Adapter
 * 
 */
public class APListViewAdapter extends BaseAdapter {

	/**
	 * Backing list of campaign models, replaced by setList; null is treated as an empty list by
	 * getCount.
	 */
	private List<ApListJsonArrayModel> data;
	private Context context;
	// this view's width
	private int width;
	/**
	 * Row height, passed on only to RowListView when a row is first built.
	 */
	private int height;
	
	/**
	 * These fields are overwritten at the top of every getView call and read later in the same
	 * call, so they only ever describe the row currently being bound.
	 */
	private int badgeType;
	private int remainDay;
	private int completeCount;

	private boolean isComplete;

	private String earnRewardString;
	private String imageUrl;
	private String campaignName;
	private String campaignInfo;
	private String campaignRewardInfo;

	/**
	 * Supplies the rewardInfo1 prefix for reward text and is handed to RowListView when rows are
	 * built.
	 */
	private APListJsonParser jsonParser;

	/**
	 * Static, so images decoded by one adapter are reused by every other adapter instance until
	 * recycleImageBitmap clears the map.
	 */
	private static HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();

	// test logcat
	private String TAG="APListViewAdapter";
	/**
	 * Holds only bitmaps this instance decoded itself; images served from the cache are not added
	 * again, so recycleImageBitmap recycles each decoded bitmap once.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * APListViewAdapter 의 생성자
	 * 
	 * @param : context - Activity Context.
	 * @param : w - 각각의 Row에 그려지게될 View의 Width.
	 * @param : data - 리스트에 출력될 모든 정보를 담은 객체.
	 * @param : jsonParser - jsonParser 에 담겨진 objects 들의 정보에 접근하게 해주는 APListJsonParser 객체
	 */
	public APListViewAdapter(Context context, int w, int h, List<ApListJsonArrayModel> data,
			APListJsonParser jsonParser) {

		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;

		width = w;
		height = h; 
	}
	
	/**
	 * Replaces the list reference only; the caller is expected to call notifyDataSetChanged for
	 * the ListView to redraw.
	 */
	public void setList(List<ApListJsonArrayModel> data){
		this.data = data;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * Returns null for every position; getView reads the model directly from data instead.
	 */
	public Object getItem(int position) {
		return null;

	}

	public long getItemId(int position) {
		return 0;
	}
	

	/**
	 * 실제 각각의 Row에 그려질 View를 리턴한다.
	 * 
	 * @param : position 현재 row의 position 을 나타냄. (0 ~ n-1).
	 * @param : convertView 기존의 View(재활용)
	 * @param : parent convertView 이 붙을 ViewGroup
	 * 
	 * @see : LVHolder Row의 재활용을 위한 찾아 놓은 객체를 저장한 홀더
	 * @see : ApListJsonArrayModel 개별적인 각각의 캠페인에 대한 정보
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		APListViewHolder LVHolder;
		View v = convertView;

		// The position must be within data, since data.get throws otherwise.
		ApListJsonArrayModel am = data.get(position);

		boolean earnInfo = true;
		int rewardItemSize;

		imageUrl = am.getImageUrl();
		campaignName = am.getCampaignName();
		campaignInfo = am.getCampaignInfo();
		campaignRewardInfo = am.getCampaignRewardInfo();
		badgeType = am.getBadgeTypeNew();
		isComplete = am.getIsComplete();

		remainDay = am.getRemainDay();
		completeCount = am.getCompleteCount();
		earnRewardString = am.getEarnRewardString();

		// The reward prefix is shown unless the model has exactly one reward item; a null reward
		// list also keeps the prefix. For example, two items or none leave earnInfo true.
		if (am.getRewardItem() != null) {
			rewardItemSize = am.getRewardItem().size();
			if (rewardItemSize == 1) {
				earnInfo = false;
			}
		}

		if (v == null) {
			LVHolder = new APListViewHolder();

			// The holder fetches each child with findViewById using the fixed numeric ids the
			// built row carries, so the ids here must match the ones RowListView assigns.
			v = RowListView.MakeRowListView(context, width, height, am, jsonParser);
			LVHolder.listRowLinearLayout = (LinearLayout) v.findViewById(1);
			LVHolder.socialLayout = (RelativeLayout) v.findViewById(2);
			LVHolder.couponBadgeImageView = (ImageView) v.findViewById(3);
			LVHolder.ivLinearLayout = (LinearLayout) v.findViewById(4);
			LVHolder.thumbImageView = (ImageView) v.findViewById(5);
			LVHolder.badgeIv = (ImageView) v.findViewById(6);
			LVHolder.campaignNameText = (TextView) v.findViewById(7);
			LVHolder.campaignInfoText = (TextView) v.findViewById(8);
			LVHolder.campaignRewardInfo1 = (TextView) v.findViewById(9);
			LVHolder.campaignRewardText = (TextView) v.findViewById(11);
			LVHolder.friendText = (TextView) v.findViewById(12);
			LVHolder.d_dayText = (TextView) v.findViewById(13);
			LVHolder.completeLayout = (LinearLayout) v.findViewById(14);
			LVHolder.completeTv1 = (TextView) v.findViewById(15);
			LVHolder.completeTv2 = (TextView) v.findViewById(16);
			LVHolder.arrowIv = (ImageView) v.findViewById(17);
			LVHolder.socialFriendLayout = (LinearLayout) v.findViewById(21);
			LVHolder.socialD_dayLayout = (LinearLayout) v.findViewById(22);
			LVHolder.typeLinearLayout = (LinearLayout) v.findViewById(100);
			LVHolder.infoLayout = (LinearLayout) v.findViewById(99);

			LVHolder.cached_view = v;
			// Position and badge type are recorded only when the row is first built and are not
			// refreshed when the row is recycled.
			LVHolder.position = position;
			LVHolder.badgeType = badgeType;

			v.setTag(LVHolder);

		} else {
			LVHolder = (APListViewHolder) v.getTag();

			// 소셜(쿠폰) 캠페인이 아닐때
			if (!(badgeType == 8 || badgeType == 111)) {
				LinearLayout.LayoutParams arrowParams = null;

				if (isComplete) {
					// A completed row widens the arrow column to fit the completion button: at an
					// inverse scale of 1 it is 120 wide and about 73 high (120 × 0.6135), against
					// 45 × 40 for a plain arrow.
					LVHolder.typeLinearLayout.getLayoutParams().width = (int) (120 * ApDisplaySetter
							.getInverseOfScale(context));
					arrowParams = new LinearLayout.LayoutParams((int) (120 * ApDisplaySetter.getInverseOfScale(context)),
							(int) (120 * ApDisplaySetter.getInverseOfScale(context) * 0.6135));

				} else {
					LVHolder.typeLinearLayout.getLayoutParams().width = (int) (45 * ApDisplaySetter
							.getInverseOfScale(context));
					arrowParams = new LinearLayout.LayoutParams((int) (45 * ApDisplaySetter.getInverseOfScale(context)),
							(int) (40 * ApDisplaySetter.getInverseOfScale(context)));

				}

				LVHolder.arrowIv.setLayoutParams(arrowParams);
				// Sums the horizontal paddings that eat into the row's width before the info
				// column is sized.
				int totalPadding = LVHolder.listRowLinearLayout.getPaddingLeft() + LVHolder.listRowLinearLayout.getPaddingRight() + // listLayout Padding		
						LVHolder.infoLayout.getPaddingRight() + 
						LVHolder.typeLinearLayout.getPaddingLeft() + LVHolder.typeLinearLayout.getPaddingRight();

				// The info column gets whatever width is left. For example, a row width of 720, a
				// thumbnail column of 150, an arrow column of 45 and 30 of padding leave 720 − 150
				// − 45 − 30 = 495.
				LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(width
						- LVHolder.ivLinearLayout.getLayoutParams().width - LVHolder.typeLinearLayout.getLayoutParams().width - totalPadding, ViewGroup.LayoutParams.MATCH_PARENT);
				LVHolder.infoLayout.setLayoutParams(infoParams);
			}
		}

		// Main Cell
		APListImageDownloader.download(imageUrl, LVHolder.thumbImageView, false);

		// Set before the coupon branch below, which overrides it with a transparent background for
		// badge types 8 and 111.
		LVHolder.listRowLinearLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));

		// Social Cell
		if (badgeType == 8 || badgeType == 111) {
			// Main layout
			LVHolder.listRowLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			// Coupon list background
			Bitmap socialLayoutBG = getImageByCode(96);
			// Coupon Badge
			Bitmap couponBadgeImg = getImageByCode(97);
			// Set
			LVHolder.socialLayout.setBackgroundDrawable(new BitmapDrawable(socialLayoutBG));
			// Codes 96 and 97 load the coupon list background and the coupon badge from local
			// resources.
			LVHolder.couponBadgeImageView.setImageBitmap(couponBadgeImg);
		}

		// Make round Image
		LVHolder.ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		// A translucent rounded-corner drawable behind the thumbnail; an alpha of 10 out of 255
		// keeps it faint.
		PaintDrawable ivpd = new PaintDrawable();
		ivpd.setCornerRadius(15);
		ivpd.setAlpha(10);
		LVHolder.thumbImageView.setBackgroundDrawable(ivpd);

		// Badge image
		if (!(badgeType == 8 || badgeType == 111)) {
			LVHolder.badgeIv.setBackgroundColor(Color.TRANSPARENT);
			// For a non-coupon row the badge type itself is the image code, so types such as 1,
			// 101 and 103 all map to the same badge file.
			Bitmap badgeImg = getImageByCode(badgeType);
			LVHolder.badgeIv.setImageBitmap(badgeImg);
		}

		// Main Cell
		makeTextView(LVHolder.campaignNameText, campaignName, 15, 0,
				Color.parseColor("#261f1f"), null, Typeface.BOLD, true, TruncateAt.END);
		// makeTextView resets text, size, color and typeface on every call, which clears whatever
		// a recycled row showed before.
		makeTextView(LVHolder.campaignInfoText, campaignInfo, 12, 0,
				Color.parseColor("#584848"), null, Typeface.NORMAL, true, TruncateAt.END);
		// With the prefix the reward text may use half the row width, for example 360 of 720;
		// without it the cap is 40 percent, or 288.
		if (earnInfo) {
			makeTextView(LVHolder.campaignRewardText, jsonParser.rewardInfo1 + campaignRewardInfo,
					13, (int) (width * 0.5), Color.parseColor("#f55369"), null,
					Typeface.NORMAL, true, TruncateAt.END);
		} else {
			// Without the prefix the text is only the campaign's own reward info.
			makeTextView(LVHolder.campaignRewardText, campaignRewardInfo, 13,
					(int) (width * 0.4), Color.parseColor("#f55369"), null, Typeface.NORMAL, true, TruncateAt.END);
		}

		// Social Cell
		if (badgeType == 8 || badgeType == 111) {

			// 콘텐츠 소개 텍스트 색상
			LVHolder.campaignNameText.setTextColor(Color.parseColor("#4c332d"));
			// 콘텐츠 상세 타이트 색상
			LVHolder.campaignInfoText.setTextColor(Color.parseColor("#5c4c48"));
			// earn_reward_info1의 파랑
			LVHolder.campaignRewardInfo1.setTextColor(Color.parseColor("#1668E4"));
			// earn_reward_item의 빨강
			LVHolder.campaignRewardText.setTextColor(Color.parseColor("#E5566A"));
		}

		// 소셜(쿠폰) 캠페인이 아닐때
		if (!(badgeType == 8 || badgeType == 111)) {
			// Non-coupon rows show either the completion button (code 99) or the arrow (code 0) in
			// the arrow slot.
			LVHolder.arrowIv.setBackgroundColor(Color.TRANSPARENT);
			Bitmap arrowImg;
			// Completed non-social rows gray out their texts. The else branch restores the color
			// of campaignRewardInfo1, which makeTextView does not set.
			if (isComplete) {
				LVHolder.campaignRewardInfo1.setTextColor(Color.GRAY);
				LVHolder.campaignRewardText.setTextColor(Color.GRAY);
				LVHolder.campaignNameText.setTextColor(Color.GRAY);
				arrowImg = getImageByCode(99);
				LVHolder.arrowIv.setImageBitmap(arrowImg);
			} else {
				// Because makeTextView never sets campaignRewardInfo1, this line restores its
				// color after a recycled row had been grayed out.
				LVHolder.campaignRewardInfo1.setTextColor(Color.parseColor("#4dacad"));
				arrowImg = getImageByCode(0);
				LVHolder.arrowIv.setImageBitmap(arrowImg);
			}
		} else {
			// Friend and D-day Cell
			
			Bitmap friendBG = getImageByCode(94);
			// Shows the completion count with a leading plus sign, for example 5 becomes "+5".
			LVHolder.friendText.setText("+"+String.valueOf(completeCount));
			LVHolder.friendText.setBackgroundDrawable(new BitmapDrawable(friendBG));
			LVHolder.friendText.setTextColor(Color.WHITE);
			LVHolder.friendText.setTypeface(null, Typeface.BOLD);
			
			// A negative remaining-day count leaves the D-day view untouched; zero shows "D-0".
			if (remainDay >= 0) {
				LVHolder.d_dayText.setText("D-" + String.valueOf(remainDay));
				Bitmap dDayBG = getImageByCode(95);
				LVHolder.d_dayText.setLines(1);
				LVHolder.d_dayText.setBackgroundDrawable(new BitmapDrawable(dDayBG));
				LVHolder.d_dayText.setTextColor(Color.parseColor("#5B4D43"));
				LVHolder.d_dayText.setTypeface(null, Typeface.BOLD);
			}
			
				
			// Complete Cell
			// Only a row built for a completed campaign has the overlay; a recycled row shows it
			// only while its campaign is complete.
			if (LVHolder.completeLayout != null) {
				// Visibility follows the current model, so a recycled coupon row hides an overlay
				// left over from a completed campaign.
				LVHolder.completeLayout.setVisibility(this.isComplete ? View.VISIBLE : View.GONE);
			}
			if (this.isComplete) {
	
				String completeMsg1 = String.format("이벤트가 종료되었습니다.", campaignName);
				// The count fills the first colored span and the earned reward string the second;
				// Html.fromHtml turns the font tags and line break into styled text.
				String completeMsg2 = String.format("<font color='#00dff1'>%d명</font>의 친구가 쿠폰을 입력하여 <br/><font color='#00dff1'>%s</font>를 획득하였습니다.^^",
						completeCount, earnRewardString);
				
				// The black background must be set first because getBackground returns the
				// drawable it creates; an alpha of 180 of 255 leaves it about 70 percent opaque
				// over the row.
				LVHolder.completeLayout.setBackgroundColor(Color.BLACK);
				LVHolder.completeLayout.getBackground().setAlpha(180);
				LVHolder.completeTv1.setText(completeMsg1);
				LVHolder.completeTv1.setTextColor(Color.rgb(255, 103, 124));
				LVHolder.completeTv1.setTextSize(15.0F);
				LVHolder.completeTv1.setTypeface(null, Typeface.BOLD);
				LVHolder.completeTv2.setText(Html.fromHtml(completeMsg2));
				LVHolder.completeTv2.setTextSize(13.0F);
				LVHolder.completeTv2.setTypeface(null, Typeface.BOLD);			
				
			}
		}
		return v;
	}

	/**
	 * A maxWidth of 0 means no width cap; passing a null typeface applies only the style to the
	 * default font.
	 */
	private void makeTextView(TextView textView, String text, int size, int maxWidth, int color, Typeface tf,
			int style, boolean isSingleLine, TruncateAt ellipsize) {

		textView.setText(text);
		textView.setTextSize(size);
		if (maxWidth != 0) {
			textView.setMaxWidth(maxWidth);
		}
		textView.setTextColor(color);
		textView.setTypeface(tf, style);

		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);

	}

	/**
	 * Loads the image for a numeric code from the cache or from local resources. With a null
	 * resource path it reads a classpath file through the class loader; with the value "assets" it
	 * opens the same file under res/ through the AssetManager; with any other value no stream is
	 * opened, the result stays null and nothing is cached.
	 */
	private Bitmap getImageByCode(int badgeType) {

		Bitmap bm = null;
		AssetManager assetmanager = context.getResources().getAssets();
		InputStream inputStream = null;
		String path = "";
		String relative_path = AdPOPcornLauncher.get_resource_path(context);

		// A cache hit returns the stored bitmap and skips the stream handling below.
		if (mImageCache.containsKey(badgeType)) {
			bm = mImageCache.get(badgeType);

		} else {

			// 이미지 파일명 선정
			switch (badgeType) {

			case 0:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_arrow_p.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_arrow_p.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 1:
			case 101:
			case 103:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpc.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_badge_cpc.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 2:
			case 100:
			case 102:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpa.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_badge_cpa.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 3:
			case 104:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpv.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_badge_cpv.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 4:
			case 106:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_badge_facebook.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_badge_facebook.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 5:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_badge_twitter.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_badge_twitter.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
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
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_badge_download.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_badge_download.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 8:
			case 111:
				// Coupon badge types have no badge image: they return null at once and nothing is
				// cached.
				return bm;

			case 94:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_friend_icon.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/social/adpopcorn_friend_icon.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 95:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_d_day_bg.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/social/adpopcorn_d_day_bg.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 96:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_list_bg.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/social/adpopcorn_coupon_list_bg.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 97:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_badge.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/social/adpopcorn_coupon_badge.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 98:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_loading.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 99:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_event_complete_btn.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_event_complete_btn.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			// Uses the same file as code 98, but the decoding step below rounds its corners, so 98
			// and 999 stay separate cache entries for the plain and the rounded version.
			case 999:
				if (relative_path == null) {
					path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
				} else {
					if (relative_path.equals("assets")) {
						try {
							inputStream = assetmanager.open("res/adpopcorn_loading.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			// Codes without a case select no file here.
			default:
				break;
			}

			// bitmap 에 이미지 decoding
			if (relative_path == null) {
				// Only code 999 is passed through getRoundedCornerBitmap after decoding.
				if (badgeType == 999) {
					bm = APListImageDownloaderTask.getRoundedCornerBitmap(APListImageDownloader.decodeAndClose(context
							.getClassLoader().getResourceAsStream(path)));
				} else {

					bm = APListImageDownloader.decodeAndClose(context.getClassLoader().getResourceAsStream(path));
				}
			} else {
				if (relative_path.equals("assets")) {
					if (badgeType == 999) {
						bm = APListImageDownloaderTask.getRoundedCornerBitmap(APListImageDownloader.decodeAndClose(inputStream));
					} else {
						bm = APListImageDownloader.decodeAndClose(inputStream);
					}
				}
			}

			// Only successful decodes are cached, so a failed load is retried the next time the
			// code is requested.
			if (bm != null) {
				bitmaps.add(bm);
				mImageCache.put(badgeType, bm);
			}
		}

		return bm;

	}

	// 로드한 bitmap 들을 recycle 하고 캐시를 비운다
	public void recycleImageBitmap(){
		// Recycles every bitmap this adapter decoded, then empties the shared static cache, which
		// also drops entries other adapters placed there. Any exception from these steps is
		// swallowed.
		try{
			Log.d(TAG, "bitmaps size : " + String.valueOf(bitmaps.size()));

			// bitmap data entityt
			for(int i=0; i<bitmaps.size(); i++){
				bitmaps.get(i).recycle();
			}
			// Without clearing, later calls would get recycled bitmaps back from the cache.
			mImageCache.clear();
		}catch(Exception e){
		}
	}
	
}
