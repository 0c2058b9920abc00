/*
 * Starts the TrumpfServices singleton with Main_Activity's static context, sets the top bar title,
 * then opens HomeActivity with a fade transition 500 ms after construction. A button in the layout
 * opens HomeActivity again on demand with the same transition.
 */
package com.lorroria.esaf2013.activity.supertrumpf_wrapper;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.TrumpfServices;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;

public class Supertrumpf_Activity  extends Base_SubActivity {
	
	/**
	 * constructor
	 */
	public Supertrumpf_Activity(ESAF_Activity currentActivity, View layout, View topbar){
		mView = layout;
		mActivity = currentActivity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topbar;
		
		setCentreTitle();
		
		// Uses Main_Activity.mMainContext, not this screen's application context, so Main_Activity
		// must have set it first.
		TrumpfServices.getInstance().startServices(Main_Activity.mMainContext);
		transitionForQuartettGame();
		
		setButtonForClickEvent();
	}
	
	private void transitionForQuartettGame(){
		// The Handler binds to the constructing thread's Looper, so the constructor must run on a
		// thread that has one, normally the main thread.
		Handler handler = new Handler();
		// The launch is delayed 500 ms rather than started inside the constructor.
		handler.postDelayed(new Runnable() {
             public void run() {
            	 Intent intetnt = new Intent(mActivity, HomeActivity.class);
            	 mActivity.startActivity(intetnt);
     			 // overridePendingTransition must follow startActivity to apply to that launch.
     			 mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
             }
		}, 500);
	}
	
	private void setButtonForClickEvent(){
		Button btn = (Button) mView.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intetnt = new Intent(mActivity, HomeActivity.class);
				mActivity.startActivity(intetnt);
				mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
	}
	
	

	private void setCentreTitle(){
		TextView t = (TextView)mTopBar.findViewById(R.id.centreTitle);
		t.setText(mContext.getResources().getString(R.string.Quartett));
	}
	
}
