/*
 * Scales a separate view, set with setBouncingView, as the user pulls this SwipeRefreshLayout
 * down, and springs it back on release. A pre-draw listener measures how far the first child sits
 * below this layout's top. It turns the distance past the progress start offset into a scale
 * fraction kept in mScaleCalculated. onTouchEvent tracks whether a finger is down and, on
 * ACTION_UP, starts a shrink, overshoot and settle animation from that fraction.
 * setProgressViewOffset and setBouncingView must both be called before a pull, since the scale
 * uses the offsets and every animation uses the bouncing view.
 */
package com.dranelix.yapsnapp.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.MotionEventCompat;

public class BounceSwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    /**
     * Fraction of the pull scale used for both the release shrink and its overshoot.
     */
    private static final float MAX_BOUNCE_SCALE = 0.5f;
    float maxRebounce = 1.f;
    private float mScaleCalculated;
    private int mDragDistance;
    private View mBouncingView;
    private boolean mIsTouching;
    private float mOffsetStartInPx;
    private float mOffsetEndInPx;
    private BounceSwipeRefreshLayout mInstance ;

    public BounceSwipeRefreshLayout(Context context) {
        super(context);
        initBouncingLayout();
    }

    public BounceSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initBouncingLayout();
    }

    private void initBouncingLayout() {
        this.mInstance = this;
        final View mSwipeTargetView = this.getChildAt(0);
        ViewTreeObserver viewTreeObserver = mSwipeTargetView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // get actual drag distance
                mDragDistance = mSwipeTargetView.getTop() - mInstance.getTop();
                // The drag past the start offset is divided by the end offset: with start 100 and
                // end 200, a distance of 300 gives 1.0, so the view scales to 2.0.
                mScaleCalculated = (mDragDistance - mOffsetStartInPx ) / mOffsetEndInPx;
                // Scale follows the drag only while a finger is down and no refresh is running; a
                // duration of 0 applies it in this frame.
                if (!mInstance.isRefreshing() && mDragDistance > mOffsetStartInPx && mIsTouching) {
                    // apply scale only if list is at the top and if dragging started
                    mBouncingView.clearAnimation();
                    mBouncingView.animate()
                            .scaleX(mScaleCalculated+1)
                            .scaleY(mScaleCalculated+1)
                            .setDuration(0).start();
                }
                return true;
            }
        });
    }

    private void runRescaleAnimation(){
        // withEndAction needs Jelly Bean, so older versions only animate back to 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mBouncingView.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(200).start();
        } else {
            Runnable endAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    Runnable endReboundAnimationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mBouncingView.animate()
                                    .scaleX(1)
                                    .scaleY(1)
                                    .setDuration(100).start();
                        }
                        };
                    mBouncingView.animate()
                            .scaleX(maxRebounce)
                            .scaleY(maxRebounce)
                            .setDuration(200).withEndAction(endReboundAnimationRunnable).start();
                }
            };
            // A fraction of 0.4 shrinks the view to 0.8, then overshoots to 1.2. With 1.5, the
            // values 0.25 and 1.75 are clamped to 0.5 and 1.5. The chain then settles at 1 in 100
            // ms.
            float scaleReduce = 1-(mScaleCalculated * MAX_BOUNCE_SCALE);
            if (scaleReduce < 0.5f ) {
                scaleReduce = 0.5f;
            }
            maxRebounce = 1 + (mScaleCalculated * MAX_BOUNCE_SCALE);
            if (maxRebounce > 1.5f ) {
                maxRebounce = 1.5f;
            }
            mBouncingView.animate()
                    .scaleX(scaleReduce)
                    .scaleY(scaleReduce)
                    .setDuration(200).withEndAction(endAnimationRunnable).start();
        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                mIsTouching = true;
                break;

            case MotionEvent.ACTION_UP:
                // The release animation starts before touching is cleared, and clearing it stops
                // the pre-draw listener from overriding that animation.
                runRescaleAnimation();
                mIsTouching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                mIsTouching = true;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // Kept as floats for the pre-draw scale, so its division is not integer division.
        mOffsetStartInPx = start;
        mOffsetEndInPx = end;

        super.setProgressViewOffset(scale, start, end);
    }

    public void setBouncingView(View view) {
        this.mBouncingView = view;
    }
}
