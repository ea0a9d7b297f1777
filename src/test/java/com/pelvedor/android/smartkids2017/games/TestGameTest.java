/*
 * Drives the Test game through the real app in Robolectric: each test starts from the splash,
 * swipes to the Test game on the carousel, opens the bundled alphabet category, then answers by
 * reading the game's private current question. The tests check the progress text, the result
 * counts, the lit stars and the "quota_play_Test" play count kept in shared preferences. setUp
 * runs freshStart, so every run is a free English user whose content packs are refused, and
 * tearDown lifts those refusals. A test that presets the quota to 4 makes its single round the
 * fifth, which is when the unlock screen takes over.
 */
package com.pelvedor.android.smartkids2017.games;

import static com.pelvedor.android.smartkids2017.games.GameSteps.ALPHABET;
import static com.pelvedor.android.smartkids2017.games.GameSteps.MAKE_PAIR;
import static com.pelvedor.android.smartkids2017.games.GameSteps.TEST;
import static com.pelvedor.android.smartkids2017.games.GameSteps.dialog;
import static com.pelvedor.android.smartkids2017.games.GameSteps.openCategory;
import static com.pelvedor.android.smartkids2017.games.GameSteps.openFromCarousel;
import static com.pelvedor.android.smartkids2017.games.GameSteps.screen;
import static com.pelvedor.android.smartkids2017.games.GameSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.model.QuestionForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The test game: a picture for the spoken word, 0 to 3 stars, five free rounds. */
@RunWith(RobolectricTestRunner.class)
public class TestGameTest {
    private static final int[] PICTURES = {R.id.id_img1, R.id.id_img2, R.id.id_img3, R.id.id_img4};

    @Before
    public void setUp() throws Exception {
        GameSteps.freshStart();
    }

    @After
    public void tearDown() {
        GameSteps.restore();
    }

    /** Taps the right picture (or a wrong one) and waits for the answer to show and the game to move on. */
    private static void answer(DialogFragment game, boolean right) throws Exception {
        // The game's private question names which of the four pictures is right, as a child would
        // know from the spoken word.
        QuestionForTest question = GameSteps.field(game, "currentQuestionForTest");
        int correct = question.getIndexCorrect();
        // A wrong answer taps the picture after the right one, wrapping with % 4, so a right index
        // of 3 taps index 0; with four pictures it never lands on the right one.
        screen(game).findViewById(PICTURES[right ? correct : (correct + 1) % 4]).performClick();
        AppHarness.idle(5000);
    }

    private static int stars(View screen) {
        int stars = 0;
        for (int id : new int[]{R.id.id_star1, R.id.id_star2, R.id.id_star3}) {
            ImageView star = screen.findViewById(id);
            assertTrue(star.isShown());
            // A star counts as lit only if its drawable was made from star_focus, read through the
            // Robolectric shadow. The assert above fails the count if any of the three stars is
            // hidden.
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_focus) stars++;
        }
        return stars;
    }

    @Test
    public void roundOfFiveEndsWithTwoStarsForFourRightAnswers() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, TEST);
        openCategory(main, ALPHABET);
        DialogFragment game = dialog(main, "TestGameDialog");
        View screen = screen(game);
        // A new round offers 5 questions before the child changes the count.
        assertEquals("5", ((TextView) screen.findViewById(R.id.id_txt_question_number)).getText().toString());
        // the alphabet is read in the language it was opened in: no flag to switch it
        assertEquals(View.GONE, screen.findViewById(R.id.id_icon_language_test).getVisibility());

        tap(screen, R.id.id_img_done);
        TextView progress = screen.findViewById(R.id.id_txt_current_number);
        // Question 3 is answered wrong and the other four right, so the result shows 4 right and 1
        // wrong, which gives 2 stars below.
        for (int q = 1; q <= 5; q++) {
            assertEquals(q + "/5", progress.getText().toString());
            answer(game, q != 3);
        }
        // Waits for the result screen to come in after the last answer.
        AppHarness.idle(3000);

        assertTrue(screen.findViewById(R.id.id_bgr_choose_result).isShown());
        assertEquals(" : 4", ((TextView) screen.findViewById(R.id.id_txt_result_true)).getText().toString());
        assertEquals(" : 1", ((TextView) screen.findViewById(R.id.id_txt_result_false)).getText().toString());
        assertEquals(2, stars(screen));
        // The whole round of five questions counts as one play.
        assertEquals(1, GameSteps.quota("quota_play_Test"));

        // back on the result goes to the question count (a free user still has rounds left)
        tap(screen, R.id.id_img_back_result);
        assertTrue(screen.findViewById(R.id.id_bgr_choose_question_number).isShown());
        // home from there closes the game and shows the carousel
        tap(screen, R.id.id_icon_home_test);
        AppHarness.idle(1000);
        assertNull(dialog(main, "TestGameDialog"));
        assertTrue(GameSteps.atHome(main));
    }

    @Test
    public void freeUserAfterTheFifthRoundGetsTheUnlockScreen() throws Exception {
        // Four plays stored beforehand make this round the fifth a free user gets.
        GameSteps.quota("quota_play_Test", 4);
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, TEST);
        openCategory(main, ALPHABET);
        DialogFragment game = dialog(main, "TestGameDialog");
        View screen = screen(game);
        for (int i = 0; i < 4; i++) {
            // Four taps on this button bring the count down from 5, so the single answer below
            // ends the round, with all 3 stars for it.
            screen.findViewById(R.id.id_choose_back).performClick();
        }
        tap(screen, R.id.id_img_done);
        answer(game, true);
        AppHarness.idle(3000);
        assertEquals(3, stars(screen));
        assertEquals(5, GameSteps.quota("quota_play_Test"));

        // Replay after the fifth play closes the game and shows the unlock screen instead.
        tap(screen, R.id.id_img_replay_result);
        assertNull(dialog(main, "TestGameDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));

        // the grid now sends the tap to the unlock screen instead of the game
        tap(screen(dialog(main, "UnlockDialog")), R.id.id_img_close);
        assertNull(dialog(main, "UnlockDialog"));
        // The category grid is still on screen after the unlock screen closes, so the same card
        // can be tapped again.
        openCategory(main, ALPHABET);
        assertNull(dialog(main, "TestGameDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));
    }

    /** The check Test and Make pair share: a category whose pack is not on storage does not open. */
    @Test
    public void categoryNotDownloadedOpensNeitherGame() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        openFromCarousel(main, TEST);
        // Category 0 is not bundled, and its pack is never fetched because freshStart refuses the
        // downloads, so its card opens nothing. The bundled alphabet opens the game.
        openCategory(main, 0);
        assertNull(dialog(main, "TestGameDialog"));
        openCategory(main, ALPHABET);
        assertNotNull(dialog(main, "TestGameDialog"));

        GameSteps.pressBack(dialog(main, "TestGameDialog"));
        AppHarness.idle(500);
        // Back closes the game, and the grid's own back icon then returns to the carousel so that
        // Make pair can be reached.
        tap(main.getWindow().getDecorView(), R.id.id_icon_back_dict);
        openFromCarousel(main, MAKE_PAIR);
        // Make pair uses the same grid and refuses the same category that is not on storage.
        openCategory(main, 0);
        assertNull(dialog(main, "MakePairDialog"));
        openCategory(main, ALPHABET);
        assertNotNull(dialog(main, "MakePairDialog"));
    }
}
