package com.beltador.pcsdktp.paperlogin;

import static org.junit.Assert.assertEquals;

import com.beltador.pcsdktp.douyin.DouyinLoginErrorDialog;
import com.beltador.pcsdktp.douyin.DouyinSdk;
import com.beltador.pcsdktp.paperlogin.dialog.LoginSuccessDialog;
import com.dalmeto.bfflogin.AccountStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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
