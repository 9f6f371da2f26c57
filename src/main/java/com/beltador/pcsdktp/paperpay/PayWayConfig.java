/*
 * Server result that carries one PayConfig in its config property, besides BaseSvrResult's own
 * fields.
 */
package com.beltador.pcsdktp.paperpay;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class PayWayConfig extends BaseSvrResult {

    private PayConfig config;

    public PayConfig getConfig() {
        return config;
    }

    public void setConfig(PayConfig config) {
        this.config = config;
    }
}
