package com.pelvedor.android.smartkids2017.account;

import static com.pelvedor.android.smartkids2017.account.Screens.PHONE;
import static com.pelvedor.android.smartkids2017.account.Screens.answerParentGate;
import static com.pelvedor.android.smartkids2017.account.Screens.count;
import static com.pelvedor.android.smartkids2017.account.Screens.find;
import static com.pelvedor.android.smartkids2017.account.Screens.shown;
import static com.pelvedor.android.smartkids2017.account.Screens.tap;
import static com.pelvedor.android.smartkids2017.account.Screens.text;
import static com.pelvedor.android.smartkids2017.account.Screens.toast;
import static com.pelvedor.android.smartkids2017.account.Screens.type;
import static com.pelvedor.android.smartkids2017.account.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billing.utils.IabHelper;
import com.android.billing.utils.Purchase;
import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ActiveByCardDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ChooseLanguage;
import com.pelvedor.android.smartkids2017.dictionary.dialog.InfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LandingPageDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UnlockLiteNew;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UserInfoDialog;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;

/**
 * The start-up licence state, activation by card, the unlock screen,
 * the Play purchase, the bank-transfer order, the web payment and its status check, the parent
 * info form and the country by IP. The billing stand-in answers unpaid and the licence parts of
 * the account stand-in refuse, so each job ends unpaid or refused; one test makes the billing
 * stand-in paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * The application context, used to resolve expected strings, read the in-app SKU and read the
     * app's shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Screens.reset();
    }

    @Test
    public void startUpWithoutAPurchaseChecksTheDeviceCardAndStaysFree() {
        int cardChecks = count("POST /api/card/check");
        MainActivity main = Screens.start();

        assertTrue(count("POST /api/card/check") > cardChecks);
        assertFalse(AppDataManager.getInstance().isPremiumUser);
        // With no login and no activation, start-up marks this first open in preferences.
        assertTrue(Utils.getSharedPreferences(context).getBoolean("the_first_time_open_app_with_login_not_active", false));
        assertEquals("config fetched: the account button shows", View.VISIBLE, main.findViewById(R.id.btn_info).getVisibility());
        assertNull(shown(main, LoginDialog.class));
    }

    @Test
    public void aPaidPlayAccountIsPremiumAtStartAndMustLogIn() {
        Purchase purchase = new Purchase();
        String sku = context.getString(R.string.id_inapp);
        // The SKU is set on the field directly, since the Purchase here is built empty.
        ReflectionHelpers.setField(purchase, "mSku", sku);
        Map<String, Purchase> owned = ReflectionHelpers.getStaticField(IabHelper.class, "sOwned");
        owned.put(sku, purchase);
        int cardChecks = count("POST /api/card/check");

        MainActivity main = Screens.start();

        assertTrue(AppDataManager.getInstance().isPremiumUser);
        // A paid account skips the device card check: the count is unchanged from before the
        // start.
        assertEquals(cardChecks, count("POST /api/card/check"));
        View login = view(main, LoginDialog.class);
        assertEquals("no way round the login", View.GONE, login.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void cardActivationIsRefusedAndTheUserStaysFree() {
        // Logs in first, because the card dialog opens from the user info's activate row.
        MainActivity main = Screens.logInByPhone();
        tap(view(main, UserInfoDialog.class), R.id.bgr_active);
        View card = view(main, ActiveByCardDialog.class);

        // Tapping with no code gives the VN empty-code toast.
        tap(card, R.id.id_active);
        assertEquals(context.getString(R.string.empty_code_vn), toast());
        type(card, R.id.code, "8412-0097-5531");
        tap(card, R.id.id_active);

        assertEquals("Card code not accepted", toast());
        assertFalse(AppDataManager.getInstance().isPremiumUser);
        assertNotNull(shown(main, ActiveByCardDialog.class));

        // The session expires: the server answers -2, the user is reset, and a further tap sends
        // nothing and leaves no spinner up.
        AppHarness.server().expireSessions();
        // The first tap after expiry gets -2, which clears MainActivity.userInfo.
        tap(card, R.id.id_active);
        assertNull(MainActivity.userInfo);
        int activations = count("POST /api/card/active");
        // With no user left, a second tap adds no activation request to the count taken just
        // before it.
        tap(card, R.id.id_active);
        assertEquals(activations, count("POST /api/card/active"));
        assertEquals(View.GONE, ((View) find(card, ProgressBar.class).getParent()).getVisibility());
    }

    @Test
    public void theUnlockScreenShowsTheOfferAndItsParentGateGuardsThePurchase() {
        MainActivity main = Screens.start();

        // The discount icon on the home screen opens UnlockLiteNew.
        tap(main.getWindow().getDecorView(), R.id.id_icon_discount);
        View unlock = view(main, UnlockLiteNew.class);
        assertEquals("99000", text(unlock, R.id.id_new_price));
        assertEquals("199000", text(unlock, R.id.id_old_price));
        // The unlock button hides the content and shows the parent gate in its place, rather than
        // starting a purchase.
        tap(unlock, R.id.id_tv_unlock);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.id_bgr_parent_gate_unlocklite).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.id_bgr_content).getVisibility());

        // A wrong answer closes the unlock screen. No AlertDialog, which is what the purchase
        // offer is, may have been shown.
        answerParentGate(unlock, false);
        assertNull(shown(main, UnlockLiteNew.class));
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no purchase started", shownDialog instanceof AlertDialog);
        }
    }

    @Test
    public void inVietnamTheLandingPageTakesThePlaceOfTheUnlockScreen() {
        AppHarness.server().countryCode = "VN";
        Screens.adsConfig().put("landing_page", "1");
        MainActivity main = Screens.start();

        tap(main.getWindow().getDecorView(), R.id.id_icon_discount);

        assertNull(shown(main, UnlockLiteNew.class));
        WebView page = view(main, LandingPageDialog.class).findViewById(R.id.webview);
        assertEquals(AppHarness.server().baseUrl + "/page/landing", ((ShadowWebView) shadowOf(page)).getLastLoadedUrl());
    }

    @Test
    public void thePlayPurchaseThroughTheBillingStandInEndsUnpaid() {
        MainActivity main = Screens.start();

        buyOnPlay(main);

        // The right gate answer leads to a confirmation AlertDialog with the VN buy message. While
        // it stays unanswered, neither the premium flag nor IS_ACTIVE_GOOGLE_PLAY is set.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(context.getString(R.string.msg_confirm_buy_in_app_vn), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertFalse(AppDataManager.getInstance().isPremiumUser);
        assertFalse(Utils.getSharedPreferences(context).getBoolean("IS_ACTIVE_GOOGLE_PLAY", false));
    }

    @Test
    public void theBankTransferOrderIsRecordedByTheServer() {
        // VN is needed for the unlock screen to show the bank-transfer button, which the last test
        // shows hidden for US.
        AppHarness.server().countryCode = "VN";
        MainActivity main = Screens.start();
        tap(main.getWindow().getDecorView(), R.id.id_icon_discount);
        View unlock = view(main, UnlockLiteNew.class);
        // Orders recorded so far; the new order is read at this index after the valid tap.
        int orders = AppHarness.server().orders.size();

        tap(unlock, R.id.id_tv_unlock_free);
        assertEquals(context.getString(R.string.empty_phone_number_vn), toast());
        // A six-digit number is refused too, and neither bad tap records an order.
        type(unlock, R.id.id_edt_sdt, "091234");
        tap(unlock, R.id.id_tv_unlock_free);
        assertEquals(context.getString(R.string.invalidate_phone_number_vn), toast());
        assertEquals(orders, AppHarness.server().orders.size());

        type(unlock, R.id.id_edt_sdt, PHONE);
        tap(unlock, R.id.id_tv_unlock_free);

        // The recorded order carries the typed phone and the app's package name, and a successful
        // send closes the unlock screen.
        Map<String, String> order = AppHarness.server().orders.get(orders);
        assertEquals(PHONE, order.get("phone"));
        assertEquals("com.pelvedor.android.smartkids2017", order.get("packageName"));
        assertEquals(context.getString(R.string.add_order_successful_vn), toast());
        assertNull(shown(main, UnlockLiteNew.class));
    }

    @Test
    public void theWebPaymentByPhoneIsCheckedOnReturnAndRefused() {
        MainActivity main = Screens.start();
        // Phone payment checks made so far, so exactly one more is expected after the return.
        int checks = count("POST /api/vnpay/check-phone");
        buyOnPlay(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the buy confirmation opens the card dialog in its contact mode, with the phone
        // row visible.
        AppHarness.idle(1000);
        View contact = view(main, ActiveByCardDialog.class);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.bgr_contact).getVisibility());

        type(contact, R.id.id_edt_sdt, PHONE);
        tap(contact, R.id.id_tv_unlock);
        // The unlock tap saves the phone in preferences and starts the payment page for a result,
        // with the package name and phone in its address.
        Intent payPage = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("https://pay.payportal.example/package_id/com.pelvedor.android.smartkids2017/phone/" + PHONE,
                payPage.getDataString());
        assertEquals(PHONE, Utils.getSharedPreferences(context).getString("PHONE_VNPAY", ""));

        shadowOf(main).receiveResult(payPage, Activity.RESULT_OK, null);
        AppHarness.idle(1000);

        assertNull(shown(main, ActiveByCardDialog.class));
        assertEquals(checks + 1, count("POST /api/vnpay/check-phone"));
        assertEquals("No payment for this phone", toast());
        assertNull(shown(main, LoginDialog.class));
    }

    @Test
    public void theFirstLaunchParentInfoFormRegistersThePhoneAndBirthYear() {
        AppHarness.server().countryCode = "VN";
        Screens.adsConfig().put("open_app_popup", "1");
        MainActivity main = Screens.start();
        // Picking Vietnamese in the first-run language dialog leads on to the form.
        tap(view(main, ChooseLanguage.class), R.id.id_bgr_vietnam2);
        View form = view(main, InfoDialog.class);
        int opens = AppHarness.server().appOpens.size();

        type(form, R.id.id_edt_sdt, PHONE);
        // Continuing with a phone but no birth year gives the empty-birthday toast.
        tap(form, R.id.id_continue);
        assertEquals(context.getString(R.string.empty_birthday_childrent_vn), toast());
        tap(form, R.id.input_birthday);
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1);
        // A child of four: the current year minus 4 is set on the year picker and is expected back
        // as childBirth.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 4;
        ((NumberPicker) picker).setValue(year);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
        // Confirming the picker alone sends nothing; only Continue records the app open.
        assertEquals(opens, AppHarness.server().appOpens.size());
        tap(form, R.id.id_continue);

        Map<String, String> open = AppHarness.server().appOpens.get(opens);
        assertEquals(PHONE, open.get("phone"));
        assertEquals(String.valueOf(year), open.get("childBirth"));
        // The phone is also kept in preferences as the parents' number, and the form closes.
        assertEquals(PHONE, Utils.getSharedPreferences(context).getString("parents_phonenumber", ""));
        assertNull(shown(main, InfoDialog.class));
    }

    @Test
    public void outsideVietnamTheIpCountryHidesTheBankTransferAndThePhoneLogin() {
        // With US as the IP country, there is no bank-transfer button on the unlock screen and no
        // phone row on the login.
        AppHarness.server().countryCode = "US";
        MainActivity main = Screens.start();

        tap(main.getWindow().getDecorView(), R.id.id_icon_discount);
        View unlock = view(main, UnlockLiteNew.class);
        assertEquals(View.GONE, unlock.findViewById(R.id.id_tv_unlock_free).getVisibility());
        // The unlock screen is closed first, so the account button on the home screen can be
        // reached.
        tap(unlock, R.id.id_img_close);
        Screens.openAccount(main);
        assertEquals(View.GONE, view(main, LoginDialog.class).findViewById(R.id.bgr_login_phone).getVisibility());
    }

    /** Home discount icon, unlock screen, "Thanh toán", right answer at the parent gate. */
    private static void buyOnPlay(MainActivity main) {
        tap(main.getWindow().getDecorView(), R.id.id_icon_discount);
        View unlock = view(main, UnlockLiteNew.class);
        tap(unlock, R.id.id_tv_unlock);
        // The right answer lets the purchase go on, unlike the wrong answer in the unlock-screen
        // test.
        answerParentGate(unlock, true);
    }
}
