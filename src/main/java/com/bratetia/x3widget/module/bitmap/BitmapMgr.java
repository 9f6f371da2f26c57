/*
 * Loads bitmaps from files under the app's external files directory and keeps them in one shared
 * LRU cache capped at 10 MiB of pixel bytes, recycling each bitmap the cache lets go. A file path
 * is a folder prefix plus either the resource name with .png or the MD5 of the name with .bin.
 * load resolves the path through ResUtil, serves cache hits directly, and on a miss checks the
 * file's MD5 when one is given, then decodes and caches the result. A path that yields no bitmap
 * is logged only once.
 */
package com.bratetia.x3widget.module.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bratetia.x3widget.X3Log;
import com.bratetia.x3widget.util.MD5Util;
import com.bratetia.x3widget.util.ResUtil;
import com.bratetia.x3widget.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public class BitmapMgr {
    private static final String TAG = "BitmapMgr";
    private static BitmapMgr instance;
    private int cacheSize = 1024*1024*10;
    /**
     * sizeOf counts bytes, as cacheSize does, so a 100x100 ARGB_8888 bitmap counts as 400*100 =
     * 40000 of the 10 MiB.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize){
        @Override
        protected int sizeOf(String key, Bitmap value) {
            //计算占用内存 使用Bitmap.getRowBytes()*Bitmap.getHeight()
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // This runs on eviction, on removal, on replacement by put and on evictAll, so a
            // bitmap returned earlier is recycled as soon as it leaves the cache and can no longer
            // be drawn after that.
            oldValue.recycle();
        }
    };

    /**
     * Keys are resolved paths and entries are never removed, so each failing path is logged at
     * most once per process.
     */
    private HashMap<String, Boolean> errorLoged = new HashMap<>();

    public static BitmapMgr getInstance() {
        if (instance == null) {
            instance = new BitmapMgr();
        }
        return instance;
    }

    private BitmapMgr() {
    }

    public Bitmap loadGif(Context context,String prefix, String gifName, int i, boolean useHash, String checkMD5, String localePrefix) {
        // The index i is zero-based but file names are one-based with three digits: i=0 and
        // gifName "run" give "run_001", which becomes "prefix/run_001.png" when useHash is false.
        String loadPath = getBitmapLoadPath(prefix, String.format("%s_%03d", gifName, i+1), useHash);
        return loadFromPersistantPath(context, loadPath, checkMD5, localePrefix);
    }

    public Bitmap loadFromPersistantPath(Context context, String persistantPath, String checkMD5, String localePrefix) {
        // getExternalFilesDir(null) returns null when external storage is unavailable, so
        // requireNonNull throws there instead of building a path from null.
        File file = new File(Objects.requireNonNull(context.getExternalFilesDir(null)), persistantPath);
        return load(Objects.requireNonNull(file).getAbsolutePath(), checkMD5, localePrefix);
    }

    public String getBitmapLoadPath(String prefix, String resName, boolean useHash) {
        // Only resName is hashed, not the prefix, so the folder stays readable while the file name
        // becomes the MD5 digest.
        return useHash?String.format("%s/%s.bin", prefix, MD5Util.getMD5(resName))
                :String.format("%s/%s.png",prefix, resName);
    }

    public Bitmap load(String path,String checkMD5, String localePrefix){
        path = ResUtil.getLoadPath(path, localePrefix);
        if (StringUtil.isEmpty(path))
            return null;
        Bitmap bitmap;
        bitmap = bitmapCache.get(path);
        if (bitmap == null) {
            // A non-empty checkMD5 must match the file's MD5, while an empty one skips the check.
            // The check only runs on a cache miss, so a cached bitmap is reused without rehashing
            // the file.
            boolean checkResult = MD5Util.checkFileMD5(path, checkMD5);
            if (StringUtil.isEmpty(checkMD5) || checkResult) {
                if (ResUtil.isFileExists(path)){
                    bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                    // One larger than the whole cache would be evicted, and recycled, as it is put.
                    if (bitmap!=null && bitmap.getRowBytes() * bitmap.getHeight() <= cacheSize) {
                        bitmapCache.put(path, bitmap);
                    }
                }
            }
        }
        if (bitmap == null) {
            if (!this.errorLoged.containsKey(path)){
                // Logs the resolved path and the expected MD5, joined by an underscore.
                X3Log.e(TAG, String.format("%s_%s", path, checkMD5));
                this.errorLoged.put(path,true);
            }
        }
        return bitmap;
    }

    public void clearCache() {
        // evictAll passes every entry through entryRemoved, which recycles every cached bitmap.
        if(this.bitmapCache!=null)
            this.bitmapCache.evictAll();
    }
}
