/*
 * Single-method callback interface, called when a confetti animation has finished.
 */
package com.github.jinatonic.confetti.confetto;

public interface IFinishConfettiAnimation {
    void onFinishConfettiAnimator();
}
