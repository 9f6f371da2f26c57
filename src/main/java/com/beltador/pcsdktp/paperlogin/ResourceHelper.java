package com.beltador.pcsdktp.paperlogin;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package. Each method returns the resource id, or 0
 * when no resource of that name exists; getString too returns the id, for getString(id) or
 * setText(id).
 */
public class ResourceHelper {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
