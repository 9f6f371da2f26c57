/*
 * Stand-in for Alibaba cloud push's Huawei channel register: records the call (it takes no ids).
 */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class HuaWeiRegister {

    public static void register(Application application) {
        PushServiceFactory.VENDOR_REGISTERS.add(new String[]{"huawei", null, null});
    }
}
