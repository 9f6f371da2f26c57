/*
 * Stand-in for the old support library's android.support.v4.content.ContextCompat (getDrawable only).
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
