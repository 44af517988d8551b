/*
 * Drives the app from its launcher activity with the real application object that AppTest fetches.
 * It first checks the resource tables that object built, then starts Startup, follows the intent
 * it fires and prints the tab row it lands on. A second test changes the slide and quiz counts on
 * that shared object before each start to steer where Startup goes.
 */
package com.dorrotro.apcalculus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start: launches Startup with the real application class, follows the intent it
 * starts and prints the screen it lands on (the README's start command runs this class).
 */
public class AppStartTest extends AppTest {

	@Test
	public void startLandsOnTheTabsWithEveryResourceFoundByName() {
		// Android never hands out 0 as a resource id, so a 0 in any of the five tables marks an
		// entry the lookup left unresolved.
		for (int[] ids : new int[][] { app.slideResources, app.audioResources, app.quizResources,
				app.flashCardQuestionResources, app.flashCardAnswerResources }) {
			for (int id : ids) {
				assertNotEquals(0, id);
			}
		}
		assertEquals(3, app.slideResources.length);
		// Both arrays are indexed by question: question 0 shows 4 buttons and answer 2 is right.
		// QuizTest scores the answers {2, 5, 1} as 100%.
		assertArrayEquals(new int[] { 4, 5, 3 }, app.quizQuestionHowManyButtons);
		assertArrayEquals(new int[] { 2, 5, 1 }, app.quizCorrectAnswers);
		assertNotEquals(0, app.backgroundImageResourceId);

		Startup startup = start(Startup.class, new Intent());
		// Startup has already finished itself by the time setup() returns, since it hands over to
		// the tab screen.
		assertTrue(startup.isFinishing());
		StartupTabs tabs = follow(startup, StartupTabs.class);

		TabHost host = tabs.getTabHost();
		TabWidget widget = host.getTabWidget();
		StringBuilder screen = new StringBuilder(tabs.getClass().getSimpleName() + ": " + tabs.getTitle() + "\n");
		for (int i = 0; i < widget.getTabCount(); i++) {
			TextView title = widget.getChildTabViewAt(i).findViewById(android.R.id.title);
			// The open tab is bracketed, e.g. " [Learn]  Flashcards  Quiz  About".
			screen.append(i == host.getCurrentTab() ? " [" : "  ").append(title.getText()).append(i == host.getCurrentTab() ? "]" : "");
		}
		screen.append("\nopen tab shows ").append(tabs.getCurrentActivity().getClass().getSimpleName());
		System.out.println(screen);
		assertEquals(4, widget.getTabCount());
		assertEquals(StartupLesson.class, tabs.getCurrentActivity().getClass());
	}

	@Test
	public void startupRoutesOnTheSlideAndQuizCounts() {
		// With no slides, Startup skips the lesson and opens the quiz start screen.
		app.slideCount = 0;
		Startup quizOnly = start(Startup.class, new Intent());
		follow(quizOnly, StartupTest.class);

		app.slideCount = 3;
		app.quizQuestionCount = 0;
		app.currentSlide = 2;
		Startup lessonOnly = start(Startup.class, new Intent());
		// With slides but no quiz, Startup waits on its own screen and starts nothing until its
		// button is pressed.
		assertEquals(null, shadowOf(lessonOnly).getNextStartedActivity());
		click(lessonOnly, R.id.button_start_lesson);
		follow(lessonOnly, SlideShow.class);
		// Slide 2 is the last of three, so starting again goes back to 0. LessonTest shows that an
		// earlier slide is kept.
		assertEquals(0, app.currentSlide);
	}
}
