/*
 * Holds the pay ways as a list of PayWayEntity under the payMsg property.
 */
package com.beltador.pcsdktp.paperpay;

import java.util.List;

public class PayConfig {

    private List<PayWayEntity> payMsg;

    public List<PayWayEntity> getPayMsg() {
        return payMsg;
    }

    public void setPayMsg(List<PayWayEntity> payMsg) {
        this.payMsg = payMsg;
    }
}
