/*
 * Runs a multiple-choice quiz that walks through questions in shuffled order, keeping all progress
 * in the shared ApplicationLevelVariables object. onCreate shuffles the question indexes only when
 * the position counter randonQuestionCurrentIndex is 0. It maps that position to an original
 * question number in currentQuizQuestion, wires five answer buttons and an end button, and shows
 * the question. Each answer stores a code from 1 to 5 in quizUserAnswers, then showNextQuestion
 * advances the position. showCurrentQuestion opens TestResult once the position equals
 * quizQuestionCount. The end button resets the position to 0 and returns to Startup.
 */
package com.dorrotro.apcalculus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Quiz extends Activity {
	ApplicationLevelVariables appState = null; // ApplicationState for caching
	MediaPlayer altMediaPlayer;

	// define buttons
	ImageButton answer_button_a;
	ImageButton answer_button_b;
	ImageButton answer_button_c;
	ImageButton answer_button_d;
	ImageButton answer_button_e;
	ImageButton buttonEnd;
	
	/**
	 * Created only when adMobOn is set; stays null otherwise, which is why onDestroy checks it
	 * before destroying.
	 */
	private AdView adView; // google ad view object
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The layout must be set before any findViewById call below, or those lookups return null.
    	setContentView(R.layout.quiz);
    	
    	// get application level variables
    	appState = ((ApplicationLevelVariables)this.getApplicationContext()); 
    	
    	// set main background image
        int bgResourceId = appState.backgroundQuizResourceId;
        // A zero id means no quiz background was resolved in ApplicationLevelVariables, so the
        // layout's own background is kept.
        if (bgResourceId != 0) {
        	LinearLayout layout = (LinearLayout) findViewById(R.id.RootView);
        	layout.setBackgroundResource(bgResourceId);
        }
    	
    	// One player is created here and reused for every button click; onDestroy releases it.
    	altMediaPlayer = MediaPlayer.create(this, R.raw.button_click);

        // get image view for question
    	appState.questionImage = (ImageView) findViewById(R.id.question_image);
    	
    	// set up questions' indexes array for random question catalog
    	if(appState.randonQuestionCurrentIndex == 0) {
    		// Shuffling only at position 0 lets a recreated activity resume mid-quiz with the same
    		// order; endQuiz resets the position to 0 so the next run reshuffles.
    		this.setUpRandomQuestionIndexArray();
    	}
    	
    	// setup currentQuestion using randonQuestionCurrentIndex
    	appState.currentQuizQuestion = appState.randomQuestionsIndexes[appState.randonQuestionCurrentIndex];
    	
    	// define image buttons and add click listeners
       	answer_button_a = (ImageButton) findViewById(R.id.button_a);
       	answer_button_a.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View view) {
       			playButtonClickSound();
       			// Codes 1 to 5 stand for A to E and are compared against quizCorrectAnswers in
       			// getTestScore; an unanswered question keeps its initial -1.
       			appState.quizUserAnswers[appState.currentQuizQuestion] = 1; // 1 : A
       			// The answer is stored under the original question number, so scoring does not
       			// depend on the shuffled order.
       			showNextQuestion();
       		}
       	});

       	answer_button_b = (ImageButton) findViewById(R.id.button_b);
       	answer_button_b.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View view) {
       			playButtonClickSound();
       			appState.quizUserAnswers[appState.currentQuizQuestion] = 2; // 2 : B
       			showNextQuestion();
       		}
       	});

       	answer_button_c = (ImageButton) findViewById(R.id.button_c);
       	answer_button_c.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View view) {
       			playButtonClickSound();
       			appState.quizUserAnswers[appState.currentQuizQuestion] = 3; // 3 : C
       			showNextQuestion();
       		}
       	});

       	answer_button_d = (ImageButton) findViewById(R.id.button_d);
       	answer_button_d.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View view) {
       			playButtonClickSound();
       			appState.quizUserAnswers[appState.currentQuizQuestion] = 4; // 4 : D
       			showNextQuestion();
       		}
       	});

       	answer_button_e = (ImageButton) findViewById(R.id.button_e);
       	answer_button_e.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View view) {
       			playButtonClickSound();
       			appState.quizUserAnswers[appState.currentQuizQuestion] = 5; // 5 : E
       			showNextQuestion();
       		}
       	});

        // Home
        buttonEnd = (ImageButton) findViewById(R.id.end_button);
        buttonEnd.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		playButtonClickSound();
        		// Leaves the quiz without showing results; answers already stored in
        		// quizUserAnswers stay as they are.
        		endQuiz(); // start top activity
        	}
		});

       	// checking whether ads are turned on
       	if(appState.adMobOn) {
       		// Create the adView
   			adView = new AdView(this);
   			// The banner is appended to the root layout, so it appears after all the views the
   			// layout already holds.
   			adView.setAdUnitId(appState.adMobAdUnitId);
   			adView.setAdSize(AdSize.BANNER);
   			
   			// add ad view to main layout
   			LinearLayout myLayout = (LinearLayout) findViewById(R.id.RootView);
   			myLayout.addView(adView);
   			
   			// Create an ad request with the emulator registered as a test device.
   			AdRequest adRequest = new AdRequest.Builder()
   					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
   					.build();
   			
   			// Start loading the ad in the background.
   			adView.loadAd(adRequest);
   			
       	}
    	
       	// setup quiz - show current question
    	this.showCurrentQuestion();
    }
    
    /**
     * Shows the question at the current position, or hands off to the results screen once every
     * position has been used.
     */
    private void showCurrentQuestion() {

       	// check if all questions are answered
       	if(appState.randonQuestionCurrentIndex == appState.quizQuestionCount) {
       		// Detaches drawables before leaving; finishing means Back will not return to a
       		// completed quiz.
       		unbindDrawables(findViewById(R.id.RootView));
       		startActivity(new Intent(this, TestResult.class));
       		finish();
       		// Without this return, the lines below would redisplay the last question, because
       		// currentQuizQuestion was not advanced past it.
       		return; // return as the activity will be changed
       	}
    	       	
    	// clear question image view first
       	if(appState.randonQuestionCurrentIndex != 0) {
       		// Skipped for the first question, since no earlier question has been shown in the view
       		// yet.
       		clearQuestion(appState.questionImage);
       	}
       	
    	// quizResources is indexed by the original question number, not by the position, so the
    	// shuffled order picks the image.
    	appState.questionImage.setImageResource(appState.quizResources[appState.currentQuizQuestion]); // set the new question
    	// The position is 0-based, so the title shows it plus one: position 0 of 10 reads
    	// "Question - 1 of 10".
    	setTitle(appState.title + " - Question - " + (appState.randonQuestionCurrentIndex+1) +
    								" of " + appState.quizQuestionCount);
    	
    	// Each original question has its own button count, taken from the comma list parsed in
    	// setupQuestions.
    	this.showButtons(appState.quizQuestionHowManyButtons[appState.currentQuizQuestion]);
    }

    // show buttons as required
    private void showButtons(int numButtons) {
    	
    	// A count outside 1 to 5 matches no case, leaving visibility as the previous question set
    	// it; INVISIBLE keeps each hidden button's layout space.
    	switch (numButtons) {
    	
	    	case 1: {
       			answer_button_a.setVisibility(View.VISIBLE);
       			answer_button_b.setVisibility(View.INVISIBLE);
       			answer_button_c.setVisibility(View.INVISIBLE);
       			answer_button_d.setVisibility(View.INVISIBLE);
       			answer_button_e.setVisibility(View.INVISIBLE);
       			break;
    		}
	    	case 2: {
       			answer_button_a.setVisibility(View.VISIBLE);
       			answer_button_b.setVisibility(View.VISIBLE);
       			answer_button_c.setVisibility(View.INVISIBLE);
       			answer_button_d.setVisibility(View.INVISIBLE);
       			answer_button_e.setVisibility(View.INVISIBLE);
       			break;
    		}
	    	case 3: {
       			answer_button_a.setVisibility(View.VISIBLE);
       			answer_button_b.setVisibility(View.VISIBLE);
       			answer_button_c.setVisibility(View.VISIBLE);
       			answer_button_d.setVisibility(View.INVISIBLE);
       			answer_button_e.setVisibility(View.INVISIBLE);
       			break;
    		}
	    	case 4: {
       			answer_button_a.setVisibility(View.VISIBLE);
       			answer_button_b.setVisibility(View.VISIBLE);
       			answer_button_c.setVisibility(View.VISIBLE);
       			answer_button_d.setVisibility(View.VISIBLE);
       			answer_button_e.setVisibility(View.INVISIBLE);
       			break;
    		}
	    	case 5: {
       			answer_button_a.setVisibility(View.VISIBLE);
       			answer_button_b.setVisibility(View.VISIBLE);
       			answer_button_c.setVisibility(View.VISIBLE);
       			answer_button_d.setVisibility(View.VISIBLE);
       			answer_button_e.setVisibility(View.VISIBLE);
       			break;
    		}
    	}
    }

    private void showNextQuestion() {
       	// move to the next question if the quiz is not over
    	appState.randonQuestionCurrentIndex++;
       	// The guard stops a read at index quizQuestionCount, one past the end of
       	// randomQuestionsIndexes, after the last answer.
       	if(appState.randonQuestionCurrentIndex < appState.quizQuestionCount) {
       		appState.currentQuizQuestion = appState.randomQuestionsIndexes[appState.randonQuestionCurrentIndex];
       	}
    	
    	this.showCurrentQuestion(); // show next question
    }
    
    private void endQuiz() {
    	// Resetting to 0 makes the next onCreate reshuffle and start again from the first
    	// position.
    	appState.randonQuestionCurrentIndex = 0; // reset index to zero
    	unbindDrawables(findViewById(R.id.RootView));
    	startActivity(new Intent(this, Startup.class));
    	finish();	
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the click-sound player; any later playButtonClickSound call on this instance
		// would no longer work.
		altMediaPlayer.release();
		if (adView != null) {
			adView.destroy();
		}
		System.gc(); // garbage collection
	}
	
	// Purpose - Unbind Drawable resources in view.
	private void clearQuestion(View view) {
		// Detaches only the view's background drawable; the question image itself is replaced by
		// setImageResource in showCurrentQuestion.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		
		System.gc(); // garbage collection
	}
	
	/**
	 * Walks the tree depth-first, detaching each background, and clears a group's children only
	 * after they have been visited, so the loop's child count stays valid.
	 */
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
	
	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	public void onPause() {
		super.onPause(); // Call the superclass method first
	}

	public void onResume() {
		super.onResume(); // Call the superclass method first
	}
	
	/**
	 * Restarts the one shared player for each click.
	 */
	private void playButtonClickSound() {
		altMediaPlayer.start();
	}
	
	/**
	 * Fills the array with 0 to quizQuestionCount-1 and shuffles it, so each question appears
	 * exactly once: a count of 4 starts as [0,1,2,3].
	 */
	private void setUpRandomQuestionIndexArray() {
		// set up questions' indexed array
		// sort array randomly 
		appState.randomQuestionsIndexes = new int[appState.quizQuestionCount];

		// set index from 0 to quizQuestionCount - 1
		for(int i=0; i < appState.quizQuestionCount; i++) {
			appState.randomQuestionsIndexes[i] = i;
		}
		
		// sort randomly
		appState.randomQuestionsIndexes = sortArrayRandomly(appState.randomQuestionsIndexes);
	}
	
	private int[] sortArrayRandomly(int[] anArray){
	    
		// Seeded from the current time, so each run gets a different order.
		Random rand = new Random(System.currentTimeMillis());
	    
	    for (int i = 0; i < anArray.length; i++) {
	        // The mask clears the sign bit so the modulo is never negative: nextInt returning -5
	        // becomes 2147483643, and with length 4 that gives 3.
	        int ind = rand.nextInt()&0x7FFFFFFF;
	        ind %= anArray.length;
	        
	        // Swapping the current slot with a random slot keeps every value in the array exactly
	        // once.
	        int tmp = anArray[i];
	        anArray[i] = anArray[ind];
	        anArray[ind]= tmp;
	    }
	    
	    // The same array is reordered in place and returned.
	    return anArray; 			
	}
}
