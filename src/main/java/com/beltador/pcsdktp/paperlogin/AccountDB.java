package com.beltador.pcsdktp.paperlogin;

import org.litepal.crud.LitePalSupport;

/**
 * A saved account (one row per account name): its type (1 phone, 2 email, 3 guest), the password
 * saved for it (may be empty), the auth JSON of its last sign-in, when it last signed in and how
 * often.
 */
public class AccountDB extends LitePalSupport {
    private String account;
    private String password;
    private int accountType;
    private String authResult;
    private long lastLoginTime;
    private int loginCount;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAuthResult() {
        return authResult;
    }

    public void setAuthResult(String authResult) {
        this.authResult = authResult;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }
}
