/* Stand-in for the game SDK core's login state holder (com.beltador.compat): keeps the state and the login result in memory. */
package com.beltador.compat.login;

public class DefaultLoginCompat {
    private volatile boolean login;
    private volatile String loginResult;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean state) {
        login = state;
    }

    public String getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(String loginResult) {
        this.loginResult = loginResult;
    }
}
