/*
 * Tests the settings menu opened from the gear icon. The share, contact and rate rows sit behind a
 * parent gate that asks for an arithmetic answer, while the upgrade and language rows act at once.
 * throughGate opens the menu, taps an item, answers the gate right or wrong, and returns the
 * intent the app started (null when none), so each test checks only that intent or the dialogs
 * left open. Other tests cover the rate popup shown on a config flag and the rating dialog shown
 * when back is pressed on a new day.
 */
package com.pelvedor.android.smartkids2017.home;

import static com.pelvedor.android.smartkids2017.home.HomeSteps.answerGate;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.dialog;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.lastIntent;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.prefs;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;
import com.pelvedor.android.smartkids2017.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The settings menu behind the parent gate, contact, share and rate. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Each test assigns this before calling openSettings or throughGate, which read it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        HomeSteps.freshStart();
        HomeSteps.laterRun();
    }

    @After
    public void tearDown() {
        HomeSteps.restoreServer();
    }

    /**
     * The helper drains intents started so far, so the intent returned by throughGate comes only
     * from the gate.
     */
    private SettingDialog openSettings() {
        tap(main.findViewById(R.id.id_icon_setting));
        SettingDialog settings = dialog(main, SettingDialog.class);
        assertNotNull(settings);
        lastIntent(main);
        return settings;
    }

    /** Taps an item of the settings menu and answers the gate that item asks for. */
    private Intent throughGate(int item, boolean right) {
        // The menu closes on either answer; a right answer leaves the item's intent, and a wrong
        // one leaves null.
        SettingDialog settings = openSettings();
        tap(settings.getView().findViewById(item));
        answerGate(settings.getView().findViewById(R.id.id_bgr_parent_gate), right);
        assertNull(dialog(main, SettingDialog.class));
        return lastIntent(main);
    }

    @Test
    public void shareNeedsTheRightGateAnswer() {
        // Starts without waiting for the ads config, because nothing here depends on it.
        main = AppHarness.startFromSplash().get();

        Intent chooser = throughGate(R.id.id_bgr_tell_friend, true);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.pelvedor.android.smartkids2017"));
    }

    @Test
    public void wrongGateAnswerOnlyClosesTheMenu() {
        main = AppHarness.startFromSplash().get();

        // Checking two rows shows that a wrong answer starts nothing for either item.
        assertNull(throughGate(R.id.id_bgr_tell_friend, false));
        assertNull(throughGate(R.id.id_icon_fb, false));
    }

    @Test
    public void contactIconsLeaveTheAppAsIntents() {
        main = AppHarness.startFromSplash().get();

        Intent page = throughGate(R.id.id_icon_fb, true);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/ExamplePage", page.getDataString());

        // Email also goes through a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = ((Intent) throughGate(R.id.id_icon_email, true).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("mailto:", mail.getDataString());
        assertEquals(main.getString(R.string.emailSupport), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The phone row first requests the CALL_PHONE permission and starts no intent yet.
        throughGate(R.id.id_icon_phone, true);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission on the shadow application first, then reports the grant to the
        // activity with request code 1011, after which the activity starts the call.
        main.onRequestPermissionsResult(1011, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = lastIntent(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000000000", call.getDataString());
    }

    @Test
    public void upgradeRowOpensTheUnlockScreen() {
        main = AppHarness.startFromSplash().get();

        // The upgrade row has no gate: one tap closes the menu and opens the unlock screen.
        tap(openSettings().getView().findViewById(R.id.id_bgr_feedback));

        assertNull(dialog(main, SettingDialog.class));
        assertNotNull(dialog(main, UnlockLiteNew.class));
    }

    @Test
    public void languageRowSwitchesTheHomeScreenLanguage() {
        main = AppHarness.startFromSplash().get();

        // The language row also has no gate, and switches the home screen to language 1 at once.
        tap(openSettings().getView().findViewById(R.id.id_bgr_language));

        assertEquals(1, prefs().getInt("smartkid_language", -1));
        RecyclerView carousel = main.findViewById(R.id.picker);
        TextView first = carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_title);
        assertEquals("DICTIONARY", first.getText().toString());
    }

    @Test
    public void rateRowOpensTheStorePage() {
        main = AppHarness.startFromSplash().get();

        Intent store = throughGate(R.id.id_bgr_rate, true);

        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelvedor.android.smartkids2017", store.getDataString());
    }

    @Test
    public void everyThirdGearTapOffersTheRatePopupWhenTheConfigSaysSo() {
        // The rate popup shows only when the config enables it, so this test must start through
        // HomeSteps.start to wait for that config.
        HomeSteps.config("show_popup_rate_app", 1);
        main = HomeSteps.start(null).get();
        // The first two gear taps open the menu normally and are closed again with its close
        // button.
        for (int i = 0; i < 2; i++) {
            tap(openSettings().getView().findViewById(R.id.id_img_close));
        }

        tap(main.findViewById(R.id.id_icon_setting));
        PopupRateApp rate = dialog(main, PopupRateApp.class);
        assertNotNull(rate);
        // Five stars save config_rated and open the store page, and the settings menu stays open
        // behind.
        tap(rate.getView().findViewById(R.id.star5));

        assertTrue(prefs().getBoolean("config_rated", false));
        assertEquals("market://details?id=com.pelvedor.android.smartkids2017", lastIntent(main).getDataString());
        assertNotNull(dialog(main, SettingDialog.class));
    }

    @Test
    public void backOnANewDayAsksForARatingBeforeLeaving() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A first-open date of yesterday, with one open counted, makes this start fall on a new
        // day.
        prefs().edit().putString("date_begin_open_app", Utils.convertDateToString(yesterday.getTime(), "dd/MM/yyyy"))
                .putInt("times_open_app", 1).commit();
        main = AppHarness.startFromSplash().get();
        lastIntent(main);

        // On such a day, back shows a rating dialog rather than leaving; its positive button opens
        // the store page and the activity does not finish.
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = ask.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.title_rateapp_vn), title.getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(500);

        assertEquals("market://details?id=com.pelvedor.android.smartkids2017", lastIntent(main).getDataString());
        assertFalse(main.isFinishing());
    }
}
