/*
 * Shows why a payment did not finish and lets the user either return a result to Unity or, for
 * timeouts and network errors, query the order again. The status given to setStatus picks the text
 * and what both buttons do: CANCEL and FAIL end the flow, while TIMEOUT and NET_ERROR allow up to
 * five retries. Each retry shows a loading dialog, locks the button behind a countdown that grows
 * by 20 seconds per try, and queries the order's trade status. The answer can turn the page into
 * FAIL, show the success dialog, or leave the page open for another retry.
 */
package com.beltador.pcsdktp.paperpay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

import io.reactivex.functions.Consumer;

public class PayFailedDialog extends PayBaseDialog {

    private TextView mTitleTV;
    private TextView mReasonTV;
    private TextView mButtonTV;
    private ConstraintLayout mButton;

    /**
     * Drives the text and both click handlers; it stays FAIL until setStatus is called, and retry
     * responses can change it later.
     */
    private int mStatus = PayStatus.FAIL;
    /**
     * Start empty, so a FAIL page built without setErrCode or setErrMsg shows empty brackets
     * rather than null.
     */
    private String errCode = "";
    private String errorMsg = "";

    /**
     * Retries started so far; the click handler checks it against 5 before each retry and the
     * response checks it against 4, so the fifth retry is the last.
     */
    private int retryTime = 0;

    /**
     * Order to query on retry; the timeout and net-error paths set it, and the FAIL and CANCEL
     * paths do not.
     */
    private String orderId;

