package com.pelvedor.android.smartkids2017.games;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * What the game tests do over and over: the start, the way into a game, taps, drags and back.
 * While an animation runs, Robolectric moves the clock on with every frame the animation asks for,
 * so one AppHarness.idle step can run on to the animation's end; the tests check states that last
 * until the child's next move, not ones inside an animation.
 */
final class GameSteps {
    /** Carousel positions (MainActivity.initData) and the bundled alphabet's place in the grid. */
    static final int FIND_SHADOW = 1, PUZZLE = 2, TEST = 3, MAKE_PAIR = 5, ALPHABET = 12;

    private GameSteps() {
    }

    /**
     * A later launch of a free user in English. The ads answer, the user and the premium flag live
     * in static fields that outlive a test in this JVM, so they are cleared as a real start has
     * them. Content packs are refused unless a test names the ones it lets through.
     */
    static void freshStart(String... packsAllowed) throws Exception {
        for (String name : new String[]{"config", "appInfoModel"}) {
            Field f = PpclinkAds.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        PpclinkAds.getListCampaign().clear();
        MainActivity.userInfo = null;
        AppDataManager.getInstance().isPremiumUser = false;
        for (String pack : new String[]{"image/", "sound/", "puzzlefun/", "findshadow/"}) {
            if (!java.util.Arrays.asList(packsAllowed).contains(pack)) {
                AppHarness.server().refused.add("/content/" + pack);
            }
        }
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("the_first_choose_language", true).putInt("smartkid_language", 1).commit();
    }

    static void restore() {
        AppHarness.server().refused.clear();
        AppDataManager.getInstance().isPremiumUser = false;
    }

    static void quota(String key, int plays) {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, plays).commit();
    }

    static int quota(String key) {
        return Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, 0);
    }

    /** Swipes the carousel to the game and taps it; it opens when the confetti ends. */
    static void openFromCarousel(MainActivity main, int position) {
        RecyclerView carousel = main.findViewById(R.id.picker);
        carousel.smoothScrollToPosition(position);
        AppHarness.idle(500);
        RecyclerView.ViewHolder item = carousel.findViewHolderForAdapterPosition(position);
        assertNotNull("carousel item " + position, item);
        item.itemView.performClick();
        AppHarness.idle(1500);
    }

    /** Taps a card of the category grid (after a Test or Make-pair carousel tap). */
    static void openCategory(MainActivity main, int category) {
        RecyclerView grid = main.findViewById(R.id.id_recyclerview);
        grid.scrollToPosition(category);
        AppHarness.idle(300);
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(category);
        assertNotNull("category card " + category, card);
        card.itemView.performClick();
        AppHarness.idle(1000);
    }

    static DialogFragment dialog(MainActivity main, String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    static View screen(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** A button tap: the games act when the button's press animation ends. */
    static void tap(View root, int id) {
        View button = root.findViewById(id);
        assertNotNull(button);
        button.performClick();
        AppHarness.idle(1000);
    }

    static void pressBack(DialogFragment dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A finger drags the piece and lets go at (x, y) of the game's drag area: the touch starts the
     * system drag, which the area's drag listener then sees as the drop and the drag's end.
     */
    static void drag(View piece, View area, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Object listeners = info.invoke(area);
        Field field = listeners.getClass().getDeclaredField("mOnDragListener");
        field.setAccessible(true);
        View.OnDragListener listener = (View.OnDragListener) field.get(listeners);
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            listener.onDrag(area, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(piece).build());
        }
    }

    /** Private state of a game that a child reads off the screen (which picture is asked, where a piece goes). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object game, String name) throws Exception {
        Field f = game.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(game);
    }

    static boolean atHome(MainActivity main) {
        return main.findViewById(R.id.id_menu).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.id_menu).getAlpha() == 1f
                && main.findViewById(R.id.id_category_dictionary).getVisibility() == View.GONE;
    }
}
