/*
 * Stand-in for Alibaba cloud push's Xiaomi channel register: records the app id and key it is given.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
        PushServiceFactory.VENDOR_REGISTERS.add(new String[]{"mi", appId, appKey});
    }
}
