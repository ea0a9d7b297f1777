package com.pelvedor.android.smartkids2017.games;

import static com.pelvedor.android.smartkids2017.games.GameSteps.ALPHABET;
import static com.pelvedor.android.smartkids2017.games.GameSteps.MAKE_PAIR;
import static com.pelvedor.android.smartkids2017.games.GameSteps.dialog;
import static com.pelvedor.android.smartkids2017.games.GameSteps.openCategory;
import static com.pelvedor.android.smartkids2017.games.GameSteps.openFromCarousel;
import static com.pelvedor.android.smartkids2017.games.GameSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Make pair: turn the cards two at a time, matched pairs stay up, rounds grow a pair. */
@RunWith(RobolectricTestRunner.class)
public class MakePairTest {
    private static final int[] BACKS = {R.id.id_cardback1, R.id.id_cardback2, R.id.id_cardback3, R.id.id_cardback4,
            R.id.id_cardback5, R.id.id_cardback6};
    private static final int[] FACES = {R.id.id_cardface1, R.id.id_cardface2, R.id.id_cardface3, R.id.id_cardface4};

    @Before
    public void setUp() throws Exception {
        GameSteps.freshStart();
    }

    @After
    public void tearDown() {
        GameSteps.restore();
    }

    /** Turns a card and waits for the turn (and its word) to end. */
    private static void turn(View board, int card) {
        board.findViewById(BACKS[card]).performClick();
        AppHarness.idle(1500);
    }

    private static boolean faceUp(View board, int card) {
        return board.findViewById(BACKS[card]).getVisibility() == View.GONE
                && ((View) board.findViewById(FACES[card]).getParent()).getVisibility() == View.VISIBLE;
    }

    /** The picture on a card's face: cards of a pair carry the same word's id. */
    private static Object picture(View board, int card) {
        return board.findViewById(FACES[card]).getTag();
    }

    @Test
    public void matchingBothPairsOfTheFirstRoundDealsThreePairs() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, MAKE_PAIR);
        openCategory(main, ALPHABET);
        AppHarness.idle(3000);
        View board = screen(dialog(main, "MakePairDialog"));
        assertEquals(View.GONE, board.findViewById(R.id.id_bgr_image5).getVisibility());

        // the two pairs on the board, as a child finds them by turning cards
        int partner = 1;
        while (!picture(board, partner).equals(picture(board, 0))) partner++;
        int third = partner == 1 ? 2 : 1;
        int fourth = 6 - partner - third;

        // two cards that do not match turn face up, then both turn back
        turn(board, 0);
        assertTrue(faceUp(board, 0));
        board.findViewById(BACKS[third]).performClick();
        AppHarness.idle(300);
        assertTrue(faceUp(board, third));
        AppHarness.idle(1500);
        assertTrue(!faceUp(board, 0) && !faceUp(board, third));

        // a pair found stays face up
        turn(board, 0);
        turn(board, partner);
        assertTrue(faceUp(board, 0) && faceUp(board, partner));
        turn(board, third);
        board.findViewById(BACKS[fourth]).performClick();
        AppHarness.idle(300);
        assertTrue(faceUp(board, third) && faceUp(board, fourth));

        // the next round: six cards face down, three pairs of pictures
        AppHarness.idle(4000);
        for (int card = 0; card < 6; card++) {
            assertEquals(View.VISIBLE, board.findViewById(BACKS[card]).getVisibility());
            assertEquals(View.VISIBLE, ((View) board.findViewById(BACKS[card]).getParent()).getVisibility());
        }
        assertNotEquals(View.VISIBLE, board.findViewById(R.id.id_bgr_image7).getVisibility());
        assertEquals(1, GameSteps.quota("quota_play_MemoryMatch"));

        // home closes the game
        GameSteps.tap(board, R.id.id_icon_home_make_pair);
        AppHarness.idle(1000);
        assertNull(dialog(main, "MakePairDialog"));
        assertTrue(GameSteps.atHome(main));
    }

    @Test
    public void freeUserWithFiveGamesPlayedGetsTheUnlockScreen() throws Exception {
        GameSteps.quota("quota_play_MemoryMatch", 5);
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, MAKE_PAIR);
        openCategory(main, ALPHABET);
        assertNull(dialog(main, "MakePairDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));
        assertEquals(5, GameSteps.quota("quota_play_MemoryMatch"));
    }
}
