package com.pelvedor.android.smartkids2017.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CategoryDetail;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The dictionary's word cards, from the home screen in English, with the bundled
 * Alphabets category (26 letters, all locked for a free user) and the downloaded Colors category.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailTest {
    private static final int COLORS = 0;
    private static final int ALPHABETS = 12;

    /**
     * The premium flag is static and outlives a test in this JVM; a fresh start has a free user.
     * Content packs are not needed for the bundled alphabet, and unpacking them is slow: the server
     * refuses them (the Colors test lets them through).
     */
    @Before
    public void freeUserWithoutContentPacks() {
        AppDataManager.getInstance().isPremiumUser = false;
        AppHarness.server().refused.add("/content/");
    }

    @After
    public void restore() {
        AppDataManager.getInstance().isPremiumUser = false;
        AppHarness.server().refused.remove("/content/");
    }

    @Test
    public void lettersShowTheirPicturesALockedOneOpensUnlockAndOnceActivatedATapSpeaksIt() throws Exception {
        MainActivity main = openDictionary();
        CategoryDetail detail = openCategory(main, ALPHABETS);
        RecyclerView strip = detail.getView().findViewById(R.id.id_recyclerview_detail);
        ViewPager pages = detail.getView().findViewById(R.id.id_viewpager_detail);

        assertEquals(26, strip.getAdapter().getItemCount());
        for (int i = 0; i < 26; i++) {
            // the lock is drawn only over a card that has its picture
            assertEquals(View.VISIBLE, card(strip, i).findViewById(R.id.id_lock).getVisibility());
        }
        assertEquals(0, pages.getAdapter().getCount());
        card(strip, 1).performClick();
        AppHarness.idle(1000);
        assertNotNull(find(main, UnlockLiteNew.class));

        // what a successful card activation calls
        main.updateUserAfterActiveByCard(true, false);
        AppHarness.idle(500);
        assertEquals(26, pages.getAdapter().getCount());
        assertEquals(View.GONE, card(strip, 2).findViewById(R.id.id_lock).getVisibility());
        File spoken = new File(main.getCacheDir(), "sound_word");
        spoken.delete();
        card(strip, 2).performClick();
        AppHarness.idle(1000);
        assertEquals(2, pages.getCurrentItem());
        try (InputStream c = main.getResources().openRawResource(R.raw.alphabet_en_c)) {
            assertArrayEquals(Utils.readFile(c), Files.readAllBytes(spoken.toPath()));
        }
    }

    /**
     * Colors as the app downloads it: its first 5 words are free, the others locked; the flag
     * switches its words from English to Vietnamese.
     */
    @Test
    public void downloadedColorsShowTheirPicturesAFreeOneSpeaksInEitherLanguageAndTheSixthOpensUnlock() throws Exception {
        AppHarness.letEarlierDownloadsEnd();
        AppHarness.server().refused.remove("/content/");
        MainActivity main = openDictionary(() -> Utils.checkDownloadedCategory(COLORS));
        CategoryDetail detail = openCategory(main, COLORS);
        RecyclerView strip = detail.getView().findViewById(R.id.id_recyclerview_detail);
        ViewPager pages = detail.getView().findViewById(R.id.id_viewpager_detail);

        String[] words = {"red", "blue", "green", "yellow", "orange", "purple", "pink", "black"};
        assertEquals(words.length, strip.getAdapter().getItemCount());
        for (int i = 0; i < words.length; i++) {
            View card = card(strip, i);
            assertEquals(words[i], ((TextView) card.findViewById(R.id.id_title)).getText().toString());
            Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.id_image_category)).getDrawable()).getBitmap();
            Bitmap file = BitmapFactory.decodeFile(image(words[i]));
            assertTrue(words[i], shown.sameAs(file));
            assertEquals(i < 5 ? View.GONE : View.VISIBLE, card.findViewById(R.id.id_lock).getVisibility());
        }
        assertEquals(5, pages.getAdapter().getCount());

        File spoken = new File(main.getCacheDir(), "sound_word");
        spoken.delete();
        card(strip, 3).performClick();
        AppHarness.idle(1000);
        assertEquals(3, pages.getCurrentItem());
        assertArrayEquals(Files.readAllBytes(new File(Global.folderLocation + Global.folderSound + "English/yellow.snd").toPath()),
                Files.readAllBytes(spoken.toPath()));

        // the flag switches English to Vietnamese: the cards' words and the spoken word follow
        spoken.delete();
        detail.getView().findViewById(R.id.id_icon_language_detail).performClick();
        AppHarness.idle(1500);
        assertEquals("màu vàng", ((TextView) card(strip, 3).findViewById(R.id.id_title)).getText().toString());
        assertArrayEquals(Files.readAllBytes(new File(Global.folderLocation + Global.folderSound + "Vietnamese/màuvàng.snd").toPath()),
                Files.readAllBytes(spoken.toPath()));

        card(strip, 5).performClick();
        AppHarness.idle(1000);
        assertNotNull(find(main, UnlockLiteNew.class));
    }

    @Test
    public void backReturnsToTheCategoriesAndHomeToTheCarousel() {
        MainActivity main = openDictionary();
        CategoryDetail detail = openCategory(main, ALPHABETS);

        detail.getView().findViewById(R.id.id_icon_back_detail).performClick();
        AppHarness.idle(1500);
        assertNull(find(main, CategoryDetail.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_category_dictionary).getVisibility());

        // opened again after its pictures were released on closing
        detail = openCategory(main, ALPHABETS);
        RecyclerView strip = detail.getView().findViewById(R.id.id_recyclerview_detail);
        assertEquals(View.VISIBLE, card(strip, 25).findViewById(R.id.id_lock).getVisibility());
        detail.getView().findViewById(R.id.id_icon_home_detail).performClick();
        AppHarness.idle(1500);
        assertNull(find(main, CategoryDetail.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_menu).getVisibility());
    }

    private static MainActivity openDictionary() {
        return openDictionary(() -> true);
    }

    /**
     * A later run in English (the language was chosen before); waits (at most 15 s) until ready
     * holds, then taps the dictionary.
     */
    private static MainActivity openDictionary(BooleanSupplier ready) {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("the_first_choose_language", true).putInt("smartkid_language", 1).commit();
        MainActivity main = AppHarness.startFromSplash().get();
        for (int t = 0; t < 150 && !ready.getAsBoolean(); t++) {
            AppHarness.idle(100);
        }
        assertTrue(ready.getAsBoolean());
        RecyclerView carousel = main.findViewById(R.id.picker);
        carousel.findViewHolderForAdapterPosition(0).itemView.performClick(); // the dictionary
        AppHarness.idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_category_dictionary).getVisibility());
        return main;
    }

    private static CategoryDetail openCategory(MainActivity main, int category) {
        RecyclerView grid = main.findViewById(R.id.id_recyclerview);
        grid.scrollToPosition(category);
        AppHarness.idle(100);
        grid.findViewHolderForAdapterPosition(category).itemView.performClick();
        AppHarness.idle(1000);
        CategoryDetail detail = find(main, CategoryDetail.class);
        assertNotNull(detail);
        // the pictures are decoded in order on another thread: waits (at most 3 s) for the last
        // one, whose lock shows (to a free user) once it is there
        RecyclerView strip = detail.getView().findViewById(R.id.id_recyclerview_detail);
        int last = strip.getAdapter().getItemCount() - 1;
        for (int i = 0; i < 30 && card(strip, last).findViewById(R.id.id_lock).getVisibility() != View.VISIBLE; i++) {
            AppHarness.idle(100);
        }
        return detail;
    }


    private static String image(String word) {
        return Global.folderLocation + Global.folderImage + "Colors/" + word + ".img";
    }

    private static View card(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        AppHarness.idle(0);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }
}
