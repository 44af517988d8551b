package com.dorrotro.apcalculus;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Process-wide state shared by all activities, which reach it by casting getApplicationContext().
 * The cast works only while this class is the manifest's application class. Fields outlive single
 * activities, so quiz progress and shuffle order persist across screen changes.
 */
public class ApplicationLevelVariables extends Application {
	public String applicationPackage = "";
	public String title = ""; // app level variable
	public boolean startUp = true; // this variable is used to control the startup procedure
	public boolean onDestroyCalled = false;
	
	public MediaPlayer mediaPlayer;
	public int  currentMediaPlayerPosition = 0; // keep track of audio position in case the activity is switched (app is put in background)
	public int backgroundImageResourceId = 0;
	public int backgroundSlideShowResourceId = 0; // background for slide show
	public int backgroundQuizResourceId = 0; // background for Quiz screen
	public int backgroundFlashCardsResourceId = 0; // background for flash card screen
	
	// audio 
	public boolean audioOnOff = true; // audio settings
	
	// slides 
	public String slidesPrefix = "";
	public int slideCount = 0;
	public int currentSlide = 0;
	public int[] slideResources; // array of slide resources
	public int[] audioResources; // array of audio resources
	public ImageView slideImage = null;
	
	// flash cards 
	public int flashCardCount = 0;
	public int currentFlashCard = 0;
	public int[] flashCardQuestionResources; // array of flash questions' resources
	public int[] flashCardAnswerResources; // array of flash answers' resources
	public ImageView flashCardQuestionImage = null;
	public ImageView flashCardAnswerImage = null;
	public boolean isFlashCardQuestionImageOn = true; // check whether showing question image now or answer image

	// quiz
	public int quizQuestionCount = 0;
	public int currentQuizQuestion = 0;
	public String quizButtons = "";
	public String quizAnswers = "";
	public int[] quizResources; // array of quiz resources
	public int [] quizQuestionHowManyButtons; // array showing number of buttons required for each question
	public int[] quizCorrectAnswers; // array with correct answers for questions
	public int[] quizUserAnswers; // array with user answers for questions
	public double quizPassingScorePercentageRequired = 60; // 60% to pass

	public ImageView questionImage = null; // image view for question
	public int[] randomQuestionsIndexes = null; // integer array with random index of questions
	/**
	 * Position within randomQuestionsIndexes; 0 tells Quiz to start a new shuffled order.
	 */
	public int randonQuestionCurrentIndex = 0; // index of current random question

	// ad
	public boolean adMobOn = false;
	public String adMobAdUnitId = "";
	public boolean amazonAdOn = false;
	public String amazonAppKey = "";
	
	// in App purchase
	public String inAppPurchaseOn = "N";

