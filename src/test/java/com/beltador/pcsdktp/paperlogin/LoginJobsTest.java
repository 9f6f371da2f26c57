/*
 * Drives each login job from end to end. A test sends a route such as account/login, works the
 * dialog or page that comes up, and then checks the game's callback on the login route and the
 * accounts saved in AccountDAO. AccountStore sets up the server side: accounts, auth status, play
 * limits, forced checks and queued failures. migratedata routes copy accounts into the local saved
 * list. noSim and simWithNumber decide whether the one-key LoginAuthActivity or a dialog opens.
 * Captcha and face-check answers arrive on other threads, so those tests use await instead of a
 * single idle. closeWindows is called in the middle of some tests to start a new login within the
 * same test.
 */
package com.beltador.pcsdktp.paperlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.ZIMFacade;
import com.beltador.compat.login.DefaultLoginCompat;
import com.beltador.gamelib.DALREMEX;
import com.beltador.pcsdktp.compat.BeltadorLoginCompat;
import com.beltador.pcsdktp.paperlogin.dialog.AuthenticateDialog;
import com.beltador.pcsdktp.paperlogin.dialog.CheckLoginNotifyDialog;
import com.beltador.pcsdktp.paperlogin.dialog.GuestBindApiDialog;
import com.beltador.pcsdktp.paperlogin.dialog.GuestBindDialog;
import com.beltador.pcsdktp.paperlogin.dialog.GuestTipsDialog;
import com.beltador.pcsdktp.paperlogin.dialog.LocalAccountDialog;
import com.beltador.pcsdktp.paperlogin.dialog.LoginSuccessDialog;
import com.beltador.pcsdktp.paperlogin.dialog.PasswordLoginDialog;
import com.beltador.pcsdktp.paperlogin.dialog.PhoneLoginDialog;
import com.beltador.pcsdktp.paperlogin.dialog.RealNameVerifyDialog;
import com.beltador.pcsdktp.paperlogin.dialog.ResetPasswordDialog;
import com.dalmeto.bfflogin.AccountStore;
import com.mobile.auth.R;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each login job from the game's route through the host, against the sign-in, number-auth and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginFlow {

    @Test
    public void withoutSimOrSavedAccountsThePhoneLoginRegistersAndTheGameGetsTheAccount() {
        // With no SIM and no saved account, account/login opens the phone dialog.
        noSim();
        route("papersdk://api/account/login", "");
        top(PhoneLoginDialog.class);
        type("phone_number_et", PHONE);
        sendAndTypeCode("phone_code_et");
        click("login_tv");
        // The agreement dialog comes between the login click and the sign-in; tv_agree lets the
        // sign-in go on.
        click("tv_agree");
        // A new account has no real name yet.
        top(RealNameVerifyDialog.class);
        type("real_name_et", "张三");
        type("real_id_et", ADULT_ID);
        click("commit_verification_tv");

        JSONObject account = last(LOGIN);
        assertEquals(0, account.getIntValue("ret"));
        // isnew is 1 because AccountStore did not know the number, so the code login created the
        // account.
        assertEquals(1, account.getIntValue("isnew"));
        assertEquals(3, account.getIntValue("authstatus"));
        top(LoginSuccessDialog.class);
        // The number is masked to its first and last three digits: 13800138000 becomes 138, then
        // five stars, then 000.
        assertEquals("138*****000 ，欢迎进入游戏", text("login_account_tv"));
        // The new account is also saved locally, so the next login can offer it.
        assertEquals(PHONE, AccountDAO.getAllAccount().get(0).getAccount());
    }

    @Test
    public void theOneKeyPageLogsTheSimsNumberInAndItsLinksAndCloseWork() {
        // The number is given with the +86 prefix, while the saved account is expected without it.
        simWithNumber("+8613900139000");
        AccountStore.openAccount("13900139000", "secret1", 1);
        AccountStore.setAuthStatus("13900139000", 3);
        LoginAuthActivity page = openOneKeyPage();
        ((ViewGroup) page.findViewById(R.id.authsdk_checkbox_view)).getChildAt(0).performClick();
        page.findViewById(R.id.authsdk_login_view).performClick();
        idle();
        assertEquals(0, last(LOGIN).getIntValue("ret"));
        assertEquals("13900139000", AccountDAO.getAllAccount().get(0).getAccount());
        // Clears the page and its dialogs so this test can start another login from an empty
        // screen.
        closeWindows();

        // "Other phone" leads to the phone login, which can return to the one-key page.
        AccountDAO.deleteAllAccount();
        page = openOneKeyPage();
        clickText(page, "其他手机");
        // The one-key page finishes itself when it hands over to a dialog.
        assertTrue(page.isFinishing());
        top(PhoneLoginDialog.class);
        assertEquals(View.VISIBLE, view("return_rl").getVisibility());
        closeWindows();
        page = openOneKeyPage();
        clickText(page, "密码登录");
        top(PasswordLoginDialog.class);
        closeWindows();

        page = openOneKeyPage();
        page.findViewById(com.beltador.pcsdktp.R.id.close_rl).performClick();
        idle();
        // Closing the one-key page counts as a cancel: the game gets ret -2 on the login route.
        assertEquals(-2, last(LOGIN).getIntValue("ret"));
        assertTrue(page.isFinishing());
    }

    private LoginAuthActivity openOneKeyPage() {
        // startedPage fails unless this route made the game start LoginAuthActivity.
        route("papersdk://api/account/login", "");
        return startedPage(LoginAuthActivity.class);
    }

    private static void clickText(View root, String text) {
        // Searches depth first and clicks the parent of every TextView whose text matches, not
        // only the first one; views that are neither a TextView nor a ViewGroup are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            ((View) root.getParent()).performClick();
            idle();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static void clickText(LoginAuthActivity page, String text) {
        // Starts from the decor view so text at any depth in the page's layout is found.
        clickText(page.getWindow().getDecorView(), text);
    }

    @Test
    public void savedAccountsAreChosenDeletedAndLoggedInWithPasswordThenRefreshToken() throws Exception {
        AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 3);
        route("papersdk://api/account/migratedata", "{\"account\":\"" + PHONE + "\",\"pwd\":\"secret1\",\"lastType\":1}");
        // The short sleep makes the e-mail account the newer of the two, so it is listed first.
        Thread.sleep(5);
        route("papersdk://api/account/migratedata", "{\"account\":\"a@b.cn\",\"pwd\":\"secret2\",\"lastType\":2}");
        assertEquals(0, last("papersdk://api/account/migratedata").getIntValue("ret"));

        route("papersdk://api/account/login", "");
        top(LocalAccountDialog.class);
        // Before the list opens, account_tv shows the newest saved account, the e-mail one.
        String newest = text("account_tv");
        click("account_record_rl");
        assertEquals(View.VISIBLE, view("local_rl").getVisibility());
        ViewGroup rows = view("local_rv");
        assertEquals(2, rows.getChildCount());
        // Rows are newest first: delete the e-mail account, choose the phone.
        rows.getChildAt(0).findViewById(com.beltador.pcsdktp.R.id.delete_cons).performClick();
        assertEquals(1, AccountDAO.getAllAccount().size());
        // After the delete, row 0 is the phone account; choosing it changes account_tv and folds
        // the list.
        rows.getChildAt(0).performClick();
        assertFalse(newest.equals(text("account_tv")));
        assertEquals(View.GONE, view("local_rl").getVisibility());
        click("login_tv");
        assertEquals(0, last(LOGIN).getIntValue("ret"));
        // After the login, the game library holds a BeltadorLoginCompat that reports the session
        // with the same nid the game received.
        DefaultLoginCompat compat = DALREMEX.getInstance().getLoginCompat();
        assertTrue(compat instanceof BeltadorLoginCompat);
        assertTrue(compat.isLogin());
        assertEquals(last(LOGIN).getString("nid"), JSONObject.parseObject(compat.getLoginResult()).getString("nid"));

        // The password is spent: the next login uses the refresh token kept with the account.
        closeWindows();
        route("papersdk://api/account/logout", "");
        assertEquals(0, last("papersdk://api/account/logout").getIntValue("ret"));
        route("papersdk://api/account/login", "");
        click("login_tv");
        // Two login results in total: the first from the password, the second from the refresh
        // token.
        assertEquals(2, results(LOGIN).size());
        assertEquals(0, last(LOGIN).getIntValue("ret"));

        // Deleting the last account hands over to the phone login.
        closeWindows();
        // The phone account is still saved, so login opens the saved-account dialog again.
        route("papersdk://api/account/login", "");
        click("account_record_rl");
        this.<ViewGroup>view("local_rv").getChildAt(0).findViewById(com.beltador.pcsdktp.R.id.delete_cons).performClick();
        // The delete click does not idle itself; idling here lets the handover to the phone dialog
        // run.
        idle();
        top(PhoneLoginDialog.class);
        assertFalse(AccountDAO.hasLocalAccount());
    }

    @Test
    public void passwordLoginAndResetPassword() {
        AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 3);
        route("papersdk://api/account/login", "");
        click("password_login_tv");
        top(PasswordLoginDialog.class);
        click("reset_password_tv");
        top(ResetPasswordDialog.class);
        type("account_et", PHONE);
        sendAndTypeCode("account_code_et");
        // The countdown belongs to the number the code went to: typing it again keeps it.
        type("account_et", PHONE);
        assertFalse(view("get_code_tv").isEnabled());
        type("password_et", "secret2");
        click("commit_tv");
        // After a successful reset, the dialog goes back to password login with the account filled
        // in.
        assertEquals("修改成功", toast());
        top(PasswordLoginDialog.class);
        assertEquals(PHONE, text("account_et"));

        type("password_et", "secret2");
        // The agreement is ticked before login; LoginRulesTest shows that without it a
        // confirmation dialog comes up instead.
        click("protocol_iv");
        click("login_tv");
        assertEquals(0, last(LOGIN).getIntValue("ret"));
        top(LoginSuccessDialog.class);
    }

    @Test
    public void aSignInTheServiceChecksShowsTheCaptchaClosingItStaysQuietPassingItLogsIn() throws Exception {
        AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 3);
        // Makes the service demand a check for this account, which comes up as an AlertDialog
        // after the login click.
        AccountStore.askCheck(PHONE);
        route("papersdk://api/account/login", "");
        click("password_login_tv");
        type("account_et", PHONE);
        type("password_et", "secret1");
        click("protocol_iv");
        // The toast count is taken before the first attempt, to prove that closing the captcha
        // adds no toast.
        int toasts = ShadowToast.shownToastCount();
        click("login_tv");
        answerCaptcha(AlertDialog.BUTTON_NEGATIVE);
        // Closing the captcha goes back to the password dialog; await is needed because the answer
        // comes from another thread.
        await(() -> top() instanceof PasswordLoginDialog);
        assertEquals(toasts, ShadowToast.shownToastCount());
        click("login_tv");
        answerCaptcha(AlertDialog.BUTTON_POSITIVE);
        await(() -> !results(LOGIN).isEmpty());
        assertEquals(0, last(LOGIN).getIntValue("ret"));
    }

    private static void answerCaptcha(int button) throws InterruptedException {
        // The captcha comes up asynchronously, so this waits until the newest dialog is a showing
        // AlertDialog before pressing the given button.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void aGuestIsAskedToRegisterAndBindsAPhoneInTheLogin() {
        // Opened with type 3, the account type that signIn in LoginRulesTest gives guest sign-ins.
        AccountStore.openAccount("guest001", "gpwd01", 3);
        route("papersdk://api/account/migratedata", "{\"account\":\"guest001\",\"pwd\":\"gpwd01\",\"lastType\":2}");
        route("papersdk://api/account/login", "");
        click("login_tv");
        top(GuestTipsDialog.class);
        // A guest gets the register wording on bind_tv; the e-mail case in the next test gets the
        // bind wording.
        assertEquals("马上注册", text("bind_tv"));
        click("bind_tv");
        top(GuestBindDialog.class);
        type("phone_number_et", PHONE);
        sendAndTypeCode("phone_code_et");
        click("bind_tv");
        assertEquals("绑定成功", toast());
        top(RealNameVerifyDialog.class);
        assertEquals(PHONE, AccountDAO.getAllAccount().get(0).getAccount());
        // After binding, the saved account holds the phone number and type 1, the type phone
        // accounts are opened with here.
        assertEquals(1, AccountDAO.getAllAccount().get(0).getAccountType());
    }

    @Test
    public void theGameOpensGuestBindingAndRealNameOnlyForASignedInPlayer() {
        route("papersdk://api/account/bind/guest/ui", "{\"source\":\"shop\"}");
        // With no session, both UI routes answer ret -1.
        assertEquals(-1, last("papersdk://api/account/bind/guest/ui").getIntValue("ret"));
        route("papersdk://api/account/bind/realname/ui", "{\"content\":\"请实名\"}");
        assertEquals(-1, last("papersdk://api/account/bind/realname/ui").getIntValue("ret"));

        AccountStore.openAccount("a@b.cn", "secret2", 2);
        route("papersdk://api/account/login", "");
        click("password_login_tv");
        type("account_et", "a@b.cn");
        type("password_et", "secret2");
        click("protocol_iv");
        click("login_tv");
        // An e-mail account without a phone is asked to bind one; the player declines.
        top(GuestTipsDialog.class);
        assertEquals("去绑定", text("bind_tv"));
        // Declining with switch_account_tv still leaves a session in place, which the bind route
        // below needs in order to open its dialog.
        click("switch_account_tv");
        closeWindows();

        route("papersdk://api/account/bind/guest/ui", "{\"source\":\"shop\"}");
        top(GuestBindApiDialog.class);
        type("phone_number_et", PHONE);
        sendAndTypeCode("phone_code_et");
        click("bind_tv");
        // The bind result reaches the game on the same route that opened the dialog.
        assertEquals(0, last("papersdk://api/account/bind/guest/ui").getIntValue("ret"));

        route("papersdk://api/account/bind/realname/ui", "{\"content\":\"请实名\"}");
        top(RealNameVerifyDialog.class);
        // The route's content parameter becomes the dialog's tip text.
        assertEquals("请实名", text("real_name_tips_tv"));
        type("real_name_et", "张三");
        type("real_id_et", ADULT_ID);
        click("commit_verification_tv");
        JSONObject rn = last("papersdk://api/account/bind/realname/ui");
        assertEquals(3, rn.getIntValue("authstatus"));
        route("papersdk://api/account/bind/realname/ui", "{\"content\":\"请实名\"}");
        // Once the account is verified, the same route answers -102.
        assertEquals(-102, last("papersdk://api/account/bind/realname/ui").getIntValue("ret"));
    }

    @Test
    public void aRealNameInReviewIsRefreshedUntilVerified() {
        AccountStore.openAccount(PHONE, "secret1", 1);
        // With status 2, the login stops at AuthenticateDialog; each retry toasts and stays there
        // while the status is unchanged.
        AccountStore.setAuthStatus(PHONE, 2);
        route("papersdk://api/account/migratedata", "{\"account\":\"" + PHONE + "\",\"pwd\":\"secret1\",\"lastType\":1}");
        route("papersdk://api/account/login", "");
        click("login_tv");
        top(AuthenticateDialog.class);
        click("retry_rl");
        assertEquals("已刷新", toast());
        top(AuthenticateDialog.class);
        // Changing the status on the server lets the next retry finish the login.
        AccountStore.setAuthStatus(PHONE, 3);
        click("retry_rl");
        assertEquals(0, last(LOGIN).getIntValue("ret"));
    }

    @Test
    public void aPlayLimitEndsTheLoginWithItsNoticeAndTheGameGetsCancel() {
        AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 3);
        // Limit type 3 with age 16 gives the age-ban notice filled in with 16.
        AccountStore.setLimit(PHONE, 3, 16);
        route("papersdk://api/account/migratedata", "{\"account\":\"" + PHONE + "\",\"pwd\":\"secret1\",\"lastType\":1}");
        route("papersdk://api/account/login", "");
        click("login_tv");
        top(CheckLoginNotifyDialog.class);
        assertEquals(game.getString(com.beltador.pcsdktp.R.string.pc_check_login_age_ban, 16), text("check_login_tips"));
        click("confirm_tv");
        // Confirming the notice cancels the login, so the game gets ret -2.
        assertEquals(-2, last(LOGIN).getIntValue("ret"));
    }

    @Test
    public void status50PassesTheFaceCheckThenLogsIn() throws Exception {
        String nid = AccountStore.openAccount(PHONE, "secret1", 1);
        AccountStore.setAuthStatus(PHONE, 50);
        // With status 50 the login goes through the face check, which needs the camera permission.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        route("papersdk://api/account/migratedata", "{\"account\":\"" + PHONE + "\",\"pwd\":\"secret1\",\"lastType\":1}");
        route("papersdk://api/account/login", "");
        // The face-check answer is queued before the click, because the check starts during the
        // login.
        ZIMFacade.answerNext(1000, null);
        click("login_tv");
        await(() -> top().findViewById(com.dalmeto.sdk.risk.R.id.pppc_risk_next) != null);
        top().findViewById(com.dalmeto.sdk.risk.R.id.pppc_risk_next).performClick();
        // After the risk screen's next button, an AlertDialog comes up; its positive button lets
        // the check go on.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !results(LOGIN).isEmpty());
        assertEquals(nid, last(LOGIN).getString("nid"));
        // Once the face check passes, the game gets authstatus 3, not 50.
        assertEquals(3, last(LOGIN).getIntValue("authstatus"));
    }

    @Test
    public void phoneAuthChecksTheSimAndLogsInThroughTheServer() throws Exception {
        String automatic = "papersdk://api/account/youth/phone/automatic/";
        noSim();
        route(automatic + "check", "");
        // With no SIM the check answers -1; after a ready SIM with a number, it answers 0.
        assertEquals(-1, last(automatic + "check").getIntValue("ret"));
        simWithNumber("13900139000");
        route(automatic + "check", "");
        assertEquals(0, last(automatic + "check").getIntValue("ret"));

        route(automatic + "login", "{\"type\":1}");
        LoginAuthActivity page = startedPage(LoginAuthActivity.class);
        ((ViewGroup) page.findViewById(R.id.authsdk_checkbox_view)).getChildAt(0).performClick();
        page.findViewById(R.id.authsdk_login_view).performClick();
        await(() -> !results(automatic + "login").isEmpty());
        assertEquals(0, last(automatic + "login").getIntValue("ret"));
        // No account was opened for this number beforehand; only a non-empty nid is required.
        assertTrue(last(automatic + "login").getString("nid").length() > 0);
    }

    @Test
    public void agreementAndExtraData() {
        route("papersdk://api/account/useragreement", "{\"agreed\":true}");
        assertEquals(0, last("papersdk://api/account/useragreement").getIntValue("ret"));
        assertTrue(com.beltador.pcsdktp.BeltadorSDK.userAgree());
        String submit = "papersdk://api/account/submitdata";
        route(submit, "{\"dataType\":3}");
        // dataType 3 gets -4 and dataType 2 with a roleId gets 0; the call with dataType 1 is only
        // counted, as the third of three results, one for each call.
        assertEquals(-4, last(submit).getIntValue("ret"));
        route(submit, "{\"dataType\":2,\"roleId\":\"r1\"}");
        assertEquals(0, last(submit).getIntValue("ret"));
        route(submit, "{\"dataType\":1}");
        assertEquals(3, results(submit).size());
    }
}
