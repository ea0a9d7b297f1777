package com.pelvedor.android.smartkids2017.account;

import static com.pelvedor.android.smartkids2017.account.Screens.PHONE;
import static com.pelvedor.android.smartkids2017.account.Screens.shown;
import static com.pelvedor.android.smartkids2017.account.Screens.tap;
import static com.pelvedor.android.smartkids2017.account.Screens.text;
import static com.pelvedor.android.smartkids2017.account.Screens.toast;
import static com.pelvedor.android.smartkids2017.account.Screens.type;
import static com.pelvedor.android.smartkids2017.account.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UserInfoDialog;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login by phone with the server's OTP, login by Facebook through the sign-in
 * stand-in, user info and logout, and the reset when the server no longer knows the token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application context, used to resolve the expected message strings and to read the app's
     * shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must be set before the app starts, because the app looks the country up at start, and
        // only VN shows the phone login row these tests type into.
        AppHarness.server().countryCode = "VN";
    }

    @After
    public void tearDown() {
        // Without this, the logged-in user, licence state and config that one test leaves in
        // statics would carry into the next test run in the same JVM.
        Screens.reset();
    }

    @Test
    public void phoneLoginWithTheServerOtpShowsTheUserInUserInfo() {
        MainActivity main = Screens.start();

        Screens.openAccount(main);
        View login = view(main, LoginDialog.class);
        type(login, R.id.id_edt_sdt, PHONE);
        tap(login, R.id.id_tv_otp);
        String otp = AppHarness.server().otp("912345678");
        assertNotNull("OTP sent to the number without its 0", otp);
        // The code is typed into the same field id as the number, which the confirm button then
        // reads.
        type(login, R.id.id_edt_sdt, otp);
        tap(login, R.id.btn_confirm);

        // A confirmed code closes the login and sets a user whose name is the number without its
        // 0. It also opens the user info with the upgrade row visible and stores the user in
        // preferences.
        assertNull(shown(main, LoginDialog.class));
        assertEquals("912345678", MainActivity.userInfo.getUserData().getUserName());
        assertEquals(MainActivity.userInfo.getUserData().getFullName(), text(view(main, UserInfoDialog.class), R.id.tv_user_name));
        assertEquals(View.VISIBLE, view(main, UserInfoDialog.class).findViewById(R.id.bgr_upgrade_pro).getVisibility());
        assertTrue(Utils.getSharedPreferences(context).getString("USER_INFO_KEY", "").contains("912345678"));
    }

    @Test
    public void phoneLoginRefusesAnEmptyOrInvalidNumberAndAWrongCode() {
        MainActivity main = Screens.start();
        Screens.openAccount(main);
        View login = view(main, LoginDialog.class);
        int sms = AppHarness.server().sms.size();

        tap(login, R.id.id_tv_otp);
        assertEquals(context.getString(R.string.empty_phone_number_vn), toast());
        // A nine-digit number, one digit short of PHONE, is refused with the VN invalid-number
        // message.
        type(login, R.id.id_edt_sdt, "091234567");
        tap(login, R.id.id_tv_otp);
        assertEquals(context.getString(R.string.invalidate_phone_number_vn), toast());
        // A ten-digit number is also refused when its prefix is not accepted, with the general
        // invalid-number message instead.
        type(login, R.id.id_edt_sdt, "0112345678");
        tap(login, R.id.id_tv_otp);
        assertEquals("prefix 011 is not in phone_verify", context.getString(R.string.invalidate_phone_number), toast());
        assertEquals("no code asked for", sms, AppHarness.server().sms.size());

        type(login, R.id.id_edt_sdt, PHONE);
        tap(login, R.id.id_tv_otp);
        String otp = AppHarness.server().otp("912345678");
        // Picks a code sure to differ from the one sent: 000000, unless that happens to be the
        // real code, then 111111.
        type(login, R.id.id_edt_sdt, otp.equals("000000") ? "111111" : "000000");
        tap(login, R.id.btn_confirm);

        assertEquals("Wrong code", toast());
        // After a wrong code the field is emptied, but the dialog stays on show and no user is
        // set.
        assertEquals("", text(login, R.id.id_edt_sdt));
        assertNotNull(shown(main, LoginDialog.class));
        assertNull(MainActivity.userInfo);

        // The network drops before the code is confirmed: the spinner goes and the user is told.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The real code, confirmed with no active network, gives the API error toast and sets no
        // user.
        type(login, R.id.id_edt_sdt, otp);
        tap(login, R.id.btn_confirm);
        assertEquals(context.getString(R.string.msg_error_call_api), toast());
        // The spinner has no id, so Screens.find takes the first ProgressBar in the dialog; the
        // check is on its parent's visibility.
        assertEquals(View.GONE, ((View) Screens.find(login, ProgressBar.class).getParent()).getVisibility());
        assertNull(MainActivity.userInfo);
    }

    @Test
    public void facebookLoginThroughTheSignInStandInShowsTheUserInUserInfo() {
        MainActivity main = Screens.start();
        Screens.openAccount(main);
        // Facebook login calls made so far in this JVM, so the check below demands exactly one
        // more.
        int logins = Screens.count("POST /api/user/login-facebook-v4");

        tap(view(main, LoginDialog.class), R.id.btn_login_fb);
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, signIn.getAction());
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null);
        AppHarness.idle(1000);

        assertEquals(logins + 1, Screens.count("POST /api/user/login-facebook-v4"));
        // The saved user name is facebook_ followed by the sign-in's user id.
        assertEquals("facebook_" + LoginManager.USER_ID, MainActivity.userInfo.getUserData().getUserName());
        assertEquals(MainActivity.userInfo.getUserData().getFullName(), text(view(main, UserInfoDialog.class), R.id.tv_user_name));
    }

    @Test
    public void logoutFromUserInfoForgetsTheUser() {
        // Ends on the user info dialog, with a user logged in by phone.
        MainActivity main = Screens.logInByPhone();

        tap(view(main, UserInfoDialog.class), R.id.tv_logout);
        // Logout first asks for confirmation in an AlertDialog; its positive button goes ahead.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1000);

        assertEquals(context.getString(R.string.msg_logout_facebook_successful), toast());
        assertNull(MainActivity.userInfo);
        // The default x lets the check tell an emptied entry apart from a missing one.
        assertEquals("", Utils.getSharedPreferences(context).getString("USER_INFO_KEY", "x"));
        Screens.openAccount(main);
        assertNotNull("the account button now leads to login", shown(main, LoginDialog.class));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsResetsTheUser() {
        MainActivity main = Screens.logInByPhone();
        // Closes the user info but keeps the saved user and its session, copied here for the
        // restart below.
        tap(view(main, UserInfoDialog.class), R.id.id_img_close);
        String saved = Utils.getSharedPreferences(context).getString("USER_INFO_KEY", "");

        AppHarness.server().expireSessions();
        Screens.openAccount(main);
        tap(view(main, UserInfoDialog.class), R.id.tv_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1000);
        // A -2 answer to logout still resets the user and the saved entry, but shows no
        // successful-logout toast.
        assertNull("logout answered -2", MainActivity.userInfo);
        assertNotEquals(context.getString(R.string.msg_logout_facebook_successful), toast());
        assertEquals("", Utils.getSharedPreferences(context).getString("USER_INFO_KEY", "x"));

        // The same user saved with its expired key: the refresh at the next start answers -2.
        Utils.getSharedPreferences(context).edit().putString("USER_INFO_KEY", saved).commit();
        // Clears the in-memory user, so only the saved entry restored above can bring it back at
        // the next start.
        MainActivity.userInfo = null;
        // The start refreshes the saved user, gets -2 and wipes both the user and the entry.
        Screens.start();
        assertNull(MainActivity.userInfo);
        assertEquals("", Utils.getSharedPreferences(context).getString("USER_INFO_KEY", "x"));
    }
}
