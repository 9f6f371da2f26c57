/*
 * Forwards pay plugin calls to BeltadorSDK, passing the numeric order-failure code on as a string,
 * and opens the pay UI only while DeDup.PAY reports idle, so a request made while it is busy is
 * dropped without a callback.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.pcsdktp.compat.dedup.DeDup;

public class BeltadorPay extends AbsPay {

    @Override
    public void pay(ChargeEntity entity) {
        BeltadorSDK.pay(entity);
    }

    @Override
    public String getChargeType(PayData chargeData) {
        return BeltadorSDK.getChargeType(chargeData);
    }

    @Override
    public void createOrderFailed(int code, String message) {
        BeltadorSDK.payFailed(String.valueOf(code), message);
    }

    @Override
    public void payUI(PayData chargeData) {
        if (DeDup.PAY.isIdle()) {
            BeltadorSDK.payUI(chargeData);
        }
    }

}
