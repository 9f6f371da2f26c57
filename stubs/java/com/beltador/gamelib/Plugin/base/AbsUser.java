/* Stand-in for the game SDK core's user plug-in base (com.beltador.gamelib): DALREMEX calls these for the account routes. */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.GameData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsUser {
    protected final List<String> mSupportedMethods = new ArrayList<>();

    public abstract void login();

    public abstract void logout();

    public abstract void prepared();

    public abstract void phoneAuth(int type);

    public abstract void migrate(String account, String pwd, int lastType);

    public abstract void guestBindUi(String dataSource);

    public abstract void realNameUi(String content);

    public abstract void onUserAgreementAgreed(boolean agreed);

    public abstract void submitExtraData(GameData gameData);
}
