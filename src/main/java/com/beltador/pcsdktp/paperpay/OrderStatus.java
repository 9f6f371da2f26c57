package com.beltador.pcsdktp.paperpay;

import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Server result of the trade query: isSuccess says the query worked, status says the trade's state
 * (0 unpaid, 1 paid, 2 failed) and desc describes it.
 */
public class OrderStatus extends BaseSvrResult {

    public static final int PAID = 1;

    private int status;
    private String desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean tradeSuccess() {
        return status == PAID;
    }
}
