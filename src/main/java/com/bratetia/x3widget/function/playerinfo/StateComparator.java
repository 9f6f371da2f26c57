/*
 * Orders player-info items by state value ascending, treating a null state as Incomplete. Ties
 * fall back to original sort weight, so items in the same state keep their Init order.
 */
package com.bratetia.x3widget.function.playerinfo;

import java.util.Comparator;

class StateComparator implements Comparator<PlayerInfoItemData> {
    @Override
    public int compare(PlayerInfoItemData s1, PlayerInfoItemData s2) {
        PlayerInfoItemState s1State = s1.state == null ? PlayerInfoItemState.Incomplete : s1.state;
        PlayerInfoItemState s2State = s2.state == null ? PlayerInfoItemState.Incomplete : s2.state;

        if (!s1State.equals(s2State)){
            return Integer.compare(s1State.getValue(), s2State.getValue());
        }else {
            return Integer.compare(s1.originalSortWeight, s2.originalSortWeight);
        }
    }
}
