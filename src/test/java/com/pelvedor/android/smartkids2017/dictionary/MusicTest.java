/*
 * Drives the music screen through the real home screen under Robolectric: each test stores the
 * language choice, starts from the splash, taps the carousel's music item, checks the activity it
 * asked for, then builds that MusicActivity from the captured intent. The shared harness server is
 * told to refuse path prefixes, so content packs never download and, in one test, the catalogue
 * call fails; the After method lifts both refusals for later tests. The two controller fields keep
 * the home and music activities so a test can destroy and reopen them. Helpers scroll each row
 * into view before reading it, because a RecyclerView only has holders for rows it has laid out.
 */
package com.pelvedor.android.smartkids2017.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.activity.MusicActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.DialogVideoDetail;
import com.pelvedor.android.smartkids2017.utils.Utils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Music and videos, each from the music item of the home carousel, in English,
 * against the catalogue stand-in: categories 1 to 3, category 1 with 12 videos (pages of 10).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Used as an adapter position, so it must match the order of the carousel's items.
     */
    private static final int MUSIC = 4; // carousel position of the music item
    private static final int SONGS = 1; // grid position of catalogue category 1, after the favourites

    /**
     * Set by openMusic and replaced on each call, so the restart test destroys the current pair
     * before calling it again.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<MusicActivity> music;

    /** Content packs are not part of these jobs, and unpacking them is slow: the server refuses them. */
    @Before
    public void noContentPacks() {
        // Holds for every test; the After method removes it so other test classes get their packs.
        AppHarness.server().refused.add("/content/");
    }

    /**
     * Removing "/catalog/" is a no-op when the test never added it.
     */
    @After
    public void serverAnswersAgain() {
        AppHarness.server().refused.remove("/content/");
        AppHarness.server().refused.remove("/catalog/");
    }

    @Test
    public void categoriesComeFromTheCatalogueAfterTheFavourites() {
        MusicActivity screen = openMusic();
        // The favourites row always comes first, then the catalogue's categories in the order the
        // server lists them.
        assertEquals(Arrays.asList("FAVORITES", "BÀI HÁT THIẾU NHI", "LEARN ENGLISH", "TRUYỆN CỔ TÍCH"),
                titles(screen.findViewById(R.id.id_recyclerview_category), R.id.id_title_category));

        // finish() sets isFinishing at once, so no lifecycle step is needed before the check.
        screen.findViewById(R.id.id_icon_back_music).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutTheCatalogueOnlyTheFavouritesShow() {
        // openMusic's wait for a second row then runs out after about 3 s without failing, since
        // waitFor asserts nothing, and the screen is returned with the favourites row alone.
        AppHarness.server().refused.add("/catalog/");
        MusicActivity screen = openMusic();
        assertEquals(Arrays.asList("FAVORITES"), titles(screen.findViewById(R.id.id_recyclerview_category), R.id.id_title_category));
    }

    @Test
    public void scrollingToTheEndOfAPlaylistLoadsItsNextPage() {
        MusicActivity screen = openMusic();
        RecyclerView playlist = openCategory(screen, SONGS);
        // The first page holds 10 of the category's 12 videos.
        assertEquals(10, playlist.getAdapter().getItemCount());
        // Baseline, so requests made while opening the category are not counted below.
        int asked = videoListRequests();

        // the user scrolls down until nothing more comes
        for (int i = 0; i < 30 && (playlist.getAdapter().getItemCount() < 12 || screen.isLoading()); i++) {
            playlist.scrollBy(0, 300);
            AppHarness.idle(100);
        }
        assertEquals(12, playlist.getAdapter().getItemCount());
        List<String> titles = titles(playlist, R.id.tv_title_video);
        // These two titles are the whole of page 2.
        assertEquals(Arrays.asList("Ba ngọn nến lung linh", "Cháu yêu bà"), titles.subList(titles.size() - 2, titles.size()));
        // page 2 was short, so it was the last one asked for
        assertEquals(asked + 1, videoListRequests());
    }

    @Test
    public void aVideoPlaysInThePlayerAndNextAndBackMoveAlongTheList() {
        MusicActivity screen = openMusic();
        RecyclerView playlist = openCategory(screen, SONGS);
        playlist.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Commits the dialog's transaction now, so find sees it without waiting.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogVideoDetail player = find(screen, DialogVideoDetail.class);
        assertNotNull(player);
        List<String> played = new ArrayList<>();
        ((YouTubePlayerView) player.getView().findViewById(R.id.youtube_player_view)).addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
                played.add(videoId);
            }
        });
        AppHarness.idle(1000);

        player.getView().findViewById(R.id.id_button_next).performClick();
        AppHarness.idle(500);
        player.getView().findViewById(R.id.id_button_back).performClick();
        AppHarness.idle(500);
        // Next moves from row 0 to row 1, back returns to row 0, giving three onVideoId calls in
        // that order.
        assertEquals(Arrays.asList("stubvid0001", "stubvid0002", "stubvid0001"), played);

        player.getView().findViewById(R.id.id_back).performClick();
        AppHarness.idle(500);
        // The closed dialog's fragment may still be listed, but find skips it as no longer added.
        assertNull(find(screen, DialogVideoDetail.class));
    }

    @Test
    public void favouritesMarkedInThePlaylistAndThePlayerAreListedAfterARestart() {
        MusicActivity screen = openMusic();
        RecyclerView playlist = openCategory(screen, SONGS);
        // The second video is marked from its row, the first from the player, so both paths to a
        // favourite are covered.
        playlist.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_icon_favorite).performClick();
        playlist.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.idle(1000);
        DialogVideoDetail player = find(screen, DialogVideoDetail.class);
        player.getView().findViewById(R.id.id_favorite).performClick();
        player.getView().findViewById(R.id.id_back).performClick();
        AppHarness.idle(500);

        // Both activities end, and openMusic builds new ones, so the favourites shown next are not
        // held by these instances.
        music.pause().stop().destroy();
        main.pause().stop().destroy();
        screen = openMusic();
        // Position 0 is the favourites row; the titles are compared as sets, so their order does
        // not matter.
        playlist = openCategory(screen, 0);
        assertEquals(new HashSet<>(Arrays.asList("Con cò bé bé", "Cả nhà thương nhau")),
                new HashSet<>(titles(playlist, R.id.tv_title_video)));
    }

    /** A later run in English: home, then the music item, then the screen it asks for. */
    private MusicActivity openMusic() {
        Utils.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("the_first_choose_language", true).putInt("smartkid_language", 1).commit();
        main = AppHarness.startFromSplash();
        RecyclerView carousel = main.get().findViewById(R.id.picker);
        // Without this scroll the holder for MUSIC may not exist and
        // findViewHolderForAdapterPosition would return null.
        carousel.scrollToPosition(MUSIC); // swiped to it
        AppHarness.idle(100);
        carousel.findViewHolderForAdapterPosition(MUSIC).itemView.performClick();
        AppHarness.idle(1500);
        // Robolectric only records the started intent; the MusicActivity is built from it below
        // with create, start and resume.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        music = Robolectric.buildActivity(MusicActivity.class, started.intent).setup();
        RecyclerView categories = music.get().findViewById(R.id.id_recyclerview_category);
        // More than one row means the catalogue's categories have arrived after the favourites.
        waitFor(() -> categories.getAdapter().getItemCount() > 1);
        return music.get();
    }

    private static RecyclerView openCategory(MusicActivity screen, int position) {
        RecyclerView categories = screen.findViewById(R.id.id_recyclerview_category);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        // waitFor never fails, so the visibility check below is what catches a playlist that did
        // not open.
        waitFor(() -> !screen.isLoading());
        RecyclerView playlist = screen.findViewById(R.id.id_recyclerview_playlist);
        assertEquals(View.VISIBLE, playlist.getVisibility());
        return playlist;
    }

    /** The text of each row, scrolled into view one by one. */
    private static List<String> titles(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Runs the pending layout so the row scrolled to has a bound holder.
            AppHarness.idle(0);
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Lets the app run until done (the catalogue answers on another thread), for at most 3 s. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            AppHarness.idle(100);
        }
        // One more slice even when done is true at once, so work posted right after the flag
        // changes also runs.
        AppHarness.idle(100);
    }

    private static int videoListRequests() {
        int n = 0;
        // Counts over a copy taken at once rather than the list the server keeps adding to.
        for (String r : new ArrayList<>(AppHarness.server().requests)) {
            // Only the POST that asks for a page of videos is counted; other catalogue calls are
            // ignored.
            if (r.startsWith("POST /catalog/video/list")) n++;
        }
        return n;
    }

    private static <T extends Fragment> T find(MusicActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Returns the first added fragment of the type, or null when none is added.
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }
}
