/*
 * Renders a widget whose displayed state is drawn at random by configured weights and kept in
 * per-instance runtime data. Both update entry points go through refreshWidgetUI. It decides
 * whether to pick a new state and stores that pick with a GIF frame index. It then draws the
 * state's GIF and text, a themed background and frame, a bubble, and a day counter. getMeowStateId
 * does the weighted pick, and the color and bubble helpers map the config's Man value (1 to 5) to
 * a theme.
 */
package com.bratetia.x3widget.function.meow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bratetia.x3widget.LocalDataMgr;
import com.bratetia.x3widget.PFWidgetBridge;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.R;
import com.bratetia.x3widget.TLogMgr;
import com.bratetia.x3widget.UITextConst;
import com.bratetia.x3widget.cfg.CfgMgr;
import com.bratetia.x3widget.cfg.cfgitem.GifImgCfg;
import com.bratetia.x3widget.cfg.cfgitem.WidgetMeowCfg;
import com.bratetia.x3widget.cfg.cfgitem.WidgetMeowStateCfg;
import com.bratetia.x3widget.function.base.BaseWidget;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.module.bitmap.BitmapMgr;
import com.bratetia.x3widget.module.gif.GifPlayer;
import com.bratetia.x3widget.module.gif.GifPlayerMgr;
import com.bratetia.x3widget.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class MeowWidget extends BaseWidget {
    private static final String TAG = "MeowWidget";
    /**
     * Same object as widgetLocalData, cast once, so the constructor throws ClassCastException for
     * any other local data type.
     */
    private MeowLocalData meowLocalData;

    public MeowWidget(PFWidgetType widgetType, WidgetLocalData widgetLocalData, int appWidgetId, Context context) {
        super(widgetType, widgetLocalData, appWidgetId, context);
        meowLocalData = (MeowLocalData) widgetLocalData;
    }

    @Override
    public void updateWidgetUI(boolean isClickRefresh) {
        refreshWidgetUI(isClickRefresh, false);
    }

    @Override
    public void updateWidgetUIGif() {
        // A GIF-only refresh never picks a new state unless the stored meowId no longer matches
        // the configured one.
        refreshWidgetUI(false, true);
    }

    private void refreshWidgetUI(boolean isClickRefresh, boolean onlyRefreshGif) {
        MeowRuntimeData widgetRuntimeData = getWidgetRuntimeData(MeowRuntimeData.class);
        int state = widgetRuntimeData.lastState;
        boolean meowIdChange = widgetRuntimeData.meowId != meowLocalData.meowId;
        // A new pick is considered when there is no state yet (0) on a normal update, on a refresh
        // click, or when meowId has changed since the last pick.
        boolean needGetState = (!onlyRefreshGif && state == 0) || isClickRefresh || meowIdChange;
        if (needGetState) {
            int stateRefreshTime = widgetRuntimeData.lastStateRefreshTime;
            long now = System.currentTimeMillis() / 1000;
            // Times are whole seconds since the epoch, and a stored time of 0 means no pick has
            // been saved yet.
            if (meowIdChange || isClickRefresh || now < stateRefreshTime || now < stateRefreshTime + meowLocalData.meowStateRefreshTime || stateRefreshTime == 0) {
                int newState = getMeowStateId(state);
                // getMeowStateId excludes the current state, so it returns the same id only when
                // no other state qualifies. A click with that result saves nothing, while other
                // updates still store it with a fresh timestamp.
                if (state != newState || !isClickRefresh) {
                    widgetRuntimeData.lastStateRefreshTime = (int) now;
                    widgetRuntimeData.lastState = newState;
                    widgetRuntimeData.meowId = meowLocalData.meowId;
                    WidgetMeowStateCfg stateCfg = CfgMgr.getCfg(WidgetMeowStateCfg.class, newState);
                    if (stateCfg.StaticIndex != null && stateCfg.StaticIndex.length > 0) {
                        Random random = new Random();
                        int gifIndex = random.nextInt(stateCfg.StaticIndex.length);
                        // StaticIndex entries are 1-based: for {2, 5}, drawing position 1 stores
                        // gifIndex 4.
                        widgetRuntimeData.gifIndex = stateCfg.StaticIndex[gifIndex] - 1;
                    } else {
                        widgetRuntimeData.gifIndex = 0;
                    }
                    saveWidgetRuntimeData(widgetRuntimeData);
                    TLogMgr.getInstance().refreshTLog(meowLocalData, widgetRuntimeData);
                }
                state = newState;
            }
        }
        // State 0 means nothing has been picked, and no view is touched.
        if (state != 0) {
            WidgetMeowCfg meowCfg = CfgMgr.getCfg(WidgetMeowCfg.class, meowLocalData.meowId);
            WidgetMeowStateCfg stateCfg = CfgMgr.getCfg(WidgetMeowStateCfg.class, state);
            GifPlayer gifPlayer = GifPlayerMgr.getInstance().getGifPlayer(appWidgetId, widgetType, true);
            GifImgCfg gifImgCfg = CfgMgr.getCfg(GifImgCfg.class, stateCfg.Gif);
            GifImgCfg gifImgCfg_change = CfgMgr.getCfg(GifImgCfg.class, stateCfg.GifChange);
            gifPlayer.play(state, gifImgCfg, stateCfg.GifPara, gifImgCfg_change, stateCfg.GifChangePara, widgetRuntimeData.gifIndex);
            remoteViews.setImageViewBitmap(R.id.iv_widget_meow_gif, gifPlayer.getCurBitmap(context));
            remoteViews.setTextViewText(R.id.tv_widget_meow_text, stateCfg.Text);
            remoteViews.setTextColor(R.id.tv_widget_meow_text, Color.parseColor(getTextColor(meowCfg.Man)));

            // Background and frame are set only when their bitmaps load, so a failed load leaves
            // whatever the layout already shows.
            Bitmap bitmap = BitmapMgr.getInstance().loadFromPersistantPath(context, meowCfg.getPath(), meowCfg.BGHash, meowCfg.Folder);
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget_meow_bg, bitmap);
            }
            Bitmap bitmapFrame = BitmapMgr.getInstance().loadFromPersistantPath(context, meowCfg.getFramePath(), meowCfg.BGFrameHash, meowCfg.Folder);
            if (bitmapFrame != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget_meow_frame, bitmapFrame);
            }
            // The bubble drawable is applied by invoking setBackgroundResource on the text
            // container through setInt.
            remoteViews.setInt(R.id.ll_widget_meow_text, "setBackgroundResource", getBubbleBg(meowCfg.Man));

            int day = DateUtil.getOpenDay(meowLocalData.knewTime, System.currentTimeMillis() / 1000, LocalDataMgr.getInstance().getServerTimeZone(meowLocalData.playerUid));
            // The shown count never drops below knewDay: a computed 3 with knewDay 10 shows 10.
            day = Math.max(day, meowLocalData.knewDay);
            // The day number sits in a font tag between the prefix and suffix, which is why it
            // goes through the HTML form of setTextViewText.
            String openDayText = String.format("%s<font color='%s' style='font-size:20px'>%s</font>%s", meowLocalData.knewStringPrefix, Color.parseColor(getAccompanyTextColor(meowCfg.Man)), day, meowLocalData.knewStringSuffix);
            setTextViewText(R.id.tv_widget_meow_openday_text, openDayText, true);
            remoteViews.setTextViewText(R.id.tv_widget_meow_refresh_text, UITextConst.getRefreshTxt());
            // The refresh button is rebound on every draw, because each update builds on a freshly
            // created RemoteViews.
            doDiyRefreshWidget(R.id.widget_meow_refresh_btn);
        }
    }

    /**
     * Maps Man values 1 to 5 to a themed bubble drawable.
     */
    public int getBubbleBg(int man) {
        switch (man) {
            case 1:
                return R.drawable.a2_outgame_set_widget_bubble_st;
            case 2:
                return R.drawable.a2_outgame_set_widget_bubble_ys;
            case 3:
                return R.drawable.a2_outgame_set_widget_bubble_yg;
            case 4:
                return R.drawable.a2_outgame_set_widget_bubble_fy;
            case 5:
                return R.drawable.a2_outgame_set_widget_bubble_ry;
        }
        return man;
    }

    /**
     * Collects states that share this meow's GifGroup, whose login window (limits multiplied by
     * 60) holds the player's last login, whose ShowTime is current, whose weight is positive and
     * whose ID differs from lastStateId. If none qualify, lastStateId comes back unchanged.
     */
    public int getMeowStateId(int lastStateId) {
        Collection<WidgetMeowStateCfg> stateCfgs = CfgMgr.getCfgAll(WidgetMeowStateCfg.class);
        long lastLoginTime = PFWidgetBridge.getLastLoginTime(widgetLocalData.playerUid);
        List<WidgetMeowStateCfg> weightDatas = new ArrayList<>();
        int totalWeight = 0;
        int stateId = lastStateId;
        WidgetMeowCfg meowCfg = CfgMgr.getCfg(WidgetMeowCfg.class, meowLocalData.meowId);
        for (WidgetMeowStateCfg stateCfg : stateCfgs) {
            if (meowCfg.GifGroup != stateCfg.Group) {
                continue;
            }
            if (DateUtil.isInLoginTime(lastLoginTime, stateCfg.LastLoginTimeMin * 60, stateCfg.LastLoginTimeMax * 60)) {
                if (DateUtil.isInShowTime(stateCfg.ShowTime)) {
                    if (stateCfg.ID != lastStateId && stateCfg.Weight > 0) {
                        weightDatas.add(stateCfg);
                        totalWeight += stateCfg.Weight;
                    }
                }
            }
        }
        // Weighted random pick among the matching states
        if (totalWeight > 0) {
            Random random = new Random();
            int targetWeight = random.nextInt(totalWeight);
            // nextInt yields 0 to total-1, and the increment makes the target 1-based. With
            // weights 3 and 5, targets 1 to 3 pick the first state, and targets 4 to 8, reduced by
            // 3 to 1 to 5, pick the second.
            targetWeight++;
            for (int i = 0; i < weightDatas.size(); i++) {
                if (targetWeight <= weightDatas.get(i).Weight) {
                    stateId = weightDatas.get(i).ID;
                    break;
                }
                targetWeight -= weightDatas.get(i).Weight;
            }
        }
        return stateId;
    }

    @Override
    public int getLayoutId(PFWidgetType widgetType) {
        return R.layout.widget_function_meow;
    }

    @Override
    public int getButtonResId(PFWidgetType widgetType) {
        return R.id.widget_function_btn_jump_app;
    }

    /**
     * Theme color for the day number, white when Man is outside 1 to 5.
     */
    public String getAccompanyTextColor(int man) {
        switch (man) {
            case 1:
                return "#f4cfff";
            case 2:
                return "#a6f3ff";
            case 3:
                return "#ffafb7";
            case 4:
                return "#ffe9ad";
            case 5:
                return "#ffdbe1";
        }
        return "#FFFFFF";
    }

    /**
     * Bubble text color per theme: themes 1 and 2 share one color, and any other value falls back
     * to white.
     */
    public String getTextColor(int man) {
        switch (man) {
            case 1:
                return "#3d385b";
            case 2:
                return "#3d385b";
            case 3:
                return "#482221";
            case 4:
                return "#5b3a38";
            case 5:
                return "#5b3844";
        }
        return "#FFFFFF";
    }
}
