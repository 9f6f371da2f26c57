/*
 * An activity that WeChat opens with a payment answer. onCreate builds the WeChat API with the app
 * id from the game's config and lets it read the launching intent, which calls onResp. onNewIntent
 * does the same for an intent that reaches the activity while it is already running. onResp
 * reports the outcome once and then closes the activity.
 */
package com.morefun.unisdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltador.gamelib.utils.ResUtils;
import com.beltador.pcsdktp.BeltadorSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a payment (the PayReq sent by BeltadorSDK.pay) and hands it to the pay
 * plug-in: 0 success, -2 cancel, anything else failed with its code and message.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ResUtils.getStringConfig(this, "WX_APP_ID"));
        // An intent the API does not handle finishes the activity straight away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current with the newest intent.
        setIntent(intent);
        // Uses the api built in onCreate, which always runs first.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BeltadorSDK.paySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            BeltadorSDK.payCancel();
        } else {
            BeltadorSDK.payFailed(String.valueOf(resp.errCode), resp.errStr);
        }
        // The activity closes once the outcome is reported, whatever the code was.
        finish();
    }
}
