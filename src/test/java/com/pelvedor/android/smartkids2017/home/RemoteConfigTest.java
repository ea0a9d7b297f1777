/*
 * Tests what the start does with the answer from the ads config-and-campaigns endpoint: the info
 * button, the gallery of promoted apps, the forced update dialog, campaign and purchase popups
 * with their counters, and the discount icon. Tests change that answer through HomeSteps.config,
 * or edit the server's ads map directly, and preset launch counters in the preferences before
 * starting. Because the answer arrives asynchronously, most tests start through HomeSteps.start,
 * which polls until PpclinkAds holds a config. Clicks and popups are checked by the next intent
 * the app starts, found with lastIntent, and by counters saved under the creative id.
 */
package com.pelvedor.android.smartkids2017.home;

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

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ChooseLanguage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PelvedorGalleryDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The ads config and campaigns, the gallery, force update and the promotions. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        // There is no laterRun here because the no-config test needs the first-run chooser; every
        // other test calls laterRun itself.
        HomeSteps.freshStart();
    }

    @After
    public void tearDown() {
        HomeSteps.restoreServer();
    }

    /**
     * Builds page addresses on the shared server's own base URL, so comparisons do not depend on
     * its port.
     */
    private static String page(String name) {
        return AppHarness.server().baseUrl + "/page/" + name;
    }

    @Test
    public void configAndCampaignsArriveAtStart() {
        HomeSteps.laterRun();
        MainActivity main = HomeSteps.start(null).get();
        AppHarness.idle(1500);

        String ask = null;
        // Keeps the last matching request, since earlier tests in this JVM may have recorded their
        // own.
        for (String r : AppHarness.server().requests.toArray(new String[0])) {
            if (r.startsWith("GET /ads/api/list_configs_and_campaigns?")) ask = r;
        }
        // Passing the request as the message shows it on failure. The query must carry appid and
        // app_version 1.8 together, followed by more parameters.
        assertTrue(ask, ask.contains("appid=com.pelvedor.android.smartkids2017&app_version=1.8&"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_info).getVisibility());
        // With a config present, the more-games panel rests at translation 0.
        assertEquals(0f, main.findViewById(R.id.id_bgr_moregame).getTranslationX(), 0f);
    }

    @Test
    public void galleryOpensThePromotedAppAndTracksTheClick() {
        HomeSteps.laterRun();
        MainActivity main = HomeSteps.start(null).get();
        // Reads the click count first, so the new record is found by index whatever earlier tests
        // logged.
        int clicks = AppHarness.server().clicks.size();

        tap(main.findViewById(R.id.id_icon_more_game));
        PelvedorGalleryDialog gallery = dialog(main, PelvedorGalleryDialog.class);
        RecyclerView apps = gallery.getView().findViewById(R.id.id_recyclerview);
        // The gallery lists two apps from the campaigns answer, and the first is the one checked
        // below.
        assertEquals(2, apps.getAdapter().getItemCount());
        tap(apps.findViewHolderForAdapterPosition(0).itemView);

        Intent open = lastIntent(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(page("colortrain"), open.getDataString());
        assertEquals(clicks + 1, AppHarness.server().clicks.size());
        Map<String, String> click = AppHarness.server().clicks.get(clicks);
        assertEquals("101", click.get("campaignid"));
        assertEquals("1001", click.get("adcreative_id"));
    }

    @Test
    public void withoutConfigTheFirstRunAndALinkStillWork() {
        // Refusing /ads/ means no config ever arrives, so start gives up after its 5 s of polling.
        // restoreServer later resets the country to US.
        AppHarness.server().refused.add("/ads/");
        AppHarness.server().countryCode = "VN";
        ActivityController<MainActivity> app = HomeSteps.start(null);
        MainActivity main = app.get();

        // The first-run chooser still appears without any config.
        tap(dialog(main, ChooseLanguage.class).getView().findViewById(R.id.id_bgr_english2));
        assertNull(dialog(main, InfoDialog.class));
        // Without a config, the info button stays hidden and no InfoDialog opens.
        assertEquals(View.GONE, main.findViewById(R.id.btn_info).getVisibility());

        app.newIntent(new Intent(main, MainActivity.class).putExtra("screen", "buypro"));
        AppHarness.idle(1000);
        assertNotNull(dialog(main, UnlockLiteNew.class));
    }

    @Test
    public void anAnswerWithoutCampaignsStillOpensTheLaunchLink() {
        HomeSteps.laterRun();
        // Removes campaigns from the answer. The finally block puts it back even if the assertion
        // fails, because restoreServer restores only config keys.
        Object campaigns = AppHarness.server().ads.remove("campaigns");
        try {
            MainActivity main = HomeSteps.start(new Intent().putExtra("screen", "buypro")).get();
            assertNotNull(dialog(main, UnlockLiteNew.class));
        } finally {
            AppHarness.server().ads.put("campaigns", campaigns);
        }
    }

    @Test
    public void newerForcedVersionAsksForAnUpdateThatCannotBeDismissed() {
        HomeSteps.laterRun();
        // A forced version of 1.9, above the app's 1.8, triggers the update dialog. config records
        // the old value so restoreServer can put it back.
        HomeSteps.config("force_update_appversion", "1.9");
        MainActivity main = HomeSteps.start(null).get();

        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_update_app), ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(500);

        assertEquals("market://details?id=com.pelvedor.android.smartkids2017", lastIntent(main).getDataString());
        // The forced update suppresses the campaign popup.
        assertNull(dialog(main, PopupImage.class));
    }

    @Test
    public void campaignPopupOnItsLaunchOpensTheAdvertiser() {
        HomeSteps.laterRun();
        // The launch counter is preset to 1, the value this campaign popup shows on.
        prefs().edit().putInt("kconfig_open_app", 1).commit();
        MainActivity main = HomeSteps.start(null).get();

        PopupImage popup = dialog(main, PopupImage.class);
        assertNotNull(popup);
        // The impression and click counters are keyed by the creative id 1001.
        assertEquals(1, prefs().getInt("number_impression_popupbanner_1001", 0));
        tap(popup.getView().findViewById(R.id.banner));

        assertEquals(1, prefs().getInt("number_click_popupbanner_1001", 0));
        assertEquals(page("colortrain"), lastIntent(main).getDataString());
        assertNull(dialog(main, PopupImage.class));
    }

    @Test
    public void campaignPopupStopsAtItsImpressionCap() {
        HomeSteps.laterRun();
        // With 3 impressions already saved, the popup no longer shows.
        prefs().edit().putInt("kconfig_open_app", 1).putInt("number_impression_popupbanner_1001", 3).commit();
        MainActivity main = HomeSteps.start(null).get();

        assertNull(dialog(main, PopupImage.class));
    }

    @Test
    public void purchasePopupFromTheThirdLaunchLeadsToTheUnlockScreen() {
        HomeSteps.laterRun();
        // Preset to 2, the counter places this start on the third launch, where the purchase popup
        // appears.
        prefs().edit().putInt("kconfig_open_app", 2).commit();
        MainActivity main = HomeSteps.start(null).get();

        PopupImage popup = dialog(main, PopupImage.class);
        assertNotNull(popup);
        assertEquals(1, prefs().getInt("number_show_popuppurchase", 0));
        tap(popup.getView().findViewById(R.id.banner));

        assertNull(dialog(main, PopupImage.class));
        assertNotNull(dialog(main, UnlockLiteNew.class));
    }

    @Test
    public void discountIconStaysAfterARecheckAndOpensTheUnlockScreen() {
        HomeSteps.laterRun();
        prefs().edit().putInt("smartkid_language", 3).commit();
        ActivityController<MainActivity> app = HomeSteps.start(null);
        MainActivity main = app.get();
        View discount = main.findViewById(R.id.id_icon_discount);
        assertEquals(View.VISIBLE, discount.getVisibility());

        // Pausing and resuming makes the app check the discount again, and the icon must stay
        // visible.
        app.pause().resume();
        AppHarness.idle(1500);
        assertEquals(View.VISIBLE, discount.getVisibility());

        tap(discount);
        UnlockLiteNew unlock = dialog(main, UnlockLiteNew.class);
        // The unlock title is shown in language 3, which was saved before start.
        assertEquals("FREISCHALTEN", ((TextView) unlock.getView().findViewById(R.id.id_txt_title_unlock)).getText().toString());
    }
}
