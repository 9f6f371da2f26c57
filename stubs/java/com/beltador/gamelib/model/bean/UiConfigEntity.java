/*
 * Stand-in for the game SDK core's login UI config (com.beltador.gamelib): the same thing as the project's UiConfig
 * (every getter the code calls matches); DALREMEX keeps what the game sent on account/login/ui/config.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.pcsdktp.compat.UiConfig;

public class UiConfigEntity extends UiConfig {
}
