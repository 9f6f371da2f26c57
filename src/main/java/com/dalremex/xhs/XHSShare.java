/*
 * Shares a note of one or more images, with an optional title and text, through the Xhs share SDK,
 * registering the app on first use. share() keeps the request in a static field and, while not
 * registered, hands it to initXHS, whose success callback sets hasInit and calls share() again
 * with the same data. Outcomes return through shareCallback, which builds a ShareResult from the
 * stored request, while report() sends tracking events tagged with the SDK session id. Because
 * mShareData is a single static field, a new share replaces the request that a still-pending
 * callback will report against.
 */
package com.dalremex.xhs;

import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.ResUtils;
import com.dalmeto.compat.tlog.TLogCompat;
import com.dalmeto.compat.tlog.TLogConfig;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XHSShare {

    /**
     * Set once registration succeeds; until then every share registers first, so a failed
     * registration is tried again by the next share.
     */
    private static boolean hasInit = false;
    /**
     * Latest request; shareCallback reads its type, share id, web flag and handle id, so every
     * result describes whichever share was started last.
     */
    private static ShareData mShareData;

    public static void share(final ShareData shareData) {
        mShareData = shareData;
        if (hasInit) {
            // The SDK callback is installed again on every share, replacing the one set by the
            // previous share.
            XhsShareSdk.setShareCallback(new XhsShareCallback() {
                @Override
                public void onSuccess(String sessionId) {
                    // Success is only logged; no ShareResult is sent from here.
                    report("EndShare", "papersdk://api/share", "success", "", sessionId);
                }

                @Override
                public void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable) {
                    PGLog.d("xhs share failed,code = " + errorCode + " msg = " + errorMessage);
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("errorCode", errorCode);
                    errorInfo.put("errorMessage", errorMessage);
                    report("EndShare", "papersdk://api/share", "failed", errorInfo.toJSONString(), sessionId);

                    // SDK error codes are grouped into ret values -3, -1 and -4 for the caller; a
                    // code not listed is still reported above but sends no result.
                    switch (errorCode) {
                        case -10000009:
                        case -10000003:
                            shareCallback(-3, "请检查小红书是否已安装，或升级小红书版本号");
                            break;
                        case -10000008:
                        case -10000007:
                        case -10000006:
                        case -10000005:
                        case -10000001:
                            shareCallback(-1, "发布失败，请重试或联系客服");
                            break;
                        case -10000004:
                            shareCallback(-4, "参数错误");
                            break;
                        case -10000002:
                            shareCallback(-1, "重复分享，请耐心稍后再试");
                            break;
                        default:
                            break;
                    }
                }
            });
            // When the version checks match, the share is refused with -9 before any input is
            // checked or any image is built.
            if (SdkVersion.lt("1.9.6.7")
                    || SdkVersion.eq(BuildConfig.SDK_VERSION, "1.9.7")
                    || SdkVersion.eq(BuildConfig.SDK_VERSION, "1.9.8")) {
                shareCallback(-9, "not support");
            } else {
                // A share needs either a non-empty image list or a picture path; with neither, it
                // ends with -4 and the SDK is never called.
                if ((shareData.getImageList() == null || shareData.getImageList().length == 0)
                        && TextUtils.isEmpty(shareData.getPicturePath())) {
                    shareCallback(-4, "参数错误");
                } else {
                    XhsNote xhsNote = new XhsNote();
                    if (!TextUtils.isEmpty(shareData.getTitle())) {
                        xhsNote.setTitle(shareData.getTitle());
                    }
                    if (!TextUtils.isEmpty(shareData.getText())) {
                        xhsNote.setContent(shareData.getText());
                    }
                    List<XhsImageResourceBean> imageResources=new ArrayList<>();
                    int index = 0;
                    // The image list wins over the picture path, which is used only when the list
                    // is null or empty.
                    if (shareData.getImageList()!=null&&shareData.getImageList().length!=0){
                        for (String image : shareData.getImageList()) {
                            // index counts images already added and the loop stops once it passes
                            // 8, so at most nine are sent: twelve paths give nine resources.
                            if (index>8){
                                break;
                            }
                            // A string that wholly matches Patterns.WEB_URL is passed as a URL;
                            // anything else is taken as a local file path.
                            if (isUrl(image)){
                                imageResources.add(XhsImageResourceBean.fromUrl(image));
                            }else {
                                imageResources.add(new XhsImageResourceBean(new File(image)));
                            }
                            ++index;
                        }
                    }else {
                        if (isUrl(shareData.getPicturePath())){
                            imageResources.add(XhsImageResourceBean.fromUrl(shareData.getPicturePath()));
                        }else {
                            imageResources.add(new XhsImageResourceBean(new File(shareData.getPicturePath())));
                        }
                    }
                    xhsNote.setImageInfo(new XhsImageInfo(imageResources));
                    // The session id returned here is logged with StartShare and comes back in the
                    // SDK callback, which links the start event to the end event.
                    String sessionId=XhsShareSdk.shareNote(DALREMEX.getInstance().getActivity(), xhsNote);
                    report("StartShare", "papersdk://api/share", "success", "", sessionId);
                }
            }
        } else {
            initXHS(shareData);
        }

    }


    /**
     * Registers with the app key read from the string config "XHSShare_APP_KEY", with SDK logging
     * and cache clearing after a share turned on. On success the flag is set before share() is
     * called again, so that call takes the registered branch; on failure the code and message are
     * logged as InitShare and returned as JSON in a -1 result.
     */
    private static void initXHS(final ShareData shareData) {
        XhsShareSdk.registerApp(DALREMEX.getInstance().getApplication(),
                ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "XHSShare_APP_KEY"),
                new XhsShareGlobalConfig()
                        .setEnableLog(true)
                        .setClearCacheWhenShareComplete(true),
                new XhsShareRegisterCallback() {
                    @Override
                    public void onSuccess() {
                        hasInit = true;
                        share(shareData);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Exception exception) {
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("errorCode", errorCode);
                        errorInfo.put("errorMessage", errorMessage);
                        report("InitShare", "", "failed", errorInfo.toJSONString(), "");
                        shareCallback(-1, errorInfo.toJSONString());

                    }
                });

    }

    /**
     * Builds one SDKRouterEvent log with the given template type, router name, result, extra text
     * and session id, and marks it for caching under the SDK router event type.
     */
    private static void report(String templateType, String routerName, String eventResult, String extra,
                               String sessionId) {
        TLogCompat.newBuilder("SDKRouterEvent")
                .setParameter("eventValue3", 27)
                .setParameter("eventValue7", templateType)
                .setParameter("routerName", routerName)
                .setParameter("eventResult", eventResult)
                .setParameter("extra", extra)
                .setParameter("eventValue9",sessionId)
                .cache(true)
                .setCacheType(TLogConfig.TLogType_SdkRouterEvent)
                .create()
                .reportTLog();
    }

    /**
     * Does nothing when no request has been stored. Web shares go to the PC share handler by
     * handle id when the version check passes; all other results go to Unity as JSON on the share
     * route.
     */
    private static void shareCallback(int ret, String msg) {
        if (mShareData == null) {
            return;
        }
        ShareResult sr = new ShareResult();
        sr.setRet(ret);
        sr.setMsg(msg);
        sr.setType(mShareData.getType());
        sr.setShareId(mShareData.getShareId());

        if (mShareData.isWebShare() && SdkVersion.ge("1.7.6")) {
            PCShare.getInstance().handleWebShare(mShareData.getHandleId(), sr);
        } else {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", JSON.toJSONString(sr));
        }
    }

    private static boolean isUrl(String imagePath) {
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(imagePath);
        return matcher.matches();
    }
}
