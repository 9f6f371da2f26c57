/*
 * Shows the product and the visible pay ways, then carries one purchase attempt to its end. Commit
 * creates an order through PCPay and starts a 20-second countdown, and the public paySuccess,
 * payError, payCancel and payTimeout methods take the result; paySuccess first asks the server for
 * the trade status. Each outcome hides the loading dialog, opens a PaySuccessDialog or a
 * PayFailedDialog and dismisses this one, and that dismiss stops the countdown. If the countdown
 * runs out first, the timeout path fires using the order id from BeltadorSDK.
 */
package com.beltador.pcsdktp.paperpay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

public class PayChooseDialog extends PayBaseDialog {

    /**
     * 支付超时时长（ms）
     */
    private static final int PAY_TIMEOUT_TIME_MS = 1000 * 20;

    /**
     * Milliseconds left on the order countdown; show() and a finished countdown both reset it to
     * 20,000, so the next startCount begins from the full span.
     */
    private long mCount = PAY_TIMEOUT_TIME_MS;

    /**
     * Set by setPay; the commit click writes the chosen pay way's extra into it, so setPay must
     * run before the user can commit, or that click throws a NullPointerException.
     */
    private PayData mData;

    private TextView mNameTV;
    private TextView mPriceTV;
    private ConstraintLayout mCommitCons;
    private RecyclerView mTypeRV;

    private PayWayAdapter mPayWayAdapter;

    /**
     * Created once and reused: commit shows it, and every outcome method hides it before opening
     * the next dialog.
     */
    private PayLoadingDialog mLoadingDialog;

