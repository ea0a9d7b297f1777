// Stand-in for com.github.jinatonic.confetti.CommonConfetti as the app's modified copy of the
// confetti library had it (explosion with a finish callback; no artifact has that version). Each
// oneShot() shows the given drawables at the point and, after the duration, removes them and
// calls onFinishConfettiAnimator() exactly once, on the main looper. Nothing moves: a running
// animation would let Robolectric's clock run ahead of the games' own timers.
package com.github.jinatonic.confetti;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jinatonic.confetti.confetto.IFinishConfettiAnimation;

import java.util.ArrayList;
import java.util.List;

public class CommonConfetti {
    private final int durationMillis;
    private final IFinishConfettiAnimation listener;
    private final ViewGroup container;
    private final int x;
    private final int y;
    private final int[] drawables;

    private CommonConfetti(int durationMillis, IFinishConfettiAnimation listener, ViewGroup container, int x, int y, int[] drawables) {
        this.durationMillis = durationMillis;
        this.listener = listener;
        this.container = container;
        this.x = x;
        this.y = y;
        this.drawables = drawables;
    }

    /** The last argument is always false in the app; its meaning is unknown and it is ignored. */
    public static CommonConfetti explosion(int durationMillis, IFinishConfettiAnimation listener, ViewGroup container, int x, int y, int[] drawables, boolean flag) {
        return new CommonConfetti(durationMillis, listener, container, x, y, drawables);
    }

    public void oneShot() {
        final List<ImageView> pieces = new ArrayList<>();
        for (int drawable : drawables) {
            ImageView piece = new ImageView(container.getContext());
            piece.setImageResource(drawable);
            piece.setX(x);
            piece.setY(y);
            container.addView(piece, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pieces.add(piece);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (ImageView piece : pieces) {
                    container.removeView(piece);
                }
                listener.onFinishConfettiAnimator();
            }
        }, durationMillis);
    }
}
