/*
 * Draws a photo widget from its stored PhotoLocalData. It loads the bitmap by path and hash and
 * places it in the single photo view, then shows or hides the weekday and day labels according to
 * showTime and fills them in the current language. Every photo type uses the single-photo layout,
 * and taps go to the jump-to-app button.
 */
package com.bratetia.x3widget.function.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetia.x3widget.LocaleMgr;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.R;
import com.bratetia.x3widget.function.base.BaseWidget;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.module.bitmap.BitmapMgr;
import com.bratetia.x3widget.util.DateUtil;

public class PhotoWidget extends BaseWidget {

    private static final String TAG = "PhotoWidget";

    private PhotoLocalData photoLocalData;

    public PhotoWidget(PFWidgetType widgetType, WidgetLocalData widgetLocalData, int appWidgetId, Context context) {
        super(widgetType, widgetLocalData, appWidgetId, context);
        // The constructor casts the data once, so this widget must be built with PhotoLocalData;
        // any other subtype throws ClassCastException here.
        photoLocalData = (PhotoLocalData) widgetLocalData;
    }

    @Override
    public void updateWidgetUI(boolean activeClick) {
        // Without a path, or when BitmapMgr returns no bitmap, the method returns before touching
        // any view, so the widget keeps whatever the remote views already held.
        if (photoLocalData.photoPath == null) {
            return;
        }

        // The hash goes to BitmapMgr together with the path, so a changed hash can cause a reload
        // even when the path is unchanged.
        Bitmap bitmap = BitmapMgr.getInstance().load(photoLocalData.photoPath, photoLocalData.photoHash, null);

        if (bitmap == null) {
            return;
        }
        remoteViews.setImageViewBitmap(R.id.iv_widget_photo_1, bitmap);

        // INVISIBLE rather than GONE keeps the space of the date labels in the layout when the
        // time is turned off.
        remoteViews.setViewVisibility(R.id.tv_day, photoLocalData.showTime ? View.VISIBLE : View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.tv_weekDay, photoLocalData.showTime ? View.VISIBLE : View.INVISIBLE);

        // The text is set only when the labels are visible, so hidden labels keep their old text.
        if (photoLocalData.showTime) {
            remoteViews.setTextViewText(R.id.tv_weekDay, DateUtil.getWeekText(LocaleMgr.getInstance().getLanguage()));
            remoteViews.setTextViewText(R.id.tv_day, DateUtil.getDayText(LocaleMgr.getInstance().getLanguage()));
        }
    }

    @Override
    public int getLayoutId(PFWidgetType pfWidgetType) {

        PhotoType photoType = PhotoType.getByValue(photoLocalData.photoType);

        int ordinal = photoType.ordinal();
        return R.layout.widget_photo_single;
    }

    @Override
    public int getButtonResId(PFWidgetType pfWidgetType) {
        return R.id.widget_function_btn_jump_app;
    }

    @Override
    public void updateWidgetUIGif() {

    }
}
