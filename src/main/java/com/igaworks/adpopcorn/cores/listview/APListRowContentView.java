/*
 * Builds one row of an offer list entirely in code. makeListRowView lays out a thumbnail box, a
 * text column (title, description, reward line) and a right-hand column inside a gray FrameLayout
 * whose width is the screen width and whose height is 130 units scaled by ApDisplaySetter. Badge
 * types 8 and 111 take a social layout: a background image, a coupon badge, a friend count, a
 * hidden D-day label and, once complete, a dark overlay with two messages. Other badge types get a
 * badge icon before the title and an arrow or completion button on the right. getImageByCode turns
 * a numeric code into a bundled PNG, and every bitmap it returns for a row is appended to bitmaps.
 * Each call overwrites the view and params fields, so they hold the latest row only.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApDisplaySetter;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adpopcorn Offerwall list row UI 를 생성하는 class 
 */


public class APListRowContentView{
	/**
	 * Collects every bitmap loaded by this instance across all makeListRowView calls, and this
	 * class never clears it. A plain row adds two entries (badge and arrow), and a social row adds
	 * three, or four when it has a D-day label.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	
	private Context context; 
	private TextView campaignNameText, campaignInfoText, campaignRewardInfo1, campaignRewardInfo2, campaignRewardText, d_dayText, friendText;
	private LinearLayout listRowParentLayout, listRowLinearLayout, campaignTitleLayout, infoLayout, rewardLayout, ivLinearLayout, typeLinearLayout, socialFriendLayout, socialD_dayLayout;
	private FrameLayout rootLayout;
	private RelativeLayout socialLayout;
	private ImageView badgeIv , arrowIv, thumbImageView, couponBadgeImageView;
	
	/**
	 * Screen size from the constructor. width sets the row width, the text column width and the
	 * reward label limits. height is read only for the right column of completed rows.
	 */
	private int width, height;
	
	/**
	 * Shared between the steps of makeListRowView. Some of these are read after later steps change
	 * them (tvLinearParams above all), so the order of steps in that method matters.
	 */
	private LinearLayout.LayoutParams parentRowParams , rowParams, ivLinearParams, ivParams, bParams, rewardLayoutParams, arrowParams, infoParams, socialParams, tvLinearParams, ftParams, tParams;
	private FrameLayout.LayoutParams rootParams;
	private RelativeLayout.LayoutParams couponParams;
	private PaintDrawable ivpd;
	/**
	 * Singleton from the constructor; its rewardInfo1 and rewardInfo2 strings become the reward
	 * labels of every row.
	 */
	private APListJsonParser jsonParser; 
	/**
	 * list row 에 대한 UI를 그리기위해 필요한 객체들을 생성합니다   
	 * @param context
	 * @param currentScreenWidth
	 * @param currentScreenHeight
	 */
	public APListRowContentView(Context context, int currentScreenWidth, int currentScreenHeight){
		// Only stores the inputs and fetches the parser; no views exist until makeListRowView
		// runs.
		this.context = context;
		this.width = currentScreenWidth;
		this.height = currentScreenHeight;
		this.jsonParser = APListJsonParser.getAPListJsonParser();
		
	}
	
