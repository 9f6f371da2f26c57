/*
 * Checks the rules the widgets build on: item sorting and offline power recovery in
 * PlayerInfoLocalData, weekday and open-day counts in the server's zone with a 5 o'clock daily
 * reset, BitmapMgr's MD5 check and size-bounded cache, and TLogMgr's per-month day bits. Before
 * each test Game.newProcess drops the managers' singletons and config caches, so each test starts
 * like a fresh widget process, and data is seeded through Game.put and Game.config. Tests that
 * depend on today work out the expected game day from the clock the same way, counting hours
 * before 5 as the previous day.
 */
package com.bratetia.x3widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.bratetia.x3widget.cfg.cfgitem.SundryCfg;
import com.bratetia.x3widget.function.meow.MeowLocalData;
import com.bratetia.x3widget.function.meow.MeowRuntimeData;
import com.bratetia.x3widget.function.meow.MeowTLogData;
import com.bratetia.x3widget.function.playerinfo.DiyShowItemTypeWeek;
import com.bratetia.x3widget.function.playerinfo.PlayerInfoLocalData;
import com.bratetia.x3widget.module.bitmap.BitmapMgr;
import com.bratetia.x3widget.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the widget jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class X3WidgetRulesTest {
    private static final long UID = 42;
    /**
     * Seconds, fixed when the test instance is made; the power cases set their times relative to
     * it.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drops cached managers and config before each test, so tables or zones set by one test do
        // not leak into the next.
        Game.newProcess(app);
    }

    @Test
    public void itemsSortIncompleteFirstWithNoStateAsIncompleteAndTiesInGivenOrder() {
        PlayerInfoLocalData data = playerInfo(item("A", "Complete") + "," + item("B", null) + ","
                + item("C", "Incomplete") + "," + item("D", "Complete"));
        data.sort();
        // Incomplete and stateless items come first in their given order, B then C; complete ones
        // follow as A then D.
        assertEquals("B", data.getTittleContentByIndex(0));
        assertEquals("C", data.getTittleContentByIndex(1));
        assertEquals("A", data.getTittleContentByIndex(2));
        assertEquals("D", data.getTittleContentByIndex(3));
        // An index past the end yields an empty title.
        assertEquals("", data.getTittleContentByIndex(4));
    }

    @Test
    public void powerRecoversOfflineUpToMaxAndFallsBackWhenOverdue() {
        // A point each 360 s, capped at the max.
        assertEquals("20/160", power(10, now - 3600, 0));
        // 7200 s gives 20 points, 155 + 20 = 175, cut to 160; the line above gets 3600 / 360 = 10
        // points, 10 + 10 = 20.
        assertEquals("160/160", power(155, now - 7200, 0));
        // Overdue 1800 s ago: 10 points before it (capped at powerMax), then 5 more under the fallback max of 100.
        assertEquals("25/100", power(10, now - 5400, now - 1800));
        // Never below the saved value, even above the fallback max.
        assertEquals("150/100", power(150, now - 1800, now - 1800));
    }

    @Test
    public void weekdayValueIsTheGameDaysInTheServerZone() {
        String[] week = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        long mondayMorning = OffsetDateTime.parse("2026-12-14T06:30:00+08:00").toEpochSecond();
        // The second argument is the server zone in hours; 06:30 at +8 is past the 5 o'clock
        // reset, and the same instant is 22:30 the day before at UTC.
        assertEquals("Mon", new DiyShowItemTypeWeek(week, 8).getValueContent(mondayMorning));
        // Before the daily reset (5 o'clock) it is still Sunday.
        assertEquals("Sun", new DiyShowItemTypeWeek(week, 8).getValueContent(mondayMorning - 2 * 3600));
        // The same instant is Sunday evening at UTC.
        assertEquals("Sun", new DiyShowItemTypeWeek(week, 0).getValueContent(mondayMorning));
    }

    @Test
    public void openDaysCountGameDaysInTheServerZoneFromTheDailyReset() {
        long fourAm = OffsetDateTime.parse("2026-12-14T04:00:00+08:00").toEpochSecond();
        long sixAm = fourAm + 2 * 3600;
        // Opened at 4:00, before the 5:00 reset, and read at 6:00: the reset between them starts a
        // second day.
        assertEquals(2, DateUtil.getOpenDay(fourAm, sixAm, 8));
        // 22 h after 6:00 is 4:00 next morning, still before the reset, so day 1; 23 h later is
        // 5:00, the reset, so day 2.
        assertEquals(1, DateUtil.getOpenDay(sixAm, sixAm + 22 * 3600, 8));
        assertEquals(2, DateUtil.getOpenDay(sixAm, sixAm + 23 * 3600, 8));
        // An open time of 0 gives 0, not a count from the epoch.
        assertEquals(0, DateUtil.getOpenDay(0, sixAm, 8));

        // The game moves the reset to midnight.
        Game.config(SundryCfg.class, "[{\"Key\":\"DailyResetTime\",\"Value\":\"0\"}]");
        // Dropped so the new reset hour is read from the table.
        WidgetConst.Clear();
        // With the reset at midnight, 4:00 and 6:00 fall on the same game day.
        assertEquals(1, DateUtil.getOpenDay(fourAm, sixAm, 8));
    }

    @Test
    public void aBitmapLoadsOnlyWhenItsMd5MatchesOrNoneIsGiven() throws Exception {
        File file = new File(app.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hex MD5 of the file's bytes, padded to 32 digits because BigInteger drops leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));

        assertNull(BitmapMgr.getInstance().load(file.getPath(), "0123456789abcdef0123456789abcdef", null));
        assertNotNull(BitmapMgr.getInstance().load(file.getPath(), md5, null));
        // An empty MD5 skips the check, but a missing file still yields null.
        assertNull(BitmapMgr.getInstance().load(new File(app.getFilesDir(), "missing.png").getPath(), "", null));
    }

    @Test
    public void tlogSetsTodaysBitInTheServerZoneOnceAndKeepsItForTheGame() {
        // Saves zone 9 for this player, so the day is taken in GMT+9.
        Game.put(String.format(LocalDataMgr.SERVER_TIME_ZONE_KEY, UID), 9);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+9"));
        if (day.get(Calendar.HOUR_OF_DAY) < 5) {
            day.add(Calendar.DATE, -1);
        }
        // Month key: function type 3 times 1000000, plus year times 100, plus the month;
        // Calendar.MONTH counts from 0, hence the +1.
        String month = String.valueOf(3 * 1000000 + day.get(Calendar.YEAR) * 100 + day.get(Calendar.MONTH) + 1);
        Map<String, Integer> dates = new HashMap<>();

        assertTrue(TLogMgr.getInstance().addOrRefreshDate(3, dates, UID));
        // Bit day-1 of the month value: minus binds tighter than the shift, so on day 5 this is 1
        // << 4 = 16.
        assertEquals(Integer.valueOf(1 << day.get(Calendar.DATE) - 1), dates.get(month));
        // A second call on the same day changes nothing and returns false.
        assertFalse(TLogMgr.getInstance().addOrRefreshDate(3, dates, UID));

        MeowLocalData meow = new MeowLocalData();
        meow.functionType = PFFunctionType.Meow.getValue();
        meow.playerUid = UID;
        // Without runtime data the Meow entry is logged under the 1-prefixed month key.
        TLogMgr.getInstance().refreshTLog(meow, null);
        MeowTLogData saved = JSON.parseObject(TLogMgr.getInstance().getTLogValue(UID, PFFunctionType.Meow.getValue()), MeowTLogData.class);
        assertEquals(Integer.valueOf(1 << day.get(Calendar.DATE) - 1),
                saved.dateMap.get(String.valueOf(1000000 + day.get(Calendar.YEAR) * 100 + day.get(Calendar.MONTH) + 1)));
    }

    @Test
    public void aMeowStateRolledAtTheDaysFirstShowLogsBothDays() {
        TLogMgr.getInstance().refreshTLog(meow(), new MeowRuntimeData());
        // No zone is saved in this test, so the default zone 8 applies.
        int month = gameDay().get(Calendar.YEAR) * 100 + gameDay().get(Calendar.MONTH) + 1;
        assertEquals(new HashSet<>(Arrays.asList(String.valueOf(1000000 + month), String.valueOf(2000000 + month))),
                savedMeowTLog().dateMap.keySet());
    }

    @Test
    public void aClearedTLogDoesNotComeBackAtTheNextRefresh() {
        // Seeds a stored log under the key built from player and function type, holding a month
        // key 1200001.
        Game.put(String.format("%s_%d_%d", TLogMgr.WIDGET_TLOG_FUNCTION_KEY, UID, PFFunctionType.Meow.getValue()), "{\"dateMap\":{\"1200001\":1}}");
        TLogMgr.getInstance().refreshTLog(meow(), null);
        TLogMgr.getInstance().clearTLog(UID, PFFunctionType.Meow.getValue());
        TLogMgr.getInstance().refreshTLog(meow(), new MeowRuntimeData());
        // The entry seen by the first refresh was cleared, and the next refresh does not restore
        // it.
        assertFalse(savedMeowTLog().dateMap.containsKey("1200001"));
    }

    @Test
    public void theBitmapCacheEvictsPastTenMiB() throws Exception {
        // Three 4 MiB bitmaps: the first leaves the cache, recycled, when the third comes in.
        Bitmap[] loaded = new Bitmap[3];
        for (int i = 0; i < loaded.length; i++) {
            File file = new File(app.getFilesDir(), "frame" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each 1024×1024 ARGB_8888 bitmap takes 4 MiB, so three make 12 MiB, past the 10
                // MiB limit.
                Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            loaded[i] = BitmapMgr.getInstance().load(file.getPath(), "", null);
        }
        // The oldest entry is evicted and recycled; the newest stays usable.
        assertTrue(loaded[0].isRecycled());
        assertFalse(loaded[2].isRecycled());
    }

    private MeowLocalData meow() {
        MeowLocalData meow = new MeowLocalData();
        meow.functionType = PFFunctionType.Meow.getValue();
        meow.playerUid = UID;
        return meow;
    }

    private static MeowTLogData savedMeowTLog() {
        return JSON.parseObject(TLogMgr.getInstance().getTLogValue(UID, PFFunctionType.Meow.getValue()), MeowTLogData.class);
    }

    /** Today in the default server zone (8), before the 5 o'clock reset counting as yesterday. */
    private static Calendar gameDay() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        if (day.get(Calendar.HOUR_OF_DAY) < 5) {
            day.add(Calendar.DATE, -1);
        }
        return day;
    }

    private PlayerInfoLocalData playerInfo(String items) {
        // Wraps the item JSON in a player-info object with function type 1 and UID.
        return JSON.parseObject("{\"functionType\":1,\"playerUid\":" + UID + ",\"playerInfoItemDataArray\":[" + items + "]}",
                PlayerInfoLocalData.class);
    }

    private static String item(String title, String state) {
        // The state field is left out entirely when null, which the sort treats like incomplete.
        return "{\"title\":\"" + title + "\",\"itemType\":\"WidgetPlayerInfoItemTypeNormal\""
                + (state == null ? "" : ",\"state\":\"" + state + "\"") + "}";
    }

    private String power(int cur, long recoverFrom, long overdue) {
        // reservedString is JSON inside a JSON string, hence the doubled escaping: 360 s per
        // point, max 160 and fallback max 100.
        PlayerInfoLocalData data = playerInfo("{\"itemType\":\"WidgetPlayerInfoItemTypePower\",\"overdueTimestamp\":" + overdue
                + ",\"reservedString\":\"{\\\"powerRecoverCd\\\":360,\\\"powerCur\\\":" + cur
                + ",\\\"powerMax\\\":160,\\\"powerMaxFallback\\\":100}\"}");
        // Set after parsing, as the time offline recovery counts from.
        data.powerRecoverTimestamp = recoverFrom;
        data.sort();
        return data.getPowerValueStr();
    }
}
