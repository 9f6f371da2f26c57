// Stand-in for the game SDK core's sign-in answer with the account's real-name status and play limit.
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.AuthLoginResult;

public class AntiAddictionResult extends AuthLoginResult {
    private int limittype;
    private int limitage;

    public int getLimittype() {
        return limittype;
    }

    public void setLimittype(int limittype) {
        this.limittype = limittype;
    }

    public int getLimitage() {
        return limitage;
    }

    public void setLimitage(int limitage) {
        this.limitage = limitage;
    }
}
