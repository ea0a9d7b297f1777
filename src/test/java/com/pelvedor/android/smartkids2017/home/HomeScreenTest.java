/*
 * Robolectric tests that start MainActivity from the splash, act on it through the HomeSteps
 * helpers, and then check views, saved preferences and the requests the shared server recorded.
 * Each test starts from HomeSteps.freshStart and ends with restoreServer, so changes to the shared
 * server and to static app state do not carry over into the next test. Most tests call laterRun
 * before starting, so the language chooser is skipped; the first test leaves it out because it
 * checks that chooser. Taps go through tap or tapCarousel, which idle the looper so posted work
 * and animations finish before the assertions.
 */
package com.pelvedor.android.smartkids2017.home;

import static com.pelvedor.android.smartkids2017.home.HomeSteps.dialog;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.prefs;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.tap;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.tapCarousel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ChooseLanguage;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start-up, the carousel, the category grid, music and language. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Runs before every test because the static ads and user fields and the shared server outlive
     * a single test in this JVM.
     */
    @Before
    public void setUp() throws Exception {
        HomeSteps.freshStart();
    }

    @After
    public void tearDown() {
        // Without this, a config key, refused path or country code changed by one test would still
        // be in effect for the next.
        HomeSteps.restoreServer();
    }

    /**
     * Counts content-pack requests. Callers compare the count before and after a start, never an
     * absolute value, because HomeSteps never clears the server's request list between tests.
     */
    private static int contentRequests() {
        int n = 0;
        // Iterates over an array snapshot, so requests the app appends meanwhile cannot disturb
        // the loop.
        for (String r : AppHarness.server().requests.toArray(new String[0])) {
            if (r.startsWith("GET /content/")) n++;
        }
        return n;
    }

    @Test
    public void firstRunAsksForTheLanguageBeforeDownloading() {
        // No laterRun here, so this is a first run: the chooser must appear, and no pack may be
        // requested until a language is picked.
        int before = contentRequests();
        MainActivity main = AppHarness.startFromSplash().get();
        ChooseLanguage chooser = dialog(main, ChooseLanguage.class);
        assertNotNull(chooser);
        // An unchanged count shows that the content download waits for the language choice.
        assertEquals(before, contentRequests());
        // The app counts launches under kconfig_open_app, so the first start leaves it at 1.
        assertEquals(1, prefs().getInt("kconfig_open_app", 0));

        tap(chooser.getView().findViewById(R.id.id_bgr_portugal));
        // One second lets the dismissal and the download that follows it run before the checks.
        AppHarness.idle(1000);

        assertNull(dialog(main, ChooseLanguage.class));
        // The Portugal button stores the value 4.
        assertEquals(4, prefs().getInt("smartkid_language", -1));
        assertTrue(contentRequests() > before);
    }

    @Test
    public void laterRunDownloadsWithoutAsking() {
        // Marks the language as already chosen, so the start downloads straight away without a
        // dialog.
        HomeSteps.laterRun();
        int before = contentRequests();
        MainActivity main = AppHarness.startFromSplash().get();

        assertNull(dialog(main, ChooseLanguage.class));
        assertTrue(contentRequests() > before);
    }

    @Test
    public void carouselOpensTheTappedGameAndBackReturnsToIt() {
        HomeSteps.laterRun();
        MainActivity main = AppHarness.startFromSplash().get();
        View panel = main.findViewById(R.id.id_category_dictionary);

        // tapCarousel idles 2.5 s in total (1 s in tap plus 1.5 s), which lets the confetti finish
        // and the panel open.
        tapCarousel(main, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("TỪ ĐIỂN", ((TextView) main.findViewById(R.id.id_txt_category)).getText().toString());
        // The saved center_game value is not the tapped position: position 0 saves 2 and position
        // 3 saves 6. The test pins these exact values.
        assertEquals(2, prefs().getInt("center_game", -1));

        // With a category panel open, back closes the panel and does not begin the exit prompt.
        main.onBackPressed();
        AppHarness.idle(1000);
        assertEquals(View.GONE, panel.getVisibility());

        tapCarousel(main, 3);
        assertEquals("KIỂM TRA", ((TextView) main.findViewById(R.id.id_txt_category)).getText().toString());
        assertEquals(6, prefs().getInt("center_game", -1));
    }

    @Test
    public void savedCentreGameIsCentredAtTheNextStart() {
        HomeSteps.laterRun();
        // commit writes synchronously, so the value is stored before the activity reads it at
        // start.
        prefs().edit().putInt("center_game", 3).commit();
        MainActivity main = AppHarness.startFromSplash().get();

        // A saved value of 3 leaves the picker's current item at 5.
        assertEquals(5, ((DiscreteScrollView) main.findViewById(R.id.picker)).getCurrentItem());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        HomeSteps.laterRun();
        MainActivity main = AppHarness.startFromSplash().get();

        // There is no idle between the two presses, so both fall well inside the two-second
        // window. The first press only shows the toast, and the second finishes the activity.
        main.onBackPressed();
        assertEquals("Nhấn BACK lần nữa để thoát", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoryGridShowsDownloadedBundledAndWaitingCategories() {
        HomeSteps.laterRun();
        prefs().edit().putInt("smartkid_language", 4).commit();
        // Lifts the /content/ refusal that freshStart set, so only this test has packs to unpack.
        AppHarness.server().refused.clear();
        MainActivity main = AppHarness.startFromSplash().get();
        // Polls at most 100 times at 100 ms each (10 s), stopping as soon as Utils reports
        // category 0 downloaded.
        for (int i = 0; i < 100 && !Utils.checkDownloadedCategory(0); i++) AppHarness.idle(100);

        tapCarousel(main, 0);
        assertEquals("DICIONÁRIO", ((TextView) main.findViewById(R.id.id_txt_category)).getText().toString());
        RecyclerView grid = main.findViewById(R.id.id_recyclerview);
        // Three cards cover three states: 0 is downloaded (no mask), 12 is bundled (no lock), and
        // 17 is still waiting (title hidden, mask and progress bar shown).
        assertEquals(18, grid.getAdapter().getItemCount());

        View colors = card(grid, 0);
        assertEquals("Cores", ((TextView) colors.findViewById(R.id.id_title_category)).getText().toString());
        assertEquals(View.GONE, colors.findViewById(R.id.id_mask).getVisibility());
        View alphabet = card(grid, 12);
        assertEquals("Alfabeto", ((TextView) alphabet.findViewById(R.id.id_title_category)).getText().toString());
        assertEquals(View.GONE, alphabet.findViewById(R.id.id_lock).getVisibility());
        View jobs = card(grid, 17);
        assertEquals(View.GONE, jobs.findViewById(R.id.id_title_category).getVisibility());
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.id_mask).getVisibility());
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.id_progressbar_download).getVisibility());
    }

    /**
     * A RecyclerView binds holders only near its visible area. The helper therefore scrolls first
     * and idles 200 ms for layout; an unbound position would give a null holder here.
     */
    private static View card(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        AppHarness.idle(200);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void musicButtonTurnsTheBackgroundMusicOffAndOn() {
        HomeSteps.laterRun();
        MainActivity main = AppHarness.startFromSplash().get();
        tapCarousel(main, 0);
        ImageView music = main.findViewById(R.id.id_icon_bgr_sound_dict);

        tap(music);
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check just as a wrong value would.
        assertFalse(prefs().getBoolean("background_sound", true));
        // getCreatedFromResId shows which drawable resource the ImageView is now displaying.
        assertEquals(R.drawable.btn_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());

        tap(music);
        assertTrue(prefs().getBoolean("background_sound", false));
        assertEquals(R.drawable.btn_music, shadowOf(music.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flagButtonSwitchesBetweenVietnameseAndEnglish() {
        HomeSteps.laterRun();
        MainActivity main = AppHarness.startFromSplash().get();
        tapCarousel(main, 0);

        // The flag button sets the language to 1 and relabels the open category at once.
        tap(main.findViewById(R.id.id_icon_language_dict));
        assertEquals(1, prefs().getInt("smartkid_language", -1));
        assertEquals("DICTIONARY", ((TextView) main.findViewById(R.id.id_txt_category)).getText().toString());

        main.onBackPressed();
        AppHarness.idle(1000);
        RecyclerView carousel = main.findViewById(R.id.picker);
        // Checks that the carousel behind the panel also shows the new language, not only the open
        // panel.
        TextView first = carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_title);
        assertEquals("DICTIONARY", first.getText().toString());
    }
}
