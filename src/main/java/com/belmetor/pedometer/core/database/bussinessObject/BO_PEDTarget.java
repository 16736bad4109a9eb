/*
 * Looks up a PEDTarget by userId and unbinds a device from a target, using the shared getInstance
 * object and the inherited BOBase helpers. clearBindingDevice first deletes the target's sleep and
 * pedometer rows, then blanks the device name and UUID and saves the target with updateObject.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.pedometer.core.model.PEDTarget;

public class BO_PEDTarget extends BOBase<PEDTarget> {

    private static BO_PEDTarget instance;

    private BO_PEDTarget() {

    }

    public static BO_PEDTarget getInstance() {
        if (instance == null) {
            instance = new BO_PEDTarget();
        }
        return instance;
    }

    public PEDTarget queryTargetByUserId(String userId) {
        return queryObjectBySql("select * from PEDTarget where userId=?", new Object[]{userId});
    }

    public void clearTargetData(String targetId) {
        executeNoQueryWithArg("delete from PEDSleepdata where targetId = ?", targetId);
        executeNoQueryWithArg("delete from PEDPedometerData where targetId = ?", targetId);
    }

    public PEDTarget clearBindingDevice(PEDTarget target) {
        this.clearTargetData(target.getTargetId());
        // The object passed in is changed in place and then returned.
        target.setRelatedDeviceName(null);
        target.setRelatedDeviceUUID(null);
        updateObject(target);
        return target;
    }
}
