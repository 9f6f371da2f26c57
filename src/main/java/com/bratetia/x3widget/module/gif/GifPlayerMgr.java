/*
 * Keeps one GifPlayer per app widget id and drives all of them from a single repeating
 * ValueAnimator. Creating the first player through getGifPlayer starts the animator. On each tick,
 * the elapsed animator frames are converted to milliseconds, every player is advanced, and
 * GIF_REFRESH_ACTION is broadcast for each widget whose frame changed; the widget provider turns
 * that broadcast into a redraw. resume restarts a paused animator, and destroyGifPlayer and
 * reloadAllGifPlayer remove or refresh players.
 */
package com.bratetia.x3widget.module.gif;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.animation.LinearInterpolator;

import com.bratetia.x3widget.PFSharedPrefBridge;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.util.WidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifPlayerMgr {

    public interface ACTION {
        String GIF_REFRESH_ACTION = "com.bratetia.x3widget.action.GIFPLAYERMGR_REFRESH";
    }

    private static GifPlayerMgr instance;
    private ValueAnimator animator;
    /**
     * With FPS 30 and loopTime 5, one animator loop counts 150 frames over 5000 ms.
     */
    private int FPS = 30;
    private int loopTime = 5;
    /**
     * Rebuilt on every tick, so it only holds widgets whose frame changed on that tick.
     */
    private Map<PFWidgetType, List<Integer>> needRefreshWidgetType;
    private Map<Integer, GifPlayer> gifPlayerMap = new HashMap<>();
    /**
     * Holds the last animated value seen, which carries over across animator repeats so that the
     * wrap can be measured.
     */
    private int lastFrame;

    public static GifPlayerMgr getInstance(){
        if (instance == null){
            instance = new GifPlayerMgr();
        }
        return instance;
    }

    public void resume() {
        if (this.animator!=null && this.animator.isPaused()) {
            this.animator.resume();
        }
    }

    /**
     * With autoCreate false, an unknown id returns null. The animator starts with the first
     * created player; ValueAnimator needs a thread with a Looper.
     */
    public GifPlayer getGifPlayer(int appWidgetId, PFWidgetType widgetType, boolean autoCreate) {
        if (!this.gifPlayerMap.containsKey(appWidgetId) && autoCreate){
            GifPlayer gifPlayer = new GifPlayer();
            gifPlayer.widgetType = widgetType;
            gifPlayer.appWidgetId = appWidgetId;
            this.gifPlayerMap.put(appWidgetId, gifPlayer);
            if (this.animator == null) {
                startAnimator();
            }
        }
        return this.gifPlayerMap.get(appWidgetId);
    }

    /**
     * Counts FPS frames over loopTime seconds, forever. Each frame advances every player by the time
     * since lastFrame and sends GIF_REFRESH_ACTION to the provider of each widget whose frame changed.
     */
    private void startAnimator() {
        int frames = FPS * loopTime;
        this.animator = ValueAnimator.ofInt(0, frames);
        this.animator.setDuration(loopTime * 1000L);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.addUpdateListener(animation -> {
            int frame = (int) animation.getAnimatedValue();
            // Adding frames handles the wrap at a repeat: lastFrame 148 and frame 2 give
            // (2-148+150)%150 = 4. The same value reported twice gives 0.
            int passed = (frame - this.lastFrame + frames) % frames;
            this.lastFrame = frame;
            this.needRefreshWidgetType = new HashMap<>();
            for (GifPlayer gifPlayer : this.gifPlayerMap.values()) {
                // Converts frames to milliseconds: 4 frames give 4*1000/30 ≈ 133.3 ms. When passed
                // is 0, onUpdate is not called at all.
                if (passed > 0 && gifPlayer.onUpdate(passed * 1000f / FPS)) {
                    this.needRefreshWidgetType.computeIfAbsent(gifPlayer.widgetType, t -> new ArrayList<>()).add(gifPlayer.appWidgetId);
                }
            }
            // This is the context most recently cached by a widget provider broadcast.
            Context context = PFSharedPrefBridge.getCachedContext();
            for (Map.Entry<PFWidgetType, List<Integer>> entry : this.needRefreshWidgetType.entrySet()) {
                for (int id : entry.getValue()) {
                    // An explicit intent reaches only this widget type's provider, and the id
                    // extra makes it redraw just this one widget.
                    Intent intent = new Intent(context, WidgetUtil.getWidgetProviderClass(entry.getKey()));
                    intent.setAction(ACTION.GIF_REFRESH_ACTION);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                    context.sendBroadcast(intent);
                }
            }
        });
        this.animator.start();
    }

    public void destroyGifPlayer(int appWidgetId) {
        // destroy is called on the player before it leaves the map.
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
