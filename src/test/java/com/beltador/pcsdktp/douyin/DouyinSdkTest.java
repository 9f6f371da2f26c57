/*
 * Runs the host under Robolectric with a system property that sets the plug-in channel to 41, so
 * DouyinSdk starts when the game activity is built. The class hooks set and clear that property.
 * Each hook also resets DouyinSdk's static platId by reflection, so the SDK reads the channel
 * again in the next class. One test checks that, in the main process, the SDK takes the game
 * activity and a logout routed through DALREMEX is logged as a success. The other test sets a push
 * process name and checks that the SDK does not take the activity. Both tests read their outcome
 * from Robolectric's captured log under the "PGLog" tag.
 */
package com.beltador.pcsdktp.douyin;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beltador.gamelib.DALREMEX;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.GameLoginInfo;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import standin.game.GameActivity;

/** The Douyin SDK on the Douyin channel (41): started by the plug-ins the host creates, logged out with the user. */
@RunWith(RobolectricTestRunner.class)
public class DouyinSdkTest {

    /** Before the tests' application is created: the host's channel is Douyin's. */
    @BeforeClass
    public static void douyinChannel() throws Exception {
        System.setProperty("papersdk.plugins.channel", "41");
        // Setting the property is not enough if a class that ran earlier in the same JVM left a
        // channel cached, so the cache is reset after the property is set.
        forgetChannel();
    }

    @AfterClass
    public static void gameChannel() throws Exception {
        System.clearProperty("papersdk.plugins.channel");
        // Resetting again after the property is removed keeps channel 41 from carrying over into
        // later test classes.
        forgetChannel();
    }

    @After
    public void mainProcess() {
        // Undoes the process name that otherProcessesDoNotStartDouyin sets, so the next test runs
        // as the main process again.
        ShadowApplication.setProcessName(null);
    }

    /** DouyinSdk keeps the channel it read for the process, and the tests share one: it reads it anew here. */
    private static void forgetChannel() throws Exception {
        Field platId = DouyinSdk.class.getDeclaredField("platId");
        platId.setAccessible(true);
        // The receiver is null because platId is static; setInt throws if the field is not an int.
        platId.setInt(null, -1);
    }

    private static boolean logged(String message) {
        // Only entries under "PGLog" are searched, and the whole message must match exactly; an
        // empty log gives false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PGLog")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void douyinStartsInTheMainProcessAndLogsOutWithTheUser() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Runs whatever the activity's creation posted to the main looper, so the SDK's start has
        // finished before the assertion reads GBCommonSDK.
        ShadowLooper.idleMainLooper();
        assertSame(game, GBCommonSDK.getGameActivity());

        // A Douyin account signed in (the union SDK's state), so its logout can succeed.
        IUnionService.INSTANCE.loginByGameAccount(game, new GameLoginInfo("n1"), (reason, risk) -> "code1",
                new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult result) {
                    }

                    @Override
                    public void onFailed(UserInfoResult result) {
                    }
                });
        DALREMEX.getInstance().route("papersdk://api/account/logout", "{}");
        // The route's callback to the game is not checked; only the SDK's own success line counts.
        assertTrue(logged("DouyinSdk logout success"));
    }

    @Test
    public void otherProcessesDoNotStartDouyin() {
        ShadowApplication.setProcessName("com.morefun.unisdk:push");
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Only checks that this activity was not handed over; getGameActivity need not be null.
        assertNotSame(game, GBCommonSDK.getGameActivity());
        assertTrue(logged("DouyinSdk init, is not main process"));
    }
}
