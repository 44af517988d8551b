/*
 * Shows a deck of flash cards one at a time, with the question and answer as two image views that
 * flip with a 3D rotation on a tap or the Flip button. The current card index, the face flag and
 * both image views live in the shared application state, so the navigation methods and the
 * rotation code all read and write the same fields. Next, Back and horizontal swipes first turn
 * the card back to its question face, then move the index and call showCurrentFlashCard, which
 * clamps it and updates the buttons, images and title. Ads are appended to the root layout when
 * enabled, and End or destruction empties the view tree.
 */
package com.dorrotro.apcalculus.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorrotro.apcalculus.ApplicationLevelVariables;
import com.dorrotro.apcalculus.R;
import com.dorrotro.apcalculus.StartupTabs;

public class FlashCardController extends Activity {

	ApplicationLevelVariables appState = null;
	boolean endShowClicked = false;
	ImageButton buttonNext, buttonBack, buttonEnd, buttonFlip;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private AdView adView;
	private AdLayout amazonAdView;
	MediaPlayer altMediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appState = ((ApplicationLevelVariables) this.getApplicationContext());

		setContentView(R.layout.flashcard);
		
		// The shared flash card background is applied only on Honeycomb (API 11) or later, and
		// only when the resource id is nonzero.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (appState.backgroundFlashCardsResourceId != 0) {
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.RootView);
				ll.setBackgroundResource(appState.backgroundFlashCardsResourceId);
			}
		}
		
		altMediaPlayer = MediaPlayer.create(this, R.raw.button_click);
		
		// Each session opens on the question face, with the answer view gone.
		appState.isFlashCardQuestionImageOn = true;
		appState.flashCardQuestionImage = (ImageView) findViewById(R.id.flashcard_question_image);
		appState.flashCardAnswerImage = (ImageView) findViewById(R.id.flashcard_answer_image);
		appState.flashCardAnswerImage.setVisibility(View.GONE);
		appState.flashCardQuestionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				if (appState.isFlashCardQuestionImageOn) {
					// The rotation starts before the flag is toggled, so applyRotation still sees
					// which face is showing and animates that one.
					applyRotation(0, 90);
					appState.isFlashCardQuestionImageOn = !appState.isFlashCardQuestionImageOn;
				} else {
					applyRotation(0, -90);
					appState.isFlashCardQuestionImageOn = !appState.isFlashCardQuestionImageOn;
				}
			}
		});

		buttonFlip = (ImageButton) findViewById(R.id.flip_button);
		buttonFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonClickSound();
				flipTheFlashCard();
			}
		});

		buttonNext = (ImageButton) findViewById(R.id.next_button);
		// showCurrentFlashCard at the end of onCreate sets the Next button's state again from the
		// flash card index and count.
		if (appState.currentSlide == appState.slideCount - 1) {
			buttonNext.setEnabled(false);
		}
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonClickSound();
				showNextFlashCard();
			}
		});

		buttonBack = (ImageButton) findViewById(R.id.back_button);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonClickSound();
				showPreviousFlashCard();
			}
		});

		buttonEnd = (ImageButton) findViewById(R.id.end_button);
		buttonEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonClickSound();
				endFlashCardSession();
			}
		});

		if (appState.adMobOn) {
			// Create the adView
			adView = new AdView(this);
			adView.setAdUnitId(appState.adMobAdUnitId);
			adView.setAdSize(AdSize.BANNER);

			LinearLayout ll = (LinearLayout) this.findViewById(R.id.RootView);
			// Added as the last child of the root LinearLayout, so the banner appears after the
			// card and the buttons.
			ll.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			adView.loadAd(adRequest);
		}

		if (appState.amazonAdOn) {

			// SIZE_AUTO lets the Amazon SDK choose a banner size for the screen.
			amazonAdView = new AdLayout(this, com.amazon.device.ads.AdSize.SIZE_AUTO);

			LinearLayout ll = (LinearLayout) this.findViewById(R.id.RootView);
			ll.addView(amazonAdView);

			// Initiate a generic request to load it with an ad
			AdTargetingOptions adOptions = new AdTargetingOptions();
			amazonAdView.loadAd(adOptions);
		}

		// Swipes reach the root through the answer face and around the card; the question face
		// keeps its tap. The root takes each touch so the detector sees it through to the fling.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		};
		findViewById(R.id.RootView).setOnTouchListener(gestureListener);

		showCurrentFlashCard();

	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is not treated as a swipe and
				// plays no sound.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// The click sound plays for any mostly horizontal fling, even one too short or too
				// slow to change the card.
				playButtonClickSound();
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Example: a fling from x=400 to x=150 at 800 px/s moves 250 px leftwards,
					// over 120, and is faster than 200 px/s, so the next card is shown.
					showNextFlashCard();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showPreviousFlashCard();
				}
			} catch (Exception e) {
			}
			// Any exception from the navigation is caught and dropped; this return value does not
			// change the root's touch listener, which returns true for every touch.
			return false;
		}
	}

	/**
	 * Distances are in pixels and the velocity in pixels per second, compared against the raw
	 * MotionEvent coordinates and fling velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private void showNextFlashCard() {
		// The card flips back to its question face first, so every newly shown card starts
		// question side up.
		flipToQuestion();
		// go to next slide
		appState.currentFlashCard++;
		showCurrentFlashCard();
	}

	private void showPreviousFlashCard() {
		flipToQuestion();
		// go to previous slide
		appState.currentFlashCard--;
		showCurrentFlashCard();
	}

	private void flipToQuestion() {
		// A false flag means the answer face is showing, so only then is a flip needed.
		if (!appState.isFlashCardQuestionImageOn) {
			flipTheFlashCard();
		}
	}

	private void flipTheFlashCard() {
		if (appState.isFlashCardQuestionImageOn) {
			applyRotation(0, 90);
			appState.isFlashCardQuestionImageOn = !appState.isFlashCardQuestionImageOn;
		} else {
			applyRotation(0, -90);
			appState.isFlashCardQuestionImageOn = !appState.isFlashCardQuestionImageOn;
		}
	}

	private void showCurrentFlashCard() {

		// Clamping keeps the index inside the resource arrays, and comes first so the buttons
		// below match a swipe past either end. This requires flashCardCount ≥ 1 and both
		// arrays to hold at least flashCardCount entries.
		if (appState.currentFlashCard > appState.flashCardCount - 1) {
			// Example: with flashCardCount 10, a Next swipe on card index 9 raises it to 10, which
			// is clamped back to 9.
			appState.currentFlashCard = appState.flashCardCount - 1;
		}
		if (appState.currentFlashCard < 0) {
			appState.currentFlashCard = 0;
		}

		// On the last card Next is both disabled and invisible; INVISIBLE keeps its space in the
		// layout, so the other buttons do not shift.
		if (appState.currentFlashCard == appState.flashCardCount - 1) {
			buttonNext.setEnabled(false);
			buttonNext.setVisibility(View.INVISIBLE);
		} else {
			buttonNext.setEnabled(true);
			buttonNext.setVisibility(View.VISIBLE);
		}

		if (appState.currentFlashCard == 0) {
			buttonBack.setEnabled(false);
			buttonBack.setVisibility(View.INVISIBLE);
		} else {
			buttonBack.setEnabled(true);
			buttonBack.setVisibility(View.VISIBLE);
		}

		// Show next flash card images
		appState.flashCardQuestionImage
				.setImageResource(appState.flashCardQuestionResources[appState.currentFlashCard]);
		appState.flashCardAnswerImage
				.setImageResource(appState.flashCardAnswerResources[appState.currentFlashCard]);

		// The title shows a one-based position: index 0 of 10 cards reads "1 of 10".
		setTitle(appState.title
				+ " - "
				+ "Flashcards"
				+ " - "
				+ (appState.currentFlashCard + 1)
				+ " of " + appState.flashCardCount);

	}

	private void clearFlashCard(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
	}

	private void applyRotation(float start, float end) {
		// Find the center of image
		final float centerX = appState.flashCardQuestionImage.getWidth() / 2.0f;
		final float centerY = appState.flashCardQuestionImage.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final FlipAnimation rotation = new FlipAnimation(start, end, centerX,
				centerY);
		// Runs 500 ms, accelerating, and stays at its end state after finishing, so the face
		// remains turned.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener gets the face flag as it stands before the caller toggles it, together with
		// both views.
		rotation.setAnimationListener(new DisplayNextView(
				appState.isFlashCardQuestionImageOn,
				appState.flashCardQuestionImage, appState.flashCardAnswerImage));

		// Only the face currently showing is animated: the question image when the flag is true,
		// otherwise the answer image.
		if (appState.isFlashCardQuestionImageOn) {
			appState.flashCardQuestionImage.startAnimation(rotation);
		} else {
			appState.flashCardAnswerImage.startAnimation(rotation);
		}
	}

	private void playButtonClickSound() {
		altMediaPlayer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed after super.onDestroy, then the click player and any ad views
		// are released.
		unbindDrawables(findViewById(R.id.RootView));
		// unbind the bitmaps associated with the images.
		altMediaPlayer.release();
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void endFlashCardSession() {
		// The view tree is emptied before StartupTabs is started and this activity finishes.
		unbindDrawables(findViewById(R.id.RootView));
		Intent i = new Intent(FlashCardController.this, StartupTabs.class);
		startActivity(i);
		finish();

	}
}
