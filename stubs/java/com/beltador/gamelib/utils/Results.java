/* Stand-in for the game SDK core's result builders (com.beltador.gamelib). */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.model.bean.result.BaseResult;

public final class Results {
    private Results() {
    }

    public static BaseResult error(int code, String msg) {
        return new BaseResult(code, msg);
    }

    public static BaseResult defaultError(int code, String msg) {
        return new BaseResult(code, msg);
    }
}
