/*
 * Exit counterpart of SlideTopEnter: translationY runs from 0 to -height and alpha from 1 to 0,
 * together.
 */
package com.dalterio.framework.view.dialog.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.dalterio.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Slides the view up out past its own top edge while fading it out.
 */
public class SlideTopExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // There is no fallback distance here, so a view with height 0 only fades and does not
        // move.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight()),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
