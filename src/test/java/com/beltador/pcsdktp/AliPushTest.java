/*
 * Runs the push plug-in inside a Robolectric game activity and checks it through the core's router
 * and its recorded callbacks. The first test checks the notification channel, the device id, and
 * how the tags route adds, removes and rejects tags and when it logs an event. The second sets
 * vendor ids as system properties and checks which vendor channels register. Vendor registrations
 * and those properties are cleared around each test, so neither leaks into the next test.
 */
package com.beltador.pcsdktp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.IPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.game.GameActivity;

/** Push: AliPush as the host creates it (application creation, registration at start) and the tags route. */
@RunWith(RobolectricTestRunner.class)
public class AliPushTest {
    private static final String TAGS = "papersdk://api/cloudpush/tags";
    private static final String[] VENDOR_KEYS = {"HUAWEI_PUSH_APP_ID", "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY",
            "MEIZU_PUSH_APP_ID", "MEIZU_PUSH_APP_KEY", "VIVO_PUSH_APP_ID"};

    @Before
    public void clearVendors() {
        // Registrations kept from an earlier test would break the size and index checks below, so
        // every test starts from an empty list.
        PushServiceFactory.VENDOR_REGISTERS.clear();
    }

    @After
    public void clearConfig() {
        for (String key : VENDOR_KEYS) {
            // A vendor id left as a system property would make the next test's start register that
            // vendor.
            System.clearProperty("papersdk.config." + key);
        }
    }

    /**
     * Sends params to the tags route and parses the answer, which is the newest callback, after
     * checking that it belongs to this route.
     */
    private JSONObject tags(String params) {
        DALREMEX.getInstance().route(TAGS, params);
        List<DALREMEX.Callback> all = DALREMEX.getInstance().getCallbacks();
        // Earlier routes' callbacks stay in the list, so only the last one is this call's answer.
        DALREMEX.Callback last = all.get(all.size() - 1);
        assertEquals(TAGS, last.route);
        return JSONObject.parseObject(last.json);
    }

    private static List<String> tlogs() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TLog")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void pushStartsWithTheAppAndKeepsTheDevicesTags() {
        Robolectric.buildActivity(GameActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // The channel is looked up by the app's package name and must exist with high importance
        // once the activity is set up.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(app.getPackageName());
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        IPush push = DALREMEX.getInstance().getPushPlugin();
        String deviceId = push.getDeviceId();
        assertFalse(deviceId == null || deviceId.isEmpty());
        // No vendor id is set in this test, so no vendor channel registers.
        assertTrue(PushServiceFactory.VENDOR_REGISTERS.isEmpty());

        JSONObject added = tags("{\"tags\":[\"vip\",\"cn\"]}");
        assertEquals(0, added.getIntValue("ret"));
        // Tags sent as "vip","cn" come back sorted and joined as "cn,vip", while the logged event
        // below keeps the sent order, "vip,cn".
        assertEquals("cn,vip", added.getString("msg"));
        // The newest TLog line must be the router event naming Push, the added tags and this
        // device's id.
        String event = tlogs().get(tlogs().size() - 1);
        assertTrue(event, event.startsWith("SDKRouterEvent") && event.contains("eventValue7=Push")
                && event.contains("extra=vip,cn") && event.contains("eventValue8=" + deviceId));

        int events = tlogs().size();
        JSONObject removed = tags("{\"tags\":[\"vip\"],\"action\":\"remove\"}");
        assertEquals(0, removed.getIntValue("ret"));
        assertEquals("cn", removed.getString("msg"));
        // Removing "vip" leaves "cn" and writes no TLog line, so the count taken before the call
        // stays the same.
        assertEquals("no event for a removal", events, tlogs().size());

        JSONObject empty = tags("{\"tags\":[]}");
        // An empty tag list answers ret -1 and leaves the device id as it was.
        assertEquals(-1, empty.getIntValue("ret"));
        assertEquals(deviceId, push.getDeviceId());
    }

    @Test
    public void vendorChannelsRegisterOnlyWhereTheirIdIsSet() {
        System.setProperty("papersdk.config.HUAWEI_PUSH_APP_ID", "hw1");
        System.setProperty("papersdk.config.MI_PUSH_APP_ID", "mi1");
        System.setProperty("papersdk.config.MI_PUSH_APP_KEY", "mikey");
        System.setProperty("papersdk.config.MEIZU_PUSH_APP_KEY", "mzkey");
        System.setProperty("papersdk.config.VIVO_PUSH_APP_ID", "vv1");
        // Five properties are set before the activity starts, so start-up sees them all.
        Robolectric.buildActivity(GameActivity.class).setup();

        List<String[]> registers = PushServiceFactory.VENDOR_REGISTERS;
        // Three entries, in order: Huawei registers with its id alone, Mi with both its id and its
        // key, and vivo with its id; Meizu has a key but no id, so it does not register.
        assertEquals(3, registers.size());
        assertEquals("huawei", registers.get(0)[0]);
        assertArrayEquals(new String[]{"mi", "mi1", "mikey"}, registers.get(1));
        assertEquals("vivo", registers.get(2)[0]);
    }
}
