/* Stand-in for the game SDK core's sub-platform id (com.beltador.compat): the "subPlatId" of the host's config. */
package com.beltador.compat.util;

import com.beltador.gamelib.DALREMEX;

public final class SubPlatIdUtil {
    private SubPlatIdUtil() {
    }

    public static int getSubPlatIdInt() {
        return Integer.parseInt(DALREMEX.getInstance().getConfig("subPlatId", "0"));
    }
}
