/* Stand-in for the game SDK core's activity lifecycle hook (com.beltador.compat): the host calls these for the game's activities. */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityLifecycleDelegate {
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
