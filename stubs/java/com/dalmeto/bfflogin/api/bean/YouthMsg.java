// Stand-in for the sign-in service SDK's real-name and play-limit state of an account.
package com.dalmeto.bfflogin.api.bean;

public class YouthMsg {
    private final int authStatus;
    private final int limitType;
    private final int limitAge;
    private final String realName;
    private final String realId;

    public YouthMsg(int authStatus, int limitType, int limitAge, String realName, String realId) {
        this.authStatus = authStatus;
        this.limitType = limitType;
        this.limitAge = limitAge;
        this.realName = realName;
        this.realId = realId;
    }

    /** 0 none, 2 in review, 3 verified, 4 refused, 50 awaiting a face check. */
    public int getAuthStatus() {
        return authStatus;
    }

    /** 0 none, 1 play time used up, 2 no play at this hour, 3 under the game's age. */
    public int getLimitType() {
        return limitType;
    }

    public int getLimitAge() {
        return limitAge;
    }

    public String getRealName() {
        return realName;
    }

    public String getRealId() {
        return realId;
    }
}