	public void onCreate() {
		super.onCreate();
		
		// Must be read before any getIdentifier call, since every lookup below is scoped to this
		// package name.
		this.applicationPackage = this.getResources().getString(R.string.applicationPackage);
		inAppPurchaseOn = this.getResources().getString(R.string.in_app_on);
		
		String sBgFileName= this.getResources().getString(R.string.background_image);
		// An empty name skips the lookup and leaves the id at 0, which screens treat as "keep the
		// layout background"; a name that matches no drawable also yields 0.
		if(sBgFileName != null && !(sBgFileName.equals(""))) {
			this.backgroundImageResourceId = this.getResources().getIdentifier(sBgFileName, "drawable", this.applicationPackage);
		}
		
		sBgFileName= this.getResources().getString(R.string.background_image_for_slideshow);
		if(sBgFileName != null && !(sBgFileName.equals(""))) {
			this.backgroundSlideShowResourceId = this.getResources().getIdentifier(sBgFileName, "drawable", this.applicationPackage);
		}
		
		sBgFileName= this.getResources().getString(R.string.background_image_for_quiz);
		if(sBgFileName != null && !(sBgFileName.equals(""))) {
			this.backgroundQuizResourceId = this.getResources().getIdentifier(sBgFileName, "drawable", this.applicationPackage);
		}

		sBgFileName= this.getResources().getString(R.string.background_image_for_flashcards);
		if(sBgFileName != null && !(sBgFileName.equals(""))) {
			this.backgroundFlashCardsResourceId = this.getResources().getIdentifier(sBgFileName, "drawable", this.applicationPackage);
		}
	
		// slide resources
		this.slideCount = Integer.parseInt(this.getResources().getString(R.string.slideCount));
		this.slidesPrefix = this.getResources().getString(R.string.slidesPrefix); 
		this.title = this.getResources().getString(R.string.app_name);
		
		// slideCount must be a plain integer string, or parseInt throws during application start.
		// A count of 0 or less leaves the slide and audio arrays null.
		if(this.slideCount > 0) {
			this.setupSlides(); // setup slides and audio arrays
		}
		
		// quiz resources
		this.quizQuestionCount = Integer.parseInt(this.getResources().getString(R.string.quizQuestionCount));
		this.quizButtons = this.getResources().getString(R.string.quizQuestionButtons);
		this.quizAnswers = this.getResources().getString(R.string.quizQuestionAnswers);
		// Replaces the default 60; the string must parse as a double.
		this.quizPassingScorePercentageRequired = Double.parseDouble(this.getResources().getString(R.string.quizPassScoreInPercentage));
		
		// A count of 0 leaves quizResources and the answer arrays null.
		if(this.quizQuestionCount > 0) {
			this.setupQuestions(); // setup questions arrays
		}

		// flash card resources
		this.flashCardCount = Integer.parseInt(this.getResources().getString(R.string.flashCardCount));
		
		if(this.flashCardCount > 0) {
			this.setupFlashCards(); // setup flash cards images arrays
		}
		
		// ad integration
		String adRequired = this.getResources().getString(R.string.admob_on);
		// Only the exact string "Y" turns ads on; "y" or "yes" do not.
		if(adRequired != null && adRequired.equals("Y")) {
			this.adMobOn = true;
			adRequired = this.getResources().getString(R.string.admob_ad_unit_id);
			if(adRequired != null) {
				this.adMobAdUnitId = adRequired;
			}
		}
		
		adRequired = this.getResources().getString(R.string.amazon_ad_on);
		if(adRequired != null && adRequired.equals("Y")) {
			this.amazonAdOn = true;
			adRequired = this.getResources().getString(R.string.amazon_application_key);
			if(adRequired != null) {
				this.amazonAppKey = adRequired;
			}
		}
	}

	// purpose - setup slide resources
	private void setupSlides() {

		// slide resources section
		this.slideResources = new int[this.slideCount];
		this.audioResources = new int[this.slideCount];
		
		// loop through to setup resources 
		for(int i=0; i<this.slideCount; i++) {
			// Names are prefix + "_slide_" + index from 0, so prefix P and index 3 give P_slide_3.
			// A missing drawable gives id 0, not an error.
			String temp = this.slidesPrefix + "_slide_" + i;
			this.slideResources[i] = this.getResources().getIdentifier(temp, "drawable", this.applicationPackage);
		}

		for(int i=0; i<this.slideCount; i++) {
			// Audio uses the same numbering under raw, so audio i belongs to slide i.
			String temp = this.slidesPrefix + "_audio_" + i;
			this.audioResources[i] = this.getResources().getIdentifier(temp, "raw", this.applicationPackage);
		}
	}
	
