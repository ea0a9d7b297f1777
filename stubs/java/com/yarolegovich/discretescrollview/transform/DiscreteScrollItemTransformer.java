// Stand-in for com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer (library
// not served by any registry).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
