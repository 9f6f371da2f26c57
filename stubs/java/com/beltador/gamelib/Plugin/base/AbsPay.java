/* Stand-in for the game SDK core's pay plug-in base (com.beltador.gamelib): DALREMEX and PCPay call these for pay/buy. */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;

public abstract class AbsPay {
    public abstract void pay(ChargeEntity entity);

    public abstract String getChargeType(PayData data);

    public abstract void createOrderFailed(int code, String message);

    public abstract void payUI(PayData data);
}
