/*
 * Runs the three-question quiz in the shuffled order held in app.randomQuestionsIndexes. Answers
 * go into app.quizUserAnswers, indexed by question number rather than by the order asked. The
 * tests read app.currentQuizQuestion to know which question is on screen. The result screen
 * compares app.getTestScore() with a 60% pass mark.
 */
package com.dorrotro.apcalculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

/** Jobs 6 and 7: the shuffled quiz and its scored result. */
public class QuizTest extends AppTest {
	/**
	 * Buttons map to answer numbers 1 to 5, so button_a records 1.
	 */
	static final int[] ANSWER_BUTTONS = { R.id.button_a, R.id.button_b, R.id.button_c, R.id.button_d, R.id.button_e };

	String text(TestResult result, int id) {
		return ((TextView) result.findViewById(id)).getText().toString();
	}

	@Test
	public void ownedQuizAsksEveryQuestionOnceThenShowsTheResult() {
		BillingProcessor.OWNED_FOR_TESTS.add("test");
		// A stale question index is planted to see it reset to 0 on start.
		app.currentQuizQuestion = 2;
		StartupTest startup = start(StartupTest.class, new Intent());
		click(startup, R.id.button_start_test);
		assertTrue(startup.isFinishing());
		assertEquals(0, app.currentQuizQuestion);
		Quiz quiz = follow(startup, Quiz.class);

		Set<Integer> asked = new HashSet<Integer>();
		for (int i = 0; i < 3; i++) {
			int question = app.currentQuizQuestion;
			// Three distinct images after three answers shows that no question repeats.
			asked.add(picture(quiz, R.id.question_image));
			assertEquals(app.quizResources[question], picture(quiz, R.id.question_image));
			assertEquals("Calculus Lesson - Question - " + (i + 1) + " of 3", quiz.getTitle().toString());
			int visible = 0;
			for (int id : ANSWER_BUTTONS) {
				visible += shown(quiz, id) ? 1 : 0;
			}
			assertEquals(app.quizQuestionHowManyButtons[question], visible);
			// An answer click both records the answer and moves on. After the third, the quiz
			// finishes into TestResult.
			click(quiz, ANSWER_BUTTONS[i]);
			assertEquals(i + 1, app.quizUserAnswers[question]);
		}
		assertEquals(3, asked.size());
		assertTrue(quiz.isFinishing());
		follow(quiz, TestResult.class);
	}

	@Test
	public void endMidQuizGoesHomeAndTheNextQuizIsShuffledAfresh() {
		Quiz quiz = start(Quiz.class, new Intent());
		int[] order = app.randomQuestionsIndexes;
		click(quiz, R.id.button_a);
		click(quiz, R.id.end_button);
		assertTrue(quiz.isFinishing());
		follow(quiz, Startup.class);
		// End resets the shuffle position, and the next quiz builds a new order array. The check
		// compares array identity, not order.
		assertEquals(0, app.randonQuestionCurrentIndex);
		start(Quiz.class, new Intent());
		assertNotSame(order, app.randomQuestionsIndexes);
	}

	@Test
	public void resultShowsTheScoreAgainstThePassMark() {
		// {2, 5, 1} matches every correct answer: 3 of 3 is 100.0%. {2, 1, 2} gets only question 0
		// right: 1 of 3 is 33.33%.
		app.quizUserAnswers = new int[] { 2, 5, 1 };
		TestResult result = start(TestResult.class, new Intent());
		assertEquals("Well done, you passed!", text(result, R.id.test_result));
		assertEquals("Your score is 100.0%", text(result, R.id.test_score));
		assertEquals("Score needed to pass: 60.0%", text(result, R.id.passing_score_required));
		click(result, R.id.button_end);
		follow(result, Startup.class);

		app.quizUserAnswers = new int[] { 2, 1, 2 };
		result = start(TestResult.class, new Intent());
		assertEquals("You did not pass this time. Try again.", text(result, R.id.test_result));
		assertEquals("Your score is 33.33%", text(result, R.id.test_score));
	}

	@Test
	public void scoreCountsOnlyRightAnswersAndTheMarkItselfPasses() {
		assertEquals("unanswered never counts", 0, app.getTestScore(), 0);
		app.quizUserAnswers = new int[] { 1, 1, 2 };
		assertEquals("none right", 0, app.getTestScore(), 0);
		// The expected 66.67 (2 of 3) must still come out when the default locale writes decimals
		// with a comma.
		Locale.setDefault(Locale.GERMANY);
		app.quizUserAnswers = new int[] { 2, 5, 2 };
		assertEquals(66.67, app.getTestScore(), 0);
		// Exactly 60 passes and 59.99 fails, so the mark itself counts as a pass.
		assertEquals("Pass", app.getResultForPercentScore(60));
		assertEquals("Fail", app.getResultForPercentScore(59.99));
	}
}
