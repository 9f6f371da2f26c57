/* Stand-in for the game SDK core's activity lifecycle listener (com.beltador.gamelib): DALREMEX calls it when an activity resumes. */
package com.beltador.gamelib.callback;

import android.app.Activity;

public class CommonActivityLifecycleListener {
    public void onResume(Activity activity) {
    }
}
