package com.beltador.pcsdktp.paperlogin;

import static org.junit.Assert.assertEquals;

import com.beltador.pcsdktp.douyin.DouyinLoginErrorDialog;
import com.beltador.pcsdktp.douyin.DouyinSdk;
import com.beltador.pcsdktp.paperlogin.dialog.LoginSuccessDialog;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.dalmeto.bfflogin.AccountStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The Douyin build of the game (channel 41): a finished login also signs the account in with Douyin. */
@RunWith(RobolectricTestRunner.class)
public class LoginDouyinTest extends LoginFlow {

    /** DouyinSdk keeps the channel it read for the process, and the tests share one: it reads it anew here. */
    private static void forgetChannel() throws ReflectiveOperationException {
        Field f = DouyinSdk.class.getDeclaredField("platId");
        f.setAccessible(true);
        f.setInt(null, -1);
    }

    /** Before the tests' application is created: the host's channel is Douyin's. */
    @BeforeClass
    public static void douyinChannel() throws ReflectiveOperationException {
        System.setProperty("papersdk.plugins.channel", "41");
        forgetChannel();
    }

    @AfterClass
    public static void gameChannel() throws ReflectiveOperationException {
        System.clearProperty("papersdk.plugins.channel");
        forgetChannel();
    }

    @After
    public void fastNetwork() {
        IUnionService.SLOW.set(false);
        IUnionService.LATE.clear();
    }

    @Test
    public void aDouyinAnswerLaterThanTheTimeoutIsDroppedWhenTheLoginIsTriedAgain() {
        String nid = AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 3);
        route("papersdk://api/account/migratedata", "{\"account\":\"" + PHONE + "\",\"pwd\":\"secret1\",\"lastType\":1}");
        IUnionService.SLOW.set(true); // Douyin answers late
        route("papersdk://api/account/login", "");
        click("login_tv");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("【-1】登录超时，请重试", text("check_login_tips"));
        click("close_iv");
        // The game asks for a login again.
        route("papersdk://api/account/login", "");
        click("login_tv");
        IUnionService.LATE.remove(0).run(); // the first attempt's answer comes after all
        idle();
        assertEquals(1, results(LOGIN).size()); // the cancel of the first attempt
        IUnionService.LATE.remove(0).run();
        idle();
        assertEquals(nid, last(LOGIN).getString("nid"));
        top(LoginSuccessDialog.class);
    }

    @Test
    public void aFailedDouyinSignInShowsTheErrorDialogWhoseRetryFinishesTheLogin() {
        String nid = AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 3);
        route("papersdk://api/account/migratedata", "{\"account\":\"" + PHONE + "\",\"pwd\":\"secret1\",\"lastType\":1}");
        route("papersdk://api/account/login", "");
        view("login_tv").performClick();
        // The password sign-in is under way; the service then refuses Douyin its login code.
        AccountStore.failNext(1012, "x");
        idle();
        top(DouyinLoginErrorDialog.class);
        assertEquals("【-1】登录失败，请重试", text("check_login_tips"));
        assertEquals(0, results(LOGIN).size());

        click("tv_retry_login");
        assertEquals(nid, last(LOGIN).getString("nid"));
        top(LoginSuccessDialog.class);
    }
}
