/*
 * Holds integer orientation codes; the one-key dialog passes CHANNEL_PORTRAIT on API 26.
 */
package com.beltador.pcsdktp.onekey;

public @interface Constant {

    int LANDSCAPE = 1;
    int PORTRAIT = 2;
    int CHANNEL_PORTRAIT = 3;
}
