/*
 * Looks up PEDRunData rows that belong to one run event, by eventId, through the shared
 * getInstance object and the inherited BOBase helpers. It returns either the full list, newest
 * optDate first, or the single row with an exact optDate.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.pedometer.core.model.PEDRunData;

import java.util.Date;
import java.util.List;

public class BO_PEDRunData extends BOBase<PEDRunData> {

    private static BO_PEDRunData instance;

    private BO_PEDRunData() {

    }

    public static BO_PEDRunData getInstance() {
        if (instance == null) {
            instance = new BO_PEDRunData();
        }
        return instance;
    }

    public List<PEDRunData> getEventDataList(String eventId) {
        String cmd = "select * from PEDRunData where eventId = ? order by optDate desc";
        return queryList(cmd,  new Object[]{eventId});
    }

    public PEDRunData getWithEvent(String eventId, Date date) {
        // optDate must match exactly; a row that only falls on the same day does not match.
        String cmd = "select * from PEDRunData where eventId = ? and optDate = ?";
        return queryObjectBySql(cmd,  new Object[]{eventId, date});
    }

}
