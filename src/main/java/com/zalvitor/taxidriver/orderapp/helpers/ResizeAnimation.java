/*
 * Animates a view's layout width from its width at construction to a target width by rewriting its
 * layout params on each frame.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    private final int targetWidth;
    private final int startWidth;
    private final View view;

    public ResizeAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        // Captured at construction, so building it before the view is laid out starts from 0.
        startWidth = view.getWidth();
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time: going from 100 to 300, time 0.5 gives 100 + 200 × 0.5 =
        // 200.
        int newWidth = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
        // The parent is asked to lay out as well so siblings follow the changing width.
        view.getParent().requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