	// purpose - setup questions
	private void setupQuestions() {
		// question resources
		this.quizResources = new int[this.quizQuestionCount];

		for(int i=0; i<this.quizQuestionCount; i++) {
			// Quiz images share slidesPrefix, named P_question_0 up to P_question_(count-1).
			String temp = this.slidesPrefix + "_question_" + i;
			this.quizResources[i] = this.getResources().getIdentifier(temp, "drawable", this.applicationPackage);
		}
		
		this.quizQuestionHowManyButtons = new int[this.quizQuestionCount];
		
		// quizButtons is a comma list with one button count per question, in question order, e.g.
		// "4,5,5". More entries than quizQuestionCount overflow the array; fewer leave the
		// trailing entries at 0.
		int i=0;
		StringTokenizer strTokenizer = new StringTokenizer (this.quizButtons, ",");
		while (strTokenizer.hasMoreTokens()) {
		    String token = strTokenizer.nextToken ();
		    this.quizQuestionHowManyButtons[i] = Integer.parseInt(token);
		    i++;
		} 

		this.quizCorrectAnswers = new int[this.quizQuestionCount];
		
		// Same format, with 1 to 5 for A to E, matching the codes the quiz buttons store.
		i=0;
		strTokenizer = new StringTokenizer (this.quizAnswers, ",");
		while (strTokenizer.hasMoreTokens()) {
		    String token = strTokenizer.nextToken ();
		    this.quizCorrectAnswers[i] = Integer.parseInt(token);
		    i++;
		} 

		this.initializeUserAnswers();
	}
	
	/**
	 * Every answer starts at -1, a value no answer button stores, so unanswered questions never
	 * count as correct.
	 */
	public void initializeUserAnswers() {
		this.quizUserAnswers = new int[this.quizQuestionCount];
		
		for(int i=0; i<this.quizQuestionCount; i++) {
			this.quizUserAnswers[i] = -1;
		}
	}
	
	// Purpose  - get user test score return a value between 0 and 100
	// Details  - compare quiz correct answers with user answers, get a total of correct answers, divide by Total questions and return percentage score
	public double getTestScore() {
		// Example: 7 of 9 correct gives 77.777..., formatted and parsed back as 77.78.
		int correctAnswersCount = 0;
		
		for(int i=0; i<this.quizQuestionCount; i++) {
			if(this.quizCorrectAnswers[i] == this.quizUserAnswers[i]) {
				correctAnswersCount++;
			}
		}
		
		// With no correct answers, or quizQuestionCount 0, this returns 0 without dividing.
		if(correctAnswersCount != 0) {
			// format with '.' as decimal separator so Double.valueOf can parse it in any locale
			return Double.valueOf(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(((double)correctAnswersCount/this.quizQuestionCount)*100));
		}
		
		return 0;
	}
	
	// Purpose to get result to show to the student
	// Pass string if score is greater or equal to quizPassingScorePercentageRequired
	public String getResultForPercentScore(double aPercentTestScore) {
		// A score equal to the threshold passes, e.g. 60 with a threshold of 60.
		return (aPercentTestScore >= this.quizPassingScorePercentageRequired) ? "Pass" : "Fail";  
	}
	
	// purpose - setup flash card resources
	private void setupFlashCards() {

		// flash card resources section
		this.flashCardQuestionResources = new int[this.flashCardCount];
		this.flashCardAnswerResources = new int[this.flashCardCount];
		
		// loop through to setup resources 
		for(int i=0; i<this.flashCardCount; i++) {
			// Question image i and answer image i form one card, both named from slidesPrefix.
			String temp = this.slidesPrefix + "_flash_question_" + i;
			this.flashCardQuestionResources[i] = this.getResources().getIdentifier(temp, "drawable", this.applicationPackage);
		}

		for(int i=0; i<this.flashCardCount; i++) {
			String temp = this.slidesPrefix + "_flash_answer_" + i;
			this.flashCardAnswerResources[i] = this.getResources().getIdentifier(temp, "drawable", this.applicationPackage);
		}
	}
	
	// purpose - check whether the Internet is available
	public boolean isInternetAvailable () {
	    ConnectivityManager cManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    // getActiveNetworkInfo returns null when no network is active, so null is checked before
	    // isConnected.
	    if(cManager.getActiveNetworkInfo() == null || !cManager.getActiveNetworkInfo().isConnected()) {
	    	return false;
	    }
	    else {
	    	return true;
	    }
	}
}
