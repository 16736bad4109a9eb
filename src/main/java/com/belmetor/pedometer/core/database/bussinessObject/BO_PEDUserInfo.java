/*
 * Looks up PEDUserInfo rows by the current-user flag, username, user id or email, through the
 * shared getInstance object and the inherited BOBase helpers. The isCurrentUser column marks the
 * active user, and updateUserProfileNotToBeCurrent clears that flag on every row that has it.
 */
package com.belmetor.pedometer.core.database.bussinessObject;

import com.belmetor.getTogether.android.database.BOBase;
import com.belmetor.pedometer.core.model.PEDUserInfo;

import java.util.List;

public class BO_PEDUserInfo extends BOBase<PEDUserInfo> {

    private static BO_PEDUserInfo instance;

    private BO_PEDUserInfo() {

    }

    public static BO_PEDUserInfo getInstance() {
        if (instance == null) {
            instance = new BO_PEDUserInfo();
        }
        return instance;
    }

    public PEDUserInfo retreiveCurrentUser() {
        // The query takes no parameters, so null is passed as the argument array.
        return queryObjectBySql("select * from PEDUserInfo where isCurrentUser=1", null);
    }

    public PEDUserInfo retreiveUserByName(String name) {
        return queryObjectBySql("select * from PEDUserInfo where Username=?", new Object[]{name});
    }

    public PEDUserInfo retreiveUserById(String userId) {
        return queryObjectBySql("select * from PEDUserInfo where UserId=?", new Object[]{userId});
    }
    public boolean updateUserProfileNotToBeCurrent() {
        String cmd = "update PEDUserInfo set isCurrentUser=0 where isCurrentUser=1";
        executeNoQuery(cmd);
        // Returns true unconditionally; the result says nothing about how many rows changed.
        return true;
    }

    public PEDUserInfo retreiveUserByEmail(String email) {
        return queryObjectBySql("select * from PEDUserInfo where Email=?", new Object[]{email});
    }

    public List<PEDUserInfo> retreiveUsersByEmail(String email) {
        return queryList("select * from PEDUserInfo where Email=?", new Object[]{email});
    }

    public boolean checkIfUserExisted(String email) {
        // Existence is judged by email only, through the single-row lookup.
        return retreiveUserByEmail(email) != null;
    }

}
