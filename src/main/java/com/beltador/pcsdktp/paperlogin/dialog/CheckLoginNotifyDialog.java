package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.widget.TextView;

import com.beltador.compat.RetCode;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

/**
 * The play-limit notice that ends a limited login (outside play hours, banned, under age). Its
 * button closes it and tells the game the login was cancelled.
 */
public class CheckLoginNotifyDialog extends BaseDialog {

    public CheckLoginNotifyDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "dialog_check_login_notify"));
        findViewById(ResourceHelper.getId(mContext, "confirm_tv")).setOnClickListener(v -> {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
            dismiss();
        });
    }

    public CheckLoginNotifyDialog setNotification(String notification) {
        TextView tips = findViewById(ResourceHelper.getId(mContext, "check_login_tips"));
        tips.setText(notification);
        return this;
    }
}
