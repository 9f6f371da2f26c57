// Stand-in for the game SDK core's sign-in answer (a fastjson bean): what the game gets on login and the saved accounts keep.
package com.beltador.gamelib.model.bean;

public class AuthLoginResult extends BaseSvrResult {
    private String nid;
    private String token;
    private String refresh_token;
    private int accounttype;
    private int isnew;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /** 1 phone, 2 e-mail, 3 guest. */
    public int getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
