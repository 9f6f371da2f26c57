/*
 * Grants the phone permissions and sets a ready SIM with a line number, so that the game's login
 * route starts the one-key page. The page is built from the started intent so that the hooks
 * installed at application start act on it. DeDup.LOGIN marks login as busy while a page is shown;
 * login routes are dropped while busy, and the mark clears when the page is destroyed. The
 * agreement box drives the login button's activated state only when the confirm type property is
 * 1, and a box click logs a PCAnalyse report. Pages built here are kept in a list so that teardown
 * can destroy them.
 */
package com.beltador.pcsdktp.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.beltador.gamelib.DALREMEX;
import com.beltador.pcsdktp.compat.dedup.DeDup;
import com.mobile.auth.R;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.game.GameActivity;

/** The one-key page's hooks, registered by BeltadorInitializer at application creation, on the page login opens. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginHooksTest {
    private static final String LOGIN = "papersdk://api/account/login";
    private GameActivity game;
    /**
     * Every page built by openOneKeyPage, in order, so teardown can destroy the ones a test leaves
     * open.
     */
    private final List<ActivityController<LoginAuthActivity>> pages = new ArrayList<>();

    /** A SIM with a number, so login opens the one-key page. */
    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions, a ready SIM and a line number are what make login open the one-key
        // page instead of another login path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("+8613800001234");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The marks live for the process, which the tests share: what another test left shown is forgotten.
        while (DeDup.LOGIN.isBusy()) {
            // Unmarks whatever peek returns until nothing is busy, so this test's first login is
            // not dropped.
            DeDup.LOGIN.unRemark(DeDup.LOGIN.peek());
        }
    }

    /** Closes the pages left open: their marks would outlive the test. */
    @After
    public void closePages() {
        // The confirm type is read from this property; clearing it puts the default behaviour back
        // for the next test.
        System.clearProperty("papersdk.config.ONE_KEY_LOGIN_CONFIRM_TYPE");
        for (ActivityController<LoginAuthActivity> page : pages) {
            // Skips pages the test has already destroyed.
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
    }

    /** The game's route; the page it opened, or null. */
    private Intent login(String route) {
        // The route gets empty JSON parameters. Idling then runs the work the route posted before
        // reading what was started.
        DALREMEX.getInstance().route(route, "{}");
        ShadowLooper.idleMainLooper();
        // Takes and removes the next started intent; null means the route started nothing.
        return shadowOf(game).getNextStartedActivity();
    }

    private ActivityController<LoginAuthActivity> openOneKeyPage() {
        Intent shown = login(LOGIN);
        assertNotNull("no one-key page", shown);
        assertEquals(LoginAuthActivity.class.getName(), shown.getComponent().getClassName());
        // setup runs create, start and resume, which is when the hooks mark login as busy.
        pages.add(Robolectric.buildActivity(LoginAuthActivity.class, shown).setup());
        return pages.get(pages.size() - 1);
    }

    @Test
    public void loginRoutesAreDroppedWhileTheOneKeyPageIsShown() {
        ActivityController<LoginAuthActivity> page = openOneKeyPage();
        assertTrue(DeDup.LOGIN.isBusy());
        int answers = DALREMEX.getInstance().getCallbacks().size();
        // While the page is shown, both the plain and the youth login routes start nothing.
        assertNull(login(LOGIN));
        assertNull(login("papersdk://api/account/youth/login"));
        // The callback count is unchanged, so the dropped routes send the game no answer.
        assertEquals(answers, DALREMEX.getInstance().getCallbacks().size());

        page.pause().stop().destroy();
        // Destroying the page clears the mark, so the next login opens a new page.
        assertFalse(DeDup.LOGIN.isBusy());
        openOneKeyPage();
    }

    @Test
    public void theBoxDrivesTheLoginButtonOnlyWithConfirmTypeOne() {
        LoginAuthActivity page = openOneKeyPage().get();
        // The checkbox is the first child of the authsdk_checkbox_view group.
        CheckBox box = (CheckBox) ((ViewGroup) page.findViewById(R.id.authsdk_checkbox_view)).getChildAt(0);
        View button = page.findViewById(R.id.authsdk_login_view);
        box.setChecked(true);
        // Under the default confirm type, checking the box does not activate the button; the click
        // is still reported.
        assertFalse(button.isActivated());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PCAnalyse");
        String report = logs.get(logs.size() - 1).msg;
        // The latest PCAnalyse log must carry this action name and result, with the spelling
        // exactly as the code logs it.
        assertTrue(report, report.contains("\"actionName\":\"automatic_argeeProt_click\"")
                && report.contains("\"eventResult\":\"argee\""));

        // The first page must go first; otherwise login is still busy and openOneKeyPage would get
        // no page.
        pages.get(0).pause().stop().destroy();
        System.setProperty("papersdk.config.ONE_KEY_LOGIN_CONFIRM_TYPE", "1");
        page = openOneKeyPage().get();
        box = (CheckBox) ((ViewGroup) page.findViewById(R.id.authsdk_checkbox_view)).getChildAt(0);
        button = page.findViewById(R.id.authsdk_login_view);
        // With confirm type 1, the button follows the box from the start, then through one change
        // each way.
        assertEquals(box.isChecked(), button.isActivated());
        box.setChecked(!box.isChecked());
        assertEquals(box.isChecked(), button.isActivated());
        box.setChecked(!box.isChecked());
        assertEquals(box.isChecked(), button.isActivated());
    }
}
