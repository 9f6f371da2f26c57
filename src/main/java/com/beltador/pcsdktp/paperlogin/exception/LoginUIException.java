/*
 * Exception carrying a message and a UI reaction kind; the message-only constructor picks TOAST,
 * while the no-argument one leaves eType at 0, which matches no kind.
 */
package com.beltador.pcsdktp.paperlogin.exception;

public class LoginUIException extends Exception {

    public @UIExceptionType
    int eType;

    public LoginUIException() {

    }

    public LoginUIException(String msg) {
        this(UIExceptionType.TOAST, msg);
    }

    public LoginUIException(@UIExceptionType int type, String msg) {
        super(msg);
        this.eType = type;
    }

    public @interface UIExceptionType {
        int TOAST = 1;
        int DISMISS = 2;
        int INTERRUPT = 3;
    }
}
