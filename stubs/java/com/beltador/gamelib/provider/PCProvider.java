/*
 * Stand-in for the game SDK core's PCProvider: the core's own file provider, declared on
 * "<package>.dalremex.provider"; it serves the roots of its xml of paths as the support FileProvider does.
 */
package com.beltador.gamelib.provider;

import android.support.v4.content.FileProvider;

public class PCProvider extends FileProvider {
}
