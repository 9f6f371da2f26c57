// Stand-in for the sign-in service SDK's answer to binding a phone to the signed-in account.
package com.dalmeto.bfflogin.api.bean;

public class BindPhoneResult {
    private final int accountType;
    private final String refreshToken;
    private final YouthMsg youthMsg;

    public BindPhoneResult(int accountType, String refreshToken, YouthMsg youthMsg) {
        this.accountType = accountType;
        this.refreshToken = refreshToken;
        this.youthMsg = youthMsg;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public YouthMsg getYouthMsg() {
        return youthMsg;
    }
}
