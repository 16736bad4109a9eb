/*
 * Holds one sleep record keyed by a UUID string in dataId, with six double-valued times from
 * timeToBed through actualSleepTime, an optDate, an updateDate, a targetId and a sync flag. The
 * class declares no constructor, so it relies on Java's implicit no-argument one, and
 * initWithDefault is its only initializer.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;
import com.belmetor.getTogether.utility.UuidHelper;

import java.util.Date;

public class PEDSleepData extends ModelBase {

    @DBColumnAnotation( isPrimaryKey = true )
    public String dataId;
    public Date optDate;
    public Date updateDate;
    /**
     * All six double fields start at 0.0 on a new instance; initWithDefault replaces them with -1.
     */
    public double timeToBed;
    public double timeToWakeup;
    public double timeToFallSleep;
    public double awakenTime;
    public double inBedTime;
    public double actualSleepTime;
    public String targetId;
    /**
     * Cleared by initWithDefault; apart from that only setSync changes it in this class.
     */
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

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public double getTimeToBed() {
        return timeToBed;
    }

    public void setTimeToBed(double timeToBed) {
        this.timeToBed = timeToBed;
    }

    public double getTimeToWakeup() {
        return timeToWakeup;
    }

    public void setTimeToWakeup(double timeToWakeup) {
        this.timeToWakeup = timeToWakeup;
    }

    public double getTimeToFallSleep() {
        return timeToFallSleep;
    }

    public void setTimeToFallSleep(double timeToFallSleep) {
        this.timeToFallSleep = timeToFallSleep;
    }

    public double getAwakenTime() {
        return awakenTime;
    }

    public void setAwakenTime(double awakenTime) {
        this.awakenTime = awakenTime;
    }

    public double getInBedTime() {
        return inBedTime;
    }

    public void setInBedTime(double inBedTime) {
        this.inBedTime = inBedTime;
    }

    public double getActualSleepTime() {
        return actualSleepTime;
    }

    public void setActualSleepTime(double actualSleepTime) {
        this.actualSleepTime = actualSleepTime;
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
     * Assigns a fresh dataId and the current time, sets all six time fields to -1 and clears sync,
     * returning this so it can be chained onto new PEDSleepData(); optDate and targetId are left
     * for the caller to set.
     */
    public PEDSleepData initWithDefault() {
        dataId = UuidHelper.stringWithUUID();
        updateDate = new Date();
        timeToBed = -1;
        timeToWakeup = -1;
        timeToFallSleep = -1;
        awakenTime = -1;
        inBedTime = -1;
        actualSleepTime = -1;
        sync = false;
        return this;
    }
}
