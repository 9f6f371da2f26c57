/*
 * Stand-in for the sign-in service's back end (accounts, codes, sessions, real-name data), kept in memory and
 * answering only from what it was given: codes sent to a number, accounts registered by phone + code, passwords
 * set by reset, refresh tokens it issued, phones bound to guests, ID numbers checked by their ISO 7064 digit.
 * The SDK side (LoginServiceManager) and the server stand-in (standin.server.UserEndpoints) share it.
 * The service's back office is outside the app: its public static calls (openAccount, setAuthStatus, setLimit,
 * faceChecked, failNext, askCheck, lastCode, reset) stand for it in the example and tests. A sign-in it asks a risk check
 * for answers data {"risk":{"nonce":...}} until the risk server (standin.server.RiskEndpoints) passes that nonce.
 */
package com.dalmeto.bfflogin;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.BindPhoneResult;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.SendCodeResult;
import com.dalmeto.bfflogin.api.bean.YouthMsg;
import com.dalmeto.bfflogin.api.bean.YouthMsgResult;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountStore {
    public static final int OK = 0;
    public static final int BAD_REQUEST = 1002;
    public static final int ACCOUNT_EXISTS = 1007;
    public static final int WRONG_CODE = 1008;
    public static final int TOO_OFTEN = 1010;
    public static final int LOGIN_FAILED = 1012;
    public static final int LOGIN_EXPIRED = 1013;
    public static final int NO_ACCOUNT = 1020;
    public static final int WRONG_PASSWORD = 1021;
    public static final int NO_REAL_NAME = 1024;
    public static final int TOO_MANY_TODAY = 1049;
    public static final int CHECK_ASKED = 1050;

    /** A number may get one code a minute and ten a day; a code is good for five minutes and once. */
    private static final long RESEND_MS = 60_000L;
    private static final long CODE_LIFE_MS = 5 * 60_000L;
    private static final int CODES_PER_DAY = 10;
    /** The game's minimum age; minors above it play Friday to Sunday 20:00-21:00 (Beijing time) only. */
    public static final int MIN_AGE = 12;
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final String CHECK_DIGITS = "10X98765432";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> BY_NAME = new HashMap<>();
    private static final Map<String, Account> BY_NID = new HashMap<>();
    private static final Map<String, String> TOKEN_NID = new HashMap<>();
    private static final Map<String, String> REFRESH_NID = new HashMap<>();
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final Map<String, Integer> SENT_TODAY = new HashMap<>();
    /** Accounts whose sign-in waits for a risk check, with the nonce of the check asked last ("" before the first). */
    private static final Map<String, String> CHECKS = new HashMap<>();
    private static String lastCode;
    private static BaseResult<?> nextFailure;
    private static long nextNid = 10000001L;

    private static final class Account {
        final String nid;
        int type;
        String phone;
        String password;
        String token;
        String refreshToken;
        long sessionStart;
        int authStatus;
        String realName;
        String realId;
        Integer limitType;
        int limitAge;

        Account(String nid, int type) {
            this.nid = nid;
            this.type = type;
        }
    }

    /** The session and data an answer refers to, or the code that refuses it. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String info) {
            super(info, null, false, false);
            this.code = code;
        }
    }

    private AccountStore() {
    }

    // ---- back office ----

    /** The last code sent to any number (null before the first). */
    public static synchronized String lastCode() {
        return lastCode;
    }

    /** The code waiting for this number or e-mail (null if none). */
    public static synchronized String lastCode(String account) {
        String[] sent = CODES.get(account);
        return sent == null ? null : sent[0];
    }

    /** Opens an account with a password: type 1 phone, 2 e-mail, 3 guest (account is then the guest's name). */
    public static synchronized String openAccount(String account, String password, int type) {
        Account a = newAccount(type);
        if (type == 1) {
            a.phone = account;
        }
        a.password = password;
        BY_NAME.put(account, a);
        return a.nid;
    }

    /** Puts the account (by any name or its nid) in a real-name state, e.g. 2 in review or 50 awaiting a face check. */
    public static synchronized void setAuthStatus(String account, int authStatus) {
        find(account).authStatus = authStatus;
    }

    /** Puts a play limit on the account (by any name or its nid) instead of the one its ID's age gives. */
    public static synchronized void setLimit(String account, int limitType, int limitAge) {
        Account a = find(account);
        a.limitType = limitType;
        a.limitAge = limitAge;
    }

    /** The face service's verdict for an account awaiting a face check (status 50): verified (3) or refused (4). */
    public static synchronized void faceChecked(String nid, boolean passed) {
        Account a = BY_NID.get(nid);
        if (a != null && a.authStatus == 50) {
            a.authStatus = passed ? 3 : 4;
        }
    }

    /** The next request of the SDK fails with this code, e.g. -12 network lost, -13 timed out, a risk check cancelled. */
    public static synchronized void failNext(int code, String info) {
        nextFailure = new BaseResult<>(code, info, null);
    }

    /** The next sign-ins (password or phone code) of this account ask a risk check, until one passes. */
    public static synchronized void askCheck(String account) {
        CHECKS.put(account, "");
    }

    /** The risk server passed the check of this nonce. */
    public static synchronized void checkPassed(String nonce) {
        CHECKS.values().remove(nonce);
    }

    /** Forgets every account, code, token and the signed-in session. */
    public static synchronized void reset() {
        BY_NAME.clear();
        BY_NID.clear();
        TOKEN_NID.clear();
        REFRESH_NID.clear();
        CODES.clear();
        SENT_TODAY.clear();
        CHECKS.clear();
        lastCode = null;
        nextFailure = null;
        NumberTokens.clear();
        LoginServiceManager.setLoginInfo(null);
    }

    // ---- the service ----

    @SuppressWarnings("unchecked")
    public static synchronized <T> BaseResult<T> takeFailure() {
        BaseResult<T> failure = (BaseResult<T>) nextFailure;
        nextFailure = null;
        return failure;
    }

    public static synchronized BaseResult<SendCodeResult> sendCode(String account, String type) {
        if (empty(account)) {
            return refuse(BAD_REQUEST, "请求错误");
        }
        String[] sent = CODES.get(account);
        long now = SystemClock.elapsedRealtime();
        if (sent != null && now - Long.parseLong(sent[1]) < RESEND_MS) {
            return refuse(TOO_OFTEN, "发送验证码操作过于频繁，请稍后再试");
        }
        String day = account + "@" + LocalDate.now(CHINA);
        int count = SENT_TODAY.getOrDefault(day, 0);
        if (count >= CODES_PER_DAY) {
            return refuse(TOO_MANY_TODAY, "今日验证码发送次数过多");
        }
        SENT_TODAY.put(day, count + 1);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        CODES.put(account, new String[]{code, String.valueOf(now)});
        lastCode = code;
        System.out.println("[sms] to " + account + " (" + type + "): your code is " + code);
        return new BaseResult<>(OK, "ok", new SendCodeResult());
    }

    /** mustExist: the account must exist (reset password), else it must not (binding a new phone). */
    public static synchronized BaseResult<SendCodeResult> sendCodeWhenAccountExists(String account, boolean mustExist, String type) {
        boolean exists = BY_NAME.containsKey(account);
        if (mustExist && !exists) {
            return refuse(NO_ACCOUNT, "账号不存在");
        }
        if (!mustExist && exists) {
            return refuse(ACCOUNT_EXISTS, "账号已被注册");
        }
        return sendCode(account, type);
    }

    public static synchronized BaseResult<LoginResult> regLoginByPhone(String phone, String code) {
        if (empty(phone)) {
            return refuse(BAD_REQUEST, "请求错误");
        }
        if (CHECKS.containsKey(phone)) {
            return askCheckOf(phone);
        }
        if (!useCode(phone, code)) {
            return refuse(WRONG_CODE, "验证码错误或已失效");
        }
        return loginOrRegister(phone);
    }

    public static synchronized BaseResult<LoginResult> passwordLogin(String account, String password) {
        Account a = BY_NAME.get(account);
        if (a == null) {
            return refuse(NO_ACCOUNT, "账号不存在");
        }
        if (a.password == null || !a.password.equals(password)) {
            return refuse(WRONG_PASSWORD, "账号或密码错误");
        }
        if (CHECKS.containsKey(account)) {
            return askCheckOf(account);
        }
        return new BaseResult<>(OK, "ok", login(a, 0, null));
    }

    public static synchronized BaseResult<LoginResult> fastLogin(String refreshToken) {
        Account a = refreshToken == null ? null : BY_NID.get(REFRESH_NID.get(refreshToken));
        if (a == null) {
            return refuse(LOGIN_FAILED, "登录失败，请重新登录");
        }
        if (!refreshToken.equals(a.refreshToken)) {
            return refuse(LOGIN_EXPIRED, "登录已过期，请重新登录");
        }
        return new BaseResult<>(OK, "ok", login(a, 0, null));
    }

    /** One-key login: the number-auth token stands for the SIM's phone, whose account logs in or is registered. */
    public static synchronized BaseResult<LoginResult> oneClickLogin(String token) {
        String phone = NumberTokens.redeem(token);
        if (phone == null) {
            return refuse(LOGIN_FAILED, "本机号码校验失败");
        }
        return loginOrRegister(phone);
    }

    public static synchronized BaseResult<BindPhoneResult> bindPhone(String nid, String token, String phone, String code) {
        try {
            Account a = session(nid, token);
            if (empty(phone)) {
                return refuse(BAD_REQUEST, "请求错误");
            }
            if (BY_NAME.containsKey(phone)) {
                return refuse(ACCOUNT_EXISTS, "账号已被注册");
            }
            if (!useCode(phone, code)) {
                return refuse(WRONG_CODE, "验证码错误或已失效");
            }
            a.phone = phone;
            a.type = 1;
            BY_NAME.put(phone, a);
            issueRefreshToken(a);
            return new BaseResult<>(OK, "ok", new BindPhoneResult(a.type, a.refreshToken, youth(a)));
        } catch (Refusal r) {
            return refuse(r.code, r.getMessage());
        }
    }

    public static synchronized BaseResult<Void> resetPassword(String account, String password, String code) {
        Account a = BY_NAME.get(account);
        if (a == null) {
            return refuse(NO_ACCOUNT, "账号不存在");
        }
        if (!useCode(account, code)) {
            return refuse(WRONG_CODE, "验证码错误或已失效");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return refuse(BAD_REQUEST, "密码长度须为6-20位");
        }
        a.password = password;
        return new BaseResult<>(OK, "ok", null);
    }

    /** The Douyin channel's login code for the account named by game_user_id in the JSON. */
    public static synchronized BaseResult<LoginResult> getChannelExtra(String json) {
        JSONObject params = JSON.parseObject(json);
        Account a = BY_NID.get(params.getString("game_user_id"));
        if (a == null || a.token == null) {
            return refuse(LOGIN_FAILED, "登录失败，请重新登录");
        }
        JSONObject extra = new JSONObject();
        extra.put("game_code", UUID.randomUUID().toString().replace("-", ""));
        return new BaseResult<>(OK, "ok", result(a, 0, extra.toJSONString()));
    }

    public static synchronized BaseResult<YouthMsgResult> getRealNameInfo(String nid, String token) {
        try {
            Account a = session(nid, token);
            if (a.authStatus == 0 && a.realId == null) {
                return refuse(NO_REAL_NAME, "未实名认证");
            }
            return new BaseResult<>(OK, "ok", new YouthMsgResult(youth(a)));
        } catch (Refusal r) {
            return refuse(r.code, r.getMessage());
        }
    }

    /** An ID number whose check digit and birth date are right verifies the account (3); another is refused (4). */
    public static synchronized BaseResult<YouthMsgResult> addRealNameInfo(String nid, String token, String idNo, String name) {
        try {
            Account a = session(nid, token);
            if (empty(idNo) || empty(name)) {
                return refuse(BAD_REQUEST, "请求错误");
            }
            if (birthDate(idNo) != null) {
                a.authStatus = 3;
                a.realName = name;
                a.realId = idNo.toUpperCase();
            } else {
                a.authStatus = 4;
            }
            return new BaseResult<>(OK, "ok", new YouthMsgResult(youth(a)));
        } catch (Refusal r) {
            return refuse(r.code, r.getMessage());
        }
    }

    /** The play-limit check of the server: ret, limitType and the seconds played today, as {ret, msg, limitType, onlineToday}. */
    public static synchronized JSONObject checkPlay(String nid, String token) {
        JSONObject answer = new JSONObject();
        try {
            Account a = session(nid, token);
            if (a.authStatus != 3) {
                throw new Refusal(NO_REAL_NAME, "未实名认证");
            }
            answer.put("ret", OK);
            answer.put("msg", "ok");
            answer.put("limitType", youth(a).getLimitType());
            answer.put("onlineToday", (System.currentTimeMillis() - a.sessionStart) / 1000);
        } catch (Refusal r) {
            answer.put("ret", r.code);
            answer.put("msg", r.getMessage());
        }
        return answer;
    }

    /** The account's real-name data for the server: {ret, msg, authstatus, realname, realid}. */
    public static synchronized JSONObject realInfo(String nid, String token) {
        BaseResult<YouthMsgResult> result = getRealNameInfo(nid, token);
        JSONObject answer = new JSONObject();
        answer.put("ret", result.getCode());
        answer.put("msg", result.getInfo());
        if (result.getData() != null) {
            YouthMsg msg = result.getData().getYouthMsg();
            answer.put("authstatus", msg.getAuthStatus());
            answer.put("realname", msg.getRealName());
            answer.put("realid", msg.getRealId());
        }
        return answer;
    }

    // ---- inside ----

    private static BaseResult<LoginResult> loginOrRegister(String phone) {
        Account a = BY_NAME.get(phone);
        int isNew = 0;
        if (a == null) {
            a = newAccount(1);
            a.phone = phone;
            BY_NAME.put(phone, a);
            isNew = 1;
        }
        return new BaseResult<>(OK, "ok", login(a, isNew, null));
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseResult<T> askCheckOf(String account) {
        String nonce = UUID.randomUUID().toString();
        CHECKS.put(account, nonce);
        BaseResult<?> ask = new BaseResult<>(CHECK_ASKED, "请完成安全验证", Map.of("risk", Map.of("nonce", nonce)));
        return (BaseResult<T>) ask;
    }

    private static Account newAccount(int type) {
        Account a = new Account(String.valueOf(nextNid++), type);
        BY_NID.put(a.nid, a);
        return a;
    }

    private static LoginResult login(Account a, int isNew, String extra) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.sessionStart = System.currentTimeMillis();
        TOKEN_NID.put(a.token, a.nid);
        issueRefreshToken(a);
        return result(a, isNew, extra);
    }

    private static void issueRefreshToken(Account a) {
        a.refreshToken = UUID.randomUUID().toString().replace("-", "");
        REFRESH_NID.put(a.refreshToken, a.nid);
    }

    private static LoginResult result(Account a, int isNew, String extra) {
        return new LoginResult(a.nid, a.token, a.refreshToken, a.type, a.type == 3 ? 1 : 0,
                a.type != 3 && a.phone == null, isNew, a.phone, extra, youth(a));
    }

    /** The token must be the account's current one: unknown 1012, replaced by a later login 1013. */
    private static Account session(String nid, String token) throws Refusal {
        String owner = token == null ? null : TOKEN_NID.get(token);
        if (owner == null || !owner.equals(nid)) {
            throw new Refusal(LOGIN_FAILED, "登录失败，请重新登录");
        }
        Account a = BY_NID.get(nid);
        if (!token.equals(a.token)) {
            throw new Refusal(LOGIN_EXPIRED, "登录过期，请重新登录");
        }
        return a;
    }

    private static YouthMsg youth(Account a) {
        int limitType = 0;
        int limitAge = 0;
        if (a.limitType != null) {
            limitType = a.limitType;
            limitAge = a.limitAge;
        } else if (a.authStatus == 3 && a.realId != null) {
            int age = Period.between(birthDate(a.realId), LocalDate.now(CHINA)).getYears();
            if (age < MIN_AGE) {
                limitType = 3;
                limitAge = MIN_AGE;
            } else if (age < 18 && !minorsHour(ZonedDateTime.now(CHINA))) {
                limitType = 2;
            }
        }
        String name = a.realName == null ? "" : a.realName.charAt(0) + "*".repeat(a.realName.length() - 1);
        String id = a.realId == null ? "" : a.realId.charAt(0) + "****************" + a.realId.charAt(17);
        return new YouthMsg(a.authStatus, limitType, limitAge, name, id);
    }

    private static boolean minorsHour(ZonedDateTime now) {
        DayOfWeek day = now.getDayOfWeek();
        return (day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) && now.getHour() == 20;
    }

    /** The birth date of an 18-character PRC ID number whose ISO 7064 MOD 11-2 check digit is right, else null. */
    private static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_DIGITS.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now(CHINA)) ? null : birth;
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private static boolean useCode(String account, String code) {
        String[] sent = CODES.get(account);
        if (sent == null || !sent[0].equals(code)
                || SystemClock.elapsedRealtime() - Long.parseLong(sent[1]) > CODE_LIFE_MS) {
            return false;
        }
        CODES.remove(account);
        return true;
    }

    private static Account find(String account) {
        Account a = BY_NAME.containsKey(account) ? BY_NAME.get(account) : BY_NID.get(account);
        if (a == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        return a;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static <T> BaseResult<T> refuse(int code, String info) {
        return new BaseResult<>(code, info, null);
    }
}
