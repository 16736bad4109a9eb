/*
 * Tests the pedometer database under Robolectric. Each test starts from a fresh install with the
 * database just opened, drives the Database singleton and the two business objects, and asserts on
 * what they read back. Pedometer rows come from the day builder and are dated relative to a today
 * value fixed when the test instance is created.
 */
package com.belmetor.pedometer.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belmetor.getTogether.android.database.Database;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDUserInfo;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Set once per test instance; the read-back check expects a saved row's optDate to equal this
     * exact value.
     */
    private final Date today = DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning);

    /**
     * freshInstall must run before openDatabase: it closes and drops the singletons and deletes
     * earlier database files, so no rows carry over from another test.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        AppTestSupport.openDatabase();
    }

    /**
     * Builds a synced row for target t1, dated daysAgo before today, with id "d" plus daysAgo, so
     * two rows for the same day share an id; distance is step times 0.0007, e.g. 1000 steps gives
     * 0.7.
     */
    private PEDPedometerData day(int daysAgo, int step) {
        PEDPedometerData data = new PEDPedometerData();
        data.dataId = "d" + daysAgo;
        data.targetId = "t1";
        data.optDate = DateHelper.addDays(today, -daysAgo);
        data.updateDate = new Date();
        data.step = step;
        data.distance = step * 0.0007;
        data.sync = true;
        return data;
    }

    @Test
    public void databaseSyncCreatesEveryTableWithItsAddedColumns() {
        // A table that does not exist gives an empty column list rather than an error.
        List<String> user = Database.getInstance().columnsOfTableByTableName("PEDUserInfo");
        assertTrue(user.contains("kiiUserPhoto"));
        assertTrue(user.contains("langType"));
        assertTrue(Database.getInstance().columnsOfTableByTableName("PEDRunEvent").contains("sync"));
        assertTrue(Database.getInstance().columnsOfTableByTableName("NoSuchTable").isEmpty());
    }

    @Test
    public void pedometerDaysAreSavedUpdatedReadByDayAndRangeAndDeleted() {
        BO_PEDPedometerData bo = BO_PEDPedometerData.getInstance();
        assertTrue(bo.saveObject(day(0, 1000)));
        assertTrue(bo.saveObject(day(2, 2000)));
        PEDPedometerData changed = day(0, 1500);
        // Same id d0 as the first save, so the save replaces that row and the count below stays 2.
        assertTrue(bo.saveObject(changed));

        PEDPedometerData read = bo.getWithTarget("t1", new Date());
        assertEquals(1500, read.step);
        assertEquals(today, read.optDate);
        assertTrue(read.sync);
        assertEquals(2, bo.countOfQuery("select count(*) from PEDPedometerData"));

        // From three days ago to now yields four entries, oldest first, and days without a row
        // come back as zero-step entries with a null id: index 0 is three days ago (empty), index
        // 1 is two days ago (2000), index 3 is today (1500).
        List<PEDPedometerData> week = bo.queryListFromDateNeedEmptySorted(DateHelper.addDays(today, -3), new Date(), "t1");
        assertEquals(4, week.size());
        assertEquals(0, week.get(0).step);
        assertNull(week.get(0).dataId);
        assertEquals(2000, week.get(1).step);
        assertEquals(1500, week.get(3).step);
        // With these rows, all saved with sync true, the flag true returns both of them and false
        // returns none.
        assertEquals(2, bo.queryListFromDate(DateHelper.addDays(today, -3), new Date(), "t1", true).size());
        assertEquals(0, bo.queryListFromDate(DateHelper.addDays(today, -3), new Date(), "t1", false).size());

        // Removes only today's row, leaving d2, so deleting d2 empties the table.
        bo.clearTodayData("t1");
        assertNull(bo.getWithTarget("t1", new Date()));
        assertTrue(bo.deleteObjectById("d2"));
        assertEquals(0, bo.countOfQuery("select count(*) from PEDPedometerData"));
    }

    @Test
    public void nullColumnsKeepTheModelDefaults() {
        // The raw insert fills three columns and leaves the rest null, so the read below shows
        // whether null columns keep the model's defaults.
        Database.getInstance().executeNoQuery("insert into PEDUserInfo (userId, userName, isCurrentUser) values (?, ?, ?)",
                new Object[]{"u1", "Ann", true});
        PEDUserInfo user = BO_PEDUserInfo.getInstance().retreiveCurrentUser();
        assertEquals("Ann", user.userName);
        assertEquals(-1, user.langType);
        assertEquals(10000, user.targetStep);
        assertNull(user.birthday);
        // Values given to a business object's statement are bound, not spliced into its text.
        BO_PEDUserInfo.getInstance().executeNoQuery("update PEDUserInfo set userName = ? where userId = ?", "O'Brien", "u1");
        assertEquals("O'Brien", BO_PEDUserInfo.getInstance().retreiveCurrentUser().userName);
        // Once the current-user flag is cleared, no current user is found.
        assertTrue(BO_PEDUserInfo.getInstance().updateUserProfileNotToBeCurrent());
        assertNull(BO_PEDUserInfo.getInstance().retreiveCurrentUser());
        assertFalse(BO_PEDUserInfo.getInstance().checkIfUserExisted("nobody@example.com"));
    }
}
