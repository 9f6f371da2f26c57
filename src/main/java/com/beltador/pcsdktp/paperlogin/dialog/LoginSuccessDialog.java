/*
 * Shows a short-lived banner at the top of the screen that names the account which has just logged
 * in. The constructor loads the layout, sizes the banner from the screen, and picks its nine-patch
 * background. That background is either the bundled asset or an image file from the UI config,
 * when the SDK version allows it. setAccount then fills in the account text and the type icon.
 * show reports an autoLogin load event and schedules the dialog's own dismissal two seconds later.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

import java.io.InputStream;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

public class LoginSuccessDialog extends Dialog {
    
    private ImageView mAccountTypeIV;
    private TextView mAccountTV;
    /**
     * Stays null below SDK version 1.6.2, and then setAccount uses the bundled icons.
     */
    private UiConfigEntity  mConfigEntity;
    
    public LoginSuccessDialog(Context context) {
        super(context, R.style.TransparentDialog); // 自定义对话框样式
        
        setContentView(ResourceHelper.getLayout(context, "dialog_login_success")); // 自定义布局
        setCancelable(true); // 可取消对话框
        getWindow().setGravity(Gravity.TOP);
        mAccountTV = findViewById(ResourceHelper.getId(context, "login_account_tv"));
        mAccountTypeIV = findViewById(ResourceHelper.getId(context, "account_type_iv"));
        
        // 获取视图
        final ConstraintLayout dialogView = findViewById(ResourceHelper.getId(context, "base_ver_cons"));
        
        if (dialogView != null) {
            // 根据屏幕尺寸调整大小
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Uses the shorter screen side, so the banner height is the same in portrait and
            // landscape. For example, a 1080x2340 screen gives width 1080 and height (int) 138.24
            // = 138 px.
            int width = Math.min(metrics.heightPixels, metrics.widthPixels);
            ViewGroup.LayoutParams params = dialogView.getLayoutParams();
            params.height = (int) (width * 0.128);
            try {
                // Below version 1.6.2 the config is never read and the bundled nine-patch asset is
                // always the background.
                if (!SdkVersion.ge("1.6.2")) {
                    try (InputStream stream = context.getAssets().open("dialog_login_success.9.png")) {
                        dialogView.setBackground(NinePatchDrawable.createFromStream(stream, null));
                    }
                    return;
                } else {
                    mConfigEntity = DALREMEX.getInstance().getUiConfigEntity();
                    // A missing config, or an empty background path, falls back to the same
                    // bundled asset as the older-version branch.
                    if (mConfigEntity == null || TextUtils.isEmpty(mConfigEntity.getLoginTipBackground())) {
                        try (InputStream stream = context.getAssets().open("dialog_login_success.9.png")) {
                            dialogView.setBackground(NinePatchDrawable.createFromStream(stream, null));
                        }
                        return;
                    } else {
                        // Builds the nine-patch from the bitmap decoded from the configured file
                        // path. This branch, and any caught exception, go on to setLayoutParams
                        // below.
                        dialogView.setBackground(NinePatchChunk.create9PatchDrawable(context, BitmapFactory.decodeFile(mConfigEntity.getLoginTipBackground()), null));
                    }
                }
            } catch (Exception e) {
                // A failure to open the asset or decode the file is only logged, and the layout
                // keeps its default background.
                e.printStackTrace();
            }
            dialogView.setLayoutParams(params);
        }
    }
    
    /**
     * Builds an HTML string: the account, as returned by StringUtils.dimAccount, in dark grey,
     * then a welcome phrase in lighter grey. It then picks the icon by loginType: 1 is phone, 2 is
     * email, 3 is guest. Each type prefers an icon file path from the UI config and falls back to
     * a bundled mipmap. Any other loginType leaves the icon unchanged and the text without a
     * prefix.
     */
    public LoginSuccessDialog setAccount(String phoneNum, int loginType) {
        String accountStr = "<font color='#333333'> " + StringUtils.dimAccount(phoneNum, false) + " </font> <font color='#aa9d9d'> ，欢迎进入游戏</font>";
        // Reads the config again here, so a config that became available after construction is
        // still used.
        if (SdkVersion.ge("1.6.2")) {
            mConfigEntity = DALREMEX.getInstance().getUiConfigEntity();
        }
        switch (loginType) {
            case 1:
                if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getPhoneIcon())) {
                    mAccountTypeIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getPhoneIcon()));
                } else {
                    mAccountTypeIV.setImageResource(R.mipmap.account_phone);
                }
                break;
            case 2:
                if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getEmailIcon())) {
                    mAccountTypeIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getEmailIcon()));
                } else {
                    mAccountTypeIV.setImageResource(R.mipmap.account_email);
                }
                break;
            case 3:
                if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getGuestIcon())) {
                    mAccountTypeIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getGuestIcon()));
                } else {
                    mAccountTypeIV.setImageResource(R.mipmap.account_guest);
                }
                // Only the guest type gets the extra leading player label in front of the account
                // text.
                accountStr = "<font color='#aa9d9d'>玩家</font>" + accountStr;
                break;
        }
        mAccountTV.setText(Html.fromHtml(accountStr));
        return this;
    }
    
    @Override
    public void show() {
        super.show();
        // Reports the load event with a stay time of 0, then posts the dismissal. The no-argument
        // Handler binds to the calling thread's looper, so show must run on a thread that has one,
        // such as the main thread.
        LoginReport.event(
                "autoLogin",
                "autoLogin_load",
                LoginReport.ActionType.ENTER,
                0,
                "success",
                "");
        // 设置定时器或任务延迟2秒后关闭对话框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 关闭对话框
                try {
                    // The dialog is cancelable, so the user may already have closed it. isShowing
                    // avoids a second dismiss, and any exception here is only logged.
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }
    
    
}
