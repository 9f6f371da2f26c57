/*
 * Stand-in for Aliyun number auth's AuthRegisterXmlConfig: a layout the login page inflates into its body, with the
 * delegate told about it.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    final int layoutId;
    final AbstractPnsViewDelegate delegate;

    private AuthRegisterXmlConfig(Builder builder) {
        layoutId = builder.mLayoutId;
        delegate = builder.mDelegate;
    }

    public static class Builder {
        private int mLayoutId;
        private AbstractPnsViewDelegate mDelegate;

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            mLayoutId = layoutId;
            mDelegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig(this);
        }
    }
}
