/*
 * Holds the player-info item list and the stamina data. On the first sort, Init removes the power
 * item from the array and parses its reservedString into PlayerInfoPowerData; it numbers the
 * remaining items by position. Every sort then rechecks each item against the current time and
 * orders the items with StateComparator. getPowerValueStr works out current stamina from the
 * recovery start, the cooldown and the cap, so it relies on sort having run Init.
 */
package com.bratetia.x3widget.function.playerinfo;

import com.alibaba.fastjson.JSON;
import com.bratetia.x3widget.LocalDataMgr;
import com.bratetia.x3widget.function.base.WidgetLocalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInfoLocalData extends WidgetLocalData {
    public PlayerInfoItemData[] playerInfoItemDataArray;
    public long powerRecoverTimestamp;

    /**
     * Stays null until Init finds a power item; until then the getters fall back to a 3600-second
     * cooldown, a current value of 0 and a cap of 0.
     */
    private PlayerInfoPowerData powerData;
    private boolean inited;

    public int getPowerRecoverCd(){
        return powerData != null ? powerData.powerRecoverCd : 3600;
    }

    public int getPowerCur(){
        return powerData != null ? powerData.powerCur : 0;
    }

    // 只根据时间来判断，不修改powerData内部数据
    public int getPowerMax(long timeNow){
        if (powerData == null){
            return 0;
        }
        // After the overdue second the fallback cap replaces the normal cap, and the power data
        // itself is left unchanged.
        if (getOverdueTimestamp() != 0 && timeNow > getOverdueTimestamp()){
            return powerData.powerMaxFallback;
        }else {
            return powerData.powerMax;
        }
    }

    private long getOverdueTimestamp(){
        return powerData != null ? powerData.overdueTimestamp : 0;
    }

    public String getPowerValueStr(){
        long timeNow = System.currentTimeMillis() / 1000;
        int pFCurrent = getPowerCur();
        long timeStart = powerRecoverTimestamp;

        if (getOverdueTimestamp() != 0 && timeNow >= getOverdueTimestamp()){
            // When expiry came after the recovery start, the points earned before expiry count
            // against the normal cap, and recovery restarts at the expiry time. With a cooldown of
            // 3600, a start of 0 and an overdue time of 7200, this adds 2 points and moves the
            // start to 7200.
            long overdueTimeDiff = powerData.overdueTimestamp - powerRecoverTimestamp;
            if (overdueTimeDiff > 0){
                // 过期时间比记录的时间要大，正常逻辑，处理一下过期前已积攒的体力
                int pFMax = powerData.powerMax;
                int recoveredOverDue = (int) (overdueTimeDiff / getPowerRecoverCd());
                pFCurrent += recoveredOverDue;
                pFCurrent = Math.min(pFCurrent, pFMax);
                timeStart = powerData.overdueTimestamp;
            }
        }

        long timeDiff = timeNow - timeStart;
        int pFMax = getPowerMax(timeNow);
        // Each whole cooldown since the start adds one point, up to the cap. With current 5, cap
        // 10 and 9000 seconds at 3600, this gives 5 + 2 = 7 and the text "7/10".
        if (pFCurrent < pFMax && timeDiff > 0){
            int recoverd = (int) (timeDiff / getPowerRecoverCd());
            pFCurrent += recoverd;
            pFCurrent = Math.min(pFCurrent, pFMax);
        }

        // The shown value never falls below the stored current value, even when that value is
        // above the cap.
        if (pFCurrent < getPowerCur()){
            pFCurrent = getPowerCur();
        }
        return String.format("%d/%d", pFCurrent, pFMax);
    }

    /**
     * Init runs on the first sort only, so an array without a power item keeps its original states,
     * values and order on later sorts.
     */
    public void sort(){
        long timeNowSecond = System.currentTimeMillis() / 1000;

        if (!inited){
            Init();
        }

        for (PlayerInfoItemData data :
                playerInfoItemDataArray) {
            data.checkStateChangeAndCacheTime(timeNowSecond);
        }

        Arrays.sort(playerInfoItemDataArray, new StateComparator());
    }

    /**
     * Every item, the power item included, first gets its original state and value snapshot. If
     * several power items exist, the last one parsed sets powerData.
     */
    private void Init() {
        inited = true;
        int srvzone = LocalDataMgr.getInstance().getServerTimeZone(this.playerUid);

        List<PlayerInfoItemData> itemDatas = new ArrayList<>();

        for (PlayerInfoItemData infoItemData :
                playerInfoItemDataArray) {
            infoItemData.setOriginalInfo(srvzone);
            if (infoItemData.itemType == WidgetPlayerInfoItemType.WidgetPlayerInfoItemTypePower){
                this.powerData = JSON.parseObject(infoItemData.reservedString, PlayerInfoPowerData.class);
                this.powerData.overdueTimestamp = infoItemData.overdueTimestamp;
            }else {
                // The sort weights 0, 1, 2 follow array order among the non-power items, and
                // StateComparator uses them to break ties.
                infoItemData.originalSortWeight = itemDatas.size();
                itemDatas.add(infoItemData);
            }
        }
        final PlayerInfoItemData[] emptyArray = new PlayerInfoItemData[0];
        playerInfoItemDataArray = itemDatas.toArray(emptyArray);
    }

    public String getTittleContentByIndex(int itemIndex) {
        // An index past the end, or a missing array, gives an empty string, so unused widget slots
        // show blank.
        if (playerInfoItemDataArray == null || playerInfoItemDataArray.length <= itemIndex){
            return "";
        }
        return playerInfoItemDataArray[itemIndex].title;
    }

    public String getValueContentByIndex(int itemIndex) {
        if (playerInfoItemDataArray == null || playerInfoItemDataArray.length <= itemIndex){
            return "";
        }
        return playerInfoItemDataArray[itemIndex].getValueContent();
    }
}
