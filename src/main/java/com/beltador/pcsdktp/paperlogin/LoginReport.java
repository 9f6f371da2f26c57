/*
 * Builds analytics events for the login UI and passes each one as a map to PCAnalyse's
 * sendLoginUITLog, found by reflection. eventId is random and shared by all events of a process,
 * and seqId increases by one per event, so events from one run can be grouped and ordered. The
 * nested annotation types only hold the constants callers pass in.
 */
package com.beltador.pcsdktp.paperlogin;

import com.beltador.gamelib.Plugin.PCAnalyse;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LoginReport {

    /**
     * Picked once when the class loads, so it stays the same until the process restarts.
     */
    private static volatile long eventId = new Random().nextLong();
    /**
     * The first event reports 1; each event takes the current value and then increments it.
     */
    private static int seqId = 1;

    /**
     * Same event with an empty source.
     */
    public static void event(String pageName, String actionName, int actionType, long timeOnPage, String eventResult, String extra) {
        event(pageName, actionName, actionType, timeOnPage, eventResult, extra, "");
    }

    public static void event(String pageName, String actionName, int actionType, long timeOnPage, String eventResult, String extra, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventId", eventId);
        params.put("seqId", seqId++);
        params.put("pageName", pageName);
        params.put("actionName", actionName);
        params.put("actionType", actionType);
        params.put("timeOnPage", timeOnPage);
        params.put("eventResult", eventResult);
        params.put("extra", extra);
        params.put("source", source);
        sendLoginTLog(params);
    }

    private static void sendLoginTLog(Map<String, Object> params) {
        try {
            // Looked up on every call; if the method is missing, the exception is printed and the
            // event is dropped without the caller knowing.
            Method sendLoginTLog = PCAnalyse.class.getMethod("sendLoginUITLog", Map.class);
            sendLoginTLog.invoke(PCAnalyse.getInstance(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only as a namespace for page-name constants, not as an annotation on code.
     */
    public @interface PageName {
        String LOGOUT = "loginOut";
        String PLAT_LOGIN = "platLogin";
        String PASS_LOGIN = "passLogin";
        String GUEST_BIND = "guestBind";
        String GUEST_GUIDE = "guestBindGuide";
        String RESET_PASS = "resetPass";
        String REGISTER = "register";
        String REG_LOGIN = "regloginphone";
        String FAST_LOGIN = "fastLogin";
        String AUTO_LOGIN = "autoLogin";
        /*
        外显实名
         */
        String REAL_NAME = "realname";
        /*
        弹窗实名
         */
        String REAL_NAME_AUTH = "loadrealname";
        /*
        错误页面
         */
        String ERROR_DIALOG = "errorDialog";
        /*
        一键登录
         */
        String ONE_KEY_LOGIN = "automatic";
    }

    public @interface ActionType {
        int CLICK = 1;

        int SHOW = 2;
        int ENTER = 3;
        int LEAVE = 4;
    }

    public @interface EventResult {
        String SUCCESS = "success";
        String FAIL = "fail";
    }

}
