/*
 * Stand-in for Aliyun number auth's AbstractPnsViewDelegate: told when the registered xml layout of the login page
 * is inflated; findViewById looks in that layout.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View mRootView;

    public abstract void onViewCreated(View view);

    /** Called by the login page with the inflated layout. */
    public final void attach(View view) {
        mRootView = view;
        onViewCreated(view);
    }

    public final <T extends View> T findViewById(int id) {
        return mRootView == null ? null : mRootView.<T>findViewById(id);
    }
}
