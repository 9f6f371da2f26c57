/*
 * Stand-in for the NinePatchChunk library (ua.anatolii.graphics.ninepatch): turns a decoded bitmap into a drawable,
 * a NinePatchDrawable when the bitmap carries a nine-patch chunk, else a plain BitmapDrawable.
 */
package ua.anatolii.graphics.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchChunk {

    public static Drawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), srcName);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
