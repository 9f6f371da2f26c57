/*
 * Builds the game activity and checks that DALREMEX's plug-in report lists five channel classes as
 * loaded: user, pay, push, application listener and login compat. It also checks that the game's
 * init route was answered once, with ret 0 and msg "ok".
 */
package com.beltador.pcsdktp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.game.GameActivity;

/** The start: the host creates the channel plug-in's classes, and the user plug-in answers the game's init. */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {

    @Test
    public void startLoadsThePluginAndAnswersInit() {
        // The checks follow setup with no looper idling, so they hold only if loading and the init
        // answer both finish during setup.
        Robolectric.buildActivity(GameActivity.class).setup();

        List<String> report = DALREMEX.getInstance().getPluginReport();
        for (String plugin : new String[]{"user: com.beltador.pcsdktp.BeltadorUser", "pay: com.beltador.pcsdktp.BeltadorPay",
                "push: com.beltador.pcsdktp.AliPush", "application listener: com.beltador.pcsdktp.BeltadorInitializer",
                "login compat: com.beltador.pcsdktp.compat.BeltadorLoginCompat"}) {
            // Each entry reads "<kind>: <class> loaded". The whole report is the failure message,
            // so a missing plug-in shows what did load.
            assertTrue(report.toString(), report.contains(plugin + " loaded"));
        }
        List<JSONObject> inits = new ArrayList<>();
        for (DALREMEX.Callback callback : DALREMEX.getInstance().getCallbacks()) {
            if (callback.route.equals("papersdk://api/init")) {
                inits.add(JSONObject.parseObject(callback.json));
            }
        }
        // Exactly one init answer; a second would mean init was answered twice.
        assertEquals(1, inits.size());
        assertEquals(0, inits.get(0).getIntValue("ret"));
        assertEquals("ok", inits.get(0).getString("msg"));
    }
}
