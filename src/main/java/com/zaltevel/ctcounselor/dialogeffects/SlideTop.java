/*
 * Drops the view into place by moving translationY from -300 to 0 while fading alpha from 0 to 1,
 * both started together.
 */
package com.zaltevel.ctcounselor.dialogeffects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideTop extends BaseEffects{

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY", -300, -200, -100, 0).setDuration(mDuration),
		        ObjectAnimator.ofFloat(view, "alpha",  0, 1).setDuration(mDuration*3/2)      
		        );
		
	}

}
