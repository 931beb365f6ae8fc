/*
 * Enter animation for BaseAnimatorSet: translationY runs from -distance to 0 and alpha from 0 to
 * 1, both at once.
 */
package com.dalterio.framework.view.dialog.SlideEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.dalterio.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Slides the view down from above its own top edge while fading it in.
 */
public class SlideTopEnter extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // Before the view is measured its height is 0: start from a screen height above instead.
        float distance = view.getHeight() > 0 ? view.getHeight()
                : view.getResources().getDisplayMetrics().heightPixels;
        // Example: a view 400 pixels high starts at translationY -400 and ends at 0, its laid-out
        // position.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", -distance, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
