/*
 * A BaseResult that also carries a second BaseResult in thirdMsg, which stays null until
 * setThirdMsg is called.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.model.bean.result.BaseResult;

public class PhoneAuthResult extends BaseResult {

    private BaseResult thirdMsg;

    public BaseResult getThirdMsg() {
        return thirdMsg;
    }

    public void setThirdMsg(BaseResult thirdMsg) {
        this.thirdMsg = thirdMsg;
    }

}
