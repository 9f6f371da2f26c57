/*
 * Non-cancellable loading dialog that shows an animated image loaded with Glide and an optional
 * hint line. show() records it in DeDup.LOGIN and onStop removes it, so the record is held while
 * the dialog is on screen.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.compat.dedup.DeDup;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

public class LoadingDialog extends Dialog {
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomLoadingDialog);
        mContext = context;
        // Back presses and outside touches cannot close it; callers have to dismiss it.
        setCancelable(false);

        setContentView(ResourceHelper.getLayout(mContext, "dialog_custom_loading"));

        ImageView loadingIV = findViewById(ResourceHelper.getId(mContext, "loading_iv"));

        Glide.with(context).load(R.mipmap.pc_login_loading).into(loadingIV);
    }

    @Override
    public void show() {
        super.show();
        DeDup.LOGIN.remark(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DeDup.LOGIN.unRemark(this);
    }

    /**
     * An empty or null message hides the hint view instead of leaving a blank line; returns this
     * for chaining.
     */
    public LoadingDialog setHint(String msg) {
        TextView hintTV = findViewById(ResourceHelper.getId(getContext(), "loading_tv"));
        hintTV.setText(msg);
        hintTV.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }
}
