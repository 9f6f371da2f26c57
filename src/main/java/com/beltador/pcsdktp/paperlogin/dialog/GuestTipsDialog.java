/*
 * Prompt that asks a guest user to register, or an unbound user to bind a phone, with a second
 * choice to leave for another login screen. The auth data set through setAuth is passed on to
 * GuestBindDialog, whose back button builds this dialog again with the same values. The wording
 * depends on mIsGuest, read in onCreate, which Android runs during the first show(), so setAuth
 * has to be called before show(). Show, dismiss and both clicks send LoginReport events.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

public class GuestTipsDialog extends BaseDialog {
    private String LAST_TIME = "last_guest_login_time";
    private boolean mIsNew;
    private AuthLoginResult mAuthLoginResult;
    private String mGuestAccount;
    private boolean mIsGuest;

    public GuestTipsDialog(Context context) {
        super(context);
        mIsNew = false;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "dialog_guest_notify"));

        TextView bindTV = findViewById(ResourceHelper.getId(mContext, "bind_tv"));

        bindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored auth data, account and guest flag on to the bind dialog, then
                // dismisses this prompt.
                LoginReport.event("guestBindGuide", "guestBindGuide_guestBind_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");

                new GuestBindDialog(mContext).setGuestInfo(mAuthLoginResult, mGuestAccount, mIsGuest).show();
                dismiss();
            }
        });

        View switchTV = findViewById(ResourceHelper.getId(mContext, "switch_account_tv"));
        switchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("guestBindGuide", "guestBindGuide_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");

                // Clears the LOCAL_ACCOUNT_INFO preference before choosing the next screen: the
                // saved-account list if AccountDAO has local accounts, otherwise phone login.
                dismiss();
                PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);

                if (AccountDAO.hasLocalAccount()) {
                    new LocalAccountDialog(mContext).show();
                } else {
                    new PhoneLoginDialog(mContext).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tipsTV = findViewById(ResourceHelper.getId(mContext, "tips_tv"));
        TextView bindTV = findViewById(ResourceHelper.getId(mContext, "bind_tv"));

        // Guest mode gets the registration text and a register label; any other account is treated
        // as low-security and asked to bind a phone.
        if (mIsGuest) {
            tipsTV.setText("您当前仍为游客模式，根据国家相关法律法规的规定，网络游戏用户必须使用真实有效的身份信息完成账号注册后登入游戏，您可点击下方“马上注册”进入账号注册流程");
            bindTV.setText("马上注册");
        } else {
            tipsTV.setText("检测到您的账号安全等级较低，为保证您的账号安全，建议您绑定手机");
            bindTV.setText("去绑定");
        }
    }

    public GuestTipsDialog setAuth(AuthLoginResult result, String guestAccount, boolean isGuest) {
        mAuthLoginResult = result;
        mGuestAccount = guestAccount;
        mIsGuest = isGuest;
        return this;
    }

    @Override
    protected void setConfig() {
        super.setConfig();
        if (mConfigEntity == null) {
            return;
        }

        // Only the bind button's background follows the config; the switch button keeps its layout
        // styling.
        if (!TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
            findViewById(ResourceHelper.getId(mContext, "bind_tv")).setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
        }
    }

    @Override
    public void show() {
        super.show();
        LoginReport.event("guestBindGuide", "guestBindGuide_load", LoginReport.ActionType.ENTER, getStayTime(), "success", "");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LoginReport.event("guestBindGuide", "guestBindGuide_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
    }
}
