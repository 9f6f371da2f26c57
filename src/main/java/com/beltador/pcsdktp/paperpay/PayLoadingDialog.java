/*
 * Shows a non-cancelable loading dialog for the pay flow, with a spinner image that rotates while
 * the dialog is up. The constructor inflates the layout and finds the spinner once. show() sizes
 * the root container from the screen, starts the rotation and then shows the window. dismiss()
 * stops the rotation before closing.
 */
package com.beltador.pcsdktp.paperpay;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

public class PayLoadingDialog extends Dialog {

    private Context mContext;

    private ImageView mLoadingIV;

    public PayLoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setContentView(ResourceHelper.getLayout(context, "dialog_pay_loading"));
        // The user cannot close it with back or an outside touch, so the pay code has to dismiss
        // it.
        setCancelable(false);
        mContext = context;
        mLoadingIV = findViewById(ResourceHelper.getId(context, "loading_iv"));
    }

    @Override
    public void show() {
        // base_cons is looked up on every show, which relies on the content view set in the
        // constructor.
        ConstraintLayout baseCons = findViewById(ResourceHelper.getId(mContext, "base_cons"));
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int screenSize = Math.min(width, height);
        ViewGroup.LayoutParams layoutParams = baseCons.getLayoutParams();
        // The width is 0.38666… of the shorter screen side: a 1080×2340 screen gives 1080 ×
        // 0.38666… = 417.6, truncated to 417 px.
        layoutParams.width = (int) (screenSize * 0.38666666666666666);
        baseCons.setLayoutParams(layoutParams);

        // One full turn about the image centre every 1500 ms, repeated without end at constant
        // speed, until dismiss() clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mLoadingIV.startAnimation(rotateAnimation);
        super.show();
    }

    @Override
    public void dismiss() {
        if (mLoadingIV != null) {
            mLoadingIV.clearAnimation();
        }
        super.dismiss();
    }
}
