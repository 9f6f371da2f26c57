/*
 * Stand-in for Alibaba cloud push's PushServiceFactory and its push service. There is no push server here, so the
 * service keeps its state on the device: init keeps the application; register makes this install's device id once
 * (kept in SharedPreferences) and answers success with it; getDeviceId gives it (null before the first register);
 * bindTag/unbindTag keep the tags of this device (SharedPreferences, keyed by the device id) and answer success with
 * the device's tags, or failure for an empty tag list or an unregistered device. The vendor channel registers
 * record what they are given in VENDOR_REGISTERS.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class PushServiceFactory {
    /** Each vendor register call: {vendor, app id, app key} (null where the call takes none). */
    public static final List<String[]> VENDOR_REGISTERS = Collections.synchronizedList(new ArrayList<>());

    private static final String PREFS = "standin_cloud_push";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String TAG = "CloudPush";

    private static volatile Context sContext;
    private static final PushService SERVICE = new PushService();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class PushService implements CloudPushService {
        private volatile int mLogLevel;

        @Override
        public void setLogLevel(int level) {
            mLogLevel = level;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            sContext = context.getApplicationContext();
            String deviceId;
            synchronized (this) {
                deviceId = getDeviceId();
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    prefs().edit().putString(KEY_DEVICE_ID, deviceId).apply();
                }
            }
            log("registered device " + deviceId);
            callback.onSuccess(deviceId);
        }

        /** This install's device id, kept since its first register; null before that. */
        @Override
        public synchronized String getDeviceId() {
            SharedPreferences prefs = prefs();
            return prefs == null ? null : prefs.getString(KEY_DEVICE_ID, null);
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            changeTags(true, tags, callback);
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            changeTags(false, tags, callback);
        }

        private synchronized void changeTags(boolean bind, String[] tags, CommonCallback callback) {
            if (tags == null || tags.length == 0) {
                callback.onFailed("-1", "empty tag list");
                return;
            }
            String deviceId = getDeviceId();
            if (deviceId == null) {
                callback.onFailed("-2", "device not registered");
                return;
            }
            String key = "tags_" + deviceId;
            Set<String> kept = new TreeSet<>(prefs().getStringSet(key, Collections.emptySet()));
            if (bind) {
                kept.addAll(Arrays.asList(tags));
            } else {
                kept.removeAll(Arrays.asList(tags));
            }
            prefs().edit().putStringSet(key, kept).apply();
            log((bind ? "bound " : "unbound ") + Arrays.toString(tags) + ", device tags " + kept);
            callback.onSuccess(TextUtils.join(",", kept));
        }

        private SharedPreferences prefs() {
            Context context = sContext;
            return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private void log(String message) {
            if (mLogLevel > 0) {
                Log.d(TAG, message);
            }
        }
    }
}
