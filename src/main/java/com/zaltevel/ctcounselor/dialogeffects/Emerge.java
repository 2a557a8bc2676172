/*
 * Fades the given view in by animating its alpha from 0 to 1 over mDuration, as the only animator
 * in the set.
 */
package com.zaltevel.ctcounselor.dialogeffects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Emerge extends BaseEffects{

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
        		ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration)
        );
    }
}