    public PayFailedDialog(@NonNull Context context) {
        super(context);

        setContentView(ResourceHelper.getLayout(context, "dialog_pay_failed"));
        mReasonTV = findViewById(ResourceHelper.getId(mContext, "pay_fail_cause_tv"));
        mTitleTV = findViewById(ResourceHelper.getId(mContext, "pay_fail_title_tv"));
        mButtonTV = findViewById(ResourceHelper.getId(mContext, "retry_tv"));
        mButton = findViewById(ResourceHelper.getId(mContext, "retry_cons"));
        // Close always returns a result and dismisses: -2 "cancel" for CANCEL, a JSON object with
        // ret -1 plus the stored code and message for FAIL, and -1 with the message for TIMEOUT
        // and NET_ERROR. The click is reported before the switch.
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(v -> {
            LoginReport.event("payResult", "pay_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
            switch (mStatus) {
                case PayStatus.CANCEL:
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, "cancel"));
                    dismiss();
                    break;
                case PayStatus.FAIL:
                    JSONObject jo = new JSONObject();
                    jo.put("ret", -1);
                    jo.put("code", errCode);
                    jo.put("msg", errorMsg);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", jo.toJSONString());
                    dismiss();
                    break;
                default:
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, errorMsg));
                    dismiss();
                    break;
            }
        });

        // For CANCEL and FAIL the results match the close button. For TIMEOUT and NET_ERROR the
        // button retries while fewer than five retries have run, then returns -1 with the message;
        // for example, retryTime 4 still retries and becomes 5, while retryTime 5 returns.
        mButton.setOnClickListener(v -> {
            switch (mStatus) {
                case PayStatus.CANCEL:
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, "cancel"));
                    dismiss();
                    LoginReport.event("payResult", "pay_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                    break;
                case PayStatus.FAIL:
                    JSONObject jo = new JSONObject();
                    jo.put("ret", -1);
                    jo.put("code", errCode);
                    jo.put("msg", errorMsg);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", jo.toJSONString());
                    dismiss();
                    LoginReport.event("payResult", "pay_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                    break;
                default:
                    if (retryTime < 5) {
                        retry();
                        LoginReport.event("payResult", "pay_retry_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                    } else {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, errorMsg));
                        dismiss();
                        LoginReport.event("payResult", "pay_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                    }
                    break;
            }
        });

    }

    /**
     * Renders the text immediately, so for FAIL the code and message must be set before this call,
     * or the reason line shows the old values.
     */
    public PayFailedDialog setStatus(@PayStatus int status) {
        this.mStatus = status;
        setContent();
        return this;
    }

    public PayFailedDialog setErrCode(final String code) {
        this.errCode = code;
        return this;
    }

    public PayFailedDialog setErrMsg(final String msg) {
        this.errorMsg = msg;
        return this;
    }

    public PayFailedDialog setOrderId(final String order) {
        this.orderId = order;
        return this;
    }

    /**
     * Only FAIL re-lights and re-enables the button, which undoes the locked state retry() leaves;
     * the other statuses keep whatever enabled state the button already has.
     */
    private void setContent() {
        switch (mStatus) {
            case PayStatus.CANCEL:
                mTitleTV.setText(ResourceHelper.getString(mContext, "pay_cancel"));
                mReasonTV.setText(ResourceHelper.getString(mContext, "pay_user_cancel"));
                mButtonTV.setText(ResourceHelper.getString(mContext, "pay_back_game"));
                break;
            case PayStatus.TIMEOUT:
                mTitleTV.setText(ResourceHelper.getString(mContext, "pay_timeout"));
                mReasonTV.setText(ResourceHelper.getString(mContext, "pay_timeout_content"));
                mButtonTV.setText(ResourceHelper.getString(mContext, "pay_retry"));
                break;
            case PayStatus.NET_ERROR:
                mTitleTV.setText(ResourceHelper.getString(mContext, "pay_net_error"));
                mReasonTV.setText(ResourceHelper.getString(mContext, "pay_net_error_content"));
                mButtonTV.setText(ResourceHelper.getString(mContext, "pay_retry"));
                break;
            case PayStatus.FAIL:
                mTitleTV.setText(ResourceHelper.getString(mContext, "pay_failed"));
                mReasonTV.setText(String.format("code[%s],msg[%s]", errCode, errorMsg));
                mButtonTV.setText(ResourceHelper.getString(mContext, "pay_back_game"));

                mButton.setBackgroundResource(R.mipmap.pay_button_light);
                mButton.setEnabled(true);
        }
    }

    private void retry() {
        // Incremented before the countdown length is computed, so the first retry waits 20 s, the
        // second 40 s, and the fifth 100 s.
        retryTime++;
        final PayLoadingDialog dialog = new PayLoadingDialog(mContext);
        dialog.show();
        // Locked until the countdown ends or a response turns the page into FAIL, so the button
        // cannot start another retry meanwhile.
        mButton.setBackgroundResource(R.mipmap.pay_button_dark);
        mButton.setEnabled(false);
        CountDownHelper.addListener(getClass().getName(), new CountDownHelper.onCountGap() {
            @Override
            public void onCount(long millisUntilFinished) {
                // Once a response has switched the page to FAIL, later ticks leave the FAIL text
                // and button alone.
                if (mStatus == PayStatus.FAIL) return;
                if (millisUntilFinished > 0) {
                    // Whole seconds left, truncated, so 15,400 ms shows 15.
                    String text = "重试(" + millisUntilFinished / 1000 + ")";
                    mButtonTV.setText(text);
                } else {
                    mButton.setBackgroundResource(R.mipmap.pay_button_light);
                    mButton.setEnabled(true);
                    // After five retries the label offers going back instead of retrying, matching
                    // the click handler's limit.
                    mButtonTV.setText(ResourceHelper.getString(mContext, retryTime < 5 ? "pay_retry" : "pay_back_game"));
                }
            }
        });
        CountDownHelper.addCounter(getClass().getName(), retryTime * 20000);
        CountDownHelper.start(getClass().getName());

        SimpleRequestPoster.commit(
                RetrofitClient.create(OrderConfigApi.class)
                        .getTradeStatus(orderId
                                , PCUser.getInstance().getNid()
                                , PCUser.getInstance().getToken())
                , new Consumer<OrderStatus>() {
                    @Override
                    public void accept(OrderStatus orderStatus) throws Exception {
                        dialog.dismiss();
                        if (!orderStatus.isSuccess()) {
                            if (orderStatus.getRet() == -13 || orderStatus.getRet() == -12) {
                                // A ret of -13 or -12 on the fifth retry ends retrying: the
                                // countdown stops and the page becomes FAIL with a generic
                                // retry-error reason, keeping the earlier errCode and errorMsg for
                                // the result JSON. On earlier retries only the texts change, and
                                // the button unlocks when the countdown ends.
                                if (retryTime > 4) {
                                    CountDownHelper.cancel(PayFailedDialog.this.getClass().getName());

                                    mStatus = PayStatus.FAIL;
                                    mButton.setBackgroundResource(R.mipmap.pay_button_light);
                                    mButton.setEnabled(true);

                                    mReasonTV.setText(ResourceHelper.getString(mContext, "pay_retry_error_content"));
                                    mButtonTV.setText(ResourceHelper.getString(mContext, "pay_back_game"));
                                } else {
                                    mTitleTV.setText(ResourceHelper.getString(mContext, "pay_net_error"));
                                    mReasonTV.setText(ResourceHelper.getString(mContext, "pay_net_error_content"));
                                }
                            } else {
                                // Any other failure code from the server is final: the countdown
                                // stops and the page shows FAIL with that ret and message.
                                CountDownHelper.cancel(PayFailedDialog.this.getClass().getName());
                                mStatus = PayStatus.FAIL;
                                errCode = String.valueOf(orderStatus.getRet());
                                errorMsg = orderStatus.getMsg();
                                setContent();
                            }
                        } else {
                            if (orderStatus.tradeSuccess()) {
                                // dismiss() also cancels this dialog's countdown.
                                new PaySuccessDialog(mContext).show();
                                dismiss();
                            } else {
                                // The request succeeded but the trade did not, so the page becomes
                                // a final FAIL showing the trade status and its description.
                                CountDownHelper.cancel(PayFailedDialog.this.getClass().getName());
                                mStatus = PayStatus.FAIL;
                                errCode = String.valueOf(orderStatus.getStatus());
                                errorMsg = orderStatus.getDesc();
                                setContent();
                            }
                        }
                    }
                }
                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request error keeps the page retryable as NET_ERROR with the exception
                        // message, but the texts are not redrawn; the button unlocks when the
                        // countdown ends.
                        dialog.dismiss();
                        mStatus = PayStatus.NET_ERROR;
                        errorMsg = throwable.getMessage();
                    }
                }
        );
    }

    @Override
    public void show() {
        ConstraintLayout layout = findViewById(ResourceHelper.getId(mContext, "base_cons"));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int size = Math.min(dm.heightPixels, dm.widthPixels);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Uses the same width rule as the choose dialog: 0.8506666666666667 of the shorter screen
        // side.
        layoutParams.width = (int) (0.8506666666666667 * size);
        layout.setLayoutParams(layoutParams);
        // Reported before the base show records the start time, so the stay time is 0 here.
        LoginReport.event("payResult", "pay_load", LoginReport.ActionType.ENTER, 0, "success", "");
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops a retry countdown so its ticks no longer touch this closed dialog.
        CountDownHelper.cancel(getClass().getName());
        // The stay time is measured from the last show().
        LoginReport.event("payResult", "pay_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PGLog.d("onWindowFocusChanged = " + hasFocus);
        Window window = getWindow();
        // When the window gains focus while the decor view has zero width or height, a layout pass
        // is requested so the dialog is measured again.
        if (hasFocus && (window != null)) {
            View decorView = window.getDecorView();
            if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {
                decorView.requestLayout();
            }
        }
    }

    /**
     * Values run from 0 to 3, and FAIL is 0, the same as an int that was never set.
     */
    public @interface PayStatus {
        int FAIL = 0;
        int CANCEL = 1;
        int NET_ERROR = 2;
        int TIMEOUT = 3;
    }
}
