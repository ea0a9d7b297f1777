/*
 * Listener pair signalling when a scroll begins and when it finishes.
 */
package com.pelvedor.android.smartkids2017.home.interfaces;

public interface IFinishScrollRecyclerView {
    void finishScroll();
    void beginScroll();
}
