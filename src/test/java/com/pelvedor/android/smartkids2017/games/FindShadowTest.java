package com.pelvedor.android.smartkids2017.games;

import static com.pelvedor.android.smartkids2017.games.GameSteps.FIND_SHADOW;
import static com.pelvedor.android.smartkids2017.games.GameSteps.dialog;
import static com.pelvedor.android.smartkids2017.games.GameSteps.drag;
import static com.pelvedor.android.smartkids2017.games.GameSteps.openFromCarousel;
import static com.pelvedor.android.smartkids2017.games.GameSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Find shadow: drag each of four pictures onto its shadow; a free user gets five rounds. */
@RunWith(RobolectricTestRunner.class)
public class FindShadowTest {
    private static final int[] PIECES = {R.id.id_bottom_image1, R.id.id_bottom_image2, R.id.id_bottom_image3, R.id.id_bottom_image4};

    @After
    public void tearDown() {
        GameSteps.restore();
    }

    /** Opens the game and waits for the pictures and then the shadows to come in. */
    private static View open(MainActivity main) {
        openFromCarousel(main, FIND_SHADOW);
        AppHarness.idle(5000);
        return screen(dialog(main, "PuzzleDialog"));
    }

    /** Starts with the find-shadow pack let through and waits until it is downloaded and unpacked. */
    private static MainActivity startWithDownloadedPack() throws Exception {
        GameSteps.freshStart("findshadow/");
        MainActivity main = AppHarness.startFromSplash().get();
        for (int i = 0; i < 100 && !Utils.checkDownloadFindShadow(); i++) {
            AppHarness.idle(200);
        }
        assertTrue(Utils.checkDownloadFindShadow());
        return main;
    }

    /** The shadow a picture belongs to: the game tags it "index" + the picture's number. */
    private static ImageView shadowOf(View board, View piece) {
        return board.findViewWithTag("index" + piece.getTag());
    }

    private static void dropOn(View board, View piece, View target) throws Exception {
        drag(piece, board.findViewById(R.id.id_bgr_content),
                target.getX() + target.getWidth() / 2f, target.getY() + target.getHeight() / 2f);
        AppHarness.idle(1500);
    }

    /** Drags the pictures still on the shelf onto their shadows and waits for the round to end. */
    private static void playRound(View board) throws Exception {
        for (int id : PIECES) {
            View piece = board.findViewById(id);
            if (piece.getVisibility() == View.VISIBLE) dropOn(board, piece, shadowOf(board, piece));
        }
        AppHarness.idle(9000);
    }

    private static Bitmap picture(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void roundOfFourDropsRevealsThePicturesAndStartsTheNextRound() throws Exception {
        GameSteps.freshStart();
        MainActivity main = AppHarness.startFromSplash().get();
        View board = open(main);
        assertEquals(1, GameSteps.quota("quota_play_FindShadow"));

        // onto the wrong shadow: the picture goes back, the shadow stays dark
        View first = board.findViewById(PIECES[0]);
        ImageView wrong = shadowOf(board, board.findViewById(PIECES[1]));
        Bitmap dark = picture(wrong);
        dropOn(board, first, wrong);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertSame(dark, picture(wrong));

        // onto the right shadow: the picture stays there, the shadow shows it
        ImageView right = shadowOf(board, first);
        Bitmap shadow = picture(right);
        dropOn(board, first, right);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertNotSame(shadow, picture(right));

        playRound(board);
        assertEquals(2, GameSteps.quota("quota_play_FindShadow"));
        for (int id : PIECES) {
            assertEquals(View.VISIBLE, board.findViewById(id).getVisibility());
        }

        GameSteps.tap(board, R.id.id_icon_home_puzzle);
        AppHarness.idle(500);
        assertNull(dialog(main, "PuzzleDialog"));
        assertTrue(GameSteps.atHome(main));
    }

    @Test
    public void freeUserGetsTheUnlockScreenAfterTheFifthRoundAndThenAtTheCarousel() throws Exception {
        GameSteps.freshStart();
        GameSteps.quota("quota_play_FindShadow", 4);
        MainActivity main = AppHarness.startFromSplash().get();
        View board = open(main);
        assertEquals(5, GameSteps.quota("quota_play_FindShadow"));
        playRound(board);
        assertNull(dialog(main, "PuzzleDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));

        GameSteps.tap(screen(dialog(main, "UnlockDialog")), R.id.id_img_close);
        assertNull(dialog(main, "UnlockDialog"));
        openFromCarousel(main, FIND_SHADOW);
        assertNull(dialog(main, "PuzzleDialog"));
        assertNotNull(dialog(main, "UnlockDialog"));
        assertEquals(5, GameSteps.quota("quota_play_FindShadow"));
    }

    /** A downloaded category of only three words opens with its three pictures and a blank fourth shadow. */
    @Test
    public void downloadedCategoryOfThreeWordsStillOpens() throws Exception {
        MainActivity main = startWithDownloadedPack();
        for (File category : new File(Global.folderLocation + Global.folderFindShadow).listFiles(File::isDirectory)) {
            Path words = new File(category, category.getName() + ".txt").toPath();
            Files.write(words, Files.readAllLines(words).subList(0, 3));
        }
        AppDataManager.getInstance().isPremiumUser = true;

        View board = open(main);
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) board.findViewById(PIECES[i])).getDrawable());
        }
    }

    /** A premium user plays the downloaded pack; one whose category list is lost is dropped for the bundled set. */
    @Test
    public void brokenDownloadedPackFallsBackToTheBundledPictures() throws Exception {
        MainActivity main = startWithDownloadedPack();
        File pack = new File(Global.folderLocation + Global.folderFindShadow);
        for (File category : pack.listFiles(File::isDirectory)) {
            assertTrue(new File(category, category.getName() + ".txt").delete());
        }
        AppDataManager.getInstance().isPremiumUser = true;

        View board = open(main);
        for (int id : PIECES) {
            ImageView piece = board.findViewById(id);
            assertEquals(View.VISIBLE, piece.getVisibility());
            assertNotNull(piece.getDrawable());
        }
        AppHarness.idle(1000);
        assertFalse(pack.exists());
    }
}
