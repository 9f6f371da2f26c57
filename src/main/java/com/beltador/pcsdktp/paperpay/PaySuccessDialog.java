/*
 * Shows a pay-success dialog that reports a finished purchase back to Unity and logs its lifecycle
 * events. The close control and the back-to-game control do the same thing: each sends a ret 0
 * result on the pay/buy route, then dismisses. Because dismiss() logs pay_unload, a click logs
 * pay_unload before its pay_back_click. show() sizes the root from the shorter screen side and
 * logs pay_load before showing. If the window gains focus while its decor view has zero size, a
 * new layout is requested.
 */
package com.beltador.pcsdktp.paperpay;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

public class PaySuccessDialog extends PayBaseDialog {

    public PaySuccessDialog(Context context) {
        super(context);
        setContentView(ResourceHelper.getLayout(context, "dialog_pay_success"));
        findViewById(ResourceHelper.getId(mContext, "close_rl"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result 0 with an empty message, the same route and result as the
                        // back-to-game control below, so either control ends the flow the same
                        // way.
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, ""));
                        dismiss();
                        // This runs after dismiss(), so this event follows pay_unload and its stay
                        // time is read after the window closed.
                        LoginReport.event("payResult", "pay_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                    }
                });
        findViewById(ResourceHelper.getId(mContext,"back_game_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, ""));
                dismiss();
                LoginReport.event("payResult", "pay_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
            }
        });
    }

    @Override
    public void show() {
        ConstraintLayout baseCons = findViewById(ResourceHelper.getId(mContext, "base_cons"));
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int screenSize = Math.min(width, height);
        ViewGroup.LayoutParams layoutParams = baseCons.getLayoutParams();
        // 0.85066… of the shorter side: a 1080 px short side gives 918.72, truncated to 918 px.
        layoutParams.width = (int) (screenSize * 0.8506666666666667);
        baseCons.setLayoutParams(layoutParams);
        // pay_load is logged before the window is shown, before its start time: its stay time is 0.
        LoginReport.event("payResult", "pay_load", LoginReport.ActionType.ENTER, 0, "success", "");
        super.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PGLog.d("onWindowFocusChanged = " + hasFocus);
        Window window = this.getWindow();
        if (hasFocus && null != window) {
            View decorView = window.getDecorView();
            // A focused window with zero width or height has not been laid out, so requestLayout
            // asks for another pass.
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {
                decorView.requestLayout();
                PGLog.d("布局异常，重新布局");
            }
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Logged after the window is dismissed, with the stay time read at that point.
        LoginReport.event("payResult", "pay_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
    }
}
