package com.pelvedor.android.smartkids2017.account;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billing.utils.IabHelper;
import com.facebook.AccessToken;
import com.minotro.ppclinkads.AppDataManager;
import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.AppHarness;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.LoginDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.SettingDialog;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UserInfoDialog;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * What the account and premium tests do on the screens: find the dialog on show, type, tap (and
 * wait for the tap's animation), answer a parent gate, log in by phone; and the reset of what the
 * app keeps in statics between tests (a device ends the process instead).
 */
final class Screens {
    static final String PHONE = "0912345678";

    private Screens() {
    }

    /**
     * Starts from the splash with content downloads refused (not part of these jobs) and waits, up
     * to 5 s, until the ads config is in and acted on, as the account and unlock screens read it.
     */
    static MainActivity start() {
        AppHarness.server().refused.add("/content/");
        MainActivity main = AppHarness.startFromSplash().get();
        for (int i = 0; i < 50 && PpclinkAds.getConfig() == null; i++) {
            AppHarness.idle(100);
        }
        AppHarness.idle(500);
        return main;
    }

    /** The dialog of that class now on show, or null. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) return type.cast(f);
        }
        return null;
    }

    static <T extends Fragment> View view(MainActivity main, Class<T> type) {
        T dialog = shown(main, type);
        assertNotNull(type.getSimpleName() + " on show", dialog);
        return dialog.getView();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        AppHarness.idle(1000);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The first view of that type in the tree, such as a screen's spinner, which has no id. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the answer of the gate's sum, difference or product ("7 - 3 = ?"), or a wrong one. */
    static void answerParentGate(View root, boolean right) {
        String[] q = text(root, R.id.id_operation).split(" ");
        int a = Integer.parseInt(q[0]);
        int b = Integer.parseInt(q[2]);
        int answer = q[1].equals("+") ? a + b : q[1].equals("-") ? a - b : a * b;
        for (int id : new int[]{R.id.id_result_1, R.id.id_result_2, R.id.id_result_3}) {
            if (text(root, id).equals(String.valueOf(answer)) == right) {
                tap(root, id);
                return;
            }
        }
        throw new AssertionError("no answer to " + text(root, R.id.id_operation));
    }

    /** The account button on the home screen, through its parent gate. */
    static void openAccount(MainActivity main) {
        tap(main.getWindow().getDecorView(), R.id.btn_info);
        answerParentGate(view(main, SettingDialog.class), true);
    }

    /**
     * Starts the app in VN, where the login shows its phone row (the app looks the country up at
     * start), and logs in from the home screen with the server's OTP for PHONE; ends on the user info.
     */
    static MainActivity logInByPhone() {
        AppHarness.server().countryCode = "VN";
        MainActivity main = start();
        openAccount(main);
        View login = view(main, LoginDialog.class);
        type(login, R.id.id_edt_sdt, PHONE);
        tap(login, R.id.id_tv_otp);
        type(login, R.id.id_edt_sdt, AppHarness.server().otp(PHONE.substring(1)));
        tap(login, R.id.btn_confirm);
        assertNotNull(shown(main, UserInfoDialog.class));
        return main;
    }

    /** How many times the server stand-in got this request ("POST /api/card/check") in this JVM. */
    static int count(String request) {
        int n = 0;
        for (String r : AppHarness.server().requests.toArray(new String[0])) {
            if (r.equals(request)) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> adsConfig() {
        return (Map<String, Object>) AppHarness.server().ads.get("config");
    }

    /** What the app keeps in statics between tests, and what these tests change on the stand-ins. */
    static void reset() {
        MainActivity.userInfo = null;
        AppDataManager.instance = null;
        ReflectionHelpers.setStaticField(PpclinkAds.class, "config", null);
        ReflectionHelpers.setStaticField(PpclinkAds.class, "appInfoModel", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(IabHelper.class, "sOwned")).clear();
        AccessToken.setCurrentAccessToken(null);
        AppHarness.server().countryCode = "US";
        AppHarness.server().refused.remove("/content/");
        adsConfig().put("landing_page", "0");
        adsConfig().put("open_app_popup", "0");
    }
}
