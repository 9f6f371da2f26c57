/*
 * Holds two shared busy-marker stacks of Window.Callback, one for login and one for payment.
 */
package com.beltador.pcsdktp.compat.dedup;

import android.view.Window;

public class DeDup {

    /**
     * 登录的串行行为
     */
    public static final WeakRefListDeDup<Window.Callback> LOGIN = new WeakRefListDeDup<>();
    /**
     * 支付的串行行为
     */
    public static final WeakRefListDeDup<Window.Callback> PAY = new WeakRefListDeDup<>();

}
