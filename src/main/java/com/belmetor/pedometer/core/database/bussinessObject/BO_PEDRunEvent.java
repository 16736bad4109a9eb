/*
 * Queries PEDRunEvent rows for one targetId, using endTime as the date key, through the shared
 * getInstance object and the inherited BOBase helpers. queryListToDateByDefaultRange and
 * queryListToDate compute a start date and pass it to queryListFromDateNeedEmptySorted. That
 * method returns one entry per calendar day, taking an existing event for the day or an empty one
 * that carries only the day in endTime. clearTodayData deletes the target's events that end from
 * the start of today on; the other methods return one event or its endTime, or null.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDRunEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BO_PEDRunEvent extends BOBase<PEDRunEvent> {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static BO_PEDRunEvent instance;

    private BO_PEDRunEvent() {

    }

    public static BO_PEDRunEvent getInstance() {
        if (instance == null) {
            instance = new BO_PEDRunEvent();
        }
        return instance;
    }

    public List<PEDRunEvent> queryListFromDate(Date dateFrom, Date dateTo, String targetId) {
        // Inclusive on endTime and sorted newest first, while the isSync overload below sorts
        // ascending.
        String cmd = "select * from PEDRunEvent where targetId=? and endTime between ? and ? order by endTime desc";
        return queryList(cmd, new Object[]{targetId, dateFrom, dateTo});
    }

    public List<PEDRunEvent> queryListFromDate(Date dateFrom, Date dateTo, String targetId, boolean isSync) {
        // Adds a filter that keeps only events whose sync column equals isSync.
        String cmd = "select * from PEDRunEvent where targetId=? and endTime between ? and ? and sync=? order by endTime";
        return queryList(cmd, new Object[]{targetId, dateFrom, dateTo, isSync});
    }

    public List<PEDRunEvent> queryListFromDateNeedEmptySorted(Date dateFrom, Date dateTo, String targetId) {
        List<PEDRunEvent> array = this.queryListFromDate(dateFrom, dateTo, targetId);
        ArrayList<PEDRunEvent> sortArray = new ArrayList<PEDRunEvent>();
        int totalDays = DateHelper.getDaysDifference(dateFrom, dateTo);
        // There are totalDays + 1 slots, one for each day from dateFrom through dateTo; a
        // difference of 2 gives three entries.
        for (int i = 0; i <= totalDays; i++) {
            Date date = DateHelper.addDays(dateFrom, i);
            boolean find = false;
            for (PEDRunEvent data :
                    array) {
                // The list is newest first, so the first match on the same day is the
                // latest-ending event of that day, and other events that day are left out.
                if (DateHelper.inSameDate(data.getEndTime(), date)) {
                    find = true;
                    sortArray.add(data);
                    break;
                }
            }
            if (!find) {
                // The placeholder has only endTime set, and this method never stores it.
                PEDRunEvent emptyData = new PEDRunEvent();
                emptyData.setEndTime(date);
                sortArray.add(emptyData);
            }

        }
        return sortArray;
    }

    public List<PEDRunEvent> queryListToDate(Date dateTo, int dataRange, String targetId) {
        // dataRange is subtracted in days, so a range of 7 gives a dateFrom seven days before
        // dateTo.
        Date dateFrom = DateHelper.addDays(dateTo, dataRange * -1);
        return queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
    }

    public List<PEDRunEvent> queryListToDateByDefaultRange(Date dateTo, String targetId) {
        return queryListToDate(dateTo, AppConfig.getInstance().getSettings().getChartShowDateCount(), targetId);
    }

    public PEDRunEvent getLastUploadData(String targetId) {
        // Takes the event with the latest endTime; getLastUploadDate returns that endTime.
        String cmd = "select * from PEDRunEvent where targetId = ? order by endTime desc LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDRunEvent getFirstUploadData(String targetId) {
        String cmd = "select * from PEDRunEvent where targetId = ? order by endTime LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDRunEvent getWithTarget(String targetId, Date startTime, Date endTime) {
        // Both times must match exactly, so this finds one specific stored run rather than any run
        // on a given day.
        String cmd = "select * from PEDRunEvent where targetId = ? and startTime = ? and endTime = ?";
        return queryObjectBySql(cmd,  new Object[]{targetId, startTime, endTime});
    }

    public Date getLastUploadDate(String targetId) {
        PEDRunEvent data = getLastUploadData(targetId);
        return data != null ? data.getEndTime() : null;
    }

    public Date getLastUpdateDate(String targetId) {
        // Returns the latest updateDate across the target's events, whatever their endTime.
        String cmd = "select * from PEDRunEvent where targetId = ? order by updateDate desc LIMIT 1";
        PEDRunEvent ret = queryObjectBySql(cmd,  new Object[]{targetId});
        return ret != null ? ret.getUpdateDate() : null;
    }

    public Date getPreviosOptDate(Date date, String target) {
        // Filters on endTime before date but picks the most recently updated such event, and
        // returns its endTime.
        String cmd = "select * from PEDRunEvent where targetId = ? and endTime < ? order by updateDate desc LIMIT 1";
        PEDRunEvent data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getEndTime() : null;
    }

    public void clearTodayData(String targetId) {
        String cmd = "delete from PEDRunEvent where targetId = ? and endTime >= ?";
        // The start of the current day comes from the device clock; this target's events ending at
        // or after it are deleted.
        executeNoQueryWithArg(cmd, targetId, DateHelper.getAbsDate(new Date(),DateHelper.DaySegment.Morning));
    }

    public Date getNextOptDate(Date date, String target) {
        // Takes the event ending after date that has the oldest updateDate.
        String cmd = "select * from PEDRunEvent where targetId = ? and endTime > ? order by updateDate LIMIT 1";
        PEDRunEvent data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getEndTime() : null;
    }

    public Date getLastDateWithTarget(String target, Date datefrom, Date dateTo) {
        // The endTime window includes datefrom and excludes dateTo.
        String cmd = "select * from PEDRunEvent where targetId = ? and endTime < ? and endTime >= ? order by updateDate desc LIMIT 1";
        PEDRunEvent data = queryObjectBySql(cmd, new Object[]{target, dateTo, datefrom});
        return data != null ? data.getEndTime() : null;
    }

}
