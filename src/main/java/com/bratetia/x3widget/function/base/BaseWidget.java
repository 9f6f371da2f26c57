/*
 * Holds the shared state and RemoteViews helpers for one home-screen widget instance, while
 * subclasses supply the layout, the click target and the refresh logic. generateWidgetRemoteView
 * must run before the other helpers, because they all write into the remoteViews field it creates.
 * Per-instance runtime data goes through LocalDataMgr, keyed by the widget id.
 */
package com.bratetia.x3widget.function.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.bratetia.x3widget.LocalDataMgr;
import com.bratetia.x3widget.PFWidgetBridge;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.WidgetTransparentActivity;
import com.bratetia.x3widget.util.StringUtil;
import com.bratetia.x3widget.util.WidgetUtil;

public abstract class BaseWidget {
    static String TAG = "BaseWidget";
    protected final Context context;
    protected PFWidgetType widgetType;
    protected int appWidgetId;
    protected WidgetLocalData widgetLocalData;
    /**
     * Replaced on each generateWidgetRemoteView call, so it is null until that method runs, and
     * every setter writes into the current instance.
     */
    public RemoteViews remoteViews;

    public BaseWidget(PFWidgetType widgetType, WidgetLocalData widgetLocalData, int appWidgetId, Context context) {
        this.widgetType = widgetType;
        this.widgetLocalData = widgetLocalData;
        this.appWidgetId = appWidgetId;
        this.context = context;
    }

    public RemoteViews generateWidgetRemoteView() {
        int layoutId = getLayoutId(widgetType);
        remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        return remoteViews;
    }

    public abstract void updateWidgetUI(boolean isClickRefresh);

    public abstract void updateWidgetUIGif();

    public abstract int getLayoutId(PFWidgetType widgetType);

    public abstract int getButtonResId(PFWidgetType widgetType);

    protected void setTextViewText(int viewTextId, String content) {
        setTextViewText(viewTextId, content, false);
    }

    /**
     * Empty content clears the view rather than leaving old text; with html set, markup such as
     * font tags is rendered as styled text.
     */
    protected void setTextViewText(int viewTextId, String content, boolean html) {
        if (StringUtil.isEmpty(content)) {
            remoteViews.setTextViewText(viewTextId, "");
            return;
        }
        if (html) {
            Spanned spanned = null;
            // The two-argument fromHtml exists only from Android N on, so older releases use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(content);
            }
            remoteViews.setTextViewText(viewTextId, spanned);
        } else {
            remoteViews.setTextViewText(viewTextId, content);
        }
    }

    /**
     * Looked up by widget id and by the function type parsed from the local data, so two instances
     * of one widget keep separate state.
     */
    protected <T extends WidgetRuntimeData> T getWidgetRuntimeData(Class<T> clazz) {
        return LocalDataMgr.getInstance().getWidgetRuntimeData(clazz, appWidgetId, widgetLocalData.parseToFunctionType());
    }

    protected void saveWidgetRuntimeData(WidgetRuntimeData widgetRuntimeData) {
        LocalDataMgr.getInstance().saveWidgetRuntimeData(widgetRuntimeData);
    }

    protected void doDiyRefreshWidget(int refreshBtnId) {
        Intent intent = new Intent(context, WidgetUtil.getWidgetProviderClass(widgetType));
        intent.setAction(PFWidgetBridge.ACTION_REFRESHBTN_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using appWidgetId as the request code keeps one PendingIntent per instance, and
        // FLAG_UPDATE_CURRENT refreshes its extras instead of keeping stale ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(refreshBtnId, pendingIntent);
    }

    /**
     * Tapping the subclass's button opens WidgetTransparentActivity with the widget id and numeric
     * type; NEW_TASK is needed because the launch does not come from an activity.
     */
    public void addBgClickHandle() {
        int widgetTypeValue = widgetType.getValue();
        Intent intent = new Intent(context, WidgetTransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("widgetTypeValue", widgetTypeValue);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(getButtonResId(widgetType), pendingIntent);
    }
}
