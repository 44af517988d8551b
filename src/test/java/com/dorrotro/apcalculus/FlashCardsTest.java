/*
 * Exercises the flash cards through the shared application object: the start screen behind the
 * owned "flashcards" product, paging with the title, the flip between the question and answer
 * images, and swipes on the root view. The card position is app.currentFlashCard, which the tests
 * set before start() and read after each action. The expected titles ("1 of 2") assume two cards.
 */
package com.dorrotro.apcalculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dorrotro.apcalculus.flashcards.FlashCardController;
import com.dorrotro.apcalculus.flashcards.StartupFlashCards;

import java.time.Duration;

import org.junit.Test;

/** Job 5: the flash cards' start, the card screen, flips and swipes. */
public class FlashCardsTest extends AppTest {

	/**
	 * Opens the card screen directly, past the purchase gate that only the start screen applies.
	 */
	FlashCardController cards() {
		return start(FlashCardController.class, new Intent());
	}

	void flipAndWait(View flipper) {
		flipper.performClick();
		// The wait has to outlast the whole flip, because the face swap is posted only when the
		// first half-turn's animation ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	@Test
	public void ownedCardsOpenAndPageThroughWithTheirTitles() {
		// Owning the product is what reveals the start button. PurchaseGateTest shows it hidden
		// otherwise.
		BillingProcessor.OWNED_FOR_TESTS.add("flashcards");
		// A stale position is planted so that the reset to the first card on start can be seen.
		app.currentFlashCard = 1;
		StartupFlashCards startup = start(StartupFlashCards.class, new Intent());
		click(startup, R.id.button_start_lesson);
		assertTrue(startup.isFinishing());
		FlashCardController cards = follow(startup, FlashCardController.class);

		assertEquals(0, app.currentFlashCard);
		assertTrue(shown(cards, R.id.flashcard_question_image));
		// The answer face is laid out from the start but stays GONE until a flip.
		assertEquals(View.GONE, cards.findViewById(R.id.flashcard_answer_image).getVisibility());
		assertEquals(app.flashCardQuestionResources[0], picture(cards, R.id.flashcard_question_image));
		assertEquals(app.flashCardAnswerResources[0], picture(cards, R.id.flashcard_answer_image));
		assertEquals("Calculus Lesson - Flashcards - 1 of 2", cards.getTitle().toString());
		// With two cards, Back is hidden on card 1 and a single Next reaches the last card, where
		// Next hides.
		assertFalse(shown(cards, R.id.back_button));

		click(cards, R.id.next_button);
		assertEquals(app.flashCardQuestionResources[1], picture(cards, R.id.flashcard_question_image));
		assertEquals("Calculus Lesson - Flashcards - 2 of 2", cards.getTitle().toString());
		assertFalse(shown(cards, R.id.next_button));
		click(cards, R.id.back_button);
		assertEquals(0, app.currentFlashCard);

		// End leaves for the tab screen, not for Startup.
		click(cards, R.id.end_button);
		assertTrue(cards.isFinishing());
		follow(cards, StartupTabs.class);
	}

	@Test
	public void flipTurnsTheCardOverAndBack() {
		FlashCardController cards = cards();
		View question = cards.findViewById(R.id.flashcard_question_image);
		View answer = cards.findViewById(R.id.flashcard_answer_image);
		flipAndWait(cards.findViewById(R.id.flip_button));
		assertEquals(View.GONE, question.getVisibility());
		assertEquals(View.VISIBLE, answer.getVisibility());
		flipAndWait(cards.findViewById(R.id.flip_button));
		assertEquals(View.VISIBLE, question.getVisibility());
		assertEquals(View.GONE, answer.getVisibility());

		// Tapping the question image flips the card just as the flip button does.
		flipAndWait(question);
		assertEquals(View.VISIBLE, answer.getVisibility());
		// Next taken with the answer up moves on to card 2 and shows its question face again.
		flipAndWait(cards.findViewById(R.id.next_button));
		assertEquals(View.VISIBLE, question.getVisibility());
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(app.flashCardQuestionResources[1], picture(cards, R.id.flashcard_question_image));
	}

	@Test
	public void swipesOverTheAnswerMoveBetweenCardsWithinBounds() {
		FlashCardController cards = cards();
		// Swipes are tried with the answer face up, starting at that image's centre.
		flipAndWait(cards.findViewById(R.id.flip_button));
		View root = cards.findViewById(R.id.RootView);
		View answer = cards.findViewById(R.id.flashcard_answer_image);
		float x = answer.getLeft() + answer.getWidth() / 2f;
		float y = answer.getTop() + answer.getHeight() / 2f;

		// A rightward swipe (positive dx) goes back, so on card 0 it is ignored. A leftward one
		// goes forward.
		fling(root, x, y, 150, 0, 100);
		assertEquals("clamped at the first card", 0, app.currentFlashCard);
		assertFalse(shown(cards, R.id.back_button));
		// 150 px across but 300 px down is too steep to count.
		fling(root, x, y, -150, 300, 100);
		assertEquals("too far off the line", 0, app.currentFlashCard);
		fling(root, x, y, -150, 0, 100);
		assertEquals(1, app.currentFlashCard);
		fling(root, x, y, -150, 0, 100);
		assertEquals("clamped at the last card", 1, app.currentFlashCard);
		assertFalse(shown(cards, R.id.next_button));
		// A swipe refreshes the answer image just as the buttons do.
		assertEquals(app.flashCardAnswerResources[1], picture(cards, R.id.flashcard_answer_image));
	}
}
