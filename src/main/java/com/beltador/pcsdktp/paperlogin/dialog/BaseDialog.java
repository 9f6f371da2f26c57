package com.beltador.pcsdktp.paperlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.compat.dedup.DeDup;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.LoadingUtils;

/**
 * Base of the login dialogs. The constructor calls initView(), where subclasses set their layout
 * and bind views; setConfig() applies the game's UI config once the dialog is created on its first
 * show. Only the dialogs' own buttons close them, and while one is shown DeDup.LOGIN is busy.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;
    protected UiConfigEntity mConfigEntity;
    /**
     * When show() last displayed the dialog; 0 while it has never been shown.
     */
    protected long mCreateTime;
    /**
     * Width of the dialog (view base_cons) as a share of the screen's shorter side: 338 of 375.
     */
    protected float mScale = 0.9013333f;

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        setCancelable(false);
        // Below SDK 1.6.2 there is no hot-updated UI config.
        if (SdkVersion.ge("1.6.2")) {
            mConfigEntity = DALREMEX.getInstance().getUiConfigEntity();
        }
        initView();
    }

    /**
     * Subclasses set their layout here after calling super; the base needs no layout.
     */
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setConfig();
    }

    /**
     * Sizes base_cons to the screen and, from the UI config, sets the large logo and the close icon.
     */
    protected void setConfig() {
        View layout = findViewById(ResourceHelper.getId(mContext, "base_cons"));
        if (layout != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int w = Math.min(dm.heightPixels, dm.widthPixels);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = (int) (w * mScale);
            layout.setLayoutParams(layoutParams);
        }
        if (!SdkVersion.ge("1.6.2") || mConfigEntity == null) {
            return;
        }
        ImageView logoIV = findViewById(ResourceHelper.getId(mContext, "logo_large_iv"));
        if (logoIV != null && !TextUtils.isEmpty(mConfigEntity.getLargeLogoIcon())) {
            Drawable drawable = Drawable.createFromPath(mConfigEntity.getLargeLogoIcon());
            logoIV.setImageDrawable(drawable);
        }
        ImageView closeIV = findViewById(ResourceHelper.getId(mContext, "close_iv"));
        if (closeIV != null && !TextUtils.isEmpty(mConfigEntity.getExitIcon())) {
            closeIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getExitIcon()));
        }
    }

    @Override
    public void show() {
        mCreateTime = System.currentTimeMillis();
        super.show();
        DeDup.LOGIN.remark(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DeDup.LOGIN.unRemark(this);
    }

    /**
     * Whole seconds since the last show(); dismiss keeps it, so it can be read after dismissing.
     */
    protected long getStayTime() {
        return (System.currentTimeMillis() - mCreateTime) / 1000;
    }

    protected void showLoading(String hint) {
        LoadingUtils.showLoading(mContext, hint);
    }

    protected void dismissLoading() {
        LoadingUtils.dismissLoading();
    }
}
