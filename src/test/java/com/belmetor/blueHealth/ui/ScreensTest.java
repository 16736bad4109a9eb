/*
 * Robolectric tests that drive the app's screens through MainTabActivity and a few older tab
 * activities, each test starting from a fresh install made in setUp. The helpers build an activity
 * and drain the main looper, seed a user plus day-by-day pedometer and sleep records and restart
 * so the app reloads them, tap with a wait for the tab bar's debounce, and find the fragment a
 * container currently shows. The tests then check views, fragment fields, saved records, AppConfig
 * state, started intents and dialogs. AppConfig is process-wide, and the two tests that change the
 * default Locale or the heart-beat timeout put them back in finally blocks.
 */
package com.belmetor.blueHealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.ble.BleDefinition;
import com.belmetor.pedometer.core.ble.BluetoothLeService;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDHeartData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDUserInfo;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.model.PEDHeartData;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDSleepData;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.Locale;

import antistatic.spinnerwheel.AbstractWheel;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Fixed when the test instance is created and normalised by DateHelper to the Morning segment
     * of the current day; seeded records and every date assertion use this one value, so they
     * agree with each other.
     */
    private final Date today = DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning);

    @Before
    public void setUp() throws Exception {
        // Each test begins with no saved user, which is why a plain start() lands on the settings
        // form that the two settings tests fill in.
        AppTestSupport.freshInstall();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so UI changes caused by a click, a broadcast
        // or a lifecycle step are applied before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainTabActivity start() {
        // setup takes the activity through create, start, post-create, resume and visible; the
        // idle that follows lets work it posted finish before the caller reads any views.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts with a saved user, as after the first settings, and the given days recorded. */
    private MainTabActivity startWithUser(int... stepsByDaysAgo) throws Exception {
        start();
        // The user is saved before the target id is read, so the records below belong to the
        // target that is current after this save.
        AppConfig.getInstance().saveUserInfo(new PEDUserInfo().initWithDefault());
        String targetId = AppConfig.getInstance().settings.target.targetId;
        // Index k of stepsByDaysAgo is the day k days before today. For example,
        // startWithUser(5000, 8000) saves 5000 steps for today and 8000 for yesterday, and calling
        // it with no arguments saves no day records.
        for (int daysAgo = 0; daysAgo < stepsByDaysAgo.length; daysAgo++) {
            PEDPedometerData data = new PEDPedometerData().initWithDefault();
            data.targetId = targetId;
            data.optDate = DateHelper.addDays(today, -daysAgo);
            data.step = stepsByDaysAgo[daysAgo];
            // Distance is steps × 0.0007, so 5000 steps give 3.5; active time is fixed at 3600,
            // one hour counted in seconds.
            data.distance = data.step * 0.0007;
            data.activeTime = 3600;
            BO_PEDPedometerData.getInstance().saveObject(data);
            PEDSleepData sleep = new PEDSleepData().initWithDefault();
            sleep.targetId = targetId;
            sleep.optDate = data.optDate;
            // Times are in seconds. Bed time is 22·3600 + 30·60 = 81000, that is 22:30, and the
            // sleep test reads it as 10:30. Actual sleep is 6 + k hours, so today has 6 and
            // yesterday 7, and in-bed time is 8 hours.
            sleep.timeToBed = 22 * 3600 + 30 * 60;
            sleep.actualSleepTime = (6 + daysAgo) * 3600;
            sleep.inBedTime = 8 * 3600;
            sleep.awakenTime = 1;
            BO_PEDSleepData.getInstance().saveObject(sleep);
        }
        // Clearing isInitCompleted makes the next start open the database again, as a new process
        // would, so the screens load the records saved above rather than state left from the first
        // start.
        AppTestSupport.restart();
        MainApplication.getInstance().isInitCompleted = false;
        return start();
    }

    /** A tap, then the tab bar's 150 ms debounce. */
    private static void tap(View view) throws InterruptedException {
        // performClick calls the view's click listener directly and skips touch dispatch.
        view.performClick();
        // 250 ms is longer than the 150 ms debounce, so a following tap is not swallowed as a
        // repeat; the idle then applies the tab switch.
        Thread.sleep(250);
        idle();
    }

    private static String text(View root, int id) {
        // This overload searches only under root, so a test can read one fragment's view when
        // several fragments reuse the same id, as btnNextDate and pedo_daily_imgStepCount do.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // The cast is unchecked, so a wrong id ends the test with an exception rather than an
        // assertion message.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fragment of the container that is not hidden. */
    static Fragment shown(android.app.Activity activity, int containerId) {
        // Screens keep hidden tab fragments attached, so isHidden tells the current tab apart from
        // the others in the same container. The first match in the manager's order is returned,
        // and null when nothing is shown there, which makes a caller's instanceof check fail.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getId() == containerId && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Counts across every container of the activity; the recreate tests use it to check that
     * restored copies did not pile up beside the fragments each tab adds again.
     */
    private static int count(android.app.Activity activity, Class<?> type) {
        int found = 0;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            found += type.isInstance(fragment) ? 1 : 0;
        }
        return found;
    }

    private static void type(MainTabActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Fills the settings form in the unit it shows on a first run (English). */
    private static void fillSettings(MainTabActivity activity, String age) {
        // Age is left to the caller, so that one test can pass an accepted 30 and another the
        // rejected 130; the other fields get fixed values that both tests share.
        type(activity, R.id.user_setting_txbUserName, "Ann");
        type(activity, R.id.user_setting_txbStride, "25");
        type(activity, R.id.user_setting_txbHeight, "65");
        type(activity, R.id.user_setting_txbWeight, "130");
        type(activity, R.id.user_setting_txbAge, age);
    }

    @Test
    public void settingsConfirmSavesTheUserAndShowsThePedometerDay() throws Exception {
        MainTabActivity activity = start();
        fillSettings(activity, "30");
        type(activity, R.id.user_setting_txbTargetStep, "8000");

        // Confirm has to validate the form, save the user and switch to the pedometer tab, and the
        // assertions below check each of these.
        tap(activity.findViewById(R.id.user_setting_SettingConfirm));

        PEDUserInfo saved = BO_PEDUserInfo.getInstance().retreiveCurrentUser();
        assertEquals("Ann", saved.userName);
        assertEquals(30, saved.age);
        assertEquals(8000, saved.targetStep);
        // The target step is expected in two places: in the saved user and in AppConfig's current
        // target.
        assertEquals(8000, AppConfig.getInstance().settings.target.targetStep);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pedo_tab_container).getVisibility());
        // R.id.content holds the tab fragments, and the one not hidden must be the pedometer day.
        assertTrue(shown(activity, R.id.content) instanceof PedoDailyFragment);
    }

    @Test
    public void settingsRejectAnOutOfRangeValueAndMarkAnEmptyField() throws Exception {
        MainTabActivity activity = start();
        // An empty name alone must block the save and recolour that field's hint, which still
        // holds text, as the mark of a missing value.
        type(activity, R.id.user_setting_txbUserName, "");
        tap(activity.findViewById(R.id.user_setting_SettingConfirm));
        assertNull(BO_PEDUserInfo.getInstance().retreiveCurrentUser());
        EditText name = activity.findViewById(R.id.user_setting_txbUserName);
        assertEquals(Color.parseColor("#aa2277"), name.getCurrentHintTextColor());
        assertFalse(name.getHint().toString().isEmpty());

        // Age 130 is out of range, so even with every field filled the save is refused with a
        // Warning dialog and no user is stored.
        fillSettings(activity, "130");
        tap(activity.findViewById(R.id.user_setting_SettingConfirm));
        // Filled, the field shows its text on its own background, not the mark.
        assertFalse(name.getBackground() instanceof ColorDrawable);
        // The title is read from the most recent dialog Robolectric recorded, so it must be the
        // one this confirm raised.
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(BO_PEDUserInfo.getInstance().retreiveCurrentUser());
    }

    @Test
    public void unitSwitchShowsConvertedValuesAndLabels() throws Exception {
        // No day records are needed; only the default user's height and weight are shown.
        MainTabActivity activity = startWithUser();
        tap(activity.findViewById(R.id.user_setting_layout));
        assertEquals("170", text(activity, R.id.user_setting_txbHeight));
        assertEquals("cm", text(activity, R.id.user_setting_height_unit));

        tap(activity.findViewById(R.id.user_setting_btnSettingUnit));

        // 170 cm is 66.9 in, so the converted height appears rounded to the whole number 67, and
        // the weight label switches to lbs with its value converted as well.
        assertEquals("67", text(activity, R.id.user_setting_txbHeight));
        assertEquals("132", text(activity, R.id.user_setting_txbWeight));
        assertEquals("lbs", text(activity, R.id.user_setting_weight_unit));
    }

    @Test
    public void tabBarShowsEachOfItsSixTargets() throws Exception {
        // A record for today gives the pedometer tabs data; each tap must leave the expected
        // fragment visible in R.id.content.
        MainTabActivity activity = startWithUser(5000);
        tap(activity.findViewById(R.id.pedo_history_layout));
        assertTrue(shown(activity, R.id.content) instanceof PedoListFragment);
        tap(activity.findViewById(R.id.sleep_daily_layout));
        assertTrue(shown(activity, R.id.content) instanceof SleepDailyFragment);
        tap(activity.findViewById(R.id.sleep_history_layout));
        assertTrue(shown(activity, R.id.content) instanceof SleepListFragment);
        tap(activity.findViewById(R.id.pedo_daily_layout));
        assertTrue(shown(activity, R.id.content) instanceof PedoDailyFragment);
        // Heart rate and settings swap the whole tab container instead of the fragment in
        // R.id.content, so the visibility of their containers is checked; the heart-rate back
        // button has to bring the pedometer container back.
        tap(activity.findViewById(R.id.heart_rate_layout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.heart_rate_tab_container).getVisibility());
        tap(activity.findViewById(R.id.heart_rate_back_layout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pedo_tab_container).getVisibility());
        tap(activity.findViewById(R.id.user_setting_layout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_container).getVisibility());
    }

    @Test
    public void pedometerDayShowsItsFiguresAndThePreviousDay() throws Exception {
        MainTabActivity activity = startWithUser(5000, 8000);
        View day = shown(activity, R.id.content).getView();
        assertEquals("5000", text(day, R.id.pedo_daily_imgStepCount));

        // One click moves back a day, so the count changes from today's 5000 to yesterday's 8000
        // and the date label shows yesterday in MMddyysp form.
        tap(day.findViewById(R.id.btnPrevDate));

        assertEquals("8000", text(day, R.id.pedo_daily_imgStepCount));
        View circle = day.findViewById(R.id.percent_view);
        View ball = circle.findViewById(R.id.imgPercentBall);
        // The ball's centre must sit at the vertical middle of the percent circle, within one
        // pixel.
        assertEquals(circle.getHeight() / 2f, ball.getY() + ball.getHeight() / 2f, 1f);
        assertEquals(DateHelper.format(DateHelper.addDays(today, -1), DateHelper.DateFormatType.MMddyysp), text(day, R.id.pedo_daily_currDay));
    }

    @Test
    public void pedometerAnalysisChartsAndHistory() throws Exception {
        // Three days are seeded: 5000 today, 8000 yesterday and 6000 the day before; the analysis
        // opens on today's 5000.
        MainTabActivity activity = startWithUser(5000, 8000, 6000);
        tap(shown(activity, R.id.content).getView().findViewById(R.id.btnShowDetail));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pedo_graphic_tab_container).getVisibility());
        View analyze = shown(activity, R.id.pedo_graphic_content).getView();
        assertEquals("5000", text(analyze, R.id.pedo_daily_imgStepCount));

        tap(activity.findViewById(R.id.pedo_barchart_layout));
        ChartFragment bars = (ChartFragment) shown(activity, R.id.pedo_graphic_content);
        assertTrue(bars instanceof BarchartFragment);
        // The bar chart is expected to hold exactly three plotted series.
        assertEquals(3, bars.plot.getSeriesSet().size());
        // This click goes straight through performClick without the debounce wait, and dayRemark
        // must read 0 afterwards.
        bars.getView().findViewById(R.id.btnNextDate).performClick();
        assertEquals(0, bars.dayRemark);
        tap(activity.findViewById(R.id.pedo_graphic_layout));
        assertTrue(shown(activity, R.id.pedo_graphic_content) instanceof GraphicFragment);
        tap(activity.findViewById(R.id.pedo_back_layout));

        tap(activity.findViewById(R.id.pedo_history_layout));
        ListView days = (ListView) shown(activity, R.id.content).getView().findViewById(R.id.pedo_date_list_day_repeater);
        // The current month's list must hold as many rows as DateHelper.getDay(today); the
        // month-wheel test checks that a past month lists every one of its days.
        assertEquals(DateHelper.getDay(today), days.getAdapter().getCount());
    }

    @Test
    public void sleepDayChartsAndHistory() throws Exception {
        MainTabActivity activity = startWithUser(5000, 8000);
        tap(activity.findViewById(R.id.sleep_daily_layout));
        View day = shown(activity, R.id.content).getView();
        // Today's sleep was seeded as 6 hours, so the hour text starts with "6 " before its unit;
        // the bed time of 81000 s is 22:30 and must show as 10:30.
        assertTrue(text(day, R.id.sleep_daily_sleepTimeHour).startsWith("6 "));
        assertEquals("10:30", text(day, R.id.sleep_daily_timeToBed));

        tap(day.findViewById(R.id.btnShowDetail));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sleep_graphic_tab_container).getVisibility());
        assertTrue(shown(activity, R.id.sleep_graphic_content) instanceof SleepAnalyzeFragment);
        tap(activity.findViewById(R.id.sleep_barchart_layout));
        ChartFragment bars = (ChartFragment) shown(activity, R.id.sleep_graphic_content);
        assertTrue(bars instanceof SleepBarchartFragment);
        assertTrue(bars.plot.getSeriesSet().size() > 0);
        // Pressing previous-date getDay(today) times moves the chart back that many days; choosing
        // the current month again with its first date must then bring dayRemark back to 0.
        for (int i = 0; i < DateHelper.getDay(today); i++) {
            bars.getView().findViewById(R.id.btnPrevDate).performClick();
        }
        bars.monthPickerDidSelectElementAtIndex(bars.monthPicker, bars.monthPicker.getCurrentItem(), DateHelper.firstMonthDate(today), true);
        assertEquals(0, bars.dayRemark);
        tap(activity.findViewById(R.id.sleep_back_layout));

        tap(activity.findViewById(R.id.sleep_history_layout));
        ListView days = (ListView) shown(activity, R.id.content).getView().findViewById(R.id.sleep_date_list_day_repeater);
        assertEquals(DateHelper.getDay(today), days.getAdapter().getCount());
        // The index getDay(today) - 1 is the last row, and clicking it must switch the content
        // area back to the sleep day screen.
        shadowOf(days).performItemClick(DateHelper.getDay(today) - 1);
        idle();
        assertTrue(shown(activity, R.id.content) instanceof SleepDailyFragment);
    }

    @Test
    public void monthWheelDragShowsThePreviousMonth() throws Exception {
        MainTabActivity activity = startWithUser(5000);
        tap(activity.findViewById(R.id.pedo_history_layout));
        View list = shown(activity, R.id.content).getView();
        AbstractWheel wheel = (AbstractWheel) list.findViewById(R.id.monthPicker);
        // step is the width of one visible wheel item, so the drag runs from x = step to x =
        // 2.2·step, moving 1.2 items to the right, which must turn the wheel back by one month.
        float step = wheel.getWidth() / (float) wheel.getVisibleItems();

        long time = android.os.SystemClock.uptimeMillis();
        // All three events share the same down time, and their event times are 50 ms apart, so the
        // wheel receives one continuous drag at y = 10.
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, step, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, step * 2.2f, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, step * 2.2f, 10, 0));
        idle();

        // previousMonth is the first day of last month, and the day difference to the first of
        // this month is that month's length; for a 30-day month the list must then hold 30 rows.
        Date previousMonth = DateHelper.add(DateHelper.firstMonthDate(today), DateHelper.DayUnit.Month, -1);
        int daysInMonth = DateHelper.getDaysDifference(previousMonth, DateHelper.firstMonthDate(today));
        ListView days = (ListView) list.findViewById(R.id.pedo_date_list_day_repeater);
        assertEquals(daysInMonth, days.getAdapter().getCount());
    }

    @Test
    public void languageSwitchRestartsTheAppInTheOtherLanguage() throws Exception {
        // The language switch changes the process-wide default Locale, so it is saved here and put
        // back in the finally block.
        Locale before = Locale.getDefault();
        try {
            MainTabActivity activity = startWithUser(5000);
            tap(activity.findViewById(R.id.user_setting_layout));
            tap(activity.findViewById(R.id.user_setting_btnLang));

            // The language button must restart MainTabActivity with langType set to ZH's value,
            // which UIBaseActivityBase.onCreate reads to pick its language, along with IsByUser
            // true, and it must finish the current activity.
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainTabActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(Enums.LangType.ZH.getValue(), restart.getIntExtra("langType", -1));
            assertTrue(restart.getBooleanExtra("IsByUser", false));
            // The resources must already carry the zh locale before the restarted activity runs.
            assertEquals("zh", activity.getResources().getConfiguration().locale.getLanguage());
            assertTrue(activity.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void contactUsOpensTheMailComposerWithTheConfiguredAddress() throws Exception {
        MainTabActivity activity = startWithUser(5000);
        tap(activity.findViewById(R.id.user_setting_layout));
        tap(activity.findViewById(R.id.user_setting_imgContactUs));

        // The app starts a chooser. The mail intent sits inside it as EXTRA_INTENT, with a mailto
        // URI and the address from settings as the first EXTRA_EMAIL entry.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(AppConfig.getInstance().settings.getContactEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void deprecatedScreensOpenByIntentAndSwitchTabs() throws Exception {
        startWithUser(5000);
        // Opened directly by class, the older pedometer tab screen must start on the analysis
        // fragment.
        ActivityController<PedoGraphicTabActivity> pedo = Robolectric.buildActivity(PedoGraphicTabActivity.class).setup();
        idle();
        assertTrue(shown(pedo.get(), R.id.pedo_graphic_content) instanceof PedoAnalyzeFragment);

        tap(pedo.get().findViewById(R.id.pedo_barchart_layout));
        // recreate destroys the activity and rebuilds it with saved state. UIBaseActivityBase
        // removes the restored fragments, so exactly one bar chart must exist afterwards, and it
        // must still be the tab that is shown.
        pedo.recreate();
        idle();

        assertTrue(shown(pedo.get(), R.id.pedo_graphic_content) instanceof BarchartFragment);
        assertEquals(1, count(pedo.get(), BarchartFragment.class));

        ActivityController<SleepGraphicTabActivity> sleep = Robolectric.buildActivity(SleepGraphicTabActivity.class).setup();
        idle();
        tap(sleep.get().findViewById(R.id.sleep_graphic_layout));
        sleep.recreate();
        idle();
        // This screen puts its fragments into R.id.content, not into a container of its own.
        assertTrue(shown(sleep.get(), R.id.content) instanceof SleepGraphicFragment);
        assertEquals(1, count(sleep.get(), SleepGraphicFragment.class));
        // This screen is not recreated; only its switch to the bar-chart tab is checked.
        HeartRateTabActivity heart = Robolectric.buildActivity(HeartRateTabActivity.class).setup().get();
        idle();
        tap(heart.findViewById(R.id.heart_rate_barchart_layout));
        assertTrue(shown(heart, R.id.heart_rate_content) instanceof HeartRateBarchartFragment);
    }

    @Test
    public void heartRateDayAndChartsFromSavedRecordsAndTheLiveTimeout() throws Exception {
        MainTabActivity activity = startWithUser(5000);
        // A single record dated now, with average 70, maximum 90 and minimum 60, that the
        // heart-rate day screen must show.
        PEDHeartData heart = new PEDHeartData().initWithDefault();
        heart.targetId = AppConfig.getInstance().settings.target.targetId;
        heart.optDate = new Date();
        heart.avgRate = 70;
        heart.maxRate = 90;
        heart.minRate = 60;
        BO_PEDHeartData.getInstance().saveObject(heart);

        tap(activity.findViewById(R.id.heart_rate_layout));
        HeartRateDetailFragment detail = (HeartRateDetailFragment) shown(activity, R.id.heart_rate_content);
        // The current-rate field is expected to show the saved average, 70, and the max field the
        // saved maximum, 90.
        assertEquals("70", text(detail.getView(), R.id.heart_curr_rate));
        assertEquals("90", text(detail.getView(), R.id.heart_max_rate));
        tap(activity.findViewById(R.id.heart_rate_barchart_layout));
        assertTrue(((ChartFragment) shown(activity, R.id.heart_rate_content)).plot.getSeriesSet().size() > 0);

        // The timeout is a static shared by the whole process, so it is saved here and restored in
        // finally. With 0.2 the 500 ms wait outlasts it and the session ends; with 5 the same wait
        // does not.
        float timeout = BleDefinition.BLE_HEART_BEAT_TIMEOUT;
        try {
            BleDefinition.BLE_HEART_BEAT_TIMEOUT = 0.2f;
            AppConfig.getInstance().setHeartRateStarted(true);
            detail.startCommunicateHeartRate();
            Thread.sleep(500);
            idle();
            assertFalse(AppConfig.getInstance().isHeartRateStarted());

            // The next session times out too.
            AppConfig.getInstance().setHeartRateStarted(true);
            detail.startCommunicateHeartRate();
            Thread.sleep(500);
            idle();
            assertFalse(AppConfig.getInstance().isHeartRateStarted());

            // A stopped session's timer cannot end the next one, which an operation error ends.
            AppConfig.getInstance().setHeartRateStarted(true);
            detail.startCommunicateHeartRate();
            // The 0.2 session is stopped before its timer fires, and the next one runs with the
            // timeout of 5. If the old timer still fired, isHeartRateStarted would read false
            // after the 500 ms wait.
            detail.receiveHeartRateStop(false);
            BleDefinition.BLE_HEART_BEAT_TIMEOUT = 5;
            detail.startCommunicateHeartRate();
            Thread.sleep(500);
            idle();
            assertTrue(AppConfig.getInstance().isHeartRateStarted());
            // The broadcast reaches the receivers the activity registered, and the idle delivers
            // it, after which the session must stop exchanging data.
            activity.sendBroadcast(new Intent(BluetoothLeService.ACTION_GATT_OPT_ERROR));
            idle();
            assertFalse(AppConfig.getInstance().getSettings().isHeartRateExchangingData);
        } finally {
            BleDefinition.BLE_HEART_BEAT_TIMEOUT = timeout;
        }
    }

    @Test
    public void nextDayReachesTodayFromLateYesterday() throws Exception {
        MainTabActivity activity = startWithUser(5000, 8000);
        PedoDailyFragment pedo = (PedoDailyFragment) shown(activity, R.id.content);
        tap(pedo.getView().findViewById(R.id.btnShowDetail));
        PedoAnalyzeFragment pedoAnalyze = (PedoAnalyzeFragment) shown(activity, R.id.pedo_graphic_content);
        tap(activity.findViewById(R.id.pedo_back_layout));
        tap(activity.findViewById(R.id.sleep_daily_layout));
        SleepDailyFragment sleep = (SleepDailyFragment) shown(activity, R.id.content);
        tap(sleep.getView().findViewById(R.id.btnShowDetail));
        SleepAnalyzeFragment sleepAnalyze = (SleepAnalyzeFragment) shown(activity, R.id.sleep_graphic_content);
        tap(activity.findViewById(R.id.sleep_back_layout));
        tap(activity.findViewById(R.id.heart_rate_layout));
        HeartRateDetailFragment heart = (HeartRateDetailFragment) shown(activity, R.id.heart_rate_content);

        // One moment from yesterday, at DateHelper's Night segment, is used as every screen's
        // starting day.
        Date lateYesterday = DateHelper.getAbsDate(DateHelper.addDays(today, -1), DateHelper.DaySegment.Night);
        PEDUserInfo user = AppConfig.getInstance().settings.userInfo;
        // Parallel arrays: index i pairs a screen with its own initData, which must run after the
        // last-shown dates are set.
        Runnable[] loads = {pedo::initData, pedoAnalyze::initData, sleep::initData, sleepAnalyze::initData, heart::initData};
        BaseFragment[] screens = {pedo, pedoAnalyze, sleep, sleepAnalyze, heart};
        for (int i = 0; i < screens.length; i++) {
            // All three last-shown dates are reset on each pass, so each screen starts from
            // yesterday whichever field it reads and whatever an earlier screen changed.
            user.pedoLastShowDate = user.sleepLastShowDate = user.heartLastShowDate = lateYesterday;
            loads[i].run();
            screens[i].getView().findViewById(R.id.btnNextDate).performClick();
            // The screen's class name is the assertion message, so a failure names the screen; one
            // next-date click, normalised to Morning, must land exactly on today.
            assertEquals(screens[i].getClass().getSimpleName(), today, DateHelper.getAbsDate(screens[i].referenceDate, DateHelper.DaySegment.Morning));
        }
    }

    @Test
    public void recreatedMainScreenKeepsOneFragmentPerTabAndResumesHeartRate() throws Exception {
        startWithUser(5000);
        // A second MainTabActivity is built with a controller so it can be recreated; the
        // heart-rate tab and its bar chart are selected and a session is marked started before
        // that.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        tap(main.get().findViewById(R.id.heart_rate_layout));
        tap(main.get().findViewById(R.id.heart_rate_barchart_layout));
        AppConfig.getInstance().setHeartRateStarted(true);

        // After recreate, the restored fragments are gone and each tab adds its own again. The
        // pedometer day must therefore exist once, the heart-rate container must show the detail
        // rather than the bar chart, and the session marked started must be exchanging data again.
        main.recreate();
        idle();

        assertEquals(1, count(main.get(), PedoDailyFragment.class));
        HeartRateDetailFragment detail = (HeartRateDetailFragment) shown(main.get(), R.id.heart_rate_content);
        assertTrue(AppConfig.getInstance().getSettings().isHeartRateExchangingData);
        // Ends the resumed session once the checks are done.
        detail.receiveHeartRateStop(false);
    }
}
