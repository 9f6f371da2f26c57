/*
 * Chooses which widget class renders one app widget instance. With no local data, or with a
 * function type other than PlayerInfo, Photo or Meow, it builds an OriginalWidget; otherwise it
 * builds the matching function widget. Every branch passes along the same size type, data, id and
 * context.
 */
package com.bratetia.x3widget;

import android.content.Context;

import com.bratetia.x3widget.function.base.BaseWidget;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.function.meow.MeowWidget;
import com.bratetia.x3widget.function.original.OriginalWidget;
import com.bratetia.x3widget.function.photo.PhotoWidget;
import com.bratetia.x3widget.function.playerinfo.PlayerInfoWidget;

public class WidgetFunctionMgr {

    static String TAG = "WidgetFunctionMgr";

    public static BaseWidget getFunctionWidget(PFWidgetType type, WidgetLocalData localData, int appWidgetId, Context context) {
        if (localData == null) {
            return new OriginalWidget(type, null, appWidgetId, context);
        }


        // If parseToFunctionType returns null, the enum switch throws NullPointerException rather
        // than reaching the default branch.
        PFFunctionType functionType = localData.parseToFunctionType();
        switch (functionType) {
            case PlayerInfo:
                return new PlayerInfoWidget(type, localData, appWidgetId, context);
            case Photo:
                return new PhotoWidget(type, localData, appWidgetId, context);
            case Meow:
                return new MeowWidget(type, localData, appWidgetId, context);
            default:
                return new OriginalWidget(type, localData, appWidgetId, context);
        }
    }
}
