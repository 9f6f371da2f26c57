// Stand-in for the sign-in service SDK's login answer: the session (nid, token, refresh token) and the account's state.
package com.dalmeto.bfflogin.api.bean;

public class LoginResult {
    private final String nid;
    private final String token;
    private String refreshToken;
    private int accountType;
    private final int isGuest;
    private final boolean needBindPhone;
    private final int isNew;
    private final String phone;
    private final String extra;
    private YouthMsg youthMsg;

    public LoginResult(String nid, String token, String refreshToken, int accountType, int isGuest,
                       boolean needBindPhone, int isNew, String phone, String extra, YouthMsg youthMsg) {
        this.nid = nid;
        this.token = token;
        this.refreshToken = refreshToken;
        this.accountType = accountType;
        this.isGuest = isGuest;
        this.needBindPhone = needBindPhone;
        this.isNew = isNew;
        this.phone = phone;
        this.extra = extra;
        this.youthMsg = youthMsg;
    }

    public String getNid() {
        return nid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** 1 phone, 2 email, 3 guest. */
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getPhone() {
        return phone;
    }

    public String getExtra() {
        return extra;
    }

    public YouthMsg getYouthMsg() {
        return youthMsg;
    }

    public void setYouthMsg(YouthMsg youthMsg) {
        this.youthMsg = youthMsg;
    }
}
