/*
 * Builds a drag shadow that is the dragged view enlarged by a given factor, with the touch point
 * at its centre. onProvideShadowMetrics computes and keeps the shadow size, and onDrawShadow then
 * scales the canvas to that size before drawing the view.
 */
package com.pelvedor.android.smartkids2017.dictionary.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class ImageDragShadowBuilder extends View.DragShadowBuilder {

    private float scale = 1.2f;

    private Point mScaleFactor;

    public ImageDragShadowBuilder(View v, float scaleAmount) {

        super(v);

        this.scale = scaleAmount;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {

        int width = (int) (getView().getWidth() * scale);
        int height = (int) (getView().getHeight() * scale);

        shadowSize.set(width, height);

        mScaleFactor = shadowSize;

        shadowTouchPoint.set((int) (width / 2), (int) (height / 2));
    }

    @Override
    public void onDrawShadow(Canvas canvas) {

        // This uses the size kept by onProvideShadowMetrics, which the framework calls first.
        // Example: a 100×50 view with scale 1.5 gives a 150×75 shadow and a canvas scale of 1.5 on
        // both axes.
        canvas.scale(mScaleFactor.x / (float) getView().getWidth(),
                mScaleFactor.y / (float) getView().getHeight());

        getView().setAlpha(1f);

        getView().draw(canvas);
    }
}
