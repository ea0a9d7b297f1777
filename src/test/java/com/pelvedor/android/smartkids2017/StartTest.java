/*
 * Drives the full start through AppHarness, from the end of SplashActivity's video into
 * MainActivity. It then checks that the home screen is up and still running, with its game
 * carousel filled.
 */
package com.pelvedor.android.smartkids2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFromSplashReachesTheHomeCarouselOfSixGames() {
        MainActivity main = AppHarness.startFromSplash().get();

        assertFalse(main.isFinishing());
        RecyclerView carousel = main.findViewById(R.id.picker);
        // The carousel's adapter must hold exactly six items; any other count fails the test.
        assertEquals(6, carousel.getAdapter().getItemCount());
    }
}
