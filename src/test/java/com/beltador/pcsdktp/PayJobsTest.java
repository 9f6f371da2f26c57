/*
 * Sends pay requests down the game's buy route under Robolectric and checks what the game is
 * answered, which dialogs appear and what purchases are recorded; later tests call the pay plug-in
 * and its dialogs directly to pin down their rules. Each test starts with the endpoints set by
 * StubServer.start, PayTask answering 6001, WXAPIFactory answering -2, an empty purchase list and
 * a new game activity. Answers are read from DALREMEX's callback list, filtered to the buy route,
 * so a test finds its answer by comparing the count before and after a call. The UI tests open the
 * choice dialog, click a way row by index, commit, and wait on the main looper until a result
 * dialog is the latest one.
 */
package com.beltador.pcsdktp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperpay.PayChooseDialog;
import com.beltador.pcsdktp.paperpay.PayFailedDialog;
import com.beltador.pcsdktp.paperpay.PayWayEntity;
import com.dalmeto.applog.ByteDanceApplogSdk;
import com.beltador.pcsdktp.paperpay.PaySuccessDialog;
import com.morefun.unisdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.game.GameActivity;
import standin.server.AdEndpoints;
import standin.server.PayEndpoints;
import standin.server.StubServer;

/** Pay jobs from the game's route papersdk://api/pay/buy through BeltadorPay as the host loads it, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Every answer the tests count is filtered on this exact route string.
     */
    private static final String BUY = "papersdk://api/pay/buy";
    /**
     * A single-quoted JSON fragment; callers wrap it in braces and pass it through j. The price is
     * the string '6', which the UI shows unchanged.
     */
    private static final String GEM = "'price':'6','productName':'gem','productId':'p1','roleId':'r1'";
    /**
     * Replaced by a new game activity before each test.
     */
    private Activity activity;

    @Before
    public void start() {
        StubServer.start();
        // Both defaults are cancels (6001 maps to -2, and WeChat's -2 passes through), so a test
        // that needs a paid trade sets its own answer first.
        PayTask.setAnswer("6001", "", "");
        WXAPIFactory.setPayAnswer(-2, "");
        // The purchase list is static; clearing it makes index 0 belong to this test.
        ByteDanceApplogSdk.PURCHASES.clear();
        // The debug flag changes the charge types that getChargeType returns, so a value left by
        // another test would shift every expected type.
        System.clearProperty("papersdk.pay.debug");
        activity = Robolectric.setupActivity(GameActivity.class);
    }

    @After
    public void end() {
        // Dismisses every dialog still shown, so the next test's checks on the latest dialog do
        // not see this one's.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            d.dismiss();
        }
        // Countdowns are keyed by dialog class name; cancelling them stops a pending tick from
        // reaching a dialog in the next test.
        CountDownHelper.cancel(PayChooseDialog.class.getName());
        CountDownHelper.cancel(PayFailedDialog.class.getName());
        // Tests swap single routes with StubServer.route; registering again restores the pay and
        // ad answers for the next test.
        PayEndpoints.register();
        AdEndpoints.register();
        // Set only by the charge type test, which leaves it in place for this teardown to clear.
        System.clearProperty("papersdk.sdk.version");
    }

    private static JSONObject j(String json) {
        // Turns every single quote into a double quote so that test JSON needs no escapes; a value
        // can therefore never contain an apostrophe.
        return JSON.parseObject(json.replace('\'', '"'));
    }

    /**
     * Polls for up to 10 s of wall time. It runs all ready main-looper work between checks and
     * sleeps 5 ms so that background threads can post results. If time runs out, it fails with
     * "timed out".
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Keeps callback order, so index n is the nth buy answer; answers on other routes, such as
     * init, are skipped.
     */
    private static List<JSONObject> answers() {
        List<JSONObject> out = new ArrayList<>();
        for (DALREMEX.Callback c : DALREMEX.getInstance().getCallbacks()) {
            if (c.route.equals(BUY)) {
                out.add(JSON.parseObject(c.json));
            }
        }
        return out;
    }

    /** Sends pay/buy and returns the game's next answer; a second answer to the same call would fail a later check. */
    private static JSONObject buy(String params) throws InterruptedException {
        // The count before routing marks where this call's answer will land.
        int before = answers().size();
        DALREMEX.getInstance().route(BUY, j("{" + params + "}").toJSONString());
        until(() -> answers().size() > before);
        // Returns the first new answer only; a duplicate stays in the list, where a later size or
        // equality check catches it.
        return answers().get(before);
    }

    /**
     * Moves the main looper's clock forward, so delayed tasks such as the 20 s wait and the retry
     * countdowns run without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Title and button are string resources, while the reason is compared as literal text, because
     * FAIL reasons are built from code and message.
     */
    private void assertTexts(Dialog d, int title, String reason, int button) {
        assertEquals(activity.getString(title), text(d, R.id.pay_fail_title_tv));
        assertEquals(reason, text(d, R.id.pay_fail_cause_tv));
        assertEquals(activity.getString(button), text(d, R.id.retry_tv));
    }

    /**
     * Registers a package under WXAPIFactory.WECHAT_PACKAGE. Without it, the WeChat way answers -3
     * instead of starting the OpenSDK.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer arrives: the system starts the entry activity the OpenSDK addressed. */
    private Intent wechatAnswer() throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-slot array, because the lambda can only write to an effectively final local.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.morefun.unisdk.wxapi.WXPayEntryActivity", next[0].getComponent().getClassName());
        return next[0];
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The choice dialog of a UI pay; the ways' rows are the children of pay_type_rv. */
    private Dialog payUi() throws InterruptedException {
        DALREMEX.getInstance().route(BUY, j("{'ui':true," + GEM + "}").toJSONString());
        until(() -> latest() instanceof PayChooseDialog && latest().isShowing());
        return latest();
    }

    private static ViewGroup ways(Dialog choose) {
        return choose.findViewById(R.id.pay_type_rv);
    }

    /**
     * Way indexes follow the row order checked in the UI choice test: 0, 1 and 2 are the first,
     * second and third rows.
     */
    private static Dialog commit(Dialog choose, int way) throws InterruptedException {
        ways(choose).getChildAt(way).performClick();
        choose.findViewById(R.id.pay_commit_cons).performClick();
        until(() -> latest() instanceof PayFailedDialog || latest() instanceof PaySuccessDialog);
        return latest();
    }

    // ---- the jobs ----

    @Test
    public void alipayAnswersAsTheCodeMapsThem() throws Exception {
        // Each pair is an Alipay result code and the answer it must give. 9000, 8000 and 6004 give
        // ret 0; 6001 gives -2; 6002 gives -13; any other code gives -1, with the code and the
        // memo joined by a space (4000 plus "busy" gives "4000 busy").
        String[][] cases = {{"9000", "{'ret':0,'msg':''}"}, {"8000", "{'ret':0,'msg':''}"}, {"6004", "{'ret':0,'msg':''}"},
                {"6001", "{'ret':-2,'msg':''}"}, {"6002", "{'ret':-13,'msg':''}"}, {"4000", "{'ret':-1,'msg':'4000 busy'}"}};
        for (String[] c : cases) {
            // The memo "busy" is set on every case, but only the -1 case carries it.
            PayTask.setAnswer(c[0], "busy", "");
            assertEquals(c[0], j(c[1]), buy("'payMethod':5," + GEM));
        }
        // The extra wait and idle give any second answer time to arrive, so the count check proves
        // each case answered once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cases.length, answers().size());
        // The first order string sent to PayTask holds the out_trade_no field.
        assertTrue(PayTask.ORDERS.get(0).contains("out_trade_no"));
    }

    @Test
    public void paidPurchaseIsADouyinPayEventOnTheDouyinSubPlatform() throws Exception {
        // With sub-platform 100001, a paid trade is logged as "track pay " with an amount of 600,
        // which is the price of 6 times 100, and ends with type=5, the pay method.
        System.setProperty("papersdk.plugins.subPlatId", "100001");
        try {
            PayTask.setAnswer("9000", "", "");
            assertEquals(j("{'ret':0,'msg':''}"), buy("'payMethod':5," + GEM));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("track pay ")
                    && l.msg.contains("\"amount\":600") && l.msg.endsWith("type=5")));
        } finally {
            System.clearProperty("papersdk.plugins.subPlatId");
        }
    }

    @Test
    public void wechatNotInstalledAnswersMinus3Once() throws Exception {
        // WeChat is not installed here, so the answer is -3. The pause and idle then check that no
        // second answer follows.
        assertEquals(j("{'ret':-3,'msg':'未安装微信'}"), buy("'payMethod':2," + GEM));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers().size());
    }

    @Test
    public void wechatAnswerReachesTheGameThroughTheEntryActivity() throws Exception {
        installWeChat();
        // Each case is the WeChat error code, the error string and the expected answer; -1 with
        // "sign error" becomes "-1 sign error".
        Object[][] cases = {{-2, "", "{'ret':-2,'msg':''}"}, {0, "", "{'ret':0,'msg':''}"},
                {-1, "sign error", "{'ret':-1,'msg':'-1 sign error'}"}};
        for (Object[] c : cases) {
            WXAPIFactory.setPayAnswer((Integer) c[0], (String) c[1]);
            int before = answers().size();
            DALREMEX.getInstance().route(BUY, j("{'payMethod':2," + GEM + "}").toJSONString());
            // Creating the entry activity from the intent the SDK started is what delivers
            // WeChat's result to the plug-in.
            Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer()).create();
            until(() -> answers().size() > before);
            assertEquals(j((String) c[2]), answers().get(before));
        }
    }

    @Test
    public void refusedOrderAnswersThroughCreateOrderFailed() throws Exception {
        // Pay method 0 with no ext detail has no charge type; the order is refused, and the
        // answer's msg carries the server's code 1001 and its message.
        assertEquals(j("{'ret':-1,'msg':'1001 unsupported charge type type error'}"), buy("'payMethod':0," + GEM));
    }

    @Test
    public void paidPurchaseIsReportedForAds() throws Exception {
        // Runs under the default 6001 answer, a cancel, which must record no purchase; the final
        // size check of 2 confirms this.
        buy("'payMethod':5," + GEM);
        PayTask.setAnswer("9000", "", "");
        buy("'payMethod':5," + GEM);
        until(() -> !ByteDanceApplogSdk.PURCHASES.isEmpty());
        // The third value, "3", is the charge type for pay method 5, and the last value is the
        // price of 6.
        assertEquals(Arrays.asList(null, "gem", "p1", "1", "3", "CNY", true, 6), ByteDanceApplogSdk.PURCHASES.get(0));
        // the ad server failing: the price goes through the app's money gradient (10 -> 30)
        StubServer.route("/ads/v1/bytedance/callback", r -> {
            throw new IllegalStateException("down");
        });
        // No roleId is sent here; only the price, name and product id are set.
        buy("'payMethod':5,'price':'10','productName':'gem','productId':'p1'");
        until(() -> ByteDanceApplogSdk.PURCHASES.size() > 1);
        assertEquals(Arrays.asList("", "", "", "", "", "", true, 30), ByteDanceApplogSdk.PURCHASES.get(1));
        // Exactly two rows: one from each paid buy, none from the cancel.
        assertEquals(2, ByteDanceApplogSdk.PURCHASES.size());
    }

    @Test
    public void uiChoiceShowsTheProductAndWaysAndCloseCancels() throws Exception {
        Dialog choose = payUi();
        assertEquals("gem", text(choose, R.id.product_name_tv));
        assertEquals("6", text(choose, R.id.product_price_tv));
        ViewGroup ways = ways(choose);
        // Three rows, in the order Alipay, WeChat Pay, Huabei. Only the first shows the
        // recommended mark.
        assertEquals(3, ways.getChildCount());
        String[] names = {"支付宝", "微信支付", "花呗"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) ways.getChildAt(i).findViewById(R.id.pay_way_name)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, ways.getChildAt(i).findViewById(R.id.pay_way_recommend).getVisibility());
        }
        choose.findViewById(R.id.close_rl).performClick();
        // Closing the choice dialog gives the only answer: -2 with msg "cancel".
        assertEquals(List.of(j("{'ret':-2,'msg':'cancel'}")), answers());
        assertFalse(choose.isShowing());
    }

    @Test
    public void uiHuabeiCancelledShowsTheCancelDialog() throws Exception {
        // Row 2 is Huabei; its order must carry the pcredit channel. The default 6001 answer then
        // shows the cancel dialog.
        Dialog failed = commit(payUi(), 2);
        assertTrue(PayTask.ORDERS.get(PayTask.ORDERS.size() - 1).contains("pcredit"));
        assertTexts(failed, R.string.pay_cancel, activity.getString(R.string.pay_user_cancel), R.string.pay_back_game);
        // Nothing is answered while the cancel dialog is open; its button sends the cancel.
        assertTrue(answers().isEmpty());
        failed.findViewById(R.id.retry_cons).performClick();
        assertEquals(List.of(j("{'ret':-2,'msg':'cancel'}")), answers());
    }

    @Test
    public void uiPaidTradeShowsSuccess() throws Exception {
        PayTask.setAnswer("9000", "", "");
        Dialog success = commit(payUi(), 0);
        assertTrue(success instanceof PaySuccessDialog);
        // The success dialog holds the 0 answer until "back to game" is clicked.
        success.findViewById(R.id.back_game_cons).performClick();
        assertEquals(List.of(j("{'ret':0,'msg':''}")), answers());
    }

    @Test
    public void uiWechatPaidShowsSuccess() throws Exception {
        installWeChat();
        WXAPIFactory.setPayAnswer(0, "");
        Dialog choose = payUi();
        ways(choose).getChildAt(1).performClick();
        choose.findViewById(R.id.pay_commit_cons).performClick();
        // WeChat's answer of 0 comes in through the entry activity, as in the non-UI WeChat test.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer()).create();
        until(() -> latest() instanceof PaySuccessDialog);
    }

    @Test
    public void uiUnpaidTradeShowsFailedWithTheTradeStatus() throws Exception {
        // In the UI path, 8000 counts as unpaid and shows a failed dialog, even though the non-UI
        // path answers 0 for it.
        PayTask.setAnswer("8000", "", "");
        Dialog failed = commit(payUi(), 0);
        assertTexts(failed, R.string.pay_failed, "code[0],msg[订单未支付]", R.string.pay_back_game);
        failed.findViewById(R.id.close_rl).performClick();
        // The code here is the string "0", taken from the failed dialog.
        assertEquals(List.of(j("{'ret':-1,'code':'0','msg':'订单未支付'}")), answers());
    }

    @Test
    public void uiWechatNotInstalledShowsFailedOnly() throws Exception {
        // Without WeChat, the failed dialog shows code -3, and the game gets no answer until the
        // dialog closes.
        Dialog failed = commit(payUi(), 1);
        assertTexts(failed, R.string.pay_failed, "code[-3],msg[未安装微信]", R.string.pay_back_game);
        assertTrue(answers().isEmpty());
    }

    @Test
    public void uiConfigErrorsAnswerTheGame() throws Exception {
        // Each case is the sdkclient config reply, the expected answer and the expected toast. Ret
        // -13 gives a fixed network-timeout toast; any other non-zero ret shows its msg; ret 0
        // with no ways gives "config error" and no toast. The code in these answers is a number.
        String[][] cases = {{"{'ret':-13,'msg':'slow'}", "{'ret':-1,'code':-13,'msg':'slow'}", "网络超时，请检查当前网络状态"},
                {"{'ret':7,'msg':'closed'}", "{'ret':-1,'code':7,'msg':'closed'}", "closed"},
                {"{'ret':0,'msg':'ok'}", "{'ret':-1,'msg':'config error'}", null}};
        for (String[] c : cases) {
            StubServer.route("/v1/conf/sdkclient", r -> c[0].replace('\'', '"'));
            assertEquals(j(c[1]), buy("'ui':true," + GEM));
            if (c[2] != null) {
                until(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        // A reply that is not JSON still answers -1 and opens no choice dialog.
        StubServer.route("/v1/conf/sdkclient", r -> "not json");
        assertEquals(-1, buy("'ui':true," + GEM).getIntValue("ret"));
        assertFalse(latest() instanceof PayChooseDialog);
    }

    /** No WeChat answer within 20 s: the timeout dialog, five retries of the trade query, then back to the game. */
    @Test
    public void uiTimeoutRetriesFiveTimesThenBackToTheGame() throws Exception {
        installWeChat();
        Dialog choose = payUi();
        ways(choose).getChildAt(1).performClick();
        choose.findViewById(R.id.pay_commit_cons).performClick();
        wechatAnswer();
        // 21 s passes the 20 s wait for WeChat's answer by one second, so the timeout dialog is
        // the latest.
        idleFor(21);
        Dialog failed = latest();
        assertTexts(failed, R.string.pay_timeout, activity.getString(R.string.pay_timeout_content), R.string.pay_retry);
        // Every trade query now returns -13, so each retry ends as a network error.
        StubServer.route("/v1/3rdcharge/querytrade", r -> "{\"ret\":-13,\"msg\":\"slow\"}");
        View retry = failed.findViewById(R.id.retry_cons);
        for (int n = 1; n <= 5; n++) {
            retry.performClick();
            // The button is disabled as soon as it is clicked, so a second click cannot start a
            // second query.
            assertFalse(retry.isEnabled());
            Dialog loading = latest();
            // Waits for the loading dialog that the click opened to close.
            until(() -> !loading.isShowing());
            if (n < 5) {
                assertEquals(activity.getString(R.string.pay_net_error_content), text(failed, R.id.pay_fail_cause_tv));
                assertTrue(text(failed, R.id.retry_tv).matches("重试\\(\\d+\\)"));
                // Retry n locks the button for n × 20 s, so the waits are 20, 40, 60 and 80 s; the
                // extra second lets the last tick run.
                idleFor(n * 20 + 1);
                assertTrue(retry.isEnabled());
                assertEquals(activity.getString(R.string.pay_retry), text(failed, R.id.retry_tv));
            }
        }
        assertEquals(activity.getString(R.string.pay_retry_error_content), text(failed, R.id.pay_fail_cause_tv));
        assertEquals(activity.getString(R.string.pay_back_game), text(failed, R.id.retry_tv));
        // Five failed retries still answer nothing; only the next click sends -1 with an empty
        // code and "timeout".
        assertTrue(answers().isEmpty());
        retry.performClick();
        assertEquals(List.of(j("{'ret':-1,'code':'','msg':'timeout'}")), answers());
        assertFalse(failed.isShowing());
    }

    // ---- the rules ----

    @Test
    public void chargeTypeFollowsPayMethodThenExtDetail() {
        BeltadorPay pay = (BeltadorPay) DALREMEX.getInstance().getPayPlugin();
        // Columns are pay method, ext detail, expected charge type and expected specified_channel.
        // Methods 2, 3, 5 and 6 map straight to types; method 6 also adds pcredit. Method 0 reads
        // the ext detail's type, and huabeiFirst adds pcredit. An unknown type or a detail that is
        // not JSON gives "type error".
        String[][] cases = {{"2", null, "1", null}, {"3", null, "6", null}, {"5", null, "3", null}, {"6", null, "3", "pcredit"},
                {"0", "{'type':'wx'}", "1", null}, {"0", "{'type':'wxOfficial'}", "6", null}, {"0", "{'type':'ali'}", "3", null},
                {"0", "{'type':'ali','huabeiFirst':true}", "3", "pcredit"}, {"0", "{'type':'card'}", "type error", null},
                {"0", "not json", "type error", null}};
        for (String[] c : cases) {
            // A fresh PayData for each case, so an extra set by an earlier case cannot carry over.
            PayData data = new PayData();
            data.setPayMethod(Integer.parseInt(c[0]));
            data.setExtDetail(c[1] == null ? null : c[1].replace('\'', '"'));
            assertEquals(Arrays.toString(c), c[2], pay.getChargeType(data));
            assertEquals(c[3], data.getExtra() == null ? null : data.getExtra().getString("specified_channel"));
        }
        // With the debug flag, the same methods map to other types: 2 to 2, 3 to 5 and 5 to 4.
        System.setProperty("papersdk.pay.debug", "true");
        PayData data = new PayData();
        for (String[] c : new String[][]{{"2", "2"}, {"3", "5"}, {"5", "4"}}) {
            data.setPayMethod(Integer.parseInt(c[0]));
            assertEquals(c[1], pay.getChargeType(data));
        }
        // With this version set, the ext detail's wx type decides, not pay method 5: the result is
        // 2, the debug type for wx, instead of 4.
        System.setProperty("papersdk.sdk.version", "1.9.0");
        data.setPayMethod(5);
        data.setExtDetail("{\"type\":\"wx\"}");
        assertEquals("2", pay.getChargeType(data));
    }

    @Test
    public void tradeQueryOutcomes() throws Exception {
        // Trade query replies and the failed dialog's title. -12 and a thrown error give the
        // network-error title. 1004 gives "failed" with code and msg. Ret 0 with status 2 gives
        // "failed", built from the status and desc.
        Object[][] cases = {{"{'ret':-12,'msg':'slow'}", R.string.pay_net_error}, {"{'ret':1004,'msg':'gone'}", R.string.pay_failed},
                {"{'ret':0,'status':2,'desc':'closed'}", R.string.pay_failed}, {"boom", R.string.pay_net_error}};
        // Null means the reason is not checked, because network errors show a fixed text.
        String[] reasons = {null, "code[1004],msg[gone]", "code[2],msg[closed]", null};
        for (int i = 0; i < cases.length; i++) {
            String answer = ((String) cases[i][0]).replace('\'', '"');
            StubServer.route("/v1/3rdcharge/querytrade", r -> {
                if (answer.equals("boom")) throw new IllegalStateException("down");
                return answer;
            });
            PayChooseDialog choose = new PayChooseDialog(activity);
            choose.show();
            // Calling paySuccess with an order number starts the trade query, then replaces the
            // choice dialog with the failed dialog.
            choose.paySuccess("PO1");
            until(() -> latest() instanceof PayFailedDialog && latest().isShowing());
            Dialog failed = latest();
            assertEquals(activity.getString((Integer) cases[i][1]), text(failed, R.id.pay_fail_title_tv));
            if (reasons[i] != null) assertEquals(reasons[i], text(failed, R.id.pay_fail_cause_tv));
            assertFalse(choose.isShowing());
            failed.dismiss();
        }
    }

    @Test
    public void failedDialogTextsAndAnswersPerStatus() {
        // Rows are status, title, reason and button. A reason of 0 means the FAIL format, which is
        // code[...] and msg[...] built from the error code and message.
        int[][] texts = {{PayFailedDialog.PayStatus.CANCEL, R.string.pay_cancel, R.string.pay_user_cancel, R.string.pay_back_game},
                {PayFailedDialog.PayStatus.TIMEOUT, R.string.pay_timeout, R.string.pay_timeout_content, R.string.pay_retry},
                {PayFailedDialog.PayStatus.NET_ERROR, R.string.pay_net_error, R.string.pay_net_error_content, R.string.pay_retry},
                {PayFailedDialog.PayStatus.FAIL, R.string.pay_failed, 0, R.string.pay_back_game}};
        // Closing CANCEL answers -2 cancel; TIMEOUT and NET_ERROR answer -1 without a code; FAIL
        // adds the code as a string.
        String[] closes = {"{'ret':-2,'msg':'cancel'}", "{'ret':-1,'msg':'m'}", "{'ret':-1,'msg':'m'}", "{'ret':-1,'code':'7','msg':'m'}"};
        for (int i = 0; i < texts.length; i++) {
            PayFailedDialog d = new PayFailedDialog(activity).setErrCode("7").setErrMsg("m").setStatus(texts[i][0]);
            d.show();
            assertTexts(d, texts[i][1], texts[i][2] == 0 ? "code[7],msg[m]" : activity.getString(texts[i][2]), texts[i][3]);
            d.findViewById(R.id.close_rl).performClick();
            // Each close adds one answer, so answer i belongs to status i.
            assertEquals(j(closes[i]), answers().get(i));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void payWaysHiddenAreDroppedAndTheFirstShownIsChosen() {
        List<PayWayEntity> list = new ArrayList<>();
        for (String name : new String[]{"支付宝", "微信支付", "花呗"}) {
            PayWayEntity e = new PayWayEntity();
            e.setName(name);
            // Alipay is marked hidden.
            e.setShow(!name.equals("支付宝"));
            list.add(e);
        }
        // setPayWay changes the list it is given: it drops hidden ways and fills in the selection,
        // icon and extra of the rest.
        new PayChooseDialog(activity).setPayWay(list);
        assertEquals(2, list.size());
        assertEquals("微信支付", list.get(0).getName());
        assertTrue(list.get(0).isSelect());
        assertFalse(list.get(1).isSelect());
        assertEquals(R.mipmap.pay_wx, list.get(0).getIconId());
        assertEquals(R.mipmap.pay_hb, list.get(1).getIconId());
        assertNull(list.get(0).getExtra());
        assertNotNull(list.get(1).getExtra());
        // Only Huabei gets the pcredit channel as an extra; the WeChat row has none.
        assertEquals("pcredit", list.get(1).getExtra().getString("specified_channel"));
    }
}
