/*
 * Tests that links from four sources lead to the right screen: the launch intent's "screen" extra,
 * a BRANCH_PARAMS JSON in a new intent, a OneSignal notification's custom payload, and a Firebase
 * in-app message click. Each is checked by the dialog it leaves open or by the ACTION_VIEW intent
 * it starts. The audience tests check which FirebaseMessaging topics and OneSignal tags a start
 * sets for an anonymous user and for a signed-in free user. Every test starts through
 * HomeSteps.start, which waits for the ads answer before returning.
 */
package com.pelvedor.android.smartkids2017.home;

import static com.pelvedor.android.smartkids2017.home.HomeSteps.dialog;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.lastIntent;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.prefs;
import static com.pelvedor.android.smartkids2017.home.HomeSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.CongratulationsDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/** Deep links from the launch intent, notifications and in-app messages; push audiences. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndPushTest {

    @Before
    public void setUp() throws Exception {
        HomeSteps.freshStart();
        // laterRun keeps the first-run language chooser from opening over the dialogs these tests
        // look for.
        HomeSteps.laterRun();
    }

    @After
    public void tearDown() {
        HomeSteps.restoreServer();
    }

    @Test
    public void screenExtraOfTheLaunchOpensTheUnlockScreen() {
        // The "buypro" screen value opens UnlockLiteNew straight from the launch.
        MainActivity main = HomeSteps.start(new Intent().putExtra("screen", "buypro")).get();

        assertNotNull(dialog(main, UnlockLiteNew.class));
    }

    @Test
    public void branchParamsOfANewIntentOpenTheBrowserLink() {
        ActivityController<MainActivity> app = HomeSteps.start(null);
        // Drains the intents started during launch, so the next lastIntent returns only the one
        // caused by the new intent.
        lastIntent(app.get());

        // newIntent delivers to the running activity rather than starting a new one, and the
        // JSON's screen key selects the browser link.
        app.newIntent(new Intent().putExtra("BRANCH_PARAMS", "{\"screen\":\"browserLink\"}"));

        Intent open = lastIntent(app.get());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(AppHarness.server().baseUrl + "/page/browser", open.getDataString());
    }

    @Test
    public void openedNotificationShowsTheBannerThatLeadsToItsLink() {
        MainActivity main = HomeSteps.start(null).get();

        // The "custom" field is itself a JSON string, so the screen key inside its "a" object
        // needs doubly escaped quotes.
        OneSignal.openNotification("{\"custom\":\"{\\\"a\\\":{\\\"screen\\\":\\\"imgBanner\\\"}}\"}");
        AppHarness.idle(500);
        PopupImage banner = dialog(main, PopupImage.class);
        assertNotNull(banner);
        // Clears earlier intents, so the one read after the banner tap is the banner's own.
        lastIntent(main);
        tap(banner.getView().findViewById(R.id.banner));

        assertEquals(AppHarness.server().baseUrl + "/page/banner", lastIntent(main).getDataString());
    }

    @Test
    public void inAppMessageClickOpensTheOfferPopup() {
        MainActivity main = HomeSteps.start(null).get();

        // The screen query parameter of the clicked message URL selects the offer popup.
        FirebaseInAppMessaging.getInstance().clickMessage("https://app.example/open?screen=popup");
        AppHarness.idle(500);

        assertNotNull(dialog(main, CongratulationsDialog.class));
    }

    @Test
    public void anonymousUserIsInTheAnonymousAudience() {
        // freshStart nulled userInfo and no USER_INFO_KEY is saved, so this start is anonymous.
        HomeSteps.start(null);

        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        assertTrue(topics.contains("vietkids_anonymous_users"));
        assertFalse(topics.contains("vietkids_logged_in_free_users"));
        // Map equality also proves that no other tag was set.
        assertEquals(Map.of("vietkids_anonymous_users", "1"), OneSignal.getTags());
    }

    @Test
    public void loggedInFreeUserIsInTheFreeAudienceAndSeesTheDiscount() throws Exception {
        // Logs in against the shared server, so the preferences hold exactly the user object its
        // login answer returns.
        JsonObject user = signIn("0987654321");
        prefs().edit().putString("USER_INFO_KEY", user.toString())
                .putBoolean("the_first_time_open_app_with_login", true).commit();
        MainActivity main = HomeSteps.start(null).get();

        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        assertTrue(topics.contains("vietkids_logged_in_free_users"));
        assertFalse(topics.contains("vietkids_anonymous_users"));
        assertEquals(Map.of("vietkids_logged_in_free_users", "1"), OneSignal.getTags());
        // The discount icon appears for a logged-in free user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_icon_discount).getVisibility());
    }

    /** A user the account stand-in knows, as its login answers it (what the app then keeps). */
    private static JsonObject signIn(String phone) throws Exception {
        // Posts a form-encoded userName to the login endpoint and returns the "data" object of the
        // JSON reply. Closing the output stream in the try block ends the request body before the
        // reply is read.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server().baseUrl + "/api/user/login-phone").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userName=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Gson().fromJson(body, JsonObject.class).getAsJsonObject("data");
    }
}
