/*
 * Medium-size provider: only geWidgetType's PFWidgetType.medium sets it apart.
 */
package com.bratetia.x3widget.type;

import com.bratetia.x3widget.PFWidgetType;

public class MediumWidgetProvider extends BaseWidgetProvider {
    @Override
    public PFWidgetType geWidgetType() {
        return PFWidgetType.medium;
    }
}
