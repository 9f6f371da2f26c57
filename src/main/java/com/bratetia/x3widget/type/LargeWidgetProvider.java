/*
 * Large-size provider: only geWidgetType's PFWidgetType.large sets it apart.
 */
package com.bratetia.x3widget.type;

import com.bratetia.x3widget.PFWidgetType;

public class LargeWidgetProvider extends BaseWidgetProvider {
    @Override
    public PFWidgetType geWidgetType() {
        return PFWidgetType.large;
    }
}
