/*
 * Reads PEDSleepData rows for one targetId, keyed by optDate, through the shared getInstance
 * object and the inherited BOBase helpers. queryListToDateByDefaultRange uses the configured chart
 * day count to pick a start date. queryListFromDateNeedEmptySorted then turns the raw rows into
 * one entry per calendar day and fills missing days with objects set up by initWithDefault. The
 * other lookups return a single row, its optDate or its updateDate, or null when no row matches.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDSleepData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BO_PEDSleepData extends BOBase<PEDSleepData> {

    /**
     * Lazily created shared instance.
     */
    private static BO_PEDSleepData instance;

    private BO_PEDSleepData() {

    }

    public static BO_PEDSleepData getInstance() {
        if (instance == null) {
            instance = new BO_PEDSleepData();
        }
        return instance;
    }

    public List<PEDSleepData> queryListFromDate(Date dateFrom, Date dateTo, String targetId) {
        // The range is inclusive and sorted by ascending optDate, so the per-day fill sees each
        // day's rows earliest first.
        String cmd = "select * from PEDSleepData where targetId=? and optDate between ? and ? order by optDate";
        return queryList(cmd, new Object[]{targetId, dateFrom, dateTo});
    }

    public List<PEDSleepData> queryListFromDateNeedEmptySorted(Date dateFrom, Date dateTo, String targetId) {
        List<PEDSleepData> array = this.queryListFromDate(dateFrom, dateTo, targetId);
        ArrayList<PEDSleepData> sortArray = new ArrayList<PEDSleepData>();
        int totalDays = DateHelper.getDaysDifference(dateFrom, dateTo);
        // The loop runs totalDays + 1 times; a difference of 2 between the dates yields three
        // entries.
        for (int i = 0; i <= totalDays; i++) {
            Date date = DateHelper.addDays(dateFrom, i);
            boolean find = false;
            for (PEDSleepData data :
                    array) {
                if (DateHelper.inSameDate(data.getOptDate(), date)) {
                    find = true;
                    // Keeps only the earliest row of the day; break skips the rest.
                    sortArray.add(data);
                    break;
                }
            }
            if (!find) {
                PEDSleepData emptyData = new PEDSleepData();
                // setOptDate comes after initWithDefault, so the slot's date wins over anything
                // the defaults set.
                emptyData.initWithDefault();
                emptyData.setOptDate(date);
                sortArray.add(emptyData);
            }

        }
        return sortArray;
    }

    public List<PEDSleepData> queryListToDate(Date dateTo, int dataRange, String targetId) {
        // If getDaysDifference counts dataRange days, the returned list has dataRange + 1 entries.
        Date dateFrom = DateHelper.addDays(dateTo, dataRange * -1);
        return queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
    }

    public List<PEDSleepData> queryListToDateByDefaultRange(Date dateTo, String targetId) {
        return queryListToDate(dateTo, AppConfig.getInstance().getSettings().getChartShowDateCount(), targetId);
    }

    public PEDSleepData getLastUploadData(String targetId) {
        String cmd = "select * from PEDSleepData where targetId = ? order by optDate desc LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDSleepData getFirstUploadData(String targetId) {
        String cmd = "select * from PEDSleepData where targetId = ? order by optDate LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDSleepData getWithTarget(String targetId, Date date) {
        String cmd = "select * from PEDSleepData where targetId = ? and optDate between ? and ?";
        // Matches any time on the calendar day of date, between DateHelper's Morning and Night
        // bounds.
        return queryObjectBySql(cmd,  new Object[]{targetId, DateHelper.getAbsDate(date,DateHelper.DaySegment.Morning), DateHelper.getAbsDate(date,DateHelper.DaySegment.Night)});
    }

    public Date getLastUploadDate(String targetId) {
        PEDSleepData data = getLastUploadData(targetId);
        return data != null ? data.getOptDate() : null;
    }

    public Date getLastUpdateDate(String targetId) {
        // Returns the most recent updateDate among the target's rows, or null if it has none.
        String cmd = "select * from PEDSleepData where targetId = ? order by updateDate desc LIMIT 1";
        PEDSleepData ret = queryObjectBySql(cmd,  new Object[]{targetId});
        return ret != null ? ret.getUpdateDate() : null;
    }

    public Date getPreviosOptDate(Date date, String target) {
        // Chooses by updateDate among the rows before date, so the optDate returned may not be the
        // nearest earlier one.
        String cmd = "select * from PEDSleepData where targetId = ? and optDate < ? order by updateDate desc LIMIT 1";
        PEDSleepData data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getOptDate() : null;
    }

    public Date getNextOptDate(Date date, String target) {
        // Takes the row after date with the oldest updateDate.
        String cmd = "select * from PEDSleepData where targetId = ? and optDate > ? order by updateDate LIMIT 1";
        PEDSleepData data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getOptDate() : null;
    }

    public Date getLastDateWithTarget(String target, Date datefrom, Date dateTo) {
        String cmd = "select * from PEDSleepData where targetId = ? and optDate < ? and optDate >= ? order by updateDate desc LIMIT 1";
        // datefrom is inclusive and dateTo is exclusive.
        PEDSleepData data = queryObjectBySql(cmd, new Object[]{target, dateTo, datefrom});
        return data != null ? data.getOptDate() : null;
    }

}
