/*
 * Stand-in for Alibaba cloud push's CloudPushService (the calls the project makes); PushServiceFactory hands out
 * the one instance.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void setLogLevel(int level);

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);
}
