/*
 * Replacement for JumpingBeans (net.frakbot:jumpingbeans, not served): appends three dots to a
 * TextView's text and makes them jump one after the other while the view is on screen.
 */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class JumpingBeans {

    private JumpingBeans() {
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {
        private final TextView textView;
        private boolean dots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            dots = true;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            final List<ValueAnimator> animators = new ArrayList<>();
            if (dots) {
                int start = text.length();
                text.append("...");
                for (int i = 0; i < 3; i++) {
                    JumpingSpan span = new JumpingSpan(textView, i);
                    text.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    animators.add(span.animator);
                }
            }
            textView.setText(text);
            // The dots jump only while the view is attached to a window.
            View.OnAttachStateChangeListener jump = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    for (ValueAnimator animator : animators) {
                        animator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    for (ValueAnimator animator : animators) {
                        animator.cancel();
                    }
                }
            };
            textView.addOnAttachStateChangeListener(jump);
            if (textView.isAttachedToWindow()) {
                jump.onViewAttachedToWindow(textView);
            }
            // The returned object holds nothing, so the dots cannot be stopped through it; this
            // differs from the library's JumpingBeans, whose stopJumping() ends the animation and
            // takes the jumping spans off the text.
            return new JumpingBeans();
        }
    }

    /** Lifts one dot by up to a quarter of the text size in the first third of each loop. */
    private static final class JumpingSpan extends MetricAffectingSpan {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        private int shift;

        JumpingSpan(final TextView textView, int index) {
            final float height = textView.getTextSize() / 4;
            animator.setDuration(1300);
            animator.setStartDelay(index * 130L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float part = Math.min((Float) animation.getAnimatedValue() * 3, 1f);
                    shift = -Math.round(height * (float) Math.sin(Math.PI * part));
                    textView.invalidate();
                }
            });
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.baselineShift += shift;
        }
    }
}
