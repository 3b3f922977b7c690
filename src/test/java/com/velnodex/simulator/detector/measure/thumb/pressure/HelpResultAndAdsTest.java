/*
 * Checks the help and result screens, and the ad setup on all three screens, reusing the scanning
 * test's launch, started and advance helpers. Help and result both ignore the back key and close
 * only through their own button. The result screen shows an analyzing text for about four seconds
 * before it shows a picture. assertBannerAndInterstitialReload relies on the ad classes used here:
 * an interstitial load completes on the main looper's next turn, and show() closes the ad at once.
 */
package com.velnodex.simulator.detector.measure.thumb.pressure;

import static com.velnodex.simulator.detector.measure.thumb.pressure.BPScanningActivityTest.advance;
import static com.velnodex.simulator.detector.measure.thumb.pressure.BPScanningActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpResultAndAdsTest
{
	@Test
	public void helpIgnoresBackAndItsReturnButtonOpensScanningAndFinishes()
	{
		// setupActivity creates, starts and resumes the screen.
		BPhelp help = Robolectric.setupActivity(BPhelp.class);
		help.onBackPressed();
		// Back is swallowed, so the screen is still not finishing.
		assertFalse(help.isFinishing());

		help.findViewById(R.id.bckbtnHlp).performClick();
		assertEquals(BPScanningActivity.class.getName(), started(help));
		assertTrue(help.isFinishing());
	}

	@Test
	public void resultAnalyzesForFourSecondsThenShowsAResultAndReturn()
	{
		BPResultActivity result = Robolectric.setupActivity(BPResultActivity.class);
		TextView text = result.findViewById(R.id.textView);
		View back = result.findViewById(R.id.bckbtn);
		assertEquals("Analyzing....!", text.getText().toString());
		// Robolectric's typeface shadow records the family name, which here is the font asset the
		// text must use.
		assertEquals("MyriadPro-Regular.otf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(View.GONE, back.getVisibility());

		// At 3950 ms the analyzing text is still shown; the next 100 ms step crosses four seconds,
		// reaching 4050 ms.
		advance(3950);
		assertEquals(View.VISIBLE, text.getVisibility());
		advance(100);
		int shown = BPScanningActivityTest.shownResId(result.findViewById(R.id.result_image));
		// Either picture passes; the test checks only that one of the two outcomes is shown.
		assertTrue(shown == R.drawable.not_preg || shown == R.drawable.yes_preg);
		assertEquals(View.GONE, text.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());

		result.onBackPressed();
		assertFalse(result.isFinishing());
		back.performClick();
		assertTrue(result.isFinishing());
	}

	static void assertBannerAndInterstitialReload(Activity screen, InterstitialAd interstitial)
	{
		// The banner's loadAd sets a grey background, so a non-null background shows that the
		// screen asked for a banner.
		assertNotNull(screen.findViewById(R.id.adView).getBackground());
		// True only if the load task the screen posted already ran while the screen was set up.
		assertTrue(interstitial.isLoaded());
		interstitial.show();
		// show() spends the ad and calls onAdClosed at once. The ad is loaded again only if that
		// callback asks for a new load, whose posted task advance(0) then runs.
		assertFalse(interstitial.isLoaded());
		advance(0);
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void everyScreenLoadsItsBannerAndLoadsANewInterstitialAfterOneCloses() throws Exception
	{
		BPScanningActivity scanning = BPScanningActivityTest.launch();
		assertBannerAndInterstitialReload(scanning, scanning.mInterstitialAd);
		BPhelp help = Robolectric.setupActivity(BPhelp.class);
		assertBannerAndInterstitialReload(help, help.mInterstitialAd);
		BPResultActivity result = Robolectric.setupActivity(BPResultActivity.class);
		assertBannerAndInterstitialReload(result, result.mInterstitialAd);
	}
}