	/**
	 * url 과 각각의 row 상태에 맞는 데이터들을 출력하기위한 UI를 그리는 함수 
	 * @param url
	 * @param cName
	 * @param cInfo 
	 * @param cReward
	 * @param cType
	 * @param badgeType
	 * @param tag
	 */
	public FrameLayout makeListRowView(final String url, final String cName, String cInfo, String cReward, String cType, int badgeType, String tag, Bitmap img, final String linkUrl, 
			final boolean isComplete, final int remainDay, final int completeCount, final String earnRewardString){
		
		//프레임 레이아웃 생성
		rootLayout = new FrameLayout(context);
		listRowParentLayout = new LinearLayout(context);		
		
		//레이아웃들에 대한 LayoutParams 설정 
		parentRowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Row height is 130 times the inverse scale. For example, an inverse scale of 1.5 gives a
		// 195 pixel row and a 157 pixel square thumbnail box, since the int cast truncates 157.5.
		rootParams = new FrameLayout.LayoutParams(width, (int)(130 * ApDisplaySetter.getInverseOfScale(context)), Gravity.NO_GRAVITY);
		rowParams = new LinearLayout.LayoutParams(width, (int)(130 * ApDisplaySetter.getInverseOfScale(context)), 0.0f);
		//listview 상에서 소셜형 요소  
		couponParams = new RelativeLayout.LayoutParams((int)(rowParams.height * 0.7), (int)(rowParams.height * 0.7));
		// Its width is subtracted from the screen width when the text column is sized, and its
		// height sizes the social count and D-day boxes.
		ivLinearParams = new LinearLayout.LayoutParams((int)(105 * ApDisplaySetter.getInverseOfScale(context)), (int)(105 * ApDisplaySetter.getInverseOfScale(context)));
		ivParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Raw pixels, not scaled; keeps the badge off the title text.
		bParams.rightMargin = 3;		
		rewardLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Default right column width of 45 scaled units, kept only by open plain rows; completed
		// and social rows replace it below.
		tvLinearParams = new LinearLayout.LayoutParams((int)(45 * ApDisplaySetter.getInverseOfScale(context)), LayoutParams.FILL_PARENT);
		
		// The gray parent shows through the 1 pixel top margin given to every row but the first,
		// which draws a divider line above a plain row.
		listRowParentLayout.setBackgroundColor(Color.GRAY);
		listRowParentLayout.setLayoutParams(parentRowParams);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.addView(listRowParentLayout);

		listRowLinearLayout = new LinearLayout(context);
		listRowLinearLayout.setId(1);
		//첫 row 가 아니면 상단 margin 1 적용 
		if(!tag.equalsIgnoreCase("0"))rowParams.topMargin = 1;
		listRowLinearLayout.setLayoutParams(rowParams);
		listRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		listRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		listRowLinearLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
		listRowLinearLayout.setTag(tag);
		// Raw pixel padding. The left value of 15 and right value of 5 are counted in totalPadding
		// when the text column width is worked out.
		listRowLinearLayout.setPadding(15, 5, 5, 5);

		//소셜형 처리 
		socialLayout = new RelativeLayout(context);
		socialLayout.setId(2);
		couponBadgeImageView = new ImageView(context);
		//badgeType이 소셜형일 경우 추가 처리 
		if(badgeType == 8 || badgeType == 111){

			// Transparent so that the social background image set on socialLayout shows through
			// the row.
			listRowLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			Bitmap socialLayoutBG = getImageByCode(96);
			Bitmap couponBadgeImg = getImageByCode(97);
			// Takes the same width and height as the row.
			socialLayout.setLayoutParams(new LinearLayout.LayoutParams(rowParams.width, rowParams.height));
			//소셜형 딤드 배경이미지 적용 
			socialLayout.setBackgroundDrawable(new BitmapDrawable(socialLayoutBG));
			bitmaps.add(socialLayoutBG);

			couponBadgeImageView = new ImageView(context);			
			couponBadgeImageView.setId(3);
			//쿠폰배지이미지 지정 
			couponParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// A square 70% of the row height, pinned left, for example 91 pixels for a 130 pixel
			// row. It is added to socialLayout after the row itself, so it draws on top of it.
			couponBadgeImageView.setLayoutParams(couponParams);
			couponBadgeImageView.setScaleType(ScaleType.FIT_XY );
			couponBadgeImageView.setBackgroundColor(Color.TRANSPARENT);
			couponBadgeImageView.setImageBitmap(couponBadgeImg);
			bitmaps.add(couponBadgeImg);
		}

		ivLinearLayout = new LinearLayout(context);
		ivLinearLayout.setId(4);
		ivLinearLayout.setLayoutParams(ivLinearParams);
		ivLinearLayout.setGravity(Gravity.CENTER);
		ivLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		thumbImageView = new ImageView(context);
		thumbImageView.setId(5);
		thumbImageView.setLayoutParams(ivParams);
		thumbImageView.setTag("thumb");
		// Corner radius 15 and alpha 10 out of 255 give a faint rounded backdrop behind the
		// thumbnail.
		ivpd = new PaintDrawable();
		ivpd.setCornerRadius(15.0f);
		ivpd.setAlpha(10);
		thumbImageView.setBackgroundDrawable(ivpd);
		
		ivLinearLayout.addView(thumbImageView);

		campaignTitleLayout = new LinearLayout(context);
		campaignTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		campaignTitleLayout.setPadding(0, 0, 0, 3);
		campaignTitleLayout.setGravity(Gravity.CENTER_VERTICAL);

		badgeIv = new ImageView(context);
		badgeIv.setId(6);
		badgeIv.setBackgroundColor(Color.TRANSPARENT);
		badgeIv.setLayoutParams(bParams);
		
		//소셜형이 아닐 경우 배지 추가  
		if(!(badgeType == 8 || badgeType == 111)){

			// The badge image comes from getImageByCode using badgeType directly as the code, and
			// it sits before the title.
			Bitmap badgeImg = getImageByCode(badgeType);
			badgeIv.setImageBitmap(badgeImg);

			campaignTitleLayout.addView(badgeIv);
			bitmaps.add(badgeImg);
		}


		// A width of 0 sets no max width, so the title is bounded only by the text column and ends
		// in an ellipsis when too long.
		campaignNameText = makeTextView(cName, 15, 0 , Color.parseColor("#261f1f"), null, Typeface.BOLD, true, TextUtils.TruncateAt.END );
		
		campaignTitleLayout.addView(campaignNameText);
		campaignNameText.setId(7);

		campaignInfoText = makeTextView(cInfo,  12, 0, Color.parseColor("#584848"), null, Typeface.NORMAL, true , TextUtils.TruncateAt.END);
		campaignInfoText.setId(8);
		
		rewardLayout = new LinearLayout(context);
		rewardLayout.setOrientation(LinearLayout.HORIZONTAL);
		rewardLayout.setBackgroundColor(Color.TRANSPARENT);
		rewardLayout.setLayoutParams(rewardLayoutParams);
	
		// Max widths are shares of the screen width: with a width of 720 the reward labels stop at
		// 72 pixels and the reward value at 288.
		campaignRewardInfo1 = makeTextView( jsonParser.rewardInfo1, 12, (int)(width * 0.1) , Color.parseColor("#4dacad"), null, Typeface.BOLD, true, TextUtils.TruncateAt.END);
		campaignRewardInfo2 = makeTextView( jsonParser.rewardInfo2, 13, (int)(width * 0.1) , Color.parseColor("#4dacad"), null, Typeface.BOLD, true, TextUtils.TruncateAt.END);
		campaignRewardText = makeTextView(cReward, 13, (int)(width * 0.4), Color.parseColor("#f55369"), null, Typeface.BOLD,true, TextUtils.TruncateAt.END);		
		campaignRewardInfo1.setId(9);
		campaignRewardText.setId(11);
		
		//소셜형 리스트 Text 색상 처리  
		if(badgeType == 8 || badgeType == 111){

			// Runs after makeTextView, so these colors replace the ones passed above for social
			// rows.
			campaignNameText.setTextColor(Color.parseColor("#4c332d"));
			campaignInfoText.setTextColor(Color.parseColor("#5c4c48"));
			campaignRewardInfo1.setTextColor(Color.parseColor("#1668E4"));
			campaignRewardText.setTextColor(Color.parseColor("#E5566A"));
		}

		rewardLayout.addView(campaignRewardInfo1);							
		rewardLayout.addView(campaignRewardText);
		
		typeLinearLayout = new LinearLayout(context);
		typeLinearLayout.setId(100);
		typeLinearLayout.setOrientation(LinearLayout.VERTICAL);

		// Chooses the right column width. Completed rows get 30% of the screen height, scaled:
		// with a height of 1280 and an inverse scale of 1 that is 384. Open social rows get 90
		// scaled units, and open plain rows keep 45.
		if(isComplete){
			// For a social row this width stays in effect. For other rows it is replaced below.
			tvLinearParams.width= (int)(height * 0.3 * ApDisplaySetter.getInverseOfScale(context));
		} else if(badgeType == 8 || badgeType == 111){
			tvLinearParams.width = (int)(90 * ApDisplaySetter.getInverseOfScale(context));
		}
		typeLinearLayout.setGravity(Gravity.CENTER);
		typeLinearLayout.setLayoutParams(tvLinearParams);

		// Plain rows show a single image on the right: the completion button when complete,
		// otherwise the arrow.
		if(!(badgeType == 8 || badgeType == 111)){
			arrowIv = new ImageView(context);
			arrowIv.setId(17);
			arrowIv.setBackgroundColor(Color.TRANSPARENT);
			Bitmap arrowImg;
			if(isComplete){
				// The button box is 120 scaled units wide and 0.6135 of that high, so 120 by 73
				// pixels at a scale of 1.
				arrowParams = new LinearLayout.LayoutParams((int)(120 * ApDisplaySetter.getInverseOfScale(context)), (int)(120 * ApDisplaySetter.getInverseOfScale(context) * 0.6135));
				// tvLinearParams is the object that typeLinearLayout holds, so this overrides the
				// width set above for completed rows that are not social. It also feeds into the
				// infoParams width below.
				typeLinearLayout.getLayoutParams().width = (int)(120 * ApDisplaySetter.getInverseOfScale(context));
				// Completed plain rows grey out their texts so that the row reads as finished.
				campaignRewardInfo1.setTextColor(Color.GRAY);
				campaignRewardInfo2.setTextColor(Color.GRAY);
				campaignRewardText.setTextColor(Color.GRAY);
				campaignNameText.setTextColor(Color.GRAY);
				arrowImg = getImageByCode(99);	//"adpopcorn_event_complete_btn.png"
				
				// The maximum sizes match arrowParams, so the image cannot grow past its box.
				arrowIv.setMaxWidth((int)(120 * ApDisplaySetter.getInverseOfScale(context)));
				arrowIv.setMaxHeight((int)(120 * ApDisplaySetter.getInverseOfScale(context) * 0.6135));	
				arrowIv.setImageBitmap(arrowImg);
				
			} else{
				// Open rows get a 40 unit square arrow, image code 0.
				arrowParams = new LinearLayout.LayoutParams((int)(40  * ApDisplaySetter.getInverseOfScale(context)), (int)(40 * ApDisplaySetter.getInverseOfScale(context)));
				arrowImg = getImageByCode(0);
				arrowIv.setImageBitmap(arrowImg);
			}
			arrowIv.setLayoutParams(arrowParams);
		
			typeLinearLayout.addView(arrowIv);
			bitmaps.add(arrowImg);
		}
		else{

			// The social column stacks the friend count above the D-day label. Both use
			// socialParams with weight 1, so they split the column height.
			socialFriendLayout = new LinearLayout(context);
			socialFriendLayout.setId(21);
			socialFriendLayout.setGravity(Gravity.CENTER);
			// Built from tvLinearParams.width as it stands here: 90 scaled units when open, or 30%
			// of the screen height when complete.
			socialParams = new LinearLayout.LayoutParams(tvLinearParams.width, LayoutParams.FILL_PARENT, 1);				
			socialFriendLayout.setPadding(0, 10, 0, 0);
			socialFriendLayout.setLayoutParams(socialParams);

			friendText = new TextView(context);
			friendText.setId(12);
			friendText.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
			// 45% of the thumbnail box height, so 47 pixels for a 105 pixel box.
			ftParams = new LinearLayout.LayoutParams(tvLinearParams.width, (int)(ivLinearLayout.getLayoutParams().height * 0.45));
			ftParams.setMargins(0,0,0,0);

			Bitmap friendBG = getImageByCode(94);	//"adpopcorn_friend_icon.png"	

			// Right padding of one eighth of the width and bottom padding of 22% of the height
			// push the count toward the lower right of the icon; a 90 by 47 box gives 11 and 10.
			friendText.setPadding(0, 0, ftParams.width / 8, (int)(ftParams.height * 0.22));
			friendText.setLayoutParams(ftParams);
			// A count of 3 shows as "+3".
			friendText.setText("+" + String.valueOf(completeCount));
			// Text size follows the box width: 0.11 times 90 times a scale of 1 gives 9.9, and the
			// int cast truncates it to 9.
			friendText.setTextSize((int)(ftParams.width * 0.11 * ApDisplaySetter.getScale(context)));
			friendText.setBackgroundDrawable(new BitmapDrawable(friendBG));
			friendText.setTextColor(Color.WHITE);
			friendText.setTypeface(null, Typeface.BOLD);
			bitmaps.add(friendBG);

			socialFriendLayout.addView(friendText);
			typeLinearLayout.addView(socialFriendLayout);


			// A negative remainDay leaves out the D-day label, so the friend count is the only
			// child of the column. A value of 5 shows as "D-5".
			if(remainDay >= 0){

				socialD_dayLayout = new LinearLayout(context);
				socialD_dayLayout.setId(22);
				socialD_dayLayout.setGravity(Gravity.CENTER);
				// The same socialParams object as the friend box, so both halves always have equal
				// weight and width.
				socialD_dayLayout.setLayoutParams(socialParams);

				d_dayText = new TextView(context);
				d_dayText.setId(13);
				d_dayText.setPadding(0, -5, 0, 0);
				d_dayText.setGravity(Gravity.CENTER);
				tParams = new LinearLayout.LayoutParams(tvLinearParams.width, (int)(ivLinearLayout.getLayoutParams().height * 0.45));
				d_dayText.setLayoutParams(tParams);
				d_dayText.setText("D-" + String.valueOf(remainDay));

				Bitmap dDayBG = getImageByCode(95);	//"adpopcorn_d_day_bg.png"
				// Text size is 0.2 of the box width times the scale, so 18 for a 90 pixel box at a
				// scale of 1.
				d_dayText.setTextSize((int)(tParams.width * 0.2 * ApDisplaySetter.getScale(context)));
				d_dayText.setLines(1);
				d_dayText.setBackgroundDrawable(new BitmapDrawable(dDayBG));
				d_dayText.setTextColor(Color.parseColor("#5B4D43"));
				d_dayText.setTypeface(null, Typeface.BOLD);

				socialD_dayLayout.addView(d_dayText);
				// INVISIBLE still takes up its half of the column, so the friend count stays in
				// place; something must change the visibility before the label shows.
				socialD_dayLayout.setVisibility(View.INVISIBLE);
				typeLinearLayout.addView(socialD_dayLayout);
				bitmaps.add(dDayBG);
			}


			if(isComplete){
				String completeMsg1 = String.format("이벤트가 종료되었습니다.", cName);
				// Passed through Html.fromHtml below, so the count and reward string show in the
				// highlight color with a line break between the two parts.
				String completeMsg2 = String.format("<font color='#00dff1'>%d명</font>의 친구가 쿠폰을 입력하여 <br/><font color='#00dff1'>%s</font>를 획득하였습니다.^^", completeCount, earnRewardString);

				LinearLayout completeLayout = new LinearLayout(context);
				completeLayout.setId(14);
				LinearLayout.LayoutParams completeLayoutParam = new LinearLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				completeLayout.setOrientation(LinearLayout.VERTICAL);
				completeLayout.setLayoutParams(completeLayoutParam);
				completeLayout.setGravity(Gravity.CENTER);
				// Black at alpha 180 out of 255 dims the row beneath while leaving it faintly
				// visible.
				completeLayout.setBackgroundColor(Color.BLACK);
				completeLayout.getBackground().setAlpha(180);

				LinearLayout.LayoutParams completeTvParam1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams completeTvParam2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

				TextView completeTv1 = new TextView(context);
				completeTv1.setId(15);
				completeTv1.setLayoutParams(completeTvParam1);
				completeTv1.setGravity(Gravity.CENTER);					
				completeTv1.setText(completeMsg1);
				completeTv1.setTextColor(Color.rgb(255, 103, 124));

				completeTv1.setTextSize(15);			
				completeTv1.setTypeface(null, Typeface.BOLD);

				TextView completeTv2 = new TextView(context);
				completeTv2.setId(16);
				completeTv2.setLayoutParams(completeTvParam2);
				completeTv2.setGravity(Gravity.CENTER);					
				completeTv2.setText( Html.fromHtml(completeMsg2));

				completeTv2.setTextSize(13);
				completeTv2.setTypeface(null, Typeface.BOLD);

				completeLayout.addView(completeTv1);
				completeLayout.addView(completeTv2);									
				// Over the whole row, so that a completed social row shows it.
				rootLayout.addView(completeLayout);
			}	
		}

		// The text column; its width is set from the space that the other two columns leave.
		infoLayout = new LinearLayout(context);		
		infoLayout.setId(99);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setPadding(10,0,5,0);
		//total padding 구하기 
		int totalPadding = listRowLinearLayout.getPaddingLeft() + listRowLinearLayout.getPaddingRight() + 
		infoLayout.getPaddingRight() + typeLinearLayout.getPaddingLeft() + typeLinearLayout.getPaddingRight();
		// The text column takes whatever width the thumbnail box and the right-hand column leave
		// over. Both widths must be final before this line; the right column's width is changed
		// above for completed and social rows. For example, with a scale of 1 and width 720:
		// 720 - 105 - 45 - (15 + 5 + 5 + 0 + 0) = 545. infoLayout's own left padding of 10 is not
		// subtracted because it falls inside this width.
		infoParams = new LinearLayout.LayoutParams( (width - ivLinearLayout.getLayoutParams().width -  typeLinearLayout.getLayoutParams().width - totalPadding), LayoutParams.FILL_PARENT);

		// Children stack top to bottom: the title line with its badge, the description, then the
		// reward line.
		infoLayout.setLayoutParams(infoParams);		
		infoLayout.addView(campaignTitleLayout);
		infoLayout.addView(campaignInfoText);
		infoLayout.addView(rewardLayout);
		
		// Left to right: thumbnail, text column, right column. The text column width assumes
		// exactly these neighbours.
		listRowLinearLayout.addView(ivLinearLayout);
		listRowLinearLayout.addView(infoLayout);
		listRowLinearLayout.addView(typeLinearLayout);

		// listRowParentLayout was added to rootLayout before any completion overlay, so whatever
		// is placed in it here still draws beneath that overlay.
		if(badgeType == 8 || badgeType==111){ 
			socialLayout.addView(listRowLinearLayout);
			socialLayout.addView(couponBadgeImageView);
			listRowParentLayout.addView(socialLayout);
		} else{
			listRowParentLayout.addView(listRowLinearLayout);	
		}
		// The downloader's context is set again on each call before the thumbnail is requested
		// into thumbImageView, which is already in the tree.
		APListImageDownloader.setContext(context);
		APListImageDownloader.download(url, thumbImageView);
		
		return rootLayout;
	}
	
