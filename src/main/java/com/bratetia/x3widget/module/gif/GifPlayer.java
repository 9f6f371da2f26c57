/*
 * Plays a frame animation described by a GifImgCfg, tracking elapsed time against cumulative frame
 * end times built from each frame's FrameTime. onUpdate advances the clock and frame index, and
 * getCurBitmap loads the current frame through BitmapMgr. After a randomly chosen number of full
 * loops, playback alternates between the main cfg and the optional cfgChange. play must run before
 * onUpdate or getBitmap, because initByCfg is what sets the timing arrays and curPlayingCfg.
 * reload fetches both cfgs again from CfgMgr by StringKey and restarts on the main one.
 */
package com.bratetia.x3widget.module.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.cfg.CfgMgr;
import com.bratetia.x3widget.cfg.cfgitem.GifImgCfg;
import com.bratetia.x3widget.module.bitmap.BitmapMgr;

import java.util.Random;

public class GifPlayer {
    public PFWidgetType widgetType;
    public int appWidgetId;
    private GifImgCfg cfg;
    private GifImgCfg cfgChange;
    private int[] playTimes;
    private int[] changePlayTimes;
    private int playId = 0;
    private float[] frameTimeList;
    private float totalTime;

    private float curTime;
    private int curIndex;
    private int curPlayedTimes;
    private GifImgCfg curPlayingCfg;

    private int needPlayTimes;
    private int curPlayingIndex;
    private int startIndex = 0;

    public void play(int playId, GifImgCfg cfg, int[] playTimes, GifImgCfg cfgChange, int[] changePlayTimes, int startIndex){
        // A repeated call with the same playId is ignored and keeps its progress. Since playId
        // starts at 0, calling play with id 0 on a fresh player does nothing.
        if (this.playId == playId)
            return;
        this.playId = playId;
        this.cfg = cfg;
        this.playTimes = playTimes;
        this.cfgChange = cfgChange;
        this.changePlayTimes = changePlayTimes;
        this.curPlayingIndex = 0;
        this.startIndex = startIndex;
        initByCfg(cfg, playTimes, startIndex);
    }

    private void initByCfg(GifImgCfg cfg, int[] playTimes, int startIndex) {
        this.curIndex = startIndex;
        this.curTime = 0;
        this.curPlayedTimes = 0;
        this.curPlayingCfg = cfg;
        if (playTimes != null && playTimes.length!=0) {
            // playTimes holds an inclusive [min, max] loop count: {2,4} gives nextInt(3)+2, which
            // is 2, 3 or 4. A null or empty array gives -1, which means loop forever.
            this.needPlayTimes = new Random().nextInt(playTimes[1] - playTimes[0] + 1) + playTimes[0];
        }else {
            this.needPlayTimes = -1;
        }
        this.frameTimeList = new float[cfg.FrameList.length];

        float tempTime = 0;
        // Frame end times are cumulative: FrameTimes 100, 50, 150 give 100, 150, 300, with
        // totalTime 300, in the milliseconds that GifPlayerMgr passes in.
        for (int i = 0; i < cfg.FrameList.length; i++) {
            tempTime += cfg.FrameList[i].FrameTime;
            frameTimeList[i] = tempTime;
        }
        this.totalTime = tempTime;
    }

    public boolean onUpdate(float deltaTime){
        int lastIndex = this.curIndex;

        // The modulo keeps a step under one full loop: with totalTime 300, a delta of 700 becomes
        // 100.
        deltaTime = deltaTime%totalTime;
        this.curTime += deltaTime;
        // This advances past every frame whose end time curTime has passed: with ends 100, 150,
        // 300 and curTime 120, curIndex moves from 0 to 1.
        while (this.curTime > frameTimeList[this.curIndex]){
            this.curIndex += 1;
            if (this.curIndex >= frameTimeList.length){
                // On wrap, any leftover time is dropped and play restarts at frame 0, not at
                // startIndex; the break ends this step.
                this.curTime = 0;
                this.curIndex = 0;
                this.curPlayedTimes += 1;

                if (this.needPlayTimes > 0 && this.curPlayedTimes >= this.needPlayTimes){
                    this.playNext();
                }
                break;
            }
        }
        // Returns true whenever the frame index changed, including a wrap to 0, which tells the
        // caller that a redraw is needed.
        return lastIndex != this.curIndex;
    }

    private void playNext() {
        this.curPlayingIndex += 1;
        // curPlayingIndex toggles between 0 and 1. At 1, cfgChange plays if it is set; otherwise
        // the main cfg restarts with a fresh random loop count.
        this.curPlayingIndex = this.curPlayingIndex % 2;
        if (this.curPlayingIndex != 0 && this.cfgChange!=null){
            initByCfg(this.cfgChange, this.changePlayTimes, this.startIndex);
        }else {
            initByCfg(this.cfg, this.playTimes, this.startIndex);
        }
    }

    public Bitmap getCurBitmap(Context context) {
        return getBitmap(context, this.curIndex);
    }

    public Bitmap getBitmap(Context context, int i){
        return BitmapMgr.getInstance().loadGif(context,
                this.curPlayingCfg.Folder, this.curPlayingCfg.Prefix, i,
                this.curPlayingCfg.UseHashName, this.curPlayingCfg.FrameList[i].Hash, this.curPlayingCfg.Folder);
    }

    public void destroy(){
    }

    public void reload() {
        if (this.cfg!=null) {
            // The playTimes from play are kept, while the cfg objects are refetched and playback
            // restarts on the main cfg.
            this.cfg = CfgMgr.getCfg(GifImgCfg.class, this.cfg.StringKey);
        }
        if (this.cfgChange!=null){
            this.cfgChange = CfgMgr.getCfg(GifImgCfg.class, this.cfgChange.StringKey);
        }
        this.curPlayingIndex = 0;
        if (this.cfg!=null){
            initByCfg(this.cfg, this.playTimes, this.startIndex);
        }
    }
}
