/*
 * Reads and trims PEDPedometerData rows for one targetId through the shared getInstance object and
 * the inherited BOBase helpers. Date-range reads can also filter on the sync column.
 * queryListToDateByDefaultRange and queryListToDate compute a start date and hand off to
 * queryListFromDateNeedEmptySorted, which yields one entry per calendar day and puts blank
 * placeholders on missing days. clearTodayData is the only write and deletes the target's rows
 * from the start of the current day onward. The remaining methods return one row or its date, or
 * null.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDPedometerData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BO_PEDPedometerData extends BOBase<PEDPedometerData> {

    /**
     * One shared instance, created lazily by getInstance.
     */
    private static BO_PEDPedometerData instance;

    private BO_PEDPedometerData() {

    }

    public static BO_PEDPedometerData getInstance() {
        if (instance == null) {
            instance = new BO_PEDPedometerData();
        }
        return instance;
    }

    public List<PEDPedometerData> queryListFromDate(Date dateFrom, Date dateTo, String targetId) {
        // between on optDate is inclusive and the order is ascending; this is the overload the
        // per-day fill uses.
        String cmd = "select * from PEDPedometerData where targetId=? and optDate between ? and ? order by optDate";
        return queryList(cmd, new Object[]{targetId, dateFrom, dateTo});
    }

    public List<PEDPedometerData> queryListFromDate(Date dateFrom, Date dateTo, String targetId, boolean isSync) {
        // Uses the same range as above but keeps only rows whose sync column equals isSync, in
        // ascending optDate order.
        String cmd = "select * from PEDPedometerData where targetId=? and optDate between ? and ? and sync=? order by optDate";
        return queryList(cmd, new Object[]{targetId, dateFrom, dateTo, isSync});
    }

    public List<PEDPedometerData> queryListFromDateNeedEmptySorted(Date dateFrom, Date dateTo, String targetId) {
        List<PEDPedometerData> array = this.queryListFromDate(dateFrom, dateTo, targetId);
        ArrayList<PEDPedometerData> sortArray = new ArrayList<PEDPedometerData>();
        int totalDays = DateHelper.getDaysDifference(dateFrom, dateTo);
        // One iteration for each day from dateFrom through dateTo inclusive, so a difference of 2
        // gives three entries.
        for (int i = 0; i <= totalDays; i++) {
            Date date = DateHelper.addDays(dateFrom, i);
            boolean find = false;
            for (PEDPedometerData data :
                    array) {
                // Only the first row on the same day is kept, which is the earliest because the
                // query is ascending.
                if (DateHelper.inSameDate(data.getOptDate(), date)) {
                    find = true;
                    sortArray.add(data);
                    break;
                }
            }
            if (!find) {
                // The placeholder gets only its optDate set; its other fields keep whatever the
                // PEDPedometerData constructor gives them.
                PEDPedometerData emptyData = new PEDPedometerData();
                emptyData.setOptDate(date);
                sortArray.add(emptyData);
            }

        }
        return sortArray;
    }

    public List<PEDPedometerData> queryListToDate(Date dateTo, int dataRange, String targetId) {
        // Steps back dataRange days from dateTo; a range of 7 starts seven days earlier and gives
        // eight day slots if getDaysDifference counts 7.
        Date dateFrom = DateHelper.addDays(dateTo, dataRange * -1);
        return queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
    }

    public List<PEDPedometerData> queryListToDateByDefaultRange(Date dateTo, String targetId) {
        return queryListToDate(dateTo, AppConfig.getInstance().getSettings().getChartShowDateCount(), targetId);
    }

    public PEDPedometerData getLastUploadData(String targetId) {
        String cmd = "select * from PEDPedometerData where targetId = ? order by optDate desc LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDPedometerData getFirstUploadData(String targetId) {
        String cmd = "select * from PEDPedometerData where targetId = ? order by optDate LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDPedometerData getWithTarget(String targetId, Date date) {
        String cmd = "select * from PEDPedometerData where targetId = ? and optDate between ? and ?";
        // The day bounds come from DateHelper's Morning and Night values for date, so a row at any
        // time within that day matches.
        return queryObjectBySql(cmd,  new Object[]{targetId, DateHelper.getAbsDate(date,DateHelper.DaySegment.Morning), DateHelper.getAbsDate(date,DateHelper.DaySegment.Night)});
    }

    public Date getLastUploadDate(String targetId) {
        PEDPedometerData data = getLastUploadData(targetId);
        return data != null ? data.getOptDate() : null;
    }

    public Date getLastUpdateDate(String targetId) {
        // Orders by updateDate rather than optDate, so this returns the largest updateDate among
        // the target's rows.
        String cmd = "select * from PEDPedometerData where targetId = ? order by updateDate desc LIMIT 1";
        PEDPedometerData ret = queryObjectBySql(cmd,  new Object[]{targetId});
        return ret != null ? ret.getUpdateDate() : null;
    }

    public Date getPreviosOptDate(Date date, String target) {
        // Filters on optDate but picks by updateDate, so the result is the optDate of the most
        // recently updated row before date.
        String cmd = "select * from PEDPedometerData where targetId = ? and optDate < ? order by updateDate desc LIMIT 1";
        PEDPedometerData data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getOptDate() : null;
    }

    public void clearTodayData(String targetId) {
        String cmd = "delete from PEDPedometerData where targetId = ? and optDate >= ?";
        // The start of today comes from the current clock; every row of this target at or after it
        // is deleted, including rows dated later than today.
        executeNoQueryWithArg(cmd, targetId, DateHelper.getAbsDate(new Date(),DateHelper.DaySegment.Morning));
    }

    public Date getNextOptDate(Date date, String target) {
        // The row after date with the oldest updateDate supplies the returned optDate.
        String cmd = "select * from PEDPedometerData where targetId = ? and optDate > ? order by updateDate LIMIT 1";
        PEDPedometerData data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getOptDate() : null;
    }

    public Date getLastDateWithTarget(String target, Date datefrom, Date dateTo) {
        // A half-open window: datefrom is inclusive and dateTo is exclusive.
        String cmd = "select * from PEDPedometerData where targetId = ? and optDate < ? and optDate >= ? order by updateDate desc LIMIT 1";
        PEDPedometerData data = queryObjectBySql(cmd, new Object[]{target, dateTo, datefrom});
        return data != null ? data.getOptDate() : null;
    }

}
