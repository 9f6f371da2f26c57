/* Stand-in for the game SDK core's charge (com.beltador.gamelib): the game's pay data, the server's order and the charge type. */
package com.beltador.gamelib.model.bean;

public class ChargeEntity {
    private final PayData paydata;
    private final OrderInfo orderInfo;
    private final String chargeType;

    public ChargeEntity(PayData paydata, OrderInfo orderInfo, String chargeType) {
        this.paydata = paydata;
        this.orderInfo = orderInfo;
        this.chargeType = chargeType;
    }

    public PayData getPaydata() {
        return paydata;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getChargeType() {
        return chargeType;
    }
}
