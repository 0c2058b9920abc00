/*
 * Shows a random text from a string array each time the device is shaken, plays a sound per shake,
 * and swaps a tin image from its closed to its open drawable. The constructor order matters:
 * animations load first, then texts and the tin pair are chosen, then views are bound and hidden,
 * which reads that pair; the sound player is created before the ShakeListener is registered, whose
 * callback counts shakes and drives randomText into showText. _bufferedText holds the texts not
 * yet shown in the current round and refills from _text once it is empty.
 */
package com.lorroria.esaf2013.activity.sniff;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.extra.ShakeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import junit.framework.Assert;

public class Sniff_Activity  extends Base_SubActivity {

	/**
	 * showText compares for equality, so the button appears on the second shake only; later shakes
	 * leave it visible.
	 */
	private static final int kShowBoredButtonAfterHowManyShakes = 2;
	
	/**
	 * VARIABLES
	 */
	static final int sensor = 1;
	/**
	 * Static, so each new instance replaces the listener reference shared by all instances.
	 */
	public static ShakeListener mShaker = null;
	ScrollView _scrollView = null;
	LinearLayout _sniffLinearFrame = null;
	LinearLayout _sniffFrame = null;
	FrameLayout _sniffPosch = null;
	Button _hiddenBtn = null;
	FrameLayout _sniffText = null;
	ImageView _textBackground = null;
	TextView _txtSniff = null;
	RelativeLayout _shakeLabel = null;
	ImageView _shake = null;
	TextView _lblShake = null;
	ImageView _tin = null;
	Button _btnBored = null;
	
	/**
	 * _bufferedText starts as the same array as _text; randomText replaces it with a new array
	 * instead of editing it, so _text keeps every entry.
	 */
	String[] _text = null, _bufferedText = null;
	View _scrollHack = null;
	int _shakes = 0;
	/**
	 * Holds the keys imageOpen and imageClosed, each a drawable name resolved through getDrawable.
	 */
	Bundle _tinImageToShow = new Bundle(); 
	MediaPlayer _priisPlayer = null;
	
	Animation fadeOutAnimation = null;
	Animation fadeInAnimation = null;
	
