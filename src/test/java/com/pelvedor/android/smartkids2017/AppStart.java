package com.pelvedor.android.smartkids2017;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.dialog.ChooseLanguage;
import com.pelvedor.android.smartkids2017.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, as a device would run it: `mvn -B test -Dtest=AppStart`. Starts the server
 * stand-in, launches SplashActivity, lets the video end and MainActivity start up (config, content
 * downloads after the first-run language choice), prints what the home screen shows and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppHarness.startFromSplash().get();
        // The first run asks for the language; the child's parent picks English.
        for (Fragment dialog : main.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof ChooseLanguage) dialog.getView().findViewById(R.id.id_bgr_english2).performClick();
        }
        for (int i = 0; i < 120 && !(downloaded() == 17 && Utils.checkDownloadPuzzleFun() && Utils.checkDownloadFindShadow()); i++) {
            AppHarness.idle(500);
        }

        System.out.println("Server stand-in: " + AppHarness.server().baseUrl);
        System.out.println("Home screen shows:");
        print(main.getWindow().getDecorView());
        System.out.println("Categories downloaded: " + downloaded() + " of 17; puzzle pack: "
                + Utils.checkDownloadPuzzleFun() + ", find-shadow pack: " + Utils.checkDownloadFindShadow());

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static int downloaded() {
        int downloaded = 0;
        for (int i = 0; i < 18; i++) {
            if (i != 12 && Utils.checkDownloadedCategory(i)) downloaded++;
        }
        return downloaded;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
