/*
 * Robolectric tests that drive the widget providers the way the launcher and the game do. Each
 * test creates a widget through ShadowAppWidgetManager, stores its JSON data with Game.bind, and
 * loads config tables with Game.config. It then sends ACTION_APPWIDGET_UPDATE through the
 * provider's own onReceive and reads the views the launcher would show. Images are solid-colour
 * PNGs, so one sampled pixel shows which file a view holds. Game.newProcess brackets every test,
 * and the animation tests pause ShadowChoreographer and step the main looper by hand.
 */
package com.bratetia.x3widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.x3widget.cfg.cfgitem.GifImgCfg;
import com.bratetia.x3widget.cfg.cfgitem.UITextCfg;
import com.bratetia.x3widget.cfg.cfgitem.WidgetMeowCfg;
import com.bratetia.x3widget.cfg.cfgitem.WidgetMeowStateCfg;
import com.bratetia.x3widget.type.BaseWidgetProvider;
import com.bratetia.x3widget.type.LargeWidgetProvider;
import com.bratetia.x3widget.type.MediumWidgetProvider;
import com.bratetia.x3widget.type.SmallWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;

/** The widgets' jobs, from the launcher's calls on data written as the game writes it. */
@RunWith(RobolectricTestRunner.class)
public class X3WidgetTest {
    /**
     * Each colour fills one frame file written by meowWidget: index i goes into idle_00(i+1).png.
     * A sampled pixel equal to FRAME_COLORS[1] therefore means the second frame is showing.
     */
    private static final int[] FRAME_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};

    private Application app;
    private ShadowAppWidgetManager launcher;
    /**
     * Epoch seconds, the unit the bound data uses for knewTime, powerRecoverTimestamp and
     * overdueTimestamp. JUnit builds a new instance for each test, so each test takes its own
     * reading.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * The default locale is saved here because tests change it JVM-wide, and tearDown puts it back
     * so later tests don't inherit Japanese or US formatting.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        launcher = shadowOf(AppWidgetManager.getInstance(app));
        Game.newProcess(app);
    }

    @After
    public void tearDown() throws Exception {
        Game.newProcess(app);
        Locale.setDefault(locale);
    }

    @Test
    public void emptyWidgetShowsThePlaceholderForItsSizeAndLanguage() {
        Locale.setDefault(Locale.JAPAN);
        // The widget is never bound or updated, so what shows comes only from the layout and the
        // provider's handling of a new widget of this size.
        View view = launcher.getViewFor(launcher.createWidget(MediumWidgetProvider.class, R.layout.widget_function_empty));

        ImageView medium = view.findViewById(R.id.widget_function_empty_img_medium);
        assertEquals(View.VISIBLE, medium.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_function_empty_img_small).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_function_empty_img_large).getVisibility());
        // Both drawables go through color(), which casts to ColorDrawable, so this comparison
        // holds only while the resource and the shown drawable both resolve to colour drawables.
        // Any other drawable type throws ClassCastException.
        assertEquals(color(app.getDrawable(R.drawable.remind_evolwidget_m_jp)), color(medium.getDrawable()));
    }

    @Test
    public void photoShowsTheSavedBitmapWithDayAndWeekday() throws Exception {
        Locale.setDefault(Locale.US);
        // The photo sits in internal storage, and its absolute path is embedded in the bound JSON,
        // so the provider has to load it from that path.
        File photo = png(new File(app.getFilesDir(), "photo.png"), 0xFF336699);
        int id = launcher.createWidget(LargeWidgetProvider.class, R.layout.widget_function_empty);
        // functionType 2 with showTime true is the data under which the test expects the photo
        // image view plus the day and weekday texts.
        Game.bind(id, "{\"functionType\":2,\"playerUid\":42,\"photoPath\":\"" + photo.getPath() + "\",\"showTime\":true}");
        update(id);

        View view = launcher.getViewFor(id);
        Bitmap shown = bitmap(view, R.id.iv_widget_photo_1);
        assertEquals(0xFF336699, shown.getPixel(5, 5));
        TextView day = view.findViewById(R.id.tv_day);
        TextView weekDay = view.findViewById(R.id.tv_weekDay);
        assertEquals(View.VISIBLE, day.getVisibility());
        // Both expected strings are computed when the assertion runs. For example, on a Monday the
        // 7th the test expects "7" and "Monday", the weekday spelled in US English because of the
        // default set above.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), day.getText().toString());
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(new Date()), weekDay.getText().toString());
    }

    @Test
    public void meowShowsAStateFromTheConfigAndTheRefreshButtonRerollsIt() throws Exception {
        int id = meowWidget();
        View view = launcher.getViewFor(id);

        String text = ((TextView) view.findViewById(R.id.tv_widget_meow_text)).getText().toString();
        // Only the two group-1 states can appear, since the meow config's GifGroup is 1. "Other"
        // belongs to group 2, so it must never be picked.
        assertTrue(text, text.equals("Hungry") || text.equals("Sleepy"));
        assertEquals(Color.parseColor("#3d385b"), ((TextView) view.findViewById(R.id.tv_widget_meow_text)).getCurrentTextColor());
        // StaticIndex 2: the state starts at the second frame.
        assertEquals(FRAME_COLORS[1], bitmap(view, R.id.iv_widget_meow_gif).getPixel(1, 1));
        // bg.png is written with 0xFFFFEEDD and named by the BG field of WidgetMeowCfg entry 7.
        assertEquals(0xFFFFEEDD, bitmap(view, R.id.iv_widget_meow_bg).getPixel(1, 1));
        // Met three days ago: the fourth day.
        assertEquals("Day 4 together", text(view, R.id.tv_widget_meow_openday_text));
        // The label comes from the UITextCfg entry keyed WidgetRefresh, not from a hard-coded
        // string.
        assertEquals("Refresh", text(view, R.id.tv_widget_meow_refresh_text));
        assertEquals(color(app.getDrawable(R.drawable.a2_outgame_set_widget_bubble_ys)),
                color(view.findViewById(R.id.ll_widget_meow_text).getBackground()));

        // The click runs the widget's refresh action. Idling the main looper lets the posted
        // update finish before the view is read again.
        view.findViewById(R.id.widget_meow_refresh_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String rerolled = text(launcher.getViewFor(id), R.id.tv_widget_meow_text);
        // With just two candidate states, the expectation that the text changes means a reroll
        // must not return the state already shown.
        assertEquals(text.equals("Hungry") ? "Sleepy" : "Hungry", rerolled);
    }

    @Test
    public void gifAdvancesItsFrames() throws Exception {
        // Frames come as the clock passes each vsync.
        ShadowChoreographer.setPaused(true);
        int id = meowWidget();
        assertEquals(FRAME_COLORS[1], bitmap(launcher.getViewFor(id), R.id.iv_widget_meow_gif).getPixel(1, 1));

        // 100 ms a frame; the start frame (the second) runs out at 200 ms of play, the third at 300 ms.
        play(300);
        assertEquals(FRAME_COLORS[2], bitmap(launcher.getViewFor(id), R.id.iv_widget_meow_gif).getPixel(1, 1));
        play(100);
        // After 400 ms of play the third frame's time has also run out, and the sequence wraps
        // back to frame index 0.
        assertEquals(FRAME_COLORS[0], bitmap(launcher.getViewFor(id), R.id.iv_widget_meow_gif).getPixel(1, 1));
    }

    @Test
    public void playerInfoShowsFourItemsSortedByStateNamesAndOfflinePower() {
        // The player-info widget is bound with five items. The one of type Power feeds the power
        // line, and the other four fill the four numbered slots.
        int id = launcher.createWidget(MediumWidgetProvider.class, R.layout.widget_function_empty);
        // The reservedString of the Power item is a JSON string nested inside JSON, hence the
        // triple-escaped quotes. Its recovery works out as 10 current plus one point per 360 s
        // over the 3600 s since powerRecoverTimestamp, which is 10 + 10 = 20, capped by powerMax
        // 160 and shown as "20/160".
        Game.bind(id, "{\"functionType\":1,\"playerUid\":42,\"playerName\":\"Mira\",\"playerShowUid\":\"UID 1042\","
                + "\"powerRecoverTimestamp\":" + (now - 3600) + ",\"playerInfoItemDataArray\":["
                + item("Daily", "3/5", "Normal", "Complete", "")
                + "," + item("Power", "", "Power", "Complete", ",\"reservedString\":\"{\\\"powerRecoverCd\\\":360,\\\"powerCur\\\":10,\\\"powerMax\\\":160,\\\"powerMaxFallback\\\":100}\"")
                + "," + item("Boss", "0/1", "Normal", "Complete", ",\"overdueTimestamp\":" + (now - 10) + ",\"fallbackValue\":\"-\"")
                + "," + item("Shop", "1", "Normal", "Complete", "")
                + "," + item("Arena", "2/3", "Normal", "Incomplete", "") + "]}");
        update(id);

        View view = launcher.getViewFor(id);
        assertEquals("Boss", text(view, R.id.widget_player_info_title1));
        // Boss has an overdueTimestamp 10 s in the past and a fallbackValue of "-". The slot is
        // expected to show that fallback instead of the item's own "0/1".
        assertEquals("-", text(view, R.id.widget_player_info_value1));
        assertEquals("Arena", text(view, R.id.widget_player_info_title2));
        assertEquals("Daily", text(view, R.id.widget_player_info_title3));
        assertEquals("3/5", text(view, R.id.widget_player_info_value3));
        assertEquals("Shop", text(view, R.id.widget_player_info_title4));
        assertEquals("Mira", text(view, R.id.widget_player_info_name));
        assertEquals("UID 1042", text(view, R.id.widget_player_info_uid));
        assertEquals("20/160", text(view, R.id.widget_player_info_power));
    }

    @Test
    public void clicksOpenTheAppAndAskForARefresh() {
        int id = launcher.createWidget(MediumWidgetProvider.class, R.layout.widget_function_empty);
        // An empty item array is enough here, because the test only needs the buttons that every
        // player-info widget carries.
        Game.bind(id, "{\"functionType\":1,\"playerUid\":42,\"playerInfoItemDataArray\":[]}");
        update(id);
        View view = launcher.getViewFor(id);

        view.findViewById(R.id.widget_function_btn_jump_app).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, WidgetTransparentActivity.class), open.getComponent());
        // The tap has to carry the widget id and size to the transparent activity. The default of
        // 0 in getIntExtra makes a missing extra fail the assertion.
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(PFWidgetType.medium.getValue(), open.getIntExtra("widgetTypeValue", 0));

        // The tap's page opens the app's launch activity with the same extras and finishes.
        WidgetTransparentActivity page = Robolectric.buildActivity(WidgetTransparentActivity.class, open).create().get();
        // The page finishes inside create(), so it never stays on screen.
        assertTrue(page.isFinishing());
        Intent launched = shadowOf(app).getNextStartedActivity();
        // The launched component is whatever the package manager reports as this package's launch
        // activity, so the test doesn't depend on that activity's name.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launched.getComponent());
        assertEquals(id, launched.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(PFWidgetType.medium.getValue(), launched.getIntExtra("widgetTypeValue", 0));

        view.findViewById(R.id.widget_player_info_power_refresh_btn).performClick();
        // The refresh button sends an explicit broadcast to the provider class of this widget
        // size, not an implicit one.
        Intent refresh = lastBroadcast();
        assertEquals(new ComponentName(app, MediumWidgetProvider.class), refresh.getComponent());
        assertEquals(PFWidgetBridge.ACTION_REFRESHBTN_UPDATE, refresh.getAction());
        assertEquals(id, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void theMinuteAlarmIsSetOnEnableAndGoneAfterDisable() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The provider is built directly and fed intents by hand, so no widget instance exists.
        // Only the ENABLED and DISABLED handling is exercised.
        BaseWidgetProvider provider = new SmallWidgetProvider();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // The alarm's PendingIntent is unwrapped to its saved Intent. That shows that firing the
        // alarm broadcasts ACTION_X3WIDGET_UPDATE to SmallWidgetProvider.
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PFWidgetBridge.ACTION_X3WIDGET_UPDATE, fired.getAction());
        assertEquals(new ComponentName(app, SmallWidgetProvider.class), fired.getComponent());

        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theMinuteAlarmGoingOffAfterTheLastWidgetWentSetsNoNextOne() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        BaseWidgetProvider provider = new SmallWidgetProvider();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // This is the alarm going off after the last widget is gone. Handling it must not schedule
        // the next minute alarm.
        provider.onReceive(app, new Intent(PFWidgetBridge.ACTION_X3WIDGET_UPDATE));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theGifLeavesTheMinuteAlarmDueAndADeletedMeowLeavesItCancelled() throws Exception {
        ShadowChoreographer.setPaused(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int id = meowWidget();
        // The trigger time of the first minute alarm is recorded so it can be compared after the
        // GIF has played.
        long due = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        play(300);
        // Advancing GIF frames must leave the pending minute alarm exactly as it was, neither
        // rescheduled nor removed.
        assertEquals(due, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        AppWidgetProvider provider = launcher.getAppWidgetProviderFor(id);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Broadcasts are cleared after deletion, so the check below sees only what is sent during
        // the extra 2 s of playback.
        shadowOf(app).clearBroadcastIntents();
        play(2000);
        // After DELETED and DISABLED, 2 s of looper time must produce neither a new alarm nor any
        // broadcast, so the animation has stopped.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void meowArtWrittenAfterTheFirstShowShowsAtTheNextUpdate() throws Exception {
        int id = meowWidget();
        // frame.png is the BGFrame of the meow config, and it is written only after the widget
        // first showed. The next update has to read the folder again to pick it up.
        png(external("meow/frame.png"), 0xFF0000FF);
        update(id);
        assertEquals(0xFF0000FF, bitmap(launcher.getViewFor(id), R.id.iv_widget_meow_frame).getPixel(1, 1));
    }

    /** A meow widget whose config has two states of its group and one of another group. */
    private int meowWidget() throws Exception {
        for (int i = 0; i < FRAME_COLORS.length; i++) {
            // The file names follow the GifImgCfg entry: Prefix "idle" in folder "meow", with a
            // three-digit frame number from 001 to 003, one file for each FrameList entry.
            png(external("meow/idle_00" + (i + 1) + ".png"), FRAME_COLORS[i]);
        }
        png(external("meow/bg.png"), 0xFFFFEEDD);
        Game.config(UITextCfg.class, "[{\"Key\":\"WidgetRefresh\",\"Value\":\"Refresh\"}]");
        Game.config(WidgetMeowCfg.class, "[{\"ID\":7,\"Man\":2,\"GifGroup\":1,\"Folder\":\"meow\",\"BG\":\"bg.png\",\"BGFrame\":\"frame.png\"}]");
        Game.config(GifImgCfg.class, "[{\"StringKey\":\"idle\",\"Folder\":\"meow\",\"Prefix\":\"idle\","
                + "\"FrameList\":[{\"FrameTime\":100},{\"FrameTime\":100},{\"FrameTime\":100}]}]");
        Game.config(WidgetMeowStateCfg.class, "[" + state(11, 1, "Hungry") + "," + state(12, 1, "Sleepy") + "," + state(13, 2, "Other") + "]");
        int id = launcher.createWidget(SmallWidgetProvider.class, R.layout.widget_function_empty);
        // knewTime is three days back and knewDay is 1, so the shown day is 1 + 3 = 4. With the
        // prefix and suffix that gives "Day 4 together". meowId 7 selects the WidgetMeowCfg entry
        // with ID 7.
        Game.bind(id, "{\"functionType\":3,\"playerUid\":42,\"meowId\":7,\"meowStateRefreshTime\":600,\"knewTime\":" + (now - 3 * 86400)
                + ",\"knewDay\":1,\"knewStringPrefix\":\"Day \",\"knewStringSuffix\":\" together\"}");
        update(id);
        return id;
    }

    private static String state(int id, int group, String text) {
        // Every state has the same Weight of 1 and StaticIndex [2], so each starts on the second
        // frame of the "idle" GIF.
        return "{\"ID\":" + id + ",\"Group\":" + group + ",\"Weight\":1,\"Gif\":\"idle\",\"StaticIndex\":[2],\"Text\":\"" + text + "\"}";
    }

    private static String item(String title, String value, String type, String state, String more) {
        // itemType is built by prefixing "WidgetPlayerInfoItemType" to the short type name. `more`
        // is raw JSON appended after the state, with a leading comma when it isn't empty.
        return "{\"title\":\"" + title + "\",\"value\":\"" + value + "\",\"itemType\":\"WidgetPlayerInfoItemType" + type
                + "\",\"state\":\"" + state + "\"" + more + "}";
    }

    /** What the game does after saving a widget's data: asks the providers for an update. */
    private void update(int id) {
        // The update goes to the provider instance the launcher holds for this widget's class, and
        // lists only this widget's id.
        launcher.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    /**
     * The paused clock moves in 10 ms steps. A non-multiple rounds up, so play(305) runs 31 steps
     * (310 ms), and any ms up to 10 still runs one step.
     */
    private static void play(int ms) {
        for (int t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private Intent lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is asserted to exist, so an empty list fails with a clear message
        // rather than an index error.
        assertFalse(sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private File external(String path) {
        // With a null type, getExternalFilesDir gives the app's external files root, where the
        // meow art folders are written.
        return new File(app.getExternalFilesDir(null), path);
    }

    private static File png(File file, int color) throws Exception {
        // Parent folders such as meow/ are created first, because FileOutputStream doesn't create
        // them.
        file.getParentFile().mkdirs();
        // An 8x8 bitmap is large enough for every sampled pixel, (1,1) and (5,5). A single colour
        // makes any of its pixels identify the file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap bitmap(View view, int id) {
        // The cast expects a BitmapDrawable, and the null check turns an image view with nothing
        // set into an assertion failure.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable();
        assertNotNull(drawable);
        return drawable.getBitmap();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int color(android.graphics.drawable.Drawable drawable) {
        return ((ColorDrawable) drawable).getColor();
    }
}
