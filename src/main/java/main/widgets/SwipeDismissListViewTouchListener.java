/*
 * Serves as the list's touch listener and follows one gesture at a time. ACTION_DOWN picks the row
 * under the finger and starts a VelocityTracker. ACTION_MOVE turns the gesture into a swipe once
 * it is mostly sideways and past the touch slop, then drags and fades the row. ACTION_UP decides
 * by distance or fling speed whether the row slides out or springs back. reset() clears the
 * gesture state after each up or cancel; a null tracker means no row is being followed, and move
 * and up events then do nothing.
 */
package main.widgets;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Lets a list row be swiped sideways. A row swiped far enough (or flung) slides out, comes back
 * in place, and the callback is told its position; a shorter swipe springs back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
    public interface DismissCallback {
        void onDismiss(ListView listView, int position);
    }

    private final ListView listView;
    private final DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    /**
     * Stays below 2 until the list has a width, so each event reads the width again until then.
     */
    private int viewWidth = 1;
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        this.slop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum, so only a quick flick dismisses without a long drag;
        // for example 50 px/s becomes 800 px/s.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The platform's short animation duration in milliseconds, used for every slide-out and
        // spring-back.
        this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Find the row that was touched
                Rect rect = new Rect();
                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Raw screen coordinates minus the list's screen origin give list coordinates, the
                // space the children's hit rects use.
                int x = (int) event.getRawX() - listViewCoords[0];
                int y = (int) event.getRawY() - listViewCoords[1];
                downView = null;
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }
                // A touch between rows starts no tracker, so the rest of the gesture is ignored.
                if (downView != null) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downPosition = listView.getPositionForView(downView);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returns false so the list still gets the press and can scroll until a swipe
                // begins.
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    if (downView != null && swiping) {
                        downView.animate().translationX(0).alpha(1).setDuration(animationTime);
                    }
                    reset();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dragging more than half the list width dismisses in the direction dragged; for a
                // width of 1080 that is over 540 px.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && swiping) {
                    // A fling only counts in the direction of the swipe
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityX > 0;
                }
                // Without a valid position there is nothing to report, so the row springs back
                // instead.
                if (dismiss && downPosition != ListView.INVALID_POSITION) {
                    // Copied into finals because reset() clears the fields before the animation
                    // ends.
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    dismissView.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0).setDuration(animationTime)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The row is put back in place before the callback, because
                                    // the list reuses row views.
                                    dismissView.setTranslationX(0);
                                    dismissView.setAlpha(1);
                                    callback.onDismiss(listView, dismissPosition);
                                }
                            });
                } else if (swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                reset();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts once the finger has moved more than the slop sideways and less
                // than half that vertically; 40 px across allows under 20 px down.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Keeps the list's parents from intercepting the rest of the gesture.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this gesture (scrolling, row press)
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Alpha is 1 - 2·|dx|/width clamped to 0..1, reaching 0 at half the width; 270
                    // px on a 1080 width gives 0.5.
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move keeps the list from scrolling while the row is dragged.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void reset() {
        // Reached only while a tracker exists; both callers check that first.
        velocityTracker.recycle();
        velocityTracker = null;
        downX = 0;
        downY = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }
}
