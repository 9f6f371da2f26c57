/* Stand-in for the game SDK core's share result (com.beltador.gamelib): a BaseResult with the share's id and type. */
package com.beltador.gamelib.model.bean.result;

public class ShareResult extends BaseResult {
    private int shareId;
    private int type;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
