/*
 * Reads PEDHeartData rows for one targetId through the shared object from getInstance and the
 * inherited BOBase query helpers. Chart callers use queryListToDateByDefaultRange, which derives a
 * start date from the configured chart day count and hands off to
 * queryListFromDateNeedEmptySorted. That method turns the raw rows into one entry per calendar day
 * and fills the gaps with placeholders prepared by initWithZero. The other lookups return a single
 * row or its date, or null when nothing matches.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDHeartData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BO_PEDHeartData extends BOBase<PEDHeartData> {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BO_PEDHeartData instance;

    private BO_PEDHeartData() {

    }

    public static BO_PEDHeartData getInstance() {
        if (instance == null) {
            instance = new BO_PEDHeartData();
        }
        return instance;
    }

    /**
     * between is inclusive at both ends, and rows come back in ascending optDate order.
     */
    public List<PEDHeartData> queryListFromDate(Date dateFrom, Date dateTo, String targetId) {
        String cmd = "select * from PEDHeartData where targetId=? and optDate between ? and ? order by optDate";
        return queryList(cmd, new Object[]{targetId, dateFrom, dateTo});
    }

    public List<PEDHeartData> queryListFromDateNeedEmptySorted(Date dateFrom, Date dateTo, String targetId) {
        List<PEDHeartData> array = this.queryListFromDate(dateFrom, dateTo, targetId);
        ArrayList<PEDHeartData> sortArray = new ArrayList<PEDHeartData>();
        int totalDays = DateHelper.getDaysDifference(dateFrom, dateTo);
        // Runs totalDays + 1 times so both end days get a slot; Monday to Wednesday with a
        // difference of 2 yields three entries.
        for (int i = 0; i <= totalDays; i++) {
            Date date = DateHelper.addDays(dateFrom, i);
            boolean find = false;
            for (PEDHeartData data :
                    array) {
                if (DateHelper.inSameDate(data.getOptDate(), date)) {
                    find = true;
                    // The rows are ascending, so this keeps the earliest row of the day, and break
                    // drops any later rows from the same day.
                    sortArray.add(data);
                    break;
                }
            }
            if (!find) {
                // Nothing here stores the placeholder; it only keeps the list aligned with the day
                // count.
                PEDHeartData emptyData = new PEDHeartData();
                emptyData.initWithZero();
                emptyData.setOptDate(date);
                sortArray.add(emptyData);
            }

        }
        return sortArray;
    }

    public List<PEDHeartData> queryListToDate(Date dateTo, int dataRange, String targetId) {
        // With dataRange 7, dateFrom is seven days before dateTo, so the filled list covers eight
        // days if getDaysDifference counts 7.
        Date dateFrom = DateHelper.addDays(dateTo, dataRange * -1);
        return queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
    }

    public List<PEDHeartData> queryListToDateByDefaultRange(Date dateTo, String targetId) {
        return queryListToDate(dateTo, AppConfig.getInstance().getSettings().getChartShowDateCount(), targetId);
    }

    public PEDHeartData getLastUploadData(String targetId) {
        String cmd = "select * from PEDHeartData where targetId = ? order by optDate desc LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDHeartData getFirstUploadData(String targetId) {
        String cmd = "select * from PEDHeartData where targetId = ? order by optDate LIMIT 1";
        return queryObjectBySql(cmd,  new Object[]{targetId});
    }

    public PEDHeartData getWithTarget(String targetId, Date date) {
        String cmd = "select * from PEDHeartData where targetId = ? and optDate between ? and ?";
        // Limits the match to the calendar day of date using DateHelper's Morning and Night
        // bounds.
        return queryObjectBySql(cmd,  new Object[]{targetId, DateHelper.getAbsDate(date,DateHelper.DaySegment.Morning), DateHelper.getAbsDate(date,DateHelper.DaySegment.Night)});
    }

    public Date getLastUploadDate(String targetId) {
        PEDHeartData data = getLastUploadData(targetId);
        return data != null ? data.getOptDate() : null;
    }

    public Date getLastUpdateDate(String targetId) {
        String cmd = "select * from PEDHeartData where targetId = ? order by updateDate desc LIMIT 1";
        PEDHeartData ret = queryObjectBySql(cmd,  new Object[]{targetId});
        return ret != null ? ret.getUpdateDate() : null;
    }

    /**
     * Filters by optDate but orders by updateDate, so it returns the optDate of the most recently
     * updated earlier row.
     */
    public Date getPreviosOptDate(Date date, String target) {
        String cmd = "select * from PEDHeartData where targetId = ? and optDate < ? order by updateDate desc LIMIT 1";
        PEDHeartData data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getOptDate() : null;
    }

    public Date getNextOptDate(Date date, String target) {
        String cmd = "select * from PEDHeartData where targetId = ? and optDate > ? order by updateDate LIMIT 1";
        PEDHeartData data = queryObjectBySql(cmd, new Object[]{target, date});
        return data != null ? data.getOptDate() : null;
    }

    /**
     * datefrom is inclusive and dateTo is exclusive; the most recently updated row in that window
     * supplies the date.
     */
    public Date getLastDateWithTarget(String target, Date datefrom, Date dateTo) {
        String cmd = "select * from PEDHeartData where targetId = ? and optDate < ? and optDate >= ? order by updateDate desc LIMIT 1";
        PEDHeartData data = queryObjectBySql(cmd, new Object[]{target, dateTo, datefrom});
        return data != null ? data.getOptDate() : null;
    }

}
