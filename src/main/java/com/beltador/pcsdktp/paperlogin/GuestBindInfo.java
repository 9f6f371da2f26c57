/*
 * Plain holder that pairs a guest account with the account it becomes, the new account type and
 * the AuthLoginResult. Its fields line up with the parameters of AccountDAO.updateGuestAccount,
 * and it has no logic beyond getters and setters.
 */
package com.beltador.pcsdktp.paperlogin;

import com.beltador.gamelib.model.bean.AuthLoginResult;

public class GuestBindInfo {
    private String          guestAccount;
    private String          account;
    /**
     * Defaults to 0, which matches none of the types 1, 2 and 3 that AccountHisAdapter draws icons
     * for.
     */
    private int accountType;
    private AuthLoginResult authLoginResult;

    public String getGuestAccount() {
        return guestAccount;
    }

    public void setGuestAccount(String guestAccount) {
        this.guestAccount = guestAccount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AuthLoginResult getAuthLoginResult() {
        return authLoginResult;
    }

    public void setAuthLoginResult(AuthLoginResult authLoginResult) {
        this.authLoginResult = authLoginResult;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