	/**
	 * Creates a TextView with the given text, size in sp, color and style. A width of 0 leaves the
	 * max width unset, and a null typeface with a style gives the default family in that style.
	 */
	private TextView makeTextView(String text, int size, int width, int color, Typeface tf, int style, boolean singleLine, TextUtils.TruncateAt ellipsize) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(size);
		if(!(width == 0)){
			tv.setMaxWidth(width);
		}
		tv.setTextColor(color);
		tv.setTypeface(tf, style);
		tv.setSingleLine(singleLine);
		tv.setEllipsize(ellipsize);
		return tv;
	}
	
	/**
	 * badgeType에 맞는 bitmap 객체를 얻는다  
	 * @param badgeType
	 **/
	private Bitmap getImageByCode(int badgeType){
		
		// Each case only picks a source. With no resource path the image is read from the class
		// path by file path, with the value "assets" it is opened from the app assets, and with
		// any other value bm stays null.
		Bitmap bm = null;
		AssetManager assetmanager = context.getResources().getAssets();
		InputStream inputStream = null;
		String path = "";
		
		// Read on each call, so the source can differ between rows.
		String relative_path = AdPOPcornLauncher.get_resource_path(context);
		
		// Several codes share one image; for example 1, 101 and 103 all give the same badge file.
		switch(badgeType){
		case 0:
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_arrow_p.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_arrow_p.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 1:
		case 101:
		case 103:
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpc.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_badge_cpc.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 2:
		case 100:
		case 102:
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpa.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_badge_cpa.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 3:
		case 104:
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_badge_cpv.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_badge_cpv.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 4:
		case 106:
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_badge_facebook.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_badge_facebook.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 5:
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_badge_twitter.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_badge_twitter.png");
				}catch(IOException e){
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
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_badge_download.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_badge_download.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 94:	//친구아이콘
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/social/adpopcorn_friend_icon.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/social/adpopcorn_friend_icon.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 95:	//dday 백그라운드
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/social/adpopcorn_d_day_bg.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/social/adpopcorn_d_day_bg.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 96: //coupon list bg
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_list_bg.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/social/adpopcorn_coupon_list_bg.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 97: // coupon badge
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/social/adpopcorn_coupon_badge.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/social/adpopcorn_coupon_badge.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 98:	//image loading
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_loading.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_loading.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			break;
		case 99:	//이벤트완료 버튼
			if(relative_path == null){
				path = "com/igaworks/adpopcorn/res/adpopcorn_event_complete_btn.png";
			} else if(relative_path.equals("assets")){
				try{
					inputStream = assetmanager.open("res/adpopcorn_event_complete_btn.png");
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			
			break;
		// Return null before any stream or path is touched.
		case 8: // social type, custom badge type
			return bm;
		case 111:
			return bm;
		}
		
		if(relative_path == null){
			
			ClassLoader cl = context.getClassLoader();
			// The class loader resolves the path chosen in the switch, and the decoder receives
			// and closes that stream.
			bm = APListImageDownloader.decodeAndClose(cl.getResourceAsStream(path));
			
		}else if(relative_path.equals("assets")){
			
			// Decodes the asset stream opened in the switch.
			bm = APListImageDownloader.decodeAndClose(inputStream);			
		}
		
		return bm;
	}
}
