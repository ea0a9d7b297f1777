package com.pelvedor.android.smartkids2017.dictionary.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view it runs on half a turn about its vertical axis and swaps two of its children on
 * the way: at the half-way point fromView is hidden (GONE) and toView shown, so the caller never
 * sets their visibility itself. Ends flat, with toView facing the viewer.
 */
public class FlipAnimation extends Animation {
    private static final long DEFAULT_DURATION = 500;

    private final Camera camera = new Camera();

    private View fromView;
    private View toView;

    private float centerX;
    private float centerY;

    /**
     * The last argument is passed as 0 by every caller and is not read here. The duration starts
     * at 500 ms; setDuration still changes it before the start.
     */
    public FlipAnimation(View fromView, View toView, int direction) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(DEFAULT_DURATION);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 to 90 degrees shows fromView turning away; from the half-way point the angle
        // restarts at -90 so toView turns in, reaching 0 at the end.
        float degrees = (float) (180.0 * interpolatedTime);
        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;
            // Repeated on every later frame; setting the same visibility again changes nothing.
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Rotates about the view's centre rather than its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
