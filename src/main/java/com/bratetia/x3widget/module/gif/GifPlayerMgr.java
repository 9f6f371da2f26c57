package com.bratetia.x3widget.module.gif;

import android.animation.ValueAnimator;

import com.bratetia.x3widget.PFWidgetType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifPlayerMgr {

    public interface ACTION {
        /**
         * BaseWidgetProvider routes broadcasts with this action to updateWidgetUIGif only.
         */
        String GIF_REFRESH_ACTION = "com.bratetia.x3widget.action.GIFPLAYERMGR_REFRESH";
    }

    private static GifPlayerMgr instance;
    private ValueAnimator animator;
    private int FPS = 30;
    private int loopTime = 5;
    private Map<PFWidgetType, List<Integer>> needRefreshWidgetType;
    private Map<Integer, GifPlayer> gifPlayerMap = new HashMap<>();
    private int lastFrame;

    public static GifPlayerMgr getInstance(){
        if (instance == null){
            instance = new GifPlayerMgr();
        }
        return instance;
    }

    public void resume() {
        // Only a paused animator is resumed; a running or absent one is left alone.
        if (this.animator!=null && this.animator.isPaused()) {
            this.animator.resume();
        }
    }

    /**
     * Keeps one player per appWidgetId. widgetType is set only on creation, and without autoCreate
     * an unknown id returns null.
     */
    public GifPlayer getGifPlayer(int appWidgetId, PFWidgetType widgetType, boolean autoCreate) {
        if (!this.gifPlayerMap.containsKey(appWidgetId) && autoCreate){
            GifPlayer gifPlayer = new GifPlayer();
            gifPlayer.widgetType = widgetType;
            gifPlayer.appWidgetId = appWidgetId;
            this.gifPlayerMap.put(appWidgetId, gifPlayer);
        }
        return this.gifPlayerMap.get(appWidgetId);
    }

    /**
     * Unknown ids are ignored.
     */
    public void destroyGifPlayer(int appWidgetId) {
        if (this.gifPlayerMap.containsKey(appWidgetId)){
            this.gifPlayerMap.get(appWidgetId).destroy();
            this.gifPlayerMap.remove(appWidgetId);
        }
    }

    public void reloadAllGifPlayer() {
        for (GifPlayer gifPlayer : this.gifPlayerMap.values()) {
            gifPlayer.reload();
        }
    }
}
