package com.syretra.homesmart.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView scroll listener that reports every scroll step and tells when the list has been
 * scrolled far enough down to hide the surrounding bars, or back up to show them again. The
 * callers forward these calls to HideShowScrollingListener.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Distance in pixels, summed over the steps in one direction, after which hide or show fires.
     */
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onScrollXY(dx, dy);
        // Down past the threshold while shown hides, up past it while hidden shows; the sum is
        // reset on each switch so every switch needs a new run of the threshold.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Only steps in the direction that can still switch are summed.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onScrollXY(int dx, int dy);
}
