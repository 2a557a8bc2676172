/*
 * Shakes the view sideways by animating translationX through the listed values, evenly spaced over
 * mDuration, swinging to ±25 and ending at 0.
 */
package com.zaltevel.ctcounselor.dialogeffects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {
	

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationX",0,
						0.1f,-25f,0.26f,
						25f,0.42f,-25f,0.58f,
						25f,0.74f,
						-25f,0.9f,1,0f).setDuration(mDuration));

	}
	
	
	
	

}
