/*
 * Renders an empty-state widget by showing only the placeholder image whose index matches the
 * widget type and hiding the other two, then giving each placeholder a default image chosen from
 * the widget type and the current language. The layout and the tap target are the same fixed
 * resources for every type.
 */
package com.bratetia.x3widget.function.original;

import android.content.Context;
import android.view.View;

import com.bratetia.x3widget.LocaleMgr;
import com.bratetia.x3widget.PFLanguageType;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.R;
import com.bratetia.x3widget.function.base.BaseWidget;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.util.ResUtil;

public class OriginalWidget extends BaseWidget {

    /**
     * The array order is the size mapping: entry i is shown only when the widget type value is i +
     * 1.
     */
    static int[] Empty_Img_Res_Id = new int[]{
            R.id.widget_function_empty_img_small, R.id.widget_function_empty_img_medium, R.id.widget_function_empty_img_large
    };

    public OriginalWidget(PFWidgetType widgetType, WidgetLocalData widgetLocalData, int appWidgetId, Context context) {
        super(widgetType, widgetLocalData, appWidgetId, context);
    }

    @Override
    public void updateWidgetUI(boolean activeClick) {
        // 只显示与当前尺寸对应的空状态图片
        for (int i = 0, Empty_Img_Res_Id_lenght = Empty_Img_Res_Id.length; i < Empty_Img_Res_Id_lenght; i++) {
            // For example, a type value of 2 matches only i = 1, so
            // widget_function_empty_img_medium is visible and the small and large views are GONE;
            // a value outside 1 to 3 hides all three.
            int visibility = widgetType.getValue() == i + 1 ? View.VISIBLE : View.GONE;
            int resId = Empty_Img_Res_Id[i];
            remoteViews.setViewVisibility(resId, visibility);
            PFLanguageType pfLanguageType = LocaleMgr.getInstance().getPfLanguageType();
            // The lookup does not depend on i, so every view, hidden ones included, gets the same
            // default image.
            int defaultResId = ResUtil.getDefaultResId(widgetType, pfLanguageType);
            remoteViews.setImageViewResource(resId, defaultResId);
        }
    }

    @Override
    public int getLayoutId(PFWidgetType pfWidgetType) {
        return R.layout.widget_function_empty;
    }

    @Override
    public int getButtonResId(PFWidgetType pfWidgetType) {
        return R.id.widget_function_btn_jump_app;
    }

    @Override
    public void updateWidgetUIGif() {

    }
}
