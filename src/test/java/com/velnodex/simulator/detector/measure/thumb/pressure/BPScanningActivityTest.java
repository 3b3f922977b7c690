/*
 * Drives the scanning screen under Robolectric from launch onward. setUp starts the screen through
 * the package's launcher intent. Each test then sends touch events to the thumb image and moves
 * the main looper clock with advance(), checking how the heart, thumb picture, bar animation,
 * sound players and vibrator respond. finishCounter counts bar runs during a hold: a hold long
 * enough swaps the scan sound for the end sound, so release opens the result screen, while an
 * early release resets the count. The static helpers launch, started, shownResId and advance are
 * shared with the other screen tests.
 */
package com.velnodex.simulator.detector.measure.thumb.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class BPScanningActivityTest
{
	/**
	 * Created fresh in setUp; the tests read the screen's fields such as scanMediaPlayer and
	 * finishCounter directly, which needs the same package.
	 */
	BPScanningActivity activity;
	Vibrator vibrator;

	/** Starts the screen that the manifest's launcher entry names, as a user does. */
	static BPScanningActivity launch() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loads the launcher's class by name; with no launcher entry the intent is null and this
		// throws, and the cast below fails if the launcher is some other screen.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so the views are shown before any test touches
		// them.
		return (BPScanningActivity) Robolectric.buildActivity(type, intent).setup().get();
	}

	static String started(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
		// start is read once; with none queued it returns null and this call throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static int shownResId(View view)
	{
		// Reads the resource id that the ImageView's current drawable was created from, so tests
		// can compare it with R.drawable ids.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Before
	public void setUp() throws Exception
	{
		// Robolectric's MediaPlayer plays nothing until it is told what each source holds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		activity = launch();
		vibrator = activity.getSystemService(Vibrator.class);
	}

	void touch(int action)
	{
		// All times and coordinates are zero, so only the action matters; dispatching through the
		// view reaches any touch listener the screen set on it.
		activity.findViewById(R.id.imageViewThumb).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	static void advance(long millis)
	{
		// Moves the main looper's clock forward and runs every task due by then, including delayed
		// posts and animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startShowsThumbBarAndHelpWithHeartHidden()
	{
		assertEquals(R.drawable.finger, shownResId(activity.findViewById(R.id.imageViewThumb)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewBar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.heart).getVisibility());
	}

	@Test
	public void pressRunsHeartBarSoundAndVibration()
	{
		// Pausing the choreographer makes animation frames wait for the clock that advance()
		// moves, so the bar can be caught mid-run 50 ms after the press.
		ShadowChoreographer.setPaused(true);
		touch(MotionEvent.ACTION_DOWN);
		advance(50);

		View heart = activity.findViewById(R.id.heart);
		assertEquals(View.VISIBLE, heart.getVisibility());
		assertTrue(((AnimationDrawable) heart.getBackground()).isRunning());
		assertEquals(R.drawable.fingers, shownResId(activity.findViewById(R.id.imageViewThumb)));
		View bar = activity.findViewById(R.id.imageViewBar);
		assertTrue(bar.getAnimation().hasStarted() && !bar.getAnimation().hasEnded());
		assertEquals(R.raw.bpscaning, shadowOf(activity.scanMediaPlayer).getSourceResId());
		assertEquals(State.STARTED, shadowOf(activity.scanMediaPlayer).getState());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void holdingThroughThreeRunsPlaysEndSoundThenReleaseOpensResult()
	{
		touch(MotionEvent.ACTION_DOWN);
		// Kept before advancing because the screen releases this player; Robolectric reports END
		// for a released MediaPlayer.
		MediaPlayer scan = activity.scanMediaPlayer;
		advance(10000);

		assertEquals(State.END, shadowOf(scan).getState());
		assertEquals(R.raw.bpend, shadowOf(activity.endMediaPlayer).getSourceResId());
		assertEquals(State.STARTED, shadowOf(activity.endMediaPlayer).getState());
		// With the choreographer running, 10000 ms covers all three bar runs, and the cleared
		// animation shows the bar has stopped.
		assertNull(activity.findViewById(R.id.imageViewBar).getAnimation());

		touch(MotionEvent.ACTION_UP);
		assertEquals(BPResultActivity.class.getName(), started(activity));
	}

	@Test
	public void earlyReleaseResetsAndTheNextFullHoldStillOpensResult()
	{
		ShadowChoreographer.setPaused(true);
		touch(MotionEvent.ACTION_DOWN);
		MediaPlayer scan = activity.scanMediaPlayer;
		// Released during the third bar run, before it ends.
		while (activity.finishCounter < 2)
		{
			advance(10);
		}
		// A finishCounter of 2 means two runs have ended; the extra 100 ms places the clock inside
		// the third run, before it ends.
		advance(100);
		// On a device the bar's end reaches its listener through the view's handler, after the
		// release; Robolectric's animation runner would call it at once.
		View bar = activity.findViewById(R.id.imageViewBar);
		bar.getAnimation().setListenerHandler(bar.getHandler());
		touch(MotionEvent.ACTION_UP);
		// Lets the bar end posted to the view's handler, and any delayed task, run after the
		// release, so the asserts see the settled state.
		advance(10000);

		// The count is back to zero and the end player never got a source (id 0), so the late bar
		// end did not complete a third run.
		assertEquals(0, activity.finishCounter);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.heart).getVisibility());
		assertEquals(R.drawable.finger, shownResId(activity.findViewById(R.id.imageViewThumb)));
		assertTrue(shadowOf(vibrator).isCancelled());
		assertEquals(State.END, shadowOf(scan).getState());
		assertEquals(0, shadowOf(activity.endMediaPlayer).getSourceResId());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Unpausing lets the second hold finish its three runs within the 10000 ms step, which
		// shows the reset left the screen usable.
		ShadowChoreographer.setPaused(false);
		touch(MotionEvent.ACTION_DOWN);
		advance(10000);
		touch(MotionEvent.ACTION_UP);
		assertEquals(BPResultActivity.class.getName(), started(activity));
	}

	@Test
	public void helpIconOpensHelpAndFinishes()
	{
		activity.findViewById(R.id.imageView2).performClick();

		assertEquals(BPhelp.class.getName(), started(activity));
		// Opening help also finishes this screen instead of keeping it beneath help.
		assertTrue(activity.isFinishing());
	}
}
