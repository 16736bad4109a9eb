/*
 * The test asserts nothing itself: it passes unless a step throws, and its value lies in the image
 * and the printed lines. The order of steps matters. The error-log server must listen before the
 * activity is built. The band's day records are added only after start-up has run. The server is
 * stopped last.
 */
package com.belmetor.blueHealth;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetor.blueHealth.ui.MainTabActivity;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.misc.AppSetting;
import com.belmetor.pedometer.core.model.PEDPedometerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Date;

import standin.Band;
import standin.ErrorLogServer;

/**
 * Starts the app on a fresh install as Android would: MainApplication, then the launcher
 * MainTabActivity, with the band stand-in in range holding a week of records, so that a connect
 * from the started app finds it and syncs. Writes target/start-screen.png and prints the texts shown.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so that start-up code which checks external storage
        // sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the error-log stand-in, where config.properties points the reports
        ErrorLogServer logs = new ErrorLogServer(new URL(new AppSetting().logServiceUrl).getPort());
        // setup drives the activity through create, start, post-create, resume and visible; idling
        // the main looper then runs the work that start-up posted, before the band is registered.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Band band = new Band(activity, "C0:FF:EE:00:00:01", "Band");
        // Day k gets 4000 + 1000·k steps, so today has 4000 and six days ago has 10000. Distance
        // is steps × 0.0007 (4000 gives 2.8). Calorie is step / 20 in integer division (4000 gives
        // 200). Active time is step / 2 (4000 gives 2000).
        for (int daysAgo = 0; daysAgo < 7; daysAgo++) {
            PEDPedometerData day = new PEDPedometerData();
            day.optDate = DateHelper.addDays(new Date(), -daysAgo);
            day.step = 4000 + 1000 * daysAgo;
            day.distance = day.step * 0.0007;
            day.calorie = day.step / 20;
            day.activeTime = day.step / 2;
            band.pedometerDays.add(day);
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup; ARGB_8888 keeps full colour
        // for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println("Started " + activity.getClass().getSimpleName() + "; screen written to " + png.getAbsolutePath());
        System.out.println("Shown:" + shown);
        // Only the number of reports is printed; the server is stopped right after, whatever that
        // count is.
        System.out.println("Error reports received: " + logs.awaitPosts(0, 0).size());
        logs.stop();
    }

    /**
     * Depth-first walk over the view tree. isShown is false when the view or any ancestor is not
     * visible, so a hidden container drops its whole subtree at the first check. Buttons and edit
     * fields are TextView subclasses, so their labels and contents are collected too, each as "
     * [text]".
     */
    private static void collectTexts(View view, StringBuilder shown) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
