/*
 * Stand-in for the game SDK core's nine-patch image path check (com.beltador.compat): as ImagePathCheck, and the file
 * must decode to a nine-patch image: a compiled one (the bitmap carries a nine-patch chunk) or a plain .9.png, whose
 * 1-pixel border holds only transparent and opaque black pixels, the corners transparent, and at least one black
 * (stretch) pixel on the top and on the left edge.
 */
package com.beltador.compat.json.fastjson.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;

import com.alibaba.fastjson.JSONException;

import java.io.File;

public class NinePatchImagePathCheck extends ImagePathCheck {
    @Override
    protected void check(File file, Object fieldName) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new JSONException(fieldName + ": not an image: " + file);
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (!(chunk != null && NinePatch.isNinePatchChunk(chunk)) && !isPlainNinePatch(bitmap)) {
            throw new JSONException(fieldName + ": not a nine-patch image: " + file);
        }
    }

    private static boolean isPlainNinePatch(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return false;
        }
        boolean top = false;
        boolean left = false;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int mark = mark(bitmap.getPixel(x, y), x == 0 || x == w - 1);
                if (mark < 0) {
                    return false;
                }
                top |= y == 0 && mark == 1;
            }
        }
        for (int y = 1; y < h - 1; y++) {
            for (int x : new int[]{0, w - 1}) {
                int mark = mark(bitmap.getPixel(x, y), false);
                if (mark < 0) {
                    return false;
                }
                left |= x == 0 && mark == 1;
            }
        }
        return top && left;
    }

    /** A border pixel: 0 transparent, 1 opaque black, -1 anything else (or black in a corner). */
    private static int mark(int pixel, boolean corner) {
        if (Color.alpha(pixel) == 0) {
            return 0;
        }
        return !corner && pixel == Color.BLACK ? 1 : -1;
    }
}
