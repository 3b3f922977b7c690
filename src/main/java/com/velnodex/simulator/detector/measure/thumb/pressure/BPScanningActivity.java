/*
 * Runs a hold-to-scan screen. Pressing the thumb image starts a heart frame animation, a scanning
 * sound and the bar animation. The bar must complete three runs while the finger stays down:
 * BarAnimationListener restarts it after the first two and swaps in the end sound after the third,
 * leaving finishCounter at 3. Lifting the finger then opens BPResultActivity. Lifting earlier, or
 * a cancelled gesture, stops everything and resets the count. TouchListener and
 * BarAnimationListener share the heart's visibility, finishCounter and scanMediaPlayer, and the
 * heart's visibility tells the bar listener whether a finger is still down.
 */
package com.velnodex.simulator.detector.measure.thumb.pressure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BPScanningActivity extends Activity 
{
	ImageView imgViewThumb;
	ImageView imgViewBar;
	ImageView heart;
	String fileName;

	int counter;
	Activity act;

	TextView txtErrorDialog;
	Button buttonClick;
	int finishCounter = 0;
	MediaPlayer scanMediaPlayer;
	/**
	 * It starts as a real player so the release() in onAnimationEnd always has an instance, even
	 * on the first completed scan. Each completed scan then replaces it.
	 */
	MediaPlayer endMediaPlayer = new MediaPlayer();
	InterstitialAd mInterstitialAd;
	private Animation animBar = null;
	private Animation animBarBack = null;
	private Animation animDown = null;
	public static Context ctx;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Lets the screen show over the lock screen, hides the status bar, and keeps the display
		// awake while a finger is held down.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.bp_start);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_interstitial));
		requestNewInterstitial();
		InitAdmobBanner();
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed() 
			{
				requestNewInterstitial();
			}
		});
		
		counter = 0;
		animBar = AnimationUtils.loadAnimation(this, R.anim.slide);
		animBarBack = AnimationUtils.loadAnimation(this, R.anim.back);
		animDown = AnimationUtils.loadAnimation(this, R.anim.down);

		imgViewThumb = (ImageView) findViewById(R.id.imageViewThumb);
		imgViewBar = (ImageView) findViewById(R.id.imageViewBar);
		imgViewBar.setVisibility(View.VISIBLE);
		heart = (ImageView) findViewById(R.id.heart);
		
		

		ImageView imageView = (ImageView) findViewById(R.id.imageView2);

		imageView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(BPScanningActivity.this, BPhelp.class));
				finish();
				// Help replaces this screen rather than stacking on it. The interstitial shows
				// only if it has already loaded.
				displayInterstitial();
			}
		});

		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The same Vibrator goes to both listeners, so the touch listener can cancel a buzz that
		// the bar listener started.
		imgViewThumb.setOnTouchListener(new TouchListener(v));
		animDown.setAnimationListener(new DownAnimationListener());
		animBar.setAnimationListener(new BarAnimationListener(v));
	}
	
	private void displayInterstitial()
	{
		if (mInterstitialAd.isLoaded()) 
		{
			mInterstitialAd.show();
		}
	}
	
	private void requestNewInterstitial() 
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	public void InitAdmobBanner()
	{
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	class BarAnimationListener implements Animation.AnimationListener 
	
	{
		private final Vibrator vibra;

		BarAnimationListener(Vibrator vibrator)
		{
			vibra = vibrator;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			counter = 0;
			// Each bar run begins with a 100 ms buzz, so a full scan gives three buzzes.
			vibra.vibrate(100);
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// A release cancels the bar, which ends it too: the bar then stays stopped and the
			// count stays reset.
			if (heart.getVisibility() != View.VISIBLE)
			{
				return;
			}
			// Trace: the ends that see finishCounter at 0 and 1 restart the bar. The end that sees
			// 2 plays the end sound and starts no new run. The increment below then leaves the
			// count at 3, where it stays, because no further run ends.
			if (finishCounter < 2)
			{
				imgViewBar.setAnimation(animBar);
				imgViewBar.startAnimation(animBar);
			} 
			
			else if (scanMediaPlayer != null)
			{
				// The scanning sound is swapped for the end sound. The previous end player is
				// released first, so only one is held.
				endMediaPlayer.release();
				endMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bpend);
				endMediaPlayer.start();
				scanMediaPlayer.stop();
				scanMediaPlayer.release();
				scanMediaPlayer = null;
			}
			finishCounter++;
		}

		@Override
		public void onAnimationRepeat(Animation animation) 
		{
			counter = 1;
		}
	}

	class DownAnimationListener implements Animation.AnimationListener 
	{
		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) 
		{
		}
	}

	class TouchListener implements View.OnTouchListener 
	{
		private final Vibrator vibra;
		TranslateAnimation animation = new TranslateAnimation(0.0f, 700f, 0.0f, 0.0f);

		TouchListener(Vibrator vibrator) 
		{
			vibra = vibrator;
		}

		/**
		 * Returning true, including on ACTION_DOWN, claims the gesture, so this listener also
		 * receives the matching UP or CANCEL.
		 */
		@SuppressLint({"NewApi", "ClickableViewAccessibility"})@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				heart.setVisibility(View.VISIBLE);
				heart.setBackgroundResource(R.drawable.animationbp);
				AnimationDrawable frameAnimation = (AnimationDrawable) heart.getBackground();
				frameAnimation.start();
				imgViewBar.setVisibility(View.INVISIBLE);
				imgViewThumb.setImageResource(R.drawable.fingers);
				animDown.cancel();
				imgViewBar.setAnimation(animBar);
				imgViewBar.startAnimation(animBar);
				// A new player is created on each press. The release branch and the third bar end
				// both release it and set it to null, so the null checks tell whether scanning
				// audio is still live.
				scanMediaPlayer = MediaPlayer.create(BPScanningActivity.this.getApplicationContext(), R.raw.bpscaning);
				scanMediaPlayer.start();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// The heart is hidden before animBar.cancel(), so the onAnimationEnd triggered by
				// the cancel sees it invisible and returns before it can restart the bar or change
				// finishCounter.
				heart.setVisibility(View.INVISIBLE);
				imgViewThumb.setImageResource(R.drawable.finger);
				imgViewBar.setVisibility(View.VISIBLE);
				animBar.cancel();
				vibra.cancel();
				if (scanMediaPlayer != null)
				{
					scanMediaPlayer.stop();
					scanMediaPlayer.release();
					scanMediaPlayer = null;
				}
				// Only a real lift after all three runs opens the result. A cancelled gesture or
				// an early lift just falls through to the reset, so the next press starts the
				// count from 0.
				if(finishCounter ==3 && event.getAction() == MotionEvent.ACTION_UP)
				{
					startActivity(new Intent(BPScanningActivity.this.getApplicationContext(), BPResultActivity.class));
				}
				finishCounter = 0;
				break;
			}
			return true;
		}
	}

	class ResultAdListener extends AdListener 
	{
		ResultAdListener() 
		{
			startActivity(new Intent(BPScanningActivity.this.getApplicationContext(), BPResultActivity.class));
		}
	}
}
