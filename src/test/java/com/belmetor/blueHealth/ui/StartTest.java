/*
 * Robolectric tests that launch the main tab activity on a clean install and check which screen it
 * lands on. With no saved user, the settings container is visible and the pedometer tabs are
 * hidden. Once a default user is saved and the app restarted, the pedometer tabs show, with the
 * daily pedometer fragment in the content area. Each test begins from AppTestSupport.freshInstall
 * in setUp, and start() is the shared launch step.
 */
package com.belmetor.blueHealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belmetor.getTogether.android.database.Database;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
    }

    /**
     * Runs the activity through its full setup lifecycle, then drains the main looper so that work
     * posted during startup has run before any assertion reads the views.
     */
    private MainTabActivity start() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void freshInstallOpensTheDatabaseAndShowsTheSettings() {
        MainTabActivity activity = start();

        assertTrue(MainApplication.getInstance().isInitCompleted);
        assertNotNull(Database.getInstance());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pedo_tab_container).getVisibility());
    }

    @Test
    public void startWithASavedUserShowsThePedometerDay() throws Exception {
        start();
        // The first start has to come before this save, so the app is initialized before the user
        // is stored through AppConfig.
        AppConfig.getInstance().saveUserInfo(new PEDUserInfo().initWithDefault());
        AppTestSupport.restart();
        // Resets the flag that the first start left true, so the launch after restart is treated
        // as not yet initialized.
        MainApplication.getInstance().isInitCompleted = false;

        MainTabActivity activity = start();

        assertNotNull(AppConfig.getInstance().settings.userInfo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pedo_tab_container).getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content) instanceof PedoDailyFragment);
    }
}
