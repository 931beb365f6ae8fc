/*
 * A template for one-shot view animations. Subclasses fill animatorSet in setAnimation. playOn
 * builds a fresh set, applies the duration, bridges the platform listener to this class's
 * AnimatorListener, and starts the set. duration and listener are builder-style setters that
 * return this, and they take effect at the next playOn.
 */
package com.dalterio.framework.view.dialog.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation that subclasses describe in setAnimation; playOn runs it on a view with the set
 * duration and reports its progress to the listener.
 */
public abstract class BaseAnimatorSet {
    /**
     * In milliseconds; 500 unless changed through duration().
     */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimatorListener listener;

    /** Adds the animators for the given view to animatorSet. */
    public abstract void setAnimation(View view);

    public BaseAnimatorSet duration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimatorSet listener(AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        // A new set for each play keeps animators added by an earlier playOn from running again.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        // This is set after setAnimation so the set's duration overrides any duration the subclass
        // gave to single animators.
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener field is read when each event fires, so replacing or clearing it
                // mid-animation changes the events that remain.
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        animatorSet.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
