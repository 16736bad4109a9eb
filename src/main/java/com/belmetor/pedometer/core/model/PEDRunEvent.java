/*
 * Database record model keyed by dataId, which PEDRunData rows hold in their eventId. It carries
 * the same step, distance, calorie and active-time figures as a point, plus a sync flag; only
 * endTime and updateDate have accessors, and every field stays public.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;

import java.util.Date;

/**
 * One run, from startTime to endTime, linked to a PEDTarget through targetId.
 */
public class PEDRunEvent extends ModelBase {

    @DBColumnAnotation( isPrimaryKey = true )
    public String dataId;
    public Date startTime;
    public Date endTime;
    public double activeTime;
    public int step;
    public double distance;
    public double calorie;
    public Date updateDate;
    public String targetId;
    public boolean sync;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getUpdateDate() {
        return updateDate;
    }
}
