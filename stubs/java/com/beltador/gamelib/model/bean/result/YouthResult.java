// Stand-in for the game SDK core's answer to the server's play-limit check (a fastjson bean).
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class YouthResult extends BaseSvrResult {
    private int limitType;
    private Long onlineToday;

    /** 0 none, 1 play time used up, 2 no play at this hour, 3 under the game's age. */
    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    /** Seconds played today. */
    public Long getOnlineToday() {
        return onlineToday;
    }

    public void setOnlineToday(Long onlineToday) {
        this.onlineToday = onlineToday;
    }
}
