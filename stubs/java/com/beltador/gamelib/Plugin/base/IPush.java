/* Stand-in for the game SDK core's push plug-in interface (com.beltador.gamelib). */
package com.beltador.gamelib.Plugin.base;

import android.app.Application;

public interface IPush {
    void onApplicationCreated(Application app);

    void onRegisterPush();

    boolean isSupportMethod(String name);

    String getDeviceId();

    void addTag(String[] tags);

    void removeTag(String[] tags);
}