	/**
	 * constructor
	 */
	public Sniff_Activity(ESAF_Activity currentActivity, View layout, View topbar){
		mView = layout;
		mActivity = currentActivity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topbar;
		
		// Loaded before setCentreTitleAndLayouts because hideText starts fadeInAnimation.
		fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_sniff);
		fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_sniff);
		
		//init buffered Texts
		setTextsToShow();
		
		// Needs _tinImageToShow from setTextsToShow, since hideText reads its imageClosed entry.
		setCentreTitleAndLayouts();
		
		setSoundToPlay();
		setSensorManager();
	}

	private void setTextsToShow() {
		_text = loadText();
		_bufferedText = _text;
		_tinImageToShow = randomTinImage();
	}

	private void setCentreTitleAndLayouts(){
		
		TextView t = (TextView)mTopBar.findViewById(R.id.centreTitle);
		t.setText(mContext.getResources().getString(R.string.Schnupfspruche));
		
		_scrollView = (ScrollView)mView.findViewById(R.id.scrollView);
		// Each view is found by walking down the nested containers of the layout.
		_sniffLinearFrame = (LinearLayout)_scrollView.findViewById(R.id.sniffLinearFrame);
		_sniffFrame = (LinearLayout)_sniffLinearFrame.findViewById(R.id.sniffFrame);
		_sniffPosch = (FrameLayout)_sniffFrame.findViewById(R.id.sniffPosch);
		
		_hiddenBtn = (Button)_sniffPosch.findViewById(R.id.hiddenBtn);
		_sniffText = (FrameLayout)_sniffFrame.findViewById(R.id.sniffText);  
		
		_txtSniff = (TextView)_sniffText.findViewById(R.id.txtSniff);
		_textBackground = (ImageView)_sniffText.findViewById(R.id.textBackground);
		_shakeLabel = (RelativeLayout)_sniffText.findViewById(R.id.shakeLabel);
		
		_lblShake = (TextView)_shakeLabel.findViewById(R.id.lblShake);
		_shake = (ImageView)_shakeLabel.findViewById(R.id.shake);
		_tin = (ImageView)_sniffLinearFrame.findViewById(R.id.tin);
		_btnBored = (Button)_sniffLinearFrame.findViewById(R.id.btnBored);
		
		_lblShake.setText(mContext.getResources().getString(R.string.Android_schutteln));
		
		setClickListenerOnButtons();

		// Starting state: no text, closed tin, shake hint fading in.
		hideText();
	}

	private void hideText() {
		_btnBored.setVisibility(View.INVISIBLE);
		_txtSniff.setVisibility(View.INVISIBLE);
		_tin.setImageResource(getDrawable(mContext, _tinImageToShow.get("imageClosed").toString()));
		_shake.startAnimation(fadeInAnimation);
		_shake.setVisibility(View.VISIBLE);
		_lblShake.startAnimation(fadeInAnimation);
		_lblShake.setVisibility(View.VISIBLE);
	}


	private void setClickListenerOnButtons() {
		_btnBored.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onBored();
			} 
		});
		
		_hiddenBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onPoeschlLogo();
			} 
		});
	}

	private void setSensorManager() {
		mShaker = new ShakeListener(mContext);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// Incremented before showText checks it, so the first shake gives 1 and the second
				// gives 2.
				_shakes++;
				
				// fade out text and fade in text
				randomText();
				
	            System.out.println("SHAKE");
	            _priisPlayer.start();
			}
        });	
	}

	private void onPoeschlLogo() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(mContext.getResources().getString(R.string.url_poeschl)));
		mActivity.startActivity(intent);
	}

	private void onBored() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(mContext.getResources().getString(R.string.url_schnupf)));
		mActivity.startActivity(intent);
	}

	private void randomText() {
		Random randomGenerator = new Random();
		// nextInt(length) returns 0 to length-1; an empty string array would make nextInt throw
		// IllegalArgumentException.
		int randomInt = randomGenerator.nextInt(_bufferedText.length);
		String randomText = _bufferedText[randomInt];
		
		// The picked index is removed from a copy: with [A, B, C] and index 1, B is shown and the
		// buffer becomes [A, C]; once the last text is taken the buffer resets to all of _text, so
		// texts repeat only across rounds.
		List<String> list = new ArrayList<String>();
		Collections.addAll(list, _bufferedText);
		list.remove(randomInt);
		_bufferedText = list.toArray(new String[list.size()]);
		
		//end of list -> start over with all texts
		if(_bufferedText.length == 0) _bufferedText = _text;
		
		showText(randomText);
	}
	
	private void showText(String text) {
		// The shake hint is visible only before the first shake, so it fades out just once.
		if(_shake.getVisibility() == View.VISIBLE){
			_shake.startAnimation(fadeOutAnimation);
			_shake.setVisibility(View.GONE);
			_lblShake.startAnimation(fadeOutAnimation);
			_lblShake.setVisibility(View.GONE);
		}
		
		_txtSniff.startAnimation(fadeOutAnimation);
		_txtSniff.setVisibility(View.INVISIBLE);
		
		_txtSniff.setText(text);
		// measure(0, 0) uses UNSPECIFIED specs, giving the text's natural unwrapped size.
		_txtSniff.measure(0, 0);
		// Width plus height is bucketed into a background height in pixels: under 250 gives 160,
		// 250 to 549 gives 220, 550 to 999 gives 260, 1000 to 1999 gives 380, otherwise 450; a sum
		// of 600 yields 260.
		int tempHeight = _txtSniff.getMeasuredWidth() + _txtSniff.getMeasuredHeight();
		if(tempHeight < 250){
			tempHeight = 160;
		}else if(tempHeight >= 250 && tempHeight < 550){
			tempHeight = 220;
		}else if(tempHeight >= 550 && tempHeight <1000){
			tempHeight = 260;
		}else if(tempHeight >= 1000 && tempHeight <2000){
			tempHeight = 380;
		}else{
			tempHeight = 450;
		}
		_textBackground.getLayoutParams().height = tempHeight;
		// From the first shake on, the tin shows its open image.
		_tin.setImageResource(getDrawable(mContext, _tinImageToShow.get("imageOpen").toString()));
		_txtSniff.startAnimation(fadeInAnimation);
		_txtSniff.setVisibility(View.VISIBLE);
		
		if(_shakes == kShowBoredButtonAfterHowManyShakes) _btnBored.setVisibility(View.VISIBLE);
	}

	private String[] loadText() {
		String[] dataArray = mContext.getResources().getStringArray(R.array.Schnupfsprueche_array);
		return dataArray;
	}

	private void setSoundToPlay() {
        //play priis sound
        _priisPlayer = MediaPlayer.create(mContext, R.raw.priis);
	}
	
	private Bundle randomTinImage() {
		// Two image pairs, each with matching open and closed drawable names.
		ArrayList<Bundle> tinImages = new ArrayList<Bundle>();
		
		Bundle bundle1 = new Bundle();
		bundle1.putString("imageOpen", "schnupfdose_open");
		bundle1.putString("imageClosed", "schnupfdose_closed"); 
		
		Bundle bundle2 = new Bundle();
		bundle2.putString("imageOpen", "grawth_open");
		bundle2.putString("imageClosed", "grawth_closed"); 
		
		tinImages.add(bundle1);
		tinImages.add(bundle2);
		
		Random randomGenerator = new Random();
		// nextInt(200) then modulo 2 gives index 0 or 1 with equal chance; 137 picks the second
		// pair.
		int randomInt = randomGenerator.nextInt(tinImages.size() * 100);
		
		Bundle tinImageToShow = tinImages.get(randomInt % 2);
		
		return tinImageToShow;
	}
	
	/**
	 * Looks up a drawable resource id by its name.
	 */
	private int getDrawable(Context context, String name)
	{
	  // junit Assert throws AssertionFailedError when either argument is null.
	  Assert.assertNotNull(context);
	  Assert.assertNotNull(name);

	  // getIdentifier returns 0 when no drawable has that name in this package.
	  return context.getResources().getIdentifier(name, 
	     "drawable", context.getPackageName());
	}
}
