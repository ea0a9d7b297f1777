// Stand-in for com.yarolegovich.discretescrollview.transform.ScaleTransformer (library not served by
// any registry): scales an item from 1 at the centre down to the minimum scale one place away.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        float closenessToCenter = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (1f - minScale) * closenessToCenter;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
