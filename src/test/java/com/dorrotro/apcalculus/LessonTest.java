/*
 * Covers the Learn start screen and SlideShow's three slides, each paired with the audio clip of
 * the same index. The player is app.mediaPlayer on the application object, so the tests can
 * inspect it after screens change. Each clip lasts AUDIO_MS under AppTest's media info, so idling
 * past that completes it. The slide position is app.currentSlide, set before start() and read
 * after each action.
 */
package com.dorrotro.apcalculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 3 and 4: the Learn tab's start and the narrated slide show. */
public class LessonTest extends AppTest {

	/**
	 * Moves the main looper's clock forward so that playback can complete and posted callbacks can
	 * run.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void learnTabResumesAtTheSavedSlideOrStartsAgain() {
		app.currentSlide = 1;
		StartupLesson lesson = start(StartupLesson.class, new Intent());
		click(lesson, R.id.button_start_lesson);
		assertTrue(lesson.isFinishing());
		follow(lesson, SlideShow.class);
		// A saved middle slide is resumed unchanged.
		assertEquals(1, app.currentSlide);

		app.currentSlide = 2;
		lesson = start(StartupLesson.class, new Intent());
		click(lesson, R.id.button_start_lesson);
		// Starting from the last slide begins the lesson again at 0.
		assertEquals(0, app.currentSlide);
	}

	@Test
	public void slideShowShowsEachSlideWithItsNarration() {
		SlideShow show = start(SlideShow.class, new Intent());
		assertEquals(app.slideResources[0], picture(show, R.id.slide_image));
		assertEquals("Calculus Lesson - 1 of 3", show.getTitle().toString());
		assertFalse(shown(show, R.id.back_button));
		assertEquals(app.audioResources[0], shadowOf(app.mediaPlayer).getSourceResId());
		// Narration starts when the screen opens, with no click.
		assertTrue(app.mediaPlayer.isPlaying());

		MediaPlayer first = app.mediaPlayer;
		click(show, R.id.next_button);
		// Each slide change puts a new player in app.mediaPlayer. The old one must reach END so
		// that only one player is held at a time.
		assertEquals("the first slide's player is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(app.slideResources[1], picture(show, R.id.slide_image));
		assertEquals(app.audioResources[1], shadowOf(app.mediaPlayer).getSourceResId());
		assertEquals("Calculus Lesson - 2 of 3", show.getTitle().toString());
		assertTrue(shown(show, R.id.back_button));
		click(show, R.id.back_button);
		assertEquals(app.slideResources[0], picture(show, R.id.slide_image));

		// The button shows the action on offer: pause while playing, play while paused.
		assertEquals(R.drawable.pause_button, picture(show, R.id.audioOnOff));
		click(show, R.id.audioOnOff);
		assertEquals(R.drawable.play_button, picture(show, R.id.audioOnOff));
		assertFalse(app.mediaPlayer.isPlaying());
		click(show, R.id.audioOnOff);
		assertTrue(app.mediaPlayer.isPlaying());

		click(show, R.id.end_button);
		// End stops narration before going back to Startup.
		assertFalse(app.mediaPlayer.isPlaying());
		assertTrue(show.isFinishing());
		follow(show, Startup.class);
	}

	@Test
	public void narrationMovesOnByItselfUntilTheLastSlide() {
		app.currentSlide = 1;
		SlideShow show = start(SlideShow.class, new Intent());
		// One millisecond past the clip's length completes slide 1's narration. Completion moves
		// to slide 2 and starts its clip.
		idle(AUDIO_MS + 1);
		assertEquals(2, app.currentSlide);
		assertEquals(app.audioResources[2], shadowOf(app.mediaPlayer).getSourceResId());
		assertTrue(app.mediaPlayer.isPlaying());
		assertFalse("the last slide has no Next", shown(show, R.id.next_button));
		// On the last slide, completion leaves the position at 2.
		idle(AUDIO_MS + 1);
		assertEquals(2, app.currentSlide);
		assertEquals(app.slideResources[2], picture(show, R.id.slide_image));
	}

	@Test
	public void onlyFastFarAndFlatSwipesChangeTheSlide() {
		SlideShow show = start(SlideShow.class, new Intent());
		ImageView image = show.findViewById(R.id.slide_image);
		// The accepted swipe covers 150 px in 100 ms. Each rejected one below changes one of
		// those: 100 px, 300 px of downward drift, or 1000 ms.
		fling(image, 100, 100, 150, 0, 100);
		assertEquals("no slide before the first", 0, app.currentSlide);
		fling(image, 100, 100, -150, 0, 100);
		assertEquals(1, app.currentSlide);
		fling(image, 100, 100, -100, 0, 100);
		assertEquals("too short", 1, app.currentSlide);
		fling(image, 100, 100, -150, 300, 100);
		assertEquals("too far off the line", 1, app.currentSlide);
		fling(image, 100, 100, -150, 0, 1000);
		assertEquals("too slow", 1, app.currentSlide);
		fling(image, 100, 100, 150, 0, 100);
		assertEquals(0, app.currentSlide);

		app.currentSlide = 2;
		show = start(SlideShow.class, new Intent());
		// Next on the last slide keeps slide 3 and keeps Next hidden.
		click(show, R.id.next_button);
		assertFalse("past the last slide", shown(show, R.id.next_button));
		assertEquals(app.slideResources[2], picture(show, R.id.slide_image));
	}

	@Test
	public void narrationPausesWithFocusAndScreenAndResumesWhereItWas() {
		ActivityController<SlideShow> controller = Robolectric.buildActivity(SlideShow.class).setup();
		SlideShow show = controller.get();
		// A transient loss of audio focus pauses the player, and regaining focus resumes it.
		// onPause and onResume do the same below.
		show.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(app.mediaPlayer.isPlaying());
		show.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(app.mediaPlayer.isPlaying());
		controller.pause();
		assertFalse(app.mediaPlayer.isPlaying());
		controller.resume();
		assertTrue(app.mediaPlayer.isPlaying());

		idle(400);
		// After 400 ms of play, the position is read on pause.
		int position = controller.pause().get().appState.mediaPlayer.getCurrentPosition();
		assertTrue(position >= 400);
		// After destroy, a fresh start seeks the new player back at least to the saved position.
		// app.currentMediaPlayerPosition is then cleared to 0, so a later start plays from the
		// beginning.
		controller.stop().destroy();
		start(SlideShow.class, new Intent());
		assertTrue("seeks back to where it was", app.mediaPlayer.getCurrentPosition() >= position);
		assertEquals(0, app.currentMediaPlayerPosition);
	}
}
