/*
 * Stand-in for the telemetry library's device and session facts (com.dalmeto.compat.tlog): ids from the device and
 * this process, the channel and sub-platform from the host's config.
 */
package com.dalmeto.compat.tlog;

import android.provider.Settings;

import com.beltador.compat.util.SubPlatIdUtil;
import com.beltador.gamelib.DALREMEX;

import java.util.UUID;

public final class TLogApi {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    TLogApi() {
    }

    public String uuid() {
        return UUID.randomUUID().toString();
    }

    public String sessionId() {
        return SESSION_ID;
    }

    public String deviceId2() {
        return androidId();
    }

    /** No advertising-id service here. */
    public String oaid() {
        return "";
    }

    public String androidId() {
        return Settings.Secure.getString(DALREMEX.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String channelId() {
        return DALREMEX.getInstance().getChannel();
    }

    public int subPlatId() {
        return SubPlatIdUtil.getSubPlatIdInt();
    }
}
