/*
 * Checks the branching and input checks behind the login dialogs. The first test skips the routes:
 * signIn builds a LoginResult with chosen guest, bind and youth fields and stores it with
 * LoginStepManager. next then hands that result to loginNext and returns the dialog that comes up.
 * The other tests open dialogs through account/login and read the toasts that follow
 * AccountStore's refusals, which failNext queues one at a time. The resend countdown is followed
 * by running the main looper for fixed durations.
 */
package com.beltador.pcsdktp.paperlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltador.pcsdktp.paperlogin.dialog.AuthenticateDialog;
import com.beltador.pcsdktp.paperlogin.dialog.CheckLoginNotifyDialog;
import com.beltador.pcsdktp.paperlogin.dialog.GuestBindDialog;
import com.beltador.pcsdktp.paperlogin.dialog.GuestTipsDialog;
import com.beltador.pcsdktp.paperlogin.dialog.LoginPrivacyConfirmDialog;
import com.beltador.pcsdktp.paperlogin.dialog.LoginSuccessDialog;
import com.beltador.pcsdktp.paperlogin.dialog.PhoneLoginDialog;
import com.beltador.pcsdktp.paperlogin.dialog.RealNameVerifyDialog;
import com.beltador.pcsdktp.paperlogin.dialog.ResetPasswordDialog;
import com.dalmeto.bfflogin.AccountStore;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.YouthMsg;
import com.dalmeto.sdk.risk.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The rules the login jobs rest on: where a sign-in goes next, the input checks, the error texts, the countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginFlow {

    private LoginResult signIn(int isGuest, boolean needBind, YouthMsg youth) {
        // isGuest 1 gives account type 3, and any other value gives 1; the nid is what the success
        // case expects on the login route.
        LoginResult r = new LoginResult("10000009", "t", "rt", isGuest == 1 ? 3 : 1, isGuest, needBind, 0, PHONE, null, youth);
        // Stored with LoginStepManager before next passes the same result to loginNext.
        LoginStepManager.setAuthLoginData(r);
        return r;
    }

    /** Runs the step after a sign-in and returns the dialog it leads to. */
    private Object next(LoginResult r) {
        // Closing first means top can only return a dialog this step opened.
        closeWindows();
        LoginStepManager.loginNext(game, PHONE, r);
        idle();
        return top();
    }

    private static YouthMsg youth(int status, int limitType, int limitAge) {
        // The masked name and ID are fixed; only the status and the limit fields change between
        // cases.
        return new YouthMsg(status, limitType, limitAge, "张*", "1****************7");
    }

    @Test
    public void afterSignInTheGuestBindAndRealNameStatusAndLimitsDecideTheNextStep() {
        // needBind leads to GuestTipsDialog even with status 3; a guest and a bound account differ
        // only in the bind_tv text.
        assertTrue(next(signIn(1, true, youth(3, 0, 0))) instanceof GuestTipsDialog);
        assertEquals("马上注册", text("bind_tv"));
        assertTrue(next(signIn(0, true, youth(3, 0, 0))) instanceof GuestTipsDialog);
        assertEquals("去绑定", text("bind_tv"));
        // A null youth record leads to the real-name form, as status 0 does.
        assertTrue(next(signIn(0, false, null)) instanceof RealNameVerifyDialog);
        assertTrue(next(signIn(0, false, youth(0, 0, 0))) instanceof RealNameVerifyDialog);
        assertTrue(next(signIn(0, false, youth(2, 0, 0))) instanceof AuthenticateDialog);
        assertEquals("张*", text("real_name_tv"));
        // Status 4 reopens the real-name form with a failure toast.
        assertTrue(next(signIn(0, false, youth(4, 0, 0))) instanceof RealNameVerifyDialog);
        assertEquals("身份核验失败，请重新核对身份信息", toast());

        // With status 3, limit types 1 to 3 each open CheckLoginNotifyDialog: type 1 shows the
        // out-of-time text, type 2 the login-ban text, and type 3 an age text that uses limitAge,
        // or 18 when limitAge is 0.
        assertTrue(next(signIn(0, false, youth(3, 1, 0))) instanceof CheckLoginNotifyDialog);
        assertEquals(game.getString(com.beltador.pcsdktp.R.string.pc_check_login_out_time), text("check_login_tips"));
        next(signIn(0, false, youth(3, 2, 0)));
        assertEquals(game.getString(com.beltador.pcsdktp.R.string.pc_check_login_login_ban), text("check_login_tips"));
        next(signIn(0, false, youth(3, 3, 16)));
        assertTrue(text("check_login_tips").contains("16"));
        next(signIn(0, false, youth(3, 3, 0)));
        assertTrue(text("check_login_tips").contains("18"));
        // None of the limited sign-ins reached the game; only confirming the last notice sends ret
        // -2.
        assertTrue(results(LOGIN).isEmpty());
        click("confirm_tv");
        assertEquals(-2, last(LOGIN).getIntValue("ret"));

        // Status 3 with no limit is the only case here that finishes the login, giving the nid set
        // in signIn.
        assertTrue(next(signIn(0, false, youth(3, 0, 0))) instanceof LoginSuccessDialog);
        assertEquals("10000009", last(LOGIN).getString("nid"));

        // An unknown status ends the session and opens the login again.
        assertTrue(next(signIn(0, false, youth(7, 0, 0))) instanceof PhoneLoginDialog);
        // The toast shows the unknown status in parentheses, and the session is gone, since
        // getLoginInfo returns null.
        assertEquals("（7）登录异常，请联系客服", toast());
        assertNull(com.dalmeto.bfflogin.api.LoginServiceManager.getUserService().getLoginInfo());
    }

    @Test
    public void thePhoneLoginChecksItsInputAndAsksForTheAgreement() {
        route("papersdk://api/account/login", "");
        click("get_code_tv");
        assertEquals("请输入手机号", toast());
        type("phone_number_et", "12345");
        click("get_code_tv");
        // A five-digit number fails the format check; login_tv stays disabled until both the
        // number and the code are filled in.
        assertEquals("请输入正确的手机号", toast());
        assertFalse(view("login_tv").isEnabled());
        type("phone_number_et", PHONE);
        type("phone_code_et", "000000");
        assertTrue(view("login_tv").isEnabled());
        click("login_tv");
        top(LoginPrivacyConfirmDialog.class);
        click("tv_deny");
        top(PhoneLoginDialog.class);
        click("login_tv");
        click("tv_agree");
        // The service refuses the wrong code; its text is shown.
        assertEquals("验证码错误或已失效", toast());
        top(PhoneLoginDialog.class);
    }

    @Test
    public void thePasswordResetChecksAccountCodeAndLength() {
        route("papersdk://api/account/login", "");
        click("password_login_tv");
        click("reset_password_tv");
        top(ResetPasswordDialog.class);
        type("account_et", "nobody");
        click("get_code_tv");
        // "nobody" fails the account-name format check before the service is asked; a well-formed
        // but unknown number gets the service's own refusal.
        assertEquals("请输入正确的账号名", toast());
        type("account_et", PHONE);
        click("get_code_tv");
        assertEquals("账号不存在", toast());
        AccountStore.openAccount(PHONE, "secret1", 1);
        type("account_code_et", "1");
        type("password_et", "12345");
        click("commit_tv");
        // Checking the lengths: 5 characters is too short, 21 is too long, and 6 passes on to the
        // code check, which refuses code "1".
        assertEquals("密码长度不得少于6位", toast());
        type("password_et", "123456789012345678901");
        click("commit_tv");
        assertEquals("密码长度不得多于20位", toast());
        type("password_et", "123456");
        click("commit_tv");
        assertEquals("验证码错误或已失效", toast());
    }

    @Test
    public void sendingACodeMapsTheServicesRefusalsAndCountsDown() {
        route("papersdk://api/account/login", "");
        type("phone_number_et", PHONE);
        // Each pair is a code for failNext and the toast expected for it; each click uses up one
        // queued failure.
        String[][] refusals = {{"1010", "发送验证码操作过于频繁，请稍后再试"}, {"1049", "今日手机验证码发送次数过多，请明日再来"},
                {"-12", "请连接网络后重试"}, {"-13", "网络超时，建议切换到良好网络环境后重试"}, {"1002", "发送验证码失败，请稍后再试"}};
        for (String[] refusal : refusals) {
            AccountStore.failNext(Integer.parseInt(refusal[0]), "x");
            click("get_code_tv");
            assertEquals(refusal[1], toast());
        }
        click("get_code_tv");
        assertFalse(view("get_code_tv").isEnabled());
        // The first send that succeeds starts the countdown at 59; after 51 seconds it shows 08
        // (59 − 51 = 8, padded to two digits), and 10 more seconds take it past its end, enabling
        // the button again.
        assertEquals("59秒后重发", text("get_code_tv"));
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
        assertEquals("08秒后重发", text("get_code_tv"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("获取验证码", text("get_code_tv"));
        assertTrue(view("get_code_tv").isEnabled());

        // A cancelled risk check shows no toast.
        int toasts = ShadowToast.shownToastCount();
        type("phone_code_et", "000000");
        // The risk module's CHECK_CANCEL code is queued as the next failure, and this login click
        // meets it.
        AccountStore.failNext(ErrorCode.CHECK_CANCEL.getValue(), "cancel");
        click("protocol_iv");
        click("login_tv");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void bindingANumberThatIsTakenAndRealNameChecks() {
        AccountStore.openAccount(PHONE, "secret1", 1);
        next(signIn(1, true, youth(3, 0, 0)));
        click("bind_tv");
        top(GuestBindDialog.class);
        type("phone_number_et", PHONE);
        click("get_code_tv");
        // PHONE is already an account, so the bind dialog's code send is refused.
        assertEquals("账号已被注册", toast());

        next(signIn(0, false, youth(0, 0, 0)));
        // An empty name is refused first; the second ID differs from ADULT_ID only in its last
        // digit and is refused.
        type("real_name_et", "");
        type("real_id_et", ADULT_ID);
        click("commit_verification_tv");
        assertEquals("请输入姓名", toast());
        type("real_name_et", "张三");
        type("real_id_et", "110101199001011230");
        click("commit_verification_tv");
        assertEquals("请输入正确的身份证号", toast());
    }
}
