/*
 * Quick-login dialog that shows the first saved local account, lets the user expand a history list
 * to pick or delete another, and logs in with the selected account. initView wires the views and
 * listeners and takes index 0 of the stored list as mCurrentDB. setData, which setConfig calls,
 * fills the top row from mCurrentDB. Selecting, deleting and the expand toggle all change
 * mCurrentDB or the open/closed state, which is held only in localRL's visibility. login() uses
 * the stored password when there is one and the stored refresh token otherwise; on success it
 * saves the new auth result and hands off to LoginStepManager.loginNext, and on failure it goes
 * through loginFailed. Clicks and outcomes are reported through LoginReport under the ActionName
 * event names.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.tlog.TLogEvent;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.TimeUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.onekey.AuthConfigCreator;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.AccountDB;
import com.beltador.pcsdktp.paperlogin.AccountHisAdapter;
import com.beltador.pcsdktp.paperlogin.GuestBindInfo;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.sdk.risk.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class LocalAccountDialog extends BaseDialog {

    /**
     * Account shown in the top row and used by login() and loginFailed(); it is replaced by a list
     * selection or after a delete.
     */
    private AccountDB mCurrentDB;
    private AccountHisAdapter mAccountHisAdapter;
    private RecyclerView mLocalRV;
    /**
     * Container of the history list. Its visibility (VISIBLE means open) is the only record of
     * whether the list is expanded.
     */
    private RelativeLayout localRL;
    private ImageView mLastIcon;
    private TextView mLastAccountTV;
    private TextView mLastTimeTV;
    private ImageView mMoreIV;
    /**
     * Account returned by AccountDAO.getUsuallyAccount(); when it equals mCurrentDB's account the
     * "usually_tv" label may be shown. It is re-read after every delete.
     */
    private String mUsualAccount;
    private View mBottomSplitView;


    public LocalAccountDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "dialog_last_account"));
        mLocalRV = findViewById(ResourceHelper.getId(mContext, "local_rv"));
        mLastIcon = findViewById(ResourceHelper.getId(mContext, "account_type_iv"));
        mLastAccountTV = findViewById(ResourceHelper.getId(mContext, "account_tv"));
        mLastTimeTV = findViewById(ResourceHelper.getId(mContext, "login_time_tv"));
        mMoreIV = findViewById(ResourceHelper.getId(mContext, "more_account_iv"));
        localRL = findViewById(ResourceHelper.getId(mContext, "local_rl"));
        mBottomSplitView = findViewById(ResourceHelper.getId(mContext, "dplit_v_bottom"));

        // A pending guest-bind record is written into the stored guest account once and then
        // cleared. This runs before getUsuallyAccount and getAllAccount below, so both reads
        // already see the updated row.
        if (!TextUtils.isEmpty(PCPrefer.getString("guest_bind_info", ""))) {
            GuestBindInfo guestBindInfo = JSON.parseObject(PCPrefer.getString("guest_bind_info", ""), GuestBindInfo.class);
            AccountDAO.updateGuestAccount(guestBindInfo.getGuestAccount(), guestBindInfo.getAccount(), JSON.toJSONString(guestBindInfo.getAuthLoginResult()), guestBindInfo.getAccountType());
            PCPrefer.setString("guest_bind_info", "");
        }

        mUsualAccount = AccountDAO.getUsuallyAccount();
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is reported to the game side as NORMAL_CANCEL before the dialog
                // closes.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                LoginReport.event("fastLogin", ActionName.EXIT, LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                dismiss();
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", mCurrentDB.getAccountType(), 5);
                }

            }
        });
        findViewById(ResourceHelper.getId(mContext, "other_account_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("fastLogin", ActionName.OTHER, LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                // Switching to another account opens the phone auth flow in portrait and closes
                // this dialog.
                BeltadorSDK.localPhoneAuth(AuthConfigCreator.CHANNEL_PORTRAIT);
                dismiss();
            }
        });

        List<AccountDB> list = AccountDAO.getAllAccount();
        if (list == null) {
            list = new ArrayList<>();
        }
        // With no saved accounts, a placeholder with empty account, auth result and password is
        // used. This keeps getAccount() non-null for the equals calls in setData and the record
        // click handler.
        if (list.isEmpty()) {
            AccountDB accountDB = new AccountDB();
            accountDB.setAccount("");
            accountDB.setAuthResult("");
            accountDB.setPassword("");
            mCurrentDB = accountDB;
        } else {
            mCurrentDB = list.get(0);
        }
        findViewById(ResourceHelper.getId(mContext, "account_record_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the nid of every saved account (read now, so deleted ones are gone) whose
                // auth result parses. For example, nids "a,b," becomes {"nid":"a,b"} once the
                // trailing comma is cut.
                StringBuilder nids = new StringBuilder();
                for (AccountDB accountDB : AccountDAO.getAllAccount()) {
                    AuthLoginResult authLoginResult = JSON.parseObject(accountDB.getAuthResult(), AuthLoginResult.class);
                    if (authLoginResult != null) {
                        nids.append(authLoginResult.getNid()).append(",");
                    }
                }
                // isOpen is the state before this click. For example, if the list is hidden,
                // isOpen is false, so the LIST event is reported, the arrow rotates 0 to 180, and
                // the list and bottom divider become visible.
                boolean isOpen = localRL.getVisibility() == View.VISIBLE;
                if (!isOpen) {
                    String finalNid = "{\"nid\":\"\"}";
                    if (nids.length() > 1) {
                        finalNid = "{\"nid\":\"" + nids.toString().substring(0, nids.length() - 1) + "\"}";
                    }
                    LoginReport.event("fastLogin", ActionName.LIST, LoginReport.ActionType.CLICK, getStayTime(), "success", finalNid);
                }

                setLayout(isOpen);
                localRL.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                // The "usually" label is shown only while the list is closing (isOpen true) and
                // the current account matches mUsualAccount. This matches setData, which shows it
                // only when the list is closed.
                findViewById(ResourceHelper.getId(mContext, "usually_tv")).setVisibility(mCurrentDB.getAccount().equals(mUsualAccount) && isOpen ? View.VISIBLE : View.GONE);
                mBottomSplitView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                mAccountHisAdapter.notifyDataSetChanged();
            }
        });

        // The adapter is created after the record listener above, but that listener only uses it
        // on click, after initView has returned.
        mAccountHisAdapter = new AccountHisAdapter();
        mAccountHisAdapter.setList(list);
        mAccountHisAdapter.setListener(new AccountHisAdapter.operateListener() {
            @Override
            public void select(AccountDB accountDB) {
                mCurrentDB = accountDB;
                setData();
                setLayout(true);
                localRL.setVisibility(View.GONE);
                mBottomSplitView.setVisibility(View.GONE);

                LoginReport.event("fastLogin", ActionName.SWITCH, LoginReport.ActionType.CLICK, getStayTime(), mCurrentDB.getAccount(), "");
            }

            @Override
            public void delete(AccountDB accountDB) {
                // After a delete the usual account is re-read because it may have been the one
                // removed. resetData then either reloads the list or leaves the dialog when none
                // remain.
                AccountDAO.deleteAccount(accountDB.getAccount());
                mUsualAccount = AccountDAO.getUsuallyAccount();
                resetData();
                LoginReport.event("fastLogin", ActionName.DELETE, LoginReport.ActionType.CLICK, getStayTime(), "success", "");
            }
        });
        mLocalRV.setLayoutManager(new LinearLayoutManager(mContext));
        mLocalRV.setAdapter(mAccountHisAdapter);

        findViewById(ResourceHelper.getId(mContext, "login_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Reloads the list after a delete and makes its first entry current. When no local account is
     * left, it falls back to phone auth and closes, so list.get(0) is reached only when
     * hasLocalAccount() is true.
     */
    private void resetData() {
        if (!AccountDAO.hasLocalAccount()) {
            BeltadorSDK.localPhoneAuth(AuthConfigCreator.CHANNEL_PORTRAIT);
            dismiss();
            return;
        }
        List<AccountDB> list = AccountDAO.getAllAccount();
        mAccountHisAdapter.setList(list);
        mCurrentDB = list.get(0);
        setData();

    }

    /**
     * isOpen true collapses: the arrow turns 180 to 0 and the header gets edit_bg_shape. isOpen
     * false expands: the arrow turns 0 to 180 and the header gets account_info_top_shape.
     */
    private void setLayout(boolean isOpen) {
        Animation animation = new RotateAnimation(isOpen ? 180F : 0, isOpen ? 0 : 180F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 1.转动角度
        animation.setFillAfter(true);// 2.动画终止时停留在最后一帧~不然会回到没有执行过的状态
        animation.setDuration(80);// 3.动画执行时间
        animation.setRepeatCount(0);// 7.设置重复次数
        animation.setInterpolator(new LinearInterpolator());//8.定义插值器
        mMoreIV.startAnimation(animation);
        ConstraintLayout constraintLayout = findViewById(ResourceHelper.getId(mContext, "select_account_rl"));
        constraintLayout.setBackgroundResource(isOpen ? R.drawable.edit_bg_shape : R.drawable.account_info_top_shape);
    }


    private void setData() {
        // The "usually" label is shown only when the list is closed and the current account equals
        // mUsualAccount.
        boolean isOpen = localRL.getVisibility() == View.VISIBLE;
        findViewById(ResourceHelper.getId(mContext, "usually_tv")).setVisibility(mCurrentDB.getAccount().equals(mUsualAccount) && !isOpen ? View.VISIBLE : View.GONE);
        mLastAccountTV.setText(StringUtils.dimAccount(mCurrentDB.getAccount()));
        mLastTimeTV.setText("上次登录 " + TimeUtils.getTimeString(mCurrentDB.getLastLoginTime()));
        // Types 1, 2 and 3 choose the phone, email or guest icon. A configured icon path from
        // mConfigEntity wins over the bundled mipmap. Any other type leaves the icon as it was.
        switch (mCurrentDB.getAccountType()) {
            case 1:
                if (null != mConfigEntity && !TextUtils.isEmpty(mConfigEntity.getPhoneIcon())) {
                    Drawable phoneDrawable = Drawable.createFromPath(mConfigEntity.getPhoneIcon());
                    mLastIcon.setImageDrawable(phoneDrawable);
                } else {
                    mLastIcon.setImageResource(R.mipmap.account_phone);
                }
                break;
            case 2:
                if (null != mConfigEntity && !TextUtils.isEmpty(mConfigEntity.getEmailIcon())) {
                    Drawable emailDrawable = Drawable.createFromPath(mConfigEntity.getEmailIcon());
                    mLastIcon.setImageDrawable(emailDrawable);
                } else {
                    mLastIcon.setImageResource(R.mipmap.account_email);
                }
                break;
            case 3:
                if (null != mConfigEntity && !TextUtils.isEmpty(mConfigEntity.getGuestIcon())) {
                    Drawable guestDrawable = Drawable.createFromPath(mConfigEntity.getGuestIcon());
                    mLastIcon.setImageDrawable(guestDrawable);
                } else {
                    mLastIcon.setImageResource(R.mipmap.account_guest);
                }
                // Guest accounts get the 游客 prefix in front of the masked account text set above.
                mLastAccountTV.setText("游客" + StringUtils.dimAccount(mCurrentDB.getAccount()));
                break;
        }


    }

    /**
     * Two login paths share the same success handling: a non-empty stored password uses
     * passwordLogin, otherwise the refresh token from the stored auth result is sent to fastLogin.
     * Only the token path shows a loading indicator. Only the password path wraps its success
     * handling in try/catch.
     */
    private void login() {
        AuthLoginResult authLoginResult = JSON.parseObject(mCurrentDB.getAuthResult(), AuthLoginResult.class);
        if (!TextUtils.isEmpty(mCurrentDB.getPassword())) {
            //密码登录
            IUserService userService = LoginServiceManager.getUserService();
            userService.passwordLogin(mCurrentDB.getAccount(), mCurrentDB.getPassword()
                    , LoginStepManager.getDevicePush(),
                    DALREMEX.getInstance().getAssembledRegion(), new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult>>() {

                        @Override
                        public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult> baseResult) {
                            if (baseResult.getCode() == 0) {
                                try {
                                    LoginResult loginResult = baseResult.getData();
                                    // The saved auth result is replaced with the converted new
                                    // login result, so the next quick login uses the fresh token.
                                    AccountDAO.updateAccount(mCurrentDB.getAccount(), mCurrentDB.getAccountType(), JSON.toJSONString(LoginStepManager.convertToOldWithoutYouth(loginResult)));
                                    LoginStepManager.setAuthLoginData(loginResult);
                                    if (SdkVersion.gt("1.8.9")) {
                                        PCAnalyse.getInstance().routerReport("Login", "success", "", mCurrentDB.getAccountType(), 2);
                                    }
                                    // When mCreateTime is 0 the success is reported as an
                                    // autoLogin event with no stay time; otherwise it is reported
                                    // as a fastLogin COMMIT with the time spent in the dialog.
                                    if(mCreateTime==0){
                                        LoginReport.event("autoLogin", "autoLogin_commit_login", LoginReport.ActionType.CLICK, 0, "success", "{\"nid\":\"" + loginResult.getNid() + "\"}");
                                    }else{
                                        LoginReport.event("fastLogin", ActionName.COMMIT, LoginReport.ActionType.CLICK, getStayTime(), "success", "{\"nid\":\"" + loginResult.getNid() + "\"}");
                                    }
                                    LoginStepManager.loginNext(mContext, mCurrentDB.getAccount(), loginResult);
                                    dismiss();
                                } catch (Exception e) {
                                    String msg = "登录失败【客户端异常】";
                                    ToastUtils.dzCenterToast(mContext, msg);
                                    loginFailed(msg);
                                }

                            } else {
                                PGLog.d("login failed: " + baseResult.getCode() + " " + baseResult.getInfo());
                                String msg = RetCodeMsgUtils.getMsgFromCode(baseResult.getCode(), baseResult.getInfo());
                                // A CHECK_CANCEL code shows no toast and sends no router report,
                                // but still goes through loginFailed.
                                if (ErrorCode.CHECK_CANCEL.getValue() != baseResult.getCode()) {
                                    ToastUtils.dzCenterToast(mContext, msg);
                                    if (SdkVersion.gt("1.8.9")) {
                                        PCAnalyse.getInstance().routerReport("Login", "fail", baseResult.getInfo(), mCurrentDB.getAccountType(), 2);
                                    }
                                }
                                loginFailed(msg);
                            }
                        }
                    });
        } else {
            // Without a parseable stored auth result there is no refresh token, so the attempt
            // fails at once without a network call.
            if (authLoginResult == null) {
                String msg = "登录已过期，请重新登录";
                ToastUtils.dzCenterToast(mContext, msg);
                loginFailed(msg);
                return;
            }
            String refreshToken = authLoginResult.getRefresh_token();
            showLoading("登录中");
            IUserService userService = LoginServiceManager.getUserService();
            userService.fastLogin(refreshToken
                    , LoginStepManager.getDevicePush(),
                    DALREMEX.getInstance().getAssembledRegion(), new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult>>() {

                        @Override
                        public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult> baseResult) {
                            // The loading indicator is dismissed first, so it closes on both
                            // success and failure.
                            dismissLoading();
                            if (baseResult.getCode() == 0) {
                                LoginResult loginResult = baseResult.getData();
                                // The account type is copied from the stored auth result onto the
                                // new login result before both are saved.
                                loginResult.setAccountType(authLoginResult.getAccounttype());
                                AuthLoginResult result = LoginStepManager.convertToOldWithoutYouth(baseResult.getData());
                                AccountDAO.updateAccount(mCurrentDB.getAccount(), mCurrentDB.getAccountType(), JSON.toJSONString(result));
                                LoginStepManager.setAuthLoginData(loginResult);
                                TLogEvent.reportRouterEvent("", "Login", "success", "", mCurrentDB.getAccountType(), 5, loginResult.getNid());
                                if(mCreateTime==0){
                                    LoginReport.event("autoLogin", "autoLogin_commit_login", LoginReport.ActionType.CLICK, 0, "success", "{\"nid\":\"" + loginResult.getNid() + "\"}");
                                }else{
                                    LoginReport.event("fastLogin", ActionName.COMMIT, LoginReport.ActionType.CLICK, getStayTime(), "success", "{\"nid\":\"" + loginResult.getNid() + "\"}");
                                }
                                LoginStepManager.loginNext(mContext, mCurrentDB.getAccount(), loginResult);
                                dismiss();
                            } else {
                                PGLog.d("login failed: " + baseResult.getCode() + " " + baseResult.getInfo());
                                String msg;
                                // Codes 1012 and 1013 get fixed re-login messages. Every other
                                // code is mapped through RetCodeMsgUtils using the server info.
                                switch (baseResult.getCode()) {
                                    case 1012:
                                        msg = "登录失败，请重新登录";
                                        break;
                                    case 1013:
                                        msg = "登录已过期，请重新登录";
                                        break;
                                    default:
                                        msg = RetCodeMsgUtils.getMsgFromCode(baseResult.getCode(), baseResult.getInfo());
                                }

                                if (ErrorCode.CHECK_CANCEL.getValue() != baseResult.getCode()) {
                                    ToastUtils.dzCenterToast(mContext, msg);
                                    if (SdkVersion.gt("1.8.9")) {
                                        PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(baseResult.getCode()), mCurrentDB.getAccountType(), 5);
                                    }
                                }
                                loginFailed(msg);
                            }
                        }
                    });
        }

    }

    /**
     * Clearing LOCAL_ACCOUNT_INFO means the next show() displays the dialog instead of logging in
     * directly. For example, an automatic attempt from show() that fails with mCreateTime 0 calls
     * show() again, which now sees false and opens the dialog.
     */
    private void loginFailed(String msg) {
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
        if (mCreateTime == 0) {
            LoginReport.event("autoLogin", "autoLogin_commit_login", LoginReport.ActionType.CLICK, 0, "fail", "{\"msg\":\"" + msg + "\"}");
            show();
        } else {
            // Type 1 opens phone login and type 2 opens password login, both prefilled with the
            // account. Type 3 opens phone login with nothing filled in. Other types open nothing,
            // and this dialog still closes.
            switch (mCurrentDB.getAccountType()) {
                case 1:
                    new PhoneLoginDialog(mContext).setAccount(mCurrentDB.getAccount()).show();
                    break;
                case 2:
                    new PasswordLoginDialog(mContext).setAccount(mCurrentDB.getAccount()).show();
                    break;
                case 3:
                    new PhoneLoginDialog(mContext).show();
                    break;
            }
            dismiss();
            LoginReport.event("fastLogin", ActionName.COMMIT, LoginReport.ActionType.CLICK, getStayTime(), "fail", "{\"msg\":\"" + msg + "\"}");
        }

    }

    @Override
    protected void setConfig() {
        super.setConfig();
        // setData runs before the null check, so the account row is filled even without a config
        // entity.
        setData();
        if (null == mConfigEntity) {
            return;
        }

        // The configured button color must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            ((TextView) findViewById(ResourceHelper.getId(mContext, "other_account_tv"))).setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
        if (!TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
            findViewById(ResourceHelper.getId(mContext, "login_tv")).setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
        }
    }

    @Override
    public void show() {
        // When the LOCAL_ACCOUNT_INFO flag is set, the saved account logs in without the dialog
        // being displayed, and no LOAD event is sent.
        if(PCPrefer.getBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false)) {
            login();
        }else{
            super.show();
            LoginReport.event("fastLogin", ActionName.LOAD, LoginReport.ActionType.ENTER, getStayTime(), "success", "");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // UNLOAD is reported only when mCreateTime is non-zero, which is the same condition that
        // separates fastLogin reporting from autoLogin reporting elsewhere in this class.
        if(mCreateTime!=0){
            LoginReport.event("fastLogin", ActionName.UNLOAD, LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
        }
    }

    /**
     * Holds the constant action names passed to LoginReport.event for the fastLogin page.
     */
    @interface ActionName {
        String LOAD = "fastLogin_load";
        String UNLOAD = "fastLogin_unload";
        String LIST = "fastLogin_acctList_click";
        String SWITCH = "fastLogin_switAcct_click";
        String DELETE = "fastLogin_delAcct_click";
        String OTHER = "fastLogin_othAcct_click";
        String COMMIT = "fastLogin_commit_click";
        String EXIT = "fastLogin_exit_click";
    }

}
