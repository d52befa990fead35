/*
 * Replacement for ViewPropertyObjectAnimator (served, but it needs the support library, which
 * is not): animates a view's layout width, the member that the app calls.
 */
package com.bartoszlipinski.viewpropertyobjectanimator;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewPropertyObjectAnimator {
    private final View mView;
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

    private ViewPropertyObjectAnimator(View view) {
        mView = view;
    }

    public static ViewPropertyObjectAnimator animate(View view) {
        return new ViewPropertyObjectAnimator(view);
    }

    public ViewPropertyObjectAnimator width(final int width) {
        final int from = mView.getWidth();
        mAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            params.width = Math.round(from + (width - from) * animation.getAnimatedFraction());
            mView.setLayoutParams(params);
        });
        return this;
    }

    public ViewPropertyObjectAnimator setDuration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public void start() {
        mAnimator.start();
    }
}
