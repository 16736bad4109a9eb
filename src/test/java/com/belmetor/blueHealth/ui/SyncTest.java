/*
 * End-to-end tests of the pedometer sync flow. The connect button on the main screen starts the
 * scan screen, which starts the control screen for a result. The control screen exchanges packets
 * with the Band object, saves pedometer, sleep and heart data for the current target, and finishes
 * with a result code that is fed back to the scan screen. setUp installs fresh, launches the main
 * activity, saves a default user and loads the band with two pedometer days and one night of
 * sleep. Tests that preset relatedDeviceUUID skip the device list, while a blank one requires
 * picking the advertised band. Robolectric queues work on a paused main looper, so idle() has to
 * follow each step that posts work.
 */
package com.belmetor.blueHealth.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDHeartData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Definition;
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

import java.time.Duration;
import java.util.Date;

import standin.Band;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Address the band is created with; a successful first sync must store it as the target's
     * relatedDeviceUUID.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:01";

    /**
     * Today at DateHelper's Morning segment; every day key in the setup and the assertions is
     * derived from it, so stored and queried dates match.
     */
    private final Date today = DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning);
    private ActivityController<MainTabActivity> main;
    private Band band;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        AppConfig.getInstance().saveUserInfo(new PEDUserInfo().initWithDefault());
        band = new Band(main.get(), ADDRESS, "Band");
        // Today gets 5000 steps and yesterday 8000, the values the sync tests read back.
        band.pedometerDays.add(day(0, 5000));
        band.pedometerDays.add(day(1, 8000));
        PEDSleepData night = new PEDSleepData();
        // The night is keyed to yesterday; the times are written as hours times 3600, so 23 * 3600
        // is 82800 and 7 * 3600 + 30 * 60 is 27000, which the first sync test expects back as
        // actualSleepTime.
        night.optDate = DateHelper.addDays(today, -1);
        night.timeToBed = 23 * 3600;
        night.actualSleepTime = 7 * 3600 + 30 * 60;
        night.awakenTime = 2;
        band.sleepDays.add(night);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Derives a whole day from a step count: distance is step * 0.0007 and calorie uses integer
     * division by 20, so 8000 steps give 5.6 and 400, while activeTime is 3600 + 1800 = 5400 for
     * every day.
     */
    private PEDPedometerData day(int daysAgo, int step) {
        PEDPedometerData data = new PEDPedometerData();
        data.optDate = DateHelper.addDays(today, -daysAgo);
        data.step = step;
        data.distance = step * 0.0007;
        data.calorie = step / 20;
        data.activeTime = 3600 + 30 * 60;
        return data;
    }

    /** Presses the connect button of the pedometer day; returns the scan screen it opens. */
    private ActivityController<DeviceScanActivity> pressConnect() {
        main.get().findViewById(R.id.btnConnect).performClick();
        // The click only records an intent, so reading it back and checking its component proves
        // the connect button targets the scan screen.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), intent.getComponent().getClassName());
        // The scan screen is built from that same intent, so it sees whatever extras the main
        // screen put in.
        ActivityController<DeviceScanActivity> scan = Robolectric.buildActivity(DeviceScanActivity.class, intent).setup();
        idle();
        return scan;
    }

    /** Runs the control screen that the scan screen started, hands its result back, returns it. */
    private DeviceControlActivity runControl(ActivityController<DeviceScanActivity> scan) {
        // The control screen is launched with the intent the scan screen passed to
        // startActivityForResult, as the real flow would.
        Intent intent = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
        ActivityController<DeviceControlActivity> controller = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup();
        idle();
        DeviceControlActivity control = controller.get();
        // With a replying band, the control screen finishes by itself during setup and idle;
        // callers that keep it open, such as the clear-data test, cannot use this helper.
        assertTrue(control.isFinishing());
        controller.pause().stop().destroy();
        // Only after the control screen has gone through its remaining lifecycle are its result
        // code and intent delivered to the scan screen's onActivityResult.
        shadowOf(scan.get()).receiveResult(intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
        return control;
    }

    @Test
    public void firstConnectScansSyncsTheDaysShowsThemAndBindsTheBand() {
        ActivityController<DeviceScanActivity> scan = pressConnect();
        // The band advertises only after the scan screen is running, so the scan is already
        // listening; the list then holds exactly the one device.
        band.advertise(main.get());
        idle();
        ListView list = scan.get().getListView();
        assertEquals(1, list.getAdapter().getCount());
        // Picking row 0 is what makes the scan screen start the control screen that runControl
        // picks up.
        shadowOf(list).performItemClick(0);

        DeviceControlActivity control = runControl(scan);

        assertEquals(Definition.DeviceActivityCommunitedSuccess, shadowOf(control).getResultCode());
        assertTrue(scan.get().isFinishing());
        String targetId = AppConfig.getInstance().settings.target.targetId;
        assertEquals(5000, BO_PEDPedometerData.getInstance().getWithTarget(targetId, today).step);
        PEDPedometerData yesterday = BO_PEDPedometerData.getInstance().getWithTarget(targetId, DateHelper.addDays(today, -1));
        assertEquals(8000, yesterday.step);
        // 8000 * 0.0007 = 5.6 and 3600 + 1800 = 5400 are the values day() produced, so the stored
        // record keeps the band's numbers unchanged.
        assertEquals(5.6, yesterday.distance, 0.001);
        assertEquals(5400, yesterday.activeTime, 0.1);
        PEDSleepData night = BO_PEDSleepData.getInstance().getWithTarget(targetId, DateHelper.addDays(today, -1));
        assertEquals(7 * 3600 + 30 * 60, night.actualSleepTime, 0.1);
        assertEquals(ADDRESS, AppConfig.getInstance().settings.target.relatedDeviceUUID);
        assertEquals(0x91, band.lastWritten()[0] & 0xFF);

        // The step count is read after a pause and resume of the main screen, so the assertion
        // checks what the daily view shows once it has resumed after the sync.
        main.pause().resume();
        assertEquals("5000", ((TextView) main.get().findViewById(R.id.pedo_daily_imgStepCount)).getText().toString());
    }

    @Test
    public void secondConnectSkipsTheScan() {
        // Presetting the bound address makes the scan screen start the control screen directly,
        // with no device list and no advertising.
        AppConfig.getInstance().settings.target.relatedDeviceUUID = ADDRESS;

        ActivityController<DeviceScanActivity> scan = pressConnect();
        DeviceControlActivity control = runControl(scan);

        assertEquals(Definition.DeviceActivityCommunitedSuccess, shadowOf(control).getResultCode());
        assertEquals(5000, BO_PEDPedometerData.getInstance().getWithTarget(AppConfig.getInstance().settings.target.targetId, today).step);
    }

    /**
     * One full successful sync against the already bound band; later tests use it to have stored
     * data before their own steps.
     */
    private void syncBoundBand() {
        AppConfig.getInstance().settings.target.relatedDeviceUUID = ADDRESS;
        runControl(pressConnect());
    }

    /**
     * Clicks the positive button of the newest AlertDialog, then drains the looper so the
     * confirmed action, and any dialog it opens in turn, has run.
     */
    private static void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void clearDataKeepsTodayClearedAndRebindForgetsTheBand() {
        syncBoundBand();
        String targetId = AppConfig.getInstance().settings.target.targetId;
        // With no replies and no clock advance, the control screen stays open so its buttons can
        // be pressed; runControl is not used because it requires the screen to finish.
        band.reply = Band.Reply.SILENT;
        ActivityController<DeviceScanActivity> scan = pressConnect();
        Intent intent = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
        DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
        idle();

        control.findViewById(R.id.btnClearData).performClick();
        confirmLatestDialog();
        // Clearing deletes today's stored day but keeps its 5000 steps as the clear-day record
        // that later syncs count from.
        assertNull(BO_PEDPedometerData.getInstance().getWithTarget(targetId, today));
        assertEquals(5000, AppConfig.getInstance().getClearDayData(today).step);

        control.findViewById(R.id.btnReslectDevice).performClick();
        // Reselecting the device asks for confirmation twice; after both, the control screen
        // reports ReSelectDevice, the bound address is gone and yesterday's record is deleted too.
        confirmLatestDialog();
        confirmLatestDialog();
        assertEquals(Definition.DeviceActivityCommunitedReSelectDevice, shadowOf(control).getResultCode());
        assertNull(AppConfig.getInstance().settings.target.relatedDeviceUUID);
        assertNull(BO_PEDPedometerData.getInstance().getWithTarget(targetId, DateHelper.addDays(today, -1)));
    }

    @Test
    public void syncAfterClearingCountsTodayFromTheClear() {
        syncBoundBand();
        PEDPedometerData cleared = BO_PEDPedometerData.getInstance().getWithTarget(AppConfig.getInstance().settings.target.targetId, today);
        // Sets today's synced record as the cleared baseline directly, without going through the
        // clear button.
        AppConfig.getInstance().setClearDayData(cleared);
        band.pedometerDays.get(0).step = 5300;

        syncBoundBand();

        // 5300 steps on the band minus the 5000 baseline leaves 300 saved for today.
        assertEquals(300, BO_PEDPedometerData.getInstance().getWithTarget(AppConfig.getInstance().settings.target.targetId, today).step);
    }

    @Test
    public void heartRateFromTheBandReachesTheHeartRateDayAndIsSaved() {
        // A band reporting a measuring heart rate makes the control screen finish with
        // GoToHeartRate instead of Success and mark heart rate as started.
        band.measuringHeartRate = 72;
        AppConfig.getInstance().settings.target.relatedDeviceUUID = ADDRESS;
        ActivityController<DeviceScanActivity> scan = pressConnect();
        DeviceControlActivity control = runControl(scan);
        assertEquals(Definition.DeviceActivityCommunitedGoToHeartRate, shadowOf(control).getResultCode());
        assertTrue(AppConfig.getInstance().isHeartRateStarted());

        // Takes the main screen through stop, restart and resume so that its resume steps run with
        // heart rate already started, before any reading is sent.
        main.pause().stop().restart().start().resume();
        idle();
        // Five readings are sent: the view shows the last one, 85, while the day saved for today
        // keeps the extremes, 90 as the maximum and 70 as the minimum.
        for (int rate : new int[]{80, 90, 70, 75, 85}) {
            band.sendHeartRate(rate);
        }
        idle();

        assertEquals("85", ((TextView) main.get().findViewById(R.id.heart_curr_rate)).getText().toString());
        PEDHeartData saved = BO_PEDHeartData.getInstance().getWithTarget(AppConfig.getInstance().settings.target.targetId, new Date());
        assertEquals(90, saved.maxRate, 0);
        assertEquals(70, saved.minRate, 0);
    }

    @Test
    public void callsAndMessagesReachTheBandAsAlertPackets() {
        // The band accepts alerts; after the sync the app's BLE alert setting is on, which the
        // broadcasts below rely on.
        band.takesAlerts = true;
        syncBoundBand();
        idle();
        assertTrue(AppConfig.getInstance().isEnableBleAlert());
        Context app = main.get().getApplicationContext();

        // The call state is set to ringing before the PHONE_STATE broadcast so the receiver reads
        // RINGING; the written packet has the same layout as PacketAcknowledgeData, with the phone
        // flag in byte 1.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle();
        assertArrayEquals(new byte[]{0x20, 1, 0, 0, 0, 0}, band.lastWritten());

        // An SMS_RECEIVED broadcast with an empty pdus array still sets the message flag, which
        // sits in the last byte.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[0]));
        idle();
        assertArrayEquals(new byte[]{0x20, 0, 0, 0, 0, 1}, band.lastWritten());
    }

    /**
     * Runs one sync against the bound band that must fail, checking the shown message, the Failure
     * result and that no day was saved; it can be called several times in one test because each
     * call presses connect again.
     */
    private void assertSyncFails(int message) {
        AppConfig.getInstance().settings.target.relatedDeviceUUID = ADDRESS;
        ActivityController<DeviceScanActivity> scan = pressConnect();
        Intent intent = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
        DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
        idle();
        // Advances the main looper clock by 25 seconds so that delayed work posted by the control
        // screen has run before the message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(main.get().getString(message), ((TextView) control.findViewById(R.id.data_value)).getText().toString());
        // Confirming the error dialog is what ends the control screen with the Failure result.
        confirmLatestDialog();
        assertEquals(Definition.DeviceActivityCommunitedFailure, shadowOf(control).getResultCode());
        assertNull(BO_PEDPedometerData.getInstance().getWithTarget(AppConfig.getInstance().settings.target.targetId, today));
    }

    @Test
    public void exchangeFailsOnAWrongOrShortReplyNoReplyOrNoService() {
        // A wrong header and a too-short reply share one message, while silence and a missing
        // pedometer service each have their own; the reply is set back to NORMAL before the last
        // case, so only the missing service can cause that failure.
        band.reply = Band.Reply.WRONG_HEADER;
        assertSyncFails(R.string.InvalidTargetData);
        band.reply = Band.Reply.TOO_SHORT;
        assertSyncFails(R.string.InvalidTargetData);
        band.reply = Band.Reply.SILENT;
        assertSyncFails(R.string.FailToReceiveResponse);
        band.reply = Band.Reply.NORMAL;
        band.offersPedometerService = false;
        assertSyncFails(R.string.DesiredServiceIsNotFound);
    }
}
