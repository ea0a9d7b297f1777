package com.pelvedor.android.smartkids2017.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.utils.Constants;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The category packs (and the puzzle-fun and find-shadow packs) the app downloads from the
 * content stand-in at start-up, one category at a time, and unpacks into the folders Global names.
 * Each test starts as a later run (the language was chosen before), which starts the downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
    private static final int COLORS = 0;
    private static final int FRUITS = 1;
    private static final int ANIMALS = 2;

    @Before
    public void letEarlierDownloadsEnd() {
        AppHarness.letEarlierDownloadsEnd();
    }

    @After
    public void restoreServer() {
        AppHarness.server().refused.clear();
    }

    @Test
    public void aCategoryDownloadsUnpacksAndShowsAsDownloadedInTheGrid() throws Exception {
        MainActivity main = laterRun();
        waitFor(() -> Utils.checkDownloadedCategory(COLORS) && Utils.checkDownloadPuzzleFun() && Utils.checkDownloadFindShadow());

        // pictures and English sounds from the image pack, Vietnamese sounds from the sound pack
        assertEquals("PNG", ascii(Global.folderLocation + Global.folderImage + "Colors/red.img", 1, 4));
        assertEquals("RIFF", ascii(Global.folderLocation + Global.folderSound + "English/red.snd", 0, 4));
        assertEquals("RIFF", ascii(Global.folderLocation + Global.folderSound + "Vietnamese/màuđỏ.snd", 0, 4));
        assertFalse("the archives are removed once unpacked", new File(Global.zipFile + "Colors").exists());

        View row = gridRow(main, COLORS);
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_title_category).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.id_mask).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.id_progressbar_download).getVisibility());
    }

    @Test
    public void anInterruptedDownloadIsCompletedAtTheNextStart() throws Exception {
        // what an interrupted run leaves: the first half of the Colors image pack and its byte counts
        AppHarness.prepareDevice();
        Global.initGlobalVariables(RuntimeEnvironment.getApplication(), true);
        byte[] pack;
        try (InputStream in = new URL(Constants.pathLinkImage + "Colors/Colors.zip").openStream()) {
            pack = in.readAllBytes();
        }
        File partial = new File(Global.zipFile + "Colors/Colors.zip");
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(pack, 0, pack.length / 2);
        }
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("totalData_image_Colors", pack.length).putInt("downloadedData_image_Colors", pack.length / 2).commit();

        laterRun();
        waitFor(() -> Utils.checkDownloadedCategory(COLORS));

        assertFalse(new File(Global.zipFile + "Colors").exists());
    }

    @Test
    public void aRefusedDownloadLeavesItsCategoryNotDownloadedAndTheNextOneFollows() {
        AppHarness.server().refused.add("/content/image/Fruits/");
        MainActivity main = laterRun();
        waitFor(() -> Utils.checkDownloadedCategory(ANIMALS));

        assertFalse(Utils.checkDownloadedCategory(FRUITS));
        View row = gridRow(main, FRUITS);
        assertEquals(View.GONE, row.findViewById(R.id.id_title_category).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_mask).getVisibility());
    }

    /** A start after the first: the language was chosen before, so the downloads start at once. */
    private static MainActivity laterRun() {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("the_first_choose_language", true).commit();
        return AppHarness.startFromSplash().get();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int t = 0; t < 150 && !done.getAsBoolean(); t++) {
            AppHarness.idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The category's row in the dictionary grid, opened from the home carousel. */
    private static View gridRow(MainActivity main, int category) {
        RecyclerView carousel = main.findViewById(R.id.picker);
        carousel.findViewHolderForAdapterPosition(0).itemView.performClick(); // the dictionary
        AppHarness.idle(2000);
        RecyclerView grid = main.findViewById(R.id.id_recyclerview);
        grid.scrollToPosition(category);
        AppHarness.idle(300);
        return grid.findViewHolderForAdapterPosition(category).itemView;
    }

    /** Bytes from to to of a file as text: the mark of a PNG or WAV file. */
    private static String ascii(String path, int from, int to) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return new String(Arrays.copyOfRange(bytes, from, to), StandardCharsets.US_ASCII);
    }
}
