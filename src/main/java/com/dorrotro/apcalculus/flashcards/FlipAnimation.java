/*
 * Turns a view about its vertical axis through the given range of degrees, pivoting on a fixed
 * centre point, to draw a 3D card flip.
 */
package com.dorrotro.apcalculus.flashcards;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here rather than in the constructor, so applyTransformation relies
		// on the framework calling initialize first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		final float fromDegrees = mFromDegrees;
		// Linear blend of the angles: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees; the
		// interpolator has already shaped the time.
		float degrees = fromDegrees
				+ (mToDegrees - fromDegrees) * interpolatedTime;

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;

		final Matrix matrix = transformation.getMatrix();

		// save and restore leave the camera unrotated between frames, so each frame's angle is
		// absolute rather than added to the last one.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the rotation and back after it turns the view
		// around the supplied centre instead of its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
