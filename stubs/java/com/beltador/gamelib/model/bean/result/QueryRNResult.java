// Stand-in for the game SDK core's answer to the server's real-name query (a fastjson bean).
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class QueryRNResult extends BaseSvrResult {
    private String realname;
    private String realid;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealid() {
        return realid;
    }

    public void setRealid(String realid) {
        this.realid = realid;
    }
}
