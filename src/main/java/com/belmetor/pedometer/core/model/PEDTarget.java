/*
 * Holds a goal for one user: step, distance and calorie targets each with a remaining amount, plus
 * the name and UUID of a related device, keyed by a UUID string in targetId. Three further fields,
 * two counts and a BleAlertFlag, are annotated ignoredSerailize and are reached here only through
 * their getters and setters. initWithDefault builds a target from a PEDUserInfo, copying its user
 * id, watch details and step goal.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;
import com.belmetor.getTogether.utility.UuidHelper;
import com.belmetor.pedometer.core.ble.BleAlertFlag;

import java.util.Date;

public class PEDTarget extends ModelBase {

    @DBColumnAnotation( isPrimaryKey = true )
    public String targetId;
    public String userId;
    public int targetStep;
    public int remainStep;
    public double targetDistance;
    public double remainDistance;
    public double targetCalorie;
    public double remainCalorie;
    public Date updateDate;
    public String relatedDeviceUUID;
    public String relatedDeviceName;

    /**
     * These three are not touched by initWithDefault, so on a new target both counts stay 0 and
     * alertFlag stays null until a setter is called.
     */
    @DBColumnAnotation( ignoredSerailize = true )
    public int pedoDataCount;
    @DBColumnAnotation( ignoredSerailize = true )
    public int sleepDataCount;
    @DBColumnAnotation( ignoredSerailize = true )
    public BleAlertFlag alertFlag;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getRemainStep() {
        return remainStep;
    }

    public void setRemainStep(int remainStep) {
        this.remainStep = remainStep;
    }

    public double getTargetDistance() {
        return targetDistance;
    }

    public void setTargetDistance(double targetDistance) {
        this.targetDistance = targetDistance;
    }

    public double getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(double remainDistance) {
        this.remainDistance = remainDistance;
    }

    public double getTargetCalorie() {
        return targetCalorie;
    }

    public void setTargetCalorie(double targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    public double getRemainCalorie() {
        return remainCalorie;
    }

    public void setRemainCalorie(double remainCalorie) {
        this.remainCalorie = remainCalorie;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSleepDataCount() {
        return sleepDataCount;
    }

    public void setSleepDataCount(int sleepDataCount) {
        this.sleepDataCount = sleepDataCount;
    }

    public int getPedoDataCount() {
        return pedoDataCount;
    }

    public void setPedoDataCount(int pedoDataCount) {
        this.pedoDataCount = pedoDataCount;
    }

    public String getRelatedDeviceUUID() {
        return relatedDeviceUUID;
    }

    public void setRelatedDeviceUUID(String relatedDeviceUUID) {
        this.relatedDeviceUUID = relatedDeviceUUID;
    }

    public String getRelatedDeviceName() {
        return relatedDeviceName;
    }

    public void setRelatedDeviceName(String relatedDeviceName) {
        this.relatedDeviceName = relatedDeviceName;
    }

    public BleAlertFlag getAlertFlag() {
        return alertFlag;
    }

    public void setAlertFlag(BleAlertFlag alertFlag) {
        this.alertFlag = alertFlag;
    }
    /**
     * Each call generates a new targetId, so calling it again on the same object replaces the key.
     * Of the goal fields only targetStep comes from the user: for a user whose targetStep is 8000,
     * targetStep becomes 8000 while remainStep, the distance and calorie fields and updateDate
     * keep their previous values, 0 or null on a new instance.
     */
    public PEDTarget initWithDefault(PEDUserInfo user) {
        targetId = UuidHelper.stringWithUUID();
        // A null user throws NullPointerException here, after targetId has already been replaced.
        userId = user.getUserId();

        // watchName and watchUuid are read as fields and copied as they are, null included.
        relatedDeviceName = user.watchName;
        relatedDeviceUUID = user.watchUuid;

        targetStep = user.targetStep;

        return this;
    }
}
