/*
 * Drives the share plug-in the way the game does, by sending JSON built from key/value pairs to
 * DALREMEX.route. It checks what comes back through three outlets: callbacks the host collects
 * (filtered to routes under the share prefix), intents started from the game activity, and WeChat
 * requests recorded in WXAPIFactory.SHARES. Shares finish on other threads, so every reader polls
 * up to 3000 times at 10 ms, about 30 s. The seen counter marks how many share results a test has
 * used, so each test reads results in arrival order, and the intent and WeChat readers fail at
 * once if a result turns up instead. A PNG made once is served from a local HTTP server for the
 * URL cases, packages installed through the shadow package manager choose which app branch runs,
 * and the SDK-version and WeChat API properties are cleared after each test.
 */
package com.beltador.unishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.game.GameActivity;

/** The share plug-in as the game reaches it: routes to DALREMEX, which created UNIShare at the start. */
@RunWith(RobolectricTestRunner.class)
public class UNIShareTest {
    /**
     * Prefix of every share route; results() keeps each callback whose route starts with it, so
     * the follow, wakeup and install subroutes count as share results too.
     */
    private static final String SHARE = "papersdk://api/share";
    /**
     * Static, so only the first start() builds the image and the server; later tests reuse both.
     */
    private static byte[] png;
    private static String imageUrl;
    /**
     * Same server and port but another path, which the handler answers with 404 and no body.
     */
    private static String missingUrl;

    /**
     * Same singleton the game routes through; route() sends into it and results() reads its
     * callbacks.
     */
    private final DALREMEX host = DALREMEX.getInstance();
    private ActivityController<GameActivity> game;
    private Activity activity;
    private ShadowPackageManager packages;
    /**
     * Number of share results already used; result() reads the one at this index and then
     * increments it.
     */
    private int seen;

