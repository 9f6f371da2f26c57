/*
 * Stand-in for Alibaba cloud push's Meizu channel register: records the app id and key it is given.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        PushServiceFactory.VENDOR_REGISTERS.add(new String[]{"meizu", appId, appKey});
    }
}
