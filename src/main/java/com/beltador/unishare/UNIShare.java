package com.beltador.unishare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;

public class UNIShare implements IShare {

    /**
     * Latest constructed instance; the static onShareError reaches the pending data through it,
     * since it is called without an instance.
     */
    private static UNIShare sCurrent;
    /**
     * Share waiting for the next onResume, or null when none is waiting; each share() call
     * replaces it, so only the latest share gets a reply.
     */
    private ShareData mShareData;
    private final static String DY_PROFILE_URL = "snssdk1128://user/profile/";
    private final static String XHS_PROFILE_URL = "xhsdiscover://user/";

    private final static String ERROR_APP_NOT_INSTALLED = "app not installed";
    private final static String ERROR_LAUNCH = "launch page error";
    private final static String ERROR_UID_EMPTY = "uid is empty";


    public UNIShare() {
        sCurrent = this;
        UNIShareSDK.getInstance().initSDK();
        DALREMEX.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
            @Override
            public void onResume(Activity activity) {
                // Each onResume from here on, for example on return from the target app, may send
                // the share result.
                handleShareBack();
            }
        });
    }

    private void handleShareBack() {
        // With nothing pending, or on a second resume after the reply went out, nothing is sent.
        if (mShareData != null) {
            ShareResult sr = new ShareResult();
            // Ret 0 is sent whenever a resume finds a share pending; no result from the target app
            // is read here.
            sr.setRet(0);
            sr.setMsg("share back");
            sr.setShareId(mShareData.getShareId());
            sr.setType(mShareData.getType());
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", sr);
            // Cleared after sending so that each share is answered once.
            mShareData = null;
        }
    }

    /** The SDK answered this share with an error, so the next resume sends nothing for it. */
    static void onShareError(ShareData data) {
        if (sCurrent != null && sCurrent.mShareData == data) sCurrent.mShareData = null;
    }

    @Override
    public void share(final ShareData data) {
        // Stored before the SDK call, so a resume that comes during or right after it already
        // finds the data.
        mShareData = data;
        UNIShareSDK.getInstance().share(data);
    }

    public void share(final ShareData data, PCShare.ShareListener shareListener) {
        // Delegates to share(data).
        share(data);
    }

    /**
     * Opens a profile page for channels 1 to 4, in the target app or, for channels 1 and 2, in any
     * viewer. Only failures are sent on the share/follow route; a successful start sends nothing.
     */
    public void follow(int channel, String sinaUrl, String bid, String sinaUid, String uid) {

        switch (channel) {
            case 1:
                try {
                    // Channel 1: the installed app gets an explicit component with sinaUid as the
                    // "uid" extra. Otherwise sinaUrl opens in any viewer, or -4 is sent when it is
                    // empty. Any exception, such as no activity for the URL, becomes -1 with its
                    // message.
                    if (isAPPInstalled("com.sina.weibo")) {
                        Intent intent1 = new Intent();
                        ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setComponent(cn);
                        intent1.putExtra("uid", sinaUid);
                        DALREMEX.getInstance().getActivity().startActivity(intent1);
                    } else {
                        if (TextUtils.isEmpty(sinaUrl)) {
                            BaseResult br = new BaseResult(-4, "wbPage is empty");
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                        } else {
                            Uri uri = Uri.parse(sinaUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            DALREMEX.getInstance().getActivity().startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    BaseResult br = new BaseResult(-1, e.getMessage());
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                }
                break;
            case 2:
                // Channel 2: an empty bid gives -4. Otherwise bid is appended to the app scheme
                // when the app is installed, or to the https page when it is not.
                if (TextUtils.isEmpty(bid)) {
                    BaseResult br = new BaseResult(-4, "BiliId is empty");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                } else {
                    try {
                        Uri uri;
                        if (isAPPInstalled("tv.danmaku.bili")) {
                            uri = Uri.parse("bilibili://space/" + bid);
                        } else {
                            uri = Uri.parse("https://space.bilibili.com/" + bid);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        DALREMEX.getInstance().getActivity().startActivity(intent);
                    } catch (Exception e) {
                        BaseResult br = new BaseResult(-1, e.getMessage());
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                    }
                }
                break;
            case 3:
                // Channel 3: uid is appended to DY_PROFILE_URL, giving -3 when the app is missing
                // and -4 when no activity resolves the URL.
                if (TextUtils.isEmpty(uid)) {
                    BaseResult br = new BaseResult(-4, ERROR_UID_EMPTY);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                } else {
                    if (isAPPInstalled("com.ss.android.ugc.aweme")) {
                        boolean isLaunched = launchPageByUrl(DY_PROFILE_URL + uid);
                        if (!isLaunched) {
                            BaseResult br = new BaseResult(-4, ERROR_LAUNCH);
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                        }
                    } else {
                        BaseResult br = new BaseResult(-3, ERROR_APP_NOT_INSTALLED);
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                    }
                }
                break;
            case 4:
                if (TextUtils.isEmpty(uid)) {
                    BaseResult br = new BaseResult(-4, ERROR_UID_EMPTY);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                } else {
                    // Channel 4 works like channel 3, using XHS_PROFILE_URL and its own package
                    // check.
                    if (isAPPInstalled("com.xingin.xhs")) {
                        boolean isLaunched = launchPageByUrl(XHS_PROFILE_URL + uid);
                        if (!isLaunched) {
                            BaseResult br = new BaseResult(-4, ERROR_LAUNCH);
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                        }
                    } else {
                        BaseResult br = new BaseResult(-3, ERROR_APP_NOT_INSTALLED);
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                    }
                }
                break;
            default:
                // Any channel outside 1 to 4 gives -4 "type error".
                BaseResult br = new BaseResult(-4, "type error");
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", br);
                break;
        }
    }

    /**
     * Returns true only after starting an activity. An empty url, or one that no activity accepts
     * with the default category, returns false and starts nothing.
     */
    private boolean launchPageByUrl(String url) {
        boolean isLaunched = false;
        if (!TextUtils.isEmpty(url)) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.parse(url));
            // Resolving first means startActivity is only reached when some activity matches,
            // instead of relying on ActivityNotFoundException.
            if (DALREMEX.getInstance().getApplication().getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                DALREMEX.getInstance().getActivity().startActivity(viewIntent);
                isLaunched = true;
            }
        }
        return isLaunched;
    }

    /**
     * An empty name returns false without a lookup.
     */
    private boolean isAPPInstalled(String packageName) {
        boolean isInstall = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            try {
                // getPackageInfo throws NameNotFoundException for an unknown package; that is
                // logged and leaves packageInfo null, so the result is false.
                packageInfo = DALREMEX.getInstance().getActivity().getPackageManager()
                        .getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                PGLog.w(e);
            }
            isInstall = packageInfo != null;
        }
        return isInstall;
    }

    public void follow(int channel, String sinaUrl, String bid, String sinaUid, String uid, String mediaCode, String sceneCode) {
        // Delegates to the five-argument follow.
        follow(channel, sinaUrl, bid, sinaUid, uid);
    }

    /**
     * Starts an app by type and replies on the share/wakeup route: 0 after starting, -3 when not
     * installed, -4 for a bad type or an empty qqKey, and -1 when type 3's start throws.
     */
    public void openApp(int type, String qqKey) {
        PGLog.d("openApp type = " + type + "  key = " + qqKey);
        switch (type) {
            case 1:
                // weixin
                if (isAPPInstalled("com.tencent.mm")) {
                    Intent intent;
                    PackageManager packageManager = DALREMEX.getInstance().getActivity().getPackageManager();
                    // Launch intent of the installed package; success is reported right after
                    // startActivity returns.
                    intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    DALREMEX.getInstance().getActivity().startActivity(intent);
                    BaseResult baseResult = new BaseResult(0, "");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                } else {
                    BaseResult baseResult = new BaseResult(-3, "未安装微信");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                }
                break;
            case 2:
                //qq
                if (isAPPInstalled("com.tencent.mobileqq")) {
                    Intent it;
                    PackageManager packageManager = DALREMEX.getInstance().getActivity().getPackageManager();
                    it = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
                    DALREMEX.getInstance().getActivity().startActivity(it);
                    BaseResult baseResult = new BaseResult(0, "");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                } else {
                    BaseResult baseResult = new BaseResult(-3, "未安装QQ");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                }
                break;
            case 3:
                // Type 3 checks the same package as type 2 but opens a URL built from qqKey
                // instead of the launch intent.
                if (isAPPInstalled("com.tencent.mobileqq")) {
                    if (TextUtils.isEmpty(qqKey)) {
                        BaseResult baseResult = new BaseResult(-4, "qqKey is null");
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                    } else {
                        // qqKey is appended as it is to the end of the fixed URL, with no
                        // encoding.
                        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqKey;
                        Intent it = new Intent();
                        it.setData(Uri.parse(url));
                        // A start that throws is caught and sent as -1 with the exception message.
                        try {
                            DALREMEX.getInstance().getActivity().startActivity(it);
                            BaseResult baseResult = new BaseResult(0, "");
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                        } catch (Exception e) {
                            BaseResult baseResult = new BaseResult(-1, e.getMessage());
                            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                        }
                    }
                } else {
                    BaseResult baseResult = new BaseResult(-3, "未安装QQ");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                }
                break;
            default:
                BaseResult baseResult = new BaseResult(-4, "type error");
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/wakeup", baseResult);
                break;
        }
    }

    /**
     * Replies on share/install with JSON {"ret":0,"response":1 or 0} for the package of types 0 to
     * 10, or -4 "type error" when the type maps to no package. The codes differ from openApp's:
     * the package openApp launches for type 1 is type 0 here, and types 2 and 3 share one package,
     * so type 3 reports the same as type 2.
     */
    public void appInstall(int type) {
        PGLog.d("appInstall  type= " + type);
        // Stays empty for a type with no case, which leads to the error branch below.
        String packagename = "";
        switch (type) {
            case 0:
                packagename = "com.tencent.mm";
                break;
            case 1:
                packagename = "com.sina.weibo";
                break;
            case 2:
            case 3:
                packagename = "com.tencent.mobileqq";
                break;
            case 4:
                packagename = "com.facebook.katana";
                break;
            case 5:
                packagename = "com.instagram.android";
                break;
            case 6:
                packagename = "jp.naver.line.android";
                break;
            case 7:
                packagename = "com.twitter.android";
                break;
            case 8:
                packagename = "com.xingin.xhs";
                break;
            case 9:
                packagename = "com.ss.android.ugc.aweme";
                break;
            case 10:
                packagename = "tv.danmaku.bili";
                break;
        }

        if (TextUtils.isEmpty(packagename)) {
            BaseResult baseResult = new BaseResult(-4, "type error");
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", baseResult);
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", 0);
            jsonObject.put("response", isAPPInstalled(packagename) ? 1 : 0);

            // Sent as a JSON string here, unlike the BaseResult objects on the other routes.
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/install", jsonObject.toJSONString());
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports every method name as supported.
        return true;
    }
}
