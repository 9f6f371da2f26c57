/* Stand-in for the game SDK core's app facts (com.beltador.gamelib): from the package manager. */
package com.beltador.gamelib.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.beltador.gamelib.DALREMEX;

public final class AppUtil {
    private AppUtil() {
    }

    public static String getPackageName() {
        return DALREMEX.getInstance().getApplication().getPackageName();
    }

    public static String getVersionName() {
        Application app = DALREMEX.getInstance().getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
