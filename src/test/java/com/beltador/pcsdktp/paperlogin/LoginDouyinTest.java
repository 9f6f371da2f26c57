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

    /**
     * DouyinSdk reads the channel once a process and keeps it; the tests share one process, so the
     * channel is set here, before the game starts, and forgotten after.
     */
    private static void channel(int platId) throws ReflectiveOperationException {
        Field f = DouyinSdk.class.getDeclaredField("platId");
        f.setAccessible(true);
        f.setInt(null, platId);
    }

    @BeforeClass
    public static void douyinBuild() throws ReflectiveOperationException {
        channel(41);
    }

    @AfterClass
    public static void forget() throws ReflectiveOperationException {
        channel(-1);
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
