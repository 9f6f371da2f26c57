/*
 * Stand-in for Alibaba cloud push's vivo channel register: records the call (it takes no ids).
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class VivoRegister {

    public static void register(Context context) {
        PushServiceFactory.VENDOR_REGISTERS.add(new String[]{"vivo", null, null});
    }
}
