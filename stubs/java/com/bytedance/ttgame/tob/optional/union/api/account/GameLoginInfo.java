/*
 * Stand-in for the Bytedance game union SDK's GameLoginInfo: the game's user id to sign in with.
 */
package com.bytedance.ttgame.tob.optional.union.api.account;

public class GameLoginInfo {
    private final String mGameUserId;

    public GameLoginInfo(String gameUserId) {
        mGameUserId = gameUserId;
    }

    public String getGameUserId() {
        return mGameUserId;
    }
}
