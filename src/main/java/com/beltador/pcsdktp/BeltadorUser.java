/*
 * Adapts AbsUser to BeltadorSDK and DouyinSdk. The constructor lists the supported method names
 * and initialises both SDKs, the account calls pass straight through, and logout signs out of
 * both. submitExtraData sends Douyin tracking for role data types 2 and 3 and answers Unity on the
 * submitdata route exactly once per call.
 */
package com.beltador.pcsdktp;

import android.text.TextUtils;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.douyin.DouyinSdk;
import com.beltador.pcsdktp.onekey.AuthConfigCreator;

public class BeltadorUser extends AbsUser {

    public BeltadorUser() {
        // 初始化可以用的api名称
        mSupportedMethods.add("login");
        mSupportedMethods.add("logout");
        mSupportedMethods.add("prepared");
        mSupportedMethods.add("phoneAuth");
        mSupportedMethods.add("migrate");
        // 初始化sdk
        BeltadorSDK.initSDK();
        DouyinSdk.init();
    }

    @Override
    public void login() {
        BeltadorSDK.login();
    }

    @Override
    public void logout() {
        BeltadorSDK.logout();
        DouyinSdk.logout();
    }

    @Override
    public void prepared() {

    }

    @Override
    public void phoneAuth(int type) {
        // The phone auth screen is always opened with automatic orientation.
        BeltadorSDK.routerPhoneAuth(type, AuthConfigCreator.AUTO_ORIENTATION);
    }

    @Override
    public void migrate(String account, String pwd, int lastType) {
        BeltadorSDK.migrateData(account, pwd, lastType);
    }

    @Override
    public void guestBindUi(String dataSource) {
        BeltadorSDK.bindUi(dataSource);
    }

    @Override
    public void realNameUi(String content) {
        BeltadorSDK.realNameUi(content);
    }

    @Override
    public void onUserAgreementAgreed(boolean agreed) {
        BeltadorSDK.onUserAgreementAgreed(agreed);
    }

    @Override
    public void submitExtraData(GameData gameData) {
        int dataType = gameData.getDataType();
        // Type 2 is tracked as register and type 3 as login; any other type skips tracking but
        // still gets the success reply.
        if (dataType == 2) {
            if (TextUtils.isEmpty(gameData.getRoleId())) {
                // A null or empty role id sends -4 and returns early, so no success reply follows.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/submitdata", new BaseResult(-4, "roleId is null"));
                return;
            }
            DouyinEvent.register(gameData.getRoleId());
        } else if (dataType == 3) {
            if (TextUtils.isEmpty(gameData.getRoleId())) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/submitdata", new BaseResult(-4, "roleId is null"));
                return;
            }
            DouyinEvent.login(gameData.getRoleId());
        }
        // Reached only when no early return happened, so each call gets either an error or this
        // success, never both.
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/submitdata", new BaseResult(0, "success"));
    }

}
