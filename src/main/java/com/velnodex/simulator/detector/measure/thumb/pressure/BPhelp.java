/*
 * Shows a help screen whose button leads back to scanning. The click shows the interstitial if it
 * has loaded, starts BPScanningActivity and finishes this screen, so help and scanning replace
 * each other instead of stacking. A banner loads on create, and a fresh interstitial is requested
 * after each one closes.
 */
package com.velnodex.simulator.detector.measure.thumb.pressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BPhelp extends Activity
{
	Button btn_help;
	InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bp_help);
		
		mInterstitialAd = new InterstitialAd(BPhelp.this);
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
		
		btn_help = (Button)findViewById(R.id.bckbtnHlp);
		btn_help.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				displayInterstitial();
				// Calling finish after starting the scanning screen removes help from the back
				// stack, in the same way the scanning screen finishes itself when it opens help.
				startActivity(new Intent(BPhelp.this, BPScanningActivity.class));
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
	
	public void InitAdmobBanner()
	{
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Empty, so the back key does nothing and the button is the screen's own exit.
	 */
	@Override
	public void onBackPressed()
	{
		
	}
}
