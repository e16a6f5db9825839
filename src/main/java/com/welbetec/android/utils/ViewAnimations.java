/*
 * Runs one-shot alpha and vertical slide animations on a View. The single-argument overloads
 * supply durations of 500, 200 and 100 ms. Each call builds an AnimatorSet and starts it right
 * away. A null view or a negative duration does nothing.
 */
package com.welbetec.android.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewAnimations {
	
	private static String alphaProperty = "alpha";
	private static String translationProperty = "translationY";
	
	public static void fadeInOut(final View view) {
		fadeInOut(view, 500);
	}
	
	public static void slideInFromBottom(final View view) {
		slideInFromBottom(view, 200);
	}
	
	public static void slideOutToBottom(final View view) {
		slideOutToBottom(view, 100);
	}
	
	public static void fadeInOut(final View view, final int duration) {
		if (view == null || duration < 0) return;
		
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, alphaProperty, 0, 1);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, alphaProperty, 1, 0);
		// fadeOut begins after fadeIn ends plus this 1000 ms delay. With the default 500 ms, the
		// view is fully visible from 500 ms to 1500 ms and gone at 2000 ms.
		fadeOut.setStartDelay(1000);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeOut).after(fadeIn);
		// The set's duration overrides both children's durations, but not the start delay.
		animatorSet.setDuration(duration);
		
		animatorSet.start();
	}
	
	public static void slideInFromBottom(final View view, final int duration) {
		if (view == null || duration < 0) return;
		
		// The distance from the view's top to the parent's bottom places the view just below the
		// parent's visible area. The cast requires the parent to be a ViewGroup.
		int height = ((ViewGroup)view.getParent()).getHeight() - view.getTop();
		
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, alphaProperty, 0, 1);
		// The keyframes rise from below to 88 px above the resting position, then settle back at
		// 0.
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, translationProperty, height, -88, 0);
		slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeIn).with(slideIn);
		animatorSet.setDuration(duration);
		
		animatorSet.start();
	}
	
	public static void slideOutToBottom(final View view, final int duration) {
		if (view == null || duration < 0) return;
		
		int height = ((ViewGroup)view.getParent()).getHeight() - view.getTop();
		
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, alphaProperty, 1, 0);
		// The slide ends at the same below-parent offset that slideInFromBottom starts from.
		ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, translationProperty, 0, height);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeOut).with(slideOut);
		animatorSet.setDuration(duration);
		
		animatorSet.start();
	}

}
