/* Stand-in for the game SDK core's compat entry (com.beltador.compat): forwards to the host, DALREMEX. */
package com.beltador.compat;

import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;

public final class DALREMEXCompat {
    private DALREMEXCompat() {
    }

    public static void addActivityLifeCycleListener(ActivityLifecycleDelegate delegate) {
        DALREMEX.getInstance().addActivityLifecycleDelegate(delegate);
    }

    public static void callback2Game(String route, BaseResult result) {
        DALREMEX.getInstance().sendCB2Unity(route, result);
    }
}
