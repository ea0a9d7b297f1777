/*
 * Checks the Utils rules through Robolectric's application context. Category ids map to display
 * names. Each category and language index picks a pair of raw word lists named after the category.
 * The download checks look for picture, sound and puzzle files under Global's folders, which the
 * test creates empty. Date texts and ISO 8601 duration texts convert both ways. The second test
 * must call Global.initGlobalVariables before building any path, and its files stay on disk
 * between steps, so the order of touch and check calls matters.
 */
package com.pelvedor.android.smartkids2017.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvedor.android.smartkids2017.dictionary.model.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rules in Utils the jobs rest on: which folder and word lists a category and a language
 * name, when a category or pack counts as downloaded, and the date and duration texts.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Language codes by the index getTextFile takes; index 1 is English, whose list comes first in
     * every pair.
     */
    private static final String[] LANGUAGES = {"vn", "en", "fr", "de", "pt", "es", "it"};

    @Test
    public void categoriesAndLanguagesNameTheirFoldersAndWordLists() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Colors", Utils.getNameCategory(0));
        assertEquals("Sports", Utils.getNameCategory(11));
        assertEquals("Numbers", Utils.getNameCategory(13));
        assertEquals("Musical", Utils.getNameCategory(15));
        assertEquals("Body Parts", Utils.getNameCategory(16));
        assertEquals("Job", Utils.getNameCategory(17));
        // Id 12 and ids outside 0..17 have no category, and each gives an empty name.
        for (int none : new int[]{-1, 12, 18}) {
            assertEquals("", Utils.getNameCategory(none));
        }

        for (int id = 0; id < 18; id++) {
            if (id == 12) continue;
            // The resource stem is the lowercase name without spaces, so "Body Parts" becomes
            // bodyparts.
            String stem = Utils.getNameCategory(id).toLowerCase().replace(" ", "");
            // This is the English list, read through language index 1; its line count is the one
            // every paired list must match.
            int words = Utils.readFileText(context, Utils.getTextFile(category(id), 1)[0]).size();
            assertTrue(words >= 6);
            for (int language = 0; language < LANGUAGES.length; language++) {
                int[] lists = Utils.getTextFile(category(id), language);
                // English pairs with Vietnamese, the language its flag switches to
                String second = stem + "_" + LANGUAGES[language == 1 ? 0 : language];
                assertEquals(stem + "_en", context.getResources().getResourceEntryName(lists[0]));
                assertEquals(second, context.getResources().getResourceEntryName(lists[1]));
                // the lists are paired line by line
                assertEquals(second, words, Utils.readFileText(context, lists[1]).size());
            }
        }
        // Category 12, which category() builds with type 0, gives resource 0, and so does language
        // index 7, one past the last.
        assertEquals(0, Utils.getTextFile(category(12), 1)[0]);
        assertEquals(0, Utils.getTextFile(category(0), 7)[1]);
    }

    @Test
    public void aCategoryIsDownloadedWhenEveryWordHasItsPictureAndSecondSound() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // This must run first, because every path below is built from Global's folder fields.
        Global.initGlobalVariables(context, true);
        int bodyParts = 16;
        List<String> pictures = new ArrayList<>();
        for (String word : Utils.readFileText(context, Utils.getTextFile(category(bodyParts), 1)[0])) {
            // A picture is named after the English word lowercased with every run of non-letters
            // removed, so a word such as "Left-Hand" becomes lefthand, under a folder named for
            // the category's display name.
            pictures.add(Global.folderLocation + Global.folderImage + "Body Parts/" + word.toLowerCase().replaceAll("[^a-z]+", "") + ".img");
        }
        List<String> sounds = new ArrayList<>();
        for (String word : Utils.readFileText(context, Utils.getTextFile(category(bodyParts), 0)[1])) {
            // The second sound is the Vietnamese word (the second list of language 0), trimmed,
            // lowercased and without spaces.
            sounds.add(Global.folderLocation + Global.folderSound + "Vietnamese/" + word.trim().toLowerCase().replace(" ", "") + ".snd");
        }

        assertFalse(Utils.checkDownloadedImage(bodyParts));
        // Every picture but the last is created, so one missing file still fails the check.
        touch(pictures.subList(0, pictures.size() - 1));
        assertFalse(Utils.checkDownloadedImage(bodyParts));
        touch(pictures);
        assertTrue(Utils.checkDownloadedImage(bodyParts));
        // Pictures alone don't make the category downloaded; the second sounds are needed too.
        assertFalse(Utils.checkDownloadedCategory(bodyParts));
        // The first sound is left out, so the check still fails.
        touch(sounds.subList(1, sounds.size()));
        assertFalse(Utils.checkDownloadedSecondSound(bodyParts));
        touch(sounds);
        assertTrue(Utils.checkDownloadedSecondSound(bodyParts));
        assertTrue(Utils.checkDownloadedCategory(bodyParts));
        // Musical (15) has no files, and 12 is not a category.
        assertFalse(Utils.checkDownloadedCategory(15));
        assertFalse(Utils.checkDownloadedCategory(12));

        // the category being downloaded, and none once the index is past the last one
        assertTrue(Utils.getCurrentCategoryDownloading(context, 16, 16));
        assertFalse(Utils.getCurrentCategoryDownloading(context, 15, 16));
        assertFalse(Utils.getCurrentCategoryDownloading(context, 17, 18));

        String puzzle = Global.folderLocation + Global.folderPuzzleFun + "/";
        // Puzzle Fun passes only once both its image list and its word list exist.
        touch(List.of(puzzle + "ImageListFull.txt"));
        assertFalse(Utils.checkDownloadPuzzleFun());
        touch(List.of(puzzle + "WordListFull.txt"));
        assertTrue(Utils.checkDownloadPuzzleFun());
        assertFalse(Utils.checkDownloadFindShadow());
        // Find Shadow needs a text file named after its folder, inside that folder.
        touch(List.of(Global.folderLocation + Global.folderFindShadow + "/" + Global.folderFindShadow + ".txt"));
        assertTrue(Utils.checkDownloadFindShadow());
    }

    @Test
    public void datesAndDurationsAreConvertedBothWays() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, so the date set here is midnight and compares equal to the
        // parsed one.
        day.clear();
        day.set(2024, Calendar.MARCH, 5);
        assertEquals("05/03/2024", Utils.convertDateToString(day.getTime(), "dd/MM/yyyy"));
        assertEquals(day.getTime(), Utils.convertStringToCalendar("05/03/2024", "dd/MM/yyyy").getTime());
        // text that doesn't parse gives now, never null
        long now = System.currentTimeMillis();
        // A minute of slack covers the gap between reading the clock and parsing.
        assertTrue(Math.abs(Utils.convertStringToCalendar("", "dd/MM/yyyy").getTimeInMillis() - now) < 60_000);

        // 15*60+51 = 951, and 1*3600+2*60+3 = 3723.
        assertEquals(951, Utils.convertDurationToSecond("PT15M51S"));
        assertEquals(3723, Utils.convertDurationToSecond("PT1H2M3S"));
        // Minutes are not padded without hours ("0:05") but are padded once hours appear
        // ("1:02:03"); seconds are always two digits.
        assertEquals("15:51", Utils.convertDurationFromSecondToString(951));
        assertEquals("0:05", Utils.convertDurationFromSecondToString(5));
        assertEquals("1:02:03", Utils.convertDurationFromSecondToString(3723));
        try {
            Utils.convertDurationToSecond("15:51");
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
            // the playlist row catches it and keeps the text it had
        }
    }

    private static CategoryModel category(int id) {
        // Only the id and the type matter here: the type is 0 for id 12 and 1 otherwise, and the
        // other fields are left empty, zero or false.
        return new CategoryModel(id, id == 12 ? 0 : 1, "", "", 0, false, false);
    }

    private static void touch(List<String> paths) throws IOException {
        for (String path : paths) {
            File file = new File(path);
            // Parent folders come first; createNewFile leaves an existing file alone, so touching
            // the same path twice still passes.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }
}