    @Before
    public void start() throws IOException {
        if (png == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A real 40×30 PNG at quality 100, so decoding a download yields a bitmap and
            // non-empty image bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            png = out.toByteArray();
            // Port 0 lets the system pick a free port, read back below into imageUrl.
            HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            images.createContext("/", ex -> {
                boolean found = ex.getRequestURI().getPath().equals("/img.png");
                // A length of -1 sends no body for the 404; png.length sets the Content-Length for
                // the 200.
                ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                if (found) {
                    ex.getResponseBody().write(png);
                }
                ex.close();
            });
            images.start();
            imageUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/img.png";
            missingUrl = imageUrl.replace("img.png", "gone.png");
        }
        // setup() carries the activity through create, start and resume, so pause().resume() later
        // models the game coming back to the front.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activity = game.get();
        packages = shadowOf(activity.getPackageManager());
        // an installed app is signed (the Weibo share reads the signatures)
        packages.getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("3082")};
        // The recorded WeChat requests are static and outlive a test; clearing them lets
        // wechat(count) count from 1 in each test.
        WXAPIFactory.SHARES.clear();
    }

    @After
    public void restore() {
        // These properties switch plug-in behavior in several tests; clearing them keeps one
        // test's setting from reaching the next.
        System.clearProperty("papersdk.sdk.version");
        System.clearProperty(WXAPIFactory.SUPPORT_API_PROPERTY);
    }

    // ---- helpers ----

    private void install(String... names) {
        // Each name becomes a minimal package with application info, which is what the installed
        // checks of the plug-in see.
        for (String name : names) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            packages.installPackage(info);
        }
    }

    /**
     * Pairs alternate key then value, e.g. route(SHARE, "type", 1, "picturePath", p) sends
     * {"type":1,"picturePath":p}; a list value goes out as a JSON array.
     */
    private void route(String route, Object... keyValues) {
        JSONObject p = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        host.route(route, p.toJSONString());
    }

    /** The share plug-in's results so far (other plug-ins answer their own routes at the start). */
    private List<DALREMEX.Callback> results() {
        // Other plug-ins also answer routes at start; skipping them keeps the indices that seen
        // counts to share results only.
        List<DALREMEX.Callback> share = new ArrayList<>();
        for (DALREMEX.Callback cb : host.getCallbacks()) {
            if (cb.route.startsWith(SHARE)) {
                share.add(cb);
            }
        }
        return share;
    }

    /** The next result the game got (waiting for the share thread), checked to be on the route. */
    private JSONObject result(String route) throws InterruptedException {
        // Waits until there is a result beyond those already used, giving up after 3000 tries of
        // 10 ms.
        for (int i = 0; i < 3000 && results().size() <= seen; i++) {
            Thread.sleep(10);
        }
        assertTrue("no result on " + route, results().size() > seen);
        // Using the result up here means the next call waits for the one after it, even if both
        // are already present.
        DALREMEX.Callback cb = results().get(seen++);
        assertEquals(route, cb.route);
        return JSON.parseObject(cb.json);
    }

    private void expect(String route, int ret, String msg) throws InterruptedException {
        JSONObject r = result(route);
        // The failure message is the whole JSON, so a wrong ret also shows msg and the other
        // fields.
        assertEquals(r.toJSONString(), ret, r.getIntValue("ret"));
        assertEquals(msg, r.getString("msg"));
    }

    /** What the plug-in handed to another app (waiting for the share thread). */
    private Intent handedOver() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // hand-over in order.
        for (int i = 0; i < 3000; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            // An error path answers with a result instead of starting an activity; failing here at
            // once avoids waiting the full 30 s.
            assertEquals("a result came instead: " + results(), seen, results().size());
            Thread.sleep(10);
        }
        throw new AssertionError("nothing handed over");
    }

    /**
     * count is the 1-based position of the wanted request among every WeChat request of the
     * current test, since start() cleared the list.
     */
    private SendMessageToWX.Req wechat(int count) throws InterruptedException {
        for (int i = 0; i < 3000 && WXAPIFactory.SHARES.size() < count; i++) {
            assertEquals("a result came instead: " + results(), seen, results().size());
            Thread.sleep(10);
        }
        // Each share runs on a thread of its own and clears the shared bitmap when it ends: let it end first.
        for (int i = 0; i < 3000 && Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(UNIShareSDK.class.getName()))); i++) {
            // The condition above scans every live thread's stack for a frame of UNIShareSDK or
            // one of its nested classes; the loop sleeps until none is left or 30 s pass.
            Thread.sleep(10);
        }
        return WXAPIFactory.SHARES.get(count - 1);
    }

    /**
     * Writes the PNG bytes to dir/name, creating parent folders for names such as "shots/a.png",
     * and returns the path the plug-in is given.
     */
    private static String file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png);
        }
        return f.getPath();
    }

    /**
     * Video and QQ text shares go through a chooser; this checks the outer action and returns the
     * intent the chooser offers.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // ---- jobs ----

    @Test
    public void wechatTakesTextImageAndWebPageThenTheGameGetsShareBack() throws Exception {
        install("com.tencent.mm");
        // shareId is echoed in the result so the game can match it to its request.
        route(SHARE, "shareId", 7, "type", 0, "text", "hello");
        SendMessageToWX.Req text = wechat(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("hello", ((WXTextObject) text.message.mediaObject).text);

        // Type 4 downloads the picture from imageUrl into imageData and goes to the timeline scene
        // instead of a chat.
        route(SHARE, "shareId", 8, "type", 4, "picturePath", imageUrl);
        SendMessageToWX.Req image = wechat(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertTrue(((WXImageObject) image.message.mediaObject).imageData.length > 0);

        route(SHARE, "shareId", 9, "type", 2, "title", "T", "description", "D", "webUrl", "https://game.example/p",
                "thumbImageUrl", imageUrl);
        SendMessageToWX.Req web = wechat(3);
        assertEquals(SendMessageToWX.Req.WXSceneSession, web.scene);
        assertEquals("https://game.example/p", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
        assertEquals("T", web.message.title);
        // The downloaded thumbnail must be present and no larger than 32000 bytes.
        assertTrue(web.message.thumbData.length > 0 && web.message.thumbData.length <= 32000);

        // A WeChat share reports nothing while the game is still away.
        assertEquals(0, results().size());
        game.pause().resume();
        // Coming back yields one share back carrying the last share's shareId 9 and type 2, not
        // one per earlier share.
        JSONObject back = result(SHARE);
        assertEquals(0, back.getIntValue("ret"));
        assertEquals("share back", back.getString("msg"));
        assertEquals(9, back.getIntValue("shareId"));
        assertEquals(2, back.getIntValue("type"));
        game.pause().resume();
        assertEquals("one share back per share", 1, results().size());
    }

    @Test
    public void wechatImageSourceFollowsWechatApiAndSdkVersion() throws Exception {
        install("com.tencent.mm");
        // A file inside the app's files directory, which the content provider can expose.
        String inApp = file(activity.getFilesDir(), "shot.png");
        route(SHARE, "type", 1, "picturePath", inApp);
        // With the default SDK version the file becomes a content URI under the authority
        // containing dalremex, rooted at files/.
        assertEquals("content://com.morefun.unisdk.dalremex.provider/files/shot.png",
                ((WXImageObject) wechat(1).message.mediaObject).imagePath);

        // An older SDK version switches to the other provider authority; the path part stays the
        // same.
        System.setProperty("papersdk.sdk.version", "1.7.8");
        route(SHARE, "type", 1, "picturePath", inApp);
        assertEquals("content://com.morefun.unisdk.provider/files/shot.png",
                ((WXImageObject) wechat(2).message.mediaObject).imagePath);

        // A temp file lies outside the provider's roots, so its raw path is sent as is.
        String outside = File.createTempFile("outside", ".png").getPath();
        route(SHARE, "type", 1, "picturePath", outside);
        assertEquals(outside, ((WXImageObject) wechat(3).message.mediaObject).imagePath);

        // With this API support value set, an in-app file is no longer sent by path: the image is
        // decoded and sent as bytes.
        System.setProperty(WXAPIFactory.SUPPORT_API_PROPERTY, "0x27000C00");
        route(SHARE, "type", 1, "picturePath", inApp);
        WXImageObject decoded = (WXImageObject) wechat(4).message.mediaObject;
        assertNull(decoded.imagePath);
        assertTrue(decoded.imageData.length > 0);
    }

    @Test
    public void wechatErrorsReachTheGame() throws Exception {
        // WeChat is not installed yet, so this fails with -3 and still echoes shareId 3 and type
        // 0.
        route(SHARE, "shareId", 3, "type", 0, "text", "x");
        JSONObject r = result(SHARE);
        assertEquals(-3, r.getIntValue("ret"));
        assertEquals(3, r.getIntValue("shareId"));
        assertEquals(0, r.getIntValue("type"));
        // A failed share must not answer again when the game comes back.
        game.pause().resume();
        assertEquals("one result for a failed share", 1, results().size());

        install("com.tencent.mm");
        route(SHARE, "type", 1, "picturePath", "");
        expect(SHARE, -4, "picture path is null");
        // A 404 on download surfaces as -1 with the bitmap error message; type 5 with an
        // unreachable thumbnail below fails the same way.
        route(SHARE, "type", 1, "picturePath", missingUrl);
        expect(SHARE, -1, "unishare get image bitmap error");
        route(SHARE, "type", 5, "webUrl", "https://game.example/p", "thumbImageUrl", missingUrl);
        expect(SHARE, -1, "unishare get image bitmap error");
        route(SHARE, "type", 4);
        expect(SHARE, -4, "picture path is null");
        // None of the failures reached WeChat.
        assertEquals(0, WXAPIFactory.SHARES.size());
    }

    @Test
    public void videosAndQqTextGoThroughTheChooserToEachApp() throws Exception {
        install("com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq");
        String video = file(activity.getExternalFilesDir(null), "clip.mp4");
        // Pairs of share type and the package the offered intent must target.
        String[][] cases = {{"22", "com.tencent.mm"}, {"23", "com.sina.weibo"}, {"21", "com.tencent.mobileqq"}};
        for (String[] c : cases) {
            route(SHARE, "type", Integer.parseInt(c[0]), "picturePath", video);
            Intent send = chosen(handedOver());
            assertEquals("video/*", send.getType());
            // A target may be set as a component or only as a package; either is accepted.
            assertEquals(c[1], send.getComponent() != null ? send.getComponent().getPackageName() : send.getPackage());
            // The video under the external files directory is shared as a content URI rooted at
            // external_files/, not as a file path.
            assertEquals(Uri.parse("content://com.morefun.unisdk.dalremex.provider/external_files/clip.mp4"),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Type 20 sends QQ plain text through a chooser aimed at a fixed QQ activity.
        route(SHARE, "type", 20, "text", "hi qq");
        Intent text = chosen(handedOver());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", text.getComponent().getClassName());
        assertEquals("hi qq", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weiboTakesTextWithSuperTopicAndImages() throws Exception {
        route(SHARE, "type", 6, "text", "w");
        expect(SHARE, -3, "weibo uninstall");
        install("com.sina.weibo");

        // The super topic and section travel as extras named superGroup and section.
        route(SHARE, "type", 6, "text", "w", "superTopic", "Game", "superSection", "News");
        Intent text = handedOver();
        assertEquals("com.sina.weibo", text.getPackage());
        assertEquals("w", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Game", text.getStringExtra("superGroup"));
        assertEquals("News", text.getStringExtra("section"));

        String shot = file(activity.getExternalFilesDir(null), "shots/a.png");
        route(SHARE, "type", 7, "text", "w", "picturePath", shot);
        Intent local = handedOver();
        List<Uri> uris = local.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Local images go as a list of content URIs under the fileprovider authority, a different
        // one from the WeChat and QQ shares.
        assertEquals(Uri.parse("content://com.morefun.unisdk.fileprovider/external_files/shots/a.png"), uris.get(0));

        // A URL image is downloaded and passed as bytes in imageData.
        route(SHARE, "type", 7, "text", "w", "picturePath", imageUrl);
        assertTrue(handedOver().getByteArrayExtra("imageData").length > 0);

        // A file in the internal files directory is refused with -1.
        route(SHARE, "type", 7, "picturePath", file(activity.getFilesDir(), "inner.png"));
        expect(SHARE, -1, "get picture error");
        route(SHARE, "type", 7);
        expect(SHARE, -4, "picture path is null");
    }

    @Test
    public void qqTakesWebPageDownloadedImageAndQzone() throws Exception {
        route(SHARE, "type", 8, "title", "T", "webUrl", "https://game.example/p");
        expect(SHARE, -3, "qq uninstall");
        install("com.tencent.mobileqq");

        route(SHARE, "type", 8, "title", "T", "description", "D", "webUrl", "https://game.example/p",
                "picturePath", imageUrl);
        Intent web = handedOver();
        assertEquals("com.tencent.mobileqq", web.getPackage());
        // req_type 1 is the web-page form; its image URL is passed as given, not downloaded.
        assertEquals(1, web.getIntExtra("req_type", 0));
        assertEquals("https://game.example/p", web.getStringExtra("targetUrl"));
        assertEquals(imageUrl, web.getStringExtra("imageUrl"));

        route(SHARE, "type", 9, "description", "D", "picturePath", imageUrl);
        Intent image = handedOver();
        // req_type 5 is the image form; here the URL image is downloaded first.
        assertEquals(5, image.getIntExtra("req_type", 0));
        File saved = new File(image.getStringExtra("imageLocalUrl"));
        // The download lands under dalremex/share/img in the external files directory, and the
        // same file is attached again as a content URI.
        assertEquals(new File(activity.getExternalFilesDir(null), "dalremex/share/img"), saved.getParentFile());
        assertEquals("content://com.morefun.unisdk.dalremex.provider/external_files/dalremex/share/img/"
                + saved.getName(), image.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        route(SHARE, "type", 10, "title", "T", "webUrl", "https://game.example/p", "picturePath", imageUrl);
        Intent qzone = handedOver();
        // Type 10 targets Qzone and passes the image URL inside a list.
        assertEquals("qzone", qzone.getStringExtra("to"));
        assertEquals(imageUrl, qzone.getStringArrayListExtra("imageUrl").get(0));

        // no web URL and no Weibo redirect URL in the config: QQ refuses it and the listener's onError reports
        route(SHARE, "type", 8, "title", "T");
        JSONObject refused = result(SHARE);
        assertEquals(-1, refused.getIntValue("ret"));
        // Only the ending is checked, so any text before it in msg does not matter.
        assertTrue(refused.getString("msg"), refused.getString("msg").endsWith("targetUrl is empty"));
    }

    @Test
    public void xhsNotesTakeUpToNineImagesAndMapTheSdkErrors() throws Exception {
        // A failed registration is tried again by the next share.
        Field registered = Class.forName("com.dalremex.xhs.XHSShare").getDeclaredField("hasInit");
        registered.setAccessible(true);
        // Resetting the static flag makes the next share register again, even after an earlier
        // test registered.
        registered.set(null, false);
        // An empty app key makes that registration fail.
        System.setProperty("papersdk.config.XHSShare_APP_KEY", "");
        try {
            route(SHARE, "type", 27, "picturePath", imageUrl);
            assertEquals(-1, result(SHARE).getIntValue("ret"));
        } finally {
            // Cleared in finally so a failing assertion cannot leave the empty key for later
            // tests.
            System.clearProperty("papersdk.config.XHSShare_APP_KEY");
        }
        // With the key cleared the share registers again, gets past registration and fails only
        // because the app is missing, giving -3.
        route(SHARE, "type", 27, "picturePath", imageUrl);
        expect(SHARE, -3, "请检查小红书是否已安装，或升级小红书版本号");
        install("com.xingin.xhs");

        List<String> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // The query suffix gives ten distinct URLs for the same served image.
            ten.add(imageUrl + "?" + i);
        }
        route(SHARE, "type", 27, "title", "T", "text", "C", "imageList", ten);
        Intent note = handedOver();
        assertEquals("com.xingin.xhs", note.getPackage());
        assertEquals("T", note.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("C", note.getStringExtra(Intent.EXTRA_TEXT));
        // Only the first nine URLs are passed, in their given order.
        assertEquals(ten.subList(0, 9), note.getStringArrayListExtra("imageUrls"));

        String local = file(activity.getFilesDir(), "note.png");
        route(SHARE, "type", 27, "picturePath", local);
        // A local file goes as a plain path in imagePaths, not as a URL.
        assertEquals(local, handedOver().getStringArrayListExtra("imagePaths").get(0));

        // A path to a file that does not exist is refused with -4, as is a note with no images
        // below.
        route(SHARE, "type", 27, "picturePath", new File(activity.getFilesDir(), "none.png").getPath());
        expect(SHARE, -4, "参数错误");
        route(SHARE, "type", 27, "title", "no images");
        expect(SHARE, -4, "参数错误");

        // With this SDK version the type is refused with -9.
        System.setProperty("papersdk.sdk.version", "1.9.6.6");
        route(SHARE, "type", 27, "picturePath", local);
        expect(SHARE, -9, "not support");
    }

    @Test
    public void unknownTypeAndWebSharesAnswerWhereTheyCameFrom() throws Exception {
        route(SHARE, "shareId", 4, "type", 99);
        expect(SHARE, -9, "not support");

        // A web share echoes handleId so its result finds the page that asked.
        route(SHARE, "shareId", 5, "type", 99, "webShare", true, "handleId", "h1");
        JSONObject web = result(SHARE);
        assertEquals("h1", web.getString("handleId"));
        assertEquals(-9, web.getIntValue("ret"));

        // With this older SDK version a web share's result carries no handleId.
        System.setProperty("papersdk.sdk.version", "1.7.5");
        route(SHARE, "shareId", 6, "type", 99, "webShare", true, "handleId", "h2");
        assertNull(result(SHARE).getString("handleId"));
    }

    // ---- follow, wake, installed ----

    private void resolves(String url) {
        // Makes an ACTION_VIEW intent for url resolvable, with the URL's scheme as the package
        // name, so the plug-in's check that some app opens the profile URL passes.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = Uri.parse(url).getScheme();
        info.activityInfo.name = "Profile";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void followOpensProfilesOrSaysWhyNot() throws Exception {
        String follow = SHARE + "/follow";
        // Without the Weibo app, channel 1 opens sinaUrl directly.
        route(follow, "channel", 1, "sinaUrl", "https://weibo.example/u/1");
        assertEquals("https://weibo.example/u/1", handedOver().getDataString());
        route(follow, "channel", 1);
        expect(follow, -4, "wbPage is empty");
        install("com.sina.weibo");
        // With the app installed the profile activity opens with sinaUid as the uid extra.
        route(follow, "channel", 1, "sinaUid", "42");
        Intent profile = handedOver();
        assertEquals("com.sina.weibo.page.ProfileInfoActivity", profile.getComponent().getClassName());
        assertEquals("42", profile.getStringExtra("uid"));

        route(follow, "channel", 2);
        expect(follow, -4, "BiliId is empty");
        route(follow, "channel", 2, "bid", "77");
        // Without the app the profile opens as an https page; after install, through the app's own
        // scheme.
        assertEquals("https://space.bilibili.com/77", handedOver().getDataString());
        install("tv.danmaku.bili");
        route(follow, "channel", 2, "bid", "77");
        assertEquals("bilibili://space/77", handedOver().getDataString());

        String[][] apps = {{"3", "com.ss.android.ugc.aweme", "snssdk1128://user/profile/9"},
                {"4", "com.xingin.xhs", "xhsdiscover://user/9"}};
        for (String[] app : apps) {
            // Each channel is checked in this order: uid present, app installed, then whether the
            // built profile URL resolves.
            int channel = Integer.parseInt(app[0]);
            route(follow, "channel", channel);
            expect(follow, -4, "uid is empty");
            route(follow, "channel", channel, "uid", "9");
            expect(follow, -3, "app not installed");
            install(app[1]);
            route(follow, "channel", channel, "uid", "9");
            // Installed but nothing resolves the URL yet, so -4.
            expect(follow, -4, "launch page error");
            resolves(app[2]);
            route(follow, "channel", channel, "uid", "9");
            assertEquals(app[2], handedOver().getDataString());
        }
        route(follow, "channel", 5);
        expect(follow, -4, "type error");

        // Weibo without the profile page: the plug-in itself answers -1 (the host's guard against a throw would
        // answer the thrown exception's name).
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        route(follow, "channel", 1, "sinaUid", "42");
        JSONObject failed = result(follow);
        assertEquals(-1, failed.getIntValue("ret"));
        assertFalse(failed.toJSONString(), failed.toJSONString().contains("Exception"));
        // Only that one result: the failure was answered once, not also by the host.
        assertEquals(seen, results().size());
    }

    @Test
    public void wakeupLaunchesWechatQqAndQqGroups() throws Exception {
        String wakeup = SHARE + "/wakeup";
        route(wakeup, "type", 1);
        expect(wakeup, -3, "未安装微信");
        // The installed check comes before the qqKey check, so a key alone does not help.
        route(wakeup, "type", 3, "qqKey", "k");
        expect(wakeup, -3, "未安装QQ");
        for (String name : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            install(name);
            // A launcher activity with a MAIN/LAUNCHER filter gives the package something to
            // launch.
            ComponentName main = new ComponentName(name, name + ".Launcher");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
        route(wakeup, "type", 1);
        assertEquals("com.tencent.mm", handedOver().getComponent().getPackageName());
        // A successful wake first starts the app, then answers 0 with an empty msg.
        expect(wakeup, 0, "");
        route(wakeup, "type", 2);
        assertEquals("com.tencent.mobileqq", handedOver().getComponent().getPackageName());
        expect(wakeup, 0, "");
        route(wakeup, "type", 3);
        // Type 3 needs qqKey even with QQ installed.
        expect(wakeup, -4, "qqKey is null");
        route(wakeup, "type", 3, "qqKey", "abc");
        assertTrue(handedOver().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertEquals(0, result(wakeup).getIntValue("ret"));
        route(wakeup, "type", 4);
        expect(wakeup, -4, "type error");
    }

    @Test
    public void installAnswersPerAppType() throws Exception {
        String installed = SHARE + "/install";
        install("com.xingin.xhs", "com.tencent.mobileqq");
        // Pairs of type and expected response: with only the two packages above present, types 2,
        // 3 and 8 answer 1 and types 0 and 10 answer 0, each with ret 0.
        int[][] cases = {{0, 0}, {2, 1}, {3, 1}, {8, 1}, {10, 0}};
        for (int[] c : cases) {
            route(installed, "type", c[0]);
            JSONObject r = result(installed);
            assertEquals(0, r.getIntValue("ret"));
            assertEquals("type " + c[0], c[1], r.getIntValue("response"));
        }
        route(installed, "type", 11);
        expect(installed, -4, "type error");
    }

    @Test
    public void weiboAuthorizationAnswersOnTheFollowRoute() throws Exception {
        String follow = SHARE + "/follow";
        // Without Weibo installed, authorization fails with -1 on the follow route.
        UNIShareSDK.wbAuth();
        JSONObject none = result(follow);
        assertEquals(-1, none.getIntValue("ret"));

        install("com.sina.weibo");
        UNIShareSDK.wbAuth();
        // With Weibo installed it starts an activity for a result, aimed at that package.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", ask.getPackage());
        // An OK result with token, uid and screen name answers 0, the screen name becoming
        // nickname.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "t").putExtra("uid", "1").putExtra("screen_name", "Nick"));
        JSONObject ok = result(follow);
        assertEquals(0, ok.getIntValue("ret"));
        assertEquals("Nick", ok.getString("nickname"));

        UNIShareSDK.wbAuth();
        // A cancelled result with no data answers -2.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        expect(follow, -2, "cancel");
    }
}
