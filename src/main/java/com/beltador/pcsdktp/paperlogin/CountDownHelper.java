/*
 * Keeps named countdown timers and their listeners in two static maps that share the same string
 * keys. addCounter only creates a timer and start runs it. Each tick looks up the listener by key
 * at that moment, so addListener can come before or after start and can be replaced at any time.
 * On finish the listener gets -1 and both map entries for that key are dropped, which lets
 * addCounter create a fresh timer under it.
 */
package com.beltador.pcsdktp.paperlogin;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

public class CountDownHelper {
    /**
     * While a key is present here, addCounter will not create another timer for it; onFinish or
     * cancel(key) removes the entry.
     */
    private static Map<String, CountDownTimer> mTimerList    = new HashMap<>();
    private static Map<String, onCountGap>     mListenerList = new HashMap<>();

    public static void addListener(final String key, onCountGap listener) {
        mListenerList.put(key, listener);
    }

    /**
     * Clears every listener but leaves the timers running, so they keep ticking with no one
     * notified.
     */
    public static void removeListener() {
        mListenerList.clear();
    }

    /**
     * Fixed 60-second countdown with a one-second interval: onCount gets values falling from about
     * 60000 in steps of about 1000, then -1.
     */
    public static void addCounter(final String key) {
        if (mTimerList.containsKey(key)) {
            return;
        }
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountGap listener = mListenerList.get(key);
                if (listener != null) {
                    listener.onCount(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                onCountGap listener = mListenerList.get(key);
                if (listener != null) {
                    listener.onCount(-1);
                }
                cancel();
                mTimerList.remove(key);
                mListenerList.remove(key);
            }
        };
        mTimerList.put(key, timer);
    }

    /**
     * Same as the one-argument form, but the caller chooses the total length in millis.
     */
    public static void addCounter(final String key, long mills) {
        if (mTimerList.containsKey(key)) {
            return;
        }
        CountDownTimer timer = new CountDownTimer(mills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountGap listener = mListenerList.get(key);
                if (listener != null) {
                    listener.onCount(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                onCountGap listener = mListenerList.get(key);
                if (listener != null) {
                    listener.onCount(-1);
                }
                cancel();
                mTimerList.remove(key);
                mListenerList.remove(key);
            }
        };
        mTimerList.put(key, timer);
    }

    public static boolean contains(String key) {
        return mTimerList.containsKey(key);
    }

    public static void start(String key) {
        CountDownTimer timer = mTimerList.get(key);
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Stops every timer but leaves it in the map, so contains still returns true and addCounter
     * returns early for those keys; start runs them again from their full length.
     */
    public static void cancel() {
        for (CountDownTimer timer : mTimerList.values()) {
            timer.cancel();
        }
    }

    /**
     * Removes the timer but keeps its listener, which a later timer under the same key will pick
     * up.
     */
    public static void cancel(String key) {
        CountDownTimer countDownTimer = mTimerList.get(key);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            mTimerList.remove(key);
        }
    }

    /**
     * Receives the remaining millis on each tick and -1 once on finish.
     */
    public interface onCountGap {
        void onCount(long count);
    }
}
