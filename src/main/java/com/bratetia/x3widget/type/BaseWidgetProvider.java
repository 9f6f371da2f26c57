/*
 * Base AppWidgetProvider that each subclass binds to one PFWidgetType through geWidgetType. On
 * most broadcasts it caches the context for other modules, re-arms a one-shot alarm to the
 * provider a minute ahead, and redraws either the widget named in the intent or every widget of
 * this provider. A redraw looks up the widget's local data, builds a BaseWidget through
 * WidgetFunctionMgr and generates its RemoteViews. The action then chooses a GIF, refresh-button
 * or normal update before the views are pushed. Deleting widgets drops their local-data mapping
 * and GIF player, and disabling cancels the alarm.
 */
package com.bratetia.x3widget.type;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.bratetia.x3widget.LocalDataMgr;
import com.bratetia.x3widget.PFSharedPrefBridge;
import com.bratetia.x3widget.PFWidgetBridge;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.TLogMgr;
import com.bratetia.x3widget.WidgetFunctionMgr;
import com.bratetia.x3widget.X3Log;
import com.bratetia.x3widget.function.base.BaseWidget;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.module.gif.GifPlayerMgr;
import com.bratetia.x3widget.util.WidgetUtil;

import java.util.Date;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    static String TAG = "BaseWidgetProvider";

    public BaseWidgetProvider() {
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        scheduleUpdate(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // GifPlayerMgr's animator sends its broadcasts with this cached context.
        PFSharedPrefBridge.setCachedContext(context);
        cancelUpdate(context);
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        PFSharedPrefBridge.setCachedContext(context);
        for (int i : appWidgetIds) {
            // Drops the mapping from id to local data and the GIF player of each deleted instance.
            LocalDataMgr.getInstance().removeAppWidgetIdToWidgetLocalDataKey(i);
            GifPlayerMgr.getInstance().destroyGifPlayer(i);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        PFSharedPrefBridge.setCachedContext(context);
        // A null action leads to updateWidgetUI(false).
        doRefreshRemoteView(context, appWidgetManager, appWidgetIds, geWidgetType(), null);
    }

    /**
     * The returned type is mapped through WidgetUtil to the provider class used for alarm intents
     * and for listing this provider's widget ids.
     */
    public abstract PFWidgetType geWidgetType();

    public static void doRefreshRemoteView(Context context, AppWidgetManager appWidgetManager,
                                           int[] appWidgetIds, PFWidgetType pfWidgetType, String action){
        // Resumes the shared GIF animator on every refresh, but only if it is paused.
        GifPlayerMgr.getInstance().resume();
        for (int appWidgetId : appWidgetIds) {
            doRefreshRemoteView(context, appWidgetManager, appWidgetId, pfWidgetType, action);
        }
    }

    public static void doRefreshRemoteView(Context context, AppWidgetManager appWidgetManager, int appWidgetId, PFWidgetType pfWidgetType, String action) {
        WidgetLocalData widgetLocalData = null;
        String widgetLocalDataKey = LocalDataMgr.getInstance().getWidgetLocalDataIdByAppWidgetKey(appWidgetId);
        // Without a key, widgetLocalData stays null and the function widget is built from null;
        // the TLog refresh only runs when data is found.
        if (widgetLocalDataKey != null && !widgetLocalDataKey.trim().isEmpty()) {
            widgetLocalData = LocalDataMgr.getInstance().getWidgetLocalData(widgetLocalDataKey);
            TLogMgr.getInstance().refreshTLog(widgetLocalData, null);
        }
        BaseWidget functionWidget = WidgetFunctionMgr.getFunctionWidget(pfWidgetType, widgetLocalData, appWidgetId, context);
        // The views are generated first, and the same object is pushed at the end, after the
        // update and click-handler calls.
        RemoteViews remoteViews = functionWidget.generateWidgetRemoteView();
        // A GIF tick only updates the GIF and the refresh button passes true; every other action,
        // including the alarm's ACTION_X3WIDGET_UPDATE and system updates, passes false.
        if (GifPlayerMgr.ACTION.GIF_REFRESH_ACTION.equals(action)) {
            functionWidget.updateWidgetUIGif();
        }else if (PFWidgetBridge.ACTION_REFRESHBTN_UPDATE.equals(action)){
            functionWidget.updateWidgetUI(true);
        }else{
            functionWidget.updateWidgetUI(false);
        }
        functionWidget.addBgClickHandle();
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate, onDeleted and the
        // rest, so a system update is drawn in onUpdate and then again below with its action.
        super.onReceive(context, intent);
        PFSharedPrefBridge.setCachedContext(context);
        // Every broadcast but the disabled one (its onDisabled cancelled the alarm) and the GIF's
        // frames, including the alarm's own, sets the next alarm while this provider has widgets.
        // This is what makes the one-shot alarm repeat every minute, and stop once none is left.
        if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()) && !GifPlayerMgr.ACTION.GIF_REFRESH_ACTION.equals(intent.getAction())
                && AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetUtil.getWidgetProviderClass(geWidgetType()))).length > 0) scheduleUpdate(context);
        // Broadcasts without an id extra, such as the alarm's, refresh every widget of this
        // provider, while GifPlayerMgr's broadcasts name one widget.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            doRefreshRemoteView(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetUtil.getWidgetProviderClass(geWidgetType()))), geWidgetType(), intent.getAction());
        }else{
            doRefreshRemoteView(context, appWidgetManager, new int[]{appWidgetId}, geWidgetType(), intent.getAction());
        }
    }

    private void scheduleUpdate(Context context) {
        Intent intent = new Intent(context, WidgetUtil.getWidgetProviderClass(geWidgetType()));
        intent.setAction(PFWidgetBridge.ACTION_X3WIDGET_UPDATE);
        // The same component, action and request code 0 give the same PendingIntent, so each call
        // replaces the pending alarm and cancelUpdate matches it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // elapsedRealtime matches ELAPSED_REALTIME_WAKEUP: it keeps counting through sleep and
        // ignores changes to the wall clock.
        long triggerAtMillis = SystemClock.elapsedRealtime() + 60000L;
        // Logs the wall-clock equivalent of the trigger time, for reading only.
        X3Log.i(TAG, "scheduleUpdate: next update time "+new Date(System.currentTimeMillis() + 60000L));

        if (alarmManager != null) {
            // Schedule for every 1 minute (60000 ms)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, exact alarms need the app to be allowed to schedule
                // them, otherwise setExactAndAllowWhileIdle throws. The inexact fallback may fire
                // later than one minute.
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerAtMillis,
                            pendingIntent
                    );
                } else {
                    // 使用替代方案
                    alarmManager.setAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerAtMillis,
                            pendingIntent
                    );
                }
            } else {
                // 旧版本使用原有方式
                alarmManager.setAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerAtMillis,
                        pendingIntent
                );
            }
        }
    }

    private void cancelUpdate(Context context) {
        Intent intent = new Intent(context, WidgetUtil.getWidgetProviderClass(geWidgetType()));
        intent.setAction(PFWidgetBridge.ACTION_X3WIDGET_UPDATE);
        // Builds the same PendingIntent identity as scheduleUpdate so that cancel matches the
        // pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            X3Log.d(TAG, "cancelUpdate: 取消定时更新");
        }
    }

}
