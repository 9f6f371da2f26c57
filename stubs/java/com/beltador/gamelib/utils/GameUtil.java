/* Stand-in for the game SDK core's game-data keeper (com.beltador.gamelib): the last data the game sent on submitdata. */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.model.bean.GameData;

public final class GameUtil {
    private static final GameUtil INSTANCE = new GameUtil();
    private volatile GameData gameData;

    public static GameUtil getInstance() {
        return INSTANCE;
    }

    public GameData getGameData() {
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }
}