    public PayChooseDialog(@NonNull Context context) {
        super(context);

        setContentView(ResourceHelper.getLayout(context, "dialog_pay_choose"));

        // Closing sends a cancel result (-2, "cancel") to the Unity pay/buy callback, reports the
        // click with the stay time, then dismisses.
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(v -> {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, "cancel"));
            LoginReport.event("pay", "pay_cancel_click"
                    , LoginReport.ActionType.CLICK, getStayTime(), "success", "");
            dismiss();
        });

        mNameTV = findViewById(ResourceHelper.getId(mContext, "product_name_tv"));
        mPriceTV = findViewById(ResourceHelper.getId(mContext, "product_price_tv"));
        mCommitCons = findViewById(ResourceHelper.getId(mContext, "pay_commit_cons"));
        mTypeRV = findViewById(ResourceHelper.getId(mContext, "pay_type_rv"));

        mLoadingDialog = new PayLoadingDialog(mContext);

        mTypeRV.setLayoutManager(new LinearLayoutManager(mContext));
        mPayWayAdapter = new PayWayAdapter();
        mTypeRV.setAdapter(mPayWayAdapter);

        // Does nothing when no pay way is selected. Otherwise the loading dialog goes up, the
        // selected way's extra and charge type go into the order request, and the countdown
        // starts, which requires this dialog to still be showing.
        mCommitCons.setOnClickListener(v -> {
            final PayWayEntity entity = mPayWayAdapter.getSelectedPayWay();
            if (entity != null) {
                mLoadingDialog.show();
                mData.setExtra(entity.getExtra());
                PCPay.getInstance().createOrder(mData, entity.getChargeType());
                startCount();
                LoginReport.event("pay", "pay_commit_click"
                        , LoginReport.ActionType.CLICK, getStayTime(), "success", "");
            }
        });

    }

    public PayChooseDialog setPay(final PayData data) {
        this.mData = data;
        mNameTV.setText(data.getProductName());
        mPriceTV.setText(data.getPrice());

        return this;
    }

    /**
     * Edits the given list in place, so it must be mutable: hidden entries are removed, and
     * because earlier removals shift the indexes, the first visible entry ends up at index 0 and
     * is the only one selected. For example, [hidden A, B, C] leaves [B, C] with B selected.
     */
    public PayChooseDialog setPayWay(final List<PayWayEntity> list) {
        Iterator<PayWayEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            final PayWayEntity entity = iterator.next();
            if (!entity.isShow()) {
                iterator.remove();
                continue;
            } else {
                entity.setSelect(list.indexOf(entity) == 0);
            }
            // The icon comes from the first name substring that matches, checked in this order;
            // the third match also gets a JSON extra with specified_channel set to pcredit, which
            // the commit click passes on to the order. Names that match none keep their icon and
            // extra.
            if (entity.getName().contains("支付宝")) {
                entity.setIconId(R.mipmap.pay_ali);
            } else if (entity.getName().contains("微信")) {
                entity.setIconId(R.mipmap.pay_wx);
            } else if (entity.getName().contains("花呗")) {
                entity.setIconId(R.mipmap.pay_hb);
                JSONObject payJo = new JSONObject();
                payJo.put("specified_channel", "pcredit");
                entity.setExtra(payJo);
            }
        }
        mPayWayAdapter.setList(list);
        return this;
    }

    /**
     * Asks for the trade status once. A failed request with ret -13 or -12, or a transport error,
     * leads to the net-error page with the order id so the user can retry there. Any other failed
     * ret, or a successful request whose trade did not succeed, leads to FAIL with that code and
     * message. Only a successful trade shows PaySuccessDialog.
     */
    public void paySuccess(final String orderId) {
        //轮询订单状态
        SimpleRequestPoster.commit(
                RetrofitClient.create(OrderConfigApi.class)
                        .getTradeStatus(orderId
                                , PCUser.getInstance().getNid()
                                , PCUser.getInstance().getToken())
                , new Consumer<OrderStatus>() {
                    @Override
                    public void accept(OrderStatus orderStatus) throws Exception {
                        if (!orderStatus.isSuccess()) {
                            if (orderStatus.getRet() == -13 || orderStatus.getRet() == -12) {
                                payNetError(orderStatus.getMsg(), orderId);
                            } else {
                                payError(String.valueOf(orderStatus.getRet()), orderStatus.getMsg(), PayFailedDialog.PayStatus.FAIL);
                            }
                        } else {
                            if (orderStatus.tradeSuccess()) {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                                new PaySuccessDialog(mContext).show();
                                dismiss();
                            } else {
                                payError(String.valueOf(orderStatus.getStatus()), orderStatus.getDesc(), PayFailedDialog.PayStatus.FAIL);
                            }
                        }
                    }
                }
                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        payNetError(throwable.getMessage(), orderId);
                    }
                }
        );
    }

    public void payError(String code, String msg, int status) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Code and message are set before setStatus because setStatus renders the FAIL text from
        // them right away; the dismiss that follows also stops the countdown.
        new PayFailedDialog(mContext)
                .setErrCode(code)
                .setErrMsg(msg)
                .setStatus(status)
                .show();
        dismiss();
    }

    public void payCancel() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        new PayFailedDialog(mContext)
                .setStatus(PayFailedDialog.PayStatus.CANCEL)
                .show();
        dismiss();
    }

    /**
     * Passes the order id to the failure dialog so its retry button can query this same order.
     */
    public void payTimeout(String orderId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        new PayFailedDialog(mContext)
                .setErrMsg("timeout")
                .setOrderId(orderId)
                .setStatus(PayFailedDialog.PayStatus.TIMEOUT)
                .show();
        dismiss();
    }

    public void payNetError(String msg, String orderId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        new PayFailedDialog(mContext)
                .setErrMsg(msg)
                .setOrderId(orderId)
                .setStatus(PayFailedDialog.PayStatus.NET_ERROR)
                .show();
        dismiss();
    }

    public void startCount() {
        // A dialog that is not showing never starts a countdown, so no timeout can fire for it.
        if (!isShowing()) return;
        // Listener and counter are registered under this class's name, the same key cancelCount
        // uses.
        CountDownHelper.addListener(getClass().getName(), new CountDownHelper.onCountGap() {
            @Override
            public void onCount(long millisUntilFinished) {
                mCount = millisUntilFinished;
                PGLog.d("" + millisUntilFinished);
                // Only a tick below zero counts as expiry. An empty order id from BeltadorSDK
                // leads to FAIL with code -1; otherwise the timeout page opens for that order.
                if (millisUntilFinished < 0) {
                    mCount = PAY_TIMEOUT_TIME_MS;
                    String order = BeltadorSDK.getOrderId();
                    if (TextUtils.isEmpty(order)) {
                        payError("-1", "failed", PayFailedDialog.PayStatus.FAIL);
                    } else {
                        payTimeout(order);
                    }
                }
            }
        });
        // Counts down from mCount, which show() sets to the full 20,000 ms.
        CountDownHelper.addCounter(getClass().getName(), mCount);
        CountDownHelper.start(getClass().getName());
    }

    public void cancelCount() {
        CountDownHelper.cancel(getClass().getName());
    }

    @Override
    public void show() {
        ConstraintLayout layout = findViewById(ResourceHelper.getId(mContext, "root"));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int size = Math.min(dm.heightPixels, dm.widthPixels);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Width is 0.8506666666666667 of the shorter screen side, so it is the same in either
        // orientation; for example, 1080×1920 gives 1080 × 0.85067 ≈ 918 px after truncation.
        layoutParams.width = (int) (0.8506666666666667 * size);
        layout.setLayoutParams(layoutParams);
        // Reported before the base show records the start time, so the stay time is 0 here.
        LoginReport.event("pay", "pay_load"
                , LoginReport.ActionType.ENTER, 0, "success", "");
        // Resetting before showing gives a reused dialog the full 20 seconds again.
        mCount = PAY_TIMEOUT_TIME_MS;
        super.show();
    }

    @Override
    public void dismiss() {
        // Every outcome path ends here, so cancelling the countdown here keeps a later tick from
        // firing the timeout on a closed dialog; the reported stay time is measured from the last
        // show().
        super.dismiss();
        cancelCount();
        LoginReport.event("pay", "pay_unload"
                , LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
    }
}
