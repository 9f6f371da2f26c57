/*
 * Relays a widget tap to the app. It builds this package's launch intent, copies the two extras
 * onto it, starts it, and then closes itself.
 */
package com.bratetia.x3widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * A widget tap lands here: opens the app's launch activity with the widget id and
 * "widgetTypeValue", then finishes.
 */
public class WidgetTransparentActivity extends Activity {
    static String TAG = "WidgetTransparentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            Intent from = getIntent();
            // Starts the launch activity in the app's own task instead of stacking it on this one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Missing extras fall back to INVALID_APPWIDGET_ID and 0, so the launch activity
            // always receives both keys.
            launch.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, from.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            launch.putExtra("widgetTypeValue", from.getIntExtra("widgetTypeValue", 0));
            startActivity(launch);
        } else {
            X3Log.e(TAG, "no launch activity");
        }
        // Runs on both paths, so this activity never stays on screen.
        finish();
    }
}
