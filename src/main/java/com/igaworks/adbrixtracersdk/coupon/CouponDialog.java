/*
 * Shows a fullscreen, dimmed dialog where the user types a coupon code and presses a button to
 * validate it. The click sends the code, the request parameters and the value from
 * ATGetPUID.getAESPuid to the tracer's validationCoupon with this dialog as the
 * HttpCallbackListener, then lays a progress spinner over the content. callback later receives the
 * server's JSON reply, removes the spinner on the UI thread, closes the dialog and runs the
 * success listener when Result is true, and shows Message as a toast.
 */
package com.igaworks.adbrixtracersdk.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATGetPUID;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;
import com.igaworks.adbrixtracersdk.cpe.CPEConstant;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixCallbackListener;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.igaworks.adbrixtracersdk.interfaces.HttpCallbackListener;

import org.json.JSONObject;

public class CouponDialog extends Dialog implements HttpCallbackListener<String> {

	/**
	 * Kept for callback, which casts it to Activity to reach the UI thread, so the dialog must be
	 * built with an Activity.
	 */
	private Context context;
	
	private FrameLayout root;
	private EditText couponEt;
	private TextView resultTv;
	
	private String appKey;
	
	/**
	 * Size that CPEConstant.calculateDpSize gives for 10, used as padding on all four sides of the
	 * decor view.
	 */
	private int windowPadding;
	
	/**
	 * The spinner frame currently inside root, or null when none is shown; addProgressCircle and
	 * callback both clear it.
	 */
	private FrameLayout progressCircle;
	
	/**
	 * Run only after a reply whose Result is true; may be null.
	 */
	private ADBrixCallbackListener onResultSuccessListener;
	
	public CouponDialog(Context context, String appKey, ADBrixCallbackListener onResultSuccessListener) {
		super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		this.context = context;
		this.appKey = appKey;
		this.onResultSuccessListener = onResultSuccessListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Comes before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		// Assigning rather than OR-ing replaces every flag the window already had with only
		// FLAG_DIM_BEHIND; dimAmount 0.7 darkens what lies behind the dialog.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.gravity = Gravity.CENTER;
		windowPadding = CPEConstant.calculateDpSize(context, 10f);
		
		getWindow().setAttributes(lpWindow);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //키보드 팝업시 팝업창 최적 위치
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().getDecorView().setPadding(windowPadding, windowPadding, windowPadding, windowPadding);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // 상태바는 숨김
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);
		
		root = new FrameLayout(getContext());
		ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(root, rootParam);
		
		createView();
		
	}
	
	private void createView() {
		LinearLayout contentsLL = new LinearLayout(getContext());
		FrameLayout.LayoutParams contentsLLFParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		contentsLL.setGravity(Gravity.CENTER);
		contentsLL.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout titleLL = new LinearLayout(getContext());
		LayoutParams titleLLParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLL.setLayoutParams(titleLLParam);
		
		TextView titleTv = new TextView(getContext());
		LayoutParams titleTvParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTv.setLayoutParams(titleTvParam);
		titleTv.setText("쿠폰 입력");
		titleTv.setTextColor(Color.WHITE);
		
		titleLL.addView(titleTv);
		
		LinearLayout couponEtLL = new LinearLayout(getContext());
		LayoutParams couponEtLLParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		couponEtLL.setLayoutParams(couponEtLLParam);
		
		couponEt = new EditText(getContext());
		// WRAP_CONTENT width with weight 1 lets the field take the row's remaining width beside
		// the confirm button, since LinearLayout defaults to horizontal.
		LayoutParams couponEtParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		couponEt.setSingleLine(true);
		couponEt.setTextColor(Color.WHITE);
		couponEt.setLayoutParams(couponEtParam);
		
		Button confirmBtn = new Button(getContext());
		confirmBtn.setText("확인");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ADBrixTracer tracerInstance = ADBrixManager.getTracer(context);
				ATGetPUID puidCreator = new ATGetPUID();
				// The reply comes back through callback on this dialog; the spinner is added right
				// after the request is started.
				tracerInstance.validationCoupon(ATRequestParameter.getATRequestParameter(context), context, couponEt.getText().toString(), puidCreator.getAESPuid(context), CouponDialog.this);
				addProgressCircle(getContext(), root);			
			}
		});
		
		couponEtLL.addView(couponEt);
		couponEtLL.addView(confirmBtn);
		
		contentsLL.addView(titleLL);
		contentsLL.addView(couponEtLL);
		
		LinearLayout resultLL = new LinearLayout(getContext());
		LayoutParams resultLLParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		resultLL.setLayoutParams(resultLLParam);
		
		resultTv = new TextView(getContext());
		resultTv.setTextColor(Color.WHITE);
		LayoutParams resultTvParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		resultTv.setLayoutParams(resultTvParam);
		
		resultLL.addView(resultTv);
		
		contentsLL.addView(resultLL);
		
		root.addView(contentsLL);
		
	}
	
	private void addProgressCircle(Context context, ViewGroup parent){
		try{			
			
			// Removing any earlier spinner first keeps at most one on screen when the button is
			// pressed again before a reply.
			if (progressCircle != null && root != null){
				ViewParent cParent = progressCircle.getParent();
				((ViewGroup)cParent).removeViewInLayout(progressCircle);
				progressCircle = null;
			}
			
			progressCircle = new FrameLayout(context);
			
			ProgressBar progressCirclePb = new ProgressBar(context);
			
			LinearLayout.LayoutParams pcParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);			
			
			FrameLayout.LayoutParams pcpbParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			pcpbParam.gravity = Gravity.CENTER;
			
			pcParam.gravity = Gravity.CENTER;
			
			progressCirclePb.setLayoutParams(pcpbParam);
			
			progressCircle.setLayoutParams(pcParam);
			
			progressCircle.addView(progressCirclePb);
			
			// Added last to root, a FrameLayout, so it is drawn above the form, and the centered
			// bar sits in the middle of the full-size frame.
			parent.addView(progressCircle);			
			
			
		}catch(Exception e){}
	}

	/**
	 * View work is posted to the UI thread through the Activity, so the reply can be handled
	 * wherever callback is invoked from.
	 */
	@Override
	public void callback(final String result) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The spinner is removed before parsing, so it goes away even when the reply is
				// not valid JSON; invalidate asks the parent to redraw after removeViewInLayout.
				if (progressCircle != null && root != null){
					ViewParent cParent = progressCircle.getParent();
					((ViewGroup)cParent).removeViewInLayout(progressCircle);
					progressCircle = null;
					((View)cParent).invalidate();
				}
				
				try{
					JSONObject obj = new JSONObject(result);
					// Message is optional and defaults to empty; for example
					// {"Result":true,"Message":"OK"} clears the field, closes the dialog, runs the
					// listener and toasts OK, while {"Result":false} keeps the dialog open and
					// shows an empty toast.
					String msg = "";
					if(obj.has("Message")) {msg = obj.getString("Message");}
					if (obj.has("Result") && obj.getBoolean("Result")){
						couponEt.setText("");
						dismiss();
						if (onResultSuccessListener != null){
							onResultSuccessListener.run();
						}
					}
					Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// A parse failure only prints the stack trace; no toast is shown and the
					// dialog stays open.
					e.printStackTrace();
				}
			}
		});
	}	

	
}
