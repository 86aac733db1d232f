/*
 * Static helpers that load an animation resource, attach a listener that sets the view's
 * visibility at start or end, and start the animation on the view. The animtaionTime argument is
 * passed to AnimationUtils.loadAnimation as the animation resource id. Each method is synchronized
 * on the class, so only one runs at a time, but the animation and its listener callbacks run after
 * the method returns.
 */
package com.syretra.homesmart.model;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class MyUtils {

    /**
     * Sets the view GONE when the animation starts and VISIBLE when it ends, so the view finishes
     * shown.
     */
    synchronized public static void SlideUP(final View view, Context context, int hieght, int animtaionTime) {
        Animation animator = AnimationUtils.loadAnimation(context, animtaionTime);

        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The listener must be attached before this call so the start callback is not missed.
        view.startAnimation(animator);
    }

    /**
     * Sets the view GONE at both start and end, so it finishes hidden whatever its previous
     * visibility.
     */
    synchronized public static void SlideDown(final View view, Context context, int hieght, int animtaionTime) {
        Animation animator = AnimationUtils.loadAnimation(context, animtaionTime);

        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animator);
    }

    /**
     * Leaves visibility untouched while the animation runs. On end, it sets VISIBLE when
     * isWantShow is true and GONE otherwise.
     */
    synchronized public static void AnimationView(final View view, Context context, int hieght, int animtaionTime, final boolean isWantShow) {
        Animation animator = AnimationUtils.loadAnimation(context, animtaionTime);
        // Replaces any duration defined in the resource with 200 ms.
        animator.setDuration(200);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isWantShow) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animator);
    }


}
