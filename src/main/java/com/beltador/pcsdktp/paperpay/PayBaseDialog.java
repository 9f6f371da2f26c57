/*
 * Base for the payment dialogs: it applies the shared dialog style, blocks closing by back press
 * or outside touch, records when show() ran, and calls DeDup.PAY.remark on show and unRemark on
 * stop.
 */
package com.beltador.pcsdktp.paperpay;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.compat.dedup.DeDup;

public class PayBaseDialog extends Dialog {
    protected Context mContext;

    private long mCreateTime;

    public PayBaseDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.setCancelable(false);
        mContext = context;
    }

    @Override
    public void show() {
        mCreateTime = System.currentTimeMillis();
        super.show();
        DeDup.PAY.remark(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DeDup.PAY.unRemark(this);
    }

    /**
     * Whole seconds since the last show(), truncated, so 2,750 ms gives 2.
     */
    protected long getStayTime() {
        return (System.currentTimeMillis() - mCreateTime) / 1000;
    }
}
