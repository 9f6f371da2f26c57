/*
 * Backs login state with locally stored accounts. A user counts as logged in when AccountDAO has a
 * local account, the login result comes from a stored account, and a new result is written back
 * through AccountDAO, while setLogin only defers to the parent.
 */
package com.beltador.pcsdktp.compat;

import com.beltador.compat.login.DefaultLoginCompat;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.AccountDB;

import java.util.List;

public class BeltadorLoginCompat extends DefaultLoginCompat {

    @Override
    public boolean isLogin() {
        return AccountDAO.hasLocalAccount();
    }

    @Override
    public void setLogin(boolean state) {
        super.setLogin(state);
    }

    @Override
    public String getLoginResult() {
        List<AccountDB> allAccount = AccountDAO.getAllAccount();
        String result = null;

        // A null or empty account list yields null; with several accounts only the first one's
        // auth result is used.
        if (allAccount != null && !allAccount.isEmpty()) {
            result = allAccount.get(0).getAuthResult();
        }

        return result;
    }

    @Override
    public void setLoginResult(String loginResult) {
        AccountDAO.updateAccount(loginResult);
    }
}
