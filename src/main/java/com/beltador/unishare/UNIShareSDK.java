/*
 * Sends share requests from a game to WeChat, Weibo, QQ, the system share sheet, or a class loaded
 * by reflection, picking the route from the integer type in a ShareData, and reports results back
 * as ShareResult JSON. initSDK has to run first: it reads app ids from config, creates the three
 * SDK clients, hooks activity results for Weibo authorization, and builds the directory list used
 * to decide whether a file may be passed to another app. share moves the work onto a new thread,
 * and shareInternal serializes requests on the singleton. The helpers pass the current request and
 * its decoded image through the static fields mShareData and mShareBitmap.
 */
package com.beltador.unishare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.compat.util.FileUtil;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.utils.ResUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.content.FileProvider;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UNIShareSDK {
    /**
     * Created lazily by getInstance; the synchronized shareInternal locks on this object, so every
     * caller must go through it to be serialized.
     */
    private static UNIShareSDK instance;
    private static Tencent mTencent;
    private static IWBAPI mIWBAPI;
    /**
     * WeChat client, created in initSDK; null until then, which wxShare reports as -1.
     */
    private static IWXAPI api;
    private static String WXShare_APP_ID;
    private static String WBShare_APP_ID;
    private static String WBShare_Redirect_URL;
    private static String QQ_APP_KEY;
    /**
     * Suffix appended to the package name to form the FileProvider authority for video and WeChat
     * image URIs.
     */
    private static String PROVIDER_AUTH;

    /**
     * The request currently being handled; shareCallback reads it to tag each result with its
     * type, share id and handle id.
     */
    private static ShareData mShareData;
    /**
     * Bitmap decoded or downloaded for the current share, shared by the image helpers.
     * shareInternal recycles and clears it after each request, so it never survives from one share
     * to the next.
     */
    private static volatile Bitmap mShareBitmap;
    /**
     * Local class name of the activity the Weibo client was registered with. Starting as "" means
     * wbAuth registers again if initSDK has not recorded an activity.
     */
    private static String mCurrentRegActivity = "";

    /**
     * Hard-coded internal and external storage prefixes, checked by isSupportedSharedFilePath
     * after the Context directories have been tried.
     */
    private static List<String> SHARED_PATH_LIST;
    private static String SDCARD_EXTERNAL_FILES_DIR;
    private static String SDCARD_EXTERNAL_CACHE_DIR;

    /**
     * Directory that getLocalPath downloads remote QQ images into; stays null if getShareImgPath
     * finds no context or if path setup throws.
     */
    private static String SHARE_IMG_PATH;

    public static UNIShareSDK getInstance() {
        if (instance == null) {
            instance = new UNIShareSDK();
        }
        return instance;
    }

    /**
     * Reads each id from the activity's config. The authority suffix falls back to ".provider", so
     * for package "x.y" the authority becomes "x.y.provider".
     */
    private static void parseSDKParams() {
        WXShare_APP_ID = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "WXShare_APP_ID");
        WBShare_APP_ID = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "WBShare_APP_ID");
        WBShare_Redirect_URL = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "WBShare_Redirect_URL");
        QQ_APP_KEY = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "QQ_APP_KEY");
        PROVIDER_AUTH = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "provider_auth");
        if (TextUtils.isEmpty(PROVIDER_AUTH)) {
            PROVIDER_AUTH = ".provider";
        }
    }

    /**
     * Must run before share or wbAuth, because every SDK client and path field used later is
     * assigned here.
     */
    public void initSDK() {
        parseSDKParams();

        Context context = getContext();
        String packageName = context.getPackageName();

        //微信注册
        PGLog.d("参数为WXShare_APP_ID:" + WXShare_APP_ID);
        api = WXAPIFactory.createWXAPI(DALREMEX.getInstance().getActivity(), WXShare_APP_ID, true);
        api.registerApp(WXShare_APP_ID);

        //微博注册
        AuthInfo info = new AuthInfo(DALREMEX.getInstance().getActivity(), WBShare_APP_ID, WBShare_Redirect_URL, "all");
        mIWBAPI = WBAPIFactory.createWBAPI(DALREMEX.getInstance().getActivity());
        mIWBAPI.registerApp(DALREMEX.getInstance().getActivity(), info);
        // Records which activity the Weibo client is bound to, so that wbAuth can re-register when
        // a different activity is in front.
        mCurrentRegActivity = DALREMEX.getInstance().getActivity().getLocalClassName();
        // Forwards each activity result to the Weibo client; without it, the authorization started
        // in wbAuth would never reach its WbAuthListener.
        DALREMEXCompat.addActivityLifeCycleListener(new ActivityLifecycleDelegate() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (mIWBAPI != null) {
                    mIWBAPI.authorizeCallback(activity, requestCode, resultCode, data);
                }
            }
        });

        //QQ注册
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance(QQ_APP_KEY, context,
                FileProviderUtil.getAuthority(packageName, PROVIDER_AUTH));

        //图片初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(DALREMEX.getInstance().getActivity()));
        PGLog.d("UNIShare注册成功");


        // 文件沙盒保存路径
        try {
            // Uses fixed /data/data and /sdcard prefixes alongside the Context directories, so
            // paths passed in either form can be matched by prefix.
            SHARED_PATH_LIST = new ArrayList<>();
            SHARED_PATH_LIST.add(String.format("/data/data/%s/files", packageName));
            SHARED_PATH_LIST.add(String.format("/data/data/%s/cache", packageName));

            SDCARD_EXTERNAL_FILES_DIR = String.format("/sdcard/Android/data/%s/files", packageName);
            SDCARD_EXTERNAL_CACHE_DIR = String.format("/sdcard/Android/data/%s/cache", packageName);

            SHARED_PATH_LIST.add(SDCARD_EXTERNAL_FILES_DIR);
            SHARED_PATH_LIST.add(SDCARD_EXTERNAL_CACHE_DIR);

            // Clears the folder getLocalPath writes into, removing images downloaded in earlier
            // sessions.
            SHARE_IMG_PATH = getShareImgPath();

            if (!TextUtils.isEmpty(SHARE_IMG_PATH)) {
                FileUtil.deleteFile(SHARE_IMG_PATH);
            }
        } catch (Exception e) {
            // A failure here is only printed; the SDK clients above are already created, so
            // sharing still works, but SHARE_IMG_PATH may be null and remote QQ images then go
            // through getLocalPath unchanged.
            e.printStackTrace();

        }
    }

    /**
     * 分享入口
     * @param shareData 分享对象
     */
    public void share(final ShareData shareData) {
        // A worker thread is used because loadImageSync fetches over the network, which Android
        // forbids on the main thread. Any exception a handler throws, including a
        // NullPointerException from a null path in isUrl, becomes a -1 callback that carries the
        // exception message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareInternal(shareData);

                } catch (Exception e) {
                    e.printStackTrace();
                    shareCallback(-1, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Holding the instance lock stops two overlapping shares from overwriting mShareData and
     * mShareBitmap while the other is still using them.
     */
    public synchronized void shareInternal(ShareData shareData) {
        PGLog.d("UNIShare开始分享,参数:" + shareData.getType());
        // Must be set before dispatch, because every shareCallback made by the handlers reads it.
        mShareData = shareData;
        switch (shareData.getType()) {
            case 0://微信好友文本
            case 3://微信朋友圈文本
            case 1://微信好友图片
            case 4://微信朋友圈图片
            case 2://微信好友网页
            case 5://微信朋友圈网页
            case 22://微信好友视频
                wxShare(shareData);
                break;
            case 6://微博文本
            case 7://微博图片
            case 23://微博视频
                wbShare(shareData);
                break;
            case 8://QQ好友网页
            case 9://QQ好友图片
            case 10://QQ空间图文
            case 20://QQ好友文本
            case 21://QQ好友视频
                qqShare(shareData);
                break;
            case 27://小红书
                xhsShare(shareData);
                break;
            default:
                // Codes used across this class: -1 for SDK or image errors, -3 for a missing app,
                // -4 for a missing picture path, and -9 for an unsupported type.
                shareCallback(-9, "not support");
                PGLog.d("share type error!");
                break;
        }
        // Runs after the handler returns, so the handlers must finish reading mShareBitmap (for
        // example bitmapBytes for WeChat thumbnails) before they return.
        if (mShareBitmap != null) {
            if (!mShareBitmap.isRecycled()) {
                mShareBitmap.recycle();
            }
            mShareBitmap = null;
        }
    }

    private static void wxShare(ShareData shareData) {
        if (api == null) {
            PGLog.d("wechat api init error");
            shareCallback(-1, "wechat api init error");
            return;
        }

        if (!api.isWXAppInstalled()) {
            PGLog.d("UNIShare微信没有安装");
            shareCallback(-3, "app uninstall");
            return;
        }

        int type = shareData.getType();
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Starts as the share id; the text, image and webpage branches replace it with a tag from
        // buildTransaction.
        req.transaction = shareData.getShareId() + "";
        switch (type) {
            case 0:
            case 3: {
                PGLog.d("UNIShare调用微信文本");
                WXTextObject textObject = new WXTextObject();
                textObject.text = shareData.getText();
                msg.mediaObject = textObject;
                msg.description = shareData.getText();
                req.transaction = buildTransaction("text");
                // Types 0, 1 and 2 go to a chat session; 3, 4 and 5 go to the timeline.
                req.scene = (type == 0 ?
                        SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                break;
            }
            case 1:
            case 4: {
                PGLog.d("UNIShare调用微信图片,参数:" + shareData.getPicturePath());
                if (TextUtils.isEmpty(shareData.getPicturePath())) {
                    shareCallback(-4, "picture path is null");
                    return;
                }

                // Returns null when a URL cannot be downloaded or a local file is missing or
                // cannot be decoded; those cases end here with -1.
                WXImageObject imageObject = getWXImageObject(shareData.getPicturePath());
                if (imageObject == null) {
                    PGLog.d("unishare get image bitmap error");
                    shareCallback(-1, "unishare get image bitmap error");
                    return;
                }

                msg.mediaObject = imageObject;
                req.transaction = buildTransaction("image");
                req.scene = (type == 1 ?
                        SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                break;
            }
            case 2:
            case 5: {
                PGLog.d("UNIShare调用微信web,参数");

                // The thumbnail comes from thumbImageUrl and falls back to picturePath. If both
                // are null, isUrl throws, and share reports -1.
                if (!TextUtils.isEmpty(shareData.getThumbImageUrl())) {
                    setShareBitmapWx(shareData.getThumbImageUrl());
                } else {
                    setShareBitmapWx(shareData.getPicturePath());
                }
                if (mShareBitmap == null) {
                    PGLog.d("unishare get image bitmap error");
                    shareCallback(-1, "unishare get image bitmap error");
                    return;
                }

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.getWebUrl();
                msg.mediaObject = webpage;
                msg.title = shareData.getTitle();
                msg.description = shareData.getDescription();
                // Caps the thumbnail at 32 × 1000 = 32000 bytes through the JPEG quality loop in
                // bitmapBytes.
                msg.thumbData = bitmapBytes(mShareBitmap, 32);
                req.transaction = buildTransaction("webpage");
                req.scene = (type == 2) ?
                        SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                break;
            }
            // Video goes through a system ACTION_SEND intent limited to the WeChat package and
            // wrapped in a chooser. It returns before sendReq, so no result callback is sent for
            // it.
            case 22: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");

                Uri uri = FileProviderUtil.getUriForFile(DALREMEX.getInstance().getActivity(), DALREMEX.getInstance().getActivity().getPackageName() + PROVIDER_AUTH, new File(shareData.getPicturePath()));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setPackage("com.tencent.mm");
                DALREMEX.getInstance().getActivity().startActivity(Intent.createChooser(shareIntent, "分享至"));
                return;
            }
            default:
                break;
        }
        req.message = msg;
        api.sendReq(req);
    }

    /**
     * Authorizes with the Weibo client and reports to the follow channel: ret 0 with the screen
     * name, -1 with the error, or -2 on cancel. If there is no current activity, nothing is sent.
     */
    public static void wbAuth() {
        // Re-registers when the foreground activity has a different local class name from the
        // recorded one, because registerApp binds the client to the activity it is given.
        if (DALREMEX.getInstance().getActivity() != null
                && !mCurrentRegActivity.equals(DALREMEX.getInstance().getActivity().getLocalClassName())) {
            AuthInfo info = new AuthInfo(DALREMEX.getInstance().getActivity(), WBShare_APP_ID, WBShare_Redirect_URL, "all");
            mIWBAPI = WBAPIFactory.createWBAPI(DALREMEX.getInstance().getActivity());
            mIWBAPI.registerApp(DALREMEX.getInstance().getActivity(), info);
            mCurrentRegActivity = DALREMEX.getInstance().getActivity().getLocalClassName();
        }

        if (mIWBAPI == null) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-1, "init error"));
        } else {
            Activity activity = DALREMEX.getInstance().getActivity();
            if (activity != null) {
                mIWBAPI.authorizeClient(activity, new WbAuthListener() {
                    @Override
                    public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                        JSONObject jo = new JSONObject();
                        jo.put("ret", 0);
                        jo.put("nickname", oauth2AccessToken.getScreenName());
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", jo.toJSONString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-1, uiError.errorCode + "  " + uiError.errorMessage));
                    }

                    @Override
                    public void onCancel() {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share/follow", new BaseResult(-2, "cancel"));
                    }
                });
            }
        }
    }

    private static void wbShare(ShareData shareData) {
        try {
            // Logs each signing certificate of the app; a missing package only prints a stack
            // trace and sharing continues.
            PackageInfo packageInfo = DALREMEX.getInstance().getActivity().getPackageManager().getPackageInfo(DALREMEX.getInstance().getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (int j = 0; j < packageInfo.signatures.length; j++) {
                byte[] signature = packageInfo.signatures[j].toByteArray();
                if (signature != null) {
                    PGLog.d("unishare sign = " + String.valueOf(signature));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mIWBAPI == null) {
            PGLog.d("weibo api init error");
            shareCallback(-1, "weibo api init error");
            return;
        }

        if (!mIWBAPI.isWBAppInstalled()) {
            PGLog.d("UNIShare 微博没有安装");
            shareCallback(-3, "weibo uninstall");
            return;
        }

        Activity activity = DALREMEX.getInstance().getActivity();
        if (shareData.getType() == 6) {
            PGLog.d("UNIShare 调用微博文本,参数");
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj(shareData);

            // A super-topic is attached only when the SDK version is at least 1.7.6 and a topic
            // name is present; the section name is optional.
            if (SdkVersion.ge("1.7.6") && !TextUtils.isEmpty(shareData.getSuperTopic())) {
                SuperGroupObject superGroupObject = new SuperGroupObject();
                superGroupObject.sgName = shareData.getSuperTopic();
                if (!TextUtils.isEmpty(shareData.getSuperSection())) {
                    superGroupObject.secName = shareData.getSuperSection();
                }
                weiboMessage.superGroupObject = superGroupObject;
            }

            // With no current activity, nothing is shared and no callback is sent.
            if (activity != null) {
                mIWBAPI.shareMessage(activity, weiboMessage, false);
            }
        } else if (shareData.getType() == 7) {
            PGLog.d("UNIShare 调用微博文本+图片");
            if (TextUtils.isEmpty(shareData.getPicturePath())) {
                shareCallback(-4, "picture path is null");
            } else {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = getTextObj(shareData);

                String path = shareData.getPicturePath();
                // Local paths go through createWeiboMultiImageObject, which returns null below
                // Android N or outside the external app directories. A path such as
                // /data/data/pkg/files/a.png therefore leaves both image fields null and gets -1.
                if (!isUrl(path)) {
                    weiboMessage.multiImageObject = createWeiboMultiImageObject(shareData.getPicturePath());
                } else {
                    weiboMessage.imageObject = createWeiboImageObject(shareData.getPicturePath());
                }
                if (weiboMessage.multiImageObject == null && weiboMessage.imageObject == null) {
                    shareCallback(-1, "get picture error");
                } else {
                    if (SdkVersion.ge("1.7.6") && !TextUtils.isEmpty(shareData.getSuperTopic())) {
                        SuperGroupObject superGroupObject = new SuperGroupObject();
                        superGroupObject.sgName = shareData.getSuperTopic();
                        if (!TextUtils.isEmpty(shareData.getSuperSection())) {
                            superGroupObject.secName = shareData.getSuperSection();
                        }
                        weiboMessage.superGroupObject = superGroupObject;
                    }

                    if (activity != null) {
                        mIWBAPI.shareMessage(activity, weiboMessage, false);
                    }
                }
            }
        } else if (shareData.getType() == 23) {
            // Video goes through a system share intent limited to the Weibo package, with no
            // result callback.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");

            Uri uri = FileProviderUtil.getUriForFile(DALREMEX.getInstance().getActivity(), DALREMEX.getInstance().getActivity().getPackageName() + PROVIDER_AUTH, new File(shareData.getPicturePath()));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setPackage("com.sina.weibo");
            DALREMEX.getInstance().getActivity().startActivity(Intent.createChooser(shareIntent, "分享至"));
        }
    }

    private static void qqShare(ShareData shareData) {
        if (mTencent == null) {
            PGLog.d("qq api init error");
            shareCallback(-1, "qq api init error");
            return;
        }

        if (!mTencent.isQQInstalled(DALREMEX.getInstance().getActivity())) {
            PGLog.d("UNIShare QQ没有安装");
            shareCallback(-3, "qq uninstall");
            return;
        }

        // Only onError reports to the game; completion, cancel and warnings are just logged.
        IUiListener mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                PGLog.d("UNIShare QQ share complete");
            }

            @Override
            public void onError(com.tencent.tauth.UiError uiError) {
                shareCallback(-1, uiError.errorCode + " " + uiError.errorMessage);
                PGLog.d("UNIShare QQ share fail,code  = " + uiError.errorCode + " " + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                PGLog.d("UNIShare QQ share cancel");
            }

            @Override
            public void onWarning(int i) {
                PGLog.d("UNIShare QQ share onWarning " + i);
            }
        };

        Bundle mBundle = new Bundle();
        if (shareData.getType() == 8) {//分享网页
            // The web share falls back to WBShare_Redirect_URL as its target when no web URL is
            // given, and type 10 below does the same.
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", shareData.getTitle());
            mBundle.putString("summary", shareData.getDescription());
            mBundle.putString("imageUrl", shareData.getPicturePath());
            if (!TextUtils.isEmpty(shareData.getWebUrl())) {
                mBundle.putString("targetUrl", shareData.getWebUrl());
            } else {
                mBundle.putString("targetUrl", WBShare_Redirect_URL);
            }
            mTencent.shareToQQ(DALREMEX.getInstance().getActivity(), mBundle, mIUiListener);
        } else if (shareData.getType() == 9) {//分享图片
            // A remote image is first saved to a local JPEG. If that fails, the path is empty and
            // nothing is sent, with no callback.
            String path = getLocalPath(shareData.getPicturePath());
            if (!TextUtils.isEmpty(path)) {
                mBundle.putString("imageLocalUrl", path);
                mBundle.putInt("req_type", 5);
                mBundle.putString("summary", shareData.getDescription());
                mTencent.shareToQQ(DALREMEX.getInstance().getActivity(), mBundle, mIUiListener);
            }
        } else if (shareData.getType() == 10) {//分享图文
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", shareData.getTitle());
            mBundle.putString("summary", shareData.getDescription());
            if (!TextUtils.isEmpty(shareData.getWebUrl())) {
                mBundle.putString("targetUrl", shareData.getWebUrl());
            } else {
                mBundle.putString("targetUrl", WBShare_Redirect_URL);
            }
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareData.getPicturePath());
            mBundle.putStringArrayList("imageUrl", imageUrls);
            // Type 10 goes to Qzone, with the single picture path wrapped in a one-item list.
            mTencent.shareToQzone(DALREMEX.getInstance().getActivity(), mBundle, mIUiListener);
        } else if (shareData.getType() == 21) {//分享视频
            Activity activity = DALREMEX.getInstance().getActivity();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");

            Uri uri = FileProviderUtil.getUriForFile(activity, activity.getPackageName() + PROVIDER_AUTH, new File(shareData.getPicturePath()));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Video and text intents are aimed at one named QQ activity class rather than a
            // package, then wrapped in a chooser.
            shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            activity.startActivity(Intent.createChooser(shareIntent, "分享至"));
        } else if (shareData.getType() == 20) {//分享文本
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareData.getText());
            DALREMEX.getInstance().getActivity().startActivity(Intent.createChooser(shareIntent, "分享至"));

        }
    }

    /**
     * Hands the request to a static share(ShareData) method on a class looked up by name. A
     * missing class or method, or an exception thrown inside it, ends up as -9 "not support".
     */
    private static void xhsShare(ShareData shareData) {
        try {
            Class<?> clz = Class.forName("com.dalremex.xhs.XHSShare");
            Method method = clz.getMethod("share", ShareData.class);
            method.invoke(null, shareData);
        } catch (Exception e) {
            e.printStackTrace();
            shareCallback(-9, "not support");
        }
    }

    /**
     * Downloads a remote image into SHARE_IMG_PATH as "<millis>.jpg" and returns that file path.
     * Non-URL paths are returned as given. When SHARE_IMG_PATH is empty, a URL is also returned
     * unchanged. A failed download or save returns null.
     */
    private static String getLocalPath(String path) {
        String localPath;

        if (isUrl(path) && !TextUtils.isEmpty(SHARE_IMG_PATH)) {
            Bitmap shareBitmap = ImageLoader.getInstance().loadImageSync(path);

            if (shareBitmap == null) {
                localPath = null;
                PGLog.d("分享图片地址是否正确: " + path);
            } else {
                localPath = SHARE_IMG_PATH + File.separator + System.currentTimeMillis() + ".jpg";
                File f = new File(localPath).getParentFile();
                // Creates the folder on demand, since initSDK clears it at startup.
                if (f != null && !f.exists()) {
                    f.mkdirs();
                }

                boolean isSuccess = FileUtil.saveBitmapByJPEG(shareBitmap, localPath);
                if (!isSuccess) {
                    PGLog.d("网络图片保存失败: " + localPath);
                    localPath = null;
                }
            }

        } else {
            localPath = path;
        }

        return localPath;
    }

    private static boolean isUrl(String picturePath) {
        // The whole string must match Android's web-URL pattern, so a path such as /sdcard/a.png
        // counts as local. A null argument throws.
        return Patterns.WEB_URL.matcher(picturePath).matches();
    }

    /**
     * Used for Weibo images: it decodes a local file or downloads a URL into mShareBitmap. Either
     * call leaves null when the image cannot be read.
     */
    private static void setShareBitmap(String picturePath) {
        if (!isUrl(picturePath)) {
            File imgFile = new File(picturePath);
            mShareBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        } else {
            mShareBitmap = ImageLoader.getInstance().loadImageSync(picturePath);
        }
    }

    private static void setShareBitmapWx(String picturePath) {
        // Cleared first so that a failed load can be detected by the null check in wxShare.
        mShareBitmap = null;
        if (isUrl(picturePath)) {
            mShareBitmap = ImageLoader.getInstance().loadImageSync(picturePath);
        } else {
            File imgFile = new File(picturePath);
            mShareBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
    }

    /**
     * 处理微信图片分享
     */
    private static WXImageObject getWXImageObject(String urlOrImagePath) {
        final WXImageObject object;

        // URLs are always downloaded into a bitmap. For local files, the path-based form is tried
        // before decoding.
        if (isUrl(urlOrImagePath)) {
            mShareBitmap = ImageLoader.getInstance().loadImageSync(urlOrImagePath);
            object = mShareBitmap == null ? null : new WXImageObject(mShareBitmap);

        } else {
            // When WeChat and Android both support it, a file under the app's own directories is
            // sent as a content URI string; any other path is sent as the raw file path.
            if (isWechatFileProviderEnabled()) {
                String imagePath = urlOrImagePath;
                if (isSupportedSharedFilePath(imagePath)) {
                    imagePath = getWechatFileUri(urlOrImagePath);
                }

                // This is null only when getWechatFileUri finds no file, and the decode below then
                // also finds no file and returns null.
                if (imagePath != null) {
                    object = new WXImageObject();
                    object.imagePath = imagePath;
                    return object;
                }
            }

            File imgFile = new File(urlOrImagePath);
            if (imgFile.exists() && imgFile.isFile()) {
                mShareBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                object = mShareBitmap == null ? null : new WXImageObject(mShareBitmap);
            } else {
                PGLog.d("Image does not exists or is not a File.");
                object = null;
            }
        }

        return object;
    }

    private static String buildTransaction(final String type) {
        // Prefixes the current milliseconds with the type, so "image" gives "image" followed by
        // the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Tries lossless PNG first, then re-encodes as JPEG at quality 100, 90 … 10, then 5 and 0,
     * until the output fits in maxKb × 1000 bytes. When options goes from 0 to -5 the loop stops,
     * so the quality-0 result is returned even if it is still too large.
     */
    public static byte[] bitmapBytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        int options = 100;
        while(byteArrayOutputStream.toByteArray().length > maxKb * 1000 && options >= 0) {
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
            if(options > 10) {
                options -= 10;
            } else {
                options -= 5;
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    private static TextObject getTextObj(ShareData shareData) {
        TextObject textObject = new TextObject();
        textObject.text = shareData.getText();
        // The text goes out with an empty title and uses the configured redirect URL as its action
        // link.
        textObject.title = "";
        textObject.actionUrl = WBShare_Redirect_URL;
        return textObject;
    }

    private static ImageObject createWeiboImageObject(String picturePath) {
        PGLog.d("weibo share picture with bitmap");

        setShareBitmap(picturePath);

        ImageObject imageObject = null;
        if(mShareBitmap != null) {
            imageObject = new ImageObject();
            imageObject.setImageData(mShareBitmap);
        }
        return imageObject;
    }

    private static MultiImageObject createWeiboMultiImageObject(String picturePath) {
        Context context = getContext();

        MultiImageObject object = null;

        // A local file, a context and Android N or later are all required; otherwise this returns
        // null, and wbShare reports the picture error.
        if(!isUrl(picturePath) && context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (isSupportedPathForWeibo(context, picturePath)) {
                PGLog.d("weibo share picture with fileprovider");
                File imgFile = new File(picturePath);
                // Builds the URI with Weibo's own FileProvider under a fixed ".fileprovider"
                // authority, separate from PROVIDER_AUTH, then grants the Weibo package read
                // access to it.
                String authority = context.getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(context, authority, imgFile);
                context.grantUriPermission("com.sina.weibo", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                object = new MultiImageObject();
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                object.imageList = uris;
                PGLog.d("weibo uri: " + uri.toString());
            }
        }
        return object;
    }

    /**
     * Sends nothing when no request has been recorded. Web-originated shares go to PCShare when
     * the SDK version is at least 1.7.6; all others go to the share channel as ShareResult JSON.
     */
    private static void shareCallback(int ret, String msg) {
        if(mShareData != null) {
            // Cleared before the game hears of the error, so a resume in between sends no share back.
            UNIShare.onShareError(mShareData);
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
    }

    /**
     * Returns a content URI string readable by the WeChat package for an existing file, or null
     * when the path is null, missing or a directory.
     */
    private static String getWechatFileUri(String path) {
        String uri = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                Context context = getContext();
                Uri imageUri = FileProviderUtil.getUriForFile(context, context.getPackageName() + PROVIDER_AUTH, file);
                context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = imageUri.toString();

            } else {
                PGLog.d("Image does not exists or is not a File.");
            }
        }

        return uri;
    }

    private static boolean isWechatFileProviderEnabled() {
        // Requires a WeChat-reported support level of at least this fixed value and Android N or
        // later; api must already be set by initSDK.
        return api.getWXAppSupportAPI() >= 0x27000D00
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 判断文件是否位于微博可共享的外部存储目录
     */
    private static boolean isSupportedPathForWeibo(Context context, String filePath) {
        // Only the external files and cache directories count here, whether taken from the Context
        // or from the fixed /sdcard prefixes, because the Weibo FileProvider URI is built only for
        // those.
        return (context.getExternalFilesDir(null) != null && filePath.startsWith(context.getExternalFilesDir(null).getPath()))
                || (context.getExternalCacheDir() != null && filePath.startsWith(context.getExternalCacheDir().getPath()))
                || filePath.startsWith(SDCARD_EXTERNAL_FILES_DIR)
                || filePath.startsWith(SDCARD_EXTERNAL_CACHE_DIR);
    }

    /**
     * Tries the Context's internal and external directories first, then the fixed prefixes from
     * initSDK. Empty or unmatched paths give false.
     */
    private static boolean isSupportedSharedFilePath(String filePath) {
        Context context = getContext();

        if(!TextUtils.isEmpty(filePath)) {
            if( context != null &&
                    (
                            filePath.startsWith(context.getFilesDir().getPath())
                                    || filePath.startsWith(context.getCacheDir().getPath())
                                    || (context.getExternalFilesDir(null) != null && filePath.startsWith(context.getExternalFilesDir(null).getPath()))
                                    || (context.getExternalCacheDir() != null && filePath.startsWith(context.getExternalCacheDir().getPath()))
                    )
                    ) {
                return true;
            }

            if(SHARED_PATH_LIST != null) {
                for (String item : SHARED_PATH_LIST) {
                    if (filePath.startsWith(item)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * External files are preferred, with internal files as the fallback. The result is
     * "<dir>/dalremex/share/img", or null without an application context.
     */
    private static String getShareImgPath() {
        Context context = getContext();
        String shareDirPath = null;
        if(context != null) {
            File shareDir = context.getExternalFilesDir(null);
            if (shareDir == null) {
                shareDir = context.getFilesDir();
            }
            shareDirPath = shareDir.getAbsolutePath() + File.separator
                    + "dalremex" + File.separator
                    + "share" + File.separator
                    + "img";
        }

        return shareDirPath;
    }

    /**
     * Returns the application rather than the current activity, so helpers that only need package
     * information or directories still work when no activity is in front.
     */
    private static Context getContext() {
        return DALREMEX.getInstance().getApplication();
    }
}
