/* Stand-in for the game SDK core's result to the game (com.beltador.gamelib): {"ret":..,"msg":..}. */
package com.beltador.gamelib.model.bean.result;

public class BaseResult {
    private int ret;
    private String msg;

    public BaseResult() {
    }

    public BaseResult(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
