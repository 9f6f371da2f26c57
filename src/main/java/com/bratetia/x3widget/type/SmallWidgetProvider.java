/*
 * Small-size provider: only geWidgetType's PFWidgetType.small sets it apart.
 */
package com.bratetia.x3widget.type;

import com.bratetia.x3widget.PFWidgetType;

public class SmallWidgetProvider extends BaseWidgetProvider {
    @Override
    public PFWidgetType geWidgetType() {
        return PFWidgetType.small;
    }
}
