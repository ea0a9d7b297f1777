package com.pelvedor.android.smartkids2017.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the home-screen tests do over and over: the start state, the config they change, the taps. */
final class HomeSteps {
    private static final Map<String, Object> changedConfig = new LinkedHashMap<>();

    private HomeSteps() {
    }

    /**
     * The app keeps the ads answer and the user in static fields, which outlive one test in this
     * JVM; a real start has neither. Also has the content server refuse the packs (asked for,
     * not sent): unpacking them is slow and no test here but the grid's needs them.
     */
    static void freshStart() throws Exception {
        AppHarness.server().refused.add("/content/");
        for (String name : new String[]{"config", "appInfoModel"}) {
            Field f = PpclinkAds.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        PpclinkAds.getListCampaign().clear();
        MainActivity.userInfo = null;
    }

    /**
     * Starts from the splash (with the launch intent's extras, if any) and waits, as a user would,
     * until the ads answer is in and acted on; gives up after 5 s when the ads server refuses.
     */
    static ActivityController<MainActivity> start(Intent launch) {
        ActivityController<MainActivity> app = launch == null ? AppHarness.startFromSplash() : AppHarness.startFromSplash(launch);
        for (int i = 0; i < 50 && PpclinkAds.getConfig() == null; i++) {
            AppHarness.idle(100);
        }
        AppHarness.idle(500);
        return app;
    }

    /** Puts back what a test changed on the shared server stand-in. */
    @SuppressWarnings("unchecked")
    static void restoreServer() {
        Map<String, Object> config = (Map<String, Object>) AppHarness.server().ads.get("config");
        config.putAll(changedConfig);
        changedConfig.clear();
        AppHarness.server().refused.clear();
        AppHarness.server().countryCode = "US";
    }

    /** Sets one key of the config the ads stand-in answers, until restoreServer. */
    @SuppressWarnings("unchecked")
    static void config(String key, Object value) {
        Map<String, Object> config = (Map<String, Object>) AppHarness.server().ads.get("config");
        if (!changedConfig.containsKey(key)) changedConfig.put(key, config.get(key));
        config.put(key, value);
    }

    static SharedPreferences prefs() {
        return Utils.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A launch after the first: the language was chosen before. */
    static void laterRun() {
        prefs().edit().putBoolean("the_first_choose_language", true).commit();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        return null;
    }

    /** The intent the app last asked the system to start, leaving none behind. */
    static Intent lastIntent(MainActivity main) {
        Intent last = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        AppHarness.idle(1000);
    }

    /** Taps a carousel item; the centred one fires its confetti and opens after it. */
    static void tapCarousel(MainActivity main, int position) {
        androidx.recyclerview.widget.RecyclerView carousel = main.findViewById(R.id.picker);
        tap(carousel.findViewHolderForAdapterPosition(position).itemView);
        AppHarness.idle(1500);
    }

    /** Answers the parent gate on screen (the sum, difference or product it asks) right or wrong. */
    static void answerGate(View gate, boolean right) {
        String[] q = ((TextView) gate.findViewById(R.id.id_operation)).getText().toString().split(" ");
        int a = Integer.parseInt(q[0]);
        int b = Integer.parseInt(q[2]);
        int expected = q[1].equals("+") ? a + b : q[1].equals("-") ? a - b : a * b;
        for (int id : new int[]{R.id.id_result_1, R.id.id_result_2, R.id.id_result_3}) {
            TextView answer = gate.findViewById(id);
            if (Integer.parseInt(answer.getText().toString()) == expected == right) {
                tap(answer);
                return;
            }
        }
        throw new AssertionError("no such answer on the gate");
    }
}
