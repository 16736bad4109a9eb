/*
 * Holds one heart-rate record, keyed by a UUID string in dataId, with max, min and average rates,
 * an optDate, an updateDate and a targetId. The current rate is annotated ignoredSerailize, unlike
 * the other rate fields. A new instance is prepared with one of two initializers, which differ
 * only in what the rates start at.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;
import com.belmetor.getTogether.utility.UuidHelper;

import java.util.Date;

public class PEDHeartData extends ModelBase {

    @DBColumnAnotation( isPrimaryKey = true )
    public String dataId;
    public Date optDate;
    public Date updateDate;
    public double maxRate;
    public double minRate;
    public double avgRate;

    @DBColumnAnotation(ignoredSerailize = true)
    public double currentRate;
    public String targetId;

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

    public double getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(double maxRate) {
        this.maxRate = maxRate;
    }

    public double getMinRate() {
        return minRate;
    }

    public void setMinRate(double minRate) {
        this.minRate = minRate;
    }

    public double getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(double avgRate) {
        this.avgRate = avgRate;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(double currentRate) {
        this.currentRate = currentRate;
    }

    /**
     * Sets all four rates to -1, which separates a record made here from one made by initWithZero,
     * whose rates stay at 0.0; neither initializer sets optDate or targetId.
     */
    public PEDHeartData initWithDefault() {
        dataId = UuidHelper.stringWithUUID();
        updateDate = new Date();
        maxRate = -1;
        minRate = -1;
        avgRate = -1;
        currentRate = -1;
        return this;
    }

    /**
     * Only assigns a new dataId and stamps updateDate, leaving every rate at whatever it held, 0.0
     * on a fresh instance.
     */
    public PEDHeartData initWithZero() {
        dataId = UuidHelper.stringWithUUID();
        updateDate = new Date();
        return this;
    }


}
