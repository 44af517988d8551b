package com.dorrotro.apcalculus.flashcards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable {
	private boolean mIsFirstView;
	ImageView image1;
	ImageView image2;
	
	public SwapViews(boolean isFirstView, ImageView image1, ImageView image2){
		mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;

	}
	
	public void run() {
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		FlipAnimation rotation;
 
		// The hidden face drops its finished half-turn: a view that keeps an animation still takes
		// touches while gone, and would catch those meant for the face shown.
		if (mIsFirstView) {
			image1.clearAnimation();
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();
 
			rotation = new FlipAnimation(-90, 0, centerX, centerY);
		} else {
			image2.clearAnimation();
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();
 
			rotation = new FlipAnimation(90, 0, centerX, centerY);
		}
 
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
 
		if (mIsFirstView) {
			image2.startAnimation(rotation);
		} else {
			image1.startAnimation(rotation);
		}
	}
}
