/*
 * Holds one pedometer record: step count, active time, distance and calorie for an optDate, tied
 * to a targetId and keyed by a UUID string in dataId, with a sync flag. A record is made either
 * through the no-argument constructor followed by initWithDefault, or through the full
 * constructor, which sets everything at once and generates its own key.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;
import com.belmetor.getTogether.utility.UuidHelper;

import java.util.Date;

public class PEDPedometerData extends ModelBase {

    @DBColumnAnotation( isPrimaryKey = true )
    public String dataId;
    public Date optDate;
    public int step;
    public double activeTime;
    public double distance;
    public double calorie;
    public Date updateDate;
    public String targetId;
    public boolean sync;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public Date getOptDate() {
        return optDate;
    }

    public void setOptDate(Date optDate) {
        this.optDate = optDate;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(double activeTime) {
        this.activeTime = activeTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Assigns a fresh dataId and the current time as updateDate and clears sync; step and the
     * three measures keep their values, 0 on a new instance, rather than the -1 used by the heart
     * and sleep initializers.
     */
    public PEDPedometerData initWithDefault()
    {
        dataId = UuidHelper.stringWithUUID();
        updateDate = new Date();
        sync = false;
        return this;
    }

    /**
     * Leaves every field at its Java default, including a null dataId, until initWithDefault or
     * the setters fill them in.
     */
    public PEDPedometerData()
    {

    }

    public PEDPedometerData(Date optDate, int step, double activeTime, double distance, double calorie, Date updateDate, String targetId, boolean sync)
    {
        // The key is always generated here and cannot be passed in, so two calls with identical
        // arguments give two records with different dataId values.
        dataId = UuidHelper.stringWithUUID();
        this.dataId = dataId;
        this.optDate = optDate;
        this.step = step;
        this.activeTime = activeTime;
        this.distance = distance;
        this.calorie = calorie;
        this.updateDate = updateDate;
        this.targetId = targetId;
        this.sync = sync;
    }
}
