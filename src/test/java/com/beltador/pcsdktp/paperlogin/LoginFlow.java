/*
 * Base class for the Robolectric login tests. Before each test it logs out, resets AccountStore,
 * starts StubServer and builds GameActivity. After each test it dismisses any dialog still showing
 * and destroys the pages opened through startedPage. In between, route sends a route through the
 * DALREMEX singleton. The view helpers find views by resource name inside whichever dialog is on
 * top. results and last read back what the game received, from DALREMEX's recorded callbacks
 * parsed with fastjson. Most helpers drain the main looper after acting, so assertions see the
 * state after queued UI work has run.
 */
package com.beltador.pcsdktp.paperlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.dalmeto.bfflogin.AccountStore;
import com.dalmeto.login.common.LoginBridge;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.game.GameActivity;
import standin.server.StubServer;

/** The game's side of the login tests: starts the game, sends routes, reads and works the dialog on top. */
abstract class LoginFlow {
    /**
     * Login outcomes, including cancels, reach the game on this route, not on the account/login
     * route the tests send.
     */
    static final String LOGIN = "papersdk://api/account/youth/login";
    static final String PHONE = "13800138000";
    /**
     * Used as an ID number the real-name form accepts; LoginRulesTest shows that changing its last
     * digit gets it refused.
     */
    static final String ADULT_ID = "110101199001011237";

    GameActivity game;
    /**
     * Controllers of pages opened by startedPage, kept so closeWindows can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** A new process: no session, the service knows no one. */
    @Before
    public void startTheGame() {
        // Session and account data are cleared before GameActivity is built, so the activity is
        // created with no session already in place.
        LoginBridge.logout();
        AccountStore.reset();
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
    }

    /** The player leaves: every window still open closes, so no login stays busy for the next test. */
    @After
    public void closeWindows() {
        // getShownDialogs also returns dialogs already closed, so only those still showing are
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        // closeWindows is also called in the middle of tests, so the list is emptied to avoid
        // destroying a page twice.
        pages.clear();
        // Runs the work that the dismissals and destroys posted.
        idle();
    }

    /** Android starts the activity the game's activity asked for last. */
    <T extends Activity> T startedPage(Class<T> type) {
        // Takes the intent off the shadow's queue of started activities, so a later call will not
        // see the same intent again.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the page the extras the game put in it; setup
        // runs it through create, start and resume.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        idle();
        return page.get();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main thread until the condition holds (HTTP answers come from other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // A real-time deadline of 20 seconds, unlike idleMainLooper with a duration, because the
        // answers it waits for come from other threads.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round first checks the deadline, then runs the callbacks those threads posted,
            // then sleeps 20 ms before checking the condition again.
            idle();
            Thread.sleep(20);
        }
    }

    void route(String route, String params) {
        DALREMEX.getInstance().route(route, params);
        idle();
    }

    void noSim() {
        // Only the SIM state of the game's TelephonyManager changes; permissions and the line
        // number are left as they are.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    void simWithNumber(String number) {
        Application app = RuntimeEnvironment.getApplication();
        // Both phone-state permissions are granted, since Android requires them for reading the
        // line number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number(number);
    }

    /** The dialog shown last that is still showing. */
    static Dialog top() {
        // Dialogs are walked in the order they were shown, so the last one still showing wins.
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                top = d;
            }
        }
        assertNotNull("no dialog is showing", top);
        return top;
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T top(Class<T> type) {
        Dialog d = top();
        // The failure message is the simple name of the dialog actually on top, so a wrong dialog
        // shows which one it was.
        assertTrue(d.getClass().getSimpleName(), type.isInstance(d));
        // The unchecked cast is guarded by the isInstance check above.
        return (T) d;
    }

    <T extends View> T view(String id) {
        // Ids are resolved by name through ResourceHelper against the game activity and searched
        // only in the top dialog; views of activities such as LoginAuthActivity are not reached
        // here.
        T v = top().findViewById(ResourceHelper.getId(game, id));
        assertNotNull(id, v);
        return v;
    }

    String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    void type(String id, String text) {
        // setText goes through TextView, so any TextWatcher on the field fires as it would for
        // typed input.
        this.<TextView>view(id).setText(text);
    }

    void click(String id) {
        view(id).performClick();
        // Idling after the click lets the dialogs or callbacks the click posted run before the
        // next assertion.
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the game got on this route, in order. */
    static List<JSONObject> results(String route) {
        List<JSONObject> out = new ArrayList<>();
        // Callbacks are kept in the order they arrived; each JSON payload is parsed on every call,
        // so a malformed payload fails here.
        for (DALREMEX.Callback c : DALREMEX.getInstance().getCallbacks()) {
            if (c.route.equals(route)) {
                out.add(JSON.parseObject(c.json));
            }
        }
        return out;
    }

    static JSONObject last(String route) {
        List<JSONObject> all = results(route);
        // Fails with the route in the message, instead of an index error, when the game got
        // nothing on that route.
        assertTrue("nothing on " + route, !all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** Sends an SMS code from the dialog on top and types the code the number got. */
    void sendAndTypeCode(String codeField) {
        click("get_code_tv");
        // The code is read from AccountStore after the click and its idle, so it is the code this
        // send produced.
        type(codeField, AccountStore.lastCode());
    }
}
