/* Stand-in for the game SDK core's order (com.beltador.gamelib): what the game server answers on an order. */
package com.beltador.gamelib.model.bean;

public class OrderInfo {
    private String orderId;
    private String payNotifyUrl;
    private String sign;
    private String orderExtra;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }
}
