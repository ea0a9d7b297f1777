package com.pelvedor.android.smartkids2017.games;

import static com.pelvedor.android.smartkids2017.games.GameSteps.PUZZLE;
import static com.pelvedor.android.smartkids2017.games.GameSteps.dialog;
import static com.pelvedor.android.smartkids2017.games.GameSteps.drag;
import static com.pelvedor.android.smartkids2017.games.GameSteps.field;
import static com.pelvedor.android.smartkids2017.games.GameSteps.openFromCarousel;
import static com.pelvedor.android.smartkids2017.games.GameSteps.screen;
import static com.pelvedor.android.smartkids2017.games.GameSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Puzzle fun: a 4- or 9-piece jigsaw, the level screen, five free pictures. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleFunTest {
    private static final int[] PIECES = {R.id.id_img1, R.id.id_img2, R.id.id_img3, R.id.id_img4, R.id.id_img5,
            R.id.id_img6, R.id.id_img7, R.id.id_img8, R.id.id_img9};

    @Before
    public void setUp() throws Exception {
        GameSteps.freshStart();
    }

    @After
    public void tearDown() {
        GameSteps.restore();
    }

    /** Taps a level and waits for the picture to show, break up and the pieces to come in. */
    private static View chooseLevel(DialogFragment game, int level) {
        View screen = screen(game);
        screen.findViewById(level).performClick();
        AppHarness.idle(8000);
        return screen;
    }

    private static int piecesShown(View screen) {
        int shown = 0;
        for (int id : PIECES) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    /**
     * Drags a piece onto the board: to its own place (where the child sees its shape fits), or to
     * the place of another piece.
     */
    private static void dropPiece(DialogFragment game, View piece, View placeOf) throws Exception {
        View area = screen(game).findViewById(R.id.id_bgr_mainview);
        int[] board = new int[2];
        int[] origin = new int[2];
        screen(game).findViewById(R.id.id_main_image).getLocationInWindow(board);
        area.getLocationInWindow(origin);
        int[] slotOfPiece = field(game, "indexRandom");
        int[] x = field(game, "currentXMask");
        int[] y = field(game, "currentYMask");
        int side = field(game, "widthImage");
        float scale = side * 1f / (int) field(game, "widthImageCut");
        int slot = slotOfPiece[(int) placeOf.getTag()];
        drag(piece, area,
                board[0] - origin[0] + x[slot] * side / 1000f + piece.getWidth() * scale / 2,
                board[1] - origin[1] + y[slot] * side / 1000f + piece.getHeight() * scale / 2);
        AppHarness.idle(1000);
    }

    /** Drops the given number of loose pieces in their places and waits for the picture's end and the next one. */
    private static void completePicture(DialogFragment game, int pieces) throws Exception {
        View screen = screen(game);
        for (int placed = 0; placed < pieces; placed++) {
            for (int id : PIECES) {
                View piece = screen.findViewById(id);
                if (piece.getVisibility() == View.VISIBLE && isLoose(piece)) {
                    dropPiece(game, piece, piece);
                    break;
                }
            }
        }
        AppHarness.idle(12000);
    }

    /** A piece not yet in the board: its touch listener is removed when it snaps into place. */
    private static boolean isLoose(View piece) throws Exception {
        java.lang.reflect.Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Object listeners = info.invoke(piece);
        java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
        touch.setAccessible(true);
        return touch.get(listeners) != null;
    }

    @Test
    public void fourPiecesInPlaceCompleteThePictureAndBringTheNext() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, PUZZLE);
        DialogFragment game = dialog(main, "ZigsawPuzzleDialog");
        View screen = chooseLevel(game, R.id.id_level_4);
        assertEquals(4, piecesShown(screen));
        assertEquals(1, GameSteps.quota("quota_play_PuzzleFun"));

        // a piece dropped in another piece's place goes back to its column
        View first = screen.findViewById(R.id.id_img1);
        dropPiece(game, first, screen.findViewById(R.id.id_img2));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(isLoose(first));
        // in its own place it stays in the board
        dropPiece(game, first, first);
        assertFalse(isLoose(first));

        completePicture(game, 3);
        assertEquals(2, GameSteps.quota("quota_play_PuzzleFun"));
        assertEquals(4, piecesShown(screen));
        for (int i = 0; i < 4; i++) assertTrue(isLoose(screen.findViewById(PIECES[i])));

        // home during a game goes back to the carousel
        tap(screen, R.id.id_icon_home_zigsaw_puzzle);
        AppHarness.idle(500);
        assertNull(dialog(main, "ZigsawPuzzleDialog"));
        assertTrue(GameSteps.atHome(main));
    }

    /** Back in a game returns to the level screen and stops that game; back there closes the puzzle. */
    @Test
    public void backLeavesTheGameForTheLevelScreenAndThenClosesThePuzzle() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, PUZZLE);
        DialogFragment game = dialog(main, "ZigsawPuzzleDialog");
        View screen = screen(game);

        // the back key as soon as the game starts: the picture is not shown, the game not counted
        screen.findViewById(R.id.id_level_4).performClick();
        for (int i = 0; i < 40 && (boolean) field(game, "chooseLevelMode"); i++) {
            AppHarness.idle(50);
        }
        GameSteps.pressBack(game);
        AppHarness.idle(8000);
        assertEquals(1f, screen.findViewById(R.id.id_bgr_choose_level).getAlpha(), 0f);
        assertEquals(0f, screen.findViewById(R.id.id_bgr_content).getAlpha(), 0f);
        assertEquals(0, piecesShown(screen));
        assertEquals(0, GameSteps.quota("quota_play_PuzzleFun"));

        // another level starts a game of its own
        chooseLevel(game, R.id.id_level_9);
        assertEquals(1f, screen.findViewById(R.id.id_bgr_content).getAlpha(), 0f);
        assertEquals(6, piecesShown(screen));
        assertEquals(1, GameSteps.quota("quota_play_PuzzleFun"));

        // the back button: level screen with its buttons on, then the puzzle closes
        tap(screen, R.id.id_icon_back_zigsaw_puzzle);
        assertEquals(1f, screen.findViewById(R.id.id_bgr_choose_level).getAlpha(), 0f);
        assertTrue(screen.findViewById(R.id.id_level_4).isEnabled() && screen.findViewById(R.id.id_level_9).isEnabled());
        tap(screen, R.id.id_icon_back_zigsaw_puzzle);
        assertNull(dialog(main, "ZigsawPuzzleDialog"));
    }

    @Test
    public void freeUserGetsTheUnlockScreenAfterTheFifthPictureAndThenAtTheCarousel() throws Exception {
        GameSteps.quota("quota_play_PuzzleFun", 4);
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, PUZZLE);
        DialogFragment game = dialog(main, "ZigsawPuzzleDialog");
        chooseLevel(game, R.id.id_level_4);
        assertEquals(5, GameSteps.quota("quota_play_PuzzleFun"));
        completePicture(game, 4);
        assertNull(dialog(main, "ZigsawPuzzleDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));

        tap(screen(dialog(main, "UnlockDialog")), R.id.id_img_close);
        openFromCarousel(main, PUZZLE);
        assertNull(dialog(main, "ZigsawPuzzleDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));
    }

    /** A premium user whose puzzle pack never came down plays the pictures the app carries. */
    @Test
    public void premiumUserWithoutThePackPlaysTheBundledPictures() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        AppDataManager.getInstance().isPremiumUser = true;
        openFromCarousel(main, PUZZLE);
        DialogFragment game = dialog(main, "ZigsawPuzzleDialog");
        View screen = chooseLevel(game, R.id.id_level_4);
        assertNotNull(((ImageView) screen.findViewById(R.id.id_main_image)).getDrawable());
        assertEquals(4, piecesShown(screen));
        assertEquals(0, GameSteps.quota("quota_play_PuzzleFun"));
    }
}
