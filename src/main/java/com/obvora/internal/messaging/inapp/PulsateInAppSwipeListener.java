package com.obvora.internal.messaging.inapp;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * Lets an in-app view be swiped away. The view follows the finger in the allowed direction
 * (SwipeDismissBehavior.SWIPE_DIRECTION_*); released past a third of its width it is dismissed,
 * otherwise it slides back. A touch that does not move counts as a click.
 */
public abstract class PulsateInAppSwipeListener implements View.OnTouchListener {
    private final int mSwipeDirection;
    private float mDownX;
    private boolean mSwiping;

    public PulsateInAppSwipeListener(int swipeDirection) {
        mSwipeDirection = swipeDirection;
    }

    public abstract void onSwipeEvent();

    public abstract void onDismissEvent();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mSwiping = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = allowed(event.getRawX() - mDownX);
                if (!mSwiping && Math.abs(dx) > view.getWidth() / 20f) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    view.setTranslationX(dx);
                    view.setAlpha(1f - Math.min(1f, Math.abs(dx) / Math.max(1, view.getWidth())));
                    onSwipeEvent();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float dx = allowed(event.getRawX() - mDownX);
                if (!mSwiping) {
                    view.performClick();
                } else if (Math.abs(dx) > view.getWidth() / 3f) {
                    onDismissEvent();
                } else {
                    view.animate().translationX(0).alpha(1f).start();
                }
                mSwiping = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                view.animate().translationX(0).alpha(1f).start();
                mSwiping = false;
                return true;
            default:
                return false;
        }
    }

    /** The part of a horizontal move that the swipe direction allows (start is left in LTR). */
    private float allowed(float dx) {
        if (mSwipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) return Math.max(0, dx);
        if (mSwipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) return Math.min(0, dx);
        return dx;
    }
}
