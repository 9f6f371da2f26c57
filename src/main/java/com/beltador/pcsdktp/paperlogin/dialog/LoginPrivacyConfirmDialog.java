/*
 * A privacy-agreement confirmation dialog that a login screen shows before it goes on. The deny
 * button closes the dialog and reports a rejection. The agree button passes control to a
 * registered callback and reports agreement. Both reports are tagged with the page name passed to
 * the constructor, so they are filed under the calling screen's page.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.view.View;

import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.LoginReport;

public class LoginPrivacyConfirmDialog extends BaseProtocolDialog {
    
    private String pageName = "";
    
    /**
     * May be null. When it is null, the agree button only sends its report and the dialog stays
     * open, because the agree handler never dismisses the dialog itself.
     */
    private IOnPrivacyAgreeCallback agreeCallback;
    
    public LoginPrivacyConfirmDialog(Context context, String pageName) {
        super(context);
        this.pageName = pageName;
    }
    
    @Override
    protected String[] getProtocolPrefixSuffix() {
        return new String[]{
                "",
                ""
        };
    }
    
    @Override
    void setButtonBg() {
        
    }
    
    @Override
    void agreeReport() {
        
    }
    
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.dialog_privacy_confirm_layout);
        
        View denyView = findViewById(R.id.tv_deny);
        // Deny dismisses the dialog before it reports. The event name is built from pageName, so
        // "passLogin" gives "passLogin_argeeProtocol_click".
        denyView.setOnClickListener(view -> {
            dismiss();
            LoginReport.event(
                    pageName,
                    pageName + "_argeeProtocol_click",
                    LoginReport.ActionType.CLICK,
                    getStayTime(),
                    "rejectProt",
                    "");
        });
        
        View agreeView = findViewById(R.id.tv_agree);
        
        agreeView.setOnClickListener(view -> {
            if (agreeCallback != null) {
                agreeCallback.onAgree();
            }
            
            LoginReport.event(
                    pageName,
                    pageName + "_argeeProtocol_click",
                    LoginReport.ActionType.CLICK,
                    getStayTime(),
                    "argee",
                    "");
        });
    }
    
    public void setOnPrivacyAgreeCallback(IOnPrivacyAgreeCallback agreeCallback) {
        this.agreeCallback = agreeCallback;
    }
    
    interface IOnPrivacyAgreeCallback {
        void onAgree();
    }
}
