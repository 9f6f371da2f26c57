/*
 * Stand-in for the WeChat OpenSDK's PayReq: the signed prepay order to pay; every field is needed.
 */
package com.tencent.mm.opensdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public boolean checkArgs() {
        for (String value : new String[]{appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign}) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
