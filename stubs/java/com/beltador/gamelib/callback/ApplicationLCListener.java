/* Stand-in for the game SDK core's application lifecycle listener (com.beltador.gamelib): the game's Application calls these. */
package com.beltador.gamelib.callback;

import android.app.Application;
import android.content.Context;

public interface ApplicationLCListener {
    void attachBaseContext(Context context);

    void onCreate(Application app);

    void onTerminate();
}
