package com.dorrotro.apcalculus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared set-up: the real application object, known media, and nothing owned in billing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int AUDIO_MS = 1000;
	ApplicationLevelVariables app;

	@Before
	public void setUpApp() {
		app = (ApplicationLevelVariables) RuntimeEnvironment.getApplication();
		// Robolectric plays no sound: every raw resource is a known clip of AUDIO_MS.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
		BillingProcessor.OWNED_FOR_TESTS.clear();
		BillingProcessor.PRICES_FOR_TESTS.clear();
	}

	/** Starts the activity that the intent names, as the system would, and returns it resumed. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, started in turn. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A swipe that the view is given from (x, y) in its own coordinates, by (dx, dy) in ms milliseconds. */
	static void fling(View view, float x, float y, float dx, float dy, long ms) {
		long t = SystemClock.uptimeMillis();
		float[][] points = { { x, y }, { x + dx / 2, y + dy / 2 }, { x + dx, y + dy } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * ms / 2, actions[i], points[i][0], points[i][1], 0));
		}
	}

	/** The drawable resource that the ImageView with this id shows. */
	static int picture(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
