/* Stand-in for the game SDK core's share plug-in interface (com.beltador.gamelib); follow, openApp and appInstall are reached by name. */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ShareData;

public interface IShare {
    void share(ShareData data);

    boolean isSupportMethod(String method);
}
