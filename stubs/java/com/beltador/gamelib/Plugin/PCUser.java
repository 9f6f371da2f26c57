/* Stand-in for the game SDK core's user state (com.beltador.gamelib): the signed-in account's auth data. */
package com.beltador.gamelib.Plugin;

import com.beltador.gamelib.model.bean.AuthLoginResult;

public class PCUser {
    private static final PCUser INSTANCE = new PCUser();
    private volatile AuthLoginResult auth;

    public static PCUser getInstance() {
        return INSTANCE;
    }

    public AuthLoginResult getAuth() {
        return auth;
    }

    public void setAuthLoginData(AuthLoginResult auth) {
        this.auth = auth;
    }

    public String getNid() {
        AuthLoginResult a = auth;
        return a == null ? null : a.getNid();
    }

    public String getToken() {
        AuthLoginResult a = auth;
        return a == null ? null : a.getToken();
    }
}
