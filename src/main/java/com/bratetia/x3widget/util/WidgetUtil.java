/*
 * Maps each widget size to its provider class. Also maps each function type to the telemetry class
 * that records its days.
 */
package com.bratetia.x3widget.util;

import com.bratetia.x3widget.PFFunctionType;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.function.base.WidgetTLogData;
import com.bratetia.x3widget.function.meow.MeowTLogData;
import com.bratetia.x3widget.type.LargeWidgetProvider;
import com.bratetia.x3widget.type.MediumWidgetProvider;
import com.bratetia.x3widget.type.SmallWidgetProvider;

public class WidgetUtil {

    public static Class<?> getWidgetProviderClass(PFWidgetType widgetType) {
        switch (widgetType) {
            case small:
                return SmallWidgetProvider.class;
            case medium:
                return MediumWidgetProvider.class;
            // Covers large. A null widgetType throws in the switch before reaching any case.
            default:
                return LargeWidgetProvider.class;
        }
    }

    public static Class<? extends WidgetTLogData> getWidgetTLogDataClass(PFFunctionType functionType) {
        // Only Meow has its own telemetry, which also records the days its state changed.
        // PlayerInfo and Photo use the base class.
        return functionType == PFFunctionType.Meow ? MeowTLogData.class : WidgetTLogData.class;
    }
}
