/*
 * Shows "Analyzing....!" for four seconds, then hides that text, shows one of two images picked at
 * random and reveals a button that closes the screen. No input decides which image appears. A
 * Handler posted in onCreate runs ResultRunnable on the main thread, which is why it may touch the
 * views directly. Meanwhile a banner ad loads, and the interstitial is requested again each time
 * one is closed, so displayInterstitial can only show an ad whose load has finished.
 */
package com.velnodex.simulator.detector.measure.thumb.pressure;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class BPResultActivity extends Activity
{
	/**
	 * The result images, of which ResultRunnable shows one at random.
	 */
	int image[] = new int[] { R.drawable.not_preg, R.drawable.yes_preg};
	TextView textView;
	Button btn_Return;
	ImageView resultIV;
	InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bp_result);
		textView = (TextView) findViewById(R.id.textView);
		btn_Return = (Button) findViewById(R.id.bckbtn);
		// The button stays hidden until the delayed runnable reveals it. Because onBackPressed
		// does nothing, the button is the screen's own way to finish.
		btn_Return.setVisibility(View.GONE);
		Typeface typeface = Typeface.createFromAsset(BPResultActivity.this.getAssets(), "MyriadPro-Regular.otf");
		textView.setText("Analyzing....!");
		textView.setTypeface(typeface);
		
		resultIV = (ImageView) findViewById(R.id.result_image);
		
		Handler handler = new Handler();
		// The Handler is created on the main thread, so after 4000 ms ResultRunnable runs there
		// too.
		handler.postDelayed(new ResultRunnable(), 4000);
		
		mInterstitialAd = new InterstitialAd(this );
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_interstitial));
		requestNewInterstitial(); 
		displayInterstitial();
		InitAdmobBanner();
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed() 
			{
				requestNewInterstitial();
			}
		});
		
		btn_Return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// An ad is shown only if one is loaded, and finish runs either way, so a missing
				// ad never keeps the user on this screen.
				displayInterstitial();
				finish();
			}
		});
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
	
	class ResultRunnable implements Runnable
	{
		public void run()
		{
			// With two ids, nextInt(image.length) returns 0 or 1 with equal chance.
			resultIV.setImageResource(image[new Random().nextInt(image.length)]);
			textView.setVisibility(View.GONE);
			btn_Return.setVisibility(View.VISIBLE);
		}
	}
	
	public void InitAdmobBanner()
	{
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}


	/**
	 * Left empty so the back key is ignored while the result is pending or shown.
	 */
	@Override
	public void onBackPressed()
	{
		
	}
}
